package com.galrero.pbmobile;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.galrero.pbmobile.customui.AlertDialogBuilder;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import packet.json.data.HqResponseData;

/**
 * Base of the app's screens: onCreate runs onPreCreated then onSuccessfulCreate; a shown page
 * registers mPageId with its mBaseHandler so the platform's messages reach it.
 */
public class PbBaseActivity extends FragmentActivity {

    public int mPageId;
    public int mOwner;
    public int mReceiver;
    public Handler mBaseHandler;
    public Fragment mCurrentFragment;
    public boolean mIsCreated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPreCreated();
        if (mOwner == 0) {
            mOwner = mPageId;
        }
        if (mReceiver == 0) {
            mReceiver = mPageId;
        }
        onSuccessfulCreate(savedInstanceState);
    }

    public void onPreCreated() {
    }

    public void onSuccessfulCreate(Bundle savedInstanceState) {
    }

    public void onAppRestore() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerPage();
    }

    /** Makes this page the top receiver and binds its handler. */
    public void registerPage() {
        if (mBaseHandler != null) {
            PbUIManager.getInstance().registerTop(mPageId);
            PbUIListener listener = PbUIManager.getInstance().getUIListener(mPageId);
            listener.regHandler(mBaseHandler);
        }
    }

    /** Hides from (if any) and shows to in containerId, adding it with extras the first time. */
    public void switchFragment(Fragment from, Fragment to, int containerId, Bundle extras) {
        if (to == null || from == to) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (from != null) {
            transaction.hide(from);
        }
        if (to.isAdded()) {
            transaction.show(to);
        } else {
            if (extras != null && !to.isStateSaved()) {
                to.setArguments(extras);
            }
            transaction.add(containerId, to);
        }
        transaction.commitAllowingStateLoss();
        mCurrentFragment = to;
    }

    /** Shows the message a trade push (56005) carries. */
    public void processPopWindow(HqResponseData data, int reservId) {
        if (data == null || isFinishing()) {
            return;
        }
        String text = data.getString("2");
        if (text == null || text.isEmpty()) {
            return;
        }
        new AlertDialogBuilder(this).init().setTitle("提示").setMessage(text).setPositiveButton("确定", null).show();
    }
}
