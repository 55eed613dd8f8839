/*
 * Stand-in for play-services-tagmanager's obfuscated cr (6.5 generation; not served); its nested
 * a, a rule, is named only.
 */
package com.google.android.gms.tagmanager;

public class cr {

    public static class a {
    }
}
