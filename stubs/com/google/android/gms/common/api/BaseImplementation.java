/*
 * Stand-in for Play services' BaseImplementation (common.api, 6.5 generation; not served): the
 * holder a reply is handed to, and the base of an API call bound to its client's key.
 */
package com.google.android.gms.common.api;

public class BaseImplementation {

    /** Receives the result of a call. */
    public interface b<R> {
        void b(R result);
    }

    /** A call for the clients of a key: a(client) runs it, c(status) is its failed result. */
    public static abstract class a<R extends Result, A extends Api.zzb> {
        public final Api.zzc<A> clientKey;

        public a(Api.zzc<A> clientKey) {
            this.clientKey = clientKey;
        }

        public abstract void a(A client);

        public abstract R c(Status status);
    }
}
