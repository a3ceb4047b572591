/*
 * Static bridge between the game's native layer and Android, built around the activity, context
 * and listener that Initialize stores and nearly every other method reads. It forwards activity
 * lifecycle events and activity results to the tracking, social and payment managers and to
 * AdsManager. Work runs on a private background HandlerThread, or is handed to the listener's UI
 * or GL thread runner. Results go back to native code through native methods, which are always
 * posted to the GL thread first. onCreate starts the advertising-id lookup that getGaid depends
 * on. Other helpers cover sharing, cross-promotion dialogs and preferences, network and domain
 * checks, and deep-link or push reward keys.
 */
package com.brilano.zensdk;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.peltavo.newads.AdsManager;
import com.safedk.android.utils.Logger;
import com.brilano.crosspromotion.ZenCrossPromotionDownloadImageTask;
import com.brilano.crosspromotion.ZenCrossPromotionGameInfo;
import com.brilano.crosspromotion.ZenCrossPromotionMainGameView;
import com.brilano.crosspromotion.ZenCrossPromotionMoreGamesView;
import com.brilano.paymentsmall.ZenPaymentChannelManager;
import com.brilano.paymentsmall.ZenPaymentChannelManagerConfig;
import com.brilano.social.ZenSocialManager;
import com.brilano.social.ZenSocialSDKAdapter;
import com.brilano.tracking.AdjustTrackingProvider;
import com.brilano.tracking.ITrackingProvider;
import com.brilano.tracking.ZenTrackingManager;

