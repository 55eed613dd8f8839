/*
 * Stand-in for play-services-games' obfuscated internal.api.QuestsImpl (not served); its nested
 * classes are named only.
 */
package com.google.android.gms.games.internal.api;

public final class QuestsImpl {

    public static class e {
    }

    public static class g {
    }
}
