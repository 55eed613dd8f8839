/*
 * Callbacks through which the update tasks report each stage's outcome, plus the listener's
 * Context and the shared UpdateInfo.
 */
package pl.tordanex.mykrk2013.update;

import android.content.Context;

public interface DownloadListener {
    void onCheckFinished(UpdateInfo result);
    void onDownloadFinished(boolean result);
    void onUnpackFinished(boolean result);
    void onParkingsFinished(boolean result);
    void onCalendarFinished(boolean result);
    void onRssFinished(boolean result);
    void onRoutesFinished(boolean result);
    Context getContext();
    UpdateInfo getInfo();
    void setInfo(UpdateInfo info);
}
