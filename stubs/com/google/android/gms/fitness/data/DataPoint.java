/*
 * Stand-in for play-services-fitness' DataPoint (not served); the callers only pass it on.
 */
package com.google.android.gms.fitness.data;

public final class DataPoint {
}
