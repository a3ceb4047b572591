// Stand-in for Play Games Services v2 (com.google.android.gms.games.AchievementsClient): logs unlocks and steps, and
// gives the intent of the achievements screen.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class AchievementsClient {
    private final Activity activity;

    AchievementsClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * In this stub it only logs, unlike Play Games Services, which records the unlock for the
     * signed-in player.
     */
    public void unlock(String id) {
        Log.i("AchievementsClient", "unlock(" + id + ")");
    }

    /**
     * It only logs here; the real client sets the player's progress on the incremental
     * achievement.
     */
    public void setSteps(String id, int numSteps) {
        Log.i("AchievementsClient", "setSteps(" + id + ", " + numSteps + ")");
    }

    public Task<Intent> getAchievementsIntent() {
        Log.i("AchievementsClient", "getAchievementsIntent()");
        Intent intent = new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        intent.setPackage("com.google.android.play.games");
        intent.putExtra("com.google.android.gms.games.GAME_PACKAGE_NAME", activity.getPackageName());
        return Task.forResult(intent);
    }
}
