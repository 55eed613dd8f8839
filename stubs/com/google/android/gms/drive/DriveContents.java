/*
 * Stand-in for play-services-drive's DriveContents (not served); named only.
 */
package com.google.android.gms.drive;

public interface DriveContents {
}
