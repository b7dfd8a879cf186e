/*
 * Offers a menu for the two local multiplayer modes. Both button layouts use this activity as
 * their click listener. onClick plays the click sound, shakes the tapped layout and starts
 * MultiplayerLocalSetupActivity. It passes a bundle that names the game type under
 * MULTIPLAYER_GAME_TYPE, wrapped under MULTIPLAYER_GAME_SETUP_EXTRA, which are exactly the keys
 * that activity reads. onCreate must run first because it assigns the layouts and the animation
 * that onClick uses, and onStop relies on it having found the background view.
 */
package com.talreren.mapmastercommon;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.talreren.mapmaster.R;
import com.talreren.mapmastercommon.GlobalGameUtils.GameType;
import com.talreren.mapmastercommon.views.MenuBackgroundView;

public class MultiplayerSetupStartActivity extends BaseMapActivity implements View.OnClickListener {

    private RelativeLayout pinPointButtonLayout;

    private RelativeLayout timeAttackButtonLayout;

    /**
     * One animation instance is loaded in onCreate and shared by both buttons.
     */
    private Animation shakeAnimation;

    private MenuBackgroundView menuBackgroundView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // The sound comes before the view checks, so it plays for any click that reaches this
        // method, even one that then returns.
        GlobalGameUtils.playClickSound();
        Intent i;
        Bundle bundle = new Bundle();
        // This compares against the stored layouts; any other view returns without starting an
        // activity.
        if (v.equals(pinPointButtonLayout)) {
            pinPointButtonLayout.startAnimation(shakeAnimation);
            // The enum constant name is passed to GameType.valueOf on the other side, so it must
            // stay the exact constant name.
            bundle.putString(GlobalGameUtils.MULTIPLAYER_GAME_TYPE, GameType.PINPOINT.name());
            i = new Intent(this, MultiplayerLocalSetupActivity.class);
        } else if (v.equals(timeAttackButtonLayout)) {
            timeAttackButtonLayout.startAnimation(shakeAnimation);
            bundle.putString(GlobalGameUtils.MULTIPLAYER_GAME_TYPE, GameType.TIMEATTACK.name());
            i = new Intent(this, MultiplayerLocalSetupActivity.class);
        } else {
            return;
        }
        // Without this extra, MultiplayerLocalSetupActivity would add no setup fragment.
        i.putExtra(GlobalGameUtils.MULTIPLAYER_GAME_SETUP_EXTRA, bundle);
        startActivity(i);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multiplayersetuplayout);
        pinPointButtonLayout = (RelativeLayout) findViewById(R.id.button_local_pinpoint_layout);
        pinPointButtonLayout.setOnClickListener(this);
        timeAttackButtonLayout = (RelativeLayout) findViewById(R.id.button_local_timeattack_layout);
        timeAttackButtonLayout.setOnClickListener(this);
        // The view is kept only so onStop can recycle its tiles.
        menuBackgroundView = (MenuBackgroundView) findViewById(R.id.select_multiplayer_background);
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        // The tiles are recycled each time the screen stops, not only when it is destroyed.
        menuBackgroundView.recycleTiles();
        super.onStop();
    }
}
