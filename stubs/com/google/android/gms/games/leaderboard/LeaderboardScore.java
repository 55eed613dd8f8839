/*
 * Stand-in for play-services-games' LeaderboardScore (not served); named only.
 */
package com.google.android.gms.games.leaderboard;

public interface LeaderboardScore {
}
