/*
 * Renders a list of image frames into an MP4 file through JavaCV's FFmpeg recorder and muxes in
 * mono 16 kHz audio read from WAV files. generateVideo sorts both frame lists, initFrameRecorder
 * sizes and starts the recorder from the first picture, generate walks the frames, and
 * stopFrameRecorder finalizes the file. For each frame the picture and its layers are painted onto
 * an RGB_565 bitmap, saved as a JPEG, reloaded with OpenCV and recorded; recordWavSoundFrame then
 * writes the audio span that starts on that frame. currentFrame and currentSoundFrameIndex advance
 * together across these calls, while the output size, scale matrix and decode options are computed
 * once and reused.
 */
package com.gi.playinglibrary.core.video;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Environment;
import android.util.Log;

import com.gi.playinglibrary.core.settings.AppSettings;
import com.gi.playinglibrary.core.paths.FilePaths;
import com.gi.playinglibrary.core.data.ImageFrame;
import com.gi.playinglibrary.core.data.LayerFrame;
import com.gi.playinglibrary.core.data.SoundFrame;
import com.gi.playinglibrary.core.layers.LayerDefinition;
import com.gi.playinglibrary.core.layers.LayerLoader;
import com.gi.playinglibrary.core.utils.BitmapUtils;
import com.gi.playinglibrary.core.utils.ExpansionFiles;
import com.googlecode.javacpp.BytePointer;
import com.googlecode.javacpp.DoublePointer;
import com.googlecode.javacpp.FloatPointer;
import com.googlecode.javacpp.Pointer;
import com.googlecode.javacpp.ShortPointer;
import com.googlecode.javacv.FFmpegFrameGrabber;
import com.googlecode.javacv.FFmpegFrameRecorder;
import com.googlecode.javacv.Frame;
import com.googlecode.javacv.FrameGrabber;
import com.googlecode.javacv.FrameRecorder;
import com.googlecode.javacv.cpp.opencv_core;
import com.googlecode.javacv.cpp.opencv_highgui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the state of one generation run; the public entry point and the recorder lifecycle methods
 * are synchronized on the instance, so two runs on the same object do not interleave.
 */
public class VideoGenerator {

    private static final String TAG = VideoGenerator.class.getSimpleName();

    protected List<ImageFrame> imageFrames;
    protected List<SoundFrame> soundFrames;
    /**
     * Only read together with recalculateDraw: true recomputes the sample size from the qualifier,
     * false resets it to 1.
     */
    protected boolean optimizeImages;
    protected boolean isRunning;
    protected Bitmap mBackgroundVideoBitmap;
    /**
     * Index of the image frame being recorded; drawLayerList and the sound methods read it to pick
     * layer images and to match sound frames to this frame.
     */
    protected int currentFrame;
    /**
     * Position in the sorted soundFrames list; it only moves forward, so each sound is handled
     * once.
     */
    protected int currentSoundFrameIndex;
    protected Resources res;
    protected FileInputStream fis;
    /**
     * Set by calculateMatrix and reused by drawLayerList, so layers are scaled like the main
     * picture.
     */
    protected float scaleX;
    protected float scaleY;
    /**
     * Forces the picture matrix and decode options to be rebuilt on their next use; doDraw clears
     * it once the matrix is rebuilt.
     */
    protected boolean recalculateDraw = false;
    protected Matrix matrix;
    /**
     * Maps a layer name to one LayerFrame per image frame, in the same order as imageFrames;
     * chargeLayers rebuilds it for every frame.
     */
    protected Map<String, List<LayerFrame>> layerImages;
    protected SoundFrame currentSoundFrame;
    /**
     * Zero means the decode options have not been computed yet, which calculateBitmapOptions uses
     * as its first-call signal.
     */
    private int inSampleSize;
    /**
     * Used as both source and target density in initBMPOptions, so decoding applies no density
     * rescaling.
     */
    private int inDensity;
    private int imageWidth = 0;
    private int imageHeight = 0;
    /**
     * Output size in pixels; zero until the first picture is decoded, then kept for the rest of
     * the run so every frame has the same size.
     */
    int width;
    int height;
    private BitmapFactory.Options bmpOptions;
    private int frameRate = AppSettings.DEFAULT_FPS;
    /**
     * With 16-bit mono samples, one second of audio is 16000 × 2 = 32000 bytes;
     * recordWavSoundFrame divides this by the frame rate.
     */
    private int sampleAudioRateInHz = 16000;
    private Activity activity;
    private String videoPath;
    private volatile FFmpegFrameGrabber grabber;
    private volatile FFmpegFrameGrabber grabberSilence;
    private volatile FFmpegFrameRecorder recorder;

