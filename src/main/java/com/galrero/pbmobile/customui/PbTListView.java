package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * A list of the option T board. The three lists (calls, strikes, puts) are related: the one the
 * user drags moves the others to the same row and offset, so a row shows one strike across.
 */
public class PbTListView extends ListView {

    /** State a side's list shares with the horizontal scroller around it. */
    public static class ScrollSync {
        public boolean leftToRight = true;
    }

    /** True while the list moves; taps are ignored then. */
    public boolean isScrolling;
    public ScrollSync scrollSync = new ScrollSync();

    private final ArrayList<PbTListView> relatedListViews = new ArrayList<PbTListView>();
    /** Set on the list the user touched last; only it moves the related lists. */
    private boolean driving;

    public PbTListView(Context context) {
        this(context, null);
    }

    public PbTListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(null);
    }

    public void setWidth(int width) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = width;
        setLayoutParams(lp);
    }

    /** How many columns of this side the screen shows; the lists scroll by rows, so it is not needed. */
    public void setScreenItemNum(int num) {
    }

    public void setLeftToRight(boolean leftToRight) {
        scrollSync.leftToRight = leftToRight;
    }

    public void clearRelatedListViews() {
        relatedListViews.clear();
    }

    public void addRelatedListView(PbTListView listView) {
        relatedListViews.add(listView);
    }

    /** Before KitKat there is no scrollListBy; the list is scrolled smoothly by the distance. */
    public void scrollListByCompat(ListView listView, Context context, int distance) {
        listView.smoothScrollBy(distance, 0);
    }

    /** The caller's listener is wrapped so the list keeps isScrolling and its related lists. */
    @Override
    public void setOnScrollListener(final OnScrollListener listener) {
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                isScrolling = scrollState != SCROLL_STATE_IDLE;
                if (listener != null) {
                    listener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (driving) {
                    View first = getChildAt(0);
                    int top = first == null ? 0 : first.getTop();
                    for (PbTListView related : relatedListViews) {
                        related.setSelectionFromTop(firstVisibleItem, top);
                    }
                }
                if (listener != null) {
                    listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            driving = true;
            for (PbTListView related : relatedListViews) {
                related.driving = false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
