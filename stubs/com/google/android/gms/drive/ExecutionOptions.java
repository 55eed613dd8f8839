/*
 * Stand-in for play-services-drive's ExecutionOptions (not served); named only.
 */
package com.google.android.gms.drive;

public final class ExecutionOptions {
}
