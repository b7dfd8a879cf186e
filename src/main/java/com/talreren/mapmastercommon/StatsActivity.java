/*
 * Shows per-challenge statistics in a dialog and offers an in-app review flow. onCreate starts
 * fetching review info asynchronously, and requestReview launches the flow only after that fetch
 * has succeeded. showStatsDialog turns each challenge into a row holding its icon, top score, hits
 * and mastered flag, and an adapter binds each row to list item views by key. The Clear button
 * wipes scores for the listed challenges and calls the onScoresCleared hook.
 */
package com.talreren.mapmastercommon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talreren.mapmaster.R;
import com.talreren.mapmastercommon.views.WhiteBackgroundAdapter;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class StatsActivity extends GameServicesActivity{

    /**
     * Stays null until the review request task succeeds, and stays null for good if it fails.
     */
    ReviewInfo reviewInfo;
    ReviewManager reviewManager;

    /**
     * Builds one row per challenge in list order, so an empty list gives an empty dialog; the icon
     * is stored as the decimal text of a drawable id.
     */
    private ArrayList<HashMap<String, String>> buildStatsRows(List<String> challenges, int numOfChoices) {

        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

        for (String challenge : challenges) {
            HashMap<String, String> row = new HashMap<String, String>();
            row.put("stats_icon", "" + getChallengeIconId(challenge, numOfChoices));
            row.put("stats_score_text", "Top Score: " + GlobalGameUtils.loadScoreString(challenge, numOfChoices));
            row.put("stats_hits_text", "Hits: " + GlobalGameUtils.loadHitsString(challenge, numOfChoices));
            row.put("stats_mastered_text", "Map Master: " + (GlobalGameUtils.isChallangeMastered(challenge, numOfChoices) ? "Yes" : "No"));
            rows.add(row);
        }
        return rows;
    }

    protected void requestReview(){
        // Does nothing until both the manager and the fetched review info exist; the flow's
        // outcome is not inspected.
        if(reviewManager != null && reviewInfo != null) {
            reviewManager.launchReviewFlow(this, reviewInfo)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            // Nothing to do once the review flow has finished
                        }
                    });
        }
    }

    protected void showStatsDialog(List<String> challenges, int numOfChoices) {
        AlertDialog dialog = new AlertDialog(this, R.style.mapmaster_dialog_theme) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
            }
        };
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout view = (LinearLayout) li.inflate(R.layout.defaultlistlayout, null);

        ListView listView = (ListView) view.findViewById(R.id.default_list_layout);
        ArrayList<HashMap<String, String>> listLayoutData = buildStatsRows(challenges, numOfChoices);
        // The key and view id arrays pair by position: key i fills the view with id i.
        ListAdapter adapter = new WhiteBackgroundAdapter(this,
                listLayoutData,
                R.layout.listitemstats,
                new String[]{"stats_icon", "stats_score_text",
                        "stats_hits_text", "stats_mastered_text"},
                new int[]{R.id.stats_icon, R.id.stats_score_text,
                        R.id.stats_hits_text, R.id.stats_mastered_text});

        listView.setDividerHeight(1);
        listView.setAdapter(adapter);

        dialog.setCustomTitle(createTitleOnlyView(getString(R.string.statistics)));
        dialog.setCancelable(false);
        dialog.setView(view);
        // Clear removes the scores immediately, with no confirmation, for exactly the challenges
        // and choice count shown.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Clear",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        GlobalGameUtils.clearScores(challenges, numOfChoices);
                        onScoresCleared();
                        dialog.dismiss();
                    }
                });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.back),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reviewManager = ReviewManagerFactory.create(this);
        // Non-blocking call to fetch 'reviewInfo' object
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        // reviewInfo is set only when the task is successful, so requestReview is a no-op until
        // then.
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    reviewInfo = task.getResult();
                }
            }
        });
    }
}
