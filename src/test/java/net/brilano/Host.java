package net.brilano;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Starts the program as Android does and lets its loopers run: main, ZenSDK's SDK thread, the engine's GL thread. */
public final class Host {
    private Host() {
    }

    public static ActivityController<SolitaireJS> start(Intent intent) {
        // as on a device: an Android id, and the manifest's install-time permissions granted
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e7e3b9c0d4f21");
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.VIBRATE, Manifest.permission.WAKE_LOCK,
                Manifest.permission.RECEIVE_BOOT_COMPLETED);
        ActivityController<SolitaireJS> controller = Robolectric.buildActivity(SolitaireJS.class, intent).setup();
        idle();
        return controller;
    }

    /** Runs every looper until none has work left; plain threads (downloads, lookups) get a moment to post. */
    public static void idle() {
        for (int round = 0; round < 50; round++) {
            boolean busy = false;
            for (Looper looper : loopers()) {
                ShadowLooper shadow = shadowOf(looper);
                if (!shadow.isIdle()) {
                    busy = true;
                }
                shadow.idle();
            }
            if (!busy && round > 2) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Lets the loopers and threads run until the condition holds (plain threads such as the app's start-up thread). */
    public static void await(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            idle();
        }
    }

    private static java.util.List<Looper> loopers() {
        java.util.List<Looper> loopers = new java.util.ArrayList<Looper>();
        loopers.add(Looper.getMainLooper());
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getName();
            if (thread instanceof HandlerThread && thread.isAlive()
                    && (name.equals("GLThread") || name.equals("ZenSDKBackgroundThread"))) {
                Looper looper = ((HandlerThread) thread).getLooper();
                if (looper != null) {
                    loopers.add(looper);
                }
            }
        }
        return loopers;
    }
}
