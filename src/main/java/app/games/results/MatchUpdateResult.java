/*
 * Holds only the status of a match update. The source argument is ignored, so the updated match is
 * not kept.
 */
package app.games.results;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.internal.api.TurnBasedMultiplayerImpl;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

public class MatchUpdateResult implements TurnBasedMultiplayer.UpdateMatchResult {
    public final Status status;

    public MatchUpdateResult(TurnBasedMultiplayerImpl.p source, Status status) {
        this.status = status;
    }

    @Override // com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.UpdateMatchResult
    public TurnBasedMatch getMatch() {
        // The match is null for any status, so callers must check it before use even when the
        // update succeeded.
        return null;
    }

    @Override
    public Status getStatus() {
        return this.status;
    }
}
