/*
 * Stand-in for play-services-games' obfuscated internal.api.AchievementsImpl (not served): k is an
 * achievement update, l its achievement id.
 */
package com.google.android.gms.games.internal.api;

public final class AchievementsImpl {

    public static class k {
        public final String l;

        public k(String achievementId) {
            this.l = achievementId;
        }
    }
}
