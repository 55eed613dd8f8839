/*
 * Stand-in for Play services' obfuscated common.internal.n (6.5 generation; not served):
 * checkNotNull, done by the served zzx.zzz (8.4.0's Preconditions.checkNotNull).
 */
package com.google.android.gms.common.internal;

public final class n {

    /** Returns the reference, or throws NullPointerException when it is null. */
    public static <T> T i(T reference) {
        return zzx.zzz(reference);
    }
}
