/*
 * Stand-in for play-services-fitness' SensorEventDispatcher (not served): publishes the data
 * points of a sensor.
 */
package com.google.android.gms.fitness.service;

import android.os.RemoteException;

import com.google.android.gms.fitness.data.DataPoint;

import java.util.List;

public interface SensorEventDispatcher {
    void publish(DataPoint dataPoint) throws RemoteException;

    void publish(List<DataPoint> dataPoints) throws RemoteException;
}
