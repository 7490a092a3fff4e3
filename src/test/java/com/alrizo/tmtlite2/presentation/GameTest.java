/*
 * Robolectric tests that reach the game from the pre-test screen and play it with taps at fixed
 * coordinates, waits on the main looper's clock, and fake sensor events. startGame builds each
 * game from the intent the pre-test screen starts, and the helpers read the game's views back.
 * Every controller made is kept in games, so endGames can pause, stop and destroy all of them
 * after each test.
 */
package com.alrizo.tmtlite2.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.alrizo.tmtlite2.R;
import com.alrizo.tmtlite2.application.SettingsManager;
import com.alrizo.tmtlite2.engine.GameEngine;
import com.alrizo.tmtlite2.engine.Screen;
import com.alrizo.tmtlite2.engine.TextItem;

import java.io.StringReader;
import java.lang.reflect.Proxy;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class GameTest
{
	private PreTestActivity pretest;
	private final List<ActivityController<GameActivity>> games = new ArrayList<ActivityController<GameActivity>>();
	private GameActivity game;
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private final Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);

	@After
	public void endGames()
	{
		for (ActivityController<GameActivity> controller : games)
			controller.pause().stop().destroy();
	}

	/** Starts the game with the pre-test screen's start button, once that screen has measured the game field. */
	private void startGame() throws Exception
	{
		// The pre-test screen is opened once per test, and each later game presses its start
		// button again. runUntil gives up silently after ten seconds, so a scale that never
		// arrives only shows up as later failures.
		if (pretest == null)
		{
			pretest = PreTestTest.openPreTest();
			Host.runUntil(() -> GameEngine.getInstance().getScale() != 0);
		}
		pretest.findViewById(R.id.pretest_start).performClick();
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class,
				shadowOf(pretest).getNextStartedActivityForResult().intent).create();
		ShadowSensorManager sensors = shadowOf((SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE));
		// Added after create() and before start(), so both sensors exist by the time the activity
		// is started and resumed.
		sensors.addSensor(accelerometer);
		sensors.addSensor(orientation);
		games.add(controller.start().postCreate(null).resume().visible());
		game = controller.get();
		idle();
	}

	private static void idle()
	{
		// Runs only the tasks already due. pass, below, also moves the looper's clock forward,
		// which is what lets timers and timestamps advance.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pass(long millis)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private void tap(float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		// Down and up are 50 ms apart, with the looper idled after each, so whatever the
		// touch-down posts runs before the release is dispatched.
		game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		idle();
		game.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	private void sense(Sensor sensor, float... values)
	{
		// The timestamp is read from the advanced clock, so samples sent after pass(150) are 150
		// ms apart as the game sees them.
		shadowOf((SensorManager) game.getSystemService(Context.SENSOR_SERVICE))
				.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
	}

	/** A baseline sample, then three fast ones, 150 ms apart. */
	private void shake()
	{
		for (int i = 0; i < 4; i++)
		{
			pass(150);
			// Each axis alternates 0, 10, 0, 10, so every sample after the first jumps by 10 on
			// all three axes.
			sense(accelerometer, i % 2 * 10, i % 2 * 10, i % 2 * 10);
		}
	}

	private String label()
	{
		return game.textViews[0].getText().toString();
	}

	private int image(int slot)
	{
		return shadowOf(game.imageViews[slot].getBackground()).getCreatedFromResId();
	}

	private int shownImages()
	{
		int shown = 0;
		for (View view : game.imageViews)
			if (view.getVisibility() == View.VISIBLE)
				shown++;
		return shown;
	}

	/** Plays from the first screen to the win screen, the first one taking the given time. */
	private void playToWin(long firstScreenMillis)
	{
		// (240, 300) leaves the start screen, (130, 180) passes the first screen, (350, 180) the
		// checkpoint, and (240, 180) the timed screen. Two shakes then open the box, and centre
		// taps hit the box and the arrow.
		assertEquals("Tap anywhere to begin", label());
		// The wait falls on the first screen, so the finished time is at least firstScreenMillis:
		// 1000 gives a time of 1.0 s or more.
		pass(firstScreenMillis);
		tap(240, 300);
		tap(130, 180);
		tap(350, 180);
		tap(240, 180);
		assertEquals("Shake it!", label());
		shake();
		assertEquals("Open the box", label());
		shake();
		tap(240, 180);
		assertEquals("Tilt, then tap the arrow", label());
		tap(240, 180);
	}

	@Test
	public void tappingThroughReachesTheWinScreenAndKeepsTheBestTime() throws Exception
	{
		try (Host.GameServer server = new Host.GameServer())
		{
			startGame();
			assertEquals(View.VISIBLE, game.timerView.getVisibility());
			// A minute spent paused must not count: the best time stays under 60 s even though 60
			// s pass.
			games.get(0).pause();
			pass(60000);
			games.get(0).resume();
			playToWin(1000);
			assertEquals("You passed!", label());
			float best = SettingsManager.getInstance().getScore(2);
			assertTrue(best >= 1.0F && best < 60.0F);
			assertEquals("New Best Time: " + best + "!", game.timerView.getText().toString());
			assertEquals(R.drawable.new_best, image(0));
			assertEquals("update_tests_completed", server.last().get("f"));
			assertEquals(String.valueOf(best), server.last().get("tests_completed"));

			tap(240, 300);
			assertTrue(game.isFinishing());
			assertEquals(6, shadowOf(game).getResultCode());

			// A second, slower run, with 3 s on the first screen, cannot beat the stored best. The
			// texts and the image switch to the plain ones, and the score is kept.
			startGame();
			playToWin(3000);
			assertTrue(game.timerView.getText().toString().matches("It took you \\d+\\.\\d seconds!"));
			assertEquals("Best Time: " + best, game.bestTimeView.getText().toString());
			assertEquals(best, SettingsManager.getInstance().getScore(2), 0.0F);
			assertEquals(R.drawable.done, image(0));
		}
	}

	@Test
	public void failingBeforeAndAfterTheCheckpointAndRunningOutOfContinues() throws Exception
	{
		startGame();
		// A wrong tap before the checkpoint shows no continues and two images. The centre tap then
		// starts over from the first screen.
		tap(240, 300);
		tap(350, 180);
		assertEquals("WRONG!", label());
		assertEquals(View.GONE, game.continuesView.getVisibility());
		assertEquals(2, shownImages());
		assertEquals(R.drawable.startover, image(0));
		tap(240, 180);
		assertEquals("Tap anywhere to begin", label());

		tap(240, 300);
		tap(130, 180);
		// After the checkpoint each wrong tap uses one continue, so the count reads 2, 1, then 0.
		// While any remain, a third image appears and (90, 180) returns to the checkpoint. At 0
		// only two images show, and (390, 180) leaves with result 5.
		for (int continues = 2; continues >= 0; continues--)
		{
			assertEquals("Checkpoint! Tap the RED button", label());
			tap(130, 180);
			assertEquals("WRONG!", label());
			assertEquals("Continues Remaining: " + continues, game.continuesView.getText().toString());
			assertEquals(View.VISIBLE, game.continuesView.getVisibility());
			if (continues > 0)
			{
				assertEquals(3, shownImages());
				assertEquals(R.drawable.returntocheckpoint, image(0));
				tap(90, 180);
			}
		}
		assertEquals(2, shownImages());
		tap(390, 180);
		assertEquals(5, shadowOf(game).getResultCode());
		assertTrue(game.isFinishing());
	}

	@Test
	public void timedScreenFailsByItselfAndBackAsksBeforeLeaving() throws Exception
	{
		startGame();
		tap(240, 300);
		tap(130, 180);
		tap(350, 180);
		assertEquals("Quick! 3 seconds", label());
		// At 2000 ms the screen is still within its three seconds, and the timer shows seconds
		// with one decimal. Another 1500 ms, 3500 in all, passes the limit, and the screen fails
		// with no tap.
		pass(2000);
		assertEquals("Quick! 3 seconds", label());
		assertTrue(game.timerView.getText().toString().matches("\\d+\\.\\d"));
		pass(1500);
		assertEquals("WRONG!", label());

		// Back only asks first; the neutral button of the dialog is what finishes the game.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit Section?", shadowOf(dialog).getTitle().toString());
		Host.press(dialog, AlertDialog.BUTTON_NEUTRAL);
		assertTrue(game.isFinishing());
	}

	@Test
	public void shakesCountOnlyFastSamplesAndATiltedArrowStillContinues() throws Exception
	{
		startGame();
		tap(240, 300);
		tap(130, 180);
		tap(350, 180);
		tap(240, 180);
		// X rises by 0.5 every 150 ms, too little per sample to count as a shake, so the screen
		// does not change.
		for (int i = 0; i < 6; i++)
		{
			pass(150);
			sense(accelerometer, i * 0.5F, 0, 0);
		}
		assertEquals("Shake it!", label());
		shake();
		assertEquals("Open the box", label());
		assertEquals(R.drawable.box_closed, image(0));
		tap(240, 180);
		assertEquals("Open the box", label());
		shake();
		assertEquals("Now tap the box", label());
		assertEquals(R.drawable.box_open, image(0));
		tap(240, 180);

		assertEquals(R.drawable.arrow, image(0));
		// Orientation values are azimuth, pitch and roll. Pitch -90 shows arrow_down and +90 shows
		// arrow_up, while a roll of 90 with pitch 0 brings back the plain arrow; the tap then wins
		// with the arrow tilted up.
		sense(orientation, 0, -90, 0);
		assertEquals(R.drawable.arrow_down, image(0));
		sense(orientation, 0, 0, 90);
		assertEquals(R.drawable.arrow, image(0));
		sense(orientation, 0, 90, 0);
		assertEquals(R.drawable.arrow_up, image(0));
		tap(240, 180);
		assertEquals("You passed!", label());
	}

	@Test
	public void adShowsOnTheFailScreenAndHidesOnTheNextOne() throws Exception
	{
		startGame();
		assertEquals(View.INVISIBLE, game.adView.getVisibility());
		tap(240, 300);
		tap(350, 180);
		assertEquals(View.VISIBLE, game.adView.getVisibility());
		tap(240, 180);
		assertEquals(View.INVISIBLE, game.adView.getVisibility());
		assertFalse(game.isFinishing());
	}

	@Test
	public void anItemWithoutATypeIsReadAsALabel() throws Exception
	{
		XmlPullParser xml = Xml.newPullParser();
		xml.setInput(new StringReader("<screen><item x=\"40\" padding=\"0\" text=\"Hello\" /></screen>"));
		xml.next();
		// A proxy stands in for XmlResourceParser: every call is forwarded to the pull parser by
		// name and parameter types. The exception is getAttributeIntValue(namespace, name,
		// default), which parses the attribute or returns the default.
		XmlResourceParser parser = (XmlResourceParser) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { XmlResourceParser.class },
				(proxy, method, args) -> {
					if (!method.getName().equals("getAttributeIntValue"))
						return XmlPullParser.class.getMethod(method.getName(), method.getParameterTypes()).invoke(xml, args);
					String value = xml.getAttributeValue((String) args[0], (String) args[1]);
					return value == null ? args[2] : Integer.valueOf(value);
				});
		Screen screen = new Screen();
		assertEquals(1, screen.readScreen(parser));
		assertEquals("Hello", ((TextItem) screen.getItems().get(0)).getText());
	}
}
