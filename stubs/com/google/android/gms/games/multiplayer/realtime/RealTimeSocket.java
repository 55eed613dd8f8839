/*
 * Stand-in for play-services-games' RealTimeSocket (not served): a socket to a peer of a
 * real-time game.
 */
package com.google.android.gms.games.multiplayer.realtime;

import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface RealTimeSocket {
    void close() throws IOException;

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;

    ParcelFileDescriptor getParcelFileDescriptor();

    boolean isClosed();
}
