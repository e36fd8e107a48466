package com.galrero.pbmobile.hq;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.home.PageNavigator;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;

/**
 * Base of the quote pages. It gives a page its title bar and content area, calls initView once to
 * fill the content, and while the page shows registers mID with mHandler so the quote module's
 * replies and pushes for mID reach the page.
 */
public abstract class HQPageFragment extends Fragment {

    /** The quote pages the app offers, filled by the main screen from the login types. */
    public static ArrayList<Integer> supportHQPages;

    /** The host activity. */
    protected Context mContext;
    protected int mID;
    protected Handler mHandler;
    protected ViewGroup mContentView;
    protected View mTitleBar;
    /** The host when it keeps the quote list's scrollers together, else null. */
    protected PageNavigator mHScrollViews;

    /** Builds the page into mContentView. */
    public abstract void initView();

    /** A row scroller of the page's list was created. */
    public void bindScrollView(PbCHScrollView scrollView) {
    }

    /** One of the page's lists came to rest. */
    public void onListScrollIdle() {
    }

    /** The user started dragging one of the page's lists. */
    public void onListScrollTouch() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mHScrollViews = context instanceof PageNavigator ? (PageNavigator) context : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.pb_hq_page_fragment, container, false);
        mTitleBar = root.findViewById(R.id.hq_title_bar);
        mContentView = (ViewGroup) root.findViewById(R.id.hq_content);
        initView();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            registerPage();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            registerPage();
        }
    }

    private void registerPage() {
        PbUIManager.getInstance().registerTop(mID);
        PbUIManager.getInstance().getUIListener(mID).regHandler(mHandler);
    }
}
