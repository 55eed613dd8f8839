/*
 * Stand-in for play-services-drive's internal.CreateFileRequest (not served): what a new file is
 * made from: parent folder, metadata, contents request id, flags and execution options.
 */
package com.google.android.gms.drive.internal;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.ExecutionOptions;
import com.google.android.gms.drive.metadata.internal.MetadataBundle;

public class CreateFileRequest {
    public final DriveId parentId;
    public final MetadataBundle metadata;
    public final int requestId;
    public final int flags;
    public final ExecutionOptions executionOptions;

    public CreateFileRequest(DriveId parentId, MetadataBundle metadata, int requestId, int flags,
            ExecutionOptions executionOptions) {
        this.parentId = parentId;
        this.metadata = metadata;
        this.requestId = requestId;
        this.flags = flags;
        this.executionOptions = executionOptions;
    }
}
