/*
 * Handles Play Games Services sign-in and achievements for the activity held in SolitaireJS.app,
 * running each call on that activity's UI thread. The SDK is initialized lazily by ensureInit,
 * which only authenticate calls. The sign-in outcome is sent back to JavaScript through
 * ZenSDK.callJS as a JSON payload. unlock, setSteps and showAchievements fire requests without
 * reporting results.
 */
package net.brilano;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.safedk.android.utils.Logger;
import com.brilano.zensdk.ZenSDK;

import org.json.JSONObject;

public class GameCenterMan {

    private static final int RC_ACHIEVEMENTS = 9100;

    /**
     * Read and written only inside authenticate's UI-thread runnable, so there are no concurrent
     * updates.
     */
    private static boolean sInited = false;

    private static Activity getActivity() {
        return SolitaireJS.app;
    }

    private static void ensureInit() {
        if (!sInited) {
            PlayGamesSdk.initialize(getActivity());
            sInited = true;
        }
    }

    /**
     * Returns the fallback when there is no exception, "code=N message" for an ApiException
     * (status 4 yields text starting "code=4 "), and otherwise the exception's message, which may
     * be null.
     */
    private static String errorOf(Exception e, String fallback) {
        if (e == null) return fallback;
        if (e instanceof ApiException) {
            return "code=" + ((ApiException) e).getStatusCode() + " " + e.getMessage();
        }
        return e.getMessage();
    }

    /**
     * Sends {"success":...} to gameCenterAuthCallback, adding "error" only when errorMsg is
     * non-null. If building the JSON throws, it sends a hand-written payload that carries only the
     * success flag.
     */
    private static void notifyAuth(boolean success, String errorMsg) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("success", success);
            if (errorMsg != null) obj.put("error", errorMsg);
            ZenSDK.callJS("gameCenterAuthCallback", obj.toString());
        } catch (Exception e) {
            ZenSDK.callJS("gameCenterAuthCallback",
                    "{\"success\":" + (success ? "true" : "false") + "}");
        }
    }

    /**
     * Checks for an existing session first and falls back to an interactive signIn only when that
     * check fails or reports not authenticated. Each authenticate call leads to exactly one
     * notifyAuth once its tasks complete.
     */
    public static void authenticate() {
        Activity act = getActivity();
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ensureInit();
                GamesSignInClient client = PlayGames.getGamesSignInClient(act);
                client.isAuthenticated().addOnCompleteListener(task -> {
                    if (task.isSuccessful() && task.getResult().isAuthenticated()) {
                        notifyAuth(true, null);
                        return;
                    }
                    Log.e("GameCenterMan", "isAuthenticated ok=false, success=" + task.isSuccessful(), task.getException());
                    client.signIn().addOnCompleteListener(signInTask -> {
                        boolean ok = signInTask.isSuccessful() && signInTask.getResult().isAuthenticated();
                        // On failure, err is the exception text; "not authenticated" when the task
                        // succeeded but the user is not signed in; or "signIn failed" when the
                        // task failed without an exception.
                        String err = ok ? null : errorOf(signInTask.getException(),
                                signInTask.isSuccessful() ? "not authenticated" : "signIn failed");
                        Log.e("GameCenterMan", "signIn success=" + signInTask.isSuccessful() + " authed=" + ok,
                                signInTask.getException());
                        notifyAuth(ok, err);
                    });
                });
            }
        });
    }

    public static void unlock(final String achievementId) {
        Activity act = getActivity();
        // Posted with no completion listener, so an unlock failure is never reported back;
        // setSteps below behaves the same way.
        act.runOnUiThread(() -> PlayGames.getAchievementsClient(act).unlock(achievementId));
    }

    public static void setSteps(final String achievementId, final int steps) {
        Activity act = getActivity();
        act.runOnUiThread(() -> PlayGames.getAchievementsClient(act).setSteps(achievementId, steps));
    }

    public static void showAchievements() {
        Activity act = getActivity();
        act.runOnUiThread(() -> {
            PlayGames.getAchievementsClient(act).getAchievementsIntent()
                    .addOnSuccessListener(intent -> {
                        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
                        // A null intent is ignored; RC_ACHIEVEMENTS is the request code that will
                        // come back to the activity's onActivityResult.
                        if (intent == null) return;
                        act.startActivityForResult(intent, RC_ACHIEVEMENTS);
                    });
        });
    }

}
