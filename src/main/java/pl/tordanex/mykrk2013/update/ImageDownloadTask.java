/*
 * Copies a remote file to a local path in the background, doing no writing when the path already
 * exists. url[0] is the source URL and url[1] the destination path. I/O errors are printed, and no
 * result is returned to the caller.
 */
package pl.tordanex.mykrk2013.update;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class ImageDownloadTask extends AsyncTask<String, Void, Void> {

    public ImageDownloadTask(Context context) {
    }

    @Override
    public Void doInBackground(String... url) {
        String urlString = url[0];
        String path = url[1];

        try {
            URL aUrl = new URL(urlString);
            InputStream in = aUrl.openStream();
            File aFile = new File(path);
            // An existing file is left as is, so a partial file from an earlier failed copy is
            // never replaced.
            if (!aFile.exists()) {
                OutputStream out = new FileOutputStream(path);
                // The copy uses a 2 KB buffer until read returns -1 at end of stream.
                byte[] buffer = new byte[2048];
                int read = 0;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
