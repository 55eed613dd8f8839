/*
 * Holds only the status of a match initiation. The source argument is dropped, so no match is
 * kept.
 */
package app.games.results;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.internal.api.TurnBasedMultiplayerImpl;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

public class MatchInitiateResult implements TurnBasedMultiplayer.InitiateMatchResult {
    public final Status status;

    public MatchInitiateResult(TurnBasedMultiplayerImpl.l source, Status status) {
        this.status = status;
    }

    @Override // com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.InitiateMatchResult
    public TurnBasedMatch getMatch() {
        // The match is null for every status, so callers must check for null before using it.
        return null;
    }

    @Override
    public Status getStatus() {
        return this.status;
    }
}
