/*
 * Launcher activity that hosts the engine and connects the SDK layer to it. onCreate publishes the
 * instance and gives ZenSDK a listener that maps its two thread requests onto the UI thread and
 * the engine's GL thread. It then registers tracking and, when configured, Google Play payments,
 * and starts the AppLovin SDK. Last, it forwards onCreate, the launch URI and any saved push. The
 * lifecycle, result, new-intent and back callbacks each forward to the matching ZenSDK method.
 */
package net.brilano;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.applovin.sdk.AppLovinSdk;
import com.brilano.payment.ZenPaymentChannelConfigGooglePlay;
import com.brilano.paymentsmall.ZenPaymentChannelManagerConfig;
import com.brilano.pn.ZenParsePushBroadcastReceiver;
import com.brilano.tracking.AdjustTrackingProvider;
import com.brilano.tracking.FirebaseTrackingProvider;
import com.brilano.tracking.ITrackingProvider;
import com.brilano.zensdk.ZenGameListener;
import com.brilano.zensdk.ZenSDK;
import com.peltavo.newads.AdChannelNames;
import com.peltavo.newads.AdsManager;
import com.prirovik.libzensdkjs.JSZenSystemService;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

/**
 * The launcher activity: hosts the game engine and wires the SDK layer to it. Every lifecycle
 * call goes on to ZenSDK.
 */
public class SolitaireJS extends Cocos2dxActivity {
    public static SolitaireJS app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set right after super.onCreate so that code reading the static, such as WatchDebugFile's
        // constructor, sees this instance.
        app = this;

        JSZenSystemService.init(this);
        // runOnGLThread is qualified with SolitaireJS.this because, inside the listener, an
        // unqualified call would resolve to the listener's own method and recurse without end.
        ZenSDK.Initialize(getApplicationContext(), this, new ZenGameListener() {
            @Override
            public void runOnJavaThread(Runnable runnable) {
                runOnUiThread(runnable);
            }

            @Override
            public void runOnGLThread(Runnable runnable) {
                SolitaireJS.this.runOnGLThread(runnable);
            }
        });

        List<ITrackingProvider> providers = new ArrayList<ITrackingProvider>();
        providers.add(new AdjustTrackingProvider(this, GameApplication.appConfig.adjustEventToken, 0));
        providers.add(new FirebaseTrackingProvider(this, GameApplication.appConfig.adjustSecretKey));
        ZenSDK.AddTrackingProviders(providers);

        // Payment channels are registered only when the config enables payments; otherwise ZenSDK
        // gets none.
        if (GameApplication.appConfig.supportPayment) {
            ZenPaymentChannelManagerConfig paymentConfig = new ZenPaymentChannelManagerConfig();
            paymentConfig.add(new ZenPaymentChannelConfigGooglePlay(GameApplication.appConfig.androidPublicKey));
            ZenSDK.AddPaymentChannelsFromConfig(paymentConfig);
        }

        ZenSDK.setFileProviderAuthority(getPackageName() + ".fileprovider");

        // The MAX ad channel is marked ready only from the AppLovin init callback, so it stays
        // unready until that SDK has finished starting.
        AppLovinSdk.getInstance(this).initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized() {
                AdsManager.setChannelInited(AdChannelNames.CHANNEL_MAX, true);
            }
        });

        ZenSDK.onCreate(savedInstanceState);

        // The launch intent's data URI is passed on as an opened URL; it is null for a plain
        // launch.
        ZenSDK.handleOpenURLUri(getIntent().getData());
        takeOpenedPush();
    }

    /**
     * A push opened while nobody listened was saved by ZenParsePushBroadcastReceiver; it becomes
     * the launch notification that the script reads.
     */
    private void takeOpenedPush() {
        SharedPreferences prefs = getSharedPreferences(ZenParsePushBroadcastReceiver.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        String pnType = prefs.getString(ZenParsePushBroadcastReceiver.PN_TYPE_KEY_NAME, null);
        String pnData = prefs.getString(ZenParsePushBroadcastReceiver.PN_DATA_KEY_NAME, null);
        // Both keys must be present; a push with only one key saved stays in place and is not
        // reported.
        if (pnType == null || pnData == null) {
            return;
        }
        try {
            JSONObject push = new JSONObject();
            push.put(ZenParsePushBroadcastReceiver.PN_TYPE_KEY_NAME, pnType);
            push.put(ZenParsePushBroadcastReceiver.PN_DATA_KEY_NAME, pnData);
            ZNativeUtil.setLaunchNotification(push.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removed even when building the JSON failed, so the same push is not replayed on the next
        // launch or new intent.
        prefs.edit().remove(ZenParsePushBroadcastReceiver.PN_TYPE_KEY_NAME).remove(ZenParsePushBroadcastReceiver.PN_DATA_KEY_NAME).apply();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ZenSDK.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZenSDK.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ZenSDK.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ZenSDK.onStop();
    }

    @Override
    protected void onDestroy() {
        // ZenSDK is told before super.onDestroy, while the activity has not yet been torn down.
        ZenSDK.onDestory();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZenSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the launch one.
        setIntent(intent);
        ZenSDK.onNewIntent(intent);
        takeOpenedPush();
    }

    @Override
    public void onBackPressed() {
        // ZenSDK sees the back press first; super then does the default handling, which can finish
        // the activity.
        ZenSDK.onBackPressed();
        super.onBackPressed();
    }
}
