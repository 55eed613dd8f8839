/*
 * Holds only the status of deleting a snapshot. The source argument is ignored, so no snapshot id
 * is kept.
 */
package app.games.results;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.internal.api.SnapshotsImpl;
import com.google.android.gms.games.snapshot.Snapshots;

public class SnapshotDeleteResult implements Snapshots.DeleteSnapshotResult {
    public final Status status;

    public SnapshotDeleteResult(SnapshotsImpl.h source, Status status) {
        this.status = status;
    }

    @Override // com.google.android.gms.games.snapshot.Snapshots.DeleteSnapshotResult
    public String getSnapshotId() {
        // The id is null whatever the status says.
        return null;
    }

    @Override
    public Status getStatus() {
        return this.status;
    }
}
