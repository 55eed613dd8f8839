/*
 * Runnable whose constructor ignores its argument and whose run does nothing.
 */
package app.gcm;

import pl.tordanex.mykrk2013.gcm.GcmNotificationService;

public class GcmNoopTask implements Runnable {

    public GcmNoopTask(GcmNotificationService.RssFetchTask rssFetchTask) {
    }

    @Override
    public void run() {

    }
}
