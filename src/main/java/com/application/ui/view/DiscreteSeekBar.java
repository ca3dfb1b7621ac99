/*
 * Maps a user-facing range [min, max] onto the platform seek bar's 0-based progress by storing the
 * offset mMin and shifting values on every set and in every callback. The bar listens to itself
 * and forwards start, stop and change events to an OnProgressChangeListener with the shifted
 * value. Each change also refreshes the content description through updateIndicator.
 */
package com.application.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar over an arbitrary [min, max] range whose current value is also shown as a text
 * indicator (content description), formatted by an optional NumericTransformer.
 */
public class DiscreteSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {
    /**
     * This offset is added to the raw progress to get the value the user sees, and the underlying
     * max is stored as max − mMin.
     */
    private int mMin;
    private NumericTransformer mNumericTransformer;
    private OnProgressChangeListener mListener;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnSeekBarChangeListener(this);
    }

    @Override
    public synchronized void setMin(int min) {
        // The user-facing max is recovered before the offset changes, so the range end stays put.
        // For example, min 0 and max 10 (raw max 10) followed by setMin(5) gives raw max 5, which
        // still ends at 10. A min above the max clamps the raw max to 0.
        int max = getMax() + mMin;
        mMin = min;
        super.setMax(Math.max(0, max - min));
    }

    @Override
    public synchronized void setMax(int max) {
        super.setMax(Math.max(0, max - mMin));
    }

    @Override
    public synchronized void setProgress(int value) {
        // Raw progress is value − mMin, so with min 5, setProgress(7) stores raw 2.
        super.setProgress(value - mMin);
    }

    public void setNumericTransformer(NumericTransformer transformer) {
        mNumericTransformer = transformer;
        // Refreshes the description at once from the current value, so a new transformer shows
        // without waiting for a progress change.
        updateIndicator(getProgress() + mMin);
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        mListener = listener;
    }

    /**
     * Uses the string transform when the transformer asks for it and the numeric transform
     * otherwise. Without a transformer it falls back to the plain value.
     */
    private void updateIndicator(int value) {
        if (mNumericTransformer == null) {
            setContentDescription(String.valueOf(value));
        } else if (mNumericTransformer.useStringTransform()) {
            setContentDescription(mNumericTransformer.transformToString(value));
        } else {
            setContentDescription(String.valueOf(mNumericTransformer.transform(value)));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updateIndicator(progress + mMin);
        if (mListener != null) {
            mListener.onProgressChanged(this, progress + mMin, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (mListener != null) {
            mListener.onStartTrackingTouch(this);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mListener != null) {
            mListener.onStopTrackingTouch(this);
        }
    }

    public interface NumericTransformer {
        int transform(int value);

        String transformToString(int value);

        boolean useStringTransform();
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }
}
