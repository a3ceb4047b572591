/*
 * Runs the one-time setup for ad channels that need special initialization and reports the user's
 * consent state to Adjust. initExtraInfo records each channel name after its first call and skips
 * later calls; only "admob" and "admobMed" do any work there. The "admob" path starts MobileAds
 * directly and marks the channel inited in AdsManager. The "admobMed" path asks the User Messaging
 * Platform for consent info and shows the form if it is required. It then starts MobileAds through
 * a guard that allows one call for the life of the class, and sends Google DMA options to Adjust
 * based on the consent status. testAd and testAdInspector open the AppLovin mediation debugger or
 * the AdMob Ad Inspector, and can register test device ids first.
 */
package com.peltavo.newads;

import android.app.Activity;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.applovin.sdk.AppLovinCmpError;
import com.applovin.sdk.AppLovinCmpService;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnAdInspectorClosedListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nullable;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 *   Wrapper to handle SDKs required some special initialization rules.
 */

public class SpecialSDKWrapper {
    private static String TAG = "newAds SpecialSDKWrapper";
    /**
     * Keys are the channel names already handled by initExtraInfo; only whether a key is present
     * is checked, and the stored boolean is never read.
     */
    private static HashMap<String, Boolean> mInitExtraInfoFlag = new HashMap<>(); // some of sdk may provide extra info when init
    private static boolean isIronSourceNewItem = false;
    /**
     * Set only by initAdmobMedOnce; notifyAdjustConsentStatus and resetConsentInformation read it,
     * so that call must come first.
     */
    private static ConsentInformation consentInformation;
    private static String facebookAppId = null; // App id of facebook
    /**
     * getAndSet lets exactly one caller through, even when two threads race.
     */
    private static final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    public static String getFacebookAppId() { return facebookAppId; }
    public static boolean isInitExtraInfo(String channelName)
    {
        return mInitExtraInfoFlag != null && mInitExtraInfoFlag.containsKey(channelName);
    }
    public static void putInitFlag(String channelName, boolean on)
    {
        if (mInitExtraInfoFlag != null)
            mInitExtraInfoFlag.put(channelName, on);
    }
    public static void initExtraInfo(String channel, String extraInfo, AdsManager.SDK_INIT_TYPE sdkInitType, String appId)
    {
        // A channel stays skipped once flagged, even if its init failed, because initAdMobOnce and
        // initAdmobMedOnce catch their own exceptions before putInitFlag runs.
        if (isInitExtraInfo(channel))
        {
            ZenLog.print(TAG, "AdsManager initExtraInfo already inited " + channel + " with extraInfo:" + extraInfo);
            return;
        }

        Activity activity = ZenSDK.getActivity();
        // Cases are matched by value, so despite where it sits the default branch only logs names
        // not listed; listed names other than admob and admobMed do nothing.
        switch (channel){
            case "fyber":
                break;
            case "criteo":
                break;
            default:
                ZenLog.print(TAG, "AdsManager initExtraInfo "+ channel +" with extraInfo:" + extraInfo);
                break;
            case "facebook":
                break;
            case "applovin":
                break;
            case "admob":
                initAdMobOnce(activity, extraInfo);
                break;
            case "admobMed":
                initAdmobMedOnce(activity, extraInfo);
                break;
            case "ironsource":
                break;
            case "pangolin":
                break;
            case "chartboost":
                break;
        }
        // Every channel that passed the check above is flagged, whether it is listed or not.
        putInitFlag(channel, true);
    }

    public static void initAdMobOnce(Activity activity, String extraInfo)
    {
        try {
            // Returns early when AdsManager already marks "admob" inited, so repeat calls do not
            // initialize again.
            if (AdsManager.isChannelInited("admob")) return;
            // START: initialize AdMob SDK
            MobileAds.initialize(activity, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                    for (String adapterClass : statusMap.keySet()) {
                        AdapterStatus status = statusMap.get(adapterClass);
                        Log.d(TAG, String.format(
                                "Adapter name: %s, Description: %s, Latency: %d",
                                adapterClass, status.getDescription(), status.getLatency()));
                    }
                }
            });
            // Ads start muted, with the app volume at 0.
            MobileAds.setAppMuted(true);
            MobileAds.setAppVolume(0f);
            // END : initialize AdMob SDK
            AdsManager.setChannelInited("admob", true);
            Log.d(TAG, "admob sdk inited");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // show applovin consent flow
    public static void showAppLovinConsentFlow(final Activity activity){
        AppLovinSdk.getInstance(activity).getCmpService().showCmpForExistingUser(activity, new AppLovinCmpService.OnCompletedListener() {
            @Override
            public void onCompleted(AppLovinCmpError error) {
            }
        });
    }

    public static void initAdmobMedOnce(Activity activity, String extraInfo)
    {
        try {
            // Default consent request parameters, with no debug geography or test devices set.
            ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
            consentInformation = UserMessagingPlatform.getConsentInformation(activity);
            // The request runs asynchronously. On success the form is loaded and shown only if UMP
            // says it is required, and then the consent status goes to Adjust; on failure the
            // all-"0" options go to Adjust.
            consentInformation.requestConsentInfoUpdate(
                    activity,
                    params,
                    () ->
                            UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                    activity,
                                    loadAndShowError -> {
                                        // Consent gathering failed.
                                        if (loadAndShowError != null) {
                                            Log.w(TAG, String.format("%s: %s",
                                                    loadAndShowError.getErrorCode(),
                                                    loadAndShowError.getMessage()));
                                            // After a form error, Adjust gets two calls in a row:
                                            // the all-"0" options, then the options based on the
                                            // status.
                                            notifyAdjustConsentStatusError();
                                        }

                                        notifyAdjustConsentStatus();
                                    }
                            ),
                    requestConsentError -> {
                        // Consent gathering failed.
                        Log.w(TAG, String.format("%s: %s",
                                requestConsentError.getErrorCode(),
                                requestConsentError.getMessage()));
                        notifyAdjustConsentStatusError();
                    });

            // MobileAds init and the first Adjust report run right after the request starts,
            // without waiting for its callbacks, so this report uses the status consentInformation
            // holds at that moment.
            initializeMobileAdsSdk(activity);
            notifyAdjustConsentStatus();

        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }

