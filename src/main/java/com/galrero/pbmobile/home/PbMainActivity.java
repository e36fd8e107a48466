/*
 * Hosts the app's main screen: a bottom navigator built from configured items decides which page
 * fragment is shown in the flayout_content_main container, and each fragment is created on first
 * use and usually hidden rather than destroyed when another is shown. onPreCreated works out the
 * supported HQ page types from the login markets, builds the navigator items and panel, then
 * applies any pageId extra from the launching intent. selectPage mostly sets currentPageId, hqPage
 * and the fragment fields, and onResume shows the fragment for currentPageId. Which trade fragment
 * appears depends on state shared through PbJYDataManager: the current trade data's login flag and
 * mIsNeedLoginRefresh. The HQ and trade paths also write the goto-login type there. The activity
 * also keeps registered horizontal scroll views in step, and switches the two options HQ fragments
 * between a full-screen landscape layout and a portrait layout with the bottom panel.
 */
package com.galrero.pbmobile.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.AppHolder;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.component.HqComponentManager;
import com.galrero.pbmobile.helper.PbActivityHelper;
import com.galrero.pbmobile.customui.AlertDialogBuilder;
import com.galrero.pbmobile.customui.BottomNavigatorView;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.hq.HQPageFragment;
import com.galrero.pbmobile.hq.OptionQuoteFragment;
import com.galrero.pbmobile.hq.QiQuanFragment;
import com.galrero.pbmobile.hq.StockHQFragment;
import com.galrero.pbmobile.hq.FutureHQFragment;
import com.galrero.pbmobile.hq.HKHQFragment;
import com.galrero.pbmobile.hq.UsHQFragment;
import com.galrero.pbmobile.hq.GoldHQFragment;
import com.galrero.pbmobile.hq.ForexHQFragment;
import com.galrero.pbmobile.settings.SettingsFragment;
import com.galrero.pbmobile.selfstock.SelfStockFragment;
import com.galrero.pbmobile.trade.TradeGuideFragment;
import com.galrero.pbmobile.trade.LoginFragment;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLogintMarkets;
import com.galrero.uimanager.data.PbMainNavigator;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;

public class PbMainActivity extends PbBaseActivity implements BottomNavigatorView.BottomPanelCallback, PageNavigator, HomeNavigator
{
    /**
     * Application context, used to build the navigator view and the alert dialog.
     */
    private Context context;
    private LinearLayout bottomPanel;
    private BottomNavigatorView bottomNavigator;
    /**
     * Fragment last shown in the content container, kept up to date by switchFragment and
     * replaceFragment; while it is null, switchFragment adds or shows the target directly instead
     * of hiding anything.
     */
    private Fragment currentFragment = null;
    /**
     * Each page fragment field stays null until its page is first shown and is then reused, so
     * returning to a tab shows the same instance; only hqFragment is replaced, when the HQ page
     * type changes.
     */
    private HomeFragment homeFragment = null;
    private LoginFragment tradeLoginFragment = null;
    private TradeGuideFragment tradeGuideFragment = null;
    private HQPageFragment hqFragment = null;
    private SelfStockFragment selfStockFragment = null;
    private SettingsFragment settingsFragment = null;
    private LicaiFragment licaiFragment = null;
    private FaxianFragment faxianFragment = null;
    // 当前界面id号
    private int currentPageId = 0;
    // 当前行情页
    private int hqPage = 0;
    /**
     * Cached in initBottomPanel; each fragment helper fetches it again if it is still null.
     */
    private FragmentManager fragmentManager;
    /**
     * Tab items from the level-2 app navigators, or five defaults; item 0 supplies the initial
     * currentPageId and the initially selected tab.
     */
    private ArrayList<PbMainNavigatorItem> navigatorItems;
    /**
     * Time of the back press that showed the exit hint; a second press within 2000 ms of it exits.
     */
    private long lastBackPressTime;
    /**
     * Disabled while an options HQ fragment is shown full screen in landscape, and enabled again
     * in portrait.
     */
    private PbActivityHelper screenHelper;
    // AlertDialog
    public AlertDialogBuilder mConfirmDialog;
    // Row scrollers of the quote lists kept at one offset; mTouchView is the one being touched.
    private ArrayList<PbCHScrollView> hScrollViews;
    /**
     * Compared against in onScrollChanged so the view being dragged is not scrolled again; nothing
     * in this class assigns it.
     */
    public PbCHScrollView mTouchView;

