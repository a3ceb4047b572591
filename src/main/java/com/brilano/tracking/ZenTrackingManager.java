/*
 * Keeps one lazily created manager that holds the registered tracking providers and fans each
 * lifecycle and event call out to all of them in registration order. Providers are added with
 * RegisterTrackingProvider and looked up by getName. onDestroy forwards the call and then drops
 * the singleton, so the next getInstance creates an empty manager and providers must be registered
 * again. setProperty is the only fan-out that is filtered by provider name; the event methods
 * leave that filtering to each provider.
 */
package com.brilano.tracking;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class ZenTrackingManager {
	
	private List<ITrackingProvider> mTrackingInstances;
	
	private ZenTrackingManager() {
		mTrackingInstances = new ArrayList<ITrackingProvider>();
	}
	
	/**
	 * Creates the manager on first use and again after onDestroy has cleared it.
	 */
	public static ZenTrackingManager getInstance(){
		if(mInstance==null){  
			mInstance = new ZenTrackingManager();
		}  
        return mInstance;  
    }
	
	public void RegisterTrackingProvider(ITrackingProvider handler) {
		// Duplicates are allowed, and each copy receives every forwarded call.
		mTrackingInstances.add(handler);
	}
	
	/**
	 * Returns the first provider whose name matches, skipping null entries, or null when none
	 * matches.
	 */
	public ITrackingProvider getTrackingProvider(String name) {
		ITrackingProvider result = null;
		for (int i = 0; i < mTrackingInstances.size(); i++) {
			ITrackingProvider handler = mTrackingInstances.get(i);
			if(handler != null && Objects.equals(handler.getName(), name)) {
				result = handler;
				break;
			}
		}
		return result;
	}
	
	public void onCreate(Bundle savedInstanceState) {
		for (int i = 0; i < mTrackingInstances.size(); i++) {
			mTrackingInstances.get(i).onCreate(savedInstanceState);
		}
	}
	
	public void onDestroy() {
		for (int i = 0; i < mTrackingInstances.size(); i++) {
			mTrackingInstances.get(i).onDestroy();
		}
		// Clearing the singleton makes this manager and its provider list unreachable through
		// getInstance.
		mInstance = null;
	}
	
	public void onPause() {
		for (int i = 0; i < mTrackingInstances.size(); i++) {
			mTrackingInstances.get(i).onPause();
		}
	}
	
	public void onResume() {
		for (int i = 0; i < mTrackingInstances.size(); i++) {
			mTrackingInstances.get(i).onResume();
		}
	}
	
	public void setExistingUser(boolean existingUser) {
		for (int i = 0; i < mTrackingInstances.size(); i++) {
			mTrackingInstances.get(i).setExistingUser(existingUser);
		}
	}

	public void onEventSocialLogin(String socialUserId, String udid) {
		for (int i = 0; i < mTrackingInstances.size(); i++) {
			mTrackingInstances.get(i).onEventSocialLogin(socialUserId, udid);
		}
	}

	public void onEventPurchase(String productId, String transactionId,
			float price, String currency, String socialUserId, String udid) {
		for (int i = 0; i < mTrackingInstances.size(); i++) {
			mTrackingInstances.get(i).onEventPurchase(productId, transactionId, price, currency, socialUserId, udid);
		}
	}

	public void onEventLevelRecord(String stageLevelId, String socialUserId,
			String udid) {
		for (int i = 0; i < mTrackingInstances.size(); i++) {
			mTrackingInstances.get(i).onEventLevelRecord(stageLevelId, socialUserId, udid);
		}
	}

	public void onEventCommon(String eventName, HashMap<String, String> params) {
		for (int i = 0; i < mTrackingInstances.size(); i++) {
			mTrackingInstances.get(i).onEventCommon(eventName, params);
		}
	}

	/**
	 * Passed to every provider; each one checks providerName itself and ignores calls not meant
	 * for it.
	 */
	public void onEventCommonNew(String providerName, String eventName, String data) {
		for (int i = 0; i < mTrackingInstances.size(); i++) {
			mTrackingInstances.get(i).onEventCommonNew(providerName, eventName, data);
		}
	}

	public void onStart() {
		for (int i = 0; i < mTrackingInstances.size(); i++) {
			mTrackingInstances.get(i).onStart();
		}
	}
	
	public void onStop() {
		for (int i = 0; i < mTrackingInstances.size(); i++) {
			mTrackingInstances.get(i).onStop();
		}
	}

	public void setProperty(String providerName, String key, String value) {
		for (int i = 0; i < mTrackingInstances.size(); i++) {
			ITrackingProvider handler = mTrackingInstances.get(i);
			// Unlike getTrackingProvider, this calls getName on each entry directly, so every
			// registered entry must be non-null.
			if(handler.getName().equals(providerName)){
				handler.setProperty(key, value);
			}
		}
	}

	private static ZenTrackingManager mInstance;
}
