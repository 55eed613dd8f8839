/*
 * Forwards sensor data points to a listener of type k, one onEvent call per point. A list is sent
 * as separate calls in list order.
 */
package app.fitness.dispatch;

import android.os.RemoteException;

import com.google.android.gms.common.internal.n;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.k;
import com.google.android.gms.fitness.service.SensorEventDispatcher;

import java.util.List;

public class SensorEventForwarder implements SensorEventDispatcher {
    public final k listener;

    public SensorEventForwarder(k listener) {
        this.listener = n.i(listener);
    }

    @Override
    public void publish(DataPoint dataPoint) throws RemoteException {
        this.listener.onEvent(dataPoint);
    }

    @Override
    public void publish(List<DataPoint> dataPoints) throws RemoteException {
        // A RemoteException on any point ends the loop, so later points in the list are not sent;
        // an empty list sends nothing.
        for (DataPoint dataPoint : dataPoints) {
            this.listener.onEvent(dataPoint);
        }
    }
}
