package com.gi.playinglibrary.core.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.gi.playinglibrary.callbacks.AnimationCallback;
import com.gi.playinglibrary.core.config.AnimationCatalog;
import com.gi.playinglibrary.core.data.AnimationConfig;
import com.gi.playinglibrary.core.data.ImageFrame;
import com.gi.playinglibrary.core.data.LayerFrame;
import com.gi.playinglibrary.core.layers.LayerDefinition;
import com.gi.playinglibrary.core.layers.LayerLoader;
import com.gi.playinglibrary.core.utils.ExpansionFiles;
import com.gi.playinglibrary.core.utils.SoundManager;
import com.gi.playinglibrary.core.utils.SoundPlayer;
import com.gi.playinglibrary.core.video.VideoManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Plays the page's animations on a surface: from the time the surface exists, a thread shows one
 * frame each 1/fps s, scaled to the view with its layers over it, starts the animation's sound on
 * its first frame, and after the last frame loops or goes on to the next animation (the start
 * page when none is named). While a session video records, each frame drawn and each sound
 * started is added to it.
 */
public class PlayingSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
	private static final String TAG = PlayingSurfaceView.class.getSimpleName();

	protected final Activity activity;
	protected final Handler handler;
	protected final int fps;
	protected final int placeholderResId;
	protected AnimationCatalog catalog;
	protected ExpansionFiles expansionFiles;
	protected SoundManager soundManager;
	/**
	 * volatile because the draw thread reads it while other threads set it.
	 */
	protected volatile boolean paused;

	/**
	 * Separate from the view's monitor, so tick never waits on startDrawing or stopDrawing.
	 */
	private final Object animationLock = new Object();
	private AnimationConfig animation;
	/** Frames of the animation shown so far. */
	private int frame;
	private AnimationCallback callback;
	private DrawThread drawThread;
	private boolean surfaceReady;
	private Bitmap placeholder;

	public PlayingSurfaceView(Activity activity, Handler handler, int fps, int placeholderResId)
	{
		super(activity);
		this.activity = activity;
		this.handler = handler;
		// fps of 0 or less becomes 12, which gives a period of 1000 / 12 = 83 ms.
		this.fps = fps > 0 ? fps : 12;
		this.placeholderResId = placeholderResId;
		getHolder().addCallback(this);
	}

	public String getCurrentAnimationName()
	{
		synchronized (animationLock)
		{
			return animation != null ? animation.getAnimationName() : null;
		}
	}

	public boolean isTouchEnabled()
	{
		return !paused && getCurrentAnimationName() != null;
	}

	/** The page's audio controls. */
	public SoundManager getAudioController()
	{
		return soundManager;
	}

	/**
	 * Plays the animation from its first frame on the next tick; callback, if any, is told on the UI
	 * thread when its last frame has shown. An animation the page does not have is ignored.
	 */
	public void playAnimation(String animationName, AnimationCallback callback)
	{
		AnimationConfig next = catalog != null ? catalog.getAnimation(animationName) : null;
		if (next == null)
		{
			Log.w(TAG, "No animation " + animationName);
			return;
		}
		synchronized (animationLock)
		{
			animation = next;
			// With frame 0, the next tick shows frame 1 and starts the animation's sound.
			frame = 0;
			this.callback = callback;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		synchronized (this)
		{
			surfaceReady = true;
		}
		startDrawing();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		synchronized (this)
		{
			surfaceReady = false;
		}
		stopDrawing();
	}

	/** Starts the frames if the surface exists and they are not running. */
	protected synchronized void startDrawing()
	{
		// Needs an animation set. A later playAnimation does not start the thread by itself;
		// startDrawing must be called again.
		if (surfaceReady && drawThread == null && getCurrentAnimationName() != null)
		{
			drawThread = new DrawThread();
			drawThread.start();
		}
	}

	protected synchronized boolean isDrawing()
	{
		return drawThread != null;
	}

	/** Stops the frames and waits for the thread to end. */
	protected void stopDrawing()
	{
		DrawThread thread;
		synchronized (this)
		{
			// The thread is taken under the lock and stopped outside it, so the lock is not held
			// through the join.
			thread = drawThread;
			drawThread = null;
		}
		if (thread != null)
		{
			thread.running = false;
			thread.interrupt();
			// The drawing thread may call this itself; joining itself would only wait out the 2 s.
			if (thread != Thread.currentThread())
			{
				try
				{
					// The wait is bounded, so surfaceDestroyed never blocks its caller for more
					// than 2 s.
					thread.join(2000);
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/** Shows the next frame: ends, loops or chains the animation, starts its sound, draws, records. */
	protected void tick()
	{
		AnimationConfig shown;
		int number;
		AnimationCallback finished = null;
		String finishedName = null;
		synchronized (animationLock)
		{
			if (animation == null)
				return;
			// frame counts frames already shown. With 3 frames, ticks show 1, 2 and 3, and the
			// fourth tick finishes the animation and shows frame 1 again.
			if (frame >= animation.getFrames())
			{
				finished = callback;
				finishedName = animation.getAnimationName();
				// The callback is cleared so it is told once; a looping animation reports only its
				// first round.
				callback = null;
				if (!animation.isLoop())
				{
					// If the catalog lacks the next name, the same animation plays again.
					String next = animation.getNext() != null ? animation.getNext() : catalog.getStartPageName();
					if (catalog.getAnimation(next) != null)
						animation = catalog.getAnimation(next);
				}
				frame = 0;
			}
			frame++;
			shown = animation;
			number = frame;
		}
		// Told after the lock is released, so the callback may call playAnimation.
		if (finished != null)
			tellFinished(finished, finishedName);
		for (LayerDefinition layer : shown.getLayers())
			loadLayer(layer);
		boolean recording = isVideoRecording();
		// The sound starts on every frame 1, including each loop and each chained animation.
		if (number == 1 && shown.getSound() != null)
			startSound(shown.getSound(), recording);
		draw(shown, number);
		// recording is read once per tick, so this frame and its sound go to the same video.
		if (recording)
			recordImageFrame(new ImageFrame(number, shown.getFolder(), shown.getImageName(number),
					AnimationConfig.SoundLocation.In_expansion_files, shown.getLayers()));
	}

	private void tellFinished(final AnimationCallback finished, final String name)
	{
		Runnable tell = new Runnable()
		{
			@Override
			public void run()
			{
				finished.onAnimationFinished(name);
			}
		};
		// Without a handler, the callback runs on the drawing thread.
		if (handler != null)
			handler.post(tell);
		else
			tell.run();
	}

	private void loadLayer(LayerDefinition layer)
	{
		if (layer.getFrames() == null || layer.getFrames().isEmpty())
		{
			try
			{
				new LayerLoader(activity).load(layer);
			}
			catch (FileNotFoundException e)
			{
				Log.w(TAG, e.getMessage());
			}
		}
	}

	private void startSound(String sound, boolean recording)
	{
		try
		{
			String file = ExpansionFiles.getExpansionFilePath(activity, sound);
			SoundPlayer player = expansionFiles != null ? expansionFiles.getEffectsPlayer() : null;
			if (player != null)
				player.play(file);
			if (recording)
				recordSoundFrame(sound, AnimationConfig.SoundLocation.In_expansion_files);
		}
		catch (IOException e)
		{
			Log.w(TAG, "No sound " + sound + ": " + e);
		}
	}

	/** Draws frame number of the animation, scaled to the view, and its layers; nothing without a canvas. */
	private void draw(AnimationConfig shown, int number)
	{
		SurfaceHolder holder = getHolder();
		Canvas canvas = holder.lockCanvas();
		// lockCanvas gives null when there is no surface. The frame is then skipped, though its
		// number has already advanced.
		if (canvas == null)
			return;
		try
		{
			canvas.drawColor(Color.BLACK);
			Bitmap picture = decode(shown.getFolder(), shown.getImageName(number), AnimationConfig.SoundLocation.In_expansion_files);
			if (picture == null)
				picture = getPlaceholder();
			// Returning here still unlocks the canvas through the finally below.
			if (picture == null)
				return;
			Matrix scale = new Matrix();
			// Each axis is scaled on its own, so the aspect ratio is not kept. A 320x240 picture
			// on a 1280x720 view scales by 4 and 3.
			scale.setScale((float) canvas.getWidth() / picture.getWidth(), (float) canvas.getHeight() / picture.getHeight());
			canvas.drawBitmap(picture, scale, null);
			for (LayerDefinition layer : shown.getLayers())
			{
				// The pattern is formatted with the frame number, which starts at 1.
				Bitmap image = decode(layer.getFolder(), String.format(layer.getImagePattern(), number), layer.getLocation());
				if (image != null)
				{
					Point position = layer.getPosition(number);
					Matrix place = new Matrix();
					place.setTranslate(position.x, position.y);
					// The translation comes before the scale, so positions are in picture pixels.
					// (10, 20) at scale 4 by 3 lands at (40, 60).
					place.postConcat(scale);
					canvas.drawBitmap(image, place, null);
				}
			}
		}
		finally
		{
			holder.unlockCanvasAndPost(canvas);
		}
	}

	private Bitmap decode(String folder, String name, AnimationConfig.SoundLocation location)
	{
		LayerFrame file = new LayerFrame();
		file.setDirectory(folder);
		file.setFileName(name);
		file.setLocation(location);
		InputStream in = file.openStream(activity);
		try
		{
			// A missing file gives null; the main picture then uses the placeholder, and a layer
			// is skipped.
			return in != null ? BitmapFactory.decodeStream(in) : null;
		}
		finally
		{
			file.closeStream();
		}
	}

	private Bitmap getPlaceholder()
	{
		// Decoded once and kept; a resource id of 0 means no placeholder.
		if (placeholder == null && placeholderResId != 0)
			placeholder = BitmapFactory.decodeResource(getResources(), placeholderResId);
		return placeholder;
	}

	private class DrawThread extends Thread
	{
		volatile boolean running = true;

		DrawThread()
		{
			super("PlayingSurfaceView");
		}

		@Override
		public void run()
		{
			// Integer division: 1000 / 12 = 83 ms, slightly faster than 12 fps.
			long period = 1000L / fps;
			long next = System.currentTimeMillis();
			while (running)
			{
				// While paused the timing keeps running but no frame is shown, so the animation
				// resumes where it stopped.
				if (!paused)
				{
					try
					{
						tick();
					}
					catch (RuntimeException e)
					{
						// A failed frame is only logged, so one bad picture does not end the
						// thread.
						Log.e(TAG, "Frame failed", e);
					}
				}
				next += period;
				long wait = next - System.currentTimeMillis();
				// When late, the schedule restarts from now instead of drawing a burst of catch-up
				// frames. If next is 40 ms in the past, it moves 40 ms forward.
				if (wait < 0)
				{
					next -= wait;
					wait = 0;
				}
				try
				{
					Thread.sleep(wait);
				}
				catch (InterruptedException e)
				{
				}
			}
		}
	}

	/* While a session video records, the frames drawn and the sounds started go to it. */
	protected static boolean isVideoRecording()
	{
		return VideoManager.getInstance().isRecording();
	}

	protected static void recordImageFrame(ImageFrame imageFrame)
	{
		VideoManager.getInstance().addImageFrame(imageFrame);
	}

	protected static void recordSoundFrame(String path, AnimationConfig.SoundLocation location)
	{
		VideoManager.getInstance().addVideoSoundFrame(path, location);
	}
}
