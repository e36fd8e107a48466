/*
 * Draws the label over the bar after the bar's own drawing. setText only stores the text and
 * invalidates, so the label changes at the next draw.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A horizontal progress bar with a text label drawn in its middle. */
public class PbProgressBar extends ProgressBar {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText = "";

    public PbProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // 12 times the density gives pixels, so 36px on a density-3 screen.
        mPaint.setTextSize(getResources().getDisplayMetrics().density * 12);
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Align.CENTER makes x the middle of the text. Because ascent is negative, (height -
        // ascent - descent)/2 puts the glyph box in the vertical middle; height 60, ascent -28 and
        // descent 8 give a baseline of 40.
        canvas.drawText(mText, getWidth() / 2, (getHeight() - mPaint.ascent() - mPaint.descent()) / 2, mPaint);
    }
}
