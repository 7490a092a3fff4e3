package com.alrizo.tmtlite2.engine;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.alrizo.tmtlite2.presentation.GameActivity;

/**
 * Таймер секундомера в GameActivity. Обрабатывает тики (каждые ~90 мс), обновляет
 * TextView и проверяет истечение длительности текущего экрана. Привязывается к
 * экрану через {@link #bind(GameActivity)}.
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
    /** Подавляет проверку длительности экрана до следующего {@link #start()}. */
    private boolean checkSuppressed = false;
    /** Пока {@code true}, проверка длительности экрана не выполняется. */
    private boolean idle = true;
    /** Пока {@code false}, {@link #run()} ничего не делает и не перепланирует себя. */
    private boolean active = true;
    /**
     * This is separate from baseTime. It measures the screen duration from start(), not the
     * displayed time.
     */
    private long startTime = 0;
    /** When the running display clock was last paused. */
    private long pausedAt = 0;

    /** Останавливает таймер и скрывает виджет. */
    public void hide() {
        if (timerView != null) timerView.setVisibility(View.GONE);
        paused = true;
        hidden = true;
    }

    /** Привязывает таймер к экземпляру GameActivity и показывает виджет. */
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

    /** Ставит таймер на паузу. */
    public void pause() {
        if (!paused) pausedAt = SystemClock.elapsedRealtime();
        paused = true;
    }

    /** Возобновляет таймер. */
    public void resume() {
        // The paused interval is left out of the count: the clock's base moves past it.
        if (paused && baseTime != 0) baseTime += SystemClock.elapsedRealtime() - Math.max(pausedAt, baseTime);
        paused = false;
    }

    /** Сбрасывает отсчёт и показывает виджет. */
    public void reset() {
        baseTime = 0;
        paused = false;
        hidden = false;
        if (timerView != null) timerView.setVisibility(View.VISIBLE);
    }

    /** Время в секундах с точностью до десятых. */
    public float getElapsedSeconds() { return seconds + tenths / 10.0f; }

    /** Запоминает текущее время и начинает автопроверку завершения. */
    public void start() {
        startTime = SystemClock.elapsedRealtime();
        idle = false;
        checkSuppressed = false;
    }

    /** Отключает проверку завершения до следующего {@link #start()}. */
    public void suppressChecks() { checkSuppressed = true; }

    /** Временно останавливает все проверки fail/complete. */
    public void pauseChecks() { idle = true; }

    /** Возобновляет проверку fail/complete. */
    public void resumeChecks() { idle = false; }

    /** Останавливает работу таймера и все проверки. */
    public void deactivate() { active = false; }

    /** Разрешает работу таймера. */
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

        // Автопереход по истечении длительности экрана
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
