/*
 * Stand-in for play-services-drive's metadata.internal.MetadataBundle (not served): keeps the
 * context it is given.
 */
package com.google.android.gms.drive.metadata.internal;

import android.content.Context;

public final class MetadataBundle {
    public Context context;

    public void setContext(Context context) {
        this.context = context;
    }
}
