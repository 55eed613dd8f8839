/*
 * Stand-in for play-services-games' SnapshotMetadata (not served); named only.
 */
package com.google.android.gms.games.snapshot;

public interface SnapshotMetadata {
}
