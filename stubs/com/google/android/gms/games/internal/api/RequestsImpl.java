/*
 * Stand-in for play-services-games' obfuscated internal.api.RequestsImpl (not served); its nested
 * classes are named only.
 */
package com.google.android.gms.games.internal.api;

public final class RequestsImpl {

    public static class d {
    }

    public static class e {
    }
}
