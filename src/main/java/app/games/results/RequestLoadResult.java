package app.games.results;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.internal.api.RequestsImpl;
import com.google.android.gms.games.request.GameRequestBuffer;
import com.google.android.gms.games.request.Requests;

/**
 * Result of loading game requests. It keeps only the status given to the constructor.
 */
public class RequestLoadResult implements Requests.LoadRequestsResult {
    public final Status status;

    public RequestLoadResult(RequestsImpl.d source, Status status) {
        this.status = status;
    }

    @Override // com.google.android.gms.games.request.Requests.LoadRequestsResult
    public GameRequestBuffer getRequests(int requestType) {
        // Each call creates a new buffer from DataHolder.zzbI (empty) with the status code. Nothing
        // is kept between calls.
        return new GameRequestBuffer(DataHolder.zzbI(this.status.getStatusCode()));
    }

    @Override
    public Status getStatus() {
        return this.status;
    }

    @Override
    public void release() {
    }
}
