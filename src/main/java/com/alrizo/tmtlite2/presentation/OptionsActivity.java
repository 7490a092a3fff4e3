/*
 * Shows the Options screen, where the user toggles music and sound and logs in to Facebook.
 * onCreate reads the stored music (key 1) and sound (key 2) preferences to set the checkboxes,
 * then attaches listeners that write changes back through SettingsManager. The resumed flag is set
 * in onResume and cleared in onPause, and onWindowFocusChanged resumes background music only while
 * it is set; onPause pauses the music. onStart and onStop open and close an analytics session
 * around each visible period.
 */
package com.alrizo.tmtlite2.presentation;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.alrizo.tmtlite2.R;
import com.alrizo.tmtlite2.application.MoronTestApplication;
import com.alrizo.tmtlite2.application.SettingsManager;
import com.alrizo.tmtlite2.application.SoundManager;
import com.facebook.android.implimeentation.LoginButton;

public class OptionsActivity extends Activity {
	/**
	 * True between onResume and onPause; it decides whether a window focus change may resume the
	 * music.
	 */
	private boolean resumed;

	/*
	 * OnActivitycreate - (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle) The options activity layout is loaded and the appropriate
	 * listeners are bound. All the stored setting values are fetched and the views are updated.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Log.d("OptionsAcvtivity", "Activity started");

		// The title feature must be requested before setContentView, otherwise Android rejects the
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.options);

		String fontpath = "fonts/marker.ttf";
		// The same typeface is applied to the three labels below.
		Typeface tf = Typeface.createFromAsset(getAssets(), fontpath);

		// get the text banner
		TextView textView = (TextView) findViewById(R.id.options_text_music);
		textView.setTypeface(tf);

		// get the text banner
		textView = (TextView) findViewById(R.id.options_text_sound);
		textView.setTypeface(tf);

		// get the text banner
		textView = (TextView) findViewById(R.id.options_text_facebook);
		textView.setTypeface(tf);

		// ///// Back button \\\\\
		Button backBtn = (Button) findViewById(R.id.options_back);
		backBtn.setOnClickListener(new OptionsBackClickListener(this));

		// create defaults
		Boolean musicOn = Boolean.valueOf(false);
		Boolean soundOn = Boolean.valueOf(false);

		// A runtime failure while reading the preferences leaves both checkboxes unchecked instead
		// of aborting the screen.
		try {
			// read current setting values (1 = music, 2 = sound)
			musicOn = SettingsManager.getInstance().getBoolPref(1);
			soundOn = SettingsManager.getInstance().getBoolPref(2);

		} catch (NullPointerException e) {
			musicOn = false;
			soundOn = false;
		} catch (RuntimeException f) {
			musicOn = false;
			soundOn = false;
		}

		// ///// Music checkbox \\\\\
		CheckBox musicbox = (CheckBox) findViewById(R.id.options_music);
		// The checked state is set before the change listener is attached, so restoring it does
		// not rewrite the preference or start the music.
		musicbox.setChecked(musicOn.booleanValue());
		musicbox.setOnClickListener(new MusicClickListener(this));
		musicbox.setOnCheckedChangeListener(new MusicCheckedListener(this));

		// ///// Sound checkbox \\\\\

		CheckBox soundbox = (CheckBox) findViewById(R.id.options_sound);
		// Same order as the music box, so restoring the sound state does not rewrite its
		// preference.
		soundbox.setChecked(soundOn.booleanValue());
		soundbox.setOnClickListener(new SoundClickListener(this));
		soundbox.setOnCheckedChangeListener(new SoundCheckedListener(this));

		// ///// Facebook login button \\\\\
		LoginButton loginButton = (LoginButton) findViewById(R.id.options_facebook);
		// Assumes the application object is a MoronTestApplication; the login button is bound to
		// the session held by its Facebook manager.
		loginButton.initialize(this, ((MoronTestApplication) getApplication()).getFacebookManager().getSession());
	}

	/*
	 * OnActivitydestroy - (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("OptionsAcvtivity", "Activity ended");
	}

	/*
	 * Search, menu and camera keys are swallowed (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes these keys, so they have no effect on this screen.
		if ((keyCode == KeyEvent.KEYCODE_SEARCH) || (keyCode == KeyEvent.KEYCODE_MENU)
				|| (keyCode == KeyEvent.KEYCODE_CAMERA))
			return true;
		else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Music pauses whenever the screen leaves the foreground and is resumed later from
		// onWindowFocusChanged.
		SoundManager.getInstance().pauseMusic();
		resumed = false;
		super.onPause();
	}

	@Override
	protected void onResume() {

		resumed = true;

		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d("OptionsActivity", "Starting Flurry session");
		AnalyticsAgent.onStartSession(this, getResources().getString(R.string.FLURY_ID));
	}

	@Override
	protected void onStop() {
		Log.d("OptionsActivity", "Ending Flurry session");
		AnalyticsAgent.onEndSession(this);
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		Log.d("MainMenuAcvtivity", "MYLOG - Main Menu focusChange");

		try {
			// Focus events that arrive after onPause leave the music paused, because resumed is
			// false by then.
			if (resumed) {
				// Check if background music engine is already available
				SoundManager engine_music = SoundManager.getInstance();

				// If so, resume the music
				if (engine_music != null) {
					engine_music.resumeMusic();
				}
			}
		} catch (Exception ie) {

			// Errors from the sound engine are logged and swallowed, so a focus change does not
			// crash the screen.
			Log.i("", "State change error");
		}
	}
}
