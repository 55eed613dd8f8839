/*
 * Stand-in for Play services' obfuscated internal.d_2 (tag manager, 6.5 generation; not served):
 * a_2 is a rule value, holding one string, number or boolean.
 */
package com.google.android.gms.internal;

public final class d_2 {

    public static class a_2 {
        public final Object value;

        public a_2(Object value) {
            this.value = value;
        }
    }
}
