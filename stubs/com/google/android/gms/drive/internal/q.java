/*
 * Stand-in for play-services-drive's obfuscated internal.q (not served): the Drive client, with
 * its context and the Drive service (hY()) that requests are sent to. As a client (Api.zzb) it
 * connects at once; it needs no sign-in and has no service binder.
 */
package com.google.android.gms.drive.internal;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.zzp;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

public class q implements Api.zzb {

    /** The Drive service: a(request, callback) sends a create-file request. */
    public interface Service {
        void a(CreateFileRequest request, u.b callback);
    }

    public final Context context;
    public final Service service;
    private boolean connected;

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

    /** connect: reports success to the callbacks. */
    @Override
    public void zza(GoogleApiClient.zza callbacks) {
        connected = true;
        callbacks.zza(ConnectionResult.zzafB);
    }

    @Override
    public void disconnect() {
        connected = false;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    /** getRemoteService: nothing to fetch. */
    @Override
    public void zza(zzp accountAccessor, Set<Scope> scopes) {
    }

    /** requiresSignIn */
    @Override
    public boolean zzmE() {
        return false;
    }

    /** providesSignIn */
    @Override
    public boolean zznb() {
        return false;
    }

    /** getSignInIntent */
    @Override
    public Intent zznc() {
        throw new UnsupportedOperationException("Not a sign in API");
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.append(prefix).append("connected=").println(connected);
    }

    /** getServiceBrokerBinder */
    @Override
    public IBinder zzoT() {
        return null;
    }
}
