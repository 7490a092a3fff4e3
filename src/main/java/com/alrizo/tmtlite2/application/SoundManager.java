/*
 * Built once by init, with a SoundPool of at most four streams; getInstance returns null before
 * that. playSound loads an effect on its first request and caches its pool id by name.
 * onLoadComplete then plays it, and later requests play the cached id directly. The music is one
 * looping MediaPlayer, created lazily and released by stopMusic. Both paths read SettingsManager,
 * which must therefore be initialised first.
 */
package com.alrizo.tmtlite2.application;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Plays the effects of res/raw by name while the sound preference (2) is on, and the music,
 * looping, while the music preference (1) is on.
 */
public final class SoundManager implements SoundPool.OnLoadCompleteListener
{
	private static SoundManager instance;
	private final Context context;
	private final SoundPool soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	private final HashMap sounds = new HashMap();
	private MediaPlayer music;

	private SoundManager(Context context)
	{
		this.context = context;
		soundPool.setOnLoadCompleteListener(this);
	}

	public static synchronized void init(Context context)
	{
		instance = new SoundManager(context);
	}

	public static synchronized SoundManager getInstance()
	{
		return instance;
	}

	/** A sound is loaded on its first use and plays once loaded. */
	public final void playSound(String name)
	{
		if (!SettingsManager.getInstance().getBoolPref(2).booleanValue())
			return;
		Integer soundId = (Integer) sounds.get(name);
		if (soundId != null)
		{
			soundPool.play(soundId.intValue(), 1.0F, 1.0F, 1, 0, 1.0F);
			return;
		}
		int resId = AppUtils.getResourceId(name, "raw");
		// A name with no raw resource gets id 0 and is not cached. It is looked up again on every
		// call and never plays.
		if (resId != 0)
			sounds.put(name, Integer.valueOf(soundPool.load(context, resId, 1)));
	}

	public final void onLoadComplete(SoundPool pool, int soundId, int status)
	{
		// Status 0 means the load succeeded; any other status leaves the sound silent.
		if (status == 0)
			pool.play(soundId, 1.0F, 1.0F, 1, 0, 1.0F);
	}

	public final void playMusic()
	{
		if (!SettingsManager.getInstance().getBoolPref(1).booleanValue())
			return;
		if (music == null)
		{
			music = MediaPlayer.create(context, AppUtils.getResourceId("music", "raw"));
			// MediaPlayer.create returns null when it fails. music then stays null, and the next
			// call tries again.
			if (music == null)
				return;
			music.setLooping(true);
		}
		if (!music.isPlaying())
			music.start();
	}

	public final void stopMusic()
	{
		if (music != null)
		{
			music.stop();
			music.release();
			music = null;
		}
	}

	public final void pauseMusic()
	{
		if (music != null && music.isPlaying())
			music.pause();
	}

	public final void resumeMusic()
	{
		if (music != null && !music.isPlaying() && SettingsManager.getInstance().getBoolPref(1).booleanValue())
			music.start();
	}
}
