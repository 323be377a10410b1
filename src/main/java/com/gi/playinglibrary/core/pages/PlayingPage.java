package com.gi.playinglibrary.core.pages;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import com.gi.playinglibrary.core.config.AnimationCatalog;
import com.gi.playinglibrary.core.data.AnimationConfig;
import com.gi.playinglibrary.core.paths.FilePaths;
import com.gi.playinglibrary.core.utils.ExpansionFiles;
import com.gi.playinglibrary.core.utils.SoundManager;
import com.gi.playinglibrary.core.utils.SoundPlayer;
import com.gi.playinglibrary.core.view.PlayingView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The play page: reads the page's data from the main expansion file, starts at pageName, and
 * while an animation that talks plays, listens to the microphone: a voice louder than the minimum
 * amplitude is recorded until it falls silent, then played back at a higher pitch while the talk
 * animation plays.
 */
public class PlayingPage extends PlayingView
{
	private static final String TAG = PlayingPage.class.getSimpleName();
	public static final long DEFAULT_MIN_AUTO_RECORD_AMPLITUDE = 1500;
	/**
	 * The recorded voice (16 kHz mono 16-bit WAV), in FilePaths.TEMP_DIRECTORY; while a video
	 * records, each voice gets a numbered file of its own (voice1.wav, ...).
	 */
	public static final String VOICE_FILE = "voice.wav";
	private static final int RATE = 16000;
	/**
	 * One chunk is 1600 samples, 0.1 s. Five silent chunks (0.5 s) end a voice, and the buffer
	 * holds 10 s, 160000 samples.
	 */
	private static final int CHUNK = RATE / 10;
	private static final int SILENT_CHUNKS_TO_STOP = 5;
	private static final int MAX_SECONDS = 10;
	/**
	 * Writes 1.5 times fewer samples played at the same rate: a 1 s voice plays in about 0.67 s,
	 * 1.5 times higher.
	 */
	private static final float PITCH = 1.5f;

	private final boolean emulator;
	private long minAutoRecordAmplitude = DEFAULT_MIN_AUTO_RECORD_AMPLITUDE;
	private Thread listener;
	/**
	 * While true, touch is off and no new voice is taken; written from two threads.
	 */
	private volatile boolean talking;
	private int voices;

	/**
	 * directoryName names the game's folder on external storage; placeholderResId is shown for a
	 * frame that cannot be read; on an emulator the page does not listen.
	 */
	public PlayingPage(Activity activity, Handler handler, String directoryName, String pageName, int placeholderResId, int fps, boolean isEmulator)
	{
		super(activity, handler, fps, placeholderResId);
		emulator = isEmulator;
		FilePaths.init(directoryName);
		try
		{
			catalog = AnimationCatalog.load(activity);
		}
		catch (IOException e)
		{
			throw new IllegalStateException("The page's data cannot be read", e);
		}
		expansionFiles = new ExpansionFiles(activity);
		soundManager = new SoundManager(expansionFiles);
		// An unknown pageName falls back to the catalog's start page.
		playAnimation(catalog.getAnimation(pageName) != null ? pageName : catalog.getStartPageName(), null);
	}

	/** A voice louder than this (a 16-bit sample's size) is recorded; 0 or less: the default. */
	public void setMinAutoRecordAmplitude(long minAutoRecordAmplitude)
	{
		// Compared with a sample's absolute value, at most 32768, so 32768 or more never starts a
		// recording.
		this.minAutoRecordAmplitude = minAutoRecordAmplitude > 0 ? minAutoRecordAmplitude : DEFAULT_MIN_AUTO_RECORD_AMPLITUDE;
	}

	@Override
	public boolean isTouchEnabled()
	{
		return super.isTouchEnabled() && !talking;
	}

