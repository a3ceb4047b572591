package com.peltavo.newads;

import android.content.Context;

import com.peltavo.newads.AdChannelBannerItems.AdChannelBannerItem;
import com.peltavo.newads.AdChannelItems.AdChannelItem;
import com.peltavo.newads.AdChannelRvItems.AdChannelRvItem;
import com.peltavo.tools.JSONUtils;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static bridge between JS calls and per-unit ad items. Each Adapter method posts the plain method
 * to the UI thread, where the ad SDKs and the banner's views must be used.
 * Results go back to JS as JSON through the native callback on the GL thread.
 */
public class AdsManager {
    private static final String CALLBACK_NAME_KEY = "callbackName";
    private static final String UNIT_ID_KEY = "unitId";
    private static final String EXTRA_INFO_KEY = "extraInfo";
    private static String TAG = "newAds AdsManager";

    /**
     * Keyed by unit id. A second init with the same unit id replaces the stored item and calls
     * onDestroy on the old one.
     */
    private static HashMap<String, AdChannelItem> mChannelItemsMap = new HashMap<String, AdChannelItem>(); // associate with unitid
    private static HashMap<String, AdChannelRvItem> mChannelRVItemsMap = new HashMap<String, AdChannelRvItem>(); // associate with unitid
    /**
     * Banner items are not visited by itemsOnPause, itemsOnResume or itemsOnDestroy.
     */
    private static HashMap<String, AdChannelBannerItem> mChannelBannerItemsMap = new HashMap<String, AdChannelBannerItem>();

    /**
     * Written only through setChannelInited; a channel never set reads as not inited.
     */
    private static HashMap<String, Boolean> mChannelInitStatus = new HashMap<String, Boolean>();

    /**
     * Passed to SpecialSDKWrapper.initExtraInfo to say which ad format is being set up.
     */
    public enum SDK_INIT_TYPE {
        INITERSTIAL,
        BANNER,
        REWARD_VIDEO,
    }


    public static boolean canDoCreate(Context context) {
        return true;
    }

    /**
     * Implemented in native code; sendAdCallbackInfoToJS always invokes it on the GL thread.
     */
    private static native void CallbackEntry(String cbMsg);


