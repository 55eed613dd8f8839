/*
 * Stand-in for play-services-games' Leaderboards (not served): the result of loading a player's
 * score.
 */
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.api.Result;

public interface Leaderboards {

    interface LoadPlayerScoreResult extends Result {
        LeaderboardScore getScore();
    }
}
