/*
 * Presents a LocalSocket as a RealTimeSocket. Closing and the streams go straight to the socket,
 * while the file descriptor is made once through a Parcel and cached in parcelDescriptor. The
 * string constructor argument is not used.
 */
package app.games.socket;

import android.net.LocalSocket;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;

import com.google.android.gms.games.multiplayer.realtime.RealTimeSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class LocalRealTimeSocket implements RealTimeSocket {
    /**
     * Starts null and is filled by the first getParcelFileDescriptor call made while the socket is
     * still open.
     */
    public ParcelFileDescriptor parcelDescriptor;
    public final LocalSocket socket;

    public LocalRealTimeSocket(LocalSocket localSocket, String str) {
        this.socket = localSocket;
    }

    @Override
    public void close() throws IOException {
        this.socket.close();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return this.socket.getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return this.socket.getOutputStream();
    }

    @Override
    public ParcelFileDescriptor getParcelFileDescriptor() {
        // Obtains a descriptor for the socket through a Parcel on first use
        if (this.parcelDescriptor == null && !isClosed()) {
            Parcel parcel = Parcel.obtain();
            parcel.writeFileDescriptor(this.socket.getFileDescriptor());
            // The read must start where the descriptor was written, so the position is rewound to
            // 0 first.
            parcel.setDataPosition(0);
            this.parcelDescriptor = parcel.readFileDescriptor();
        }
        return this.parcelDescriptor;
    }

    @Override
    public boolean isClosed() {
        // The socket counts as open while either connected or bound, so one that is bound but not
        // connected is not closed.
        return !(this.socket.isConnected() || this.socket.isBound());
    }
}
