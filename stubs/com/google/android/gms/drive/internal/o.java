/*
 * Stand-in for play-services-drive's obfuscated internal.o (not served): i is the result of
 * opening contents, a status with the contents (null on failure).
 */
package com.google.android.gms.drive.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;

public class o {

    public static class i implements DriveApi.DriveContentsResult {
        public final Status status;
        public final DriveContents contents;

        public i(Status status, DriveContents contents) {
            this.status = status;
            this.contents = contents;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public DriveContents getDriveContents() {
            return contents;
        }
    }
}