	@Override
	protected synchronized void startDrawing()
	{
		super.startDrawing();
		// listener == null keeps one listening thread however often drawing restarts.
		if (!emulator && isDrawing() && listener == null)
		{
			listener = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					listen();
				}
			}, "PlayingPage.listen");
			listener.start();
		}
	}

	@Override
	protected void stopDrawing()
	{
		Thread thread;
		synchronized (this)
		{
			// Taken and cleared under the lock and joined outside it, so startDrawing is not held
			// up during the wait of up to 2 s.
			thread = listener;
			listener = null;
		}
		if (thread != null)
		{
			thread.interrupt();
			try
			{
				thread.join(2000);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
		super.stopDrawing();
	}

	private boolean canListen()
	{
		AnimationConfig playing = catalog.getAnimation(getCurrentAnimationName());
		return !paused && !talking && playing != null && playing.isTalk();
	}

	/** Reads the microphone until interrupted; records a voice and has it talked back. */
	private void listen()
	{
		AudioRecord record;
		try
		{
			// At least one chunk: CHUNK * 2 = 3200 bytes of 16-bit samples.
			int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), CHUNK * 2);
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
			if (record.getState() != AudioRecord.STATE_INITIALIZED)
			{
				record.release();
				return;
			}
			record.startRecording();
		}
		catch (RuntimeException e)
		{
			Log.w(TAG, "No microphone: " + e);
			return;
		}
		short[] chunk = new short[CHUNK];
		short[] voice = new short[RATE * MAX_SECONDS];
		int recorded = -1;
		int silent = 0;
		try
		{
			while (!Thread.currentThread().isInterrupted())
			{
				long start = System.currentTimeMillis();
				int read = record.read(chunk, 0, CHUNK);
				// A read returns as the sound comes; one that returns sooner waits for its length.
				Thread.sleep(Math.max(0, Math.max(read, 0) * 1000L / RATE - (System.currentTimeMillis() - start)));
				// Pausing, talking or a non-talk animation drops any voice half recorded.
				if (read <= 0 || !canListen())
				{
					recorded = -1;
					continue;
				}
				int amplitude = 0;
				for (int i = 0; i < read; i++)
					amplitude = Math.max(amplitude, Math.abs((int) chunk[i]));
				boolean loud = amplitude > minAutoRecordAmplitude;
				// recorded < 0 means idle; only a loud chunk starts a voice.
				if (recorded < 0 && !loud)
					continue;
				if (recorded < 0)
				{
					recorded = 0;
					silent = 0;
				}
				// Clipped to the buffer; a full buffer (10 s) is talked back even without silence.
				int n = Math.min(read, voice.length - recorded);
				System.arraycopy(chunk, 0, voice, recorded, n);
				recorded += n;
				silent = loud ? 0 : silent + 1;
				if (silent >= SILENT_CHUNKS_TO_STOP || recorded == voice.length)
				{
					talk(voice, recorded);
					recorded = -1;
				}
			}
		}
		catch (InterruptedException e)
		{
		}
		finally
		{
			talking = false;
			record.stop();
			record.release();
		}
	}

	/** Plays the voice back at a higher pitch while the talk animation plays, then the start page. */
	private void talk(short[] voice, int length) throws InterruptedException
	{
		talking = true;
		try
		{
			// Linear interpolation: output sample i reads the voice at i*1.5, so i=3 blends
			// voice[4] and voice[5] equally. k is clamped to the last sample.
			short[] pitched = new short[(int) (length / PITCH)];
			for (int i = 0; i < pitched.length; i++)
			{
				float at = i * PITCH;
				int j = (int) at;
				int k = Math.min(j + 1, length - 1);
				pitched[i] = (short) (voice[j] + (voice[k] - voice[j]) * (at - j));
			}
			// While a video records, voices go to voice1.wav, voice2.wav, ... so earlier ones stay
			// for the video.
			String path = FilePaths.TEMP_DIRECTORY + (isVideoRecording() ? VOICE_FILE.replace(".wav", ++voices + ".wav") : VOICE_FILE);
			writeWav(path, pitched);
			SoundPlayer player = expansionFiles.getEffectsPlayer();
			if (player != null)
				player.play(path);
			if (isVideoRecording())
				recordSoundFrame(path, AnimationConfig.SoundLocation.In_external_storage);
			String talkAnimation = catalog.getTalkAnimationName();
			playAnimation(talkAnimation, null);
			// Waits out the playback, then returns to the start page only if nothing else replaced
			// the talk animation meanwhile.
			Thread.sleep(pitched.length * 1000L / RATE);
			if (talkAnimation != null && talkAnimation.equals(getCurrentAnimationName()))
				playAnimation(catalog.getStartPageName(), null);
		}
		catch (IOException e)
		{
			Log.w(TAG, "Voice not saved: " + e);
		}
		finally
		{
			talking = false;
		}
	}

	/** 16 kHz mono 16-bit PCM with the 46-byte header (an 18-byte fmt chunk). */
	private static void writeWav(String path, short[] samples) throws IOException
	{
		ByteBuffer wav = ByteBuffer.allocate(46 + samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
		// The RIFF size is the file length less 8: a 1 s voice (32000 data bytes) gives 32038.
		wav.put("RIFF".getBytes()).putInt(38 + samples.length * 2).put("WAVE".getBytes());
		// fmt: PCM, mono, 32000 bytes/s, 2-byte blocks, 16 bits, and a zero extra size that fills
		// out 18 bytes.
		wav.put("fmt ".getBytes()).putInt(18).putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2)
				.putShort((short) 2).putShort((short) 16).putShort((short) 0);
		wav.put("data".getBytes()).putInt(samples.length * 2);
		for (short sample : samples)
			wav.putShort(sample);
		FileOutputStream out = new FileOutputStream(path);
		try
		{
			out.write(wav.array());
		}
		finally
		{
			out.close();
		}
	}
}
