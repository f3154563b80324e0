package com.valvator.f2k;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.valvator.f2k.model.F2K;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

/**
 * Test helpers: a new process, the launch from SplashActivity, the screens it opens, and waiting
 * for the app's background work.
 */
final class Shop {

    private Shop() {
    }

    /**
     * Forgets F2K's state as a new process would; the app's files stay.
     */
    static void newProcess() throws Exception {
        Field instance = F2K.class.getDeclaredField("f2k_instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static HomeScreenActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        awaitTasks();
        return next(splash, HomeScreenActivity.class);
    }

    /**
     * Opens the screen that from started last, which must be of the given type.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Waits for the AsyncTasks executed so far (they run one after another), then runs what they
     * posted to the main thread.
     */
    static void awaitTasks() {
        try {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    return null;
                }
            }.execute().get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
