/*
 * Stand-in for play-services-games' TurnBasedMatch (not served); named only.
 */
package com.google.android.gms.games.multiplayer.turnbased;

public interface TurnBasedMatch {
}
