/*
 * Runs a screen-by-screen test game. It loads test definitions from an XML resource into a map
 * keyed by id, tracks the current test, screen index and checkpoint, and turns touch, shake and
 * tilt input into screen actions. Input handlers call nextScreen or failScreen, which update the
 * index and fail flag and then call drawScreen. drawScreen lays out the screen's buttons and
 * labels on the activity's reusable image and text views, scaled from a 480 by 320 reference
 * layout, and also records a new best time on the win screen and shows fail details. setActivity
 * must come before start, because start, drawing and touch handling use the activity's views,
 * handler and finish calls. The stopwatch timer is started, paused and resumed in step with these
 * calls.
 */
package com.alrizo.tmtlite2.engine;

import android.app.Application;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.alrizo.tmtlite2.R;
import com.alrizo.tmtlite2.application.AppUtils;
import com.alrizo.tmtlite2.application.GcRunner;
import com.alrizo.tmtlite2.application.SettingsManager;
import com.alrizo.tmtlite2.application.SoundManager;
import com.alrizo.tmtlite2.presentation.GameActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One engine holds all game state, and the static instance is replaced each time a new engine is
 * constructed.
 */
public final class GameEngine {
    /**
     * Set by the constructor to the most recently built engine; null until one is built.
     */
    private static GameEngine instance;

    private Application application;

    /**
     * Cached result of looking up testId; while null, getCurrentTest looks the id up again on each
     * call.
     */
    private Test currentTest;
    /**
     * Maps Integer test ids to Test objects, filled by loadTests.
     */
    private HashMap tests;
    private int testId;

    /**
     * Index into the current test's screens: start and start-over use 1, the screen count minus
     * one is the win screen, and failScreen sets it to the screen count itself; getCurrentScreen
     * treats 0 as no screen.
     */
    private int screenIndex;
    /**
     * Screen index that ACTION_CHECKPOINT returns to; drawScreen moves it to any checkpoint screen
     * it draws, and failScreen and drawScreen handle the value 1 specially.
     */
    private int checkpointIndex;
    /**
     * True while the fail screen is shown; nextScreen clears it instead of advancing the index.
     */
    private boolean failed;

    /**
     * Pixels per unit of the 480 by 320 reference layout, used by toPixels.
     */
    private float scale;
    /**
     * screenScale and the two offsets are only stored and returned by this class.
     */
    private float screenScale;
    private int offsetX;
    private int offsetY;
    private GameActivity activity;

    /**
     * Last detected tilt side; drawScreen sets it to null, so the first tilt reading on a new
     * screen always counts as a change and reapplies orientation overrides.
     */
    private Side orientation = Side.RIGHT;

    private StopwatchTimer timer;
    /**
     * Reused for every layout calculation; each view gets its own RelativeLayout.LayoutParams
     * copied from it, so later changes here don't move views already placed.
     */
    private ViewGroup.MarginLayoutParams layoutParams;
    private GcRunner gcRunner;
    /**
     * -1 means no shake baseline has been recorded on the current screen yet.
     */
    private long lastSampleTime = -1;
    private float lastAccelX = 0.f;
    private float lastAccelY = 0.f;
    private float lastAccelZ = 0.f;
    /**
     * Counts fast samples toward a shake; slow samples don't clear it, only reaching 3 does.
     */
    private int shakeCount = 0;

    /**
     * Registers itself as the shared instance and starts on test 2 with checkpoint 1; tests are
     * loaded lazily on first use.
     */
    public GameEngine(Application application) {
        testId = 2;
        this.application = application;

        GameEngine.instance = this;

        this.tests = new HashMap();

        this.checkpointIndex = 1;
        currentTest = null;

        timer = new StopwatchTimer();
        layoutParams = new ViewGroup.MarginLayoutParams(0, 0);
        gcRunner = new GcRunner();
    }

    /**
     * Converts reference-layout units to pixels, rounding down; for example scale 1.5 turns 33
     * into floor(49.5) = 49, and 0 maps straight to 0.
     */
    private int toPixels(double dimen) {
        return dimen == 0.0d ? 0 : (int) Math.floor(this.scale * dimen);
    }

    /**
     * Returns the last constructed engine, or null if none has been built.
     */
    public static synchronized GameEngine getInstance() {
        return GameEngine.instance;
    }

    /**
     * Looks the test up by testId only when nothing is cached; if the id is missing it returns
     * null and tries again on the next call.
     */
    private Test getCurrentTest() {
        if (this.currentTest == null) {
            this.currentTest = (Test) getTests().get(Integer.valueOf(this.testId));
        }
        return this.currentTest;
    }

