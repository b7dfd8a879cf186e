// Stand-in for Play's in-app review, which needs the Play Store: the request completes with a
// ReviewInfo, and launching the flow is logged and completes, with no review screen.
package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        // Nothing is shown here, while Play may show a review card over the activity.
        Log.i("ReviewManager", "review flow launched");
        return new Task<>(null);
    }
}
