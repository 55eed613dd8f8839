/*
 * Stand-in for Play services' obfuscated internal.b (tag manager, 6.5 generation; not served):
 * the keys of rule function arguments.
 */
package com.google.android.gms.internal;

public enum b {
    ARG0,
    ARG1,
    IGNORE_CASE
}
