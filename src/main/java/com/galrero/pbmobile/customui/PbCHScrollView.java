package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.galrero.pbmobile.home.PageNavigator;

/**
 * A horizontal scroller of a quote list (header or row). The one the user last touched reports
 * its scroll to the host screen's PageNavigator, which moves the others to the same offset.
 */
public class PbCHScrollView extends HorizontalScrollView {

    /** The scroller the user last touched; only it reports, so followers do not echo back. */
    private static PbCHScrollView sTouchView;

    public PbCHScrollView(Context context) {
        super(context);
    }

    public PbCHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            sTouchView = this;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (sTouchView == this && getContext() instanceof PageNavigator) {
            ((PageNavigator) getContext()).onScrollChanged(l, t, oldl, oldt);
        }
    }
}
