/*
 * Stand-in for play-services-drive's Contents (not served): opened file contents, known by the
 * id of the request that opened them.
 */
package com.google.android.gms.drive;

public class Contents {
    public final int requestId;

    public Contents(int requestId) {
        this.requestId = requestId;
    }

    public int getRequestId() {
        return requestId;
    }
}
