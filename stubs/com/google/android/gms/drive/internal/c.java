/*
 * Stand-in for play-services-drive's obfuscated internal.c (not served): the callbacks the Drive
 * service answers a request through.
 */
package com.google.android.gms.drive.internal;

import com.google.android.gms.common.api.Status;

public abstract class c {

    /** Contents were opened. */
    public abstract void a(OnContentsResponse response);

    /** Part of a download has arrived. */
    public abstract void a(OnDownloadProgressResponse response);

    /** The request failed with the given status. */
    public abstract void o(Status status);
}
