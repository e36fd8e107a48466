package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A quote-list scroller that also tells a listener how it scrolls, when it stops, and whether it
 * sits at the left edge, the right edge or in between.
 */
public class PbObserverCHScrollView extends PbCHScrollView {

    public enum ScrollType {
        IDLE, TOUCH_SCROLL, FLING
    }

    public interface ScrollStopListener {
        void onScrollChanged(ScrollType scrollType);

        void onScrollStoped();

        void onScrollToLeftEdge();

        void onScrollToRightEdge();

        void onScrollToMiddle();
    }

    private static final int STOP_CHECK_MS = 50;

    private ScrollStopListener listener;
    private boolean touching;
    private int lastCheckX;

    private final Runnable stopCheck = new Runnable() {
        @Override
        public void run() {
            if (getScrollX() == lastCheckX && !touching) {
                if (listener != null) {
                    listener.onScrollChanged(ScrollType.IDLE);
                    listener.onScrollStoped();
                }
            } else {
                lastCheckX = getScrollX();
                postDelayed(this, STOP_CHECK_MS);
            }
        }
    };

    public PbObserverCHScrollView(Context context) {
        super(context);
    }

    public PbObserverCHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollStopListner(ScrollStopListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        touching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener == null) {
            return;
        }
        listener.onScrollChanged(touching ? ScrollType.TOUCH_SCROLL : ScrollType.FLING);
        int maxX = getChildCount() == 0 ? 0 : getChildAt(0).getWidth() - getWidth();
        if (l <= 0) {
            listener.onScrollToLeftEdge();
        } else if (l >= maxX) {
            listener.onScrollToRightEdge();
        } else {
            listener.onScrollToMiddle();
        }
        removeCallbacks(stopCheck);
        lastCheckX = l;
        postDelayed(stopCheck, STOP_CHECK_MS);
    }
}
