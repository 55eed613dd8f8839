/*
 * Stand-in for play-services-drive's internal.OnContentsResponse (not served): the opened
 * contents, and whether they came from the cache.
 */
package com.google.android.gms.drive.internal;

import com.google.android.gms.drive.Contents;

public class OnContentsResponse {
    public final Contents contents;
    public final boolean fromCache;

    public OnContentsResponse(Contents contents, boolean fromCache) {
        this.contents = contents;
        this.fromCache = fromCache;
    }

    public boolean ie() {
        return fromCache;
    }

    public Contents id() {
        return contents;
    }
}
