/*
 * Holds a status and a TurnBasedMultiplayerImpl.k holder, and gives the holder's field l as the
 * cancelled match's id.
 */
package app.games.results;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.internal.api.TurnBasedMultiplayerImpl;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

public class MatchCancelResult implements TurnBasedMultiplayer.CancelMatchResult {
    public final TurnBasedMultiplayerImpl.k matchHolder;
    public final Status status;

    public MatchCancelResult(TurnBasedMultiplayerImpl.k holder, Status status) {
        this.matchHolder = holder;
        this.status = status;
    }

    @Override // com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.CancelMatchResult
    public String getMatchId() {
        // The id is read from the holder on each call, so a null holder throws here rather than in
        // the constructor.
        return this.matchHolder.l;
    }

    @Override
    public Status getStatus() {
        return this.status;
    }
}
