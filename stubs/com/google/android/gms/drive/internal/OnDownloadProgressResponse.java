/*
 * Stand-in for play-services-drive's internal.OnDownloadProgressResponse (not served): bytes
 * downloaded so far and bytes expected.
 */
package com.google.android.gms.drive.internal;

public class OnDownloadProgressResponse {
    public final long bytesSoFar;
    public final long bytesExpected;

    public OnDownloadProgressResponse(long bytesSoFar, long bytesExpected) {
        this.bytesSoFar = bytesSoFar;
        this.bytesExpected = bytesExpected;
    }

    /** Named "if" in the library. */
    public long if__2() {
        return bytesSoFar;
    }

    public long ig() {
        return bytesExpected;
    }
}
