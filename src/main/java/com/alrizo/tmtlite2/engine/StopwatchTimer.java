package com.alrizo.tmtlite2.engine;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.alrizo.tmtlite2.presentation.GameActivity;

/**
 * The stopwatch in GameActivity. It handles the ticks (about every 90 ms), updates the TextView
 * and checks whether the current screen's duration has run out. It is bound to the screen through
 * {@link #bind(GameActivity)}.
 */
public final class StopwatchTimer implements Runnable {
    private TextView timerView;
    private Handler handler;
    private boolean paused;
    private boolean hidden;
    private int seconds;
    private int tenths;
    /**
     * 0 means the display clock has not started. The next run() call captures the current time.
     */
    private long baseTime = 0;
    /** Suppresses the screen duration check until the next {@link #start()}. */
    private boolean checkSuppressed = false;
    /** While {@code true}, the screen duration is not checked. */
    private boolean idle = true;
    /** While {@code false}, {@link #run()} does nothing and does not post itself again. */
    private boolean active = true;
    /**
     * This is separate from baseTime. It measures the screen duration from start(), not the
     * displayed time.
     */
    private long startTime = 0;
    /** When the running display clock was last paused. */
    private long pausedAt = 0;

    /** Stops the timer and hides its view. */
    public void hide() {
        if (timerView != null) timerView.setVisibility(View.GONE);
        paused = true;
        hidden = true;
    }

    /** Binds the timer to a GameActivity and shows its view. */
    public void bind(GameActivity activity) {
        timerView = activity.timerView;
        handler = activity.handler;
        // The display restarts from zero on the next tick. Until then it shows the last seconds
        // and tenths.
        baseTime = 0;
        if (timerView != null) {
            timerView.setText(String.format("%d.%d", seconds, tenths));
            timerView.setVisibility(View.VISIBLE);
        }
        paused = false;
        hidden = false;
    }

    /** Pauses the timer. */
    public void pause() {
        if (!paused) pausedAt = SystemClock.elapsedRealtime();
        paused = true;
    }

    /** Resumes the timer. */
    public void resume() {
        // The paused interval is left out of the count: the clock's base moves past it.
        if (paused && baseTime != 0) baseTime += SystemClock.elapsedRealtime() - Math.max(pausedAt, baseTime);
        paused = false;
    }

    /** Resets the count and shows the view. */
    public void reset() {
        baseTime = 0;
        paused = false;
        hidden = false;
        if (timerView != null) timerView.setVisibility(View.VISIBLE);
    }

    /** The time in seconds, to tenths. */
    public float getElapsedSeconds() { return seconds + tenths / 10.0f; }

    /** Records the current time and starts checking for the end of the screen. */
    public void start() {
        startTime = SystemClock.elapsedRealtime();
        idle = false;
        checkSuppressed = false;
    }

    /** Turns the end check off until the next {@link #start()}. */
    public void suppressChecks() { checkSuppressed = true; }

    /** Holds all fail/complete checks for a while. */
    public void pauseChecks() { idle = true; }

    /** Resumes the fail/complete checks. */
    public void resumeChecks() { idle = false; }

    /** Stops the timer and all checks. */
    public void deactivate() { active = false; }

    /** Lets the timer run. */
    public void activate() { active = true; }

    @Override
    public void run() {
        // Returns before reposting, so the tick loop ends. activate() only sets the flag and does
        // not post run() again.
        if (!active) return;

        if (baseTime == 0) baseTime = SystemClock.elapsedRealtime();

        // resume() moves baseTime past a pause, so the display leaves the paused interval out.
        if (!paused && !hidden) {
            long elapsed = SystemClock.elapsedRealtime() - baseTime;
            // For example, 12345 ms gives 12 seconds and 123 - 120 = 3 tenths, shown as "12.3".
            seconds = (int) elapsed / 1000;
            tenths = (int) (elapsed / 100 - seconds * 10);
            if (timerView != null) timerView.setText(String.format("%d.%d", seconds, tenths));
        }

        // Moves on when the screen's duration has run out
        if (!idle && !checkSuppressed) {
            GameEngine engine = GameEngine.getInstance();
            if (engine != null) {
                Screen currentScreen = engine.getCurrentScreen();
                if (currentScreen != null) {
                    long duration = currentScreen.getDuration();
                    // A duration of 0 or less disables the auto-transition.
                    if (duration > 0) {
                        long elapsed = SystemClock.elapsedRealtime() - startTime;
                        // This stays true on later ticks, so it fires every tick until start(),
                        // suppressChecks() or pauseChecks() changes the state.
                        if (elapsed >= duration) {
                            if (currentScreen.getCompleteAction() == CompleteAction.COMPLETE_FAIL) {
                                engine.failScreen();
                            } else {
                                engine.nextScreen();
                            }
                        }
                    }
                }
            }
        }

        // Before bind() the handler is null, so run() executes once and does not repeat.
        if (handler != null) handler.postDelayed(this, 90);
    }
}
