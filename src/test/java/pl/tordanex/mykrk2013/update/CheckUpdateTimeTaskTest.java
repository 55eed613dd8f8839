/*
 * Drives three update steps directly under Robolectric: parsing a bundle-info XML reply through
 * CheckUpdateTimeTask.onPostExecute, completing a system download through DownloadManagerTask, and
 * unzipping a package through UnpackTask. All three share one listener whose callbacks write into
 * the test's fields, and the assertions read those fields afterwards.
 */
package pl.tordanex.mykrk2013.update;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import pl.tordanex.mykrk2013.AppRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The update's steps on their own: reading the data server's bundle info (XmlUtils through the
 * update check), the end of a system download and the unpacking of a package.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckUpdateTimeTaskTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Holds the last result handed to onCheckFinished, and stays null when a check yields no info.
     */
    private UpdateInfo checked;
    private boolean finished;
    /**
     * Boxed so that null means no download callback has arrived yet, which the removed-download
     * test waits on.
     */
    private Boolean downloaded;

    /**
     * Only the check and download callbacks record anything. The info field holds whatever the
     * task stores through setInfo.
     */
    private final DownloadListener listener = new DownloadListener() {
        private UpdateInfo info;
        public void onCheckFinished(UpdateInfo result) { finished = true; checked = result; }
        public void onDownloadFinished(boolean result) { downloaded = result; }
        public void onUnpackFinished(boolean result) { }
        public void onParkingsFinished(boolean result) { }
        public void onCalendarFinished(boolean result) { }
        public void onRssFinished(boolean result) { }
        public void onRoutesFinished(boolean result) { }
        public Context getContext() { return RuntimeEnvironment.getApplication(); }
        public UpdateInfo getInfo() { return info; }
        public void setInfo(UpdateInfo info) { this.info = info; }
    };

    @Test
    public void bundleInfoIsRead() {
        // Calls onPostExecute directly with a canned reply, so no network fetch takes place.
        new CheckUpdateTimeTask(listener).onPostExecute(
                "<ns1:getBundleInfoResponse xmlns:ns1=\"urn:a\" xmlns:ns2=\"urn:b\"><ns1:bundleInfo>"
                        + "<ns2:path>http://host/krakow.zip</ns2:path><ns2:size>2048</ns2:size>"
                        + "<ns2:version>4.1</ns2:version><ns2:date>20261201</ns2:date>"
                        + "<ns2:md5>abc123</ns2:md5></ns1:bundleInfo></ns1:getBundleInfoResponse>");
        assertEquals("http://host/krakow.zip", checked.getPath());
        assertEquals("4.1", checked.getVersion());
        // The text of the size element comes back as a number.
        assertEquals(2048, checked.getSize());
        assertEquals("abc123", checked.getMd5hash());
        // The parsed info is also stored on the listener, and it is the same object that was
        // handed to onCheckFinished.
        assertEquals(checked, listener.getInfo());
    }

    @Test
    public void brokenOrEmptyReplyFinishesWithoutInfo() {
        new CheckUpdateTimeTask(listener).onPostExecute("<not xml");
        assertEquals(true, finished);
        assertNull(checked);
        // Reset so that the second case has to prove its own completion rather than reuse the
        // first one's.
        finished = false;
        // The reply is well-formed but has no bundleInfo, and the check must still finish, with
        // null info.
        new CheckUpdateTimeTask(listener).onPostExecute("<ns1:other/>");
        assertEquals(true, finished);
        assertNull(checked);
    }

    @Test
    public void removedDownloadFinishesAsFailed() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadManagerTask task = new DownloadManagerTask(listener, "https://data.example/bundle/krakow-en.zip");
        // The download is removed before its completion broadcast, so the task has nothing to find
        // for that id and must report failure.
        app.getSystemService(DownloadManager.class).remove(task.downloadId);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, task.downloadId));
        // The result arrives later through the callback rather than at once, so the test waits
        // until downloaded is set.
        AppRunner.idleUntil(() -> downloaded != null);
        assertEquals(false, downloaded);
    }

    @Test
    public void packageFoldersAreMadeInTheUpdateFolder() throws Exception {
        File zip = folder.newFile("krakow.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // A directory entry comes before the file that sits inside it.
            out.putNextEntry(new ZipEntry("gallery/"));
            out.putNextEntry(new ZipEntry("gallery/photo.png"));
            out.write(new byte[] {1, 2, 3});
        }
        // The target folder does not exist yet, so unzip has to create it and the gallery folder
        // beneath it.
        File dir = new File(folder.getRoot(), "4.1");
        // The destination is passed with a trailing separator, and a true result means the unzip
        // succeeded.
        assertTrue(new UnpackTask(listener, false).unzip(zip.getPath(), dir.getPath() + "/"));
        // A length of three confirms that the entry's bytes were written, not just an empty file.
        assertEquals(3, new File(dir, "gallery/photo.png").length());
    }
}
