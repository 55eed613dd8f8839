/*
 * Stand-in for play-services-drive's obfuscated internal.q (not served): the Drive client, with
 * its context and the Drive service (hY()) that requests are sent to.
 */
package com.google.android.gms.drive.internal;

import android.content.Context;

import com.google.android.gms.common.api.Api;

public class q implements Api.AnyClient {

    /** The Drive service: a(request, callback) sends a create-file request. */
    public interface Service {
        void a(CreateFileRequest request, u.b_2 callback);
    }

    public final Context context;
    public final Service service;

    public q(Context context, Service service) {
        this.context = context;
        this.service = service;
    }

    public Context getContext() {
        return context;
    }

    public Service hY() {
        return service;
    }
}
