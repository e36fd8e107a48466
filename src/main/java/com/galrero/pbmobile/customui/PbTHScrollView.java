package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The horizontal scroller of one side of the option T board, around that side's column header
 * and list. The call side runs right to left: it starts at its far end, next to the strikes.
 * A fling is mirrored onto the related scroller of the other side.
 */
public class PbTHScrollView extends PbHScrollView {

    /** Shared with the list inside, which sets the side's direction in it. */
    public PbTListView.ScrollSync scrollSync = new PbTListView.ScrollSync();

    private PbTHScrollView relatedScrollView;

    public PbTHScrollView(Context context) {
        super(context);
    }

    public PbTHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRelatedScrollView(PbTHScrollView scrollView) {
        relatedScrollView = scrollView;
    }

    public void setLeftToRight(boolean leftToRight) {
        scrollSync.leftToRight = leftToRight;
    }

    /** Width of the content: the columns of the header and the list. */
    public void setWidth(int width) {
        View content = getChildAt(0);
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        lp.width = width;
        content.setLayoutParams(lp);
    }

    /** Back to the start: the left end, or the right end for a right-to-left side. */
    public void resetScroll() {
        post(new Runnable() {
            @Override
            public void run() {
                int maxX = Math.max(0, getChildAt(0).getWidth() - getWidth());
                scrollTo(scrollSync.leftToRight ? 0 : maxX, 0);
            }
        });
    }

    @Override
    public void fling(int velocityX) {
        super.fling(velocityX);
        if (isTouching && relatedScrollView != null) {
            relatedScrollView.fling(-velocityX);
        }
    }
}
