/*
 * Stand-in for play-services-drive's MetadataChangeSet (not served): the changes, kept in a
 * metadata bundle that hS() returns.
 */
package com.google.android.gms.drive;

import com.google.android.gms.drive.metadata.internal.MetadataBundle;

public final class MetadataChangeSet {
    public final MetadataBundle bundle = new MetadataBundle();

    public MetadataBundle hS() {
        return bundle;
    }
}
