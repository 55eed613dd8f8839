package pl.tordanex.mykrk2013;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.security.Provider;
import java.security.Security;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

import pl.tordanex.mykrk2013.activity.UpdateActivity;
import pl.tordanex.mykrk2013.update.UpdateService;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its user would under Robolectric: what the device gives (its id, the service
 * the system binds, Android's crypto provider order with Bouncy Castle first), then the
 * manifest's launcher with the first-run install it starts.
 */
public final class AppRunner {
    private AppRunner() {
    }

    public static Application device() {
        // a new process: no update has run, no event is left from an earlier test
        App.updatePassed = false;
        EventBus.getDefault().removeAllStickyEvents();
        // Robolectric lists Bouncy Castle last, after the JDK's providers
        Provider bouncyCastle = Security.getProvider("BC");
        Security.removeProvider("BC");
        Security.insertProviderAt(bouncyCastle, 1);
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UpdateService.class),
                Robolectric.setupService(UpdateService.class).onBind(null));
        return app;
    }

    /** Lets the main looper and the background tasks run for about the given time. */
    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets the app run until the condition holds, for at most 30 seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle(100);
        }
    }

    /** Starts the launcher through resume; on a first run it goes through UpdateActivity's install. */
    public static Activity launch() throws ClassNotFoundException {
        Application app = device();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        idle(200);
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && UpdateActivity.class.getName().equals(next.getComponent().getClassName())) {
            ActivityController<UpdateActivity> update = Robolectric.buildActivity(UpdateActivity.class, next).setup();
            for (int i = 0; i < 600 && !update.get().isFinishing(); i++) {
                idle(100);
            }
            update.pause().stop().destroy();
            idle(500);
        }
        return activity;
    }
}
