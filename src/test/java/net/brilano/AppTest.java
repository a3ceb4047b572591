/*
 * Shared base for the app tests: it clears static ZenSDK and billing records before each test,
 * starts SolitaireJS through Host and keeps its controller and activity, and tears down whatever
 * is still alive after each test.
 */
package net.brilano;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.shadows.ShadowZenSDK;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Base of the tests: the program started as Android starts it, and what reached the script side. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ActivityController<SolitaireJS> controller;
    protected SolitaireJS activity;

    @Before
    public void clearStaticState() {
        // These records are static, so they are emptied first and counts in a test only include
        // its own calls.
        ShadowZenSDK.calls.clear();
        BillingClient.clearTestPurchases();
    }

    protected SolitaireJS start() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    protected SolitaireJS start(Intent intent) {
        controller = Host.start(intent);
        activity = controller.get();
        return activity;
    }

    @After
    public void stopApp() {
        // Skips teardown when the test already destroyed the activity, or never started one.
        if (activity != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // Runs the work posted by teardown before the next test starts.
        Host.idle();
    }

    /** The script-side calls so far that start with the prefix, e.g. "ZenSDK.callJS(onPurchaseFinished". */
    protected static List<String> script(String prefix) {
        List<String> found = new ArrayList<String>();
        // Holds the list's lock while reading, since calls may be added from the SDK and GL
        // loopers while the test reads.
        synchronized (ShadowZenSDK.calls) {
            for (String call : ShadowZenSDK.calls) {
                if (call.startsWith(prefix)) {
                    found.add(call);
                }
            }
        }
        return found;
    }
}
