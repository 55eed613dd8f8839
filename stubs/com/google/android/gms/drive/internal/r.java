/*
 * Stand-in for play-services-drive's obfuscated internal.r (not served): DriveContents over the
 * opened Contents.
 */
package com.google.android.gms.drive.internal;

import com.google.android.gms.drive.Contents;
import com.google.android.gms.drive.DriveContents;

public class r implements DriveContents {
    public final Contents contents;

    public r(Contents contents) {
        this.contents = contents;
    }
}
