/*
 * Plays a list of image frames with overlay layers and timed sounds on a SurfaceView. The
 * constructor builds a VideoPlayThread, which is started when the surface is created and joined
 * when the surface is destroyed. A replacement thread resumes from the frame the old one reached.
 * Each pass of the thread's loop waits out the frame interval, decodes the current image and
 * scales it to the view, then draws each layer's matching image on top. It then plays the sound
 * tied to the frame just drawn through one MediaPlayer held by the view. Past the last frame it
 * either loops back to loopFrame or tells the listener, whose default closes the player and
 * finishes the activity.
 */
package com.gi.playinglibrary.core.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.gi.playinglibrary.core.data.ImageFrame;
import com.gi.playinglibrary.core.data.LayerFrame;
import com.gi.playinglibrary.core.data.SoundFrame;
import com.gi.playinglibrary.core.layers.LayerDefinition;
import com.gi.playinglibrary.core.layers.LayerLoader;
import com.gi.playinglibrary.core.utils.BitmapUtils;
import com.gi.playinglibrary.core.utils.ExpansionFiles;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoPlaySurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	private static final String TAG = VideoPlaySurfaceView.class.getSimpleName();
	/**
	 * Used when the constructor gets a zero or negative frame rate; at 12 fps the loop waits 83 ms
	 * per frame.
	 */
	public static final int DEFAULT_FPS = 12;
	protected VideoPlayThread mThread = null;
	protected List<ImageFrame> imageFrames;
	protected List<SoundFrame> soundFrames;
	protected int maxFps;
	/**
	 * Index into soundFrames of the next sound waiting to be played; it only moves forward, except
	 * when a loop resets it.
	 */
	protected int currentSoundFrameIndex;
	private boolean mustLoop;
	/**
	 * Frame index that playback jumps back to when mustLoop is set and the last frame has been
	 * passed.
	 */
	private int loopFrame;
	private Activity activity;
	/**
	 * Set by calculateMatrix and reused by drawLayerList, so layers are scaled the same way as the
	 * background.
	 */
	protected float scaleX;
	protected float scaleY;
	protected SoundFrame currentSoundFrame;
	/**
	 * Per layer name, one LayerFrame for each image frame, in the same order as imageFrames;
	 * chargeLayers rebuilds it for every drawn frame.
	 */
	protected Map<String, List<LayerFrame>> layerImages;
	/**
	 * One player is reused for every sound; VideoPlayActivity.onStop also stops it, releases it
	 * and sets it to null.
	 */
	protected MediaPlayer mp;
	private IVideoPlaySurfaceViewListener videoPlaySurfaceViewListener;

	public VideoPlaySurfaceView(Activity act, List<ImageFrame> images, List<SoundFrame> soundsFrame, int fps) {
		this(act, images, soundsFrame, fps, false, 0);
	}
	
	public VideoPlaySurfaceView(Activity act, List<ImageFrame> images, List<SoundFrame> soundsFrame, int fps, boolean mustLoop, int loopFrame) {
		super(act);
		activity = act;
		this.mustLoop = mustLoop;
		this.loopFrame = loopFrame;
		videoPlaySurfaceViewListener = new DefaultVideoPlaySurfaceViewListener();
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		getHolder().addCallback(this);
		setFocusable(true);
		// Zero or a negative fps falls back to DEFAULT_FPS, because the thread divides 1000 by the
		// rate.
		if (fps <= 0) {
			maxFps = DEFAULT_FPS;
		} else {
			maxFps = fps;
		}
		currentSoundFrameIndex = 0;
		imageFrames = images;
		soundFrames = soundsFrame;
		// Must come after imageFrames is set, because the thread's constructor reads its size into
		// numFrames, so frames added to the list later are not played. The Handler is created on
		// the calling thread, which therefore needs a Looper.
		createDrawThread(act, maxFps);
	}

	/**
	 * Surface created
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		runDrawThread();
	}

	/**
	 * Surface destroyed
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Blocks the caller until the loop sees mRun false and ends, which can take the frame in
		// progress plus up to one frame interval of sleep.
		stopDrawThread(mThread);
	}

	/**
	 * Surface changed
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * Factory hook that lets a subclass supply its own VideoPlayThread; createDrawThread uses it
	 * for every new thread.
	 */
	protected VideoPlayThread createDrawThreadInstance(Activity act, SurfaceHolder holder, Handler handler, int fps) {
		return new VideoPlayThread(holder, act, handler, fps);
	}

	private void runDrawThread() {
		// A Thread can be started only once: one that ended before the last frame, as when the
		// surface was destroyed, is replaced by a new one that goes on from the frame it reached.
		// Starting one that played to the end throws and is answered by interrupting it.
		if (mThread.getState() == Thread.State.TERMINATED && !mThread.stop) {
			int frame = mThread.currentFrame;
			createDrawThread(activity, maxFps);
			mThread.currentFrame = frame;
		}
		synchronized (mThread) {
			// Only a thread not yet marked running is started, so repeated surfaceCreated calls do
			// not start it twice; the check and the start happen under the thread's lock.
			if (!mThread.isRunning()) {
				mThread.setRunning(true);
				try {
					mThread.start();
				} catch (IllegalThreadStateException e) {
					e.printStackTrace();
					mThread.interrupt();
				}
			}
		}
	}

	private void createDrawThread(Activity act, int fps) {
		// Any previous thread is stopped and joined first, so at most one draw loop runs; a thread
		// that has already ended is joined at once.
		if (mThread != null) {
			stopDrawThread(mThread);
		}
		mThread = createDrawThreadInstance(act, getHolder(), new Handler(), fps);
		mThread.setPriority(Thread.MAX_PRIORITY);
	}

	@SuppressWarnings("unused")
	private void resumeDrawThread(Activity act, int fps) {
		// The new thread starts at frame 0, since unlike runDrawThread this path does not carry
		// currentFrame over.
		createDrawThread(act, fps);
		runDrawThread();
	}

	/**
	 * Stop the animation
	 * 
	 * @param thread
	 *            Thread that must be stopped
	 */
	private void stopDrawThread(VideoPlayThread thread) {
		boolean retry = true;
		thread.setRunning(false);
		// join is retried until it returns without being interrupted, so the caller always waits
		// for the thread to end.
		while (retry) {
			try {
				thread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Thread in charge of draw the frames
	 */
	public class VideoPlayThread extends Thread {
		// Flag to indicate if the thread must continue
		protected volatile boolean mRun = false;
		protected SurfaceHolder mSurfaceHolder;
		protected Resources res;
		protected Paint paintBitmap;
		protected Bitmap mBackgroundBitmap;
		protected int maxFps;
		
		/**
		 * Milliseconds since the previous frame started, measured at the top of each loop pass.
		 */
		protected long dt = 0;
		/**
		 * Forces doDraw to rebuild the scaling matrix and calculateBitmapOptions to rebuild the
		 * decode options.
		 */
		protected boolean recalculateDraw = false;
		/**
		 * Index of the next image to draw. After a frame is drawn it points one past that frame,
		 * which is why postDraw and the sound check use currentFrame - 1.
		 */
		protected int currentFrame;
		protected Matrix matrix;
		protected int numFrames;
		/**
		 * Set once playback passes the last frame without looping; runDrawThread reads it to tell
		 * a finished thread from one that was stopped early.
		 */
		protected boolean stop;
		/**
		 * Stays false unless set from outside this class; while it is false, doDraw forces
		 * inSampleSize to 1 and every image is decoded at full size.
		 */
		protected boolean optimizeImages;
		private BitmapFactory.Options bmpOptions;
		private int inSampleSize;
		/**
		 * Decoded bitmaps wait here and are recycled together once MAXIMAGESTORECYCLE of them have
		 * been drawn, which frees memory in batches of five.
		 */
		private List<Bitmap> readyToRecycle;
		private int imagesToRecycle;
		private static final int MAXIMAGESTORECYCLE = 5;
		/**
		 * Screen density taken in the constructor; loadAndShrinkBitmapFromResource overwrites it
		 * with the density of the resources it is given.
		 */
		private int inDensity;
		/**
		 * Frame interval in whole milliseconds, 1000 / maxFps; 24 fps gives 41 ms.
		 */
		protected long timeBetweenFrames;
		
		/**
		 * Constructor
		 * 
		 * @param surfaceHolder
		 *            Surface holder
		 * @param context
		 *            Context of the application
		 * @param handler
		 *            Handler of the UI thread
		 * @param fps
		 *            Frames per second
		 */
		public VideoPlayThread(SurfaceHolder surfaceHolder, Context context, Handler handler, int fps) {
			// get handles to some important objects
			res = context.getResources();
			paintBitmap = new Paint();
			// With filtering, dithering and anti-aliasing off and alpha at full, bitmaps are drawn
			// unsmoothed and opaque.
			paintBitmap.setFilterBitmap(false);
			paintBitmap.setDither(false);
			paintBitmap.setAntiAlias(false);
			paintBitmap.setAlpha(255);
			mSurfaceHolder = surfaceHolder;
			maxFps = fps;
			inSampleSize = 0;
			readyToRecycle = new ArrayList<Bitmap>();
			imagesToRecycle = 0;
			inDensity = context.getResources().getDisplayMetrics().densityDpi;
			numFrames = imageFrames.size();
		}

		/**
		 * Draw loop: keeps the frame rate, draws every frame and plays the sounds of each frame.
		 */
		@Override
		public void run() {
			long newTime;
			long time = System.currentTimeMillis();
			// Integer division, so maxFps must be positive; at 15 fps the interval is 66 ms.
			timeBetweenFrames = 1000/maxFps;
			while (mRun) {
				newTime = System.currentTimeMillis();
				dt = newTime - time;
				// Only the rest of the interval is slept, so a frame that took longer than the
				// interval is followed at once by the next. An interrupt just cuts the wait short.
				if (dt < timeBetweenFrames) {
					try {
						Thread.sleep(timeBetweenFrames - dt);
					} catch (InterruptedException e) {
					}
				}
				time = System.currentTimeMillis();
				Canvas c = mSurfaceHolder.lockCanvas(null);
				preDraw(c);
				doDraw(c);
				postDraw(c);
				// lockCanvas gives null when the surface is not ready, and posting is skipped in
				// that case.
				if (c != null) {
					mSurfaceHolder.unlockCanvasAndPost(c);
				}
				// A sound plays in the pass whose doDraw drew its frame: a sound stamped with
				// frame 3 plays once currentFrame has just become 4. Sounds are taken in list
				// order, at most one per pass, so soundFrames must be sorted by frame.
				if(soundFrames!= null && soundFrames.size()> currentSoundFrameIndex) {
					 currentSoundFrame = soundFrames.get(currentSoundFrameIndex);
				}
				if(currentSoundFrame!=null && currentFrame-1==currentSoundFrame.getFrame()) {
					playSound(currentSoundFrame);
					currentSoundFrameIndex++;
				}
			}
		}

		/**
		 * Empty hook called before doDraw on each pass, for subclasses that need to draw first.
		 */
		protected void preDraw(Canvas c) {

		}

		protected void doDraw(Canvas canvas) {
			// While optimizeImages is false the sample size is 1, so calculateBitmapOptions builds
			// full-size decode options once.
			if(!optimizeImages){
				inSampleSize = 1;
			}
			// Past the last frame playback either jumps back to loopFrame or marks itself stopped,
			// tells the listener and ends the draw loop.
			if (currentFrame >= numFrames) {
				if(mustLoop){
					currentFrame = loopFrame;
					// The sounds from loopFrame on play again.
					currentSoundFrameIndex = 0;
					// Skips the sounds stamped before loopFrame. With sounds at frames 2, 5 and 9
					// and loopFrame 4, the index stops at the sound for frame 5.
					while (soundFrames != null && currentSoundFrameIndex < soundFrames.size() && soundFrames.get(currentSoundFrameIndex).getFrame() < loopFrame) {
						currentSoundFrameIndex++;
					}
				}else{
					stop = true;
				}
			}
			if(!stop){
				try {
					LayerFrame frameInfo = imageFrames.get(currentFrame);
					InputStream bitmapStream = frameInfo.openStream(getContext());
					// A null stream leaves mBackgroundBitmap as it was, and that bitmap is drawn
					// again.
					if(bitmapStream != null){
						calculateBitmapOptions(frameInfo.path);
						mBackgroundBitmap = BitmapFactory.decodeStream(bitmapStream, null, bmpOptions);
						frameInfo.closeStream();
					}
					// The matrix is worked out from the first decoded frame and reused for all
					// later frames, so every frame is taken to have that frame's size.
					if (matrix == null || recalculateDraw) {
						recalculateDraw = false;
						matrix = calculateMatrix(mBackgroundBitmap);
					}
					canvas.drawBitmap(mBackgroundBitmap, matrix, paintBitmap);
					readyToRecycle.add(mBackgroundBitmap);
					imagesToRecycle++;
					// On the fifth waiting bitmap all five are recycled, including the one just
					// drawn, and the count starts again.
					if(imagesToRecycle == MAXIMAGESTORECYCLE){
						for(Bitmap bitmap : readyToRecycle){
							bitmap.recycle();
						}
						readyToRecycle.clear();
						imagesToRecycle = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(mBackgroundBitmap != null && !mBackgroundBitmap.isRecycled()){
						mBackgroundBitmap.recycle();
					}
				}
				// Advances even when decoding or drawing failed, so a bad frame is skipped rather
				// than retried.
				currentFrame++;
			}else{
				if (mBackgroundBitmap != null) {
					mBackgroundBitmap.recycle();
				}
				// Called on this draw thread, not the UI thread; clearing mRun ends the loop after
				// the current pass.
				if(videoPlaySurfaceViewListener != null){
					videoPlaySurfaceViewListener.onStop();
				}
				setRunning(false);
			}
		}

		protected void postDraw(Canvas c) {
			// draw the layers of the last drawn frame
			int lastframe = currentFrame-1;
			// Layers belong to the frame doDraw just drew, one below currentFrame. After the last
			// frame this is still the final image.
			LayerFrame imageFrame = imageFrames.get(lastframe);
			List<LayerDefinition> layerList = null;
			layerList = imageFrames.get(lastframe).getLayers();
			chargeLayers(imageFrame,layerList);
			drawLayerList(c, layerList,true);
		}

		private void calculateBitmapOptions(String path) {
			// The sample size is computed from the size of the previously decoded bitmap, via
			// BitmapUtils.calculateInSampleSize, when it is still 0 or when recalculateDraw is set
			// with optimizeImages on. Otherwise the options are built once at sample size 1 and
			// kept until recalculateDraw is set with optimizeImages off.
			if(inSampleSize == 0 || (recalculateDraw && optimizeImages)){
				int width = mBackgroundBitmap.getWidth();
				int height = mBackgroundBitmap.getHeight();
				if(width > 0 && height > 0){
					inSampleSize = BitmapUtils.calculateInSampleSize(res, path, width, height);
					initBMPOptions();
				}
			}else if(bmpOptions == null || (recalculateDraw && !optimizeImages)){
				inSampleSize = 1;
				initBMPOptions();
			}
		}
		
		private void initBMPOptions(){
			bmpOptions = new BitmapFactory.Options();
			bmpOptions.inSampleSize = inSampleSize;
			bmpOptions.inTargetDensity = inDensity;//To avoid making the Bitmap scale again
			bmpOptions.inDensity = inDensity;
			bmpOptions.inPreferredConfig = Bitmap.Config.RGB_565;//We avoid the Alpha channel
			bmpOptions.inScaled = true;
		}
		

		/**
		 * Returns the sample size that fits a resource image within reqWidth by reqHeight, taking
		 * the larger of the two rounded-up ratios. A 2000 by 1000 image asked for 800 by 600 gives
		 * 3 for width and 2 for height, so 3. The result is only returned and is not stored in
		 * inSampleSize, but inDensity is replaced.
		 */
		public int loadAndShrinkBitmapFromResource(Resources res, int id, int reqWidth, int reqHeight) {
			inDensity = res.getDisplayMetrics().densityDpi;
			// Obtiene las medidas de la imagen sin cargar el Bitmap en
			// memoria
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(res, id, options);

			// Calcula el factor de reduccion
			int heightRatio = (int) Math.ceil((float) options.outHeight / reqHeight);
			int widthRatio = (int) Math.ceil((float) options.outWidth / reqWidth);

			if (heightRatio > 1 || widthRatio > 1) {
				if (heightRatio > widthRatio) {
					options.inSampleSize = heightRatio;
				} else {
					options.inSampleSize = widthRatio;
				}
			}else {
				options.inSampleSize = 1;
			}
			return options.inSampleSize;
		}

		private void drawLayerList(Canvas canvas, List<LayerDefinition> layerList,boolean last) {
			if (layerList != null) {
				try{
					for (LayerDefinition l : layerList) {
						try {
							// With last true the index is currentFrame - 1, the frame just drawn,
							// and it is kept from going below 0.
							int cframe = currentFrame-(last?1:0);
							if(cframe < 0){
								cframe = 0;
							}
							List<LayerFrame> layerImageList = layerImages.get(l.getName());
							// Layers with no entry in layerImages are skipped.
							if (layerImageList != null) {
								LayerFrame frameData = layerImageList.get(cframe);
								Point p = l.getPosition(frameData.getFrameNumber());
								InputStream bitmapStream = frameData.openStream(getContext());
								if(bitmapStream != null){
									calculateBitmapOptions(frameData.path);
									// Layer images are decoded into mBackgroundBitmap, so after
									// postDraw it holds the last layer drawn, not the background.
									mBackgroundBitmap = BitmapFactory.decodeStream(bitmapStream, null, bmpOptions);
								}
								frameData.closeStream();
								Matrix m = new Matrix();
								// The position is applied before scaling, so it is given in
								// source-image pixels: a layer at (100, 50) with scale 2 lands at
								// (200, 100).
								m = translateMatrix(m, p.x, p.y);
								m.postScale(scaleX, scaleY);
								canvas.drawBitmap(mBackgroundBitmap, m, paintBitmap);
								readyToRecycle.add(mBackgroundBitmap);
								imagesToRecycle++;
								if(imagesToRecycle == MAXIMAGESTORECYCLE){
									for(Bitmap bitmap : readyToRecycle){
										bitmap.recycle();
									}
									readyToRecycle.clear();
									imagesToRecycle = 0;
								}
							}
						} catch (Exception e) {
							// Each layer has its own catch, so one failing layer does not stop the
							// rest from being drawn.
							e.printStackTrace();
							if(mBackgroundBitmap != null && !mBackgroundBitmap.isRecycled()){
								mBackgroundBitmap.recycle();
							}
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		
		protected Matrix translateMatrix(Matrix m, float x, float y) {
			if (m != null) {
				m.postTranslate(x, y);
			}
			return m;
		}

		/**
		 * Getter for the state of the thread
		 * 
		 * @return true if the thread is running, false otherwise
		 */
		public boolean isRunning() {
			return mRun;
		}

		/**
		 * To change the state of the thread
		 * 
		 * @param running
		 *            false to stop the thread, true to run it.
		 */
		public void setRunning(boolean running) {
			mRun = running;
		}
		
		public void playSound(SoundFrame soundFrame)
		{
			   // The single player is created on first use. Later calls stop and then reset it,
			   // each in its own try, so a player whose state rejects stop is still reset.
			   if(mp==null) {
			    mp = new MediaPlayer();
			    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			   }else {
			    try{
			     mp.stop();
			    }catch(Exception ex){
			    	ex.printStackTrace();
			    }
			    try{
			     mp.reset();
			    }catch(Exception ex){
			    	ex.printStackTrace();
			    }
			   }
			   try{
				   String path =soundFrame.getPath();
				   // Sounds stored in expansion files are resolved to a file path; every other
				   // location uses the stored path unchanged.
				   switch(soundFrame.getLocation()){
				   case In_expansion_files:
						path = ExpansionFiles.getExpansionFilePath(activity, path);
						break;
					default:
						break;
				   }
				   Log.d(TAG, "SoundPath: "+path);
				   mp.setDataSource(path);
			       // prepare loads the sound synchronously on the draw thread, so a slow sound
			       // delays the next frame.
			       mp.prepare();
			       mp.start();
			   }catch(IllegalArgumentException ilex){
				   ilex.printStackTrace();
			   }catch(SecurityException secEx){
				   secEx.printStackTrace();
			   }catch(IllegalStateException ilegalE){
				   ilegalE.printStackTrace();
			   }catch (IOException e) {
				   e.printStackTrace();
		       }
		}
		
		/**
		 * The frame argument is only checked for null. The map is cleared and refilled for every
		 * image frame of each listed layer, not just for this frame.
		 */
		private void chargeLayers(LayerFrame frame, List<LayerDefinition> list){
			if(frame != null){
				if(layerImages == null){
					layerImages = new HashMap<String, List<LayerFrame>>();
				}
				layerImages.clear();
				chargeLayerList(imageFrames, list);
			}
		}
		
		private void chargeLayerList(List<ImageFrame> imageList, List<LayerDefinition> list) {
			if (list != null) {
				for (LayerDefinition l : list) {
					// Layers without frame data are loaded through LayerLoader first; a missing
					// file is logged and the layer is still mapped.
					if(l.getFrames() == null || l.getFrames().size() == 0){
						// no tiene los frames los cargamos
						LayerLoader layerLoader = new LayerLoader(getContext());
						try {
							l = layerLoader.load(l);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
					List<LayerFrame> imageFrameList = new ArrayList<LayerFrame>();
					for (LayerFrame frame : imageList) {
						// One LayerFrame per image frame, named from the layer's pattern and the
						// image's frame number, with the layer's folder and location.
						LayerFrame f = new LayerFrame();
						f.setFrameNumber(frame.getFrameNumber());
						f.setFileName(getImageName(l.getImagePattern(), frame.getFrameNumber(), false));
						f.setDirectory(l.getFolder());
						f.setLocation(l.getLocation());
						f.updatePath();
						imageFrameList.add(f);
					}
					layerImages.put(l.getName(), imageFrameList);
				}
			}
		}
		
		/**
		 * Formats the pattern with the frame number and defaults to player_%05d: frame 7 gives
		 * player_00007, or player_00007.jpg with addExt.
		 */
		public String getImageName(String pattern, int nImage, boolean addExt){
			String result = "player_%05d";
			if(pattern != null){
				result = pattern;
			}
			result = String.format(result,nImage);
			if(addExt){
				result += ".jpg";
			}
			return result;
		}
		
		/**
		 * Getter for the background image
		 * 
		 * @return Image selected as background
		 */
		public Bitmap getBackgroundBitmap() {
			return mBackgroundBitmap;
		}

		/**
		 * Setter for the background image
		 * 
		 * @param mBackgroundImage
		 *            Background image
		 */
		public void setBackgroundBitmap(Bitmap mBackgroundImage) {
			this.mBackgroundBitmap = mBackgroundImage;
		}

		public int getMaxFps() {
			return maxFps;
		}

		public void setMaxFps(int maxFps) {
			this.maxFps = maxFps;
			// Also changes the interval used by a running loop; a value of 0 makes the division
			// throw ArithmeticException.
			timeBetweenFrames = 1000/maxFps;
		}
	}
	
	/**
	 * Stretches the bitmap to the view's full width and height independently, so the aspect ratio
	 * is not kept. A 480 by 320 frame in a 960 by 720 view gets scaleX 2 and scaleY 2.25. Both
	 * factors are also stored on the view for the layers.
	 */
	protected Matrix calculateMatrix(Bitmap bitmap) {
		// Matrix object to scale the image properly
		Matrix m = new Matrix();
		// calculate scale factor
		// we want the image to be as wide as the canvas
		float scaleX = 0, scaleY = 0;
		float w = this.getWidth();
		float h = this.getHeight();
		scaleX = w / (float) bitmap.getWidth();
		scaleY = h / (float) bitmap.getHeight();
		// change scale factor of matrix
		m.setScale(scaleX, scaleY, 0, 0);
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		return m;
	}
	
	
	/**
	 * Runs when playback ends: stops and releases the player, logging a failed stop, then finishes
	 * the hosting activity.
	 */
	private void close(){
		try {
			mp.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mp != null) {
			mp.release();
		}
		activity.finish();
	}
	
	
	public IVideoPlaySurfaceViewListener getVideoPlaySurfaceViewListener() {
		return videoPlaySurfaceViewListener;
	}


	public void setVideoPlaySurfaceViewListener(IVideoPlaySurfaceViewListener videoPlaySurfaceViewListener) {
		this.videoPlaySurfaceViewListener = videoPlaySurfaceViewListener;
	}


	/**
	 * Default listener set by the constructor. setVideoPlaySurfaceViewListener replaces it; with
	 * null, the end of playback only stops the loop.
	 */
	public class DefaultVideoPlaySurfaceViewListener implements IVideoPlaySurfaceViewListener {
		@Override
		public void onStop() {
			close();
		}
	}
}
