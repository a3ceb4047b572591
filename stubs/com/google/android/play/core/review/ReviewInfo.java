// Stand-in for Play In-App Review (com.google.android.play.core.review.ReviewInfo): the ticket for one review flow of
// an app.
package com.google.android.play.core.review;

public class ReviewInfo {
    private final String packageName;

    ReviewInfo(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return "ReviewInfo(" + packageName + ")";
    }
}
