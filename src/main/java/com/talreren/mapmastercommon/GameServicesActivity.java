/*
 * Adds Play Games sign-in to BaseMapActivity and sends achievements, events and leaderboard scores
 * for the signed-in account. signIn and silentSignIn reuse a last signed-in account that passes
 * the permission check. When there is no such account, signIn starts the interactive flow, whose
 * result returns to onActivityResult under RC_SIGN_IN. Each success path stores the account,
 * points the games popups at the content view, then calls the subclass's onSignedIn. Score,
 * achievement and UI calls check isSignedIn first and then do nothing or offer the sign-in prompt.
 */
package com.talreren.mapmastercommon;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.talreren.mapmaster.R;
import com.talreren.mapmastercommon.utils.GameStrings;
import com.talreren.mapmastercommon.utils.LeaderboardIds;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.List;

public abstract class GameServicesActivity extends BaseMapActivity {

    /**
     * Request codes tell activity results apart; only RC_SIGN_IN is acted on in onActivityResult.
     */
    private static final int RC_ACHIEVEMENT_UI = 76;
    private static final int RC_LEADERBOARD_UI = 77;
    private static final int RC_SIGN_IN = 78;

    /**
     * Set only on the three success paths and never cleared in this class.
     */
    private GoogleSignInAccount signedInAccount;

    private void connectGamesClient() {
        if (isSignedIn()) {
            // Game popups are centered and drawn over the activity's content view; nothing is
            // configured when not signed in.
            Games.getGamesClient(this, signedInAccount).setGravityForPopups(Gravity.CENTER);

            // set the view to use for popups
            Games.getGamesClient(this, signedInAccount).setViewForPopups(findViewById(android.R.id.content));
        }
    }

    @Override
    protected boolean isSignedIn(){
        // Requires both a stored account and that the sign-in library still reports a last
        // signed-in account.
        return signedInAccount != null && GoogleSignIn.getLastSignedInAccount(GameServicesActivity.this) != null;
    }

    protected void unlockAchievement(String id){
        if (isSignedIn()) {
            // Null ids and a signed-out state are skipped silently.
            if (id != null) {
                Games.getAchievementsClient(this, signedInAccount).unlock(id);
            }
        }
    }

    protected void unlockAchievements(List<String> ids) {
        if (isSignedIn()) {
            // Sends one unlock per id in list order.
            for (String id : ids) {
                Games.getAchievementsClient(this, signedInAccount).unlock(id);
            }
        }
    }


    /**
     * Increments the current language's game-played event by 1. Nothing is sent when no event
     * exists for that language.
     */
    protected void submitLanguageScore() {
        if(isSignedIn()) {
            // The event id is looked up per current language each time, so a language change
            // affects the next increment.
            String eventId = GameStrings.getGamePlayedEventId(this, GlobalGameUtils.getInGameLanguageCode());
            if (eventId != null) {
                Games.getEventsClient(this, signedInAccount).increment(eventId, 1);
            }
        }
    }

    protected void submitChallengeScore(String challenge, int numOfChoices, long score){
        if(isSignedIn()) {
            // A challenge and choice count with no leaderboard id submit nothing.
            String leaderBoardId = LeaderboardIds.getLeaderboardId(this, challenge, numOfChoices);
            if (leaderBoardId != null) {
                Games.getLeaderboardsClient(this, signedInAccount).submitScore(leaderBoardId, score);
            }
        }
    }

    protected void showSignInPrompt(){
        AlertDialog signInPrompt = new AlertDialog(this, R.style.mapmaster_dialog_theme){
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
            }
        };
        // The prompt is not cancelable; Sign in starts signIn and then dismisses the prompt, while
        // Not now only dismisses it.
        signInPrompt.setCustomTitle(createTitleWithImageView(getString(R.string.sign_in), R.drawable.mm_sign_in_game_services));
        signInPrompt.setView(createCenteredTextView(getString(R.string.sign_in_required)));
        signInPrompt.setCancelable(false);
        signInPrompt.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.sign_in),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        signIn();
                        dialog.dismiss();
                    }
                });
        signInPrompt.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.not_now),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        signInPrompt.show();
    }

    protected abstract void onSignInFailed();

    protected abstract void onSignedIn();

    public void signIn() {

        // An existing account that passes the GoogleSignIn.hasPermissions check is reused without
        // any UI. Otherwise the sign-in activity starts and its result arrives with RC_SIGN_IN.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null && GoogleSignIn.hasPermissions(account)) {
            // already signed in
            signedInAccount = account;
            connectGamesClient();
            onSignedIn();
        } else {
            // not signed in yet, start the interactive sign-in
            GoogleSignInOptions signInOptions =
                    GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;

            // The result of this flow is handled in onActivityResult under RC_SIGN_IN.
            startActivityForResult(GoogleSignIn.getClient(this, signInOptions).getSignInIntent(), RC_SIGN_IN);
        }
    }

    public void silentSignIn(){
        // only reuses an account that is already signed in
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(GameServicesActivity.this);
        // Never shows UI; when no usable account exists it does nothing and onSignInFailed is not
        // called.
        if (account != null && GoogleSignIn.hasPermissions(account)) {
            // already signed in
            signedInAccount = account;
            connectGamesClient();
            onSignedIn();
        }
    }

    protected void showAchievements() {
        if(isSignedIn()) {
            // The achievements screen intent arrives asynchronously and is started only on
            // success; a failed fetch is ignored.
            Games.getAchievementsClient(GameServicesActivity.this, signedInAccount)
                    .getAchievementsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            startActivityForResult(intent, RC_ACHIEVEMENT_UI);
                        }
                    });
        }else{
            showSignInPrompt();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results from the achievements and leaderboard screens are ignored.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            // On success this follows the same steps as the account reuse path in signIn.
            if (result.isSuccess()) {
                // The signed in account is stored in the result.
                signedInAccount = result.getSignInAccount();
                connectGamesClient();
                onSignedIn();
            } else {
                onSignInFailed();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // sign out action button
    public void startSignOut(View view) {
        // Sign-out is requested only when signed in, and the popup closes at once either way
        // without waiting for sign-out to finish.
        if(isSignedIn()) {
            GoogleSignInOptions signInOptions =
                    GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;

            GoogleSignIn.getClient(this, signInOptions).signOut()
                    .addOnCompleteListener(GameServicesActivity.this, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                        }
                    });
        }
        dismissSettingsPopup();
    }

    public void viewAllLeaderBoards(View view) {
        if(isSignedIn()) {
            // Works like showAchievements: the intent is fetched asynchronously and a signed-out
            // user gets the sign-in prompt.
            Games.getLeaderboardsClient(this, signedInAccount)
                    .getAllLeaderboardsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            startActivityForResult(intent, RC_LEADERBOARD_UI);
                        }
                    });
        }
        else{
            showSignInPrompt();
        }
    }
}
