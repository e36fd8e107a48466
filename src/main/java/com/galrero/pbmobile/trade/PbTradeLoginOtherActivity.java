/*
 * Hosts a LoginFragment as the sole content of a login screen and implements HomeNavigator so the
 * fragment can steer it. When the fragment asks for the trade guide, this screen simply closes.
 * Whatever way it closes, onDestroy reports the end of the login to QuickTradeManager.
 */
package com.galrero.pbmobile.trade;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.helper.PbActivityHelper;
import com.galrero.pbmobile.home.HomeNavigator;
import com.galrero.pbmobile.trade.quick.QuickTradeManager;

public class PbTradeLoginOtherActivity extends PbBaseActivity implements HomeNavigator {
    private Context appContext;
    private LoginFragment loginFragment;
    private FragmentManager fragmentManager;

    @Override
    public void onPreCreated() {
        super.onPreCreated();

        appContext = getApplicationContext();

        setContentView(R.layout.pb_activity_quick_trade_login);

        new PbActivityHelper(this).init();

        showLoginFragment();
    }

    /**
     * Reuses the manager and fragment once created. A fragment already added is shown again rather
     * than added twice, and its class name is the tag it is added under in flayout_content.
     */
    private void showLoginFragment() {
        getIntent();

        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }

        if (loginFragment == null) {
            loginFragment = new LoginFragment();
        }

        loginFragment.setUserVisibleHint(true);

        String fragmentTag = loginFragment.getClass().getName();

        FragmentTransaction trans = fragmentManager.beginTransaction();
        if (loginFragment.isAdded() == true) {
            trans.show(loginFragment);
        } else {
            trans.add(R.id.flayout_content, loginFragment, fragmentTag);
        }

        trans.commit();
    }

    // 实现HomeNavigator接口
    @Override
    public void gotoLoginFragment() {
        // do nothing
    }

    /**
     * This screen answers the fragment's request for the trade guide by finishing; requestTabCode
     * is not used.
     */
    @Override
    public void gotoTradeGuideFragment(String requestTabCode) {
        finish();
    }

    /** Gone, so the quick order that waited for this login shows on the screen the user is back on. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        QuickTradeManager.getInstance().onTradeLoginFinished();
    }
}
