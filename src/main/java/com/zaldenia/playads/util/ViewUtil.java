package com.zaldenia.playads.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import org.droidparts.util.L;

/**
 * View utils.
 */
public class ViewUtil {

    /**
     * Returns a mutable copy of the Bitmap, falling back to a file-backed conversion on
     * OutOfMemoryError.
     */
    public static Bitmap makeMutable(Context ctx, Bitmap bmp) {
        // The copy has the same size and config as the source. Drawing it with a null paint copies
        // the pixels unchanged.
        Bitmap alteredBitmap;
        try {
            alteredBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
            Canvas canvas = new Canvas(alteredBitmap);
            canvas.drawBitmap(bmp, 0, 0, null);
        } catch (OutOfMemoryError e) {
            L.d(e);
            // On OutOfMemoryError the file-backed path takes over. That path recycles bmp, so the
            // caller must not use the source bitmap afterwards.
            alteredBitmap = hackConvertToMutable(ctx, bmp);
        }
        return alteredBitmap;
    }

    /**
     * Takes a screenshot of given view.
     */
    public static Bitmap takeScreenShot(View v) {
        v.setDrawingCacheEnabled(true);
        Bitmap bitmap = v.getDrawingCache();
        // The drawing cache can be null, for example for a view with zero size. The cache is
        // copied before it is disabled, because disabling it can free the cached bitmap.
        if (bitmap != null) {
            bitmap = Bitmap.createBitmap(bitmap);
        }
        v.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Rotates given bitmap clockwise (you can also pass negative values). Will create a new
     * bitmap instance.
     */
    public static Bitmap rotate(Bitmap original, int degree) {
        Matrix rotationMatrix = new Matrix();
        rotationMatrix.postRotate(degree);
        return Bitmap.createBitmap(original, 0, 0, original.getWidth(),
                original.getHeight(), rotationMatrix, true);
    }

    /**
     * Adds color tint filter to given drawable. This is different to
     * {@link android.view.View#setBackgroundColor(int)} in that the latter entirely replaces the
     * background of the view.
     *
     * @param d         The drawable to add color to. Gets manipulated directly.
     * @param tintColor The color to add.
     */
    @SuppressLint("NewApi")
    public static void addTint(Drawable d, int tintColor) {
        // Uses OVERLAY on API 11 and above, and MULTIPLY on older versions.
        PorterDuff.Mode mode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? PorterDuff.Mode.OVERLAY : PorterDuff.Mode.MULTIPLY;
        d.setColorFilter(tintColor, mode);
    }

    /**
     * Sets the background drawable of given view.
     */
    public static void setBackground(View v, Drawable d) {
        v.setBackgroundDrawable(d);
    }

    /**
     * Frees the source bitmap's memory before the copy is allocated, so the peak stays near one
     * bitmap plus a file mapping. The source is recycled and must not be used again. A fixed file
     * name in the cache dir means concurrent calls share one file.
     */
    public static Bitmap hackConvertToMutable(Context ctx, Bitmap bitmap) {
        // this is the file going to use temporally to save the bytes.
        // This file will not be a image, it will store the raw image data.
        File file = new File(ctx.getCacheDir(), "temp.tmp");
        // Open an RandomAccessFile; it and its channel close, and the file is deleted, on every way
        // out.
        try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw")) {

            // get the width and height of the source bitmap.
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Bitmap.Config type = bitmap.getConfig();

            // Copy the byte to the file
            FileChannel channel = randomAccessFile.getChannel();
            // The mapping size is rowBytes * height, for example 400 * 300 = 120000 bytes, which
            // is the size copyPixelsToBuffer writes.
            MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0,
                    bitmap.getRowBytes() * height);
            bitmap.copyPixelsToBuffer(map);
            // recycle the source bitmap, this will be no longer used.
            bitmap.recycle();
            // The GC call only asks for collection. It does not guarantee that the memory is
            // freed.
            System.gc(); // try to force the bytes from the imgBitmap to be
            // released

            // Create a new bitmap to load the bitmap again. Probably the memory
            // will be available.
            bitmap = Bitmap.createBitmap(width, height, type);
            ((Buffer) map).position(0);
            // load it back from temporary
            bitmap.copyPixelsFromBuffer(map);
            // close the temporary file and channel , then delete that also
            channel.close();
            randomAccessFile.close();

            // Any failure, including an IO error, is rethrown unchecked.
            return bitmap;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // delete the temporary file
            file.delete();
        }
    }
}
