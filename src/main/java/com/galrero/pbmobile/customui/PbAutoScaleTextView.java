/*
 * Captures the size set at construction as the upper bound. On each layout and text change,
 * fitText measures the text with a copy of the paint, starting at that size and stepping down 1px
 * until it fits or reaches 1px.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/** A one-line TextView that shrinks its text size until the text fits its width. */
public class PbAutoScaleTextView extends TextView {

    private float maxTextSize;

    public PbAutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        // Read once here because setTextSize later changes getTextSize; keeping the first value
        // lets shorter text grow back to full size.
        maxTextSize = getTextSize();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fitText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText();
    }

    private void fitText() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Before the first layout the width is 0, so nothing is measured; onLayout calls back once
        // there is a width.
        if (maxTextSize <= 0 || width <= 0) {
            return;
        }
        // Measuring on a copy leaves the paint used for drawing untouched until the final size is
        // chosen.
        Paint paint = new Paint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        String text = getText().toString();
        while (size > 1 && paint.measureText(text) > width) {
            size--;
            paint.setTextSize(size);
        }
        // Only an actual change is applied, since setTextSize triggers a new layout, and that
        // layout calls fitText again.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
