/*
 * Holds only the status for a player score load. The source argument is ignored, so no score data
 * is ever kept.
 */
package app.games.results;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.internal.api.LeaderboardsImpl;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.Leaderboards;

public class LeaderboardPlayerScoreResult implements Leaderboards.LoadPlayerScoreResult {
    public final Status status;

    public LeaderboardPlayerScoreResult(LeaderboardsImpl.i source, Status status) {
        this.status = status;
    }

    @Override // com.google.android.gms.games.leaderboard.Leaderboards.LoadPlayerScoreResult
    public LeaderboardScore getScore() {
        // The score is null whatever the status says, so callers must handle null even when the
        // status reports success.
        return null;
    }

    @Override
    public Status getStatus() {
        return this.status;
    }
}
