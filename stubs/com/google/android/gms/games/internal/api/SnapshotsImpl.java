/*
 * Stand-in for play-services-games' obfuscated internal.api.SnapshotsImpl (not served); its nested
 * classes are named only.
 */
package com.google.android.gms.games.internal.api;

public final class SnapshotsImpl {

    public static class g {
    }

    public static class h {
    }
}
