/*
 * Runs the main menu, whose buttons open the mode selection screens, the flags menu or the
 * achievements view. A More dialog offers rating, a social page, a feedback email, other games and
 * an about box. onCreate binds the views, then either shows a first-start sign-in prompt or tries
 * a silent sign-in. The sign-in callbacks and startSignOut show or hide the sign-in layout to
 * match the sign-in state. The three dialogs are kept in fields so that onDestroy can dismiss any
 * still showing, and moreDialog also stops the More dialog from being built twice.
 */
package com.talreren.mapmastercommon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talreren.mapmaster.R;
import com.talreren.mapmastercommon.views.MenuBackgroundView;
import com.talreren.mapmastercommon.views.WhiteBackgroundAdapter;
import com.google.android.gms.common.SignInButton;

import java.util.ArrayList;
import java.util.HashMap;

public class GameStartActivity extends GameServicesActivity implements View.OnClickListener
{
	private RelativeLayout pinPointButton;
	private RelativeLayout timeAttackButton;
	private RelativeLayout multiplayerButton;
	private RelativeLayout studyModeButton;
	private RelativeLayout achievementsButton;
	private RelativeLayout flagsButton;
	private SignInButton signInButton;
	private LinearLayout signInLayout;
	/**
	 * These dialog fields are package-visible and reassigned each time their dialog is built;
	 * onDestroy reads them.
	 */
	AlertDialog signInDialog;
	AlertDialog aboutDialog;
	private MenuBackgroundView menuBackgroundView;
	private Animation shakeAnimation;
	/**
	 * Null whenever the More dialog was closed through its own handlers; showMoreDialog builds a
	 * new one only while this is null.
	 */
	AlertDialog moreDialog;
	
	
	/**
	 * Builds the five More rows in a fixed order. onItemClick in showMoreDialog maps positions 0
	 * to 4 to rate, like, email, more games and about, so reordering rows here changes what each
	 * tap does. Each row stores its drawable id as a string and its label under the keys named in
	 * the adapter's from array.
	 */
	private ArrayList<HashMap<String, String>> buildMoreOptionItems()
	{
		ArrayList<HashMap<String, String>> moreOptions = new ArrayList<HashMap<String, String>>();
		
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("more_options_icon", String.valueOf(R.drawable.mm_more_rate));
		item.put("more_options_text", getString(R.string.more_rate_text));
		moreOptions.add(item);
		
		item = new HashMap<String, String>();
		item.put("more_options_icon", String.valueOf(R.drawable.mm_more_like));
		item.put("more_options_text", getString(R.string.like_on_facebook));
		moreOptions.add(item);
		
		item = new HashMap<String, String>();
		item.put("more_options_icon", String.valueOf(R.drawable.mm_more_email));
		item.put("more_options_text", getString(R.string.more_email_text));
		moreOptions.add(item);
		
		item = new HashMap<String, String>();
		item.put("more_options_icon", String.valueOf(R.drawable.mm_more_games));
		item.put("more_options_text", getString(R.string.more_from_talreren_text));
		moreOptions.add(item);
		
		item = new HashMap<String, String>();
		item.put("more_options_icon", String.valueOf(R.drawable.mm_more_about));
		item.put("more_options_text", getString(R.string.about_title));
		moreOptions.add(item);
		
		return moreOptions;
	}
	
	
	/**
	 * Builds a new about dialog on every call and stores it in aboutDialog, replacing any earlier
	 * reference. Back presses and outside taps cannot cancel it; only OK closes it.
	 */
	private void showAboutDialog()
	{
		aboutDialog = new AlertDialog(this, R.style.mapmaster_dialog_theme)
		{
			@Override
			protected void onCreate(final Bundle savedInstanceState)
			{
				super.onCreate(savedInstanceState);
			}
		};
		aboutDialog.setCustomTitle(createTitleOnlyView(getString(R.string.about_title)));
		aboutDialog.setView(createCenteredTextView(getString(R.string.about_text)));
		aboutDialog.setCancelable(false);
		aboutDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
			}
		});
		aboutDialog.show();
	}
	
	
	/**
	 * Called only from onCreate on first startup. Both buttons call setFirstTimeStartup, the state
	 * onCreate checks with isFirstTimeStartup, so declining also counts. Only the positive button
	 * goes on to call signIn.
	 */
	private void showSignInDialog(String customText)
	{
		signInDialog = new AlertDialog(this, R.style.mapmaster_dialog_theme)
		{
			@Override
			protected void onCreate(final Bundle savedInstanceState)
			{
				super.onCreate(savedInstanceState);
			}
		};
		signInDialog.setCustomTitle(createTitleWithImageView(getString(R.string.sign_in), R.drawable.mm_sign_in_game_services));
		signInDialog.setView(createCenteredTextView(customText));
		signInDialog.setCancelable(false);
		signInDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.sign_in), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				GlobalGameUtils.setFirstTimeStartup();
				signIn();
			}
		});
		signInDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.not_now), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				GlobalGameUtils.setFirstTimeStartup();
			}
		});
		signInDialog.show();
	}
	
	/**
	 * Showing the sign-in layout lets the user retry through signInButton, which onClick routes to
	 * signIn.
	 */
	@Override
	public void onSignInFailed()
	{
		signInLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onSignedIn()
	{
		signInLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Every tap plays the click sound. Each menu button also shakes before its screen opens, while
	 * the sign-in button starts sign-in with no animation. Taps on any other view do nothing
	 * beyond the sound.
	 */
	@Override
	public void onClick(View view)
	{
		GlobalGameUtils.playClickSound();
		
		if (view.equals(multiplayerButton))
		{
			multiplayerButton.startAnimation(shakeAnimation);
			Intent intent = new Intent(this, MultiplayerSetupStartActivity.class);
			startActivity(intent);
		}
		else if (view.equals(timeAttackButton))
		{
			timeAttackButton.startAnimation(shakeAnimation);
			Intent intent = new Intent(this, TimeAttackSelectActivity.class);
			startActivity(intent);
		}
		else if (view.equals(studyModeButton))
		{
			studyModeButton.startAnimation(shakeAnimation);
			Intent intent = new Intent(this, StudyModeActivity.class);
			startActivity(intent);
		}
		else if (view.equals(pinPointButton))
		{
			pinPointButton.startAnimation(shakeAnimation);
			Intent intent = new Intent(this, PinPointSelectsActivity.class);
			startActivity(intent);
		}
		else if (view.equals(achievementsButton))
		{
			achievementsButton.startAnimation(shakeAnimation);
			showAchievements();
		}
		else if (view.equals(flagsButton))
		{
			flagsButton.startAnimation(shakeAnimation);
			Intent intent = new Intent(this, FlagsSelectActivity.class);
			startActivity(intent);
		}
		else if (view.equals(signInButton))
		{
			signIn();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfiguration)
	{
		super.onConfigurationChanged(newConfiguration);
	}
	
	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		
		setContentView(R.layout.gamestartlayout);
		setSignOutEnabled();
		
		pinPointButton = (RelativeLayout) findViewById(R.id.button_start_pinpoint_game);
		pinPointButton.setOnClickListener(this);
		
		timeAttackButton = (RelativeLayout) findViewById(R.id.button_start_time_attack_game);
		timeAttackButton.setOnClickListener(this);
		
		multiplayerButton = (RelativeLayout) findViewById(R.id.button_start_multiplayer_game);
		multiplayerButton.setOnClickListener(this);
		
		studyModeButton = (RelativeLayout) findViewById(R.id.button_start_study_mode);
		studyModeButton.setOnClickListener(this);
		
		achievementsButton = (RelativeLayout) findViewById(R.id.button_achievements);
		achievementsButton.setOnClickListener(this);
		
		flagsButton = (RelativeLayout) findViewById(R.id.button_flags);
		flagsButton.setOnClickListener(this);
		
		// signInLayout is bound before sign-in starts at the end of onCreate, because the sign-in
		// callbacks set its visibility.
		signInButton = (SignInButton) findViewById(R.id.sign_in_button);
		signInButton.setOnClickListener(this);
		signInLayout = (LinearLayout) findViewById(R.id.sign_in_layout);
		
		menuBackgroundView = (MenuBackgroundView) findViewById(R.id.game_start_background);
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
		
		// Shows first time startup google play game services dialog, otherwise the app will try
		// to sign in silently.
		if (GlobalGameUtils.isFirstTimeStartup())
			showSignInDialog(getString(R.string.google_game_info_dialog_text));
		else
			silentSignIn();
	}
	
	@Override
	protected void onDestroy()
	{
		// Any dialog still on screen is dismissed before the activity is destroyed, since a
		// showing dialog that outlives its activity leaks its window. The null checks cover
		// dialogs that were never built or were cleared after closing.
		if (signInDialog != null && signInDialog.isShowing())
			signInDialog.dismiss();
		if (aboutDialog != null && aboutDialog.isShowing())
			aboutDialog.dismiss();
		if (moreDialog != null && moreDialog.isShowing())
			moreDialog.dismiss();
		super.onDestroy();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		// recycleTiles runs on every stop, before the base class handles onStop.
		menuBackgroundView.recycleTiles();
		super.onStop();
	}
	
	public void showMoreDialog(View view)
	{
		// While moreDialog exists, further calls do nothing, so repeated taps cannot stack
		// dialogs. After each close, the dialog and its list are rebuilt from scratch.
		if (moreDialog == null)
		{
			moreDialog = new AlertDialog(this, R.style.mapmaster_dialog_theme)
			{
				@Override
				protected void onCreate(final Bundle savedInstanceState)
				{
					super.onCreate(savedInstanceState);
				}
			};
			LinearLayout listLayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.defaultlistlayout, null);
			ListView moreOptionsList = (ListView) listLayout.findViewById(R.id.default_list_layout);
			ArrayList<HashMap<String, String>> moreOptionItems = buildMoreOptionItems();
			
			WhiteBackgroundAdapter moreOptionsAdapter = new WhiteBackgroundAdapter(this, moreOptionItems, R.layout.listitemmoreoption, new String[] {"more_options_icon", "more_options_text"},
					new int[] {R.id.more_options_icon, R.id.more_options_text});
			moreOptionsList.setDividerHeight(1);
			moreOptionsList.setAdapter(moreOptionsAdapter);
			moreOptionsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> listView, View listItem, int position, long id)
				{
					// Positions follow the row order from buildMoreOptionItems. Rows 0, 1 and 3
					// open a link through startActivitySafely. The email row instead checks
					// resolveActivity itself and does nothing when no app can handle it.
					if (position == 0)
					{
						Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id=com.example.quizapp"));
						startActivitySafely(intent);
					}
					else if (position == 1)
					{
						Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
						intent.setData(Uri.parse("http://www.facebook.com/examplepage"));
						startActivitySafely(intent);
					}
					else if (position == 2)
					{
						Intent intent = new Intent(Intent.ACTION_SENDTO);
						intent.setData(Uri.parse("mailto:")); // only email apps should handle this
						intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"support@example.com"});
						intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback & suggestions for MapMaster");
						if (intent.resolveActivity(getPackageManager()) != null)
							startActivity(intent);
					}
					else if (position == 3)
					{
						Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://search?q=pub:examplepublisher"));
						startActivitySafely(intent);
					}
					else if (position == 4)
					{
						// The about dialog is separate, so it stays open after the More dialog is
						// dismissed below.
						showAboutDialog();
					}
					// Every row closes the More dialog and clears the field, so the next
					// showMoreDialog call builds a fresh one.
					if (moreDialog != null && moreDialog.isShowing())
					{
						moreDialog.dismiss();
						moreDialog = null;
					}
				}
			});
			// It cannot be cancelled, so the Back button below is the only other way to close it,
			// and that path also clears moreDialog. This way a back press or outside tap cannot
			// leave the field pointing at a closed dialog.
			moreDialog.setCancelable(false);
			moreDialog.setView(listLayout);
			moreDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.back), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					if (moreDialog != null && moreDialog.isShowing())
					{
						moreDialog.dismiss();
						moreDialog = null;
					}
				}
			});
			moreDialog.show();
		}
	}
	
	@Override
	public void showPopUpMenu(View view)
	{
		super.showPopUpMenu(view);
	}
	
	@Override
	public void startSignOut(View view)
	{
		// Shows the sign-in layout before the base sign-out runs, the same signed-out state that
		// onSignInFailed shows.
		signInLayout.setVisibility(View.VISIBLE);
		super.startSignOut(view);
	}
}
