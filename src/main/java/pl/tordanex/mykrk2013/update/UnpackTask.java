/*
 * Extracts a data package zip into a versioned folder under the app's update directory. The source
 * is either a bundled asset chosen by device language or an archive already downloaded to external
 * or cache storage. doInBackground picks the source and target folder, and both paths feed
 * extractEntries. extractEntries streams each entry to disk, renames the language-specific
 * database to the common name, and rejects entries that resolve outside the target. onPostExecute
 * removes a downloaded archive after a successful unpack and reports the result to the listener.
 */
package pl.tordanex.mykrk2013.update;

import android.content.res.AssetManager;
import android.os.AsyncTask;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.event.ProgressUpdateEvent;
import pl.tordanex.mykrk2013.util.Constant;

public class UnpackTask extends AsyncTask<Void, Integer, Boolean>{

    public static final String logTag = UnpackTask.class.getSimpleName();
    public boolean fromAssets = true;
    public int entryCount;
    public DownloadListener listener;
    /**
     * Set from the root_id resource, so at most one is true; each enables the database rename for
     * its language in extractEntries.
     */
    public boolean isEnglish, isPolish;

    public UnpackTask(DownloadListener listener, boolean fromAssets){
        this.listener = listener;
        this.fromAssets = fromAssets;

        isEnglish = this.listener.getContext().getResources().getInteger(
                R.integer.root_id) == 1000;
        isPolish = this.listener.getContext().getResources().getInteger(
                R.integer.root_id) == 500;
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        if (fromAssets){
            // Bundled data goes to a folder named after the app version, downloaded data to one
            // named after the update info's version. The trailing slash matters because entry
            // names are appended directly.
            String strUpdateDir = UpdateUtils.getFilesDir(listener.getContext()) +
                    "/" + Constant.APP_VERSION + "/";
            return unzipFromAssets(listener.getContext().getAssets(), strUpdateDir,
                    Locale.getDefault());
        } else {
            String strUpdateDir = UpdateUtils.getFilesDir(listener.getContext()) +
                    "/" + listener.getInfo().getVersion() + "/";
            // This archive path must match the one rebuilt in onPostExecute for deletion.
            return unzip((UpdateUtils.hasExternalStorage() ? String.valueOf(listener.getContext().
                            getApplicationContext().getExternalFilesDir(null)) :
                            listener.getContext().getCacheDir().getAbsolutePath()) +
                            "/krakow.zip",
                            strUpdateDir);
        }
    }

    @Override
    public void onPostExecute(Boolean result) {
        // Only a downloaded archive is deleted, never an asset, and a failed unpack keeps the
        // file.
        if (result && !fromAssets){
            String strFile = UpdateUtils.hasExternalStorage() ? listener.getContext().
                    getApplicationContext().getExternalFilesDir(null) + "/krakow.zip" :
                    listener.getContext().getCacheDir().getAbsolutePath() + "/krakow.zip";
            File file = new File(strFile);
            file.delete();
        }
        if (listener != null){
            listener.onUnpackFinished(result);
        }
    }

    public boolean unzip(String strZipFile, String strUpdateDir){
        try {
            createDirectory(strUpdateDir);
            // The ZipFile is opened only to learn the entry count for progress; the entries
            // themselves are read through the stream. Any exception makes the method return false
            // without a trace.
            ZipFile zipFile = new ZipFile(strZipFile);
            FileInputStream fileInputStream = new FileInputStream(strZipFile);
            ZipInputStream zipInputStream = new ZipInputStream(fileInputStream);
            entryCount = zipFile.size();
            extractEntries(strUpdateDir, zipInputStream);
            return true;
        } catch (Exception e){
            return false;
        }
    }

    public boolean unzipFromAssets(AssetManager assets, String strUpdateDir, Locale locale){
        try {
            createDirectory(strUpdateDir);
            String language = locale.getLanguage();
            ZipInputStream zipInputStream;
            // Any language other than Polish, including an empty one, gets the English package.
            if (!language.equals("pl")){
                zipInputStream = new ZipInputStream(new BufferedInputStream(assets.open("krakow-en.zip")));
            } else {
                zipInputStream = new ZipInputStream(new BufferedInputStream(assets.open("krakow.zip")));
            }
            extractEntries(strUpdateDir, zipInputStream);
            return true;
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    public final void extractEntries(String strUpdateDir, ZipInputStream zipInputStream)
            throws IOException {
        ZipEntry zipEntry;
        int readByte;
        int counter = 0;
        String entry;

        // getNextEntry returns null when the archive is exhausted; counter is one-based, so the
        // last event reads entryCount of entryCount.
        while ((zipEntry = zipInputStream.getNextEntry()) != null){
            counter++;
            // Per-entry progress is posted only for downloaded archives, because entryCount is set
            // only in unzip and stays 0 for assets.
            if (!fromAssets) EventBus.getDefault().post(new ProgressUpdateEvent(counter, entryCount));
            if (zipEntry.isDirectory()){
                createDirectory(strUpdateDir + zipEntry.getName());
            } else {
                entry = zipEntry.getName();
                // For icon and pictogram entries the first path segment is dropped but the slash
                // is kept, e.g. "pkg/icon/a.png" becomes "/icon/a.png".
                if (entry.contains("icon") || entry.contains("piktogram")){
                    entry = entry.substring(entry.indexOf("/"));
                }
                // Renames e.g. "data/mykrk_en.sqlite" to "data/mykrk.sqlite", the file name the
                // update service later loads as the new database.
                if (isEnglish && zipEntry.getName().endsWith("mykrk_en.sqlite")){
                    entry = zipEntry.getName().replace("mykrk_en.sqlite", "mykrk.sqlite");

                } else if (isPolish && zipEntry.getName().endsWith("mykrk_pl.sqlite")){
                    entry = zipEntry.getName().replace("mykrk_pl.sqlite", "mykrk.sqlite");
                }
                File outputFile = new File(strUpdateDir + entry);
                // Canonical paths resolve "..", so an entry such as "../x" lands outside the
                // target and aborts the whole unpack with an IOException.
                if (!isInsideDirectory(new File(strUpdateDir), outputFile)){
                    throw new IOException("Zip entry outside of target directory: " +
                            zipEntry.getName());
                }
                FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the current entry, not the end of the archive.
                while ((readByte = zipInputStream.read(buffer)) != -1){
                    fileOutputStream.write(buffer, 0, readByte);
                }
                zipInputStream.closeEntry();
                fileOutputStream.close();
            }
        }
        // A final 1-of-1 event marks completion for both sources.
        EventBus.getDefault().post(new ProgressUpdateEvent(1, 1));
        zipInputStream.close();
    }

    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        // Appending the separator stops a sibling folder such as "/files/1.0x" from matching the
        // base "/files/1.0".
        if (!base.endsWith(File.separator)){
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    public final void createDirectory(String name){
        File file = new File(name);
        // The mkdirs result is not checked; a folder that could not be made shows up later as a
        // failed file write, which makes the unpack return false.
        if (!file.isDirectory()){
            file.mkdirs();
        }
    }
}
