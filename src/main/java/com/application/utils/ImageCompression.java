/*
 * compressImage reads only the image bounds first and picks a power-of-two sample size so the
 * decoded bitmap stays near the target. It then scales and rotates that bitmap with one Matrix and
 * writes it as a JPEG at quality 80 under a timestamped name. getRotation turns the EXIF
 * orientation into degrees; flips, a missing tag or a read error all give 0.
 */
package com.application.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Shrinks a photo for upload: at most MAX_SIDE pixels on its longer side, turned upright from its
 * EXIF orientation, saved as a JPEG in the app's capture folder. The original is left untouched.
 */
public class ImageCompression {
    private static final String TAG = "ImageCompression";
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    /**
     * @return the path of the compressed copy
     * @throws Exception when the file cannot be read as an image or the copy cannot be written
     */
    public static String compressImage(String path) throws Exception {
        if (!new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only outWidth and outHeight without allocating pixels; zero or negative values
        // mean the file could not be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IllegalArgumentException("Not an image: " + path);
        }
        int sample = 1;
        // Doubles while the halved longer side still reaches 1280. For 4000 px: 4000/2=2000
        // passes, so sample becomes 2; then 4000/4=1000 stops, and the decode is 2000 px.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        Matrix matrix = new Matrix();
        // Exact scale after sampling, for example 1280/2000=0.64. Images already within 1280 are
        // not enlarged.
        float scale = (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1f) {
            matrix.postScale(scale, scale);
        }
        // Rotation is applied after scaling, and createBitmap sizes the output to fit the rotated
        // bounds.
        matrix.postRotate(getRotation(path));
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        // The app's own pictures folder, or internal storage when external storage is unavailable.
        File folder = ApplicationLoader.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (folder == null) {
            folder = ApplicationLoader.getApplication().getFilesDir();
        }
        folder = new File(folder, AppConstants.FOLDER.RCU_FOLDER);
        folder.mkdirs();
        File out = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream stream = new FileOutputStream(out);
        try {
            result.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, stream);
        } finally {
            stream.close();
        }
        return out.getAbsolutePath();
    }

    private static int getRotation(String path) {
        try {
            // The flip and transpose orientations fall through to the default of 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
            return 0;
        }
    }
}
