/*
 * Stand-in for play-services-games' Requests (not served): the results of loading and updating
 * game requests.
 */
package com.google.android.gms.games.request;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;

import java.util.Set;

public interface Requests {

    interface LoadRequestsResult extends Result, Releasable {
        GameRequestBuffer getRequests(int requestType);
    }

    interface UpdateRequestsResult extends Result, Releasable {
        Set<String> getRequestIds();

        int getRequestOutcome(String requestId);
    }
}
