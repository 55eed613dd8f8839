/*
 * Stand-in for play-services-drive's DriveFile (not served): its download progress listener.
 */
package com.google.android.gms.drive;

public interface DriveFile {

    interface DownloadProgressListener {
        void onProgress(long bytesDownloaded, long bytesExpected);
    }
}
