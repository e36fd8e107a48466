package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.galrero.pbmobile.home.PbMainActivity;

/**
 * A horizontal scroller of a quote list (header or row). The one the user last touched is the main
 * screen's mTouchView; it reports its scroll to the main screen, which moves the others to the same
 * offset.
 */
public class PbCHScrollView extends HorizontalScrollView {

    public PbCHScrollView(Context context) {
        super(context);
    }

    public PbCHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && getContext() instanceof PbMainActivity) {
            ((PbMainActivity) getContext()).mTouchView = this;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (getContext() instanceof PbMainActivity && ((PbMainActivity) getContext()).mTouchView == this) {
            ((PbMainActivity) getContext()).onScrollChanged(l, t, oldl, oldt);
        }
    }
}
