/*
 * Holds only the status of loading matches. The source argument is ignored, and the matches are
 * built fresh on request rather than stored.
 */
package app.games.results;

import android.os.Bundle;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.internal.api.TurnBasedMultiplayerImpl;
import com.google.android.gms.games.multiplayer.turnbased.LoadMatchesResponse;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

public class MatchesLoadResult implements TurnBasedMultiplayer.LoadMatchesResult {
    public final Status status;

    public MatchesLoadResult(TurnBasedMultiplayerImpl.o source, Status status) {
        this.status = status;
    }

    @Override // com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.LoadMatchesResult
    public LoadMatchesResponse getMatches() {
        // Each call wraps a new empty Bundle, so callers get an empty response rather than null,
        // and separate calls return separate objects.
        return new LoadMatchesResponse(new Bundle());
    }

    @Override
    public Status getStatus() {
        return this.status;
    }

    /**
     * Nothing is held that needs freeing, so release does nothing.
     */
    @Override
    public void release() {
    }
}