    /**
     * Stores the lists as given; generateVideo later sorts them in place. inSampleSize starts at 0
     * so the decode options are computed on the first decode.
     */
    public VideoGenerator(List<ImageFrame> imageFrames, List<SoundFrame> soundFrames, int frameRate, String videoPath, Activity activity) {
        this.imageFrames = imageFrames;
        this.soundFrames = soundFrames;
        this.frameRate = frameRate;
        this.videoPath = videoPath;
        currentSoundFrame = null;
        currentFrame = 0;
        currentSoundFrameIndex = 0;
        this.activity = activity;
        res = activity.getResources();
        inSampleSize = 0;
        inDensity = activity.getResources().getDisplayMetrics().densityDpi;
    }

    public synchronized void generateVideo(VideoCallback callback) {
        // Runs only when a path is set and no file exists there yet, so an existing video is kept
        // and not regenerated.
        if ((videoPath != null) && !(new File(videoPath).exists())) {
            try {
                Log.i(TAG, "[*] Generating video...");
                Log.i(TAG, "[>] Preparing data...");
                Log.i(TAG, "[+] Image Frames...");
                if (imageFrames != null) {
                    // Sorts in place by the frames' natural order, which reorders the caller's
                    // list; generate and recordWavSoundFrame depend on ascending order.
                    Collections.sort(imageFrames);
                }
                Log.i(TAG, "[+] Sound Frames...");
                if (soundFrames != null) {
                    Collections.sort(soundFrames);
                }
                long startTime = System.currentTimeMillis();
                Log.i(TAG, "[>] Initializing FFMpeg recorder...");
                // The recorder must be started before generate records anything; if this throws,
                // the catch below skips recording and stopping.
                initFrameRecorder();
                Log.i(TAG, "[>] Recording...");
                generate(callback);
                Log.i(TAG, "[>] Stopping FFMpeg...");
                stopFrameRecorder();
                long endTime = System.currentTimeMillis();
                Log.i(TAG, "[>] All DONE.");
                Log.i(TAG, "[>] Generation Time: " + (endTime - startTime));
                Log.i(TAG, "[*] Video Generated.");
            } catch (Exception e) {
                Log.e(TAG, "[-] Error generating video.");
                e.printStackTrace();
            }
        } else if (videoPath == null) {
            Log.e(TAG, "[-] Video Path is incorrect.");
        } else {
            Log.d(TAG, "[*] Video is already generated.");
        }
    }

