/*
 * Drives an options quote screen with two modes held in mPageMode: a T board and a hot-contract
 * list. On the T board, three vertically linked lists show the contracts fetched with type flag 0
 * (left), strike labels (center) and contracts fetched with flag 1 (right); the hot mode shows up
 * to 20 records under sortable header columns. initData loads the underlyings and months,
 * bindViews lays out the header and creates the lists, and rebuildOptionLists fills the three
 * index-aligned arrays for the chosen underlying and month and then subscribes them for quotes.
 * Quote pushes and quick-trade replies arrive in mUIHandler, which refetches cached data and
 * repaints changed rows in place. Long-pressing a row copies it into mPBCode and opens a menu that
 * toggles the self-selected entry or opens a quick buy or sell window.
 */
package com.galrero.pbmobile.hq;

import packet.json.data.HqResponseData;
import packet.json.data.PacketDataList;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbApiVersionUtil;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.component.HqComponentManager;
import com.galrero.pbmobile.customui.AlertDialogBuilder;
import com.galrero.pbmobile.customui.MenuItemData;
import com.galrero.pbmobile.customui.MenuPopupWindow;
import com.galrero.pbmobile.customui.MessageHandler;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbHScrollView;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.customui.PbTHScrollView;
import com.galrero.pbmobile.customui.PbTListView;
import com.galrero.pbmobile.hq.adapter.CenterLabelAdapter;
import com.galrero.pbmobile.hq.adapter.HVStockAdapter;
import com.galrero.pbmobile.hq.adapter.HotOptionAdapter;
import com.galrero.pbmobile.stockdetail.QuickOrderItem;
import com.galrero.pbmobile.trade.quick.QuickTradeHelper;
import com.galrero.pbmobile.trade.quick.QuickTradeManager;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.PbNameTableItem;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.util.ContractTypeUtil;
import com.galrero.uimanager.data.util.PbFieldUtil;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class QiQuanFragment extends HQPageFragment implements View.OnClickListener, PbObserverCHScrollView.ScrollStopListener, MenuPopupWindow.OnMenuItemClickListener
{
    /**
     * Titles for the long-press menu, paired by index with menuIds. The title at index 0 is
     * overwritten each time the menu opens, with add or delete text depending on whether the
     * pressed contract is already in the self-selected list.
     */
    private final static String[] menuTitles = new String[]{
            "删自选",
            "快买",
            "快卖"
    };

    /**
     * Ids reported back through onMenuItemClick: 100 toggles the self-selected entry, 101 opens
     * the quick trade window with true and 102 with false.
     */
    private final static int[] menuIds = new int[]{
            100,
            101,
            102
    };

    /**
     * Both adapters render a T board side: the left one over mLeftStockArray with its direction
     * flag true, the right one over mRightStockArray with it false.
     */
    private HVStockAdapter mLeftAdapter, mRightAdapter;
    /**
     * Renders mContractLabelList, the strike labels in the middle column, index-aligned with both
     * stock arrays.
     */
    private CenterLabelAdapter mCenterAdapter;
    /**
     * Column count used for every width on the T board: the first four header columns get
     * screenWidth / mColumn, later ones screenWidth / (mColumn - 1), and each side pane shows
     * mColumn / 2 columns; bindViews resets it to 5.
     */
    private int mColumn = 5;
    /**
     * The three T board lists; updateTitleSettings relates each one to the other two, and
     * scrollToCenter moves all three together.
     */
    private PbTListView mLeftListView, mCenterListView, mRightListView;
    /**
     * Horizontal panes holding the left and right lists; setupScrollListeners makes a drag on one
     * move the other in the mirrored direction.
     */
    private PbTHScrollView mLeftHScroll, mRightHScroll;

    private View mView;
    private View mHeaderView;
    private View mHeadLeft;
    private View mHeadRight;

    /**
     * Read once in initView; mScreenWidth is passed to the adapters and sizes the hot header
     * columns.
     */
    private DisplayMetrics mScreenSize = null;
    private int mScreenWidth = 0;
    /**
     * Set each time a long-press menu opens, from PbSelfStockManager.isStockExist for mPBCode;
     * menu id 100 reads it to choose between deleting and adding.
     */
    private boolean isSelfStock = false;

    /**
     * Underlyings from getBiaoDiListWithDeal; mBiaoDiNames holds their ContractName in the same
     * order and feeds the underlying popup, so a popup position indexes both lists.
     */
    private ArrayList<PbCodeInfo> mBiaoDiList;
    private ArrayList<String> mBiaoDiNames;
    private TextView mMonthView, mBiaoDiNameView, mLandBiaoDiNameView, mBaoJiaLeiXingView;
    private ImageView mShaiXuanView;
    private ListView mHotOptionListView;
    private ArrayList<MenuItemData> mOptionMenuItems;
    private MenuPopupWindow mStockOptionMenu;
    /**
     * Target for the row last long-pressed; menu actions read its ids. It is created only when
     * initData finds an underlying quote, and each long-press handler skips the menu while it is
     * null.
     */
    private PbCodeInfo mPBCode;
    /**
     * Selected positions in mBiaoDiList and mMonthList; PopMenuAdapter highlights the popup row
     * that matches the one for its mode.
     */
    private int mBiaoDiIndex = 0;
    private int mMonthIndex = 0;

    private RelativeLayout mRLayoutTView;
    private LinearLayout mLLayoutBiaodiBottom, mLLayoutLandBiaodiBottom, mLLayoutNewChoose,
            mLLayoutHead, mLLayoutRechao, mLLayoutBiaodi;
    private TextView mTvBiaoDiPrice, mTvBiaoDiZhangFu, mTvBiaoDiZhangDie;
    private TextView mTvLandBiaoDiPrice, mTvLandBiaoDiZhangFu, mTvLandBiaoDiZhangDie;

    /**
     * Contracts of the current underlying and month fetched with type flags 0 and 1.
     * rebuildOptionLists replaces both on every call and subscribeOptionQuotes subscribes them.
     */
    private ArrayList<PbCodeInfo> mCallOptionList;
    private ArrayList<PbCodeInfo> mPutOptionList;

    private String mCurrentContractID;
    private short mCurrentMarketID;
    /**
     * Quote record of the selected underlying. Its field 5 value is the price strikes are measured
     * against when picking the centered row, and it feeds the bottom price bars.
     */
    private PbStockRecord mCurrentBiaoDiRecord = null;

    /**
     * Two subscription results: slot 0 from subscribeOptionQuotes for the T board, slot 1 from
     * subscribeOptionList for the hot list; a negative value is only logged.
     */
    private int[] mCodesSubReq;
    /**
     * mHQModule is queried once in initView; mHQModule_SubManager is queried lazily before each
     * subscription that finds it empty.
     */
    private PbModuleObject mHQModule;
    private PbModuleObject mHQModule_SubManager;
    /**
     * 页面模式：20: T型报价 21: 热超合约
     */
    private int mPageMode = 20;

    /** 看热超专门的界面 */
    private ArrayList<PbStockRecord> mHotOptionList;
    /**
     * Shows mHotOptionList with the hot header view passed in at creation.
     */
    private HotOptionAdapter mHotOptionAdapter;

    //以下是弹出菜单相关
    /** 弹出菜单界面 */
    private PopupWindow mPopListWindow;
    /** 弹出菜单界面ListView */
    private ListView mListView;
    /** 弹出菜单 项列表*/
    private ArrayList<String> mListStrings;
    /** 弹出菜单 项适配器*/
    private PopMenuAdapter mPopMenuAdapter;

    /**
     * Row index, shared by all three T lists, whose strike is nearest the underlying price;
     * scrollToCenter brings it to the vertical middle. rebuildOptionLists clamps it to 0 or more.
     */
    private int mCenterPosition;

    /**
     * Hot-list header scroll view, registered in mHScrollViews together with the hot rows.
     */
    private PbCHScrollView mHeaderScrollView;

    /**
     * Width of the left header columns only, taken after the first loop in bindViews;
     * setupScrollListeners derives the left pane's start offset from it.
     */
    private int mAllWidth = 0;

    private int[] mSortKeyType = { 29, 61, 62, 40, 42, 47, 41, 43, 35, 39, 63, 33, 26, 27, 28, 24, 23 };

    /**
     * Values of mSortStates. A click on an unsorted column first stores SortReSet (4), then every
     * click shifts the value right by one: 4 to 2 ascending, 2 to 1 descending, 1 to 0 unsorted,
     * so three clicks return to unsorted.
     */
    private static final int SORT_NONE = 0;
    private static final int SORT_ASC = 2;
    private static final int SORT_DESC = 1;
    private static final int SortReSet = 4;

    /** 表头view */
    private TextView[] mHeadViews;
    private int[] mHeadWidth;
    /**
     * One sort state per hot header view; the index matches the column number passed to
     * onSortColumnClick.
     */
    private int[] mSortStates;
    private ImageView mLeftArrow;
    private ImageView mRightArrow;

    /**是不是第一次进来*/
    private boolean mIsFirstInto = false;

    /**
     * This page's id: stored in mID, passed as both ids to HQSubscribe, to the self-selected calls
     * and to the quick trade window.
     */
    private final static int QQ_ID = 801200;
    /**
     * Command id opened by the tv_shaixuan click.
     */
    private final static int QQ_DZ_ID = 801201;
    /**
     * Command id used when a T board row is tapped, and the key checked by isNeedCheckRegLogin
     * before that tap opens anything.
     */
    private final static int XQ_ID = 801001;

    /**
     * Title settings the T header was last built from; bindViews compares them with the current
     * settings to decide whether to rebuild columns.
     */
    private ArrayList<PbMyTitleSetting> mTitleSettings;

    /**
     * Builds the page once: allows sensor rotation, inflates the layout, queries the quote module,
     * loads data, lays out the hot header and list, and attaches everything to mContentView.
     */
    @Override
    public void initView() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        mView = View.inflate(mContext, R.layout.pb_hq_qiquan_fragment, null);

        mScreenSize = PbFieldUtil.getScreenSize(getActivity());
        mScreenWidth = mScreenSize.widthPixels;

        mHQModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, mHQModule);
        // mID and mHandler are set to this page's id and mUIHandler; TradDismissListener later
        // restores exactly this pair.
        mID = QQ_ID;
        mHandler = mUIHandler;
        // initData must run before bindViews: bindViews reads mBiaoDiList, mBiaoDiIndex and
        // mCurrentMonth to label the header.
        initData();
        bindViews();

        // Starts empty so restoreHotOptions has a list to copy before any hot records are loaded.
        mHotRecords = new ArrayList<PbStockRecord>();
        // The inherited scroll group is emptied before the hot header is added to it below.
        if (mHScrollViews != null) {
            mHScrollViews.clearHScrollView();
        }

        mHeaderScrollView = (PbCHScrollView) mView.findViewById(R.id.horizontalScrollView1);
        mHeaderView = mView.findViewById(R.id.hv_head);

        TextView tv = (TextView) mView.findViewById(R.id.item1);
        ViewGroup.LayoutParams lp = tv.getLayoutParams();
        // The name column of the hot header takes 3/7 of the screen width, e.g. 1080 px gives 3240
        // / 7 = 462 px.
        lp.width = mScreenWidth * 3 / 7;
        tv.setLayoutParams(lp);
        tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        // The hot header has 18 sortable columns, ids item2 through item19. Each gets 2/7 of the
        // width (308 px at 1080 px), right alignment and the unsorted arrow drawable.
        mHeadViews = new TextView[18];
        mHeadWidth = new int[18];
        mSortStates = new int[18];
        for (int i = 1; i < 19; i++)
        {
            // i runs from 1 to 18, so view item(i + 1) lands in slot i - 1; SortClickListener uses
            // the same mapping from view id to column index.
            String textViewID = String.format("item%d", i + 1);
            TextView headItemView = (TextView) mHeaderView.findViewById(getResources().getIdentifier(textViewID, "id", mContext.getPackageName()));
            ViewGroup.LayoutParams lParams = headItemView.getLayoutParams();
            lParams.width = mScreenWidth * 2 / 7;
            headItemView.setPadding(0, 0, 20, 0);
            headItemView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            Drawable arrowDraw = getActivity().getResources().getDrawable(R.drawable.pb_zx_img_xiala);
            arrowDraw.setBounds(0, 0, arrowDraw.getMinimumWidth(), arrowDraw.getMinimumHeight());
            headItemView.setCompoundDrawables(null, null, arrowDraw, null);
            headItemView.setLayoutParams(lParams);
            mSortStates[i - 1] = SORT_NONE;
            mHeadViews[i - 1] = headItemView;
        }

        for (TextView view : mHeadViews)
        {
            view.setOnClickListener(new SortClickListener());
        }

        // Adds the hot header to mHScrollViews, the same group bindScrollView adds the hot list
        // to.
        mHScrollViews.addHScrollView(mHeaderScrollView);

        mLeftArrow = (ImageView) mView.findViewById(R.id.pb_qq_market_left_arrow);
        mRightArrow = (ImageView) mView.findViewById(R.id.pb_qq_market_right_arrow);
        // Arrows start in the left-edge state: only the right arrow shows until an edge callback
        // changes them.
        mLeftArrow.setVisibility(View.INVISIBLE);
        mRightArrow.setVisibility(View.VISIBLE);

        // The hot list, its long-press listener and its adapter are set up only once; a later
        // initView keeps them.
        if (mHotOptionListView == null)
        {
            mHotOptionListView = (ListView) mView.findViewById(R.id.hotoption_listView1);
            mHotOptionListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent,
                                               View view, int position, long id) {
                    // Copies the pressed hot record's ids into mPBCode, sets menu item 0 to delete
                    // or add text, and shows the menu at the left edge half a row height above the
                    // row's screen top. Returns true in all cases, consuming the long press.
                    if (mHotOptionList == null || (position >= 0 && mHotOptionList.get(position) != null && mHotOptionList.get(position).ContractID != null))
                    {
                        if (mPBCode != null)
                        {
                            mPBCode.ContractID = mHotOptionList.get(position).ContractID;
                            mPBCode.ContractName = mHotOptionList.get(position).ContractName;
                            mPBCode.MarketID = mHotOptionList.get(position).MarketID;
                            mPBCode.GroupFlag = mHotOptionList.get(position).GroupFlag;
                            mPBCode.GroupOffset = mHotOptionList.get(position).GroupOffset;
                            // The menu is created here only if initData did not build it, e.g.
                            // after returning early.
                            if (mStockOptionMenu == null) {
                                mStockOptionMenu = new MenuPopupWindow(mContext, mOptionMenuItems);
                                mStockOptionMenu.setOnMenuItemClickListener(QiQuanFragment.this);
                            }
                            mStockOptionMenu.setOutsideTouchable(true);
                            if (PbSelfStockManager.getInstance().isStockExist(mPBCode.ContractID, mPBCode.MarketID))
                            {
                                isSelfStock = true;
                                mStockOptionMenu.setItemText(0, "删自选");
                            } else {
                                isSelfStock = false;
                                mStockOptionMenu.setItemText(0, "加自选");
                            }

                            int[] location = new int[2];
                            view.getLocationOnScreen(location);
                            int yPostion = location[1];

                            mStockOptionMenu.showAtLocation(view, Gravity.TOP | Gravity.LEFT,
                                    0, yPostion - view.getHeight() / 2);
                        }
                    }
                    return true;
                }
            });

            // The adapter gets the same list object that loadHotOptions and restoreHotOptions
            // refill, so notifyDataSetChanged there is enough to redraw.
            if (mHotOptionList == null)
                mHotOptionList = new ArrayList<PbStockRecord>();
            mHotOptionAdapter = new HotOptionAdapter(mContext, this, mHotOptionList, mHeaderView);
            mHotOptionListView.setAdapter(mHotOptionAdapter);
        }

        // mIsFirstInto makes the next T board resume center the nearest strike once.
        mContentView.addView(mView);
        mIsFirstInto = true;
    }

    /**
     * Resets both T board horizontal panes; scrollToCenter calls it after moving the lists
     * vertically.
     */
    public void refreshScrollViews()
    {
        mLeftHScroll.resetScroll();
        mRightHScroll.resetScroll();
    }

    /** 刷新热超列表*/
    private void refreshHotOptions()
    {
        // Refetches every hot record with the update flag set and redraws only rows whose HQRecord
        // reports a new update, by handing the row's current child view back to getView so it is
        // refilled in place without notifyDataSetChanged.
        for (int i = 0; i < mHotOptionList.size(); i++)
        {
            PbStockRecord record = mHotOptionList.get(i);
            PbHQDataManager.getInstance().getHQData_QQ().getData(record, record.MarketID, record.ContractID, true);
            if (record.HQRecord != null && record.HQRecord.isbNewUpdated())
            {
                // Adapter position minus the first visible position gives the child index; for
                // rows outside the visible window getChildAt returns null.
                int positonInScreen = i - mHotOptionListView.getFirstVisiblePosition();
                View view = mHotOptionListView.getChildAt(positonInScreen);
                mHotOptionAdapter.getView(i, view, mHotOptionListView);
            }
        }
    }

    /** 初始化看热超数据*/
    private void loadHotOptions()
    {
        // Replaces mHotRecords with the top 20 from the data manager and shows them; this is the
        // unsorted order that the sort cycle falls back to.
        mHotOptionList.clear();
        /** 这里只取20条就够了*/
        mHotRecords = PbHQDataManager.getInstance().getHQData_QQ().getHotOptionList(20);
        mHotOptionList.addAll(mHotRecords);
        mHotOptionAdapter.notifyDataSetChanged();
    }

    /** 恢复看热超列表*/
    private void restoreHotOptions()
    {
        // Copies mHotRecords into the displayed list without fetching; used after sorting and when
        // hot mode becomes visible again.
        mHotOptionList.clear();
        mHotOptionList.addAll(mHotRecords);
        mHotOptionAdapter.notifyDataSetChanged();
    }
    /**
     * Backing list of hot mode: loadHotOptions fills it, sortRecords reorders it in place and
     * restoreHotOptions copies it into mHotOptionList, which the adapter shows.
     */
    private ArrayList<PbStockRecord> mHotRecords;

    /**
     * Joins the given header scroll view and the hot list in mHScrollViews, and registers this
     * page for scroll-stop events when the view supports them.
     */
    @Override
    public void bindScrollView(PbCHScrollView scrollView) {
        mHScrollViews.addHViews(scrollView, mHotOptionListView);

        if (scrollView instanceof PbObserverCHScrollView) {
            ((PbObserverCHScrollView) scrollView).setOnScrollStopListner(this);
        }
    }

    /**
     * T board rows. Left, right and label lists are index-aligned: row i of each belongs to the
     * same strike, and an empty PbStockRecord fills a side that has no contract at that strike.
     */
    private ArrayList<PbStockRecord> mLeftStockArray;
    private ArrayList<PbStockRecord> mRightStockArray;
    private ArrayList<String> mContractLabelList;
    /**
     * Month strings for the current underlying from getDateArray; mCurrentMonth holds the chosen
     * one as an int and stays 0 until first chosen.
     */
    private ArrayList<String> mMonthList;
    private int mCurrentMonth = 0;

    /**
     * Loads underlyings and months, resolves the current underlying record and builds the
     * long-press menu. Returns 0, or -1 when searchBiaoDi leaves no HQRecord, in which case
     * mPBCode and the menu are not built.
     */
    public int initData() {
        int errorcode = 0;

        // Fresh slots and module holder on each call, so the next subscription queries the quote
        // module again.
        mCodesSubReq = new int[2];
        mHQModule_SubManager = new PbModuleObject();

        if (mLeftStockArray == null)
            mLeftStockArray = new ArrayList<PbStockRecord>();
        if (mRightStockArray == null)
            mRightStockArray = new ArrayList<PbStockRecord>();
        if (mCallOptionList == null)
            mCallOptionList = new ArrayList<PbCodeInfo>();
        if (mPutOptionList == null)
            mPutOptionList = new ArrayList<PbCodeInfo>();

        if (mContractLabelList == null)
            mContractLabelList = new ArrayList<String>();

        mBiaoDiList = PbHQDataManager.getInstance().getHQData_QQ().getBiaoDiListWithDeal();

        int nSize = mBiaoDiList.size();
        mBiaoDiNames = new ArrayList<String>(nSize);
        for (int i = 0; i < nSize; ++i)
        {
            mBiaoDiNames.add(mBiaoDiList.get(i).ContractName);
        }

        // An index outside the list (e.g. an empty list) gives an empty id and market 0, so the
        // month list and underlying search run for no contract.
        if (mBiaoDiIndex >= 0 && mBiaoDiIndex < mBiaoDiList.size())
        {
            mCurrentContractID = mBiaoDiList.get(mBiaoDiIndex).ContractID;
            mCurrentMarketID = mBiaoDiList.get(mBiaoDiIndex).MarketID;
        } else {
            mCurrentContractID = "";
            mCurrentMarketID = 0;
        }

        mMonthList = getDateList(mCurrentContractID, mCurrentMarketID);
        // The first month is taken only while none is chosen yet, so a selection survives later
        // calls.
        if (!mMonthList.isEmpty() && mCurrentMonth <= 0)
            mCurrentMonth = PbSTD.StringToInt(mMonthList.get(0));

        mCurrentBiaoDiRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(mCurrentBiaoDiRecord, mCurrentMarketID, mCurrentContractID);

        if (mCurrentBiaoDiRecord == null || mCurrentBiaoDiRecord.HQRecord == null)
        {
            errorcode = -1;
            return errorcode;
        }

        //给期权菜单增加相关显示列表
        mPBCode = new PbCodeInfo();

        // The loop stops at the shorter of the two arrays, so each menu item has both a title and
        // an id.
        mOptionMenuItems = new ArrayList<MenuItemData>(menuTitles.length);
        for (int j = 0; j < menuTitles.length && j < menuIds.length; j++) {
            MenuItemData menuItemData = new MenuItemData();
            menuItemData.title = menuTitles[j];
            menuItemData.backgroundResId = R.drawable.pb_quick_trade_btn_selector;
            menuItemData.id = menuIds[j];
            menuItemData.textColor = mContext.getResources().getColor(R.color.pb_color15);
            menuItemData.textSize = PbFieldUtil.pxToSp(mContext, mContext.getResources().getDimension(R.dimen.pb_font_13));
            mOptionMenuItems.add(menuItemData);
        }

        mStockOptionMenu = new MenuPopupWindow(mContext, mOptionMenuItems);
        mStockOptionMenu.setOnMenuItemClickListener(this);

        return errorcode;
    }

    /**
     * 绑定摆放各种View
     */
    private void bindViews() {

        // Binds the header, bottom bars and popup anchors; when title settings changed it also
        // rebuilds the T header columns and creates the three lists with their listeners. Called
        // from initView and at the end of every onResume; list and pane creation inside the
        // rebuild only runs while those views are still null.
        mRLayoutTView = (RelativeLayout) mView.findViewById(R.id.rl_t_view);
        mLLayoutRechao = (LinearLayout) mView.findViewById(R.id.ll_rechao_view);
        mBiaoDiNameView = (TextView) mView.findViewById(R.id.tv_biaodiname);
        mBiaoDiNameView.setOnClickListener(this);
        mLandBiaoDiNameView = (TextView) mView.findViewById(R.id.tv_land_biaodiname);
        mLandBiaoDiNameView.setOnClickListener(this);
        // With no underlyings both name views show placeholders; otherwise the name at
        // mBiaoDiIndex is shown.
        if (mBiaoDiList.isEmpty()) {
            mBiaoDiNameView.setText("--");
            mLandBiaoDiNameView.setText("--");
        } else {
            mBiaoDiNameView.setText(mBiaoDiList.get(mBiaoDiIndex).ContractName);
            mLandBiaoDiNameView.setText(mBiaoDiList.get(mBiaoDiIndex).ContractName);
        }
        mMonthView = (TextView) mView.findViewById(R.id.textview_month);
        // Only the last two digits are shown: a value of 1906 becomes "06", parsed to 6 and
        // displayed as 6月; a one-digit value is used as is.
        String strDate = PbSTD.IntToString(mCurrentMonth);
        if (strDate.length() >= 2) {
            strDate = strDate.substring(strDate.length() - 2);
        }
        mMonthView.setText(String.format("%d月", PbSTD.StringToInt(strDate)));
        mMonthView.setOnClickListener(this);

        mShaiXuanView = (ImageView) mView.findViewById(R.id.tv_shaixuan);
        mShaiXuanView.setOnClickListener(this);
        mBaoJiaLeiXingView = (TextView) mView.findViewById(R.id.tv_baojialeixing);
        mBaoJiaLeiXingView.setOnClickListener(this);

        mTvBiaoDiPrice = (TextView) mView.findViewById(R.id.tv_bottom_biaodiprice);
        mTvBiaoDiZhangFu = (TextView) mView.findViewById(R.id.tv_bottom_zhangdiefu);
        mTvBiaoDiZhangDie = (TextView) mView.findViewById(R.id.tv_bottom_zhangdie);

        mTvLandBiaoDiPrice = (TextView) mView.findViewById(R.id.tv_land_bottom_biaodiprice);
        mTvLandBiaoDiZhangFu = (TextView) mView.findViewById(R.id.tv_land_bottom_zhangdiefu);
        mTvLandBiaoDiZhangDie = (TextView) mView.findViewById(R.id.tv_land_bottom_zhangdie);

        mLLayoutBiaodi = (LinearLayout) mView.findViewById(R.id.ll_biaodi);
        mLLayoutBiaodiBottom = (LinearLayout) mView.findViewById(R.id.llayout_biaodi_bottom);
        mLLayoutLandBiaodiBottom = (LinearLayout) mView.findViewById(R.id.llayout_biaodi_landscape_bottom);
        mLLayoutHead = (LinearLayout) mView.findViewById(R.id.ll_header);
        mLLayoutNewChoose = (LinearLayout) mView.findViewById(R.id.red_green_layout);

        mHeadLeft = mView.findViewById(R.id.head_leftlist);
        mHeadRight = mView.findViewById(R.id.head_rightlist);

        mColumn = 5;

        ArrayList<PbMyTitleSetting> pbMyTitleSettings = PbGlobalData.getInstance().getQQTitleSettingArray_DZ();

        boolean isReSet = false;
        // The first call always rebuilds because mTitleSettings is null; later calls rebuild only
        // if the size differs or any entry fails isEQuqla.
        if (mTitleSettings == null || mTitleSettings.size() != pbMyTitleSettings.size())
        {
            isReSet = true;
        }
        else
        {
            for (int index = 0; index < pbMyTitleSettings.size(); index++)
            {
                if (!pbMyTitleSettings.get(index).isEQuqla(mTitleSettings.get(index)))
                {
                    isReSet = true;
                    break;
                }
            }
        }

        if (isReSet) {
            mTitleSettings = PbGlobalData.getInstance().getQQTitleSettingArray_DZ();
            /** 更新表头列信息*/
            int screenWidth = PbFieldUtil.getScreenSize(mContext).widthPixels;
            // All 34 header slots on both sides are hidden first and only those used by the
            // settings are shown again, so columns removed from the settings disappear.
            for (int i = 0; i < 34; i++)
            {
                String textID = String.format("hv_head_item%d", (i + 1));
                String packageName = mContext.getPackageName();
                mHeadLeft.findViewById(getResources().getIdentifier(textID, "id", packageName)).setVisibility(View.GONE);
                mHeadRight.findViewById(getResources().getIdentifier(textID, "id", packageName)).setVisibility(View.GONE);
            }
            int listPosition = 1;
            int headWidth = 0;
            for (PbMyTitleSetting info: mTitleSettings)
            {
                // The left header fills slots from the right end (34, 33, ...), so its columns
                // mirror the right side around the center labels; the first setting goes to
                // hv_head_item34.
                String textID = String.format("hv_head_item%d", (35 - listPosition));
                TextView titleView = (TextView) mHeadLeft.findViewById(getResources().getIdentifier(textID, "id", mContext.getPackageName()));
                String title = info.name;
                if (title != null && !title.isEmpty())
                {
                    titleView.setText(title);
                    titleView.setVisibility(View.VISIBLE);
                }
                ViewGroup.LayoutParams layoutP = titleView.getLayoutParams();
                // Positions 1 to 4 take screenWidth / mColumn and later ones screenWidth /
                // (mColumn - 1), each adding 1 px to the running total; at 1080 px with six
                // settings that is 4 × 217 + 2 × 271 = 1410.
                if (listPosition >= 5)
                    layoutP.width = screenWidth / (mColumn - 1);
                else
                    layoutP.width = screenWidth / mColumn;
                headWidth = headWidth + layoutP.width + 1;
                titleView.setLayoutParams(layoutP);
                listPosition++;
            }
            // mAllWidth keeps the left total only (1410 in the example); headWidth keeps growing
            // through the right loop (to 2820), and that combined sum is what the lists and panes
            // receive.
            mAllWidth = headWidth;

            listPosition = 1;
            for (PbMyTitleSetting info: mTitleSettings)
            {
                // The right header fills slots in order from hv_head_item1, the same column widths
                // as the left.
                String textID = String.format("hv_head_item%d", listPosition);
                TextView titleView = (TextView) mHeadRight.findViewById(getResources().getIdentifier(textID, "id", mContext.getPackageName()));
                String title = info.name;
                if (title != null && !title.isEmpty())
                {
                    titleView.setText(title);
                    titleView.setVisibility(View.VISIBLE);
                }
                ViewGroup.LayoutParams layoutP = titleView.getLayoutParams();
                if (listPosition >= 5)
                    layoutP.width = screenWidth / (mColumn - 1);
                else
                    layoutP.width = screenWidth / mColumn;
                headWidth = headWidth + layoutP.width + 1;
                titleView.setLayoutParams(layoutP);
                listPosition++;
            }

            ViewGroup hscrollLeftLayout = (ViewGroup) mView.findViewById(R.id.hscrollview_left);
            ViewGroup.LayoutParams hscrollLeftLP = hscrollLeftLayout.getLayoutParams();
            // Left and right panes each show mColumn / 2 narrow columns and the center one column:
            // at 1080 px that is 216 × 2 = 432, 216 and 432.
            hscrollLeftLP.width = screenWidth / mColumn * (mColumn / 2);
            hscrollLeftLayout.setLayoutParams(hscrollLeftLP);

            ViewGroup hscrollCenterLayout = (ViewGroup) mView.findViewById(R.id.hscrollview_center);
            ViewGroup.LayoutParams hscrollCenterLP = hscrollCenterLayout.getLayoutParams();
            hscrollCenterLP.width = screenWidth / mColumn;
            hscrollCenterLayout.setLayoutParams(hscrollCenterLP);

            ViewGroup hscrollRightLayout = (ViewGroup) mView.findViewById(R.id.hscrollview_right);
            ViewGroup.LayoutParams hscrollRightLP = hscrollRightLayout.getLayoutParams();
            hscrollRightLP.width = screenWidth / mColumn * (mColumn / 2);
            hscrollRightLayout.setLayoutParams(hscrollRightLP);


            // Each list is created with its listeners and adapter only once; later rebuilds reuse
            // it.
            if (mLeftListView == null) {
                mLeftListView = (PbTListView) mView.findViewById(R.id.listView_left);
                mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Taps are ignored while the list is empty or still reports scrolling, so
                        // the end of a fling does not open a contract.
                        if (mLeftStockArray == null || mLeftStockArray.isEmpty() || mLeftListView.isScrolling) {
                            return;
                        }

                        // When registration login is required for XQ_ID, the login screen is shown
                        // and the tap goes no further.
                        if (HqComponentManager.getInstance().isRegLoginEnabled()
                                && PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(XQ_ID), false)) {
                            HqComponentManager.getInstance().showRegLogin(false);
                            return;
                        }

                        PbStockRecord stockRecord = mLeftStockArray.get(position);

                        // The whole left column, placeholders included, is published as
                        // mCurrentStockArray, and the tapped position is passed as stockindex,
                        // which indexes into that array.
                        PbGlobalData.getInstance().mCurrentStockArray.clear();
                        ArrayList<PbNameTableItem> tempStockArray = new ArrayList<PbNameTableItem>();
                        for (int i = 0; i < mLeftStockArray.size(); i++)
                        {
                            PbStockRecord rowRecord = mLeftStockArray.get(i);
                            PbNameTableItem item = new PbNameTableItem();
                            item.MarketID = rowRecord.MarketID;
                            item.ContractID = rowRecord.ContractID;
                            item.GroupFlag = rowRecord.GroupFlag;
                            tempStockArray.add(item);
                        }
                        PbGlobalData.getInstance().mCurrentStockArray.addAll(tempStockArray);

                        // Placeholder rows have an empty ContractID and open nothing.
                        if (!stockRecord.ContractID.isEmpty()) {
                        Intent intent = new Intent();
                        intent.putExtra("market", stockRecord.MarketID);
                        intent.putExtra("code", stockRecord.ContractID);
                        intent.putExtra("groupflag", stockRecord.GroupFlag);
                        intent.putExtra("stockindex", position);
                        PbUICommand command = new PbUICommand(XQ_ID, mContext, intent, false);
                        PbUIManager.getInstance().execUICommand(command);
                        }
                    }
                });

                mLeftListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        // Returns false while empty or scrolling, leaving the event unhandled.
                        // Otherwise copies the row's ids into mPBCode and shows the menu one row
                        // height above the row's screen top; a NullPointerException while copying
                        // ends the handler with no menu.
                        if (mLeftStockArray == null || mLeftStockArray.isEmpty() || mLeftListView.isScrolling)
                        {
                            return false;
                        }
                        else if (position >= 0 && mLeftStockArray.get(position) != null && !mLeftStockArray.get(position).ContractID.isEmpty())
                        {
                            if (mPBCode != null) {
                                try {
                                    mPBCode.ContractID = mLeftStockArray.get(position).ContractID;
                                    mPBCode.ContractName = mLeftStockArray.get(position).ContractName;
                                    mPBCode.MarketID = mLeftStockArray.get(position).MarketID;
                                    mPBCode.GroupFlag = mLeftStockArray.get(position).GroupFlag;
                                    mPBCode.GroupOffset = mLeftStockArray.get(position).GroupOffset;
                                } catch (NullPointerException e) {
                                    return true;
                                }
                                if (mStockOptionMenu == null) {
                                    mStockOptionMenu = new MenuPopupWindow(mContext,
                                            mOptionMenuItems);
                                    mStockOptionMenu.setOnMenuItemClickListener(QiQuanFragment.this);
                                }
                                mStockOptionMenu.setOutsideTouchable(true);
                                if (PbSelfStockManager.getInstance().isStockExist(mPBCode.ContractID, mPBCode.MarketID))
                                {
                                    isSelfStock = true;
                                    mStockOptionMenu.setItemText(0, "删自选");

                                } else {
                                    isSelfStock = false;
                                    mStockOptionMenu.setItemText(0, "加自选");

                                }

                                int[] location = new int[2];
                                view.getLocationOnScreen(location);
                                int yPostion = location[1];

                                mStockOptionMenu.showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, yPostion - view.getHeight());
                            }
                        }
                        return true;
                    }
                });

                // Lists get the combined header width and show mColumn / 2 columns; the left list
                // is set right-to-left so it mirrors the right one.
                mLeftListView.setWidth(headWidth);
                mLeftListView.setScreenItemNum(mColumn / 2);
                mLeftListView.setLeftToRight(false);
                mLeftAdapter = new HVStockAdapter(PbMobileApplication.getInstance(),
                        mContext.getApplicationContext(),
                        mScreenWidth, mLeftStockArray,
                        true, mColumn, true);
                mLeftListView.setAdapter(mLeftAdapter);
            }

            if (mRightListView == null) {
                mRightListView = (PbTListView) mView.findViewById(R.id.listView_right);
                mRightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (mRightStockArray == null || mRightStockArray.isEmpty() || mRightListView.isScrolling) {
                            return;
                        }
                        if (HqComponentManager.getInstance().isRegLoginEnabled()
                                && PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(XQ_ID), false)) {
                            HqComponentManager.getInstance().showRegLogin(false);
                            return;
                        }
                        ArrayList<PbNameTableItem> tempStockArray = new ArrayList<PbNameTableItem>();
                        for (int i = 0; i < mRightStockArray.size(); i++)
                        {
                            PbStockRecord rowRecord = mRightStockArray.get(i);
                            PbNameTableItem item = new PbNameTableItem();
                            item.MarketID = rowRecord.MarketID;
                            item.ContractID = rowRecord.ContractID;
                            item.GroupFlag = rowRecord.GroupFlag;
                            tempStockArray.add(item);
                        }

                        PbStockRecord stockRecord = mRightStockArray.get(position);
                        PbGlobalData.getInstance().mCurrentStockArray.clear();
                        PbGlobalData.getInstance().mCurrentStockArray.addAll(tempStockArray);

                        if (!stockRecord.ContractID.isEmpty()) {
                            Intent intent = new Intent();
                            intent.putExtra("market", stockRecord.MarketID);
                            intent.putExtra("code", stockRecord.ContractID);
                            intent.putExtra("groupflag", stockRecord.GroupFlag);
                            intent.putExtra("stockindex", position);
                            PbUICommand command = new PbUICommand(XQ_ID, mContext, intent, false);
                            PbUIManager.getInstance().execUICommand(command);
                        }
                    }
                });

                mRightListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        if (mRightStockArray == null || mRightStockArray.isEmpty() || mRightListView.isScrolling) {
                            return true;
                        } else if ((mRightStockArray != null && position < 0) || mRightStockArray.get(position) == null || mRightStockArray.get(position).ContractID.isEmpty()) {
                            return true;
                        }

                        if (mPBCode != null) {
                            try {
                                mPBCode.ContractID = mRightStockArray.get(position).ContractID;
                                mPBCode.ContractName = mRightStockArray.get(position).ContractName;
                                mPBCode.MarketID = mRightStockArray.get(position).MarketID;
                                mPBCode.GroupFlag = mRightStockArray.get(position).GroupFlag;
                                mPBCode.GroupOffset = mRightStockArray.get(position).GroupOffset;
                            } catch (NullPointerException e) {
                                return true;
                            }
                        } else {
                            return true;
                        }
                        if (mStockOptionMenu == null) {
                            mStockOptionMenu = new MenuPopupWindow(mContext,
                                    mOptionMenuItems);
                            mStockOptionMenu.setOnMenuItemClickListener(QiQuanFragment.this);
                        }
                        mStockOptionMenu.setOutsideTouchable(true);

                        if (PbSelfStockManager.getInstance().isStockExist(mPBCode.ContractID, mPBCode.MarketID))
                        {
                            isSelfStock = true;
                            mStockOptionMenu.setItemText(0, "删自选");
                        } else {
                            isSelfStock = false;
                            mStockOptionMenu.setItemText(0, "加自选");
                        }

                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        int yPostion = location[1];

                        mStockOptionMenu.showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, yPostion - view.getHeight());

                        return true;
                    }
                });
                mRightListView.setWidth(headWidth);
                mRightListView.setScreenItemNum(mColumn / 2);
                mRightListView.setLeftToRight(true);
                mRightAdapter = new HVStockAdapter(PbMobileApplication.getInstance(),
                        mContext.getApplicationContext(),
                        mScreenWidth, mRightStockArray,
                        false, mColumn, true);
                mRightListView.setAdapter(mRightAdapter);
            }

            // Center labels use mContractLabelList, which rebuildOptionLists keeps aligned with
            // both stock arrays.
            if (mCenterListView == null) {
                mCenterListView = (PbTListView) mView.findViewById(R.id.listView_center);
                mCenterAdapter = new CenterLabelAdapter(mContext.getApplicationContext(), mContractLabelList);
                mCenterListView.setAdapter(mCenterAdapter);
            }

            if (mLeftHScroll == null) {
                mLeftHScroll = (PbTHScrollView) mView.findViewById(R.id.hscrollview_left);
                // Each pane shares its list's scrollSync object, tying the pane to its list.
                mLeftHScroll.scrollSync = mLeftListView.scrollSync;
            }

            if (mRightHScroll == null) {
                mRightHScroll = (PbTHScrollView) mView.findViewById(R.id.hscrollview_right);
                mRightHScroll.scrollSync = mRightListView.scrollSync;
            }

            // Panes are widened on every rebuild, while list widths are set only at creation
            // above.
            mRightHScroll.setWidth(headWidth);
            mLeftHScroll.setWidth(headWidth);
        }

    }

    /**
     * Switches between the layout with the head, title bar, separator and portrait bottom bar, and
     * the one without them that uses the landscape bottom bar. Both bottom bars carry the same
     * values, written by updateBottomPrice.
     */
    public void setHeaderVisible(boolean visible) {
        if(visible) {
            mLLayoutHead.setVisibility(View.VISIBLE);
            mTitleBar.setVisibility(View.VISIBLE);
            View v = mView.findViewById(R.id.llayout_sep);
            mLLayoutBiaodiBottom.setVisibility(View.VISIBLE);
            mLLayoutLandBiaodiBottom.setVisibility(View.GONE);
            v.setVisibility(View.VISIBLE);
        } else {
            mLLayoutHead.setVisibility(View.GONE);
            mTitleBar.setVisibility(View.GONE);
            View v = mView.findViewById(R.id.llayout_sep);
            mLLayoutBiaodiBottom.setVisibility(View.GONE);
            mLLayoutLandBiaodiBottom.setVisibility(View.VISIBLE);
            v.setVisibility(View.GONE);
        }
        // An open popup is closed so it does not stay at a position measured against the layout
        // that just changed.
        if (mPopListWindow != null) {
            mPopListWindow.dismiss();
        }
    }

    /**
     * 订阅看热超列表
     */
    private void subscribeOptionList()
    {
        // Subscribes the hot records and their underlyings, storing the result in mCodesSubReq[1].
        // Ids come from each record's HQRecord, so every hot record needs one.
        ArrayList<PbCodeInfo> codeList = new ArrayList<PbCodeInfo>();

        for (int index = 0; index < mHotOptionList.size(); index++)
        {
            PbCodeInfo code = new PbCodeInfo(mHotOptionList.get(index).HQRecord.MarketID,
                    mHotOptionList.get(index).HQRecord.ContractID,
                    mHotOptionList.get(index).GroupFlag,
                    mHotOptionList.get(index).ContractName);
            codeList.add(code);
        }

        //同时订阅这些期权的标的
        ArrayList<PbCodeInfo> contractList = PbHQDataManager.getInstance().getHQData_QQ().getStockListByOptionList(codeList);
        // Underlyings returned for the option list are appended after the options, giving one
        // request for both.
        codeList.addAll(contractList);

        // Request layout: key "1" holds an array whose entries carry the market under "2" and the
        // contract under "3".
        PbJSONArray innerArray = new PbJSONArray();
        for (int i = 0; i < codeList.size(); i++)
        {
            PbCodeInfo code = codeList.get(i);
            PbJSONObject codeJson = new PbJSONObject();
            codeJson.put("2", PbSTD.IntToString(code.MarketID), false);
            codeJson.put("3", code.ContractID, false);
            innerArray.add(codeJson.getString());
        }
        PbJSONObject request = new PbJSONObject();
        request.put("1", innerArray.getString(), true);
        String content = request.toJSONString();

        // The module is looked up on first use and reused; if the lookup yields nothing, no
        // request is sent.
        if (mHQModule_SubManager == null)
            mHQModule_SubManager = new PbModuleObject();

        if (mHQModule_SubManager.mModuleObj == null)
        {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, mHQModule_SubManager);
        }

        if (mHQModule_SubManager.mModuleObj != null)
        {
            // QQ_ID is passed as both ids so the quote pushes are addressed to this page.
            mCodesSubReq[1] = ((PbHQService)mHQModule_SubManager.mModuleObj).HQSubscribe(QQ_ID, QQ_ID, 0, content);
            if (mCodesSubReq[1] < 0)
            {
                PbLog.e("PbQiQuanFragment", "HQSubscribe Errorcode="+mCodesSubReq[1]);
            }
        }
    }

    /**
     * 重新显示时刷新界面
     */
    @Override
    public void onResume() {
        // Orientation follows the mode and visibility. In T mode the scroll links and listeners
        // are rebuilt, the arrays reloaded and adapters refreshed; only the first resume after
        // initView centers the nearest strike after 1 s.
        super.onResume();

        // Landscape is allowed only on the T board while the page is not hidden. The hot-contract
        // mode and the other case are locked to portrait.
        if (mPageMode != 21 && !isHidden()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // A hidden fragment skips all refresh work but still runs bindViews below.
        if (!isHidden()) {
            // Hot mode only re-shows the stored records and resubscribes them; nothing is
            // refetched.
            if (mPageMode == 21) {
                restoreHotOptions();
                subscribeOptionList();
            } else {
                // Relinks the panes and lists; header columns themselves are handled by bindViews
                // at the end.
                updateTitleSettings();

                // setupScrollListeners clears earlier listeners first, so repeated resumes do not
                // stack them.
                setupScrollListeners();
                rebuildOptionLists();
                if (mIsFirstInto) {
                    mUIHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollToCenter();
                        }
                    }, 1000);
                    mIsFirstInto = false;
                }
                // Adapters are created if missing, otherwise reloaded with the current title
                // settings before the data change is signalled.
                if (mLeftAdapter == null) {
                    mLeftAdapter = new HVStockAdapter(PbMobileApplication.getInstance(),
                            mContext.getApplicationContext(),
                            mScreenWidth, mLeftStockArray,
                            true, mColumn, true);
                    mLeftListView.setAdapter(mLeftAdapter);
                } else {
                    mLeftAdapter.reloadTitleSettings();
                    mLeftAdapter.notifyDataSetChanged();
                }

                if (mRightAdapter == null) {
                    mRightAdapter = new HVStockAdapter(PbMobileApplication.getInstance(),
                            mContext.getApplicationContext(),
                            mScreenWidth, mRightStockArray,
                            false, mColumn, true);
                    mRightListView.setAdapter(mRightAdapter);
                } else {
                    mRightAdapter.reloadTitleSettings();
                    mRightAdapter.notifyDataSetChanged();
                }

                if (mCenterAdapter == null) {
                    mCenterAdapter = new CenterLabelAdapter(mContext.getApplicationContext(), mContractLabelList);
                    mCenterListView.setAdapter(mCenterAdapter);
                } else {
                    mCenterAdapter.notifyDataSetChanged();
                }

                setupListScrollListeners();
                updateBottomPrice();
            }
        }

        // bindViews rebuilds the header only when the title settings changed since the last build.
        bindViews();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Same flow as onResume(), but with the hidden flag. Every time the page becomes visible on the T
        // board it is centred again after 1 s.
        if (mPageMode != 21 && !hidden) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (!hidden) {
            // As in onResume, hot mode only restores and resubscribes.
            if (mPageMode == 21) {
                restoreHotOptions();
                subscribeOptionList();
            } else {
                // Unlike onResume, centering runs every time the page is shown, not just the first
                // time.
                updateTitleSettings();

                setupScrollListeners();
                rebuildOptionLists();
                if (mLeftAdapter == null) {
                    mLeftAdapter = new HVStockAdapter(PbMobileApplication.getInstance(),
                            mContext.getApplicationContext(),
                            mScreenWidth, mLeftStockArray,
                            true, mColumn, true);
                    mLeftListView.setAdapter(mLeftAdapter);
                } else {
                    mLeftAdapter.notifyDataSetChanged();
                    mLeftAdapter.reloadTitleSettings();
                }

                if (mRightAdapter == null) {
                    mRightAdapter = new HVStockAdapter(PbMobileApplication.getInstance(),
                            mContext.getApplicationContext(),
                            mScreenWidth, mRightStockArray,
                            false, mColumn, true);
                    mRightListView.setAdapter(mRightAdapter);
                } else {
                    mRightAdapter.notifyDataSetChanged();
                    mRightAdapter.reloadTitleSettings();
                }

                if (mCenterAdapter == null) {
                    mCenterAdapter = new CenterLabelAdapter(mContext.getApplicationContext(), mContractLabelList);
                    mCenterListView.setAdapter(mCenterAdapter);
                } else {
                    mCenterAdapter.notifyDataSetChanged();
                }

                setupListScrollListeners();
                updateBottomPrice();

                mUIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToCenter();
                    }
                }, 1000);
            }
        }
    }

    /**
     * 自动滚动到中心
     */
    public void scrollToCenter() {
        // Waits 200 ms so rows are laid out, computes how far row mCenterPosition must move to sit
        // in the vertical middle, scrolls all three lists by that distance and pins the row with
        // setSelectionFromTop. Example: first visible row 0, row height 100, list height 1000
        // (center 500), mCenterPosition 12: target top 1200, 1200 - 500 + 50 = 750 px, then the
        // row is pinned 450 px from the top.
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int position = mCenterListView.getFirstVisiblePosition();

                View firstVisiblePositionView = mCenterListView
                        .getChildAt(0);

                // With no child laid out yet the call does nothing.
                if (null != firstVisiblePositionView) {//如果有子view
                    final int visiableViewHeight = firstVisiblePositionView.getHeight();//获取子item的高度
                    final float centerY = (mCenterListView.getBottom() - mCenterListView.getTop()) / 2.0f;//获取listView的中心点

                    float needShowViewTop = (mCenterPosition - position) * visiableViewHeight; //计算出要需要显示在中心位置的view的顶点位置
                    float listViewScrollDistance = needShowViewTop - centerY; //计算出所有的view要同时移动的距离

                    int scrollDistance;
                    //如果currentTopPosition大于0,必须加以修正
                    int currentTopPosition = firstVisiblePositionView
                            .getTop();//获取预居中的view的顶点
                    // A positive first child top is subtracted as well, e.g. a top of 20 turns 750
                    // into 730.
                    if (currentTopPosition > 0) {//顶点如果大于0,说明此时view出现被截断的现象
                        scrollDistance = (int) listViewScrollDistance + visiableViewHeight / 2 - currentTopPosition;
                    } else
                        scrollDistance = (int) listViewScrollDistance + visiableViewHeight / 2;

                    final int finalScrollDistance = scrollDistance;
                    mCenterListView.post(new Runnable() {
                        @TargetApi(Build.VERSION_CODES.KITKAT)
                        @Override
                        public void run() {
                            // scrollListBy exists from KitKat on; older versions use the
                            // PbTListView helper.
                            if (PbApiVersionUtil.hasKitKat()) {
                                mCenterListView.scrollListBy(finalScrollDistance);
                                mLeftListView.scrollListBy(finalScrollDistance);
                                mRightListView.scrollListBy(finalScrollDistance);
                            } else {
                                mCenterListView.scrollListByCompat(mCenterListView, mContext, finalScrollDistance);
                                mLeftListView.scrollListByCompat(mLeftListView, mContext, finalScrollDistance);
                                mRightListView.scrollListByCompat(mRightListView, mContext, finalScrollDistance);
                            }
                            // setSelectionFromTop fixes the final position exactly however far the
                            // scroll got, and the horizontal panes are reset afterwards.
                            mCenterListView.setSelectionFromTop(mCenterPosition,
                                    (int) centerY - visiableViewHeight / 2);
                            mLeftListView.setSelectionFromTop(mCenterPosition,
                                    (int) centerY - visiableViewHeight / 2);
                            mRightListView.setSelectionFromTop(mCenterPosition,
                                    (int) centerY - visiableViewHeight / 2);
                            refreshScrollViews();
                        }
                    });
                }
            }
        }, 200);
    }

    /**
     * Rebuilds the three index-aligned T arrays for the current underlying and month. The side
     * with more contracts is insertion-sorted by strike, then for each of its rows the other side
     * is searched for the same StrikePrice and StrikeUnit, with an empty record where none
     * matches. The row nearest the underlying price becomes the adapters' selection and
     * mCenterPosition, and all contracts are subscribed at the end.
     */
    private void rebuildOptionLists() {
        /** 按当前标的和月份获取两类期权列表*/
        mCallOptionList.clear();
        // Flags 0 and 1 select the two option types; the first feeds the left column, the second
        // the right.
        mCallOptionList = PbHQDataManager.getInstance().getHQData_QQ().getOptionList(mCurrentContractID, mCurrentMarketID, mCurrentMonth, (byte) 0);

        mPutOptionList.clear();
        mPutOptionList = PbHQDataManager.getInstance().getHQData_QQ().getOptionList(mCurrentContractID, mCurrentMarketID, mCurrentMonth, (byte) 1);

        PbStockRecord tempRecord;
        // All three row lists are emptied together so they can be rebuilt index by index.
        mLeftStockArray.clear();
        mRightStockArray.clear();
        mContractLabelList.clear();

        // Using >= makes the left side primary when both lists have the same size.
        if (mCallOptionList.size() >= mPutOptionList.size()) {
            /**按行权价从小到大插入，并记录离标的现价最近的位置*/
            int size = mCallOptionList.size();

            // minDistance -1 means no row measured yet; closeIndex stays -1 for an empty list.
            float minDistance = -1;
            int closeIndex = -1;
            for (int i = 0; i < size; i++) {
                PbCodeInfo code = mCallOptionList.get(i);
                /** 更新本地行情数据*/
                tempRecord = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData_QQ().getData(tempRecord, code.MarketID, code.ContractID, false);

                int insertPos = 0;
                boolean breakLoop = false;
                for (int j = 0; j < mLeftStockArray.size(); j++) {
                    //寻找第一个行权价不小于它的
                    if (tempRecord.OptionRecord.StrikePrice <= mLeftStockArray.get(j).OptionRecord.StrikePrice) {
                        insertPos = j;
                        if (!(tempRecord.OptionRecord.StrikePrice < mLeftStockArray.get(j).OptionRecord.StrikePrice)
                                && tempRecord.OptionRecord.StrikeUnit > mLeftStockArray.get(j).OptionRecord.StrikeUnit) {
                            /**行权价一样 单位大 插入下面*/
                            insertPos = j + 1;
                        }
                        // After the +1 shift insertPos can equal the size; the record is then
                        // appended and insertPos recomputed.
                        if (insertPos < mLeftStockArray.size()) {
                            mLeftStockArray.add(insertPos, tempRecord);
                        } else {
                            mLeftStockArray.add(tempRecord);
                            insertPos = mLeftStockArray.size() - 1;
                        }
                        breakLoop = true;
                        String dateString = ContractTypeUtil.formatDate(
                                PbFieldUtil.getFieldString(tempRecord, 22)
                        );

                        String strikePriceStr = PbFieldUtil.getFieldString(tempRecord, 307);
                        // The label goes in at the same index, keeping labels aligned with rows.
                        mContractLabelList.add(insertPos, strikePriceStr + dateString);
                        float distance = Math.abs(tempRecord.OptionRecord.StrikePrice - PbFieldUtil.getFieldValue(5, mCurrentBiaoDiRecord));
                        // Tracks the nearest row while indexes shift. With underlying 2.9: 3.0
                        // arrives first at index 0 (distance 0.1); 2.5 inserts at 0 with distance
                        // 0.4, not closer, so closeIndex moves to 1 and still points at 3.0.
                        if (minDistance < 0) {
                            minDistance = distance;
                            closeIndex = insertPos;
                        } else if (distance < minDistance) {
                            minDistance = distance;
                            closeIndex = insertPos;
                        } else if (insertPos <= closeIndex) {
                            //插在最近项之前，最近项后移一位
                            closeIndex = closeIndex + 1;
                        }
                        break;
                    }
                }
                // No strike is larger, so the record is appended; appending cannot move earlier
                // rows, so closeIndex changes only when this row is closer.
                if (!breakLoop) {
                    //没有找到行权价更大的,加到末尾
                    mLeftStockArray.add(tempRecord);
                    String dateString = ContractTypeUtil.formatDate(
                            PbFieldUtil.getFieldString(tempRecord, 22)
                    );

                    String strikePriceStr = PbFieldUtil.getFieldString(tempRecord, 307);
                    mContractLabelList.add(strikePriceStr + dateString);

                    float distance = 0;
                    // Without an underlying quote the distance falls back to 0.
                    if (mCurrentBiaoDiRecord != null && mCurrentBiaoDiRecord.HQRecord != null)
                        distance = Math.abs(tempRecord.OptionRecord.StrikePrice - PbFieldUtil.getFieldValue(5, mCurrentBiaoDiRecord));
                    if (minDistance < 0) {
                        minDistance = distance;
                        closeIndex = mLeftStockArray.size() - 1;
                    } else if (distance < minDistance) {
                        minDistance = distance;
                        closeIndex = mLeftStockArray.size() - 1;
                    }
                }
            }

            // Adapters receive closeIndex as is, -1 for an empty list.
            if (mLeftAdapter != null)
                mLeftAdapter.setSelectedPosition(closeIndex);
            if (mRightAdapter != null)
                mRightAdapter.setSelectedPosition(closeIndex);
            if (mCenterAdapter != null)
                mCenterAdapter.setSelectedPosition(closeIndex);
            // Clamped to 0 so scrollToCenter always has a row index.
            mCenterPosition = closeIndex < 0 ? 0 : closeIndex;
            size = mLeftStockArray.size();
            //按行权价和单位匹配另一侧的合约,没有的用空记录占位

            for (int i = 0; i < size; i++) {
                // For each primary row the other list is scanned; the first contract with equal
                // StrikePrice and StrikeUnit is added, and reaching the last entry without a match
                // adds an empty record. Whenever the other list has at least one contract, each
                // primary row gets exactly one partner at the same index.
                int tempSize = mPutOptionList.size();
                for (int j = 0; j < tempSize; j++) {
                    PbCodeInfo code = mPutOptionList.get(j);
                    tempRecord = new PbStockRecord();
                    PbHQDataManager.getInstance().getHQData_QQ().getData(tempRecord, code.MarketID, code.ContractID, false);
                    if (tempRecord.OptionRecord.StrikePrice == mLeftStockArray.get(i).OptionRecord.StrikePrice
                            && tempRecord.OptionRecord.StrikeUnit == mLeftStockArray.get(i).OptionRecord.StrikeUnit) {
                        mRightStockArray.add(tempRecord);
                        break;
                    } else if (j == mPutOptionList.size() - 1) {
                        tempRecord = new PbStockRecord();
                        mRightStockArray.add(tempRecord);
                    }
                }
            }
        } else {
            /**按行权价从小到大插入，并记录离标的现价最近的位置*/
            int size = mPutOptionList.size();

            // Same procedure as the branch above with the right side primary, its labels and
            // nearest-row tracking, and the left side matched against it.
            float minDistance = -1;
            int closeIndex = -1;
            for (int i = 0; i < size; i++) {
                PbCodeInfo code = mPutOptionList.get(i);
                /** 更新本地行情数据*/
                tempRecord = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData_QQ().getData(tempRecord, code.MarketID, code.ContractID, false);

                int insertPos = 0;
                boolean breakLoop = false;
                for (int j = 0; j < mRightStockArray.size(); j++) {
                    //寻找第一个行权价不小于它的
                    if (tempRecord.OptionRecord.StrikePrice <= mRightStockArray.get(j).OptionRecord.StrikePrice) {
                        insertPos = j;
                        if (!(tempRecord.OptionRecord.StrikePrice < mRightStockArray.get(j).OptionRecord.StrikePrice)
                                && tempRecord.OptionRecord.StrikeUnit > mRightStockArray.get(j).OptionRecord.StrikeUnit) {
                            /**行权价一样 单位大 插入下面*/
                            insertPos = j + 1;
                        }
                        if (insertPos < mRightStockArray.size()) {
                            mRightStockArray.add(insertPos, tempRecord);
                        } else {
                            mRightStockArray.add(tempRecord);
                            insertPos = mRightStockArray.size() - 1;
                        }
                        breakLoop = true;

                        String dateString = ContractTypeUtil.formatDate(
                                PbFieldUtil.getFieldString(tempRecord, 22)
                        );

                        String strikePriceStr = PbFieldUtil.getFieldString(tempRecord, 307);
                        mContractLabelList.add(insertPos, strikePriceStr + dateString);
                        float distance = Math.abs(tempRecord.OptionRecord.StrikePrice - PbFieldUtil.getFieldValue(5, mCurrentBiaoDiRecord));
                        if (minDistance < 0) {
                            minDistance = distance;
                            closeIndex = insertPos;
                        } else if (distance < minDistance) {
                            minDistance = distance;
                            closeIndex = insertPos;
                        } else if (insertPos <= closeIndex) {
                            //插在最近项之前，最近项后移一位
                            closeIndex = closeIndex + 1;
                        }
                        break;
                    }
                }
                if (!breakLoop) {
                    //没有找到行权价更大的,加到末尾
                    mRightStockArray.add(tempRecord);

                    String dateString = ContractTypeUtil.formatDate(
                            PbFieldUtil.getFieldString(tempRecord, 22)
                    );

                    String strikePriceStr = PbFieldUtil.getFieldString(tempRecord, 307);
                    mContractLabelList.add(strikePriceStr + dateString);

                    float distance = 0;
                    if (mCurrentBiaoDiRecord != null && mCurrentBiaoDiRecord.HQRecord != null)
                        distance = Math.abs(tempRecord.OptionRecord.StrikePrice - PbFieldUtil.getFieldValue(5, mCurrentBiaoDiRecord));
                    //第一次计算
                    if (minDistance < 0) {
                        minDistance = distance;
                        closeIndex = mRightStockArray.size() - 1;
                    } else if (distance < minDistance) {
                        minDistance = distance;
                        closeIndex = mRightStockArray.size() - 1;
                    }
                }
            }

            if (mLeftAdapter != null)
                mLeftAdapter.setSelectedPosition(closeIndex);
            if (mRightAdapter != null)
                mRightAdapter.setSelectedPosition(closeIndex);
            if (mCenterAdapter != null)
                mCenterAdapter.setSelectedPosition(closeIndex);
            mCenterPosition = closeIndex < 0 ? 0 : closeIndex;

            size = mRightStockArray.size();
            //按行权价和单位匹配另一侧的合约,没有的用空记录占位

            for (int i = 0; i < size; i++) {
                int tempSize = mCallOptionList.size();
                for (int j = 0; j < tempSize; j++) {
                    PbCodeInfo code = mCallOptionList.get(j);
                    tempRecord = new PbStockRecord();
                    PbHQDataManager.getInstance().getHQData_QQ().getData(tempRecord, code.MarketID, code.ContractID, false);
                    if (tempRecord.OptionRecord.StrikePrice == mRightStockArray.get(i).OptionRecord.StrikePrice
                            && tempRecord.OptionRecord.StrikeUnit == mRightStockArray.get(i).OptionRecord.StrikeUnit) {
                        mLeftStockArray.add(tempRecord);
                        break;
                    } else if (j == mCallOptionList.size() - 1) {
                        tempRecord = new PbStockRecord();
                        mLeftStockArray.add(tempRecord);
                    }
                }
            }
        }

        // Subscribes the freshly built contracts together with the underlying.
        subscribeOptionQuotes();
    }

    private void updateBottomPrice() {
        // Does nothing until the underlying has an HQRecord. Fields 5, 32 and 24 go to both bottom
        // bars, and all six views take the color of field 5.
        if (mCurrentBiaoDiRecord != null && mCurrentBiaoDiRecord.HQRecord != null) {
            String last = PbFieldUtil.getFieldString(mCurrentBiaoDiRecord, 5);
            String change = PbFieldUtil.getFieldString(mCurrentBiaoDiRecord, 32);
            String changePercent = PbFieldUtil.getFieldString(mCurrentBiaoDiRecord, 24);
            mTvBiaoDiPrice.setText(last);
            mTvBiaoDiZhangDie.setText(change);
            mTvBiaoDiZhangFu.setText(changePercent);
            mTvLandBiaoDiPrice.setText(last);
            mTvLandBiaoDiZhangDie.setText(change);
            mTvLandBiaoDiZhangFu.setText(changePercent);

            int color = PbFieldUtil.getFieldColor(mCurrentBiaoDiRecord, 5);
            mTvBiaoDiPrice.setTextColor(color);
            mTvBiaoDiZhangDie.setTextColor(PbFieldUtil.getFieldColor(mCurrentBiaoDiRecord, 5));
            mTvBiaoDiZhangFu.setTextColor(PbFieldUtil.getFieldColor(mCurrentBiaoDiRecord, 5));
            mTvLandBiaoDiPrice.setTextColor(color);
            mTvLandBiaoDiZhangDie.setTextColor(PbFieldUtil.getFieldColor(mCurrentBiaoDiRecord, 5));
            mTvLandBiaoDiZhangFu.setTextColor(PbFieldUtil.getFieldColor(mCurrentBiaoDiRecord, 5));
        }
    }

    private void updateTitleSettings() {

        // Links the two panes to each other, the left one running right-to-left so it mirrors the
        // right.
        mLeftHScroll.setRelatedScrollView(mRightHScroll);
        mRightHScroll.setRelatedScrollView(mLeftHScroll);
        mLeftHScroll.setLeftToRight(false);
        mRightHScroll.setLeftToRight(true);
        //先解绑
        mLeftListView.clearRelatedListViews();
        mRightListView.clearRelatedListViews();
        mCenterListView.clearRelatedListViews();

        // Each list is related to the other two, so a vertical scroll on any moves all three; the
        // clears just above keep repeated calls on every resume from adding duplicates.
        mLeftListView.addRelatedListView(mCenterListView);
        mLeftListView.addRelatedListView(mRightListView);
        mRightListView.addRelatedListView(mCenterListView);
        mRightListView.addRelatedListView(mLeftListView);
        mCenterListView.addRelatedListView(mLeftListView);
        mCenterListView.addRelatedListView(mRightListView);

        mLeftHScroll.resetScroll();
        mRightHScroll.resetScroll();
    }

    /**
     * While the user drags one pane, the other is scrolled by the opposite horizontal delta, so
     * both open out from or close in toward the center labels. Only changes on the pane being
     * touched are forwarded, so the scroll applied to the other pane is not echoed back.
     */
    private void setupScrollListeners() {
        mLeftHScroll.clearScrollListeners();
        mRightHScroll.clearScrollListeners();

        // Left listener's starting position, e.g. mAllWidth 1410 and mColumn 5 give 1410 × 32 / 34
        // = 1327.
        final int startX = mAllWidth * (34 - mColumn / 2) / 34;
        mLeftHScroll.addScrollListener(new PbHScrollView.HScrollListener() {
            int lastX = startX;
            int distanceX = 0;

            @Override
            public void onScrollChanged(int scrollX, int scrollY, int oldX, int oldY) {
                if (mLeftHScroll.isTouching) {
                    // lastX skips callbacks that report an unchanged position.
                    if (scrollX != lastX) {
                        // oldX - scrollX inverts the delta: the left pane moving 30 px right
                        // scrolls the right pane 30 px left.
                        mRightHScroll.scrollBy(oldX - scrollX, scrollY - oldY);
                        lastX = scrollX;
                    }
                }
                distanceX = distanceX + scrollX - oldX;
            }
        });
        mRightHScroll.addScrollListener(new PbHScrollView.HScrollListener() {
            int lastX = 0;
            int distanceX = 0;

            @Override
            public void onScrollChanged(int scrollX, int scrollY, int oldX, int oldY) {
                if (mRightHScroll.isTouching) {
                    if (scrollX != lastX) {
                        mLeftHScroll.scrollBy(oldX - scrollX, scrollY - oldY);
                        lastX = scrollX;
                    }
                }
                distanceX = distanceX + oldX - scrollX;
            }
        });
    }

    /**
     * Reports idle and touch-scroll states of any of the three lists to the superclass hooks;
     * onScroll does nothing.
     */
    private void setupListScrollListeners() {
        mLeftListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    QiQuanFragment.super.onListScrollIdle();
                } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    QiQuanFragment.super.onListScrollTouch();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        mRightListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    QiQuanFragment.super.onListScrollIdle();
                } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    QiQuanFragment.super.onListScrollTouch();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        mCenterListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    QiQuanFragment.super.onListScrollIdle();
                } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    QiQuanFragment.super.onListScrollTouch();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

    }

    /**
     * 订阅合约
     * 需要订阅所有的期权及期权的标的
     */
    private void subscribeOptionQuotes()
    {
        // Subscribes both option lists and the current underlying in one request, storing the
        // result in mCodesSubReq[0]. Called after each rebuild and after a quick trade window
        // opens.
        if (mHQModule_SubManager == null)
            mHQModule_SubManager = new PbModuleObject();

        if (mHQModule_SubManager.mModuleObj == null)
        {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, mHQModule_SubManager);
        }

        if (mHQModule_SubManager.mModuleObj != null)
        {
            ArrayList<PbCodeInfo> codeList = new ArrayList<PbCodeInfo>();

            codeList.addAll(mCallOptionList);
            codeList.addAll(mPutOptionList);

            // The underlying goes last, after both option lists.
            if (mCurrentBiaoDiRecord != null)
                codeList.add(new PbCodeInfo(mCurrentBiaoDiRecord.MarketID, mCurrentBiaoDiRecord.ContractID));

            PbJSONArray innerArray = new PbJSONArray();
            for (int i = 0; i < codeList.size(); i++)
            {
                PbCodeInfo code = codeList.get(i);
                PbJSONObject codeJson = new PbJSONObject();
                codeJson.put("2", PbSTD.IntToString(code.MarketID), false);
                codeJson.put("3", code.ContractID, false);
                innerArray.add(codeJson.getString());
            }
            PbJSONObject request = new PbJSONObject();
            request.put("1", innerArray.getString(), true);
            String content = request.toJSONString();

            mCodesSubReq[0] = ((PbHQService)mHQModule_SubManager.mModuleObj).HQSubscribe(QQ_ID, QQ_ID, 0, content);
            if (mCodesSubReq[0] < 0)
            {
                PbLog.e("PbQiQuanFragment", "HQSubscribe Errorcode="+mCodesSubReq[0]);
            }
        }
    }

    /**
     * Month strings for an underlying, used by initData, the underlying switch and the month
     * click.
     */
    private ArrayList<String> getDateList(String contractID, short marketID) {
        return PbHQDataManager.getInstance().getHQData_QQ().getDateArray(contractID, marketID);
    }

    /**
     * 弹出窗口列表
     *
     * @param type  :  11: 月份 10: 标的
     * @param list  :
     * @param v     :
     */
    public void showPopupMenu(int type, ArrayList<String> list, View v) {
        // Shows a full-width list below the anchor v with the current choice highlighted; an empty
        // list shows nothing.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.pb_hq_qq_popwindow, null);
        // The window is created once and reused; background, focus and height are reapplied on
        // each call.
        if (null == mPopListWindow) {
            mPopListWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        mPopListWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable so the popup takes input focus while it is shown.
        mPopListWindow.setFocusable(true);

        mListView = (ListView) view.findViewById(R.id.lv_pop_item);

        if (mListStrings == null)
            mListStrings = new ArrayList<String>();
        mListStrings.clear();
        if (list.size() > 0) {
            mListStrings.addAll(list);
            if (mPopMenuAdapter == null)
                mPopMenuAdapter = new PopMenuAdapter(type);
            else
                mPopMenuAdapter.setMode(type);
            mListView.setAdapter(mPopMenuAdapter);

            // Six or more items cap the height at half the screen; fewer items wrap their content.
            if (mListStrings.size() >= 6) {
                mPopListWindow.setHeight(PbFieldUtil.getScreenSize(mContext).heightPixels / 2);
            } else {
                mPopListWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // Returning false lets every touch go through normal window handling.
            mPopListWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            int yPostion = location[1];

            // Placed at the anchor's bottom edge: y is the anchor's screen top plus its height.
            mPopListWindow.showAtLocation(v, Gravity.TOP | Gravity.LEFT, 0, yPostion + v.getHeight());
        }

    }

    /**
     * 选择菜单项
     *
     * @param position
     * @param popMode  11: 月份 10: 标的
     */
    public void onPopupItemSelected(int position, int popMode) {
        // Applies a popup choice, rebuilds the T arrays, refreshes the adapters, closes the popup
        // and recenters. Mode 10 also resets the month to the first of the new underlying; if that
        // underlying has no months, the previous month stays.
        switch (popMode) {
            case 10: {
                mBiaoDiIndex = position;
                mCurrentContractID = mBiaoDiList.get(mBiaoDiIndex).ContractID;
                mCurrentMarketID = mBiaoDiList.get(mBiaoDiIndex).MarketID;
                // Refills the same mCurrentBiaoDiRecord object, so distances and the bottom bars
                // use the new underlying.
                PbHQDataManager.getInstance().getHQData_QQ().getBiaoDiData(mCurrentBiaoDiRecord, mCurrentMarketID, mCurrentContractID, false);

                mBiaoDiNameView.setText(mBiaoDiList.get(mBiaoDiIndex).ContractName);
                mLandBiaoDiNameView.setText(mBiaoDiList.get(mBiaoDiIndex).ContractName);
                updateBottomPrice();

                //获取月份
                mMonthList = getDateList(mCurrentContractID, mCurrentMarketID);
                if (!mMonthList.isEmpty()) {
                    mCurrentMonth = PbSTD.StringToInt(mMonthList.get(0));
                    mMonthIndex = 0;
                    String strDate = PbSTD.IntToString(mCurrentMonth);
                    if (strDate.length() >= 2) {
                        strDate = strDate.substring(strDate.length() - 2);
                    }
                    mMonthView.setText(String.format("%d月", PbSTD.StringToInt(strDate)));
                }
            }
            break;
            case 11: {
                mMonthIndex = position;
                // Here the label is cut from the raw month string's last two characters, then
                // parsed, giving the same result as the int path above.
                mCurrentMonth = PbSTD.StringToInt(mMonthList.get(position));
                String strDate = mMonthList.get(position);
                if (strDate.length() >= 2) {
                    strDate = strDate.substring(strDate.length() - 2);
                }
                mMonthView.setText(String.format("%d月", PbSTD.StringToInt(strDate)));
            }
            break;
            default:
                break;
        }

        // Runs for both modes, so each choice ends with a rebuild, refresh and recenter.
        rebuildOptionLists();
        if (mLeftAdapter != null)
            mLeftAdapter.notifyDataSetChanged();
        if (mRightAdapter != null)
            mRightAdapter.notifyDataSetChanged();
        if (mCenterAdapter != null)
            mCenterAdapter.notifyDataSetChanged();
        if (mPopListWindow != null)
            mPopListWindow.dismiss();

        scrollToCenter();
    }

    /**
     * tv_baojialeixing toggles between modes 20 and 21: 21 locks portrait, hides the T views and
     * loads and subscribes the hot list; 20 allows rotation, shows the T views and rebuilds the
     * arrays and bottom bar. The other views open the underlying popup, the month popup or the
     * QQ_DZ_ID command.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_baojialeixing: {
                if (mPageMode == 20) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    mBaoJiaLeiXingView.setText(mContext.getResources().getString(R.string.IDS_ReChaoHeYue));
                    mPageMode = 21;
                    mLLayoutBiaodi.setVisibility(View.INVISIBLE);
                    mLLayoutBiaodiBottom.setVisibility(View.GONE);
                    mRLayoutTView.setVisibility(View.INVISIBLE);
                    mLLayoutRechao.setVisibility(View.VISIBLE);
                    loadHotOptions();
                    subscribeOptionList();
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    mBaoJiaLeiXingView.setText(mContext.getResources().getString(R.string.IDS_TXingBaoJia));
                    mPageMode = 20;
                    /**初始化界面*/
                    mLLayoutBiaodi.setVisibility(View.VISIBLE);
                    mRLayoutTView.setVisibility(View.VISIBLE);
                    mLLayoutBiaodiBottom.setVisibility(View.VISIBLE);
                    mLLayoutRechao.setVisibility(View.GONE);
                    rebuildOptionLists();
                    updateBottomPrice();
                }
            }
            break;
            case R.id.tv_biaodiname:
            case R.id.tv_land_biaodiname: {
                // The underlying popup anchors under the head when it is visible, otherwise under
                // the landscape bottom bar.
                if (mLLayoutHead.getVisibility() == View.VISIBLE) {
                    showPopupMenu(10, mBiaoDiNames, mLLayoutHead);
                } else {
                    showPopupMenu(10, mBiaoDiNames, mLLayoutLandBiaodiBottom);
                }
            }
            break;
            case R.id.tv_shaixuan: {
                Intent intent = new Intent();
                PbUICommand command = new PbUICommand(QQ_DZ_ID, mContext, intent, false);
                PbUIManager.getInstance().execUICommand(command);
            }
            break;
            case R.id.textview_month : {
                // The month list is reread on each click, so it matches the current underlying.
                mMonthList = getDateList(mCurrentContractID, mCurrentMarketID);
                showPopupMenu(11, mMonthList, mLLayoutNewChoose);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Handles ids from menuIds for the contract in mPBCode, closing the menu first if it is still
     * showing.
     */
    @Override
    public void onMenuItemClick(int menuId) {
        if (mStockOptionMenu != null && mStockOptionMenu.isShowing()) {
            mStockOptionMenu.dismiss();
        }

        switch (menuId) {
            case 100:
                // Delete path: finds the self-selected index by case-insensitive ContractID and
                // equal MarketID, then deletes that entry and clears isSelfStock on success.
                if (isSelfStock) {
                    int num = PbSelfStockManager.getInstance().getSelfStockNum();
                    int selfStockIndex = -1;
                    for (int i = 0; i < num; i++) {
                        PbCodeInfo code = PbSelfStockManager.getInstance().getSelfStockByIndex(i);
                        if (code != null && mPBCode.ContractID.equalsIgnoreCase(code.ContractID) && mPBCode.MarketID == code.MarketID) {
                            selfStockIndex = i;
                            break;
                        }
                    }
                    PbCodeInfo info = PbSelfStockManager.getInstance().getSelfStockByIndex(selfStockIndex);

                    int delResult = PbSelfStockManager.getInstance().delSelfStock(mID, mID, "3", info);
                    if (delResult >= 0) {
                        isSelfStock = false;
                        Toast.makeText(mContext, "该自选已删除！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ArrayList<PbCodeInfo> codes = new ArrayList<PbCodeInfo>(1);
                    codes.add(mPBCode);
                    int addResult = PbSelfStockManager.getInstance().addSelfStock(mID, mID, "3", codes);
                    // Add results: zero or more means added, -1 already present, -2 over the
                    // limit; other negative values show nothing.
                    if (addResult >= 0) {
                        isSelfStock = true;
                        Toast.makeText(mContext, "已添加到自选！", Toast.LENGTH_SHORT).show();
                    } else if (addResult == -1) {
                        Toast.makeText(mContext, "自选已存在！", Toast.LENGTH_SHORT).show();
                    } else if (addResult == -2) {
                        Toast.makeText(mContext, "自选超过最大限制！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 101: {
                // Quick trade is gated by its own login key; when login is required only the login
                // screen is shown.
                if (HqComponentManager.getInstance().isRegLoginEnabled() && PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false))
                {
                    HqComponentManager.getInstance().showRegLogin(false);
                    return;
                }
                PbStockRecord stock = new PbStockRecord();
                // Stock options are looked up in the QQ store, anything else in the Other store;
                // 101 then opens the window with true and 102 with false.
                if (ContractTypeUtil.isStockOption(mPBCode.MarketID))
                    PbHQDataManager.getInstance().getHQData_QQ().search(stock, mPBCode.MarketID, mPBCode.ContractID);
                else
                    PbHQDataManager.getInstance().getHQData_Other().search(stock, mPBCode.MarketID, mPBCode.ContractID);
                // The dismiss listener re-registers this page when the trade window closes.
                QuickTradeManager.getInstance().setOnDismissListener(new TradDismissListener());
                QuickTradeManager.getInstance().showQuickTradeWindow(true, stock, mID);
                // The T board contracts are subscribed again after the window opens.
                subscribeOptionQuotes();
            }
            break;
            case 102: {
                if (HqComponentManager.getInstance().isRegLoginEnabled() && PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false))
                {
                    HqComponentManager.getInstance().showRegLogin(false);
                    return;
                }
                PbStockRecord stock = new PbStockRecord();
                if (ContractTypeUtil.isStockOption(mPBCode.MarketID))
                    PbHQDataManager.getInstance().getHQData_QQ().search(stock, mPBCode.MarketID, mPBCode.ContractID);
                else
                    PbHQDataManager.getInstance().getHQData_Other().search(stock, mPBCode.MarketID, mPBCode.ContractID);
                QuickTradeManager.getInstance().setOnDismissListener(new TradDismissListener());
                QuickTradeManager.getInstance().showQuickTradeWindow(false, stock, mID);
                subscribeOptionQuotes();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Receives responses and quote pushes for this page: what 1 resets the horizontal panes, 1000
     * handles quick-trade order replies and 1002 handles quote updates.
     */
    public MessageHandler mUIHandler = new MessageHandler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that isValidMessage rejects are dropped before the bundle is read.
            if (!isValidMessage(msg)) {
                return;
            }
            Bundle bundle = msg.getData();
            int functionNo = bundle.getInt("functionNO");
            int requestNo = bundle.getInt("requestNO");
            Long errorcode = bundle.getLong("errorCode");
            int reservId = bundle.getInt("reservId");

            if (bundle == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    mLeftHScroll.resetScroll();
                    mRightHScroll.resetScroll();
                    break;
                case 1000: {
                    HqResponseData jData = (HqResponseData) bundle.getSerializable("jData");
                    // Only a non-empty reply with function number 6021 to a request
                    // QuickTradeManager sent is handled.
                    if (jData != null && !jData.isEmpty() && functionNo == 6021
                            && QuickTradeManager.getInstance().isQuickTradeRequest(requestNo))
                    {
                        PbRequestItem item = QuickTradeManager.getInstance().getRequestItem(requestNo);

                        if (item != null)
                        {
                            String loginType = item.mLoginType;
                            // A negative errorCode shows the text under key "2" in a dialog whose
                            // button only closes it, and stops there.
                            if (errorcode < 0)
                            {
                                //发生错误
                                String content = jData.getString("2");
                                new AlertDialogBuilder(mContext).init().setTitle("委托").setMessage(content).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                }).show();
                                break;
                            }

                            // The entrust number is read from key "65" of the first data entry and
                            // stays empty if there is none.
                            String entrustNo = "";
                            PacketDataList dataList = (PacketDataList) jData.get("data");
                            HqResponseData subData = null;
                            if (dataList != null && dataList.size() > 0 && (subData = (HqResponseData) dataList.get(0)) != null)
                            {
                                entrustNo = subData.getString("65");
                            }
                            Toast toast = Toast.makeText(mContext, "委托已发送", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

                            // Each accepted order is queued with zero elapsed time, then the
                            // helper starts querying with this page's id.
                            QuickOrderItem orderItem = new QuickOrderItem();
                            orderItem.entrustNo = entrustNo;
                            orderItem.elapsedTime = 0;
                            orderItem.loginType = loginType;
                            QuickTradeManager.getInstance().orderItems.add(orderItem);
                            QuickTradeHelper.getInstance().init(mID, mID);
                            QuickTradeHelper.getInstance().startQuery();
                        }
                    }
                }
                break;
                case 1002:
                    // Function number 0 is ignored, and 56005 is passed to the activity's popup
                    // handler.
                    if (functionNo == 0)
                        break;

                    if (functionNo == 56005) {
                        HqResponseData jData = (HqResponseData) bundle.get("jData");
                        ((PbBaseActivity) mContext).processPopWindow(jData, reservId);
                        break;
                    }

                    // In hot mode only the hot rows are refreshed.
                    if (mPageMode == 21) {
                        refreshHotOptions();
                        break;
                    }

                    // Function number 17 repaints every row from cache; other updates re-search
                    // the underlying first and repaint only rows whose HQRecord is newly updated.
                    boolean needRefreshAll = functionNo == 17;

                    if (needRefreshAll) {
                        updateBottomPrice();
                    } else {
                        PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(mCurrentBiaoDiRecord, mCurrentMarketID, mCurrentContractID);
                        updateBottomPrice();
                    }

                    if (mLeftAdapter == null) {
                        mLeftAdapter = new HVStockAdapter(PbMobileApplication.getInstance(),
                                mContext.getApplicationContext(),
                                mScreenWidth, mLeftStockArray,
                                true, mColumn, true);
                        mLeftListView.setAdapter(mLeftAdapter);
                    } else {
                        for (int i = 0; i < mLeftStockArray.size(); i++) {
                            PbStockRecord record = mLeftStockArray.get(i);
                            if (record == null)
                                continue;
                            PbHQDataManager.getInstance().getHQData_QQ().getData(record, record.MarketID, record.ContractID, true);
                            // The row's current child view goes back into getView so it is
                            // refilled in place.
                            if ((record.HQRecord != null && record.HQRecord.isbNewUpdated()) || needRefreshAll) {
                                int positionInScreen = i - mLeftListView.getFirstVisiblePosition();
                                View view = mLeftListView.getChildAt(positionInScreen);
                                mLeftAdapter.getView(i, view, mLeftListView);
                            }
                        }
                        mLeftAdapter.reloadTitleSettings();
                    }

                    if (mRightAdapter == null) {
                        mRightAdapter = new HVStockAdapter(PbMobileApplication.getInstance(),
                                mContext.getApplicationContext(),
                                mScreenWidth, mRightStockArray,
                                false, mColumn, true);
                        mRightListView.setAdapter(mRightAdapter);
                    } else {
                        for (int i = 0; i < mRightStockArray.size(); i++) {
                            PbStockRecord record = mRightStockArray.get(i);
                            if (record == null)
                                continue;
                            PbHQDataManager.getInstance().getHQData_QQ().getData(record, record.MarketID, record.ContractID, true);
                            if ((record.HQRecord != null && record.HQRecord.isbNewUpdated()) || needRefreshAll) {
                                int positionInScreen = i - mRightListView.getFirstVisiblePosition();
                                View view = mRightListView.getChildAt(positionInScreen);
                                mRightAdapter.getView(i, view, mRightListView);
                            }
                        }
                        mRightAdapter.reloadTitleSettings();
                    }

                    if (mCenterAdapter == null) {
                        mCenterAdapter = new CenterLabelAdapter(mContext.getApplicationContext(), mContractLabelList);
                        mCenterListView.setAdapter(mCenterAdapter);
                    } else {
                        mCenterAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 菜单项适配器
     */
    class PopMenuAdapter extends BaseAdapter {

        private TextView mItemTV;
        private ImageView mItemIV;
        /**
         * Popup mode: 10 lists underlyings, 11 months; both read mListStrings.
         */
        private int mode;

        public PopMenuAdapter(int mode) {
            this.mode = mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }


        /**
         * Inflates a fresh row for every call, highlights the current choice (mBiaoDiIndex or
         * mMonthIndex, by mode), and makes a tap call onPopupItemSelected with this row and mode.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = View.inflate(mContext, R.layout.pb_hq_popwindow_item, null);
            RelativeLayout rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
            mItemTV = (TextView) view.findViewById(R.id.tv_name);
            mItemIV = (ImageView) view.findViewById(R.id.iv_check);

            mItemTV.setText(mListStrings.get(position));
            // The text color needs the fragment's resources, so it is set only while the fragment
            // is attached.
            if (isAdded()) {
                mItemTV.setTextColor(getResources().getColor(R.color.pb_color18));
            }
            mItemIV.setVisibility(View.VISIBLE);

            switch (mode) {
                case 10: {
                    if (position == mBiaoDiIndex) {
                        rl_item.setBackgroundColor(getResources().getColor(R.color.pb_color23));
                        mBiaoDiIndex = position;
                    }
                }
                break;
                case 11: {
                    if (position == mMonthIndex) {
                        rl_item.setBackgroundColor(getResources().getColor(R.color.pb_color23));
                    }
                }
                break;
                default:
                    break;
            }

            rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPopupItemSelected(position, mode);
                }
            });

            return view;
        }

        public String getItemText(int position) {
            return mListStrings.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getItemText(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return mListStrings.size();
        }
    }

    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollInfo) {
    }

    @Override
    public void onScrollStoped() {
    }

    /**
     * Maps header ids item2 through item19 to column indexes 0 through 17, the same mapping
     * initView's loop uses.
     */
    class SortClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.item2) {
                TextView tv = (TextView) mView.findViewById(R.id.item2);
                onSortColumnClick(0, tv);
            } else if (id == R.id.item3) {
                TextView tv = (TextView) mView.findViewById(R.id.item3);
                onSortColumnClick(1, tv);
            } else if (id == R.id.item4) {
                TextView tv = (TextView) mView.findViewById(R.id.item4);
                onSortColumnClick(2, tv);
            } else if (id == R.id.item5) {
                TextView tv = (TextView) mView.findViewById(R.id.item5);
                onSortColumnClick(3, tv);
            } else if (id == R.id.item6) {
                TextView tv = (TextView) mView.findViewById(R.id.item6);
                onSortColumnClick(4, tv);
            } else if (id == R.id.item7) {
                TextView tv = (TextView) mView.findViewById(R.id.item7);
                onSortColumnClick(5, tv);
            } else if (id == R.id.item8) {
                TextView tv = (TextView) mView.findViewById(R.id.item8);
                onSortColumnClick(6, tv);
            } else if (id == R.id.item9) {
                TextView tv = (TextView) mView.findViewById(R.id.item9);
                onSortColumnClick(7, tv);
            } else if (id == R.id.item10) {
                TextView tv = (TextView) mView.findViewById(R.id.item10);
                onSortColumnClick(8, tv);
            } else if (id == R.id.item11) {
                TextView tv = (TextView) mView.findViewById(R.id.item11);
                onSortColumnClick(9, tv);
            } else if (id == R.id.item12) {
                TextView tv = (TextView) mView.findViewById(R.id.item12);
                onSortColumnClick(10, tv);
            } else if (id == R.id.item13) {
                TextView tv = (TextView) mView.findViewById(R.id.item13);
                onSortColumnClick(11, tv);
            } else if (id == R.id.item14) {
                TextView tv = (TextView) mView.findViewById(R.id.item14);
                onSortColumnClick(12, tv);
            } else if (id == R.id.item15) {
                TextView tv = (TextView) mView.findViewById(R.id.item15);
                onSortColumnClick(13, tv);
            } else if (id == R.id.item16) {
                TextView tv = (TextView) mView.findViewById(R.id.item16);
                onSortColumnClick(14, tv);
            } else if (id == R.id.item17) {
                TextView tv = (TextView) mView.findViewById(R.id.item17);
                onSortColumnClick(15, tv);
            } else if (id == R.id.item18) {
                TextView tv = (TextView) mView.findViewById(R.id.item18);
                onSortColumnClick(16, tv);
            } else if (id == R.id.item19) {
                TextView tv = (TextView) mView.findViewById(R.id.item19);
                onSortColumnClick(17, tv);
            }
        }
    }

    /**
     * At the left edge only the right arrow shows, at the right edge only the left, and both show
     * in between.
     */
    @Override
    public void onScrollToLeftEdge() {
        mLeftArrow.setVisibility(View.INVISIBLE);
        mRightArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToRightEdge() {
        mLeftArrow.setVisibility(View.VISIBLE);
        mRightArrow.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onScrollToMiddle() {
        mLeftArrow.setVisibility(View.VISIBLE);
        mRightArrow.setVisibility(View.VISIBLE);
    }

    /**
     * 点击表头 记录下要排序的key
     */
    public void onSortColumnClick(int index, TextView tv) {
        // Resets every other column to unsorted with the plain arrow, advances the clicked column
        // through the state cycle, sorts or reloads mHotRecords, and shows the result with
        // restoreHotOptions.
        for (int i = 0; i < mHeadViews.length; i++) {
            if (index != i) {
                mSortStates[i] = SORT_NONE;
                Drawable arrowDraw = getActivity().getResources().getDrawable(
                        R.drawable.pb_zx_img_xiala);
                arrowDraw.setBounds(0, 0, arrowDraw.getMinimumWidth(),
                        arrowDraw.getMinimumHeight());
                mHeadViews[i].setCompoundDrawables(null, null, arrowDraw, null);

            }
        }

        // An unsorted column reloads the unsorted top 20 first, so ascending always sorts freshly
        // loaded records.
        if (mSortStates[index] == SORT_NONE) {
            mSortStates[index] = SortReSet;
            setSortIcon(R.drawable.pb_zx_img_xiala, tv);
            loadHotOptions();
            PbLog.i("TAG", "-------无序状态----------");
        }

        mSortStates[index] = mSortStates[index] >> 1;// 4 -> 2(升序) -> 1(降序) -> 0(无序)

        // After the shift: 2 sorts ascending, 1 descending, and 0 reloads the unsorted list.
        if (mSortStates[index] == SORT_ASC) {
            PbLog.i("TAG", "-------升序状态----------");
            setSortIcon(R.drawable.pb_zx_img_zdf, tv);
            sortRecords(0, index);

        } else if (mSortStates[index] == SORT_DESC) {
            PbLog.i("TAG", "-------降序状态----------");
            setSortIcon(R.drawable.pb_zx_img_zdf_jiangxu, tv);
            sortRecords(1, index);
        } else if (mSortStates[index] == SORT_NONE) {
            PbLog.i("TAG", "-------无序状态----------");
            setSortIcon(R.drawable.pb_zx_img_xiala, tv);
            loadHotOptions();
        }
        /** 设置并刷新界面*/
        restoreHotOptions();
    }

    /**
     * Set direction arrow icon. resID: icon id.
     */
    public void setSortIcon(int resID, TextView tv) {
        // Places the drawable to the right of the header text at its minimum size.
        Drawable arrowDraw = getActivity().getResources().getDrawable(resID);
        arrowDraw.setBounds(0, 0, arrowDraw.getMinimumWidth(),
                arrowDraw.getMinimumHeight());
        tv.setCompoundDrawables(null, null, arrowDraw, null);
    }

    /**
     * 排序
     *
     * @param sortOrder 0: 升序 1: 降序
     * @param sortKey   表头列序号
     */
    private void sortRecords(final int sortOrder, final int sortKey) {
        // Sorts mHotRecords in place. Each comparison refetches both records from the QQ, QHQQ or
        // Other store by market type, so the order follows the latest cached quotes.
        // Collections.sort is stable, so equal values keep the previous order.
        Collections.sort(mHotRecords, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                PbStockRecord r1 = (PbStockRecord) o1;
                PbStockRecord r2 = (PbStockRecord) o2;
                return compareRecords(r1, r2);
            }

            public int compareRecords(PbStockRecord r1, PbStockRecord r2) {
                int result = 0;
                // Underlying records are filled only for the two option types; other contracts
                // leave them empty.
                PbStockRecord data1 = new PbStockRecord();
                PbStockRecord biaoDi1 = new PbStockRecord();
                if (ContractTypeUtil.isStockOption(r1.MarketID))
                {
                    PbHQDataManager.getInstance().getHQData_QQ().getData(data1, r1.MarketID, r1.ContractID, false);
                    PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(biaoDi1, r1.OptionRecord.StockMarket, r1.OptionRecord.StockCode);
                }
                else if (ContractTypeUtil.isFutureOption(r1.MarketID, r1.GroupFlag))
                {
                    PbHQDataManager.getInstance().getHQData_QHQQ().getData(data1, r1.MarketID, r1.ContractID, false);
                    PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(biaoDi1, r1.OptionRecord.StockMarket, r1.OptionRecord.StockCode);
                }
                else
                {
                    PbHQDataManager.getInstance().getHQData_Other().getData(data1, r1.MarketID, r1.ContractID, false);
                }


                PbStockRecord data2 = new PbStockRecord();
                PbStockRecord biaoDi2 = new PbStockRecord();
                if (ContractTypeUtil.isStockOption(r2.MarketID))
                {
                    PbHQDataManager.getInstance().getHQData_QQ().getData(data2, r2.MarketID, r2.ContractID, false);
                    PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(biaoDi2, r2.OptionRecord.StockMarket, r2.OptionRecord.StockCode);
                }
                else if (ContractTypeUtil.isFutureOption(r2.MarketID, r2.GroupFlag))
                {
                    PbHQDataManager.getInstance().getHQData_QHQQ().getData(data2, r2.MarketID, r2.ContractID, false);
                    PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(biaoDi2, r2.OptionRecord.StockMarket, r2.OptionRecord.StockCode);
                }
                else
                {
                    PbHQDataManager.getInstance().getHQData_Other().getData(data2, r2.MarketID, r2.ContractID, false);
                }
                switch (sortKey) {
                    // Column 0 compares field 5 as a float: ascending returns 1 when the first is
                    // larger, descending -1, equal values 0; later columns follow the same
                    // pattern.
                    case 0:
                    {
                        String sortValue_0 = PbFieldUtil.getFieldString(data1, 5);
                        String sortValue_1 = PbFieldUtil.getFieldString(data2, 5);

                        float sort_0 = PbSTD.StringToValue(sortValue_0);
                        float sort_1 = PbSTD.StringToValue(sortValue_1);

                        if (sortOrder == 0) {
                            if (sort_0 > sort_1)
                                result = 1;
                            else
                                result = sort_0 == sort_1 ? 0 : -1;
                        } else {
                            if (sort_0 > sort_1)
                                result = -1;
                            else
                                result = sort_0 == sort_1 ? 0 : 1;
                        }
                        break;
                    }
                    case 1:
                    {
                        String sortValue_0 = PbFieldUtil.getFieldString(data1, 17);
                        String sortValue_1 = PbFieldUtil.getFieldString(data2, 17);

                        float sort_0 = PbSTD.StringToValue(sortValue_0);
                        float sort_1 = PbSTD.StringToValue(sortValue_1);

                        if (sortOrder == 0) {
                            if (sort_0 > sort_1)
                                result = 1;
                            else
                                result = sort_0 == sort_1 ? 0 : -1;
                        } else {
                            if (sort_0 > sort_1)
                                result = -1;
                            else
                                result = sort_0 == sort_1 ? 0 : 1;
                        }
                        break;
                    }
                    case 2:
                    {
                        // Column 2 strips % before parsing.
                        String sortValue_0 = PbFieldUtil.getFieldString(data1, 24).replaceAll("%", "");
                        String sortValue_1 = PbFieldUtil.getFieldString(data2, 24).replaceAll("%", "");

                        float sort_0 = PbSTD.StringToValue(sortValue_0);
                        float sort_1 = PbSTD.StringToValue(sortValue_1);

                        if (sortOrder == 0) {
                            if (sort_0 > sort_1)
                                result = 1;
                            else
                                result = sort_0 == sort_1 ? 0 : -1;
                        } else {
                            if (sort_0 > sort_1)
                                result = -1;
                            else
                                result = sort_0 == sort_1 ? 0 : 1;
                        }

                        break;
                    }
                    case 3:
                    {
                        String sortValue_0 = PbFieldUtil.getFieldString(data1, 72);
                        String sortValue_1 = PbFieldUtil.getFieldString(data2, 72);

                        float sort_0 = PbSTD.StringToValue(sortValue_0);
                        float sort_1 = PbSTD.StringToValue(sortValue_1);

                        if (sortOrder == 0) {
                            if (sort_0 > sort_1)
                                result = 1;
                            else
                                result = sort_0 == sort_1 ? 0 : -1;
                        } else {
                            if (sort_0 > sort_1)
                                result = -1;
                            else
                                result = sort_0 == sort_1 ? 0 : 1;
                        }
                        break;
                    }
                    case 4:
                    {
                        String sortValue_0 = PbFieldUtil.getFieldString(data1, 73);
                        String sortValue_1 = PbFieldUtil.getFieldString(data2, 73);

                        float sort_0 = PbSTD.StringToValue(sortValue_0);
                        float sort_1 = PbSTD.StringToValue(sortValue_1);

                        if (sortOrder == 0) {
                            if (sort_0 > sort_1)
                                result = 1;
                            else
                                result = sort_0 == sort_1 ? 0 : -1;
                        } else {
                            if (sort_0 > sort_1)
                                result = -1;
                            else
                                result = sort_0 == sort_1 ? 0 : 1;
                        }
                        break;
                    }
                    case 5:
                    {
                        String sortValue_0 = PbFieldUtil.getFieldString(data1, 6);
                        String sortValue_1 = PbFieldUtil.getFieldString(data2, 6);

                        // Column 5 is compared as a long.
                        long sort_0 = PbSTD.StringToLong(sortValue_0);
                        long sort_1 = PbSTD.StringToLong(sortValue_1);

                        if (sortOrder == 0) {
                            if (sort_0 > sort_1)
                                result = 1;
                            else
                                result = sort_0 == sort_1 ? 0 : -1;
                        } else {
                            if (sort_0 > sort_1)
                                result = -1;
                            else
                                result = sort_0 == sort_1 ? 0 : 1;
                        }
                        break;
                    }
                    case 6:
                    {
                        String sortValue_0 = PbFieldUtil.getFieldString(data1, 305);
                        String sortValue_1 = PbFieldUtil.getFieldString(data2, 305);

                        float sort_0 = PbSTD.StringToValue(sortValue_0);
                        float sort_1 = PbSTD.StringToValue(sortValue_1);

                        if (sortOrder == 0) {
                            if (sort_0 > sort_1)
                                result = 1;
                            else
                                result = sort_0 == sort_1 ? 0 : -1;
                        } else {
                            if (sort_0 > sort_1)
                                result = -1;
                            else
                                result = sort_0 == sort_1 ? 0 : 1;
                        }
                        break;
                    }
                    case 7:
                    {
                        String sortValue_0 = PbFieldUtil.getFieldString(data1, 306);
                        String sortValue_1 = PbFieldUtil.getFieldString(data2, 306);

                        float sort_0 = PbSTD.StringToValue(sortValue_0);
                        float sort_1 = PbSTD.StringToValue(sortValue_1);

                        if (sortOrder == 0) {
                            if (sort_0 > sort_1)
                                result = 1;
                            else
                                result = sort_0 == sort_1 ? 0 : -1;
                        } else {
                            if (sort_0 > sort_1)
                                result = -1;
                            else
                                result = sort_0 == sort_1 ? 0 : 1;
                        }
                        break;
                    }
                    case 8:
                    {
                        // Columns 8 to 17 use display strings computed together with each record's
                        // underlying.
                        String sortValue_0 = PbFieldUtil.GetStringForShow(data1, 320, biaoDi1);
                        String sortValue_1 = PbFieldUtil.GetStringForShow(data2, 320, biaoDi2);

                        float sort_0 = PbSTD.StringToValue(sortValue_0);
                        float sort_1 = PbSTD.StringToValue(sortValue_1);

                        if (sortOrder == 0) {
                            if (sort_0 > sort_1)
                                result = 1;
                            else
                                result = sort_0 == sort_1 ? 0 : -1;
                        } else {
                            if (sort_0 > sort_1)
                                result = -1;
                            else
                                result = sort_0 == sort_1 ? 0 : 1;
                        }
                        break;
                    }
                    case 9:
                    {
                        String sortValue_0 = PbFieldUtil.GetStringForShow(data1, 319, biaoDi1);
                        String sortValue_1 = PbFieldUtil.GetStringForShow(data2, 319, biaoDi2);

                        float sort_0 = PbSTD.StringToValue(sortValue_0);
                        float sort_1 = PbSTD.StringToValue(sortValue_1);

                        if (sortOrder == 0) {
                            if (sort_0 > sort_1)
                                result = 1;
                            else
                                result = sort_0 == sort_1 ? 0 : -1;
                        } else {
                            if (sort_0 > sort_1)
                                result = -1;
                            else
                                result = sort_0 == sort_1 ? 0 : 1;
                        }
                        break;
                    }
                    case 10:
                    {
                        String sortValue_0 = PbFieldUtil.GetStringForShow(data1, 300, biaoDi1);
                        String sortValue_1 = PbFieldUtil.GetStringForShow(data2, 300, biaoDi2);

                        float sort_0 = PbSTD.StringToValue(sortValue_0);
                        float sort_1 = PbSTD.StringToValue(sortValue_1);

                        if (sortOrder == 0) {
                            if (sort_0 > sort_1)
                                result = 1;
                            else
                                result = sort_0 == sort_1 ? 0 : -1;
                        } else {
                            if (sort_0 > sort_1)
                                result = -1;
                            else
                                result = sort_0 == sort_1 ? 0 : 1;
                        }
                        break;
                    }
                    case 11:
                    {
                        String sortValue_0 = PbFieldUtil.GetStringForShow(data1, 301, biaoDi1);
                        String sortValue_1 = PbFieldUtil.GetStringForShow(data2, 301, biaoDi2);

                        float sort_0 = PbSTD.StringToValue(sortValue_0);
                        float sort_1 = PbSTD.StringToValue(sortValue_1);

                        if (sortOrder == 0) {
                            if (sort_0 > sort_1)
                                result = 1;
                            else
                                result = sort_0 == sort_1 ? 0 : -1;
                        } else {
                            if (sort_0 > sort_1)
                                result = -1;
                            else
                                result = sort_0 == sort_1 ? 0 : 1;
                        }

                        break;
                    }
                    case 12:
                    {
                        String sortValue_0 = PbFieldUtil.GetStringForShow(data1, 304, biaoDi1);
                        String sortValue_1 = PbFieldUtil.GetStringForShow(data2, 304, biaoDi2);

                        float sort_0 = PbSTD.StringToValue(sortValue_0);
                        float sort_1 = PbSTD.StringToValue(sortValue_1);

                        if (sortOrder == 0) {
                            if (sort_0 > sort_1)
                                result = 1;
                            else
                                result = sort_0 == sort_1 ? 0 : -1;
                        } else {
                            if (sort_0 > sort_1)
                                result = -1;
                            else
                                result = sort_0 == sort_1 ? 0 : 1;
                        }
                        break;
                    }
                    case 13:
                    {
                        String sortValue_0 = PbFieldUtil.GetStringForShow(data1, 314, biaoDi1);
                        String sortValue_1 = PbFieldUtil.GetStringForShow(data2, 314, biaoDi2);

                        float sort_0 = PbSTD.StringToValue(sortValue_0);
                        float sort_1 = PbSTD.StringToValue(sortValue_1);

                        if (sortOrder == 0) {
                            if (sort_0 > sort_1)
                                result = 1;
                            else
                                result = sort_0 == sort_1 ? 0 : -1;
                        } else {
                            if (sort_0 > sort_1)
                                result = -1;
                            else
                                result = sort_0 == sort_1 ? 0 : 1;
                        }
                        break;
                    }
                    case 14:
                    {
                        String sortValue_0 = PbFieldUtil.GetStringForShow(data1, 315, biaoDi1);
                        String sortValue_1 = PbFieldUtil.GetStringForShow(data2, 315, biaoDi2);

                        float sort_0 = PbSTD.StringToValue(sortValue_0);
                        float sort_1 = PbSTD.StringToValue(sortValue_1);

                        if (sortOrder == 0) {
                            if (sort_0 > sort_1)
                                result = 1;
                            else
                                result = sort_0 == sort_1 ? 0 : -1;
                        } else {
                            if (sort_0 > sort_1)
                                result = -1;
                            else
                                result = sort_0 == sort_1 ? 0 : 1;
                        }
                        break;
                    }
                    case 15:
                    {
                        String sortValue_0 = PbFieldUtil.GetStringForShow(data1, 317, biaoDi1);
                        String sortValue_1 = PbFieldUtil.GetStringForShow(data2, 317, biaoDi2);

                        float sort_0 = PbSTD.StringToValue(sortValue_0);
                        float sort_1 = PbSTD.StringToValue(sortValue_1);

                        if (sortOrder == 0) {
                            if (sort_0 > sort_1)
                                result = 1;
                            else
                                result = sort_0 == sort_1 ? 0 : -1;
                        } else {
                            if (sort_0 > sort_1)
                                result = -1;
                            else
                                result = sort_0 == sort_1 ? 0 : 1;
                        }
                        break;
                    }
                    case 16:
                    {
                        String sortValue_0 = PbFieldUtil.GetStringForShow(data1, 316, biaoDi1);
                        String sortValue_1 = PbFieldUtil.GetStringForShow(data2, 316, biaoDi2);

                        float sort_0 = PbSTD.StringToValue(sortValue_0);
                        float sort_1 = PbSTD.StringToValue(sortValue_1);

                        if (sortOrder == 0) {
                            if (sort_0 > sort_1)
                                result = 1;
                            else
                                result = sort_0 == sort_1 ? 0 : -1;
                        } else {
                            if (sort_0 > sort_1)
                                result = -1;
                            else
                                result = sort_0 == sort_1 ? 0 : 1;
                        }
                        break;
                    }
                    case 17:
                    {
                        String sortValue_0 = PbFieldUtil.GetStringForShow(data1, 318, biaoDi1);
                        String sortValue_1 = PbFieldUtil.GetStringForShow(data2, 318, biaoDi2);

                        float sort_0 = PbSTD.StringToValue(sortValue_0);
                        float sort_1 = PbSTD.StringToValue(sortValue_1);

                        if (sortOrder == 0) {
                            if (sort_0 > sort_1)
                                result = 1;
                            else
                                result = sort_0 == sort_1 ? 0 : -1;
                        } else {
                            if (sort_0 > sort_1)
                                result = -1;
                            else
                                result = sort_0 == sort_1 ? 0 : 1;
                        }
                        break;
                    }
                    default:
                        // An unknown column compares equal and leaves the order unchanged.
                        result = 0;
                        break;
                }
                return result;
            }
        });

    }

    /**
     * After the quick trade window closes, restores this page's id and handler, registers it as
     * the top page and reattaches the handler to its UI listener, so messages for QQ_ID reach
     * mUIHandler again.
     */
    class TradDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            mID = QQ_ID;
            mHandler = mUIHandler;
            PbUIManager.getInstance().registerTop(mID);
            PbUIListener uiListener = PbUIManager.getInstance().getUIListener(mID);
            if (uiListener != null)
                uiListener.regHandler(mHandler);
        }
    }
}
