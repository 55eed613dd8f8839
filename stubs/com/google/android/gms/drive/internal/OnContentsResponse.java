/*
 * Stand-in for play-services-drive's internal.OnContentsResponse (not served): the opened
 * contents, and whether opening them failed.
 */
package com.google.android.gms.drive.internal;

import com.google.android.gms.drive.Contents;

public class OnContentsResponse {
    public final Contents contents;
    public final boolean failed;

    public OnContentsResponse(Contents contents, boolean failed) {
        this.contents = contents;
        this.failed = failed;
    }

    public boolean ie() {
        return failed;
    }

    public Contents id() {
        return contents;
    }
}
