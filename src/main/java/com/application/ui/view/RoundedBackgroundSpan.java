/*
 * Replaces the spanned characters with a red rounded rectangle as tall as the line, holding the
 * same text in white.
 */
package com.application.ui.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws the spanned text (an unread counter) in white on a rounded red badge.
 */
public class RoundedBackgroundSpan extends ReplacementSpan {
    private static final int BADGE_COLOR = Color.parseColor("#F44336");

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The badge is exactly as wide as the text, with no extra horizontal room.
        return Math.round(paint.measureText(text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        float width = paint.measureText(text, start, end);
        // A corner radius of half the line height makes both ends fully round.
        float radius = (bottom - top) / 2f;
        // The paint is shared with the rest of the line, so its colour is restored after drawing.
        int color = paint.getColor();
        paint.setColor(BADGE_COLOR);
        canvas.drawRoundRect(new RectF(x, top, x + width, bottom), radius, radius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(text, start, end, x, y, paint);
        paint.setColor(color);
    }
}
