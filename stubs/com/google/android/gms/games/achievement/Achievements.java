/*
 * Stand-in for play-services-games' Achievements (not served): the result of an achievement
 * update.
 */
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.Result;

public interface Achievements {

    interface UpdateAchievementResult extends Result {
        String getAchievementId();
    }
}