    @Override
    public void onPreCreated()
    {
        // The application context rather than the activity is kept, so the field does not hold on
        // to this activity.
        context = getApplicationContext();
        setContentView(R.layout.pb_activity_main);
        // The helper must be initialised here because onConfigurationChanged later toggles it with
        // setEnabled.
        screenHelper = new PbActivityHelper(this);
        screenHelper.init();

        // supportHQPages is static on HQPageFragment, so it outlives this activity; clearing it
        // rather than appending keeps a recreated activity from adding duplicate pages.
        ArrayList<PbLogintMarkets> loginTypes = PbGlobalData.getInstance().getSupportLoginType();
        if (null == HQPageFragment.supportHQPages)
        {
            HQPageFragment.supportHQPages = new ArrayList<Integer>();
        }
        else
        {
            HQPageFragment.supportHQPages.clear();
        }
        // Maps each login market's HQ support type to a page: "6" gives 12, "10" gives 13, "8"
        // gives 11, "9" gives 18, "7" gives 14, and "0" or "5" give 10. Any other type leaves -1
        // and adds nothing.
        for (int index = 0; index < loginTypes.size(); index++)
        {
            PbLogintMarkets loginType = loginTypes.get(index);
            int iHqPage = -1;
            if (!loginType.getSupportHQType().equalsIgnoreCase("0") && !loginType.getSupportHQType().equalsIgnoreCase("5"))
            {
                if (loginType.getSupportHQType().equalsIgnoreCase("6"))
                    iHqPage = 12;
                else if (loginType.getSupportHQType().equalsIgnoreCase("10"))
                    iHqPage = 13;
                else if (loginType.getSupportHQType().equalsIgnoreCase("8"))
                    iHqPage = 11;
                else if (loginType.getSupportHQType().equalsIgnoreCase("9"))
                    iHqPage = 18;
                else if (loginType.getSupportHQType().equalsIgnoreCase("10"))
                    iHqPage = 13;
                else if (loginType.getSupportHQType().equalsIgnoreCase("7"))
                    iHqPage = 14;
            }
            else
            {
                // Several markets can map to page 10, so it is added only once; for example, types
                // "0" then "5" yield [10], not [10, 10].
                if (HQPageFragment.supportHQPages.contains(10))
                {
                    continue;
                }
                iHqPage = 10;
            }
            // Filters out the -1 left by unrecognised types.
            if (iHqPage > 0)
            {
                HQPageFragment.supportHQPages.add(iHqPage);
                // Page 20 is added straight after 11 only when getQHQQHQMarketFromMainCfg returns
                // a non-empty list, so types "8" then "6" give [11, 20, 12] in that case and [11,
                // 12] otherwise.
                if(iHqPage ==11 && PbGlobalData.getInstance().getQHQQHQMarketFromMainCfg().size()>0)
                {
                    HQPageFragment.supportHQPages.add(20);
                }
            }
            // Reassigned on every pass, but it always reads index 0, so the starting HQ page is
            // whatever the first contributing market produced; in the example above that is 11.
            hqPage = HQPageFragment.supportHQPages.get(0);
        }

        // 初始化导航栏
        initNavigatorItems();
        // 初始化底部导航
        initBottomPanel();
        // 处理界面跳转
        handleIntentPage();
    }

