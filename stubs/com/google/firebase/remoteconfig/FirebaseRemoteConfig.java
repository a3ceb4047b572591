// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig): the "server" values are
// the entries of the JSON object file that the system property remoteconfig.server names (no property: the fetch
// succeeds with no values). fetch keeps them as the fetched set, activate makes that set the active one, and getAll
// gives the defaults overlaid by the active values. Values live in memory, one set per application.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    private static final String SERVER_PROPERTY = "remoteconfig.server";
    private static FirebaseRemoteConfig instance;

    private final Context app;
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;

    private FirebaseRemoteConfig(Context app) {
        this.app = app;
    }

    /** One instance per application (process), as the real SDK keeps one per FirebaseApp. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        Context current = appContext();
        if (instance == null || instance.app != current) {
            instance = new FirebaseRemoteConfig(current);
        }
        return instance;
    }

    /** The process's Application, which the real SDK captures at start through its init provider. */
    private static Context appContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process", e);
        }
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        Log.i(TAG, "setConfigSettingsAsync(minimumFetchIntervalInSeconds=" + settings.minimumFetchIntervalInSeconds + ")");
        return Task.forResult(null);
    }

    public Task<Object> ensureInitialized() {
        Log.i(TAG, "ensureInitialized()");
        return Task.forResult(null);
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaultsMap) {
        Log.i(TAG, "setDefaultsAsync(" + defaultsMap + ")");
        defaults.clear();
        for (Map.Entry<String, Object> entry : defaultsMap.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return Task.forResult(null);
    }

    public synchronized Task<Void> fetch() {
        Log.i(TAG, "fetch()");
        try {
            fetched = readServerValues();
        } catch (Exception e) {
            Log.w(TAG, "fetch() failed: " + e);
            return Task.forException(e);
        }
        return Task.forResult(null);
    }

    /** Completes with true when a fetched set became active, false when there was nothing new to activate. */
    public synchronized Task<Boolean> activate() {
        boolean activated = fetched != null;
        if (activated) {
            active.clear();
            active.putAll(fetched);
            fetched = null;
        }
        Log.i(TAG, "activate() -> " + activated);
        return Task.forResult(activated);
    }

    public synchronized Task<Boolean> fetchAndActivate() {
        Log.i(TAG, "fetchAndActivate()");
        try {
            fetched = readServerValues();
        } catch (Exception e) {
            Log.w(TAG, "fetchAndActivate() failed: " + e);
            return Task.forException(e);
        }
        return activate();
    }

    private static Map<String, String> readServerValues() throws Exception {
        String path = System.getProperty(SERVER_PROPERTY);
        Map<String, String> values = new HashMap<>();
        if (path != null) {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                values.put(key, String.valueOf(json.get(key)));
            }
        }
        Log.i(TAG, "server values from " + (path == null ? "no server file" : path) + ": " + values);
        return values;
    }

    public synchronized Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (Map.Entry<String, String> entry : defaults.entrySet()) {
            all.put(entry.getKey(), new FirebaseRemoteConfigValue(entry.getValue()));
        }
        for (Map.Entry<String, String> entry : active.entrySet()) {
            all.put(entry.getKey(), new FirebaseRemoteConfigValue(entry.getValue()));
        }
        Log.i(TAG, "getAll() -> " + all.keySet());
        return all;
    }
}
