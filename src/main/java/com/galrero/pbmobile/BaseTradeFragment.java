package com.galrero.pbmobile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.uimanager.uicontroll.PbUIManager;

/**
 * Base of the trade pages: mActivity is the host, the view comes from createView() followed by
 * initData(), and while the page is shown mMessageRegistId is registered with mBaseHandler so the
 * platform's messages for it arrive there.
 */
public class BaseTradeFragment extends PbBaseFragment {

    protected Activity mActivity;
    protected int mMessageRegistId;
    protected Handler mBaseHandler;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView();
        initData();
        return view;
    }

    public View createView() {
        return null;
    }

    public void initData() {
    }

    @Override
    protected void registerPage() {
        if (mBaseHandler != null) {
            PbUIManager.getInstance().registerTop(mMessageRegistId);
            PbUIManager.getInstance().getUIListener(mMessageRegistId).regHandler(mBaseHandler);
        }
    }
}