    /**
     * Builds the tab list and gives each item an icon. Items from a configuration with exactly
     * five tabs get the five-tab selectors, and any other count gets the "_4_" variants where they
     * exist. Page ids not listed in the switch keep whatever mImgId the configuration gave them.
     */
    private void initNavigatorItems()
    {
        navigatorItems = new ArrayList<PbMainNavigatorItem>();
        ArrayList<PbMainNavigator> navigators = PbGlobalData.getInstance().getAppNavigator();
        if (null != navigators)
        {
            for (int index = 0; index < navigators.size(); index++)
            {
                // Only navigators whose mLevel is 2 contribute items, and a null item array is
                // skipped.
                if (navigators.get(index).mLevel == 2)
                {
                    if (null != navigators.get(index).mNavigatorArray)
                        navigatorItems.addAll(navigators.get(index).mNavigatorArray);
                }
            }
        }
        for (int index = 0; index < navigatorItems.size(); index++)
        {
            PbMainNavigatorItem item = navigatorItems.get(index);
            // For example, page 801000 gets pb_selector_main_panel_hq with five items and
            // pb_selector_main_panel_4_hq with four. Pages 902000, 906000, 907000 and 805001 get
            // the same drawable whatever the count.
            if(navigatorItems.size() == 5)
            {
                switch (item.mPageId)
                {
                    case 801000:
                        item.mImgId = R.drawable.pb_selector_main_panel_hq;
                        break;
                    case 802000:
                        item.mImgId = R.drawable.pb_selector_main_panel_trade;
                        break;
                    case 803000:
                        item.mImgId = R.drawable.pb_selector_main_panel_zixuan;
                        break;
                    case 900000:
                        item.mImgId = R.drawable.pb_selector_main_panel_home;
                        break;
                    case 900001:
                        item.mImgId = R.drawable.pb_selector_main_panel_home;
                        break;
                    case 902000:
                        item.mImgId = R.drawable.pb_selector_main_panel_4_trade;
                        break;
                    case 906000:
                        item.mImgId = R.drawable.pb_selector_main_panel_licai;
                        break;
                    case 907000:
                        item.mImgId = R.drawable.pb_selector_main_panel_faxian;
                        break;
                    case 805001:
                        item.mImgId = R.drawable.pb_selector_main_panel_user;
                        break;

                }
            }
            else
            {
                switch (item.mPageId)
                {
                    case 801000:
                        item.mImgId = R.drawable.pb_selector_main_panel_4_hq;
                        break;
                    case 802000:
                        item.mImgId = R.drawable.pb_selector_main_panel_4_trade;
                        break;
                    case 803000:
                        item.mImgId = R.drawable.pb_selector_main_panel_4_zixuan;
                        break;
                    case 900000:
                        item.mImgId = R.drawable.pb_selector_main_panel_4_home;
                        break;
                    case 900001:
                        item.mImgId = R.drawable.pb_selector_main_panel_4_home;
                        break;
                    case 902000:
                        item.mImgId = R.drawable.pb_selector_main_panel_4_trade;
                        break;
                    case 906000:
                        item.mImgId = R.drawable.pb_selector_main_panel_licai;
                        break;
                    case 907000:
                        item.mImgId = R.drawable.pb_selector_main_panel_faxian;
                        break;
                    case 805001:
                        item.mImgId = R.drawable.pb_selector_main_panel_user;
                        break;
                }
            }
        }
        // 如果没有配置，使用默认的导航项
        if (navigatorItems.isEmpty())
        {
            PbMainNavigatorItem item = new PbMainNavigatorItem();
            item.mPageId = 900001;
            item.mType = 0;
            item.mImgId = R.drawable.pb_selector_main_panel_home;
            navigatorItems.add(item);

            PbMainNavigatorItem item2 = new PbMainNavigatorItem();
            item2.mPageId = 803000;
            item2.mType = 0;
            item2.mImgId = R.drawable.pb_selector_main_panel_zixuan;
            navigatorItems.add(item2);

            PbMainNavigatorItem item3 = new PbMainNavigatorItem();
            item3.mPageId = 801000;
            item3.mType = 0;
            item3.mImgId = R.drawable.pb_selector_main_panel_hq;
            navigatorItems.add(item3);

            PbMainNavigatorItem item4 = new PbMainNavigatorItem();
            item4.mPageId = 902000;
            item4.mType = 0;
            item4.mImgId = R.drawable.pb_selector_main_panel_trade;
            navigatorItems.add(item4);

            PbMainNavigatorItem item5 = new PbMainNavigatorItem();
            item5.mPageId = 805001;
            item5.mType = 0;
            item5.mImgId = R.drawable.pb_selector_main_panel_user;
            navigatorItems.add(item5);
        }
        // The list cannot be empty here because of the default fallback above, so index 0 is
        // always valid.
        currentPageId = navigatorItems.get(0).mPageId;
    }

    /**
     * Fills the bottom panel with a BottomNavigatorView over navigatorItems and selects index 0,
     * which matches the currentPageId chosen in initNavigatorItems. This must run after
     * initNavigatorItems.
     */
    private void initBottomPanel()
    {
        bottomPanel = (LinearLayout) findViewById(R.id.llayout_bottom_panel);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        bottomNavigator = new BottomNavigatorView(context, null, navigatorItems);
        bottomPanel.addView(bottomNavigator, layoutParams);
        // Routes tab taps to onBottomPanelClick.
        bottomNavigator.setBottomCallback(this);
        bottomNavigator.setSelectedIndex(0);
        fragmentManager = getSupportFragmentManager();
    }

