package com.galrero.pbmobile.home;

import android.widget.ListView;

import com.galrero.pbmobile.customui.PbCHScrollView;

/**
 * What the main screen offers its quote pages: switching the quote page, and keeping the
 * horizontal scrollers of a quote list (header and rows) at one offset.
 */
public interface PageNavigator {

    void switchHQFragment(int hqPage);

    int getHQPage();

    /** A touched scroller moved to (dx, dy); the other registered scrollers follow. */
    void onScrollChanged(int dx, int dy, int oldX, int oldY);

    void resetToPos();

    void clearHScrollView();

    void addHScrollView(PbCHScrollView view);

    /** Registers a row scroller of listView; it takes the current offset. */
    void addHViews(PbCHScrollView hScrollView, ListView listView);
}
