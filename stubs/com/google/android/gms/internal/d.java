/*
 * Stand-in for Play services' obfuscated internal.d (tag manager, 6.5 generation; not served):
 * a is a rule value, holding one string, number or boolean.
 */
package com.google.android.gms.internal;

public final class d {

    public static class a {
        public final Object value;

        public a(Object value) {
            this.value = value;
        }
    }
}
