/*
 * Forwards the app's tracking calls to the Adjust SDK. onCreate reads the app token, environment
 * and Facebook app id from manifest meta-data, initializes the SDK only when a token exists, and
 * then asks for the device id and attribution. Each event method looks up an Adjust event token by
 * a fixed or derived name in the map passed to the constructor, attaches callback parameters and
 * sends the event, logging and skipping it when no token is mapped. The device id and attribution
 * arrive through SDK callbacks and are cached in static fields that the getters return.
 */
package com.brilano.tracking;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.OnAdidReadListener;
import com.adjust.sdk.OnAttributionReadListener;
import com.adjust.sdk.OnDeferredDeeplinkResponseListener;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AdjustTrackingProvider extends ZenTrackingProviderBase {


	Activity mActivity;
	Map<String, String> mEventTokens;
	String mSecretKey;
	/**
	 * A value of 1 forces the sandbox environment in onCreate; any other value keeps the
	 * manifest's GameEnvironment.
	 */
	int mWhiteFlag;


	private static String kProviderName = "adjust";

	public AdjustTrackingProvider(Activity activity, Map<String, String> eventTokens, int isWhitelist) {
		mSecretKey = null;
		mEventTokens = null;
		mWhiteFlag = 0;
		mActivity = activity;

		// A null map is replaced by an empty one, so lookups return null instead of throwing.
		if (eventTokens == null) {
			mEventTokens = new HashMap<>();
		} else {
			mEventTokens = eventTokens;
		}
		mWhiteFlag = isWhitelist;
	}

	private String GetEventToken(String eventName) {
		String retToken = null;

		if (mEventTokens != null) {
			retToken = mEventTokens.get(eventName);
		}

		return retToken;
	}

	/**
	 * Returns null when the package is not found or the application has no meta-data bundle, since
	 * the resulting NullPointerException is caught.
	 */
	private String getManifestMetaDataString(Activity activity, String name)
	{
		try
		{
			ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			return applicationInfo.metaData.getString(name);

		}
		catch (PackageManager.NameNotFoundException e )
		{
			Log.e("zentracking", "Failed to load meta-data, NameNotFound: " + e.getMessage());
		}
		catch (NullPointerException e)
		{
			Log.e("zentracking", "Failed to load meta-data, NullPointer: " + e.getMessage());
		}
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AdjustConfig config = null;
		String appToken = getManifestMetaDataString(mActivity, "AdjustAppToken");
		// Without an AdjustAppToken entry no config is built, so the SDK is never initialized and
		// the event methods only send through an uninitialized SDK.
		if (appToken != null) {
			String environment = getManifestMetaDataString(mActivity, "GameEnvironment");
			if (mWhiteFlag == 1) {
				environment = AdjustConfig.ENVIRONMENT_SANDBOX;
			}
			config = new AdjustConfig(mActivity, appToken, environment);
			// The Facebook app id may be null if that meta-data entry is absent.
			config.setFbAppId(getManifestMetaDataString(mActivity, "com.facebook.sdk.ApplicationId"));
		}

		if (config != null) {
			config.setOnDeferredDeeplinkResponseListener(new OnDeferredDeeplinkResponseListener() {
				@Override
				public boolean launchReceivedDeeplink(Uri uri) {
					Log.d("zentracking","run adjust deferred deeplink");
					// Deferred deep links are handed to ZenSDK.handleOpenURLUri.
					ZenSDK.handleOpenURLUri(uri);
					return true;
				}
			});
			Adjust.initSdk(config);
			requestAdid();
			requestAttribution();
			ZenLog.print("zentracking", "Adjust created");
		}
	}

	/**
	 * Static, so it is shared by all instances; it stays empty until an id callback has run.
	 */
	private static String m_adjust_adid = "";
	public void requestAdid()
	{
		Adjust.getAdid(new OnAdidReadListener() {
			@Override
			public void onAdidRead(String adid) {
				m_adjust_adid = adid;
			}
		});
	}
	/**
	 * Starts a new request but returns the value stored by an earlier callback, not the result of
	 * this request.
	 */
	public String getAdid() {
		requestAdid();
		return m_adjust_adid;
	}

	private static String adjust_attribution_str = "";
	public void requestAttribution() {

		Adjust.getAttribution(new OnAttributionReadListener() {
			@Override
			public void onAttributionRead(AdjustAttribution adjustAttribution) {
				try {
					// The attribution map is serialized to a JSON string; any failure is logged
					// and leaves the previous string in place.
					Map<String,String> attributionMap = adjustAttribution.toMap();
					JSONObject  attributionObj = new JSONObject(attributionMap);
					adjust_attribution_str = attributionObj.toString();
				} catch (Exception e) {
					ZenLog.print("zentracking", "requestAttributionError:" + e.toString());
				}
			}
		});

	}

	public String getAttribution() {
		requestAttribution();
		return adjust_attribution_str;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void setExistingUser(boolean existingUser) {

	}

	@Override
	public void onEventSocialLogin(String socialUserId, String udid) {
		try {
			String eventToken = GetEventToken("social_login");
			if (eventToken == null) {
				ZenLog.print("zentracking", "Failed to get event token for social_login");
				return;
			}
			// Each tracked event goes through the same steps: a mapped token, callback parameters,
			// then trackEvent, all inside a try block that logs exceptions.
			AdjustEvent eventObj = new AdjustEvent(eventToken);
			eventObj.addCallbackParameter("social_user_id", socialUserId);
			eventObj.addCallbackParameter("udid", udid);

			Adjust.trackEvent(eventObj);
		} catch (Exception e) {
			ZenLog.print("zentracking", e.getMessage());
		}

	}

	@Override
	public void onEventPurchase(String productId, String transactionId,
								float price, String currency, String socialUserId, String udid) {

		try {
			String eventToken = GetEventToken("Purchased");
			if (eventToken == null) {
				ZenLog.print("zentracking", "Failed to get event token for Purchased");
				return;
			}
			AdjustEvent eventObj = new AdjustEvent(eventToken);
			eventObj.addCallbackParameter("social_user_id", socialUserId);
			eventObj.addCallbackParameter("udid", udid);

			eventObj.addCallbackParameter("transaction_id", transactionId);
			eventObj.addCallbackParameter("product_id", productId);
			eventObj.addCallbackParameter("currency_code", currency);
			// The revenue amount is always tagged "USD"; the currency argument travels only as the
			// currency_code callback parameter.
			eventObj.setRevenue(price, "USD");

			Adjust.trackEvent(eventObj);
		} catch (Exception e) {
			ZenLog.print("zentracking", e.getMessage());
		}
	}

	@Override
	public void onEventLevelRecord(String stageLevelId, String socialUserId,
								   String udid) {

		try {
			// The token key is derived from the level id, e.g. stageLevelId "3" looks up
			// "level3_achieved".
			String eventName = "level" + stageLevelId + "_achieved";
			String eventToken = GetEventToken(eventName);
			if (eventToken == null) {
				ZenLog.print("zentracking", "Failed to get event token for event: " + eventName);
				return;
			}
			AdjustEvent eventObj = new AdjustEvent(eventToken);
			eventObj.addCallbackParameter("social_user_id", socialUserId);
			eventObj.addCallbackParameter("udid", udid);
			eventObj.addCallbackParameter("level_id", stageLevelId);

			Adjust.trackEvent(eventObj);
		} catch (Exception e) {
			ZenLog.print("zentracking", e.getMessage());
		}
	}

	@Override
	public void onEventCommon(String eventName, HashMap<String, String> params) {
		try {
			String eventToken = GetEventToken(eventName);
			if (eventToken == null) {
				ZenLog.print("zentracking", "Failed to get event token for common event");
				return;
			}
			ZenLog.print("zentracking", "Send event token successful: "+eventName);
			AdjustEvent eventObj = new AdjustEvent(eventToken);
			// Every entry of params becomes a callback parameter; a null params map throws inside
			// the try block and is only logged.
			Iterator<String> it = params.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				String value = params.get(key);
				eventObj.addCallbackParameter(key, value);
			}

			Adjust.trackEvent(eventObj);
		} catch (Exception e) {
			ZenLog.print("zentracking", e.getMessage());
		}
	}

	@Override
	public void onEventCommonNew(String providerName, String eventName, String data) {
		// Only calls addressed to "adjust" are handled; providerName must not be null, since
		// equals is called on it outside the try block.
		if (!providerName.equals(kProviderName))
			return;
		try {
			String eventToken = GetEventToken(eventName);
			// When no token is mapped, the event name itself is used as the Adjust token.
			String eventNameOrToken = eventToken == null ? eventName : eventToken;
			AdjustEvent eventObj = new AdjustEvent(eventNameOrToken);
			ZenLog.print("zentracking", String.format("adjust begin log event, eventName is %s, data is %s", eventName, data));
			// data must be a JSON object; every value is converted with getString, and a parse
			// failure prints the stack trace without sending.
			JSONObject jsObj = new JSONObject(data);
			Iterator<String> it = jsObj.keys();
			while (it.hasNext()) {
				String key = it.next();
				String value = jsObj.getString(key);
				eventObj.addCallbackParameter(key, value);
			}
			ZenLog.print("zentracking", String.format("adjust end log event, eventName is %s", eventName));
			Adjust.trackEvent(eventObj);
			ZenLog.print("zentracking", String.format("adjust log event sent, eventName is %s", eventName));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getName() {
		return kProviderName;
	}

	@Override
	public void setProperty(String key, String value) {
		try {
			// Adds a global callback parameter that the SDK attaches to later events.
			Adjust.addGlobalCallbackParameter(key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
