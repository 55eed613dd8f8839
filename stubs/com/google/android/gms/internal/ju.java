/*
 * Stand-in for Play services' obfuscated internal.ju (6.5 generation; not served): a clock.
 */
package com.google.android.gms.internal;

public interface ju {
    long currentTimeMillis();
}