    public static boolean sendAdCallbackInfoToJS(final String msg) {
        // A null or empty message is dropped here. A true result only means the call was queued,
        // not that JS has handled it.
        if (null == msg || msg.isEmpty()) {
            ZenLog.print(TAG, "sendAdCallbackInfoToJS with null parameter");
            return false;
        }
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                CallbackEntry(msg);
            }
        });
        return true;
    }


    /*
     *  Convenience callbacks, create dicts and send call backs to JS:
     *    unitid and callbackname are almost always needed
     *    extra info holds specialized options and could be null
     */

    public static boolean constructCBMsgAndSendIt(String unitID, String callbackName, String extraInfo) {
        // The result stays empty when unitID or callbackName is null or empty, so the send below
        // returns false and nothing reaches JS.
        String result = "";

        if (null != unitID && !unitID.isEmpty() && null != callbackName && !callbackName.isEmpty()) {
            JSONObject mapInfo = new JSONObject();

            try {
                mapInfo.put(UNIT_ID_KEY, unitID);
                mapInfo.put(CALLBACK_NAME_KEY, callbackName);
                // A null extraInfo removes the key, so JS then sees no extraInfo field at all.
                mapInfo.put(EXTRA_INFO_KEY, extraInfo);
                result = mapInfo.toString();
            } catch (JSONException e) {
                ZenLog.print("TAG", "!!!! EXCEPTION constructCBMsgAndSendIt with exception !!!!" + " unitId: " + unitID + " callbackName: " + callbackName);
                return false;
            }

        }

        // will be processed by the other side
        return sendAdCallbackInfoToJS(result);
    }

    /**
     * Extra entries are flattened into the top level next to unitId and callbackName. For example,
     * extras {"reward":"5"} give {"unitId":"u1","callbackName":"cb","reward":"5"}.
     */
    public static boolean constructCBHashMapAndSendIt(String unitID, String callbackName, Map<String, String> extraMapInfo) {
        String result = "";

        if (null != unitID && !unitID.isEmpty() && null != callbackName && !callbackName.isEmpty()) {
            JSONObject mapInfo = new JSONObject();

            try {
                mapInfo.put(UNIT_ID_KEY, unitID);
                mapInfo.put(CALLBACK_NAME_KEY, callbackName);

                if (null != extraMapInfo) {
                    Set<Map.Entry<String, String>> setEntries = extraMapInfo.entrySet();
                    for (Map.Entry<String, String> entry : setEntries) {
                        // Entries are put after the two fixed keys, so an extra key named "unitId"
                        // or "callbackName" overwrites them.
                        mapInfo.put(entry.getKey(), entry.getValue());
                    }
                }

                result = mapInfo.toString();
            } catch (JSONException e) {
                ZenLog.print("TAG", "!!!! EXCEPTION constructCBMsgAndSendIt with exception !!!!" + " unitId: " + unitID + " callbackName: " + callbackName);
                return false;
            }

        }

        // will be processed by the other side
        return sendAdCallbackInfoToJS(result);
    }

    // Note: set UI layer activity
    public static void initAdChannelRV(final String channelName, final String unitId, String extraInfo, String clientId) {

        ZenLog.print(TAG, "AdsManager.initAdChannelRV() channelName: [" + channelName + "] unitId:[" + unitId + "] extraInfo: [" + extraInfo + "]");

        // Channel-specific setup runs before the item is created, even when the factory then
        // returns null for an unknown channel.
        SpecialSDKWrapper.initExtraInfo(channelName, extraInfo, SDK_INIT_TYPE.REWARD_VIDEO, clientId);

        AdChannelRvItem channelItem = ChannelItemFactory.createChannelRvItem(ZenSDK.getActivity(), channelName, unitId);

        // An unsupported channel leaves the map unchanged and tells JS nothing; a later loadAdRv
        // for this unit then reports 10002.
        if (null == channelItem) {
            return;
        }

        AdChannelRvItem oldItem = mChannelRVItemsMap.put(unitId, channelItem);
        if (null != oldItem) {
            oldItem.onDestroy();
        }
    }

    // Make sure all the RV operations on mainthread
    public static void initAdRvAdapter(final String channelName, final String unitId, final String extraInfo, final String clientId) {
        // The map is filled later on the UI thread, not before this method returns.
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                initAdChannelRV(channelName, unitId, extraInfo, clientId);
            }
        });
    }

    // error codes: 10002 no item for the unit id, 10003 exception while calling the item
    public static void loadAdRv(String unitId) {
        int errCode = 0;

        // The do/while(false) lets each check break out to the single error report below.
        do {
            if (null == mChannelRVItemsMap) {
                errCode = 10002;
                break;
            }

            AdChannelRvItem channelItem = mChannelRVItemsMap.get(unitId);
            if (null == channelItem) {
                errCode = 10002;
                break;
            }

            try {
                channelItem.cacheAdInterface();
            } catch (Exception e) {
                errCode = 10003;
                ZenLog.print(TAG, String.format("loadAdRv failed:%s reason:%d", unitId, 10002));
                break;
            }
        } while (false);

        // push load failed error to JS
        if (0 != errCode) {
            // A failure reaches JS as, e.g.,
            // {"unitId":"u1","callbackName":"adRvLoadFailed","extraInfo":"10002"}, with the code
            // as a string. A successful load sends nothing from here.
            constructCBMsgAndSendIt(unitId, "adRvLoadFailed", "" + errCode);
        }
    }

    public static void loadAdRvAdapter(final String unitId) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAdRv(unitId);
            }
        });
    }

    /**
     * Matches on each item's own getUnitId rather than the map key, and returns the first match or
     * null.
     */
    public static AdChannelRvItem getChannelRVItemByUnitId(String unitId) {
        Set<Map.Entry<String, AdChannelRvItem>> itemEntrys = mChannelRVItemsMap.entrySet();
        for (Map.Entry<String, AdChannelRvItem> entry : itemEntrys) {
            AdChannelRvItem item = entry.getValue();
            if (null != item && null != item.getUnitId() && item.getUnitId().equals(unitId)) {
                return item;
            }
        }

        return null;
    }

    public static void showAdRv(String unitId) {
        int errCode = 0;

        do {
            if (null == mChannelRVItemsMap) {
                errCode = 10002;
                break;
            }

            AdChannelRvItem channelItem = mChannelRVItemsMap.get(unitId);
            if (null == channelItem) {
                errCode = 10002;
                break;
            }

            try {
                channelItem.showAdInterface();
            } catch (Exception e) {
                errCode = 10003;
                ZenLog.print(TAG, String.format("showAdRv failed:%s reason:%d", unitId, 10002));
                break;
            }
        } while (false);

        if (0 != errCode) {
            // Uses the same error codes as loadAdRv, under the callback name adRvShowFailed.
            constructCBMsgAndSendIt(unitId, "adRvShowFailed", "" + errCode);
        }
    }

    // Make sure all the RV operations on mainthread
    public static void showAdRvAdapter(final String unitId) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAdRv(unitId);
            }
        });
    }

    // Note: set UI layer activity
    public static void initAdChannelAdapter(final String channelName, final String unitId, final String extraInfo, final String clientId) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                initAdChannel(channelName, unitId, extraInfo, clientId);
            }
        });
    }

    public static void initAdChannel(final String channelName, final String unitId, String extraInfo, String clientId) {
        ZenLog.print(TAG, "AdsManager.initAdChannel() channelName: [" + channelName + "] unitId:[" + unitId + "] extraInfo: [" + extraInfo + "]");

        // Same flow as initAdChannelRV, but with the interstitial init type and map.
        SpecialSDKWrapper.initExtraInfo(channelName, extraInfo, SDK_INIT_TYPE.INITERSTIAL, clientId);

        // Note: set UI layer activity
        AdChannelItem channelItem = ChannelItemFactory.createChannelItem(ZenSDK.getActivity(), channelName, unitId);

        // An unsupported channel is skipped silently; loadAd and showAd for this unit then report
        // 10002.
        if (null == channelItem) {
            return;
        }

        AdChannelItem oldItem = mChannelItemsMap.put(unitId, channelItem);
        if (null != oldItem) {
            oldItem.onDestroy();
        }

    }

    public static void loadAdAdapter(final String unitId) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd(unitId);
            }
        });
    }

    public static void loadAd(String unitId) {
        int errCode = 0;
        do {
            if (null == mChannelItemsMap) {
                errCode = 10002;
                break;
            }

            AdChannelItem channelItem = mChannelItemsMap.get(unitId);
            if (null == channelItem) {
                errCode = 10002;
                break;
            }

            try {
                channelItem.cacheAdInterface();
            } catch (Exception e) {
                errCode = 10003;
                ZenLog.print(TAG, String.format("loadAd failed:%s reason:%d", unitId, 10002));
                break;
            }
        } while (false);

        // push load failed error to JS
        if (0 != errCode) {
            // JS receives the code in extraInfo under the callback name adLoadFailed, as in
            // loadAdRv.
            constructCBMsgAndSendIt(unitId, "adLoadFailed", "" + errCode);
        }
    }

    /**
     * Returns the first ready item in HashMap iteration order, which is unspecified, so with
     * several ready units the pick is arbitrary.
     */
    private static AdChannelItem getIsReadyChannelItem() {
        Set<Map.Entry<String, AdChannelItem>> itemEntrys = mChannelItemsMap.entrySet();
        for (Map.Entry<String, AdChannelItem> entry : itemEntrys) {
            AdChannelItem item = entry.getValue();
            if (null != item && item.isReady()) {
                return item;
            }
        }

        return null;
    }

     /**
      * Linear scan on the item's getUnitId; returns null when no item matches.
      */
     public static AdChannelItem getChannelItemByUnitId(String unitId) {
        Set<Map.Entry<String, AdChannelItem>> itemEntrys = mChannelItemsMap.entrySet();
        for (Map.Entry<String, AdChannelItem> entry : itemEntrys) {
            AdChannelItem item = entry.getValue();
            if (null != item && null != item.getUnitId() && item.getUnitId().equals(unitId)) {
                return item;
            }
        }

        return null;
    }

    // Make sure all the operations on mainthread
    public static void showAdAdapter(final String unitId) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAd(unitId);
            }
        });
    }

    public static void showAd(String unitId) {
        int errCode = 0;

        do {
            if (null == mChannelItemsMap) {
                errCode = 10002;
                break;
            }

            AdChannelItem channelItem = mChannelItemsMap.get(unitId);

            if (null == channelItem) {
                errCode = 10002;
                break;
            }

            try {
                channelItem.showAdInterface();
            } catch (Exception e) {
                errCode = 10003;
                ZenLog.print(TAG, String.format("showAd failed:%s reason:%d", unitId, 10002));
                break;
            }
        } while (false);

        if (0 != errCode) {
            // Failure is reported under adShowFailed, with the code as a string in extraInfo.
            constructCBMsgAndSendIt(unitId, "adShowFailed", "" + errCode);
        }
    }

    //==========================================================
    //  banner
    //==========================================================
    // Note: set UI layer activity
    public static void initAdBannerAdpter(final String channelName, final String unitId, final String extraInfo, final String clientId) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                initAdChannelBanner(channelName, unitId, extraInfo, clientId);
            }
        });
    }

    public static void initAdChannelBanner(final String channelName, final String unitId, String extraInfo, String clientId) {
        ZenLog.print(TAG, "AdsManager.initAdChannelBanner() channelName: [" + channelName + "] unitId:[" + unitId + "] extraInfo: [" + extraInfo + "]");

        // Same flow as initAdChannel, but with the banner init type and map.
        SpecialSDKWrapper.initExtraInfo(channelName, extraInfo, SDK_INIT_TYPE.BANNER, clientId);

        // Note: set UI layer activity
        AdChannelBannerItem channelItem = ChannelItemFactory.createChannelBannerItem(ZenSDK.getActivity(), channelName, unitId);

        if (null == channelItem) {
            return;
        }

        mChannelBannerItemsMap.put(unitId, channelItem);
    }

    public static void loadAdBannerAdpter(final String unitId) {

        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAdBanner(unitId);
            }
        });

    }

    public static void loadAdBanner(String unitId) {
        // Banner calls never report to JS: an empty or unknown unit id just does nothing.
        if (null != unitId && !unitId.isEmpty()) {
            if (null != mChannelBannerItemsMap && mChannelBannerItemsMap.containsKey(unitId)) {
                AdChannelBannerItem adBanner = mChannelBannerItemsMap.get(unitId);
                if (null != adBanner) {
                    adBanner.cacheAdBannerInterface();
                }
            }
        }
    }

    public static void showAdBannerAdpter(final String unitId) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAdBanner(unitId);
            }
        });
    }

    public static void showAdBanner(String unitId) {
        if (null == mChannelBannerItemsMap) {
            return;
        }

        // An unknown unit id is ignored without any callback.
        if (!mChannelBannerItemsMap.isEmpty()) {
            if (mChannelBannerItemsMap.containsKey(unitId)) {
                AdChannelBannerItem adBanner = mChannelBannerItemsMap.get(unitId);
                if (null != adBanner) {
                    adBanner.showAdBannerInterface();
                }
            }
        }
    }

    public static void hideBannerAdpter(final String unitId) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideAdBanner(unitId);
            }
        });
    }

    public static void hideAdBanner(String unitId) {
        if (null == mChannelBannerItemsMap) {
            return;
        }

        // An unknown unit id is ignored without any callback.
        if (!mChannelBannerItemsMap.isEmpty()) {
            if (mChannelBannerItemsMap.containsKey(unitId)) {
                AdChannelBannerItem adBanner = mChannelBannerItemsMap.get(unitId);
                if (null != adBanner) {
                    adBanner.hideAdBannerInterface();
                }
            }
        }

    }

    /**
     * Visits interstitial items first, then rewarded items. Entries stay in the maps after
     * onDestroy.
     */
    public static void itemsOnDestroy() {
        Set<Map.Entry<String, AdChannelItem>> itemEntrys = mChannelItemsMap.entrySet();
        for (Map.Entry<String, AdChannelItem> entry : itemEntrys) {
            AdChannelItem item = entry.getValue();
            if (null != item) {
                item.onDestroy();
            }
        }

        Set<Map.Entry<String, AdChannelRvItem>> itemRVEntrys = mChannelRVItemsMap.entrySet();
        for (Map.Entry<String, AdChannelRvItem> entry : itemRVEntrys) {
            AdChannelRvItem item = entry.getValue();
            if (null != item) {
                item.onDestroy();
            }
        }
    }

    public static void itemsOnResume() {
        Set<Map.Entry<String, AdChannelItem>> itemEntrys = mChannelItemsMap.entrySet();
        for (Map.Entry<String, AdChannelItem> entry : itemEntrys) {
            AdChannelItem item = entry.getValue();
            if (null != item) {
                item.onResume();
            }
        }

        Set<Map.Entry<String, AdChannelRvItem>> itemRVEntrys = mChannelRVItemsMap.entrySet();
        for (Map.Entry<String, AdChannelRvItem> entry : itemRVEntrys) {
            AdChannelRvItem item = entry.getValue();
            if (null != item) {
                item.onResume();
            }
        }
    }

    public static void itemsOnPause() {
        Set<Map.Entry<String, AdChannelItem>> itemEntrys = mChannelItemsMap.entrySet();
        for (Map.Entry<String, AdChannelItem> entry : itemEntrys) {
            AdChannelItem item = entry.getValue();
            if (null != item) {
                item.onPause();
            }
        }

        Set<Map.Entry<String, AdChannelRvItem>> itemRVEntrys = mChannelRVItemsMap.entrySet();
        for (Map.Entry<String, AdChannelRvItem> entry : itemRVEntrys) {
            AdChannelRvItem item = entry.getValue();
            if (null != item) {
                item.onPause();
            }
        }
    }

    public static void onDestory() {
        // One item throwing stops the rest of the pass; the exception is only printed.
        try {
            itemsOnDestroy();
            ZenSDK.getActivity().isFinishing();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onBackPressed() {
    }

    public static void onPause() {
        try {
            // One item throwing skips onPause for the remaining items.
            itemsOnPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onResume() {
        try {
            // One item throwing skips onResume for the remaining items.
            itemsOnResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onStart() {
    }

    public static boolean isChannelInited(final String channelName) {
        // Stored values come from a primitive boolean, so the unboxing here never meets null.
        if (mChannelInitStatus.containsKey(channelName)) {
            return mChannelInitStatus.get(channelName);
        }

        return false;
    }

    public static void setChannelInited(String channelName, boolean inited) {
        mChannelInitStatus.put(channelName, inited);
    }

    public static void resetAdStateAdapter() {
    }

    public static void resetAdRVStateAdapter() {
    }

    public static void resetAdRVStateByUnitIdAdapter(final String unitID) {
    }

    public static void resetAdRVStateByUnitId(String unitID) {
    }

    public static void testAd(String channelName, String strData) {
        SpecialSDKWrapper.testAd(channelName, JSONUtils.stringToMap(strData));
    }

    public static void testAdInspector(String channelName, String strData) {
        SpecialSDKWrapper.testAdInspector(channelName,JSONUtils.stringToMap(strData));
    }

    public static void showAppLovinConsentFlow(String unitID) {
        // The consent flow runs on the UI thread with the current ZenSDK activity.
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                SpecialSDKWrapper.showAppLovinConsentFlow(ZenSDK.getActivity());
            }
        });
    }

    public static void resetConsentInformation() {
        // Runs on the UI thread, like the consent flow above.
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                SpecialSDKWrapper.resetConsentInformation();
            }
        });
    }

}
