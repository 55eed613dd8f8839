/*
 * Stand-in for play-services-games' TurnBasedMultiplayer (not served): the results of the
 * turn-based match calls.
 */
package com.google.android.gms.games.multiplayer.turnbased;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;

/**
 * Holds only result types; the library also declares match calls such as takeTurn.
 */
public interface TurnBasedMultiplayer {

    interface CancelMatchResult extends Result {
        String getMatchId();
    }

    interface InitiateMatchResult extends Result {
        TurnBasedMatch getMatch();
    }

    interface LeaveMatchResult extends Result {
        TurnBasedMatch getMatch();
    }

    interface LoadMatchResult extends Result {
        TurnBasedMatch getMatch();
    }

    interface UpdateMatchResult extends Result {
        TurnBasedMatch getMatch();
    }

    interface LoadMatchesResult extends Result, Releasable {
        LoadMatchesResponse getMatches();
    }
}
