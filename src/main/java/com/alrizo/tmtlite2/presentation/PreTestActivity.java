/*
 * Shows the screen shown before a test section starts: title, section number, date, best time and
 * buttons to go back, share, start or post. onCreate reads the TestItem passed under the "item"
 * extra and the current test id from GameEngine, fills the labels and starts background waiters
 * that size each label's text once its layout is known. onResume re-reads the best score on every
 * return, so a result from GameActivity, started with request code 32, shows up at once. The
 * resumed flag decides whether onWindowFocusChanged may resume music.
 */
package com.alrizo.tmtlite2.presentation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.alrizo.tmtlite2.R;
import com.alrizo.tmtlite2.application.MoronTestApplication;
import com.alrizo.tmtlite2.application.SettingsManager;
import com.alrizo.tmtlite2.application.SoundManager;
import com.alrizo.tmtlite2.engine.GameEngine;

import java.text.DateFormat;
import java.util.Date;

public class PreTestActivity extends Activity {
    /**
     * Section number shown on screen, copied from GameEngine's current test id in onCreate.
     */
    private int sectionNumber;
    private boolean resumed;
    /*
     * ///// Pre test \\\\\
     */
    TestItem testItem;
    FrameLayout gameParentLayout;
    private Button postButton;

    /**
     * A TextSizeWaiter thread polls until the view has a height, then posts the resize back
     * through a Handler created here on the UI thread, because views may only be changed on that
     * thread.
     */
    private void resizeTextToHeight(TextView textView) {
        if (textView == null) {
            return;
        }

        Handler handler = new Handler();

        Thread thread = new TextSizeWaiter(this, textView, handler);
        thread.start();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            case 30:

                // For request code 30, any result other than RESULT_OK triggers sharing the timed
                // result for this section.
                if (resultCode != RESULT_OK) {
                    ((MoronTestApplication) getApplication()).getFacebookManager().shareTimedResult(this, testItem.getSectionId());
                }

                break;

            case 31:

                // Request code 31 is handled the same way as 30.
                if (resultCode != RESULT_OK) {
                    ((MoronTestApplication) getApplication()).getFacebookManager().shareTimedResult(this, testItem.getSectionId());
                }

                break;

            case 32:
                // Result code 5 from the game closes this screen as well; music is resumed in
                // either case.
                if (resultCode == 5) {
                    this.finish();
                }
                SoundManager.getInstance().resumeMusic();
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the no-title request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.pretest);
        gameParentLayout = (FrameLayout) findViewById(R.id.GameParentFrameLayout);

        Handler handler = new Handler();
        // The Handler is bound to the UI thread here, so the waiter thread can post its layout
        // work back to it.
        new ViewSizeWaitThread(this, handler).start();


        // define new font
        String fontpath = "fonts/marker.ttf";

        Typeface tf = Typeface.createFromAsset(getAssets(), fontpath);

        // Requires the launching intent to carry a serializable TestItem under "item"; without any
        // extras getExtras() returns null and this line throws.
        testItem = (TestItem) this.getIntent().getExtras().getSerializable("item");
        try {
            sectionNumber = GameEngine.getInstance().getTestId();
        } catch (NullPointerException e) {
            this.finish();
        }

        TextView textView = (TextView) findViewById(R.id.pretest_complete);

        // Apply new font
        textView.setTypeface(tf);

        // Each label is resized on its own once its height is known, to half that height: a 60 px
        // tall label gets 30 px text.
        resizeTextToHeight(textView);


        // get the text banner
        textView = (TextView) findViewById(R.id.pretest_section);
        textView.setText("Section " + sectionNumber);

        // Apply new font
        textView.setTypeface(tf);


        resizeTextToHeight(textView);


        textView = (TextView) findViewById(R.id.pretest_title);
        textView.setText(testItem.getTitle());
        // Apply new font
        textView.setTypeface(tf);


        resizeTextToHeight(textView);


        // get the text banner
        textView = (TextView) findViewById(R.id.pretest_agenda);

        // Apply new font
        textView.setTypeface(tf);

        resizeTextToHeight(textView);

        // get the text banner
        textView = (TextView) findViewById(R.id.pretest_date);
        // Today's date in the device locale's medium format.
        textView.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date()));
        // Apply new font
        textView.setTypeface(tf);


        resizeTextToHeight(textView);


        // getting button
        Button backBtn = (Button) findViewById(R.id.pretest_back);
        backBtn.setOnClickListener(new PreTestBackClickListener(this));


        // getting button
        Button shareButton = (Button) findViewById(R.id.pretest_share);
        shareButton.setOnClickListener(new ShareClickListener(this));


        // getting button
        Button startBtn = (Button) findViewById(R.id.pretest_start);
        startBtn.setOnClickListener(new StartClickListener(this));


        postButton = (Button) findViewById(R.id.pretest_post);

        // Only a hint to the VM to collect garbage after the screen is built.
        System.gc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Search and menu keys are consumed; unlike OptionsActivity, the camera key is passed on.
        if ((keyCode == KeyEvent.KEYCODE_SEARCH) || (keyCode == KeyEvent.KEYCODE_MENU)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        // Music pauses whenever the screen leaves the foreground; onWindowFocusChanged and the
        // request-32 result resume it.
        SoundManager.getInstance().pauseMusic();


        resumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {

        resumed = true;


        /*
         * This will be executed everytime the activity is resumed even if it is in the top of the activities stack. For now this is
         * being used exclusively for the test result TextView.
         */

        GameEngine gameEngine = GameEngine.getInstance();

        if (gameEngine != null) {

            TextView textView = (TextView) findViewById(R.id.pretest_complete);
            postButton = (Button) findViewById(R.id.pretest_post);

            if ((textView != null) && (postButton != null)) {

                SettingsManager engine_prefs = SettingsManager.getInstance();

                if (engine_prefs != null) {

                    // Score for the current test id; any value above zero counts as completed.
                    // Example: 12.5 shows "Best Time: 12.5" in color8 with the post button, while
                    // 0 shows "Incomplete!" in color7 and hides the button.
                    float testScore = engine_prefs.getScore(gameEngine.getTestId());
                    textView.setText((testScore > 0 ? "Best Time: " + testScore : "Incomplete!"));
                    textView.setTextColor((testScore > 0 ? getResources().getColor(R.color.color8) : getResources().getColor(R.color.color7)));
                    if (testScore > 0) {
                        // The post button's click listener is attached again on each resume that
                        // finds a score.
                        postButton.setVisibility(View.VISIBLE);
                        // getting button
                        postButton.setOnClickListener(new PreTestClickListener(this));

                    } else {
                        // GONE rather than INVISIBLE, so the hidden button takes no layout space.
                        postButton.setVisibility(View.GONE);
                    }
                }
            }
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Opens an analytics session for each visible period; onStop closes it.
        AnalyticsAgent.onStartSession(this, getResources().getString(R.string.FLURY_ID));
    }

    @Override
    protected void onStop() {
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

            // Sound engine errors are logged and swallowed.
            Log.i("", "State change error");
        }
    }

}
