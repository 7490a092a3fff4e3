/*
 * Robolectric tests of the options screen, which is reached from the main menu's info button. A
 * @Before hook records every MediaPlayer the app creates so the music player can be checked. The
 * SoundManager singleton's SoundPool is read by reflection to see which effects played. The tests
 * cover the music and sound boxes persisting across a relaunch, effects following the sound box,
 * music pausing and resuming with the screen, and the login button toggling its image and the
 * stored session.
 */
package com.alrizo.tmtlite2.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.alrizo.tmtlite2.R;
import com.alrizo.tmtlite2.application.SoundManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest
{
	/**
	 * Filled in creation order, so index 0 is the music player of the first launch.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void recordMusicPlayers()
	{
		// Gives every data source a 1000 ms duration with no preparation delay, which
		// ShadowMediaPlayer needs before it can prepare and play a source.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	private static OptionsActivity openOptions(MainMenuActivity menu)
	{
		menu.findViewById(R.id.info).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(OptionsActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(OptionsActivity.class, intent).setup().get();
	}

	/**
	 * Reads the private soundPool field of the SoundManager singleton; renaming that field breaks
	 * these tests at run time.
	 */
	private static ShadowSoundPool effects() throws Exception
	{
		Field pool = SoundManager.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		return shadowOf((SoundPool) pool.get(SoundManager.getInstance()));
	}

	@Test
	public void musicAndSoundBoxesAreKeptAndMusicFollowsAtOnce() throws Exception
	{
		MainMenuActivity menu = Host.startApp();
		MediaPlayer music = players.get(0);
		assertTrue(music.isPlaying());
		assertTrue(music.isLooping());
		OptionsActivity options = openOptions(menu);
		CheckBox musicBox = (CheckBox) options.findViewById(R.id.options_music);
		CheckBox soundBox = (CheckBox) options.findViewById(R.id.options_sound);
		assertTrue(musicBox.isChecked() && soundBox.isChecked());

		musicBox.performClick();
		assertFalse(music.isPlaying());
		soundBox.performClick();
		options.findViewById(R.id.options_back).performClick();
		assertTrue(options.isFinishing());

		menu = Host.startApp();
		// With music turned off, the relaunch creates no new player.
		assertEquals(1, players.size());
		options = openOptions(menu);
		musicBox = (CheckBox) options.findViewById(R.id.options_music);
		assertFalse(musicBox.isChecked());
		assertFalse(((CheckBox) options.findViewById(R.id.options_sound)).isChecked());
		musicBox.performClick();
		// Turning music back on creates a second player, and that player plays.
		assertTrue(players.get(1).isPlaying());
	}

	@Test
	public void effectsPlayOnlyWhileTheSoundPreferenceIsOnAndMusicPausesWithTheScreen() throws Exception
	{
		MainMenuActivity menu = Host.startApp();
		OptionsActivity options = openOptions(menu);
		// Once the click sample is reported loaded it shows as played; clearPlayed then resets the
		// record, so the next check only sees plays made after the sound box is turned off.
		effects().notifyResourceLoaded(R.raw.click, true);
		assertTrue(effects().wasResourcePlayed(R.raw.click));
		effects().clearPlayed();
		options.findViewById(R.id.options_sound).performClick();
		options.findViewById(R.id.options_back).performClick();
		assertFalse(effects().wasResourcePlayed(R.raw.click));

		MediaPlayer music = players.get(0);
		options.onPause();
		assertFalse(music.isPlaying());
		options.onResume();
		// Music is only asserted to play again after both the resume and the regained window
		// focus.
		options.onWindowFocusChanged(true);
		assertTrue(music.isPlaying());
	}

	@Test
	public void loginButtonLogsInAndOutSwitchingItsImageAndTheStoredSession() throws Exception
	{
		OptionsActivity options = openOptions(Host.startApp());
		ImageButton login = (ImageButton) options.findViewById(R.id.options_facebook);
		assertEquals(R.drawable.login_button, shadowOf(login.getDrawable()).getCreatedFromResId());
		SharedPreferences session = options.getSharedPreferences("facebook-session", 0);

		login.performClick();
		assertEquals(R.drawable.logout_button, shadowOf(login.getDrawable()).getCreatedFromResId());
		assertTrue(session.getString("access_token", null) != null);
		// expires_in is stored as a time in milliseconds later than now, not as the seconds count
		// that the login bundle carries.
		assertTrue(session.getLong("expires_in", 0) > System.currentTimeMillis());

		login.performClick();
		// The image after logout is checked only once queued main-thread work has run.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.login_button, shadowOf(login.getDrawable()).getCreatedFromResId());
		assertNull(session.getString("access_token", null));
	}
}
