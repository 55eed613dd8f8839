/*
 * Stand-in for play-services-fitness' obfuscated data.k (not served): the listener that sensor
 * data points are delivered to.
 */
package com.google.android.gms.fitness.data;

import android.os.RemoteException;

public interface k {
    void onEvent(DataPoint dataPoint) throws RemoteException;
}
