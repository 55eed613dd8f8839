/*
 * Stand-in for play-services-drive's DriveApi (not served): the result of opening contents.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Result;

public interface DriveApi {

    interface DriveContentsResult extends Result {
        /** The opened contents, or null when opening failed. */
        DriveContents getDriveContents();
    }
}
