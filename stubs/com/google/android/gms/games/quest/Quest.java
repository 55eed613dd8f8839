/*
 * Stand-in for play-services-games' Quest (not served); named only.
 */
package com.google.android.gms.games.quest;

public interface Quest {
}
