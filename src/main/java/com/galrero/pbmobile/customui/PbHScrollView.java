/*
 * Tracks whether a finger is down around each dispatched touch event. Every scroll change, whether
 * from a drag, a fling or a scrollTo call, is passed to each registered listener in the order they
 * were added.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

/** A horizontal scroller that reports each scroll to its listeners and knows when it is touched. */
public class PbHScrollView extends HorizontalScrollView {

    public interface HScrollListener {
        void onScrollChanged(int scrollX, int scrollY, int oldX, int oldY);
    }

    /** True while a finger is on this scroller. */
    public boolean isTouching;

    private final ArrayList<HScrollListener> scrollListeners = new ArrayList<HScrollListener>();

    public PbHScrollView(Context context) {
        super(context);
    }

    public PbHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adding the same listener twice makes it get each change twice.
     */
    public void addScrollListener(HScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void clearScrollListeners() {
        scrollListeners.clear();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Set before the event is dispatched, so scrolling done while handling this event already
        // sees the touch.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            isTouching = true;
        }
        boolean handled = super.dispatchTouchEvent(ev);
        // Cleared only after super handles ACTION_UP. HorizontalScrollView starts its fling while
        // handling that event, and PbTHScrollView's fling override still sees isTouching as true.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            isTouching = false;
        }
        return handled;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (HScrollListener listener : scrollListeners) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
