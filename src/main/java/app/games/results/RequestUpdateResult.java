/*
 * Holds only the status of a request update. The source argument is ignored, so no request ids or
 * outcomes are kept.
 */
package app.games.results;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.internal.api.RequestsImpl;
import com.google.android.gms.games.request.Requests;

import java.util.Set;


public class RequestUpdateResult implements Requests.UpdateRequestsResult {
    public final Status status;

    public RequestUpdateResult(RequestsImpl.e source, Status status) {
        this.status = status;
    }

    @Override // com.google.android.gms.games.request.Requests.UpdateRequestsResult
    public Set<String> getRequestIds() {
        // The id set is null rather than empty, so callers must check for null before iterating.
        return null;
    }

    @Override // com.google.android.gms.games.request.Requests.UpdateRequestsResult
    public int getRequestOutcome(String requestId) {
        // No outcome is known for any id, so every call throws; for example, the id "abc" gives
        // the message "Unknown request ID abc".
        throw new IllegalArgumentException("Unknown request ID " + requestId);
    }

    @Override
    public Status getStatus() {
        return this.status;
    }

    @Override
    public void release() {
    }
}