import fr.tvbarthel.intentshare.IntentShare;
import fr.tvbarthel.intentshare.IntentShareListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZenSDK {
    // dependency
    private static Activity mActivity = null;
    /**
     * Set, along with mActivity, only by Initialize; until then the getters here return "" or null
     * instead of touching the system.
     */
    private static Context mContext = null;
    /**
     * Supplies runOnJavaThread and runOnGLThread; while it is null, AsyncRunOnUiThread and
     * AsyncRunOnGLThread only log and drop the runnable, so no native callback fires before
     * Initialize.
     */
    private static ZenGameListener mListener = null;
    /**
     * Bound to backgroundThread's looper by InitAsyncTaskHandler; AsyncRunOnSDKThread drops work
     * while this is null.
     */
    private static Handler backgroundHandler = null;
    private static HandlerThread backgroundThread = null;
    /**
     * Written on the GL thread once the background lookup succeeds; stays null if Play services is
     * unavailable or the lookup throws, and getGaid then returns "".
     */
    private static AdvertisingIdClient.Info mAdInfo = null;
    /**
     * Cached at Initialize from the manifest meta-data, so a later manifest read is not needed to
     * know the environment.
     */
    private static boolean mIsInSandBoxMode = false;
    // ad inited flag
    private static boolean _adInited = false;
    private static final String TAG = "ZenSDK";
    /**
     * Starts as an empty string rather than null, so GetDeepLinkURL returns "" until
     * SetDeepLinkURL runs.
     */
    private static String m_deepLinkURL = "";

    /**
     * Passed to startActivityForResult by tryAccountPicker and matched in onActivityResult so that
     * only the picker's result reaches OnAccountPickerResult.
     */
    private static final int REQUEST_CODE_ACCOUNT_PICKER = 23410002;

    public static Activity getActivity() {
        return mActivity;
    }

    /**
     * Returns "" instead of failing when called before Initialize.
     */
    public static String getAndroidId(){
        if (mContext != null){
            return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return "";
    }

    public static String getAppPackageName(){
        if (mContext != null){
            return mContext.getPackageName();
        }
        return "";
    }

    // getGaid only valid after asyncGetAdvertisingIdInfo has completed
    public static String getGaid(){
        // mAdInfo is filled asynchronously after onCreate, so calls made before the background
        // lookup has published its result end here.
        if (mAdInfo == null){
            ZenLog.print(TAG, "getGaid failed, empty string will be returned.");
            return "";
        }
        String gaid = mAdInfo.getId();
        ZenLog.print(TAG, "getGaid: " + gaid);
        return gaid;
    }

    public static String getIp(){
        if (mContext == null){
            return "";
        }
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipCode = wifiInfo.getIpAddress();

        return Formatter.formatIpAddress(ipCode);
    }

    /**
     * Exact, case-sensitive match on the "GameEnvironment" meta-data value; a missing key, a
     * missing meta-data bundle or a null activity yields null, which counts as not sandbox.
     */
    public static boolean isInSandBoxMode(){
        String env = getManifestMetaDataString("GameEnvironment");
        ZenLog.print(TAG, "Game environment is: " + env);
        return "sandbox".equals(env);
    }

    /**
     * Reads through mActivity, not mContext; a null activity or an app with no meta-data bundle
     * throws NullPointerException, which is caught so the method returns null instead.
     */
    private static String getManifestMetaDataString(String name){
        String value = null;
        try {
            Bundle metaData = mActivity.getPackageManager()
                    .getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData;
            value = metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            ZenLog.print(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            ZenLog.print(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
        return value;
    }

    /**
     * Order matters: fields are stored first because isInSandBoxMode reads mActivity, then the
     * background thread is started so the ad-id lookup posted from onCreate has a handler. Always
     * returns true.
     */
    public static boolean Initialize(Context context, Activity activity, ZenGameListener listener) {
        ZenLog.print(TAG, "ZenSDK Initialize");
        mContext = context;
        mActivity = activity;
        mListener = listener;

        mIsInSandBoxMode = isInSandBoxMode();
        InitAsyncTaskHandler();

        // Gives the social manager the same listener this class uses for its own thread hand-offs.
        ZenSocialManager.getInstance().setGameListener(mListener);
        return true;
    }

    /**
     * getLooper blocks until the new thread has prepared its looper, so the Handler can be built
     * right after start.
     */
    public static void InitAsyncTaskHandler(){
        backgroundThread = new HandlerThread("ZenSDKBackgroundThread");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    /**
     * quitSafely lets messages already due finish, then stops the looper; backgroundHandler is not
     * cleared here.
     */
    public void stopBackgroundThread() {
        if (backgroundThread != null){
            backgroundThread.quitSafely();
        }
    }

    /**
     * Returns null both before Initialize and when the app's own package lookup fails; otherwise
     * versionCode is turned into text by concatenation, e.g. 42 becomes "42".
     */
    public static ZenPackageInfo FetchPackageInfo() {
        if (mContext == null){
            ZenLog.print(TAG, "FetchPackageInfo needs mContext to be valid!");
            return null;
        }
        ZenPackageInfo packageInfo = new ZenPackageInfo();
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            packageInfo.VersionCode = "" + info.versionCode;
            packageInfo.VersionName = info.versionName;
            return packageInfo;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Registers providers in list order and always returns true.
     */
    public static boolean AddTrackingProviders(List<ITrackingProvider> providers) {
        for (ITrackingProvider provider :
                providers) {
            ZenTrackingManager.getInstance().RegisterTrackingProvider(provider);
        }

        return true;
    }

    /**
     * Registers adapters in list order and always returns true.
     */
    public static boolean AddSocialManagers(List<ZenSocialSDKAdapter> managers) {
        for (ZenSocialSDKAdapter manager :
                managers) {
            ZenSocialManager.getInstance().RegisterSocialManager(manager);
        }

        return true;
    }

    /**
     * Hands the whole config to the payment manager; the true result does not reflect how many
     * channels were created.
     */
    public static boolean AddPaymentChannelsFromConfig(ZenPaymentChannelManagerConfig channelManagerConfig) {
        ZenPaymentChannelManager.getInstance().createChannelsFromConfig(channelManagerConfig);
        return true;
    }

    /**
     * Runs the task on ZenSDKBackgroundThread, which is the right place for blocking work; before
     * InitAsyncTaskHandler the task is logged and dropped, not queued.
     */
    public static void AsyncRunOnSDKThread(Runnable runnable){
        if (backgroundHandler == null){
            ZenLog.print(TAG, "ZenSDK is not initialized correctly, no backgroundHandler exist!");
            return;
        }
        backgroundHandler.post(runnable);
    }

    /**
     * Goes through the listener's runOnJavaThread; which thread that is depends on the listener.
     */
    public static void AsyncRunOnUiThread(Runnable runnable){
        if (mListener == null){
            ZenLog.print(TAG, "ZenSDK is not initialized correctly, no ZenGameListener exist!");
            return;
        }
        mListener.runOnJavaThread(runnable);
    }

    /**
     * Every native callback in this class is routed through here so native functions run on the GL
     * thread.
     */
    public static void AsyncRunOnGLThread(Runnable runnable){
        if (mListener == null){
            ZenLog.print(TAG, "ZenSDK is not initialized correctly, no ZenGameListener exist!");
            return;
        }
        mListener.runOnGLThread(runnable);
    }

    /**
     * Unlike the other Async helpers, posts straight to the main looper and so works even before
     * Initialize.
     */
    public static void AsyncRunOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(runnable, delayMillis);
    }

    public static boolean canDoCreate(Context context) {
        return AdsManager.canDoCreate(context);
    }

    /**
     * All calls share one try, so an exception from an earlier manager skips the later managers
     * and the ad-id lookup; the lookup needs the handler created by Initialize.
     */
    public static void onCreate(Bundle savedInstanceState){
        ZenLog.print(TAG, "ZenSDK onCreate");
        try {
            ZenTrackingManager.getInstance().onCreate(savedInstanceState);
            ZenSocialManager.getInstance().onCreate(savedInstanceState);
            ZenPaymentChannelManager.getInstance().onCreate(savedInstanceState);

            asyncGetAdvertisingIdInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * AdsManager is torn down last and is skipped if any earlier manager throws.
     */
    public static void onDestory(){
        ZenLog.print(TAG, "ZenSDK onDestory");
        try {
            ZenTrackingManager.getInstance().onDestroy();
            ZenSocialManager.getInstance().onDestroy();
            ZenPaymentChannelManager.getInstance().onDestory();

            AdsManager.onDestory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same order as the other lifecycle hooks: tracking, social, payment, then ads.
     */
    public static void onPause(){
        ZenLog.print(TAG, "ZenSDK onPause");
        try {
            ZenTrackingManager.getInstance().onPause();
            ZenSocialManager.getInstance().onPause();
            ZenPaymentChannelManager.getInstance().onPause();

            AdsManager.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onResume(){
        ZenLog.print(TAG, "ZenSDK onResume");
        try {
            ZenTrackingManager.getInstance().onResume();
            ZenSocialManager.getInstance().onResume();
            ZenPaymentChannelManager.getInstance().onResume();

            AdsManager.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onStart(){
        ZenLog.print(TAG, "ZenSDK onStart");
        try {
            ZenTrackingManager.getInstance().onStart();
            ZenSocialManager.getInstance().onStart();
            ZenPaymentChannelManager.getInstance().onStart();

            AdsManager.onStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike onStart, onPause, onResume and onDestory, AdsManager is not told about stop.
     */
    public static void onStop(){
        ZenLog.print(TAG, "ZenSDK onStop");
        try {
            ZenTrackingManager.getInstance().onStop();
            ZenSocialManager.getInstance().onStop();
            ZenPaymentChannelManager.getInstance().onStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Payment, social and image picker each see every result and must ignore request codes that
     * are not theirs; only the account picker code is handled directly here.
     */
    public static void onActivityResult(final int requestCode, final int resultCode, final Intent data){
        ZenLog.print(TAG, "ZenSDK onActivityResult");
        try {
            ZenPaymentChannelManager.getInstance().onActivityResult(requestCode, resultCode, data);
            ZenSocialManager.getInstance().onActivityResult(requestCode, resultCode, data);
            ZenImagePicker.getInstance().onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_CODE_ACCOUNT_PICKER){
                // data is null when the picker is dismissed without a result, which gives a null
                // account name; the name is read now so the runnable carries only a string.
                final String accountName = data != null ? data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) : null;
                AsyncRunOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        OnAccountPickerResult(resultCode, accountName);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onOrientationChanged() {
    }

    public static void onBackPressed(){
        AdsManager.onBackPressed();
    }

    public static void onNewIntent(Intent intent) {
        ZenLog.print(TAG, "ZenSDK onNewIntent");
        try{
            ZenSocialManager.getInstance().onNewIntent(intent);
            ZenPaymentChannelManager.getInstance().onNewIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The availability check and the blocking getAdvertisingIdInfo run on the background thread,
     * which the Play services client requires since it must not be called on the main thread; the
     * result is then published on the GL thread.
     */
    private static void asyncGetAdvertisingIdInfo() {
        AsyncRunOnSDKThread(new Runnable() {
            @Override
            public void run()
            {
                AdvertisingIdClient.Info info;
                GoogleApiAvailability api = GoogleApiAvailability.getInstance();
                // Any result other than SUCCESS, including an outdated or disabled Play services,
                // ends the lookup with no retry.
                int code = api.isGooglePlayServicesAvailable(mContext);
                if (code != ConnectionResult.SUCCESS)
                {
                    Log.e(TAG, "tryGetAdvertisingIdInfo failed, Google service not available on device");
                    return;
                }

                if (mContext == null)
                {
                    Log.e(TAG, "tryGetAdvertisingIdInfo failed, mContext is null");
                    return;
                }

                try {
                    // Blocking call; every failure is caught below and leaves mAdInfo null.
                    info = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                    AsyncRunOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(TAG, "tryGetAdvertisingIdInfo succeed: " + info.getId());
                            mAdInfo = info;
                        }
                    });
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                }
                catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                }
                catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e){
                    e.printStackTrace();
                }
        }});
    }

    /**
     * Copies in 1 KB chunks until read returns 0 or -1, then closes both streams, so callers hand
     * over ownership of both.
     */
    public static void copyFile(InputStream in, OutputStream out) throws Exception {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        in.close();
        out.close();
    }

    /**
     * e.g. a uri ending in "/images/pic.png" gives "pic.png".
     */
    private static String getFilename(Uri uri) {
        return uri.getLastPathSegment();
    }

    /**
     * Copies an asset (fromResources) or the file at path into the public Pictures directory under
     * path's last segment, registers it with MediaStore and returns the new content Uri; a failure
     * while copying returns null.
     */
    private static Uri saveImageToExternalDirectory(Uri path, String imagePath, boolean fromResources) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getFilename(path));
        try {
            OutputStream output = new FileOutputStream(file);
            InputStream is;
            if (fromResources) {
                is = mActivity.getAssets().openFd(imagePath).createInputStream();
            } else {
                File sourceFile = new File(path.getPath());
                is = new FileInputStream(sourceFile);
            }
            copyFile(is, output);
        } catch (Exception e) {
            return null;
        }
        return Uri.parse(MediaStore.Images.Media.insertImage(
            mContext.getContentResolver(),
            file.getAbsolutePath(), null, null));
    }

    /**
     * Empty until setFileProviderAuthority is called; share checks for "" and reports failure
     * before any FileProvider call.
     */
    private static String FILE_PROVIDER_AUTHORITY="";

    public static void setFileProviderAuthority(String authority){
        FILE_PROVIDER_AUTHORITY = authority;
    }

    private static final String SHARED_DIRECTORY = "sharing";
    private static final String SHARED_IMAGE_FILE = "shared_img.png";

    /**
     * Copies the named asset into files/sharing/shared_img.png and returns a FileProvider Uri for
     * it; each share overwrites the same file, and any failure, including an authority with no
     * matching provider path, returns null.
     */
    private static Uri getShareableUri(Context context,String imageName){
        File tmpDirectory = new File(context.getFilesDir(), SHARED_DIRECTORY);
        // isDirectory is checked first so mkdirs only runs when the directory is absent; a false
        // result from both means it could not be created.
        if (tmpDirectory.isDirectory() || tmpDirectory.mkdirs()) {
            final File myImageFile = new File(tmpDirectory, SHARED_IMAGE_FILE);
            try {
                InputStream is = mActivity.getAssets().openFd(imageName).createInputStream();
                OutputStream os = new FileOutputStream(myImageFile);
                copyFile(is, os);
                return FileProvider.getUriForFile(context,FILE_PROVIDER_AUTHORITY, myImageFile);
            } catch (Exception e) {
                Log.e(TAG, "Fail to write bitmap inside the temp file.");
            }
        } else {
            // Unable to create temp directory.
            Log.e(TAG, "Fail to create temp file for bitmap sharing.");
        }
        return null;
    }

    /**
     * Expects JSON with the string keys title, content, url and image; a missing key throws and is
     * reported as code 1. Results reach native code as 0 with the chosen package name, or 1 with a
     * reason.
     */
    public static void share(String shareInfo) {
        // The image is shared through a FileProvider, so its authority must be set first
        if(FILE_PROVIDER_AUTHORITY.equals("")){
            AsyncRunOnGLThread(new Runnable() {
                @Override
                public void run() {
                    OnNativeShareResult(1, "FILE_PROVIDER_AUTHORITY not set");
                }
            });
            return;
        }

        try {
            JSONObject shareJsonInfo = new JSONObject(shareInfo);
            String title = shareJsonInfo.getString("title");
            String content = shareJsonInfo.getString("content");
            String url = shareJsonInfo.getString("url");
            String imagePath = shareJsonInfo.getString("image");

            // e.g. title "A", content "B" and url "u" give "A B u"; mail gets title as subject and
            // only "B u" as body.
            String text = title + " " + content + " " + url;

            // The two extra providers are selected by package name and have images disabled, so
            // those targets get text only.
            IntentShare share = IntentShare.with(mContext)
                    .text(text)
                    .mailSubject(title)
                    .mailBody(content + " " + url)
                    .twitterBody(text)
                    .addExtraProvider(new IntentShare.ExtraProvider("com.facebook.katana").disableImage())
                    .addExtraProvider(new IntentShare.ExtraProvider("com.facebook.orca").disableImage());

            // An empty image string means a text-only share.
            if (!imagePath.isEmpty()){
                if (imagePath.contains(mActivity.getApplicationContext().getPackageName()))
                {
                    String[] parts = imagePath.split("/");
                    String imageName = parts[parts.length - 1];
                    share.image(Uri.parse("content://" + mActivity.getApplicationContext().getPackageName() + "/" + imageName));
                } else
                {
                    share.image(getShareableUri(mContext,imagePath));
                }
            }

            // Both callbacks are moved to the GL thread before calling native code; a cancel
            // reports code 1 with "unknown" as details.
            share.listener(new IntentShareListener() {
                @Override
                public void onCompleted(final String packageName) {
                    AsyncRunOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            OnNativeShareResult(0, packageName);
                        }
                    });
                }

                @Override
                public void onCanceled() {
                    AsyncRunOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            OnNativeShareResult(1, "unknown");
                        }
                    });
                }
            }).deliver();
        } catch (Exception e){
            Log.e(TAG, "incorrect share info: " + e);
            AsyncRunOnGLThread(new Runnable() {
                @Override
                public void run() {
                    OnNativeShareResult(1, "incorrect share info");
                }
            });
        }
    }

    /**
     * Receives 0 on a completed share and 1 on any failure or cancel, as used in share.
     */
    private static native void OnNativeShareResult(int resultCode, String details);

    /**
     * Returns false without the ACCESS_NETWORK_STATE permission instead of letting
     * getActiveNetworkInfo throw; a network that is still connecting counts as connected.
     */
    public static boolean isNetworkConnected() {
        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        ConnectivityManager cm =
            (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Fills slot i of the out-array with the int stored under sceneName in the i-th JSON object;
     * the lengths must match. e.g. [{"menu":3},{"menu":5}] with "menu" and an int[2] gives {3,5}.
     * An object without the key leaves its slot unchanged yet still returns true; malformed JSON
     * or a non-object element returns false.
     */
    private static boolean parseIntInterstitialUnitsConfigs(String sAdmobITIds, String sceneName, int[] sAdmobITIdArray) {
        try {
            JSONArray interstitialIdsJson = new JSONArray(sAdmobITIds);
            if (interstitialIdsJson.length() != sAdmobITIdArray.length) {
                ZenLog.print(TAG, "incorrect admob interstitial units configs, check it out, please");
                return false;
            }
            for (int i = 0; i < interstitialIdsJson.length(); i++) {
                JSONObject behavior = interstitialIdsJson.getJSONObject(i);
                try {
                    sAdmobITIdArray[i] = behavior.getInt(sceneName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Single-value out-parameter: {"level":4} with "level" sets slot 0 to 4. A missing key keeps
     * the old value but still returns true; only malformed JSON or a wrong array length returns
     * false.
     */
    private static boolean parseIntInterstitialUnitConfig(String interConfig, String sceneName, int[] sInterAdFrequencyArray) {
        if (sInterAdFrequencyArray.length != 1) {
            ZenLog.print(TAG, "we just need one value for the default ad interstitial unit.");
            return false;
        }
        try {
            JSONObject interstitialIdsJson = new JSONObject(interConfig);
            try {
                sInterAdFrequencyArray[0] = interstitialIdsJson.getInt(sceneName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Both arrays are one-slot out-parameters; the two keys come from ZenConstants and are read
     * independently, so a missing round count does not stop the interval from being read.
     */
    private static boolean parseAdCacheConfigs(String config, int[] sAdCacheRound, int[] sAdCacheInterval) {
        if (sAdCacheRound.length != 1) {
            ZenLog.print(TAG, "we just need one value for the config of the round number of the ad caching");
            return false;
        }
        if (sAdCacheInterval.length != 1) {
            ZenLog.print(TAG, "we just need one value for the config of the interval of the ad caching");
            return false;
        }
        try {
            JSONObject adCacheConfig = new JSONObject(config);
            try {
                sAdCacheRound[0] = adCacheConfig.getInt(ZenConstants.getKeyCacheRoundNum());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                sAdCacheInterval[0] = adCacheConfig.getInt(ZenConstants.getKeyCacheInterval());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shows the account chooser limited to the "com.google" account type; the choice returns
     * through onActivityResult under REQUEST_CODE_ACCOUNT_PICKER.
     */
    public static void tryAccountPicker() {
        Intent googlePicker = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null);
        safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(mActivity, googlePicker, REQUEST_CODE_ACCOUNT_PICKER);
    }

    public static String getAccounts() {
        return "";
    }

    /**
     * Called on the GL thread with the raw result code and a possibly null account name.
     */
    private static native void OnAccountPickerResult(int resultCode, String accountName);

    /**
     * Native handler for a reward key; claimRewardsByRK calls it only with a non-empty key.
     */
    public static native void openAppByRewardKey(String rewardKey);

    public static String GetDeepLinkURL() {
        return m_deepLinkURL;
    }

    /**
     * Stores the value as given, so null is possible after this call.
     */
    public static void SetDeepLinkURL(String url) { m_deepLinkURL = url; }

    public static void downloadAllCrossPromotionImages(String[] imagesUrls) {
        new ZenCrossPromotionDownloadImageTask(mActivity, imagesUrls);
    }

    public static void showCrossPromotionMainGameDialog(boolean getFromServer, ZenCrossPromotionGameInfo zenCrossPromotionMainGame, String noShowString, String yesBtnString, String okBtnString, String insufficientGemsString) {
        new ZenCrossPromotionMainGameView(mActivity, getFromServer, zenCrossPromotionMainGame, noShowString, yesBtnString, okBtnString, insufficientGemsString);
    }

    public static void showCrossPromotionMoreGamesDialog(ZenCrossPromotionGameInfo[] zenCrossPromotionGamesList, String cpDialogTitle, String cpGetItBtnString, String cpPlayBtnString, String insufficientGemsString, boolean isDualAppearance) {
        new ZenCrossPromotionMoreGamesView(mActivity, zenCrossPromotionGamesList, cpDialogTitle, cpGetItBtnString, cpPlayBtnString, insufficientGemsString, isDualAppearance);
    }

    /**
     * Preferences file name and key shared by the read and write methods below.
     */
    private static String CROSS_PROMOTION_SHARED_PREFERENCES_NAME = "CrossPromotion.sharedPreferences";
    private static String KEY_CROSS_PROMOTION_CONFIGS = "keyCrossPromotionConfigs";

    /**
     * Returns null when no configs have been written yet.
     */
    public static String readCrossPromotionConfigs() {
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences(CROSS_PROMOTION_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_CROSS_PROMOTION_CONFIGS, null);
    }

    /**
     * commit writes synchronously and blocks the calling thread until the value is on disk; its
     * result is ignored.
     */
    public static void writeCrossPromotionConfigs(String configs) {
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences(CROSS_PROMOTION_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_CROSS_PROMOTION_CONFIGS, configs);
        editor.commit();
    }

    public static void tryShowImagePicker(String config) {
        ZenImagePicker.getInstance().show(mActivity, config);
    }

    public static void downloadRecommendImages(String[] urls)
    {
        new ZenDownloadImageTask(mActivity, null).execute(urls);
    }

    /**
     * Pairs ids[i] with urls[i] and sorts each pair by whether the file named from the url's MD5
     * exists; entries past the shorter array are ignored. e.g. ids {7,8,9} and urls {a,b} check
     * only 7/a and 8/b; if a's file exists, 7 goes to arrDownloaded and b to arrToDownload. Both
     * lists are appended to, not cleared.
     */
    public static void getDownloadedRecommendImageIds(int[] ids, String[] urls, ArrayList<Integer> arrDownloaded, ArrayList<String> arrToDownload)
    {
        int len = Math.min(ids.length, urls.length);
        for (int i = 0; i < len; i++)
        {
            int id = ids[i];
            String url = urls[i];

            String md5 = ZenUtils.getMd5(url);
            String path = ZenUtils.getFilePath(mActivity, md5);
            File file = new File(path);

            if (file.exists())
            {
                arrDownloaded.add(id);
            } else
            {
                arrToDownload.add(url);
            }
        }
    }

    /**
     * Any exception, such as no app to handle the url or a null activity, is caught and printed,
     * so the caller gets no failure signal.
     */
    public static void openUrl(String url)
    {
        Intent intent = null;
        try {
            intent = new Intent(
                    Intent.ACTION_VIEW, Uri.parse(url));
            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(mActivity, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the banner height from dp to pixels at the current density, e.g. 50 dp at density
     * 2.0 gives 100; the cast truncates any fraction.
     */
    public static int getBannerAdHeightInPixels() {
        DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ZenConstants.getBannerAdHeight(), metrics);
    }

    private static native void OnRewardedVideoBegin();

    private static native void OnRewardedVideoFinished();

    private static native void OnRewardedVideoEnd();

    /**
     * Native entry point that the two overloads near the end feed, with "" or JSON text as
     * details.
     */
    public static native void callJS(String callback, String details);

    public static void initAdChannelSlot(final String adConfig, final String payChannelConfig) {
    }

    public static void initAdmob(String[] admobAppIds, int numLevelOfAds, String admobFullScreenUnitId4NoFloor, String admobInterstitialIds, String admobRvAdIds, String[] admobRewardIds, String admobFullScreenUnitId, String admobFullScreenUnitId4R1) {
    }

    public static void setIsReadyFrom(String reward) {
    }

    // facebook
    public static void initFbNativeAdManager(final String[] units) {
    }

    public static void tryShowFbNativeLoadingAd(final String title, final String pos, final int fontSize, final boolean shouldBlink) {
    }

    /**
     * Performs a DNS lookup only, not a connection; it runs on a new plain thread per call because
     * getByName blocks and network access on the main thread is refused by Android. The answer
     * goes to native code on the GL thread.
     */
    public static void checkIsDomainAvailable(final String fHost) {
        Thread reachabilityTestThread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isAvailable;
                try {
                    InetAddress host = InetAddress.getByName(fHost);
                    String address = host.getHostAddress();
                    ZenLog.print(TAG, "detect " + fHost + " is " + address);
                    isAvailable = true;

                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    ZenLog.print(TAG, "unkown host:" + fHost);
                    isAvailable = false;
                }

                // A final copy is needed because the inner runnable can only capture effectively
                // final locals.
                final boolean fIsAvailable = isAvailable;
                AsyncRunOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        OnIsDomainAvailable(fHost, fIsAvailable);

                    }
                });

            }
        });

        reachabilityTestThread.start();
    }

    private static native void OnIsDomainAvailable(String fHost, boolean fStatus);

    /**
     * A NameNotFoundException means not installed; isInstall exists only for the log line.
     */
    public static boolean checkPackageInstalled(String appId) {
        PackageInfo info = null;
        try {
            info = mContext.getPackageManager().getPackageInfo(appId, 0);
        } catch (PackageManager.NameNotFoundException e) {
            ZenLog.print(TAG, "app was not found with packageName = " + appId + "  " + 0);
        }
        int isInstall = info == null ? 0 : 1;
        ZenLog.print(TAG, "appId = " + appId + "  " + isInstall);
        return info != null;
    }

    // admob no floor
    public static void initAdmobNoFloor(final String fullScreenUnitId4NoFloor, final int numLevelsOfAds) {
    }

    public static native void setUrlParameters(String param);

    // reward video
    public static void loadRewardVideo() {
    }

    public static boolean isRewardVideoReady() {
        return false;
    }

    public static void showRewardVideo() {
    }

    // newads
    public static void initNewRvAdManager(final String config) {
    }

    public static void initNewAd(final String config) {
    }


    /**
     * Finds the provider registered as "adjust" and casts it; a missing provider leaves "" and a
     * provider of another type throws a ClassCastException that is caught, also giving "".
     */
    public static String getAdId() {
        String adId = "";

        try {
            AdjustTrackingProvider trackingProvider = (AdjustTrackingProvider) ZenTrackingManager.getInstance().getTrackingProvider("adjust");
            if (trackingProvider != null) {
                adId = trackingProvider.getAdid();
            }
        } catch (Exception e) {
            ZenLog.print(TAG, "getAdIdError:"+e.toString());
        }

        return adId;
    }

    /**
     * Defaults to "{}" so callers always get JSON text when no provider is registered or the call
     * fails.
     */
    public static String getAdjustTrackInfo() {
        String trackInfo = "{}";
        try {
            AdjustTrackingProvider trackingProvider = (AdjustTrackingProvider) ZenTrackingManager.getInstance().getTrackingProvider("adjust");
            if (trackingProvider != null) {
                trackInfo = trackingProvider.getAttribution();
            }
        } catch (Exception e) {
            ZenLog.print(TAG, "AdjustTrackError:"+e.toString());
        }

        return trackInfo;
    }

    /**
     * Lowercase hex MD5 of the string's bytes in the platform charset, two digits per byte, so
     * 0x0A becomes "0a"; e.g. "abc" gives 900150983cd24fb0d6963f7d28e17f72. Null or empty input
     * returns "".
     */
    public static String md5(String str) {
        if (TextUtils.isEmpty(str))
            return "";

        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte b : messageDigest) {
                String part = Integer.toHexString(0xFF & b);
                if (part.length() == 1) {
                    part = "0" + part;
                }
                hexString.append(part);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Upper-cased MD5 of ANDROID_ID read through mActivity, unlike getAndroidId which uses
     * mContext; a null ANDROID_ID makes md5 return "".
     */
    public static String getDeviceId() {
        String ret = "";
        if (mActivity != null) {
            String androidId = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
            ret = md5(androidId).toUpperCase();
            Log.e(TAG, "getDeviceId return " + ret);
        } else {
            Log.e(TAG, "getDeviceId failed, mActivity is Null ");
        }

        return ret;
    }

    /**
     * Every query parameter is copied into JSON, with missing values stored as "", and "rk"
     * carries the reward key. e.g. ?rk=abc&src=mail gives {"rk":"abc","src":"mail"} and returns
     * true. The params are passed on even without rk, but true is returned only for a non-empty
     * key.
     */
    public static boolean handleOpenURLUri(Uri uri)
    {
        boolean ret = false;
        if (uri != null)
        {
            Set<String> queryParams = uri.getQueryParameterNames();
            JSONObject params = new JSONObject();
            for (String key : queryParams) {
                try {
                    String value = uri.getQueryParameter(key);
                    if (value == null)
                    {
                        value = "";
                    }
                    params.put(key, value);
                } catch (JSONException e)
                {
                    Log.e(TAG, "handleOpenURLUri exception: " + e.getMessage());
                }
            }

            String rewardkey = uri.getQueryParameter("rk");

            Log.d(TAG, "deep link url params: " + params.toString());
            Log.d(TAG, "deep link rk praam: " + rewardkey);

            claimRewardsByRK(rewardkey, params);
            ret = (rewardkey != null && !rewardkey.isEmpty());
        }
        return ret;
    }

    /**
     * Unlike handleOpenURLUri, nothing is claimed unless "rk" exists and is non-empty; a missing
     * key throws, is caught and returns false. The whole payload is passed on as URL parameters.
     */
    public static boolean handleOpenPush(JSONObject params)
    {
        Log.d(TAG, "handleOpenPush " + params.toString());
        boolean ret = false;
        try {
            String value = params.getString("rk");
            if (value.length() == 0)
            {
                return false;
            }
            claimRewardsByRK(value, params);
            ret = true;
        } catch (Exception e)
        {
            if (e.getMessage() != null)
            {
                Log.e(TAG, "handleOpenPush exception: " + e.getMessage());
            }
            ret = false;
        }
        return ret;
    }

    /**
     * Both native calls run in one GL-thread runnable, reward key first and then parameters, each
     * skipped when null or empty.
     */
    public static void claimRewardsByRK(final String valueRK, final JSONObject jsonObject) {
        AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "runOnGLThread Claim Rewards: " + valueRK);
                if (valueRK != null && !valueRK.isEmpty()) {
                    ZenSDK.openAppByRewardKey(valueRK);
                }

                if (jsonObject != null) {
                    ZenSDK.setUrlParameters(jsonObject.toString());
                }
            }
        });
    }

    /**
     * Overload that sends an empty details string.
     */
    public static void callJS(String callback)
    {
        callJS(callback, "");
    }

    /**
     * Overload that serializes the map's entries to JSON text before the native call.
     */
    public static void callJS(String callback, HashMap dict)
    {
        callJS(callback, new JSONObject(dict).toString());
    }

    /**
     * Logs the call through the SafeDK Logger, ignores a null intent, then starts the activity for
     * a result.
     */
    public static void safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(Activity activity, Intent intent, int requestCode){
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if(intent == null) return;
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the wrapper above but for startActivity, with no result expected.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent){
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if(intent == null) return;
        activity.startActivity(intent);
    }
}
