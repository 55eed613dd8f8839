package app.drive.async;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.drive.Contents;
import com.google.android.gms.drive.ExecutionOptions;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.internal.CreateFileRequest;
import com.google.android.gms.drive.internal.q;
import com.google.android.gms.drive.internal.u;

/**
 * Sends a request to create a file in the given folder, built from the metadata, contents
 * id, flags and execution options.
 */
public class CreateFileCall extends u.e {
    public final u folder;
    public final MetadataChangeSet changeSet;
    public final Contents contents;
    public final int flags;
    public final ExecutionOptions executionOptions;

    public CreateFileCall(u folder, MetadataChangeSet metadataChangeSet,
            Contents contents, int flags, ExecutionOptions executionOptions) {
        this.folder = folder;
        this.changeSet = metadataChangeSet;
        this.contents = contents;
        this.flags = flags;
        this.executionOptions = executionOptions;
    }

    @Override
    public void a(Api.zzb apiClient) {
        q driveClient = (q) apiClient;
        // The context must be set before the change set is passed on, since hS() is put into the
        // request below.
        changeSet.hS().setContext(driveClient.getContext());
        // Without contents the request id is 0
        int requestId = this.contents == null ? 0 : this.contents.getRequestId();
        CreateFileRequest request = new CreateFileRequest(this.folder.getDriveId(), this.changeSet.hS(), requestId, this.flags, this.executionOptions);
        // The reply is delivered through u.b, which wraps this call.
        driveClient.hY().a(request, new u.b(this));
    }
}
