package pl.tordanex.mykrk2013.update;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Reading the data server's bundle info (XmlUtils through the update check). */
@RunWith(RobolectricTestRunner.class)
public class CheckUpdateTimeTaskTest {
    private UpdateInfo checked;
    private boolean finished;

    private final DownloadListener listener = new DownloadListener() {
        private UpdateInfo info;
        public void onCheckFinished(UpdateInfo result) { finished = true; checked = result; }
        public void onDownloadFinished(boolean result) { }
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
        new CheckUpdateTimeTask(listener).onPostExecute(
                "<ns1:getBundleInfoResponse xmlns:ns1=\"urn:a\" xmlns:ns2=\"urn:b\"><ns1:bundleInfo>"
                        + "<ns2:path>http://host/krakow.zip</ns2:path><ns2:size>2048</ns2:size>"
                        + "<ns2:version>4.1</ns2:version><ns2:date>20261201</ns2:date>"
                        + "<ns2:md5>abc123</ns2:md5></ns1:bundleInfo></ns1:getBundleInfoResponse>");
        assertEquals("http://host/krakow.zip", checked.getPath());
        assertEquals("4.1", checked.getVersion());
        assertEquals(2048, checked.getSize());
        assertEquals("abc123", checked.getMd5hash());
        assertEquals(checked, listener.getInfo());
    }

    @Test
    public void brokenOrEmptyReplyFinishesWithoutInfo() {
        new CheckUpdateTimeTask(listener).onPostExecute("<not xml");
        assertEquals(true, finished);
        assertNull(checked);
        finished = false;
        new CheckUpdateTimeTask(listener).onPostExecute("<ns1:other/>");
        assertEquals(true, finished);
        assertNull(checked);
    }
}
