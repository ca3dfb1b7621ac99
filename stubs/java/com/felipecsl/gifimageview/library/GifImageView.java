// Stand-in for the GifImageView library (com.felipecsl), which no registry here serves: an
// ImageView that shows a GIF given as bytes. The first frame is decoded with BitmapFactory and
// shown at once; where the platform decodes the GIF as an animation (ImageDecoder from API 28,
// else android.graphics.Movie), startAnimation plays its frames and stopAnimation stops them.
package com.felipecsl.gifimageview.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.Movie;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.nio.ByteBuffer;

/**
 * Keeps at most one animation source at a time, an AnimatedImageDrawable or a Movie, and each
 * setBytes clears both before decoding. On the Movie path, onDraw picks the frame from the time
 * since startAnimation, scales it to fit inside the padding, centres it, and asks for a redraw
 * every 16 ms until stopAnimation.
 */
public class GifImageView extends ImageView {

    private static final long FRAME_DELAY_MS = 16;

    private Movie mMovie;
    private AnimatedImageDrawable mAnimation;
    private boolean mAnimating;
    private long mStartTime;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBytes(byte[] bytes) {
        stopAnimation();
        mMovie = null;
        mAnimation = null;
        if (bytes == null || bytes.length == 0) {
            setImageDrawable(null);
            return;
        }
        Bitmap firstFrame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        setImageBitmap(firstFrame);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(bytes)));
                if (drawable instanceof AnimatedImageDrawable) {
                    mAnimation = (AnimatedImageDrawable) drawable;
                    setImageDrawable(mAnimation);
                }
                return;
            }
            Movie movie = Movie.decodeByteArray(bytes, 0, bytes.length);
            if (movie != null && movie.duration() > 0 && movie.width() > 0 && movie.height() > 0) {
                mMovie = movie;
                // Movie draws only on a software canvas.
                setLayerType(LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception | LinkageError e) {
            // No GIF decoder on this platform: the first frame stays shown.
            mMovie = null;
            mAnimation = null;
        }
    }

    public void startAnimation() {
        if (mAnimation != null && !mAnimating) {
            mAnimating = true;
            mAnimation.start();
        } else if (mMovie != null && !mAnimating) {
            mAnimating = true;
            mStartTime = SystemClock.uptimeMillis();
            invalidate();
        }
    }

    public void stopAnimation() {
        if (mAnimating) {
            mAnimating = false;
            if (mAnimation != null) {
                mAnimation.stop();
            }
            invalidate();
        }
    }

    public boolean isAnimating() {
        return mAnimating;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mAnimating || mMovie == null) {
            super.onDraw(canvas);
            return;
        }
        int time = (int) ((SystemClock.uptimeMillis() - mStartTime) % mMovie.duration());
        mMovie.setTime(time);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float scale = Math.min(width / (float) mMovie.width(), height / (float) mMovie.height());
        float left = getPaddingLeft() + (width - mMovie.width() * scale) / 2f;
        float top = getPaddingTop() + (height - mMovie.height() * scale) / 2f;
        int saved = canvas.save();
        canvas.translate(left, top);
        canvas.scale(scale, scale);
        mMovie.draw(canvas, 0, 0);
        canvas.restoreToCount(saved);
        postInvalidateDelayed(FRAME_DELAY_MS);
    }
}
