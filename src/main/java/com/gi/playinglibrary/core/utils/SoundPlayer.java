package com.gi.playinglibrary.core.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

/**
 * Plays sound files, one at a time (a MediaPlayer), and short samples, several at once (a
 * SoundPool), at one volume.
 */
public class SoundPlayer
{
	private static final String TAG = SoundPlayer.class.getSimpleName();

	private final int maxStreams;
	private MediaPlayer mediaPlayer;
	private SoundPool soundPool;
	private float leftVolume = 1;
	private float rightVolume = 1;

	public SoundPlayer(int maxStreams)
	{
		this.maxStreams = maxStreams;
		// The MediaPlayer exists from the start; the SoundPool is made on the first loadSample.
		mediaPlayer = new MediaPlayer();
	}

	/** Plays the file at path, stopping the one that played. */
	public synchronized void play(String path)
	{
		// Null only after release(), and then nothing plays.
		if (mediaPlayer == null)
			return;
		try
		{
			// reset returns the player to its idle state from any state, so setDataSource is
			// allowed even after an error.
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(path);
			// prepare is synchronous and blocks the calling thread until the file is ready.
			mediaPlayer.prepare();
			// The volume is applied to every new file, using the last values given to setVolume.
			mediaPlayer.setVolume(leftVolume, rightVolume);
			mediaPlayer.start();
		}
		catch (Exception e)
		{
			Log.w(TAG, "Cannot play " + path + ": " + e);
		}
	}

	public synchronized boolean isPlaying()
	{
		// MediaPlayer.isPlaying throws in its error state, which counts here as not playing.
		try
		{
			return mediaPlayer != null && mediaPlayer.isPlaying();
		}
		catch (IllegalStateException e)
		{
			return false;
		}
	}

	/** Stops the file that plays. */
	public synchronized void stop()
	{
		if (isPlaying())
			mediaPlayer.stop();
	}

	public synchronized void setVolume(float left, float right)
	{
		leftVolume = left;
		rightVolume = right;
		if (mediaPlayer != null)
			mediaPlayer.setVolume(left, right);
	}

	/** Loads a sample file; returns its id for playSample, 0 if it cannot be loaded. */
	@SuppressWarnings("deprecation")
	public synchronized int loadSample(String path)
	{
		// A released player returns 0 instead of creating a new pool.
		if (mediaPlayer == null)
			return 0;
		if (soundPool == null)
			soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
		// SoundPool.load is asynchronous. The id comes back at once, and playing it before loading
		// ends gives no sound.
		return soundPool.load(path, 1);
	}

	/** Plays a loaded sample once, then loop more times; returns the stream's id, 0 if none. */
	public synchronized int playSample(int sampleId, int loop)
	{
		if (soundPool == null || sampleId == 0)
			return 0;
		// loop 0 plays once and -1 plays forever. Priority 1 and rate 1f are fixed.
		return soundPool.play(sampleId, leftVolume, rightVolume, 1, loop, 1f);
	}

	public synchronized void stopSample(int streamId)
	{
		if (soundPool != null)
			soundPool.stop(streamId);
	}

	/** Frees the players; the player plays nothing after this. */
	public synchronized void release()
	{
		if (mediaPlayer != null)
			mediaPlayer.release();
		if (soundPool != null)
			soundPool.release();
		mediaPlayer = null;
		soundPool = null;
	}
}
