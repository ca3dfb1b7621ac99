/*
 * Runs the whole crop on the caller's thread inside start. It reads the image size, decodes a
 * downsampled copy, cuts out the centre and writes the JPEG, then posts the outcome to the
 * fragment. Any exception along the way becomes a RESULT_ERROR intent that carries the exception,
 * so the caller handles success and failure on the same path.
 */
package com.application.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.application.utils.FileLog;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An image crop request: Crop.of(source, destination).asSquare().start(activity, fragment, code).
 * The centre of the source image is cut out (a square with asSquare()) and written as a JPEG to
 * the destination; the result then reaches the fragment's onActivityResult with the request code,
 * RESULT_OK and getOutput(), or RESULT_ERROR and getError().
 */
public class Crop {
    private static final String TAG = "Crop";
    /**
     * A result code distinct from Activity's OK (-1) and cancelled (0), so the fragment can tell a
     * crop failure apart from both.
     */
    public static final int RESULT_ERROR = 404;
    private static final String EXTRA_ERROR = "error";
    private static final int MAX_SIDE = 1024;

    private final Uri mSource;
    private final Uri mDestination;
    /**
     * False by default, so without asSquare() the width and height stay those of the decoded
     * bitmap and the whole image is kept.
     */
    private boolean isSquare;

    private Crop(Uri source, Uri destination) {
        mSource = source;
        mDestination = destination;
    }

    public static Crop of(Uri source, Uri destination) {
        return new Crop(source, destination);
    }

    public Crop asSquare() {
        isSquare = true;
        return this;
    }

    public void start(Activity activity, final Fragment fragment, final int requestCode) {
        int resultCode;
        final Intent result = new Intent();
        try {
            crop(activity);
            result.putExtra(MediaStore.EXTRA_OUTPUT, mDestination);
            resultCode = Activity.RESULT_OK;
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
            // The exception goes in as a Serializable, and getError casts it back.
            result.putExtra(EXTRA_ERROR, e);
            resultCode = RESULT_ERROR;
        }
        final int code = resultCode;
        // Delivered after the caller's own onActivityResult has returned, as a real result would be.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fragment.onActivityResult(requestCode, code, result);
            }
        });
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    private InputStream openInput(Activity activity) throws Exception {
        // A file: uri is opened straight from its path; any other scheme goes through the
        // ContentResolver.
        return "file".equals(mSource.getScheme()) ? new FileInputStream(mSource.getPath())
                : activity.getContentResolver().openInputStream(mSource);
    }

    private void crop(Activity activity) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first pass decodes only the bounds, so no pixels are allocated just to learn the
        // size.
        InputStream in = openInput(activity);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        // The bounds stay non-positive when the stream is not a decodable image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IllegalArgumentException("The picked file is not an image");
        }
        int sample = 1;
        // Doubles the sample while the short side would still be at least MAX_SIDE after halving
        // again. For example, a 4000x3000 image gives 3000/2=1500, so the sample becomes 2; then
        // 3000/4=750 stops the loop, and the bitmap decodes at 2000x1500. A short side under 2048
        // keeps a sample of 1.
        while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = openInput(activity);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        if (isSquare) {
            width = height = Math.min(width, height);
        }
        // The offsets centre the cut. For example, 2000x1500 squared to 1500 starts at x=250, y=0.
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                (bitmap.getHeight() - height) / 2, width, height);
        OutputStream out = "file".equals(mDestination.getScheme()) ? new FileOutputStream(mDestination.getPath())
                : activity.getContentResolver().openOutputStream(mDestination);
        try {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }
}
