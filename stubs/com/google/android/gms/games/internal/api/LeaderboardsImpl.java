/*
 * Stand-in for play-services-games' obfuscated internal.api.LeaderboardsImpl (not served); i
 * is named only.
 */
package com.google.android.gms.games.internal.api;

public final class LeaderboardsImpl {

    public static class i {
    }
}
