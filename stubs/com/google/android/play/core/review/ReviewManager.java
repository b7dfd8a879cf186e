// Stand-in for Play's in-app review, which needs the Play Store: the request completes with a
// ReviewInfo, and launching the flow is logged and completes, with no review screen.
package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import c.a.b.b.a.e.e;

public class ReviewManager {

    public e<ReviewInfo> requestReviewFlow() {
        return new e<>(new ReviewInfo());
    }

    public e<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.i("ReviewManager", "review flow launched");
        return new e<>(null);
    }
}
