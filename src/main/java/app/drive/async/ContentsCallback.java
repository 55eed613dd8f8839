/*
 * Turns replies to a Drive contents request into results for the waiting callback. A contents
 * response or a plain status each becomes an o.i result passed to callback.b, while download
 * progress goes only to the optional listener. Both fields are set once in the constructor and
 * then only read.
 */
package app.drive.async;

import com.google.android.gms.common.api.BaseImplementation;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.internal.OnContentsResponse;
import com.google.android.gms.drive.internal.OnDownloadProgressResponse;
import com.google.android.gms.drive.internal.o;
import com.google.android.gms.drive.internal.r;

public class ContentsCallback extends com.google.android.gms.drive.internal.c {
    public final BaseImplementation.b<DriveApi.DriveContentsResult> callback;
    public final DriveFile.DownloadProgressListener progressListener;

    public ContentsCallback(BaseImplementation.b<DriveApi.DriveContentsResult> callback, DriveFile.DownloadProgressListener downloadProgressListener) {
        this.callback = callback;
        this.progressListener = downloadProgressListener;
    }

    @Override
    public void a(OnContentsResponse onContentsResponse) {
        // Contents from the cache (ie()) get SUCCESS_CACHE, others Status.zzagC (success). The contents
        // from id() are wrapped either way.
        this.callback.b(new o.i(onContentsResponse.ie() ? new Status(CommonStatusCodes.SUCCESS_CACHE) : Status.zzagC, new r(onContentsResponse.id())));
    }

    @Override
    public void a(OnDownloadProgressResponse onDownloadProgressResponse) {
        // The listener may be null; progress is then dropped, while results still reach the
        // callback.
        if (this.progressListener != null) {
            this.progressListener.onProgress(onDownloadProgressResponse.if__2(), onDownloadProgressResponse.ig());
        }
    }

    @Override
    public void o(Status status) {
        // This result carries null contents, so receivers must check the status before using the
        // contents.
        this.callback.b(new o.i(status, null));
    }
}