    /**
     * Reloads from the resource whenever the map is null or empty, so a library with no tests is
     * parsed again on every call.
     */
    private HashMap getTests() {
        if ((this.tests == null) || (this.tests.size() <= 0)) {
            this.tests = new HashMap();

            loadTests();
        }
        return this.tests;
    }

    public final int getOffsetX() {
        return this.offsetX;
    }

    public final void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Detects shakes from accelerometer samples, but only on screens with a shake sound or a shake
     * override. On the third fast sample it runs the screen's shake action and sound, or, if the
     * screen has no shake sound, applies the items' OVERRIDE_SHOOK configs to the views. views and
     * texts must be ordered like the screen's non-hidden buttons and labels. Exceptions are logged
     * and swallowed.
     */
    public final void onShake(float x, float y, float z, ImageView[] views,
            TextView[] texts) {
        try {
            Screen screen = getCurrentTest().getScreen(this.screenIndex);
            if ((screen.hasShakeSound()) || (screen.hasShakeOverride())) {
                // The first sample on a screen only records a baseline. drawScreen sets
                // lastSampleTime back to -1, so each screen starts shake detection fresh.
                if (this.lastSampleTime == -1L) {
                    this.lastSampleTime = SystemClock.elapsedRealtime();
                    this.lastAccelX = x;
                    this.lastAccelY = y;
                    this.lastAccelZ = z;
                } else {
                    // Samples that arrive 100 ms or less after the last counted one are skipped
                    // entirely and leave the baseline unchanged.
                    long now = SystemClock.elapsedRealtime();
                    float timeDiff = (float) (now - this.lastSampleTime);
                    if (timeDiff > 100.0F) {

                        this.lastSampleTime = now;

                        // Speed is the change in the summed axes per millisecond, times 10000. For
                        // example, a sum change of 6 over 120 ms gives 6 / 120 * 10000 = 500,
                        // which is above the 400 threshold. Opposite changes on two axes cancel
                        // out in the sum.
                        float speed = Math.abs(x + y + z - this.lastAccelX
                                - this.lastAccelY - this.lastAccelZ)
                                / timeDiff * 10000.0F;
                        if (speed > 400.0F) {
                            this.shakeCount += 1;
                            // Three fast samples make one shake, and the count then restarts from
                            // zero.
                            if (this.shakeCount >= 3) {
                                this.shakeCount = 0;
                                // A screen with a shake sound uses its onShake action and sound;
                                // item overrides are applied only when it has none.
                                if (screen.hasShakeSound()) {
                                    if (screen.getOnShake() != null) {
                                        // fail and continue are matched ignoring case, and any
                                        // other value triggers no screen change.
                                        if (screen.getOnShake()
                                                .equalsIgnoreCase("fail")) {
                                            failScreen();
                                        }
                                        if (screen.getOnShake()
                                                .equalsIgnoreCase("continue")) {
                                            nextScreen();
                                        }

                                    }

                                    // The screen's active flag limits the shake sound to one play
                                    // per visit; drawScreen clears the flag.
                                    if ((screen.getOnShakeSound() != null)
                                            && (!screen.isActive())) {
                                        screen.setActive(true);
                                        // A NullPointerException from playback is ignored so the
                                        // rest of the handling still runs.
                                        try {
                                            SoundManager.getInstance()
                                                    .playSound(
                                                            screen.getOnShakeSound());
                                        } catch (NullPointerException e) {
                                        }

                                    }

                                } else {
                                    // buttonCount and labelCount index views and texts by position
                                    // among non-hidden items of each kind, so they must line up
                                    // with how the views were filled.
                                    ArrayList items = screen.getItems();

                                    int buttonCount = 0;
                                    int labelCount = 0;

                                    for (int i = 0; i < items.size(); i++) {

                                        ScreenItem scriptScreenItem = (ScreenItem) items
                                                .get(i);

                                        if (!scriptScreenItem.isHidden()) {
                                            if (scriptScreenItem
                                                    .hasOverrides()) {

                                                // Every override of the item is visited: an
                                                // OVERRIDE_SHOOK config switches the item to its
                                                // override look, and any other config restores the
                                                // base look. With several overrides, the last one
                                                // processed decides both the flag and the view.
                                                ArrayList overrides = scriptScreenItem
                                                        .getOverrides();
                                                for (int n = 0; n < overrides
                                                        .size(); n++) {
                                                    ButtonConfig bc = (ButtonConfig) overrides
                                                            .get(n);
                                                    if (bc.getOverrideType() == OverrideType.OVERRIDE_SHOOK) {
                                                        scriptScreenItem
                                                                .setUseOverride(true);
                                                        // A new position is applied only when the override
                                                        // has a positive x or y. The right and bottom
                                                        // margins come from the 480 by 320 reference size;
                                                        // for example, x 40 and width 100 leave 480 - 40 -
                                                        // 100 = 340 units on the right.
                                                        if ((bc.getPositionX() > 0)
                                                                || (bc.getPositionY() > 0)) {
                                                            this.layoutParams.height = toPixels(scriptScreenItem
                                                                    .getHeight());
                                                            this.layoutParams.width = toPixels(scriptScreenItem
                                                                    .getWidth());
                                                            this.layoutParams
                                                                    .setMargins(
                                                                            toPixels(bc.getPositionX()),
                                                                            toPixels(bc.getPositionY()),
                                                                            toPixels(480 - bc.getPositionX() - bc.getWidth()),
                                                                            toPixels(320 - bc.getPositionY() - bc.getHeight()));

                                                            // Any item that is not a button is treated as a
                                                            // label and uses the texts array.
                                                            if (scriptScreenItem.getType() == ItemType.ITEM_BUTTON) {
                                                                views[buttonCount]
                                                                        .setLayoutParams(new RelativeLayout.LayoutParams(
                                                                                this.layoutParams));
                                                            } else {
                                                                texts[labelCount]
                                                                        .setLayoutParams(new RelativeLayout.LayoutParams(
                                                                                this.layoutParams));
                                                            }
                                                        }
                                                        if (scriptScreenItem.getType() == ItemType.ITEM_BUTTON) {
                                                            views[buttonCount]
                                                                    .setBackgroundResource(bc.getImageResId());
                                                            try {
                                                                SoundManager
                                                                        .getInstance()
                                                                        .playSound(
                                                                                bc.getSound());
                                                            } catch (NullPointerException e) {
                                                            }
                                                        } else {
                                                            texts[labelCount]
                                                                    .setText(bc
                                                                            .getText());
                                                        }
                                                    } else {
                                                        // A non-shake override puts the item back at its own
                                                        // position, but only when that override has a
                                                        // positive x or y; the base image or text is
                                                        // restored in every case.
                                                        scriptScreenItem
                                                                .setUseOverride(false);
                                                        if ((bc.getPositionX() > 0)
                                                                || (bc.getPositionY() > 0)) {
                                                            this.layoutParams.height = toPixels(scriptScreenItem
                                                                    .getHeight());
                                                            this.layoutParams.width = toPixels(scriptScreenItem
                                                                    .getWidth());
                                                            this.layoutParams
                                                                    .setMargins(
                                                                            toPixels(scriptScreenItem
                                                                                    .getX()),
                                                                            toPixels(scriptScreenItem
                                                                                    .getY()),
                                                                            toPixels(480 - scriptScreenItem
                                                                                    .getX()
                                                                                    - scriptScreenItem
                                                                                            .getWidth()),
                                                                            toPixels(320 - scriptScreenItem
                                                                                    .getY()
                                                                                    - scriptScreenItem
                                                                                            .getHeight()));

                                                            if (scriptScreenItem.getType() == ItemType.ITEM_BUTTON) {
                                                                views[buttonCount]
                                                                        .setLayoutParams(new RelativeLayout.LayoutParams(
                                                                                this.layoutParams));
                                                            } else {
                                                                texts[labelCount]
                                                                        .setLayoutParams(new RelativeLayout.LayoutParams(
                                                                                this.layoutParams));
                                                            }
                                                        }
                                                        if (scriptScreenItem.getType() == ItemType.ITEM_BUTTON) {
                                                            // Buttons are cast to CheckpointElement and other
                                                            // items to TextItem to read their base look.
                                                            views[buttonCount]
                                                                    .setBackgroundResource(((CheckpointElement) scriptScreenItem)
                                                                            .getImageId());
                                                        } else {
                                                            texts[labelCount]
                                                                    .setText(((TextItem) scriptScreenItem)
                                                                            .getText());
                                                        }

                                                    }

                                                }

                                            }

                                            // The counters advance for every non-hidden item, with
                                            // or without overrides, so that the array positions
                                            // stay aligned.
                                            if (scriptScreenItem.getType() == ItemType.ITEM_BUTTON) {
                                                buttonCount++;
                                            } else {
                                                labelCount++;
                                            }

                                        }

                                    }

                                }

                            }

                        }

                        // The baseline moves only after a sample more than 100 ms later, whether
                        // or not that sample counted as fast.
                        this.lastAccelX = x;
                        this.lastAccelY = y;
                        this.lastAccelZ = z;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("MoronEngine", "shook exception " + e);
        }
    }

    /**
     * Maps pitch and roll in degrees to a side. When the side changes on a screen with item
     * overrides, each non-hidden button's image is swapped to its OVERRIDE_ORIENTATION config for
     * that side, or back to its base image. views is indexed by position among non-hidden buttons
     * only, and labels are skipped.
     */
    public final void onTilt(float pitch, float roll, ImageView[] views) {
        try {
            Side o = this.orientation;
            // The pitch ranges are checked before roll, so a reading that matches both is taken
            // as TOP or BOTTOM. Readings outside every range keep the previous orientation.
            if ((pitch < -45.0F) && (pitch > -135.0F)) {
                o = Side.BOTTOM;
            } else if ((pitch > 45.0F) && (pitch < 135.0F)) {
                o = Side.TOP;
            } else if (roll > 45.0F) {
                o = Side.RIGHT;
            } else if (roll < -45.0F) {
                o = Side.LEFT;
            }
            // Nothing is redrawn while the side stays the same, and the stored orientation is not
            // updated on screens without item overrides.
            if ((this.orientation != o)
                    && (getCurrentTest().getScreen(this.screenIndex)
                            .hasItemOverrides())) {
                ArrayList items = getCurrentTest().getScreen(this.screenIndex)
                        .getItems();

                int idx = 0;
                for (int i = 0; i < items.size(); i++) {
                    if (((ScreenItem) items.get(i)).getType() == ItemType.ITEM_BUTTON) {

                        ScreenItem scriptScreenItem = (ScreenItem) items
                                .get(i);

                        if (!scriptScreenItem.isHidden()) {
                            if (scriptScreenItem.hasOverrides()) {
                                ArrayList overrides = scriptScreenItem
                                        .getOverrides();
                                // The first matching override wins. A non-matching one marks the
                                // base image for restore, but a later match clears that mark. For
                                // example, with overrides for RIGHT and then BOTTOM and the side
                                // BOTTOM, RIGHT sets the mark and BOTTOM clears it and sets its
                                // own image. With no orientation override at all, the image is
                                // left alone.
                                boolean bOverride = false;
                                for (int n = 0; n < overrides.size(); n++) {
                                    ButtonConfig bc = (ButtonConfig) overrides
                                            .get(n);
                                    if (bc.getOverrideType() == OverrideType.OVERRIDE_ORIENTATION) {
                                        Side side;

                                        // Override values 1 to 4 mean BOTTOM, TOP, RIGHT and LEFT,
                                        // and any other value is treated as BOTTOM.
                                        switch (bc.getValue()){
                                            case 1: side=Side.BOTTOM;break;
                                            case 2:side=Side.TOP;break;
                                            case 3: side=Side.RIGHT;break;
                                            case 4: side=Side.LEFT;break;
                                            default:side=Side.BOTTOM;break;
                                        }

                                        boolean match = side == o;

                                        if (match) {
                                            scriptScreenItem
                                                    .setUseOverride(true);
                                            views[idx]
                                                    .setBackgroundResource(bc
                                                            .getImageResId());
                                            bOverride = false;

                                            break;
                                        }
                                        bOverride = true;
                                        scriptScreenItem
                                                .setUseOverride(false);
                                    }
                                }
                                if (bOverride) {
                                    views[idx]
                                            .setBackgroundResource(((CheckpointElement) scriptScreenItem)
                                                    .getImageId());
                                }
                            }
                            idx++;
                        }
                    }
                }
                // Stored only after all views are updated, so the next change is measured from
                // this side.
                this.orientation = o;

            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("MoronEngine", "orientation exception " + e);
        }

    }

    /**
     * Selects the test by id, loading the library if needed; if the id is absent, currentTest
     * becomes null. The screen index is not reset here, because start does that.
     */
    public final void setTestId(int id) {
        this.testId = id;
        HashMap loadedTests = getTests();
        if (loadedTests != null) {
            this.currentTest = ((Test) loadedTests.get(Integer.valueOf(id)));
        }
    }

    /**
     * Also binds the timer to the same activity.
     */
    public final void setActivity(GameActivity act) {
        this.activity = act;
        if (timer != null) {
            this.timer.bind(act);
        }
    }

    /**
     * Runs the action of the item under the touch, or the screen's own action if there is no such
     * item. It returns false only when the item's click type rejects this touchType, and true
     * otherwise, even after a logged exception.
     */
    public final boolean onTouch(float x, float y, int touchType) {

        try {

            // On the win screen any touch finishes the activity with result 6, and the item or
            // screen action below still runs.
            if (screenIndex == getCurrentTest().getScreens().size() - 1) {
                this.activity.finishWithResult(6);
            }

            Screen screen = getCurrentTest().getScreen(screenIndex);

            ScreenItem item = screen.findItemAt(x, y);

            // Labels whose action is ACTION_NONE don't count as hits, so the touch falls through
            // to the screen's action.
            if ((item != null)
                    && ((item.getType() != ItemType.ITEM_LABEL) || (item.getAction() != ClickAction.ACTION_NONE))) {
                // Only DEFAULT items with touchType 0 and TOUCHUPINSIDE items with touchType 1 go
                // on; every other pairing, including any other click type, returns false.
                if (((item.getClickType() != ClickType.DEFAULT) || (touchType != 0))
                        && ((item.getClickType() != ClickType.TOUCHUPINSIDE) || (touchType != 1))) {
                    return false;
                }
                switch (item.getAction()) {
                case ACTION_CONTINUE:
                    // A NullPointerException from playback is ignored so the action still runs.
                    try {
                        SoundManager.getInstance().playSound(item.getSound());
                    } catch (NullPointerException e) {
                    }

                    nextScreen();
                    break;

                case ACTION_FAIL:
                    failScreen();
                    break;

                case ACTION_STARTOVER:
                    try {
                        SoundManager.getInstance().playSound(item.getSound());
                    } catch (NullPointerException e) {
                    }

                    // Index 1 is set before nextScreen: from the fail screen, nextScreen only
                    // clears the fail flag and redraws screen 1; otherwise it advances to screen
                    // 2.
                    this.screenIndex = 1;
                    this.checkpointIndex = 1;

                    getCurrentTest().reset();
                    this.timer.reset();
                    nextScreen();

                    break;

                case ACTION_MAINMENU:
                    try {
                        SoundManager.getInstance().playSound(item.getSound());
                    } catch (NullPointerException e) {
                    }
                    this.activity.finishWithResult(5);

                    break;
                case ACTION_CHECKPOINT:

                    try {
                        SoundManager.getInstance().playSound(item.getSound());
                    } catch (NullPointerException e) {
                    }

                    // Works like start-over but returns to the last checkpoint; after a fail,
                    // nextScreen redraws the checkpoint screen itself, and the timer is resumed
                    // first.
                    this.screenIndex = this.checkpointIndex;

                    this.timer.resume();
                    nextScreen();
                    Log.i("MYLOG", "MYLOG - FAIL PROCESS - continue?");
                    break;
                case ACTION_PRETEST:
                    try {
                        SoundManager.getInstance().playSound(item.getSound());
                    } catch (NullPointerException e) {
                    }
                    this.activity.finishWithResult(6);

                    break;

                default:
                    try {
                        SoundManager.getInstance().playSound(item.getSound());
                    } catch (NullPointerException e) {
                    }
                    break;
                }
            } else {
                // The screen's own actions are continue and fail; any other action plays a click
                // unless the fail screen is showing.
                switch (screen.getAction()) {
                case ACTION_CONTINUE:
                    try {
                        SoundManager.getInstance().playSound("click");
                    } catch (NullPointerException e) {
                    }

                    nextScreen();
                    break;

                case ACTION_FAIL:
                    failScreen();
                    break;

                default:
                    if (!this.failed) {
                        try {
                            SoundManager.getInstance().playSound("click");
                        } catch (NullPointerException e) {
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("MoronEngine", "click exception " + e);
        }
        return true;
    }

    public final int getOffsetY() {
        return this.offsetY;
    }

    public final void setScreenScale(float scale) {
        this.screenScale = scale;
    }

    public final float getScale() {
        return this.scale;
    }

    public final void setOffsetX(float offsetX) {
        this.offsetX = (int) offsetX;
    }

    public final float getScreenScale() {
        return this.screenScale;
    }

    public final void setOffsetY(float offsetY) {
        this.offsetY = ((int) offsetY);
    }

    public final Resources getResources() {
        return this.application.getResources();
    }

    /**
     * Returns null at index 0 or when no current test can be found.
     */
    public final Screen getCurrentScreen() {
        if (this.screenIndex == 0) {
            return null;
        }
        return getCurrentTest() != null ? getCurrentTest().getScreen(
                this.screenIndex) : null;
    }

    /**
     * Parses R.xml.testlibrary into a fresh map of tests keyed by id, and a later tag with the
     * same id replaces an earlier one. It returns -1 on a parse error and -2 on a read error; any
     * other exception is logged and still returns 1, the same as success.
     */
    public final int loadTests() {
        try {
            this.tests = new HashMap();

            XmlResourceParser testFile = this.application.getResources().getXml(
                    R.xml.testlibrary);
            try {
                // Only test tags are read.
                for (int eventType = testFile.getEventType(); eventType != XmlPullParser.END_DOCUMENT;
                        eventType = testFile.next())

                    if (testFile.getEventType() == XmlPullParser.START_TAG) {
                        String name = testFile.getName();
                        if (name.equals("test")) {
                            Test test = new Test();
                            test.readAttributes(testFile);
                            this.tests.put(Integer.valueOf(test.getId()), test);
                        }
                    }
                // The parser is closed only after a full pass without errors.
                testFile.close();
            } catch (XmlPullParserException e1) {
                Log.e("Parse",
                        "Failure of .getEventType or .next, probably bad file format");
                return -1;
            } catch (IOException e) {
                Log.e("IO", "Unable to read resource file");
                return -2;
            }


        } catch (Exception e) {
            e.printStackTrace();
            Log.d("MoronEngin", "" + e);
        }
        return 1;
    }

    public final int getTestId() {
        return this.testId;
    }

    /**
     * Restarts the test for testId from screen 1, with the test reset, the checkpoint back to 1
     * and the fail flag cleared, and then restarts the timer. Nothing else happens if no test has
     * that id.
     */
    public final void start() {
        try {
            this.currentTest = null;
            if (this.currentTest == null) {
                this.currentTest = ((Test) getTests().get(
                        Integer.valueOf(this.testId)));
            }
            if (getCurrentTest() != null) {
                getCurrentTest().reset();
                this.screenIndex = 1;
                this.failed = false;
                this.checkpointIndex = 1;
                this.timer.hide();
                this.timer.suppressChecks();
                this.timer.deactivate();
                this.timer.activate();
                this.timer.start();
                this.timer.reset();
                // The timer first runs on the activity's handler 100 ms after start. Each call to
                // start also starts a new thread running gcRunner.
                this.activity.handler.postDelayed(this.timer, 100L);
                new Thread(this.gcRunner).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("MoronEngin", "" + e);
        }
    }

    /**
     * Draws the current screen into the activity's views: fail or normal header views, checkpoint
     * tracking, the load sound, best-time handling on the win screen, then placement of every
     * item. Views left over from earlier screens are hidden. Any exception stops drawing at that
     * point and is logged.
     */
    public final void drawScreen() {
        this.orientation = null;
        try {
            // Clearing the sample time makes the next shake sample a fresh baseline for this
            // screen; timer checks are paused while drawing, and the timer is started again at the
            // end.
            this.lastSampleTime = -1L;
            this.timer.pauseChecks();

            if (this.failed) {
                try {
                    SoundManager.getInstance().playSound("buzz");
                } catch (NullPointerException e) {
                }
                this.activity.timerView.setGravity(Gravity.RIGHT);
                this.activity.bestTimeView.setVisibility(View.GONE);
                // With checkpoint 1 the fail screen shows the best time, if there is one;
                // otherwise it shows the remaining continues count.
                if (this.checkpointIndex == 1) {
                    this.activity.continuesView.setVisibility(View.GONE);

                    if (this.getCurrentTest().getScore() > 0) {
                        activity.bestTimeView.setText("Best Time: "
                                + getCurrentTest().getScore());
                        activity.bestTimeView.setVisibility(View.VISIBLE);
                    }

                } else {
                    this.activity.continuesView.setText("Continues Remaining: "
                            + getCurrentTest().getRemainingCount());
                    this.activity.continuesView.setVisibility(View.VISIBLE);
                }

                // The logged ScreenID is screenIndex, which failScreen has already set to the
                // screen count.
                Map values = new HashMap();
                values.put("ScreenID", screenIndex + "");
                AnalyticsAgent.logEvent("section2-fail", values);

                activity.adView.setVisibility(View.VISIBLE);
                Log.i("MYLOG", "MYLOG - admob - showing ad");
            } else {
                this.activity.timerView.setGravity(Gravity.LEFT);
                this.activity.bestTimeView.setVisibility(View.GONE);
                this.activity.continuesView.setVisibility(View.GONE);
            }
            Screen screen = getCurrentTest().getScreen(this.screenIndex);
            // Clearing active lets this visit's shake sound play once.
            screen.setActive(false);

            // Drawing a checkpoint screen makes it the return point for ACTION_CHECKPOINT.
            if (screen.isCheckpoint()) {
                this.checkpointIndex = this.screenIndex;
            }

            // An empty load sound is not played.
            if (!"".equals(screen.getOnLoadSound())) {
                try {
                    SoundManager.getInstance()
                            .playSound(screen.getOnLoadSound());
                } catch (NullPointerException e) {
                }
            }

            boolean newBestScore = false;
            // The screen just before the fail index is the win screen: the timer pauses there and
            // the elapsed time is compared with the stored best.
            if (screenIndex == getCurrentTest().getScreens().size() - 1) {
                this.timer.pause();

                SettingsManager sm = SettingsManager.getInstance();
                this.activity.timerView.setGravity(Gravity.LEFT);

                // Lower times are better, and 0 means no best yet. For example, a best of 45 with
                // 38 seconds elapsed saves 38, while 50 elapsed only shows the old best of 45.
                if ((getCurrentTest().getScore() > timer.getElapsedSeconds())
                        || (getCurrentTest().getScore() == 0)) {
                    sm.setScore(getCurrentTest().getId(), this.timer.getElapsedSeconds());
                    getCurrentTest().setScore(this.timer.getElapsedSeconds());
                    this.activity.timerView.setText("New Best Time: "
                            + this.timer.getElapsedSeconds() + "!");
                    newBestScore = true;

                    // A new best also sends a signed request whose tests_completed value is the
                    // stored score of test 2; a NullPointerException from sending is ignored.
                    Map params = new HashMap();
                    Test sectionTwo = (Test) getTests().get(2);
                    params.put("f", "update_tests_completed");
                    params.put("tests_completed", sectionTwo.getScore() + "");
                    params.put("udid", SettingsManager.getInstance().getUdid());
                    try {
                        AppUtils.sendSignedRequest(params);
                    }
                    catch (NullPointerException e){
                    }

                } else {

                    activity.timerView.setText("It took you "
                            + this.timer.getElapsedSeconds() + " seconds!");
                    activity.bestTimeView.setText("Best Time: "
                            + getCurrentTest().getScore());
                    activity.bestTimeView.setVisibility(View.VISIBLE);

                }

                AnalyticsAgent.logEvent("section2-win");
            }

            ArrayList items = screen.getItems();

            this.activity.topImage.setVisibility(View.GONE);

            // Slots fill the activity's view arrays in item order; buttons that are hidden or have
            // image id 0 take no image slot, and every label takes a text slot.
            int imageSlot = 0;
            int textSlot = 0;

            for (int i = 0; i < items.size(); i++) {
                if (((ScreenItem) items.get(i)).getType() == ItemType.ITEM_BUTTON) {
                    CheckpointElement button = (CheckpointElement) items
                            .get(i);
                    if ((!button.isHidden()) && (button.getImageId() != 0)) {
                        ImageView view = this.activity.imageViews[imageSlot];

                        // The button size is enlarged by 1 percent before rounding down, so width
                        // 100 at scale 1.5 gives floor(151.5) = 151 pixels, while the right margin
                        // still uses the unscaled width.
                        this.layoutParams
                                .height = toPixels(button.getHeight() * 1.01D);
                        this.layoutParams
                                .width = toPixels(button.getWidth() * 1.01D);

                        this.layoutParams.setMargins(
                                toPixels(button.getX()),
                                toPixels(button.getY()),
                                toPixels(480 - button.getX()
                                        - button.getWidth()),
                                toPixels(320 - button.getY()
                                        - button.getHeight()));

                        view.setLayoutParams(new RelativeLayout.LayoutParams(
                                this.layoutParams));
                        try {
                            // With a new best, each override sets the background in turn, so the
                            // last override in the list decides between the
                            // OVERRIDE_NEW_BEST_SCORE image and the base image.
                            if ((newBestScore) && (button.hasOverrides())) {
                                ArrayList overrides = button.getOverrides();
                                for (int n = 0; n < overrides.size(); n++) {
                                    ButtonConfig bc = (ButtonConfig) overrides
                                            .get(n);
                                    if (bc.getOverrideType() == OverrideType.OVERRIDE_NEW_BEST_SCORE) {
                                        view.setBackgroundResource(bc
                                                .getImageResId());
                                    } else {
                                        view.setBackgroundResource(button
                                                .getImageId());
                                    }

                                }

                            } else {
                                view.setBackgroundResource(button.getImageId());
                            }
                        } catch (OutOfMemoryError e) {
                            // If decoding an image runs out of memory, a collection is requested
                            // and the base image is tried once more.
                            System.gc();

                            view.setBackgroundResource(button.getImageId());
                        }
                        view.setVisibility(View.VISIBLE);

                        imageSlot++;
                    }
                } else {
                    // Any item that is not a button is cast to TextItem.
                    TextItem text = (TextItem) items.get(i);
                    TextView view = this.activity.textViews[textSlot];

                    // Raw pixels match the size already scaled by toPixels.
                    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixels(text.getFontSize()));
                    // Color.parseColor throws IllegalArgumentException for an unknown color
                    // string, which ends drawing through the outer catch.
                    view.setTextColor(Color.parseColor(text
                            .getFontColor()));
                    view.setGravity(text.getGravity());

                    this.layoutParams.height = toPixels(text.getHeight());
                    this.layoutParams.width = toPixels(text.getWidth());
                    this.layoutParams.setMargins(
                            toPixels(text.getX()),
                            toPixels(text.getY()),
                            toPixels(480 - text.getX() - text.getWidth()),
                            toPixels(320 - text.getY() - text.getHeight()));

                    view.setLayoutParams(new RelativeLayout.LayoutParams(
                            this.layoutParams));

                    view.setText(text.getText());
                    view.setVisibility(View.VISIBLE);
                    textSlot++;
                }

            }

            // Slots left unused by this screen are hidden so that views from a screen with more
            // items don't remain.
            while (imageSlot < this.activity.imageViews.length) {
                this.activity.imageViews[imageSlot].setVisibility(View.GONE);
                imageSlot++;
            }
            while (textSlot < this.activity.textViews.length) {
                this.activity.textViews[textSlot].setVisibility(View.GONE);
                textSlot++;
            }

            this.timer.start();

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("MorronEngine", "draw scene error " + e);
        }
    }

    /**
     * Moves to the next screen, or, after a fail, clears the flag and redraws whatever index the
     * caller set. Passing the last index wraps to screen 1 of the test with the next id; if no
     * such test exists, currentTest becomes null and the next getCurrentTest looks up testId
     * again.
     */
    public final void nextScreen() {
        try {
            if (this.failed) {
                this.failed = false;
            } else {
                this.screenIndex += 1;

                if ((getCurrentTest() != null)
                        && (getCurrentTest().getScreens() != null)
                        && (this.screenIndex == getCurrentTest().getScreens()
                                .size())) {
                    this.screenIndex = 1;

                    HashMap tests = getTests();

                    if (tests != null) {
                        this.currentTest = ((Test) tests.get(Integer
                                .valueOf(getCurrentTest().getId() + 1)));
                    }
                }
            }

            // A visible ad, which drawScreen shows on a fail, gets a new request and is hidden
            // before the next screen is drawn.
            if ((this.activity != null) && (this.activity.adView != null)
                    && (this.activity.adView.isShown())) {
                this.activity.adView.loadAd(this.activity.adRequest);
                this.activity.adView.setVisibility(View.INVISIBLE);
                Log.i("MYLOG",
                        "MYLOG - admob - hiding/getting/then pausing ad");
            } else {
                Log.i("MYLOG", "MYLOG - admob - ad already hidden");
            }

            drawScreen();
            this.gcRunner.wake();

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("MoronEngine", "nextScreen exception " + e);
        }
    }

    /**
     * Switches to the fail screen at the index equal to the screen count and marks the state
     * failed, then draws it. Nothing is drawn if there is no current test or screen list, but
     * gcRunner is still woken.
     */
    public final void failScreen() {
        try {
            if ((getCurrentTest() != null)
                    && (getCurrentTest().getScreens() != null)) {

                this.screenIndex = getCurrentTest().getScreens().size();
                this.failed = true;

                // advance() is always evaluated first. The fail button is activated and the timer
                // paused when advance() returns true or the checkpoint is still 1; otherwise the
                // button is deactivated and the timer keeps running.
                if ((getCurrentTest().advance()) || (this.checkpointIndex == 1)) {
                    getCurrentTest().getScreen(this.screenIndex)
                            .activateButton();
                    this.timer.pause();
                } else {
                    getCurrentTest().getScreen(this.screenIndex)
                            .deactivateButton();
                }
                drawScreen();
            }

            this.gcRunner.wake();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("MoronEngine", "failScreen exception " + e);
        }
    }

    /**
     * This method hides and deactivates the timer and stops the garbage collector runner.
     */
    public final void stop() {
        // Screen, test and checkpoint state are left as they are; a later start resets them.
        if (this.timer != null) {
            this.timer.hide();
            this.timer.suppressChecks();
            this.timer.deactivate();
        }
        if (this.gcRunner != null) {
            this.gcRunner.stop();
        }
    }

    /**
     * Pauses both the timer and its checks; resume undoes both in the same order.
     */
    public final void pause() {
        if (this.timer != null) {
            this.timer.pause();
            this.timer.pauseChecks();
        }
    }

    public final void resume() {
        if (this.timer != null) {
            this.timer.resume();
            this.timer.resumeChecks();
        }
    }
}
