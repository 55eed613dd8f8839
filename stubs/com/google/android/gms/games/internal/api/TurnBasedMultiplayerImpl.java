/*
 * Stand-in for play-services-games' obfuscated internal.api.TurnBasedMultiplayerImpl (not
 * served): k is a match cancel, l its match id; l, m, n, o, p are named only.
 */
package com.google.android.gms.games.internal.api;

public final class TurnBasedMultiplayerImpl {

    public static class k {
        public final String l;

        public k(String matchId) {
            this.l = matchId;
        }
    }

    public static class l {
    }

    public static class m {
    }

    public static class n {
    }

    public static class o {
    }

    public static class p {
    }
}
