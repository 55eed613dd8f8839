/*
 * Stand-in for play-services-drive's obfuscated internal.u (not served): a Drive folder known by
 * its DriveId. e is a call run on a client; b carries the service's reply back to its call.
 */
package com.google.android.gms.drive.internal;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.drive.DriveId;

public class u {
    public final DriveId driveId;

    public u(DriveId driveId) {
        this.driveId = driveId;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public static abstract class e {
        public abstract void a(Api.zzb client);
    }

    public static class b {
        public final e call;

        public b(e call) {
            this.call = call;
        }
    }
}
