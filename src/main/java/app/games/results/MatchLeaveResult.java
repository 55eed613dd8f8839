/*
 * Holds only the status of leaving a match. The source argument is not stored, so no match data
 * survives.
 */
package app.games.results;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.internal.api.TurnBasedMultiplayerImpl;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

public class MatchLeaveResult implements TurnBasedMultiplayer.LeaveMatchResult {
    public final Status status;

    public MatchLeaveResult(TurnBasedMultiplayerImpl.m source, Status status) {
        this.status = status;
    }

    @Override // com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.LeaveMatchResult
    public TurnBasedMatch getMatch() {
        // The match is null whatever the status, so callers must handle a null match even on
        // success.
        return null;
    }

    @Override
    public Status getStatus() {
        return this.status;
    }
}
