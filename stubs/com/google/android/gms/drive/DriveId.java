/*
 * Stand-in for play-services-drive's DriveId (not served); named only.
 */
package com.google.android.gms.drive;

public class DriveId {
}
