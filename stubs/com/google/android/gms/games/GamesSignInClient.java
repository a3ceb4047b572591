// Stand-in for Play Games Services v2 (com.google.android.gms.games.GamesSignInClient): the local player is not signed in
// until signIn() is called; the sign-in is kept in the app's SharedPreferences, so it lasts across launches.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class GamesSignInClient {
    private final SharedPreferences prefs;

    GamesSignInClient(Activity activity) {
        prefs = activity.getSharedPreferences("GamesSignInClient", Context.MODE_PRIVATE);
    }

    public Task<AuthenticationResult> isAuthenticated() {
        boolean authenticated = prefs.getBoolean("signedIn", false);
        Log.i("GamesSignInClient", "isAuthenticated() -> " + authenticated);
        return Task.forResult(new AuthenticationResult(authenticated));
    }

    public Task<AuthenticationResult> signIn() {
        prefs.edit().putBoolean("signedIn", true).commit();
        Log.i("GamesSignInClient", "signIn() -> local player signed in");
        return Task.forResult(new AuthenticationResult(true));
    }
}
