/*
 * Bridges string-based calls from the SDK's script side to Firebase Remote Config. Each public
 * method does its work inside a Runnable posted through ZenSDK.AsyncRunOnSDKThread and returns at
 * once, so errors never reach the caller; they are swallowed or only logged. init sets the minimum
 * fetch interval from a JSON string, setDefault loads default values from JSON, and the fetch and
 * activate methods move values from the server into the active set. getAll sends the active values
 * back through ZenSDK.callJS, tagged with the caller's handle; call order is left to the caller,
 * and the Firebase singleton is the only shared state besides the inited flag.
 */
package com.peltavo.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.brilano.zensdk.ZenSDK;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class RemoteConfigManager {
    private static final String TAG = "RemoteConfigManager";
    /**
     * Guards init so that only the first call configures settings; it is checked and set on the
     * calling thread, not on the SDK thread.
     */
    private static boolean inited = false;

    public static void init(final String jsonMap) {
        if (inited) {
            return;
        }

        // Set before the work is posted, so later calls return early even if this call's JSON is
        // bad or its settings fail to apply; nothing in this class resets it.
        inited = true;
        ZenSDK.AsyncRunOnSDKThread(new Runnable() {
            @Override
            public void run() {
                // Stays null if jsonMap is not valid JSON, in which case the builder keeps the
                // library's default interval.
                JSONObject map = null;
                try {
                    map = new JSONObject(jsonMap);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
                if (map != null) {
                    try {
                        // getInt throws when the key is missing or not numeric; the empty catch
                        // then leaves the interval unset. For example, {"fetchInterval":3600}
                        // gives 3600 seconds.
                        int fetchInterval = map.getInt("fetchInterval");
                        builder.setMinimumFetchIntervalInSeconds(fetchInterval);
                    } catch (Exception e) {

                    }
                }


                // Sandbox mode overrides the configured interval with a short one
                if (ZenSDK.isInSandBoxMode()) {
                    // Runs after the JSON value is applied, so it wins: {"fetchInterval":3600} in
                    // sandbox mode still ends up as 5 seconds.
                    builder.setMinimumFetchIntervalInSeconds(5);
                }

                try {
                    FirebaseRemoteConfigSettings configSettings = builder.build();
                    FirebaseRemoteConfig remote = FirebaseRemoteConfig.getInstance();
                    // The returned Task is not observed, so a failure to apply the settings goes
                    // unreported.
                    remote.setConfigSettingsAsync(configSettings);
                } catch (Exception e) {

                }
            }
        });


    }

    public static void ensureInitialized() {

        ZenSDK.AsyncRunOnSDKThread(new Runnable() {
            @Override
            public void run() {
                try {
                    FirebaseRemoteConfig remote = FirebaseRemoteConfig.getInstance();
                    // The Task from ensureInitialized is ignored; this only starts loading the
                    // stored config.
                    remote.ensureInitialized();
                } catch (Exception e) {

                }
            }
        });
    }

    public static void setDefault(final String defaultMap) {
        ZenSDK.AsyncRunOnSDKThread(new Runnable() {
            @Override
            public void run() {

                try {
                    // Copies every top-level key as the type org.json parsed it, so
                    // {"mode":"easy"} stores the String "easy". On invalid JSON nothing is set and
                    // only a stack trace is printed.
                    JSONObject map = new JSONObject(defaultMap);
                    Iterator<String> iter = map.keys();
                    Map<String, Object> defaults = new HashMap<>();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        Object value = map.get(key);
                        defaults.put(key, value);
                    }

                    FirebaseRemoteConfig remote = FirebaseRemoteConfig.getInstance();
                    remote.setDefaultsAsync(defaults);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }

    public static void activate() {
        ZenSDK.AsyncRunOnSDKThread(new Runnable() {
            @Override
            public void run() {
                try {
                    FirebaseRemoteConfig remote = FirebaseRemoteConfig.getInstance();
                    // Promotes the most recently fetched values to the active set; the resulting
                    // Task is not observed.
                    remote.activate();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }

    public static void fetch() {
        ZenSDK.AsyncRunOnSDKThread(new Runnable() {
            @Override
            public void run() {
                try {
                    FirebaseRemoteConfig remote = FirebaseRemoteConfig.getInstance();
                    Task<Void> task = remote.fetch();
                    // The listener is scoped to the activity returned by ZenSDK.getActivity(), and
                    // Play Services removes it when that activity stops; the callback only logs
                    // the outcome.
                    task.addOnCompleteListener(ZenSDK.getActivity(), new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task.isSuccessful()) {
                                Log.d(TAG, "activateThenFetch success");
                            } else {
                                Log.d(TAG, "activateThenFetch failed");
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.d(TAG, "activateThenFetch failed");
                    e.printStackTrace();
                }

            }
        });


    }

    public static void activateThenFetch() {
        ZenSDK.AsyncRunOnSDKThread(new Runnable() {
            @Override
            public void run() {
                try {
                    FirebaseRemoteConfig remote = FirebaseRemoteConfig.getInstance();
                    // activate is not awaited before fetch starts, so it activates values from an
                    // earlier fetch, and the values fetched here become active only on a later
                    // activate.
                    remote.activate();

                    Task<Void> task = remote.fetch();
                    task.addOnCompleteListener(ZenSDK.getActivity(), new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task.isSuccessful()) {
                                Log.d(TAG, "activateThenFetch success");
                            } else {
                                Log.d(TAG, "activateThenFetch failed");
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.d(TAG, "activateThenFetch failed");
                    e.printStackTrace();
                }

            }
        });


    }

    public static void fetchThenActivate() {
        ZenSDK.AsyncRunOnSDKThread(new Runnable() {
            @Override
            public void run() {
                try {
                    FirebaseRemoteConfig remote = FirebaseRemoteConfig.getInstance();

                    // fetchAndActivate activates the fetched values once the fetch succeeds; its
                    // Boolean result is not read, and only success or failure is logged.
                    Task<Boolean> task = remote.fetchAndActivate();
                    task.addOnCompleteListener(ZenSDK.getActivity(), new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {
                            if (task.isSuccessful()) {
                                Log.d(TAG, "fetchThenActivate success");
                            } else {
                                Log.d(TAG, "fetchThenActivate failed");
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.d(TAG, "fetchThenActivate failed");
                    e.printStackTrace();
                }

            }
        });
    }


    public static void getAll(final String callbackHandleId) {
        ZenSDK.AsyncRunOnSDKThread(new Runnable() {
            @Override
            public void run() {
                // The reply is one flat object holding the handle plus one entry per config key,
                // for example {"callbackHandleId":"7","coins":"100"}.
                JSONObject input = new JSONObject();
                try {
                    input.put("callbackHandleId", callbackHandleId);

                    FirebaseRemoteConfig remote = FirebaseRemoteConfig.getInstance();
                    Map<String, FirebaseRemoteConfigValue> all = remote.getAll();
                    if (all != null) {
                        for (Map.Entry<String, FirebaseRemoteConfigValue> entry : all.entrySet()) {
                            FirebaseRemoteConfigValue remoteValue = entry.getValue();
                            // asString turns every value into text, so numbers and booleans reach
                            // the script side as strings.
                            String value = remoteValue.asString();
                            input.put(entry.getKey(), value);
                        }
                        // The reply is sent only when getAll returns a map and nothing throws;
                        // otherwise the script callback for this handle is never invoked.
                        ZenSDK.callJS("RemoteConfigGetAll", input.toString());
                    }
                } catch (Exception e) {

                }
            }
        });
    }
}