    private static void notifyAdjustConsentStatusError()
    {
        // All three google_dma options are sent as "0".
        AdjustThirdPartySharing thirdPartySharing = new AdjustThirdPartySharing(null);
        thirdPartySharing.addGranularOption("google_dma", "eea", "0");
        thirdPartySharing.addGranularOption("google_dma", "ad_personalization", "0");
        thirdPartySharing.addGranularOption("google_dma", "ad_user_data", "0");
        Adjust.trackThirdPartySharing(thirdPartySharing);
    }

    private static void notifyAdjustConsentStatus()
    {
        AdjustThirdPartySharing thirdPartySharing = new AdjustThirdPartySharing(null);
        // UNKNOWN and NOT_REQUIRED give eea 0 with the other two 1. REQUIRED gives eea 1 and
        // ad_user_data 1, with ad_personalization 1 only when a form is available. OBTAINED gives
        // all three 1.
        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.UNKNOWN)
        {
            thirdPartySharing.addGranularOption("google_dma", "eea", "0");
            thirdPartySharing.addGranularOption("google_dma", "ad_personalization", "1");
            thirdPartySharing.addGranularOption("google_dma", "ad_user_data", "1");
        }
        else if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED)
        {
            if (consentInformation.isConsentFormAvailable())
            {
                thirdPartySharing.addGranularOption("google_dma", "eea", "1");
                thirdPartySharing.addGranularOption("google_dma", "ad_personalization", "1");
                thirdPartySharing.addGranularOption("google_dma", "ad_user_data", "1");
            }
            else
            {
                thirdPartySharing.addGranularOption("google_dma", "eea", "1");
                thirdPartySharing.addGranularOption("google_dma", "ad_personalization", "0");
                thirdPartySharing.addGranularOption("google_dma", "ad_user_data", "1");
            }
        }
        else if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED)
        {
            thirdPartySharing.addGranularOption("google_dma", "eea", "0");
            thirdPartySharing.addGranularOption("google_dma", "ad_personalization", "1");
            thirdPartySharing.addGranularOption("google_dma", "ad_user_data", "1");
        }
        else if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED)
        {
            thirdPartySharing.addGranularOption("google_dma", "eea", "1");
            thirdPartySharing.addGranularOption("google_dma", "ad_personalization", "1");
            thirdPartySharing.addGranularOption("google_dma", "ad_user_data", "1");
        }
        Adjust.trackThirdPartySharing(thirdPartySharing);
    }

    public static void resetConsentInformation()
    {
        // Needs consentInformation from initAdmobMedOnce and clears the stored consent, so the
        // next request starts over.
        consentInformation.reset();
    }

    private static void initializeMobileAdsSdk(Activity activity) {
        // The first call sets the flag and goes on; later calls return at once, even before the
        // first initialization completes.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Unlike the admob path, this channel counts as inited only when the SDK reports
                // that initialization is complete.
                AdsManager.setChannelInited("admobMed", true);
            }
        });
        MobileAds.setAppMuted(true);
        MobileAds.setAppVolume(0f);
    }

    public static void testAd(String thirdParty, Map<String, Object> options)
    {
        // "max" opens the AppLovin mediation debugger and "admobMed" opens the Ad Inspector on the
        // UI thread; any other value does nothing.
        if(thirdParty.equals("max"))
        {
            AppLovinSdk.getInstance(ZenSDK.getActivity()).showMediationDebugger();
        }
        else if(thirdParty.equals("admobMed"))
        {
            Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // A "testDevices" value that is not a List throws ClassCastException,
                        // which the catch below logs.
                        List<String> testDeviceIds = (List<String>) (options.get("testDevices"));
                        // A missing or empty list leaves the current request configuration as it
                        // is.
                        if(testDeviceIds!=null&&testDeviceIds.size()>0) {
                            RequestConfiguration configuration =
                                    new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
                            MobileAds.setRequestConfiguration(configuration);
                        }
                        MobileAds.openAdInspector(ZenSDK.getActivity(), new OnAdInspectorClosedListener() {
                            @Override
                            public void onAdInspectorClosed(@Nullable AdInspectorError adInspectorError) {
                                // The inspector closes without further action; only an error, if
                                // any, is logged.
                                if (adInspectorError != null) {
                                    Log.e(TAG, adInspectorError.getMessage());
                                }
                            }
                        });
                    }
                    catch(Exception e)
                    {
                        Log.e(TAG, e.getMessage());
                    }
                }
            });
        }
    }
    public static void testAdInspector(String thirdParty, Map<String, Object> options)
    {
        // Same as the admobMed branch of testAd, but it runs on the calling thread and passes no
        // closed listener; other names do nothing.
        switch (thirdParty)
        {
            case "admobMed":
                try {
                    List<String> testDeviceIds = (List<String>) (options.get("testDevices"));
                    if(testDeviceIds!=null&&testDeviceIds.size()>0) {
                        RequestConfiguration configuration =
                                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
                        MobileAds.setRequestConfiguration(configuration);
                    }
                    MobileAds.openAdInspector(ZenSDK.getActivity(), null);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
        }
    }
}
