// Stand-in for Play In-App Review (com.google.android.play.core.review.ReviewManager): a review request yields a
// ReviewInfo for the app; launching the flow with it logs the launch and completes.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class ReviewManager {
    private final Context context;

    ReviewManager(Context context) {
        this.context = context;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        ReviewInfo info = new ReviewInfo(context.getPackageName());
        Log.i("ReviewManager", "requestReviewFlow() -> " + info);
        return Task.forResult(info);
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.i("ReviewManager", "launchReviewFlow(" + activity + ", " + reviewInfo + ")");
        return Task.forResult(null);
    }
}