    protected synchronized void initFrameRecorder() throws FrameRecorder.Exception {
        try {
            // Loads the native FFmpeg libraries; a failure is only logged and surfaces later when
            // the recorder starts.
            FFmpegFrameRecorder.tryLoad();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (imageFrames != null && imageFrames.size() > 0) {
            String path;
            try {
                ImageFrame imageFrame = imageFrames.get(0);
                // Pictures stored in expansion files are resolved to a real file path so
                // BitmapFactory can decode them by path.
                switch (imageFrame.getLocation()) {
                    case In_expansion_files:
                        path = ExpansionFiles.getExpansionFilePath(activity, imageFrame.getPath());
                        break;

                    default:
                        path = imageFrame.getPath();
                        break;
                }
                // The size is taken from the first picture only when it is not set yet; e.g. a
                // 1280×720 first picture gives a 1280×720 video.
                if (width <= 0 || height <= 0) {
                    Bitmap auxBitmap = BitmapFactory.decodeFile(path);
                    width = auxBitmap.getWidth();
                    height = auxBitmap.getHeight();
                    try {
                        auxBitmap.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Local values shadow the fields; without image frames they fall back to imageWidth and
        // imageHeight, which start at 0.
        int width = this.width > 0 ? this.width : imageWidth;
        int height = this.height > 0 ? this.height : imageHeight;
        // The last argument is the number of audio channels, matching setAudioChannels(1) below.
        recorder = new FFmpegFrameRecorder(videoPath, width, height, 1);
        recorder.setFormat("mp4");
        recorder.setAudioChannels(1);
        recorder.setSampleRate(sampleAudioRateInHz);
        recorder.setFrameRate(frameRate);
        try {
            recorder.start();
        } catch (FrameRecorder.Exception e) {
            e.printStackTrace();
            // Rethrown after logging so generateVideo stops before recording into a recorder that
            // did not start.
            throw e;
        }
    }

    protected synchronized void generate(VideoCallback callback) {
        try {
            int numFrames = imageFrames.size();
            String path;
            long timeStamp = 0;
            // Integer milliseconds between frames: 25 fps gives 40. The value is logged and summed
            // into timeStamp on each frame.
            long timeStampIncrement = 1000/frameRate;
            Log.d(TAG, "[+] Video Info: Frames: " + numFrames + ", TimeBetweenFrames: " + timeStampIncrement);
            for (currentFrame = 0; currentFrame < numFrames; currentFrame++) {
                ImageFrame imageFrame = imageFrames.get(currentFrame);
                switch (imageFrame.getLocation()) {
                    case In_expansion_files:
                        // A picture missing from the expansion file costs only its own frame.
                        try {
                            path = ExpansionFiles.getExpansionFilePath(activity, imageFrame.getPath());
                        } catch (IOException e) {
                            e.printStackTrace();
                            path = imageFrame.getPath();
                        }
                        break;

                    default:
                        path = imageFrame.getPath();
                        break;
                }
                Canvas canvas = new Canvas();
                // Same fallback as initFrameRecorder, used when the size is still unset at this
                // point.
                if (width <= 0 || height <= 0) {
                    Bitmap auxBitmap = BitmapFactory.decodeFile(path);
                    width = auxBitmap.getWidth();
                    height = auxBitmap.getHeight();
                    try {
                        auxBitmap.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A fresh bitmap per frame, so nothing from the previous frame remains; RGB_565
                // has no alpha and starts black.
                mBackgroundVideoBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                canvas.setBitmap(mBackgroundVideoBitmap);
                // Paint order is background, main picture, then layers; postDraw also writes the
                // finished bitmap to disk.
                preDraw(imageFrame.getBackgroundLayers(), canvas);
                doDraw(imageFrame, canvas);
                postDraw(imageFrame, canvas);

                // The recorded image is the JPEG that postDraw just wrote at this path, so the
                // video carries its quality-70 compression.
                String imagePath = FilePaths.imagesPath + imageFrame.getFileName();
                opencv_core.IplImage image = opencv_highgui.cvLoadImage(imagePath);
                Log.d(TAG, "[+] Recording Image. (" + currentFrame + ", " + imagePath);
                try {
                    /** --------------recording image**/
                    recorder.setFrameNumber(currentFrame + 1);
                    timeStamp += timeStampIncrement;
                    recorder.record(image);
                    opencv_core.cvReleaseImage(image);
                    if (callback != null) {
                        callback.callback();
                    }
                } catch (FrameRecorder.Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "[-] Error recording image number " + currentFrame);
                }
                // Audio is written after each video frame, so sound starting on a frame is muxed
                // right after that frame's picture.
                recordWavSoundFrame();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doDraw(ImageFrame imageFrame, Canvas canvas) {
        // The picture is decoded with the shared options derived from its qualifier, then drawn
        // through the cached matrix.
        InputStream is = imageFrame.openStream(activity);
        Bitmap bitmap = null;
        if (is != null) {
            calculateBitmapOptions(imageFrame.qualifier);
            bitmap = BitmapFactory.decodeStream(is, null, bmpOptions);
            imageFrame.closeStream();
        }
        // The matrix is built from the first background bitmap and reused; since every frame's
        // bitmap has the same size, it stays valid until recalculateDraw is set.
        if (matrix == null || recalculateDraw) {
            recalculateDraw = false;
            matrix = calculateMatrix(mBackgroundVideoBitmap);
        }
        // A picture that cannot be read leaves the frame without it.
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, new Paint());
        }
        try {
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postDraw(ImageFrame imageFrame, Canvas canvas) {
        // Rebuilds the layer frame lists, then draws them with sync false, so each layer uses the
        // image for currentFrame itself.
        chargeLayers(imageFrame, imageFrame.getLayers());
        //Draw layers of the current frame
        drawLayerList(canvas, imageFrame.getLayers(), false);
        FileOutputStream fos = null;
        try {
            // Writes over any file with the same name; if it cannot be opened the frame is not
            // saved, and generate loads whatever already exists at that path.
            fos = new FileOutputStream(FilePaths.imagesPath + imageFrame.getFileName());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }

        // JPEG at quality 70; this file is what generate records, not the in-memory bitmap.
        mBackgroundVideoBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
        try {
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Background layers are passed in but nothing is painted, so each frame starts from the blank
     * black bitmap.
     */
    private void preDraw(List<LayerDefinition> backgroundLayers, Canvas canvas) {}

    /**
     * Dibuja la lista de capas proporcionada.
     *
     * @param canvas Lienzo sobre el que se dibuja.
     * @param layers Capas a dibujar.
     */
    private void drawLayerList(Canvas canvas, List<LayerDefinition> layers, boolean sync) {
        // The sync flag selects the previous frame's layer image instead of the current one; it is
        // not described in the doc comment above.
        Bitmap bitmap = null;
        if (layers != null) {
            try {
                for (LayerDefinition layerDefinition : layers) {
                    Point p;
                    try {
                        // With sync the index is one frame behind, clamped to 0, so frame 0 uses
                        // index 0 in both modes.
                        int numFrame = (currentFrame - (sync ? 1 : 0));
                        if (numFrame < 0) {
                            numFrame = 0;
                        }
                        // Layers without an entry in layerImages are skipped; chargeLayers fills
                        // the map before every call from postDraw.
                        List<LayerFrame> layerFrames = layerImages.get(layerDefinition.getName());
                        if (layerFrames != null) {
                            // Indexed by list position, which lines up with imageFrames because
                            // chargeLayerList creates one LayerFrame per image frame, in order.
                            LayerFrame layerFrame = layerFrames.get(numFrame);
                            // The layer's position comes from its definition for that frame
                            // number, so a layer can move from frame to frame.
                            p = layerDefinition.getPosition(layerFrame.getFrameNumber());
                            InputStream is = layerFrame.openStream(activity);
                            if (is != null) {
                                calculateBitmapOptions(layerFrame.qualifier);
                                bitmap = BitmapFactory.decodeStream(is, null, bmpOptions);
                                layerFrame.closeStream();
                            } else {
                                bitmap = null;
                            }
                            layerFrame.getFileName();
                            // Translating first and scaling second means the position is in
                            // picture coordinates and is scaled together with the picture.
                            Matrix matrix = translateMatrix(new Matrix(), p.x, p.y);
                            matrix.postScale(scaleX, scaleY);
                            canvas.drawBitmap(bitmap, matrix, new Paint());
                            try {
                                bitmap.recycle();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure drawing a layer recycles that layer's bitmap; the frame is kept
                        // without it.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void chargeLayers(ImageFrame currentFrame, List<LayerDefinition> layers) {
        // The parameter shadows the currentFrame field and is only null-checked; the map is
        // emptied and rebuilt on each call, so stale layers from earlier frames disappear.
        if (currentFrame != null) {
            if (layerImages == null) {
                layerImages = new HashMap<>();
            }
            layerImages.clear();
            // Builds entries for every image frame, not only the current one, because
            // drawLayerList picks its entry by frame index.
            chargeLayerList(imageFrames, layers);
        }
    }

    /**
     * Carga la lista de capas proporcionada.
     *
     * @param frames Frames
     * @param layers Capas a cargar.
     */
    private void chargeLayerList(List<ImageFrame> frames, List<LayerDefinition> layers) {
        // A definition without frames is loaded lazily through LayerLoader; if the load fails, the
        // unloaded definition is used as it is.
        if (layers != null) {
            for (LayerDefinition layerDefinition : layers) {
                if (layerDefinition.getFrames() == null || layerDefinition.getFrames().size() == 0) {
                    LayerLoader layerLoader = new LayerLoader(activity);
                    try {
                        layerDefinition = layerLoader.load(layerDefinition);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                List<LayerFrame> frameList = new ArrayList<>();
                for (LayerFrame frame : frames) {
                    LayerFrame layerFrame = new LayerFrame();
                    layerFrame.setFrameNumber(frame.getFrameNumber());
                    // The name comes from the layer's image pattern formatted with the frame
                    // number, without an extension.
                    layerFrame.setFileName(getImageName(layerDefinition.getImagePattern(), frame.getFrameNumber(), false));
                    layerFrame.setDirectory(layerDefinition.getFolder());
                    layerFrame.setSize(layerDefinition.getSize());
                    layerFrame.getPath();
                    frameList.add(layerFrame);
                }
                // Layers with the same name overwrite each other, so only the last one with that
                // name is drawn.
                layerImages.put(layerDefinition.getName(), frameList);
            }
        }
    }

    protected Matrix translateMatrix(Matrix matrix, float posX, float posY) {
        // Post-translation applies after any transforms already on the matrix; a null matrix is
        // returned unchanged.
        if (matrix != null) {
            matrix.postTranslate(posX, posY);
        }
        return matrix;
    }

    /**
     * Initialize the bitmap options class.
     *
     * @param qualifier OSQualifier to apply.
     */
    private void calculateBitmapOptions(String qualifier) {
        // On the first call, while inSampleSize is still 0, the sample size comes from the
        // background bitmap size and the qualifier. If that bitmap has zero size, nothing changes
        // and the next call tries again.
        if (inSampleSize == 0 || (recalculateDraw && optimizeImages)) {
            int width = mBackgroundVideoBitmap.getWidth();
            int height = mBackgroundVideoBitmap.getHeight();
            if ((width > 0) && (height > 0)) {
                inSampleSize = BitmapUtils.calculateInSampleSize(res, qualifier, width, height);
                initBMPOptions();
            }
        } else if (bmpOptions == null || (recalculateDraw && !optimizeImages)) {
            inSampleSize = 1;
            initBMPOptions();
        }
    }

    /**
     * Calcula la matriz de transformación correcta para que se ajuste la imagen de fondo
     * al tamaño indicado.
     *
     * @param bitmap Mapa de bits de fondo.
     * @return Matriz de transformación.
     */
    protected Matrix calculateMatrix(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Output size divided by bitmap size per axis. calculateMatrix is called with the
        // background bitmap, which is made at width×height, so both scales come out as 1 and the
        // picture is drawn from the top-left corner.
        scaleX = width / bitmap.getWidth();
        scaleY = height / bitmap.getHeight();
        matrix.setScale(scaleX, scaleY, 0, 0);
        return matrix;
    }

    private void initBMPOptions() {
        bmpOptions = new BitmapFactory.Options();
        // Matching inDensity and inTargetDensity means no density scaling, and RGB_565 matches the
        // canvas bitmap format.
        bmpOptions.inSampleSize = inSampleSize;
        bmpOptions.inTargetDensity = inDensity;
        bmpOptions.inDensity = inDensity;
        bmpOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        bmpOptions.inScaled = true;
    }

    public String getImageName(String source, int imageNumber, boolean withExtension) {
        // The source is a String.format pattern: with null, frame 7 gives "player_00007", or
        // "player_00007.jpg" with the extension.
        String fileName = source == null ? "player_%05d" : source;
        fileName = String.format(fileName, imageNumber);
        if (withExtension) {
            fileName = fileName + ".jpg";
        }
        return fileName;
    }

    protected synchronized void stopFrameRecorder() {
        // Each stop is guarded separately, so a failure in the grabber still lets the recorder
        // stop and release its native resources.
        try {
            grabber.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Stopping writes the MP4 trailer; the file is not complete until this call returns.
            recorder.stop();
            recorder.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void recordWavSoundFrame() {
        int bytesPerFrame;
        // Bytes of 16-bit mono audio per video frame: at 25 fps, 16000 × 2 / 25 = 1280 bytes.
        bytesPerFrame = (sampleAudioRateInHz * 2)/frameRate;
        if (soundFrames != null && currentSoundFrameIndex < soundFrames.size()) {
            SoundFrame soundFrame = null;
            SoundFrame nextSoundFrame = null;
            // Moves past sounds that start on the same frame as the one after them, so only the
            // last sound on a frame is played. For sounds on frames 3, 3, 8 starting at index 0,
            // the index moves to 1 and the next sound is the one on frame 8.
            while (soundFrame == null || (nextSoundFrame != null && nextSoundFrame.getFrame() == soundFrame.getFrame())) {
                soundFrame = soundFrames.get(currentSoundFrameIndex);
                nextSoundFrame = null;
                try {
                    // At the end of the list the exception leaves nextSoundFrame null, which ends
                    // the loop.
                    nextSoundFrame = soundFrames.get(currentSoundFrameIndex + 1);
                } catch (Exception e) {}
                if (nextSoundFrame != null && nextSoundFrame.getFrame() == soundFrame.getFrame()) {
                    currentSoundFrameIndex++;
                }
            }
            int numRepeat;
            byte[] buffer = new byte[bytesPerFrame];
            // The number of video frames this sound covers: up to the next sound (8 − 3 = 5) or to
            // the end of the video (100 frames, start at 90 → 10).
            if (nextSoundFrame != null) {
                numRepeat = nextSoundFrame.getFrame() - soundFrame.getFrame();
            } else {
                numRepeat = imageFrames.size() - soundFrame.getFrame();
            }
            // The whole span is written now, one bytesPerFrame chunk per covered video frame,
            // while later frames in the span write no audio.
            if (soundFrame.getFrame() == currentFrame) {
                try {
                    String filePath = soundFrame.getPath();
                    switch (soundFrame.getLocation()) {
                        case In_expansion_files:
                            filePath = ExpansionFiles.getExpansionFilePath(activity, filePath);
                            break;

                        default:
                            break;
                    }
                    fis = new FileInputStream(filePath);
                    // Skip the WAV header
                    fis.skip(46);
                    int bytesRead = buffer.length;
                    // A read shorter than the buffer is the end of the file.
                    while (numRepeat > 0 && bytesRead == buffer.length) {
                        bytesRead = fis.read(buffer, 0, buffer.length);
                        if (bytesRead > 0) {
                            // Only bytesRead / 2 samples are passed, so the unfilled tail of a
                            // short last read is not recorded.
                            Buffer[] buffers = {ShortBuffer.wrap(convertBuffer(buffer), 0, bytesRead / 2)};
                            Log.d(TAG, "BufferLength: " + bytesRead);
                            /** --------------recording audio**/
                            recorder.record(buffers);
                        } else {
                            break;
                        }
                        numRepeat--;
                    }
                    /** --------------recording rest of silence**/
                    int bytesToRecord = bytesPerFrame - bytesRead;
                    if (bytesToRecord > 0 && bytesRead > 0) {
                        recordSilence(1, bytesToRecord);
                    }
                    // Fills the video frames left in the span when the file runs out early,
                    // keeping audio and video the same length.
                    if (numRepeat > 0) {
                        recordSilence(numRepeat, bytesPerFrame);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any read or record error, the rest of the span (numRepeat as decremented
                    // so far) is written as silence.
                    recordSilence(numRepeat, bytesPerFrame);
                }
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Moves on to the next sound; later frames inside this span find it still ahead
                // and write nothing.
                currentSoundFrameIndex++;
            } else if (soundFrame.getFrame() > currentFrame) {
                // Only frame 0 writes lead-in silence for the frames before the first sound; e.g.
                // a first sound on frame 4 gives 4 silent chunks.
                if (currentFrame == 0) {
                    numRepeat = soundFrame.getFrame();
                    Log.d(TAG, "Initial Silence: " + numRepeat);
                    recordSilence(numRepeat, bytesPerFrame);
                }
            }
        }
    }

    /**
     * Convierte un array de bytes a sort sin usar ByteBuffer.
     */
    private short[] convertBuffer(byte[] buffer) {
        short[] convertedShorts = new short[buffer.length / 2];
        int i = 0;
        for (i = 0 ; i < convertedShorts.length; i++) {
            // Little-endian 16-bit: the low byte is masked to unsigned, and the high byte keeps
            // its sign when shifted. Bytes 0x34, 0x12 give 0x1234; 0xFF, 0xFF give −1. A trailing
            // odd byte is dropped by length / 2.
            int lBits = buffer[i * 2] & 0xFF;
            int rBits = (((int) buffer[(i * 2) + 1]) << 8);
            convertedShorts[i] = (short) (lBits + rBits);
        }
        return convertedShorts;
    }

    protected void recordSilence(int numSilenceFrames, int bytesPerFrame) {
        int i =0;
        // One zero-filled buffer of bytesPerFrame / 2 samples is recorded numSilenceFrames times;
        // a count of 0 or less records nothing.
        short[] silenceBuffer = new short[bytesPerFrame/2];
        for(int j=0 ;j<silenceBuffer.length; j++) {
            silenceBuffer[j] = 0;
        }
        try {
            while (i < numSilenceFrames) {
                Buffer[] buffers = {ShortBuffer.wrap(silenceBuffer)};
                /** recording silence**/
                recorder.record(buffers);
                i++;
            }
        } catch (FrameRecorder.Exception e) {
            e.printStackTrace();
        }
    }

    protected void grabSoundFrames(long timeStamp) {
        // Returns without doing anything when there are no sound frames or all of them are already
        // handled.
        if (soundFrames == null || currentSoundFrameIndex < 0 || soundFrames.size() <= currentSoundFrameIndex) {
            return;
        }
        SoundFrame soundFrame;
        soundFrame = soundFrames.get(currentSoundFrameIndex);
        if (soundFrame != null) {
            boolean recordingSilence = false;
            try {
                String filePath = soundFrame.getPath();
                FFmpegFrameGrabber currentGrabber;
                // A sound starting on this frame stops both grabbers and opens a new one on its
                // file as mono WAV.
                if (soundFrame.getFrame() == currentFrame) {
                    Log.d(TAG, "[+] Creating grabber.");
                    try {
                        grabber.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        grabberSilence.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    grabber = new FFmpegFrameGrabber(filePath);
                    grabber.setFormat("wav");
                    grabber.setAudioChannels(1);
                    Log.d(TAG, "[+] Starting grabber.");
                    try {
                        grabber.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    currentGrabber = grabber;
                } else if (grabber == null) {
                    filePath = Environment.getExternalStorageDirectory() + File.separator + "silence.wav";
                    recordingSilence = true;
                    Log.d(TAG, "[+] Creating grabber.");
                    try {
                        grabberSilence.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    grabberSilence = new FFmpegFrameGrabber(filePath);
                    grabberSilence.setFormat("wav");
                    grabberSilence.setAudioChannels(1);
                    Log.d(TAG, "[+] Starting grabberSilence.");
                    try {
                        grabberSilence.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    currentGrabber = grabberSilence;
                } else {
                    currentGrabber = grabber;
                }
                Log.d(TAG, "[+] Grabbing SoundFrame " + currentSoundFrameIndex + ".(" + filePath + ")");
                long dataLength = new File(filePath).length();
                // A real sound is read only once its start frame has been reached.
                if (!recordingSilence) {
                    if (soundFrame.getFrame() <= currentFrame) {
                        recordSoundFrame(currentGrabber, dataLength, false);
                    }
                } else {
                    recordSoundFrame(currentGrabber, dataLength, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "[-] Error generating SoundFrame number " + currentSoundFrameIndex);
                // On failure, a real sound is skipped by advancing the index, so the next call
                // moves to the following sound.
                if (!recordingSilence) {
                    currentSoundFrameIndex++;
                }
            }
        }
    }

    private void recordSoundFrame(FFmpegFrameGrabber currentGrabber, long dataLength, boolean recordingSilence) {
        long currentSoundBytes = 0;
        boolean goNext = false;
        Frame frame;
        Pointer bp;
        Buffer originalBuffer;
        Log.d(TAG, "[+] Grabber Configuration");
        Log.d(TAG, "[>] Grabbing Frames.");
        // Grabs and records decoded frames until the running sample count reaches 2666 or the
        // grabber runs dry.
        while (currentSoundBytes < 2666 && !goNext) {
            try {
                Log.d(TAG, "[>] Grab Frame");
                frame = currentGrabber.grabFrame();
                if (frame != null) {
                    Buffer[] buffers = frame.samples;
                    float multiplier = 1;
                    originalBuffer = buffers[0];
                    // The divisor converts a buffer's byte length to a count by sample type: 1 for
                    // byte and short, 2 for float, 4 for double. A 4096-byte float buffer counts
                    // as 2048.
                    if (originalBuffer instanceof ByteBuffer) {
                        bp = new BytePointer((ByteBuffer) originalBuffer);
                        multiplier = 1;
                    } else if (originalBuffer instanceof ShortBuffer) {
                        bp = new ShortPointer((ShortBuffer) originalBuffer);
                        multiplier = 1;
                    } else if (originalBuffer instanceof FloatBuffer) {
                        bp = new FloatPointer((FloatBuffer) originalBuffer);
                        multiplier = 2;
                    } else if (originalBuffer instanceof DoubleBuffer) {
                        bp = new DoublePointer((DoubleBuffer) originalBuffer);
                        multiplier = 4;
                    } else {
                        bp = null;
                    }

                    if (bp != null) {
                        int samples;
                        ByteBuffer bb = bp.asByteBuffer();
                        samples = Float.valueOf(ByteBuffer.allocate(bb.capacity()).put(bb).array().length/multiplier).intValue();
                        try {
                            Log.d(TAG, "[>] Recording Sound Frame. (" + samples + ") Mult: " + multiplier);
                            // The audio is tagged with the current video frame's 1-based number
                            // before it is recorded.
                            recorder.setFrameNumber(this.currentFrame+1);
                            recorder.record(frame.samples);
                        } catch (FrameRecorder.Exception e) {
                            e.printStackTrace();
                        }
                        currentSoundBytes += samples;
                        Log.d(TAG, "[>] SoundBytesThisImage " + currentSoundBytes);
                    }
                } else {
                    // A null frame marks the end of the stream: a real sound advances the index,
                    // and the grabber is stopped either way.
                    if (!recordingSilence) {
                        currentSoundFrameIndex++;
                    }
                    goNext = true;
                    try {
                        currentGrabber.stop();
                        currentGrabber = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (FrameGrabber.Exception e) {
                e.printStackTrace();
                Log.d(TAG, "[-] Error grabbing SoundFrame number " + currentSoundFrameIndex);
                if (!recordingSilence) {
                    currentSoundFrameIndex++;
                }
            }
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * While generate runs this is the index of the frame being recorded; afterwards it equals the
     * number of frames.
     */
    public int getCurrentFrame() {
        return currentFrame;
    }

    public int getNumFrames() {
        return imageFrames.size();
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * A path pointing at an existing file makes generateVideo skip generation.
     */
    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
