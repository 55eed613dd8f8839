/*
 * Holds only the status of committing a snapshot. The source argument is dropped, so no metadata
 * is kept.
 */
package app.games.results;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.internal.api.SnapshotsImpl;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.Snapshots;

public class SnapshotCommitResult implements Snapshots.CommitSnapshotResult {
    public final Status status;

    public SnapshotCommitResult(SnapshotsImpl.g source, Status status) {
        this.status = status;
    }

    @Override // com.google.android.gms.games.snapshot.Snapshots.CommitSnapshotResult
    public SnapshotMetadata getSnapshotMetadata() {
        // The metadata is null for every status, so callers must handle null.
        return null;
    }

    @Override
    public Status getStatus() {
        return this.status;
    }
}
