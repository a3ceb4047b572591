/*
 * A single instance, created on the first getInstance call, collects adapters through
 * RegisterSocialManager and relays each lifecycle call to every adapter in list order. Calls are
 * not replayed, so an adapter registered after onCreate has passed never receives that onCreate.
 * The game listener given to setGameListener is only stored.
 */
package com.brilano.social;

import android.content.Intent;
import android.os.Bundle;

import com.brilano.zensdk.ZenGameListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide fan-out of the activity lifecycle to the registered social adapters, in registration
 * order.
 */
public class ZenSocialManager {

    private static ZenSocialManager mInstance;

    /**
     * Duplicates are kept: an adapter registered twice receives every call twice.
     */
    private final List<ZenSocialSDKAdapter> mAdapters = new ArrayList<ZenSocialSDKAdapter>();
    private ZenGameListener mGameListener;

    private ZenSocialManager() {
    }

    public static ZenSocialManager getInstance() {
        if (mInstance == null) {
            mInstance = new ZenSocialManager();
        }
        return mInstance;
    }

    public void setGameListener(ZenGameListener listener) {
        mGameListener = listener;
    }

    public void RegisterSocialManager(ZenSocialSDKAdapter adapter) {
        mAdapters.add(adapter);
    }

    public void onCreate(Bundle savedInstanceState) {
        for (ZenSocialSDKAdapter adapter : mAdapters) {
            adapter.onCreate(savedInstanceState);
        }
    }

    public void onStart() {
        for (ZenSocialSDKAdapter adapter : mAdapters) {
            adapter.onStart();
        }
    }

    public void onResume() {
        for (ZenSocialSDKAdapter adapter : mAdapters) {
            adapter.onResume();
        }
    }

    public void onPause() {
        for (ZenSocialSDKAdapter adapter : mAdapters) {
            adapter.onPause();
        }
    }

    public void onStop() {
        for (ZenSocialSDKAdapter adapter : mAdapters) {
            adapter.onStop();
        }
    }

    /**
     * The adapters stay in the list after onDestroy; nothing here removes them.
     */
    public void onDestroy() {
        for (ZenSocialSDKAdapter adapter : mAdapters) {
            adapter.onDestroy();
        }
    }

    /**
     * Each adapter gets every result, whatever the request code, and must filter for its own
     * codes.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ZenSocialSDKAdapter adapter : mAdapters) {
            adapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        for (ZenSocialSDKAdapter adapter : mAdapters) {
            adapter.onNewIntent(intent);
        }
    }
}