    /**
     * 跳转到某一页
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        // setIntent must come before handleIntentPage, because handleIntentPage reads getIntent()
        // and would otherwise see the extras of the original launch intent.
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntentPage();
    }

    /**
     * Shows the fragment that matches currentPageId and re-checks its tab, so any page chosen by
     * selectPage becomes visible here. Page ids with no case below, such as 906000 and 907000,
     * leave the shown fragment as it is.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        bottomNavigator.setBtnChecked(currentPageId);
        switch (currentPageId) {
            case 900001:
                if (null == homeFragment) {
                    homeFragment = new HomeFragment();
                }
                switchFragment(currentFragment, homeFragment, null);
                // The home page clears the pending goto-login type.
                PbJYDataManager.getInstance().resetGotoLoginType();
                break;
            case 902000:
                // With no current trade data, or trade data whose login flag is false, the login
                // fragment is shown. A trade guide that is currently displayed is removed outright
                // rather than hidden, and the login fragment is then shown through
                // replaceFragment.
                if (PbJYDataManager.getInstance().getCurrentTradeData() == null || PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag == false) {
                    if (null == tradeLoginFragment) {
                        tradeLoginFragment = new LoginFragment();
                    }
                    if (currentFragment instanceof TradeGuideFragment) {
                        removeFragment(currentFragment);
                        replaceFragment(R.id.flayout_content_main, tradeLoginFragment);
                    } else {
                        switchFragment(currentFragment, tradeLoginFragment, null);
                    }
                } else {
                    // When the user is logged in, the guide is shown only if mIsNeedLoginRefresh
                    // is set; otherwise whatever fragment is current stays in place.
                    if (PbJYDataManager.getInstance().mIsNeedLoginRefresh) {

                        if (null == tradeGuideFragment) {
                            tradeGuideFragment = new TradeGuideFragment();
                        }
                        if (currentFragment instanceof LoginFragment) {
                            removeFragment(currentFragment);
                            replaceFragment(R.id.flayout_content_main, tradeGuideFragment);
                        } else {
                            switchFragment(currentFragment, tradeGuideFragment, null);
                        }
                    }
                }
                break;
            case 801000:
                if (null == hqFragment)
                {
                    createHQFragment();
                }
                switchFragment(currentFragment, hqFragment, null);
                // Visiting the HQ page records the goto-login type for hqPage and sets
                // mIsNeedLoginRefresh, so the next trade visit re-selects its fragment.
                setLoginTypeForHQPage();
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = true;
                break;
            case 803000:
                if (null == selfStockFragment)
                {
                    selfStockFragment = new SelfStockFragment();
                }
                switchFragment(currentFragment, selfStockFragment, null);
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = true;
                // The self-stock page sets the goto-login type to "-1" instead of resetting it.
                PbJYDataManager.getInstance().setGotoLoginType("-1");
                break;
            case 805001:
                if (null == settingsFragment)
                {
                    settingsFragment = new SettingsFragment();
                }
                switchFragment(currentFragment, settingsFragment, null);
                PbJYDataManager.getInstance().resetGotoLoginType();
                break;
        }
    }

    /**
     * Acts only when hqFragment is a QiQuanFragment or an OptionQuoteFragment, whichever fragment
     * is on screen. Landscape hides the status bar, navigation bar and bottom panel and drops the
     * content's bottom margin to 0. Portrait reverses each of these steps.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            if(hqFragment instanceof QiQuanFragment)
            {
                // FLAG_FULLSCREEN is OR-ed into the current window attributes and written back
                // with setAttributes, so other flags already set are kept.
                WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                this.getWindow().setAttributes(attrs);
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                QiQuanFragment f = (QiQuanFragment)hqFragment;
                // The fragment's layout is changed before its scroll views are refreshed, so the
                // refresh applies to the new layout.
                f.setHeaderVisible(false);
                f.refreshScrollViews();

                // Hiding the panel together with a zero bottom margin lets the content fill the
                // whole screen.
                bottomPanel.setVisibility(View.GONE);
                screenHelper.setEnabled(false);
                View contentView = this.findViewById(R.id.flayout_content_main);
                // Immersive mode keeps the system bars hidden until the user swipes them back.
                contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
                layoutParams.bottomMargin = 0;
                contentView.setLayoutParams(layoutParams);
            }
            else if(hqFragment instanceof OptionQuoteFragment)
            {
                WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                this.getWindow().setAttributes(attrs);
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                OptionQuoteFragment f = (OptionQuoteFragment)hqFragment;
                // setPortraitLayout(false) switches this fragment to its landscape layout, and
                // resetHScrollViews runs afterwards, matching the QiQuanFragment order.
                f.setPortraitLayout(false);
                f.resetHScrollViews();

                bottomPanel.setVisibility(View.GONE);
                screenHelper.setEnabled(false);
                View contentView = this.findViewById(R.id.flayout_content_main);
                contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
                layoutParams.bottomMargin = 0;
                contentView.setLayoutParams(layoutParams);
            }
        }
        else
        {
            if(hqFragment instanceof QiQuanFragment)
            {
                WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
                // Masking out FLAG_FULLSCREEN with its complement clears only that bit and keeps
                // any other window flags.
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                this.getWindow().setAttributes(attrs);
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                QiQuanFragment f = (QiQuanFragment)hqFragment;
                f.setHeaderVisible(true);
                f.refreshScrollViews();

                // getDimension returns pixels as a float, and the cast truncates it; the content
                // gets this bottom margin back as the bottom panel is shown again.
                float marginHeight = getResources().getDimension(R.dimen.pb_public_head_height);
                View contentView = this.findViewById(R.id.flayout_content_main);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
                layoutParams.bottomMargin = (int) marginHeight;
                contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                contentView.setLayoutParams(layoutParams);
                screenHelper.setEnabled(true);
                bottomPanel.setVisibility(View.VISIBLE);
            }
            else if(hqFragment instanceof OptionQuoteFragment)
            {
                WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                this.getWindow().setAttributes(attrs);
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                OptionQuoteFragment f = (OptionQuoteFragment)hqFragment;
                f.setPortraitLayout(true);
                f.resetHScrollViews();
                float marginHeight = getResources().getDimension(R.dimen.pb_public_head_height);
                View contentView = this.findViewById(R.id.flayout_content_main);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
                layoutParams.bottomMargin = (int) marginHeight;
                contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                contentView.setLayoutParams(layoutParams);
                screenHelper.setEnabled(true);
                bottomPanel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The double-press exit applies only when the app navigator configuration has at most one
     * entry; otherwise the key goes to the default handling. For example, a press at 0 ms shows
     * the hint, a press at 1500 ms calls AppHolder.exit(false), and a press at 2500 ms would show
     * the hint again. The first press always shows the hint, because lastBackPressTime starts at
     * 0.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK && PbGlobalData.getInstance().getAppNavigator().size() <= 1)
        {
            if (System.currentTimeMillis() - lastBackPressTime > 2 * 1000)
            {
                lastBackPressTime = System.currentTimeMillis();
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
            }
            else
            {
                AppHolder.getInstance().exit(false);
            }
            // Returning true consumes the back key, so the default handling does not also run.
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Reuses a single dialog: a dialog already shown is dismissed and reset before the new message
     * is set, so two messages never stack. Both flags make the dialog impossible to close with
     * back or an outside touch, and its positive button's listener has an empty body.
     */
    public void showAlertDialog(String message)
    {
        if(mConfirmDialog != null)
        {
            mConfirmDialog.dismiss();
        }
        else
        {
            mConfirmDialog = new AlertDialogBuilder(context).init();
        }
        mConfirmDialog.reset();
        mConfirmDialog.setMessage(message).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

            }
        }).show();
    }

    /**
     * 处理底部按钮点击事件
     */
    @Override
    public void onBottomPanelClick(PbMainNavigatorItem item)
    {
        // When the tapped page needs registration login, the tab check goes back to the current
        // page and the registration login is shown, so currentPageId and the displayed fragment
        // stay unchanged.
        if (HqComponentManager.getInstance().isRegLoginEnabled() && PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(item.mPageId), false))
        {
            bottomNavigator.setBtnChecked(currentPageId);
            HqComponentManager.getInstance().showRegLogin(false);
        }
        else
        {
            switch (item.mPageId)
            {
                case 900001:
                    currentPageId = 900001;
                    if (null == homeFragment)
                    {
                        homeFragment = new HomeFragment();
                    }
                    switchFragment(currentFragment, homeFragment, null);
                    // Home, settings, 906000 and 907000 clear mIsNeedLoginRefresh and reset the
                    // goto-login type. Self-stock and HQ set the flag instead, which later sends a
                    // 902000 tap to the login fragment.
                    PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                    PbJYDataManager.getInstance().resetGotoLoginType();
                    break;
                case 803000:
                    currentPageId = 803000;
                    if (null == selfStockFragment)
                    {
                        selfStockFragment = new SelfStockFragment();
                    }
                    switchFragment(currentFragment, selfStockFragment, null);
                    PbJYDataManager.getInstance().mIsNeedLoginRefresh = true;
                    PbJYDataManager.getInstance().setGotoLoginType("-1");
                    break;
                case 801000:
                    currentPageId = 801000;
                    if (null == hqFragment)
                    {
                        createHQFragment();
                    }
                    switchFragment(currentFragment, hqFragment, null);
                    setLoginTypeForHQPage();
                    PbJYDataManager.getInstance().mIsNeedLoginRefresh = true;
                    break;
                // Page 802000 is not shown here: the tab check is restored and a UI command for
                // page 900001 is issued with a pageId extra of 803000.
                case 802000:
                {
                    bottomNavigator.setBtnChecked(currentPageId);
                    Bundle args = new Bundle();
                    args.putInt("pageId", 803000);
                    Intent intent = new Intent();
                    intent.putExtras(args);
                    PbUICommand command = new PbUICommand(900001, this, intent, false);
                    PbUIManager.getInstance().execUICommand(command);
                    break;
                }
                case 902000:
                    // Tapping the trade tab while it is already current does nothing. Otherwise,
                    // when mIsNeedLoginRefresh is set, the login fragment is shown even for a
                    // logged-in user; when it is clear, the choice depends on the trade login
                    // flag.
                    if (currentPageId != 902000)
                    {
                        currentPageId = 902000;
                        if (PbJYDataManager.getInstance().mIsNeedLoginRefresh)
                        {
                            if (null == tradeLoginFragment)
                            {
                                tradeLoginFragment = new LoginFragment();
                            }
                            switchFragment(currentFragment, tradeLoginFragment, null);
                        }
                        else
                        {
                            if (PbJYDataManager.getInstance().getCurrentTradeData() == null || PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag == false) {
                                if (null == tradeLoginFragment)
                                {
                                    tradeLoginFragment = new LoginFragment();
                                }
                                switchFragment(currentFragment, tradeLoginFragment, null);
                            } else {
                                if (null == tradeGuideFragment) {
                                    tradeGuideFragment = new TradeGuideFragment();
                                }
                                // A login fragment already displayed is removed rather than hidden
                                // before the guide is shown, matching the onResume trade path.
                                if (currentFragment instanceof LoginFragment) {
                                    removeFragment(currentFragment);
                                    replaceFragment(R.id.flayout_content_main, tradeGuideFragment);
                                } else {
                                    switchFragment(currentFragment, tradeGuideFragment, null);
                                }
                            }
                        }
                    }
                    break;
                case 805001:
                    currentPageId = 805001;
                    if (null == settingsFragment)
                    {
                        settingsFragment = new SettingsFragment();
                    }
                    switchFragment(currentFragment, settingsFragment, null);
                    PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                    PbJYDataManager.getInstance().resetGotoLoginType();
                    break;
                case 906000:
                    currentPageId = 906000;
                    if (null == licaiFragment)
                    {
                        licaiFragment = new LicaiFragment();
                    }
                    switchFragment(currentFragment, licaiFragment, null);
                    PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                    PbJYDataManager.getInstance().resetGotoLoginType();
                    break;
                case 907000:
                    currentPageId = 907000;
                    if (null == faxianFragment)
                    {
                        faxianFragment = new FaxianFragment();
                    }
                    switchFragment(currentFragment, faxianFragment, null);
                    PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                    PbJYDataManager.getInstance().resetGotoLoginType();
                    break;
                // Page 900000 is also handed to the UI manager: the tab check is restored and the
                // command carries a pageId extra of 900001.
                case 900000:
                {
                    bottomNavigator.setBtnChecked(currentPageId);
                    Bundle args = new Bundle();
                    args.putInt("pageId", 900001);
                    Intent intent = new Intent();
                    intent.putExtras(args);
                    PbUICommand command = new PbUICommand(900000, this, intent, true);
                    PbUIManager.getInstance().execUICommand(command);
                    break;
                }
            }
        }
    }

    /**
     * Always assigns a new fragment chosen by hqPage; for example, 12 gives a QiQuanFragment and
     * 20 an OptionQuoteFragment. Values without a case, including the initial 0, fall back to
     * StockHQFragment. Callers that want to keep an existing instance must check hqFragment first,
     * as onResume does, or restore it afterwards, as selectPage does.
     */
    private void createHQFragment()
    {
        switch (hqPage)
        {
            case 10:
                hqFragment = new StockHQFragment();
                break;
            case 11:
                hqFragment = new FutureHQFragment();
                break;
            case 12:
                hqFragment = new QiQuanFragment();
                break;
            case 13:
                hqFragment = new UsHQFragment();
                break;
            case 14:
                hqFragment = new HKHQFragment();
                break;
            case 15:
                hqFragment = new GoldHQFragment();
                break;
            case 18:
                hqFragment = new ForexHQFragment();
                break;
            case 20:
                hqFragment = new OptionQuoteFragment();
                break;
            default:
                hqFragment = new StockHQFragment();
                break;
        }
    }

    /**
     * Shows to in place of from with fade animations, after first forcing portrait orientation.
     */
    private void switchFragment(Fragment from, Fragment to, Bundle extras)
    {
        // 所有界面切换时都要设置成竖屏
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // With no current fragment there is nothing to hide, so the target is simply added or
        // shown.
        if (null == from)
        {
            replaceFragment(R.id.flayout_content_main, to);
            currentFragment = to;
        }
        else
        {
            if (null == fragmentManager)
                fragmentManager = getSupportFragmentManager();
            // Fragments are told apart by class name, compared case-insensitively. Switching to a
            // different instance of the same class therefore does nothing, and both the old
            // fragment and currentFragment stay as they were.
            String fromTag = from.getClass().getName();
            String toTag = to.getClass().getName();
            if(!fromTag.equalsIgnoreCase(toTag)){
                if (null != extras && !extras.isEmpty())
                    to.getArguments().putAll(extras);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
                try
                {
                    // Flushes earlier commits so that to.isAdded() below reflects them; any
                    // exception thrown here is ignored.
                    fragmentManager.executePendingTransactions();
                }catch (Exception e){

                }
                if (to.isAdded()){
                    // A fragment already in the manager is shown again with its state intact. A
                    // new one is added under its class name as tag, which is the tag
                    // removeFragment searches for.
                    transaction.hide(from).show(to);
                }
                else
                    transaction.hide(from).add(R.id.flayout_content_main, to, toTag);
                currentFragment = to;
                transaction.commit();
            }
        }
    }

    /**
     * 显示已添加的Fragment，未添加时添加到指定容器
     */
    private void replaceFragment(int contentId, Fragment to)
    {
        // Unlike switchFragment, this hides nothing. Callers use it only after removing the
        // current fragment, or when no fragment is shown yet.
        if (null == fragmentManager)
            fragmentManager = getSupportFragmentManager();
        // The class name is used as the tag, as in switchFragment, so removeFragment can find the
        // fragment later.
        String toTag = to.getClass().getName();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (to.isAdded())
        {
            transaction.show(to);
        }
        else
        {
            transaction.add(contentId, to, toTag);
        }
        currentFragment = to;
        transaction.commit();
    }

    /**
     * 删除指定Fragment
     */
    private void removeFragment(Fragment fragment)
    {
        // A null fragment is ignored, which lets callers pass a trade fragment field that was
        // never created.
        if (null != fragment)
        {
            if (null == fragmentManager)
                fragmentManager = getSupportFragmentManager();
            String tag = fragment.getClass().getName();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The lookup goes by class-name tag, not by instance, so it removes whichever added
            // fragment holds that tag. A transaction is committed even when nothing was found.
            Fragment removeFragment = fragmentManager.findFragmentByTag(tag);
            if (null != removeFragment)
            {
                transaction.remove(removeFragment);
            }
            transaction.commit();
        }
    }

    @Override
    public void switchHQFragment(int HQ_TYPE)
    {
        // Whatever the type, this makes the HQ tab the current page, and the goto-login type is
        // always re-recorded for the resulting hqPage.
        currentPageId = 801000;
        if (hqPage != HQ_TYPE)
        {
            // The fragment is rebuilt only when the type differs. The old one is removed only if
            // the switch actually replaced currentFragment; when both types map to the same class,
            // switchFragment does nothing and the old fragment stays shown.
            hqPage = HQ_TYPE;
            HQPageFragment lastHqFragment = hqFragment;
            createHQFragment();
            switchFragment(currentFragment, hqFragment, null);
            if (currentFragment != lastHqFragment)
                removeFragment(lastHqFragment);
        }
        setLoginTypeForHQPage();
    }

    @Override
    public int getHQPage()
    {
        return hqPage;
    }

    /**
     * Inverse of the mapping built in onPreCreated: 10 gives "0", 11 and 20 give "8", 12 gives
     * "6", 13 gives "10", 14 gives "7" and 18 gives "9". Any other page, such as 15, leaves the
     * previous goto-login type unchanged.
     */
    private void setLoginTypeForHQPage()
    {
        switch (hqPage)
        {
            case 10:
                PbJYDataManager.getInstance().setGotoLoginType("0");
                break;
            case 11:
            case 20:
                PbJYDataManager.getInstance().setGotoLoginType("8");
                break;
            case 12:
                PbJYDataManager.getInstance().setGotoLoginType("6");
                break;
            case 13:
                PbJYDataManager.getInstance().setGotoLoginType("10");
                break;
            case 14:
                PbJYDataManager.getInstance().setGotoLoginType("7");
                break;
            case 18:
                PbJYDataManager.getInstance().setGotoLoginType("9");
                break;
            default:
                break;
        }
    }

    @Override
    public void gotoLoginFragment()
    {
        // Shows the login fragment and drops the trade guide from the fragment manager. The
        // tradeGuideFragment field still holds it, so a later switch adds the same instance again.
        currentPageId = 902000;
        if (null == tradeLoginFragment)
        {
            tradeLoginFragment = new LoginFragment();
        }
        switchFragment(currentFragment, tradeLoginFragment, null);
        removeFragment(tradeGuideFragment);
    }

    @Override
    public void gotoTradeGuideFragment(String loginType) {
        currentPageId = 902000;
        if (null == tradeGuideFragment)
        {
            tradeGuideFragment = new TradeGuideFragment();
        }
        // The login type is set before the switch so the guide is already configured when it is
        // shown. The login fragment is then removed from the manager in the same way
        // gotoLoginFragment removes the guide.
        tradeGuideFragment.setLoginType(loginType);
        switchFragment(currentFragment, tradeGuideFragment, null);
        removeFragment(tradeLoginFragment);
    }

    @Override
    public void onScrollChanged(int x, int y, int oldX, int oldY)
    {
        // Applies the position reported by the view being dragged to every other registered view,
        // skipping mTouchView so it is not scrolled again.
        for (PbCHScrollView view : hScrollViews)
        {
            if (mTouchView != view)
            {
                view.smoothScrollTo(x, y);
            }
        }
    }

    @Override
    public void resetToPos()
    {
        // Unlike onScrollChanged, this also moves mTouchView, returning every registered view to
        // (0, 0).
        for (PbCHScrollView view : hScrollViews)
        {
            view.smoothScrollTo(0, 0);
        }
    }

    @Override
    public void clearHScrollView()
    {
        // Creates the list on first use, so this or addHScrollView must run before the other
        // scroll methods.
        if (null == hScrollViews)
            hScrollViews = new ArrayList<PbCHScrollView>();
        hScrollViews.clear();
    }

    @Override
    public void addHScrollView(PbCHScrollView view)
    {
        if (null == hScrollViews)
            hScrollViews = new ArrayList<PbCHScrollView>();
        hScrollViews.add(view);
    }

    @Override
    public void addHViews(final PbCHScrollView hScrollView, ListView listView)
    {
        // A newly added row takes the first registered view's horizontal offset; for example, an
        // offset of 120 makes the new row scroll to (120, 0). The scroll is posted on the list
        // view so that it runs after that view's pending layout, and it is skipped when the offset
        // is 0.
        if (!hScrollViews.isEmpty())
        {
            PbCHScrollView scrollView = hScrollViews.get(0);
            final int scrollPos = scrollView.getScrollX();
            if (scrollPos != 0)
            {
                listView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        hScrollView.scrollTo(scrollPos, 0);
                    }
                });
            }
        }
        hScrollViews.add(hScrollView);
    }

    /**
     * 处理跳转界面的相关操作
     */
    private void handleIntentPage()
    {
        // Only a bundle with extras is handled. getInt returns 0 for a missing pageId, which
        // matches no case in selectPage and leaves the state unchanged.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle)
        {
            int pageId = bundle.getInt("pageId");
            selectPage(pageId);
        }
    }

    /**
     * 根据pageId进行相应界面跳转
     */
    private void selectPage(int pageId)
    {
        // A quote page id of the page type already built keeps that fragment, so hqFragment stays
        // the one added to the manager.
        int lastHqPage = hqPage;
        HQPageFragment lastHqFragment = hqFragment;
        // Trade ids in the 8021xx to 8027xx range are routed through dealWithJyPage, which
        // switches fragments straight away. HQ ids set hqPage and build a new HQ fragment. The
        // remaining ids only set currentPageId and leave the display to onResume.
        switch (pageId)
        {
            case 900001:
                currentPageId = 900001;
                break;
            case 902000:
            // 802002 opens the trade tab just as 902000 does.
            case 802002:
                currentPageId = 902000;
                break;
            case 802100:
            case 802101:
            case 802102:
                dealWithJyPage("0");
                break;
            case 802200:
                dealWithJyPage("6");
                break;
            case 802300:
                dealWithJyPage("8");
                break;
            case 802500:
                dealWithJyPage("5");
                break;
            case 802600:
            case 802601:
                dealWithJyPage("7");
                break;
            case 802700:
                dealWithJyPage("10");
                break;
            case 803000:
                currentPageId = 803000;
                break;
            case 805001:
                currentPageId = 805001;
                break;
            case 801000:
            case 801301:
            case 801302:
            case 801303:
            case 801304:
            case 801305:
                currentPageId = 801000;
                hqPage = 11;
                createHQFragment();
                break;
            case 801200:
                currentPageId = 801000;
                hqPage = 12;
                createHQFragment();
                break;
            case 801400:
                currentPageId = 801000;
                hqPage = 13;
                createHQFragment();
                break;
            case 801500:
                currentPageId = 801000;
                hqPage = 14;
                createHQFragment();
                break;
            case 801700:
                currentPageId = 801000;
                hqPage = 18;
                createHQFragment();
                break;
            case 801101:
            case 801111:
            case 801112:
            case 801113:
                currentPageId = 801000;
                hqPage = 10;
                createHQFragment();
                break;
        }
        // For example, with hqPage already 11 and a FutureHQFragment in place, pageId 801301
        // builds a new FutureHQFragment, and this line puts the old one back. A change of page
        // type keeps the new fragment.
        if (null != lastHqFragment && hqPage == lastHqPage)
            hqFragment = lastHqFragment;
    }

    /**
     * Opens the trade page for one login type. If a user is already logged in for that type, that
     * user becomes current and the trade guide is shown; otherwise the login fragment is set to
     * that type and shown.
     */
    public void dealWithJyPage(String loginType){
            ArrayList<PbUser> users = PbJYDataManager.getInstance().getAlreadyLoginUserArrayFromLoginType(loginType);
            if(users != null && users.size() > 0){
                // The last user in the list is chosen; with three logged-in users that is index 2.
                PbUser trader = users.get(users.size()-1);
                PbJYDataManager.getInstance().setCurrentCid(trader.getCid());
                if (tradeGuideFragment != null) {
                    // The existing guide is refreshed before the switch so it does not show the
                    // previous user's data.
                    tradeGuideFragment.refreshData();
                }
                gotoTradeGuideFragment(loginType);
            }else{
                if (null == tradeLoginFragment) {
                    tradeLoginFragment = new LoginFragment();
                }
                // The login type is applied before gotoLoginFragment shows the fragment.
                tradeLoginFragment.setLoginType(loginType, true);
                // Keeps onResume from swapping in another login type's trade guide.
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                gotoLoginFragment();
            }
    }
}
