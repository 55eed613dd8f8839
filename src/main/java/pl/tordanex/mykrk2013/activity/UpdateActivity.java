package pl.tordanex.mykrk2013.activity;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.format.Formatter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import de.greenrobot.event.EventBus;

import java.util.Locale;

import pl.tordanex.mykrk2013.App;
import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.event.CalendarFinishEvent;
import pl.tordanex.mykrk2013.event.CheckFinishEvent;
import pl.tordanex.mykrk2013.event.DownloadFinishEvent;
import pl.tordanex.mykrk2013.event.DownloadStartEvent;
import pl.tordanex.mykrk2013.event.ProgressUpdateEvent;
import pl.tordanex.mykrk2013.event.RssFinishEvent;
import pl.tordanex.mykrk2013.event.UnpackFinishEvent;
import pl.tordanex.mykrk2013.event.UpdateErrorEvent;
import pl.tordanex.mykrk2013.event.UpdateFinishEvent;
import pl.tordanex.mykrk2013.event.UpdateMessageEvent;
import pl.tordanex.mykrk2013.fragment.dialog.QuestionDialogFragment;
import pl.tordanex.mykrk2013.fragment.dialog.QuestionDialogFragment.DialogType;
import pl.tordanex.mykrk2013.update.UpdateService;
import pl.tordanex.mykrk2013.util.Constant;

/**
 * Drives UpdateService and shows its progress. Without a data package for the current language
 * it installs the bundled one; otherwise it asks for the newest package online. It goes back to
 * MainActivity when the update ends.
 */
public class UpdateActivity extends AbstractActivity implements QuestionDialogFragment.QuestionDialogListener {

    public UpdateService service;
    public ProgressBar progressBar;
    public TextView status;
    // Answer to the news question, kept until the events question is answered.
    public boolean rss;
    public boolean restored;

    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((UpdateService.UpdateBinder) binder).getService();
            // A running update (opened from its notification) or a recreated screen only shows
            // progress.
            if (service.isWorking() || restored) {
                return;
            }
            if (!Locale.getDefault().getLanguage().equals(getPreferences().getPackageLang())) {
                status.setText(R.string.update_status_install);
                service.increasePriority();
                service.startOffline();
            } else if (getPreferences().isAlwaysConnected()) {
                startOnline(getPreferences().isAlwaysNews(), getPreferences().isAlwaysEvents());
            } else {
                ask(DialogType.INTERNET_CONNECTION, null);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_activity);
        progressBar = (ProgressBar) findViewById(R.id.update_progress);
        status = (TextView) findViewById(R.id.update_status);
        restored = savedInstanceState != null;

        // Started as well as bound, so the update goes on when this screen is left.
        Intent intent = new Intent(this, UpdateService.class);
        startService(intent);
        bindService(intent, connection, BIND_AUTO_CREATE);
        // Sticky, so an update that ended while this screen was away still closes it.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unbindService(connection);
    }

    /**
     * Dialogs restored after a recreation get this activity as their listener again.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof QuestionDialogFragment) {
            ((QuestionDialogFragment) fragment).setListener(this);
        }
    }

    public void ask(DialogType type, Bundle args) {
        // Allowing state loss, because a check may finish while this screen is stopped.
        getSupportFragmentManager().beginTransaction()
                .add(QuestionDialogFragment.newInstance(type, args), type.getTag())
                .commitAllowingStateLoss();
    }

    public void startOnline(boolean news, boolean events) {
        status.setText(R.string.update_status_check);
        service.startOnline(false, news, events);
    }

    /**
     * Stops the idle service and goes back to the home screen.
     */
    public void close() {
        stopService(new Intent(this, UpdateService.class));
        onIconClick();
        finish();
    }

    @Override
    public void onPositiveButton(DialogInterface dialog, DialogType type) {
        switch (type) {
            case INTERNET_CONNECTION:
                ask(DialogType.RSS_DOWNLOAD, null);
                break;
            case RSS_DOWNLOAD:
                rss = true;
                ask(DialogType.EVENTS_DOWNLOAD, null);
                break;
            case EVENTS_DOWNLOAD:
                startOnline(rss, true);
                break;
            case DATA_PACKAGE:
                status.setText(R.string.update_progress_main_title);
                service.increasePriority();
                EventBus.getDefault().post(new DownloadStartEvent());
                break;
        }
    }

    @Override
    public void onNegativeButton(DialogInterface dialog, DialogType type) {
        dialog.dismiss();
        switch (type) {
            case RSS_DOWNLOAD:
                rss = false;
                ask(DialogType.EVENTS_DOWNLOAD, null);
                break;
            case EVENTS_DOWNLOAD:
                startOnline(rss, false);
                break;
            default:
                // No connection, or the new package is not wanted.
                close();
                break;
        }
    }

    public void onEventMainThread(CheckFinishEvent event) {
        if (event.getInfo() == null) {
            EventBus.getDefault().post(new UpdateErrorEvent(R.string.update_error));
            return;
        }
        Bundle args = new Bundle();
        args.putString(Constant.EXTRA_DIALOG_PACKAGE_SIZE,
                Formatter.formatShortFileSize(this, event.getInfo().getSize()));
        ask(DialogType.DATA_PACKAGE, args);
    }

    public void onEventMainThread(ProgressUpdateEvent event) {
        progressBar.setMax(event.getMax());
        progressBar.setProgress(event.getProgress());
    }

    public void onEventMainThread(DownloadFinishEvent event) {
        status.setText(R.string.update_status_install);
    }

    public void onEventMainThread(UnpackFinishEvent event) {
        // The service stores the package language only after an online update.
        if (event.getResult() && !App.wasUpdateOnline) {
            getPreferences().setPackageLang(Locale.getDefault().getLanguage());
        }
        status.setText(App.wasUpdateOnline && getPreferences().isAlwaysNews() ?
                R.string.update_status_news : R.string.update_status_routes);
    }

    public void onEventMainThread(RssFinishEvent event) {
        status.setText(R.string.update_status_events);
    }

    public void onEventMainThread(CalendarFinishEvent event) {
        status.setText(R.string.update_status_routes);
    }

    public void onEventMainThread(UpdateMessageEvent event) {
        status.setText(event.getMessage());
    }

    public void onEventMainThread(UpdateErrorEvent event) {
        Toast.makeText(this, event.getMessage(), Toast.LENGTH_LONG).show();
        close();
    }

    public void onEventMainThread(UpdateFinishEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        close();
    }
}
