package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A quote-list scroller that also tells a listener whether it sits at the left edge, the right
 * edge or in between (the boards' arrows). Their onScrollChanged(ScrollType) and onScrollStoped
 * do nothing, so they are not called.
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

    private ScrollStopListener listener;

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
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener == null) {
            return;
        }
        int maxX = getChildCount() == 0 ? 0 : getChildAt(0).getWidth() - getWidth();
        if (l <= 0) {
            listener.onScrollToLeftEdge();
        } else if (l >= maxX) {
            listener.onScrollToRightEdge();
        } else {
            listener.onScrollToMiddle();
        }
    }
}
