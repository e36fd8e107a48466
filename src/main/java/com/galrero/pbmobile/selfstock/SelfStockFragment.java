/*
 * Shows the user's self-selected contracts as a list under an index marquee, lets the user filter
 * them by category and sort them by a column, and acts on one row through a long-press menu.
 * reloadSelfStocks rebuilds the shared selfStockItems list from PbSelfStockManager and the market
 * name tables. subscribeQuotes then asks the quote service for the visible rows plus the index
 * codes. Replies reach messageHandler under registration ID 803000, which refreshes counts,
 * re-subscribes, or reports quick-order and inquiry results. Sorting reorders selfStockItems in
 * place and keeps selfStockBackup, so cancelling a sort restores the earlier order.
 */
package com.galrero.pbmobile.selfstock;

import packet.json.data.HqResponseData;
import packet.json.data.PacketDataList;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.BaseTradeFragment;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.component.HqComponentManager;
import com.galrero.pbmobile.customui.AlertDialogBuilder;
import com.galrero.pbmobile.customui.MenuItemData;
import com.galrero.pbmobile.customui.MenuPopupWindow;
import com.galrero.pbmobile.customui.PbMarqueeView;
import com.galrero.pbmobile.customui.MessageHandler;
import com.galrero.pbmobile.customui.SortPopupWindow;
import com.galrero.pbmobile.customui.pbytzui.H5Launcher;
import com.galrero.pbmobile.search.PbStockSearchActivity;
import com.galrero.pbmobile.stockdetail.QuickOrderItem;
import com.galrero.pbmobile.stockdetail.SortTypeAdapter;
import com.galrero.pbmobile.trade.quick.QuickTradeHelper;
import com.galrero.pbmobile.trade.quick.QuickTradeManager;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbNameTable;
import com.galrero.uimanager.data.PbNameTableItem;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.util.ContractTypeUtil;
import com.galrero.uimanager.data.util.PbFieldUtil;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Implements its own click, long-click and menu listeners, so one onClick switch serves every
 * header view and the long-press menu reports back to onMenuItemClick.
 */
public class SelfStockFragment extends BaseTradeFragment implements View.OnClickListener, AdapterView.OnItemLongClickListener, MenuPopupWindow.OnMenuItemClickListener {

    /**
     * Labels and IDs are paired by index: 删自选→100, 快买→101, 快卖→102, 询价→105, 预警→103, 条件单→104.
     * onMenuItemClick switches on these IDs, while onItemLongClick passes 1 and 2 to setItemText,
     * the positions where 快买 and 快卖 sit here, so reordering affects both.
     */
    private static final String[] menuLabels = {"删自选", "快买", "快卖", "询价", "预警", "条件单"};
    private static final int[] menuIds = {100, 101, 102, 105, 103, 104};
    /**
     * Static, so the displayed list, sort mode and field, backup and needRefresh are shared by
     * every instance of this fragment and outlive a recreated view. The adapter wraps this same
     * list object, which is only ever cleared and refilled here, never reassigned.
     */
    private static ArrayList<PbNameTableItem> selfStockItems = null;
    /**
     * 12 means unsorted; 13 sorts ascending (the comparator returns 1 when the first value is
     * larger) and 14 sorts descending.
     */
    private static int sortMode = 12;
    /**
     * Selects the compared value in sortSelfStocks: 10 and 11 use quote field 5, 0 uses field 24
     * as a percentage, 1 uses field 17, 2 uses raw volume; any other value leaves the order
     * unchanged.
     */
    private static int sortField = 12;
    /**
     * Copy of selfStockItems taken before sorting, written back when a sort is cancelled.
     */
    private static ArrayList<PbNameTableItem> selfStockBackup = null;
    /**
     * Set when the user leaves for the search or edit page, so the next sortSelfStocks retakes the
     * backup even if the list size did not change.
     */
    private static Boolean needRefresh = false;
    /**
     * Both IDs are set to 803000 in initData and passed to delSelfStock and QuickTradeHelper.init.
     */
    private int tradeModuleId;
    private int tradeReservId;
    private PbModuleObject tradeModule;
    private PbModuleObject hqModule;
    /**
     * True while no sort is active; the left header button then opens the edit page (command
     * 803001), and when false it cancels the sort instead.
     */
    private boolean editMode;
    private SelfStockAdapter selfStockAdapter;

    private ListView listView;
    private SortPopupWindow sortPopup;
    /**
     * Bit mask of login replies seen: 6013 sets 1, 6019 sets 2, 6014 sets 4. It is volatile, so
     * the polling thread in startLoginWait sees the writes made by messageHandler.
     */
    private volatile int loginStateFlags = 0;
    /**
     * Markets for which quick buy and sell are disabled in the long-press menu, checked through
     * isQuickTradeExcludedMarket.
     */
    public int[] quickTradeExcludedMarketIds = new int[]{4000, 5000, 5001, 5002, 5003, 5004, 7000, 8000};
    private SortTypeAdapter sortPopupAdapter;
    private MenuPopupWindow menuPopup;
    private ArrayList<MenuItemData> menuItems;
    private ArrayList<PbCodeInfo> selfStockCodes;
    /**
     * Paired by index with filterTypes: the popup lists these names and sortSelectListener maps
     * the chosen index to the type. 100 (全部) falls to the default branch in reloadSelfStocks and
     * keeps every item.
     */
    private String[] filterNames = {"全部", "股票", "期货", "期权", "现货", "贵金属", "外汇"};
    private int[] filterTypes = {100, 101, 102, 103, 104, 105, 106};
    private int filterType = filterTypes[0];
    /**
     * Set by reloadSelfStocks to the size of the unfiltered self-stock list and by refreshCount to
     * the size of the displayed list; it decides the empty view and caps lastVisibleIndex.
     */
    private int selfStockCount = 0;
    /**
     * Visible row range from the scroll listener; subscribeQuotes requests rows from
     * firstVisibleIndex up to, but not including, lastVisibleIndex. 20 is only the value used
     * before any scroll.
     */
    private int firstVisibleIndex = 0;
    private int lastVisibleIndex = 20;
    /**
     * Row of the last long press, read by onMenuItemClick to find the item; -1 until the first
     * long press.
     */
    private int longPressPosition = -1;
    /**
     * Installed as mBaseHandler in createView and again when a quick-trade window closes. A
     * message is handled only when it has a Bundle and isValidMessage accepts it; 10 is posted by
     * startLoginWait, while 1000 and 1002 carry moduleId, functionNO and errorCode in the bundle.
     */
    MessageHandler messageHandler = new MessageHandler() {
        @Override
        public void handleMessage(Message msg) {
            // Decides only whether quotes are re-subscribed after a 1002 message.
            boolean resubscribe = false;
            Bundle bundle = msg.getData();
            if (bundle!=null&&isValidMessage(msg)) {
                int moduleId = bundle.getInt("moduleId");
                int reservId = bundle.getInt("reservId");
                int requestNO = bundle.getInt("requestNO");
                int functionNO = bundle.getInt("functionNO");
                Long errorCode = bundle.getLong("errorCode");
                switch (msg.what) {
                    // 交易登录流程完成
                    case 10:
                        // Clearing the mask means a later login sequence has to collect all three
                        // replies again.
                        loginStateFlags = 0;
                        QuickTradeManager.getInstance().onTradeLoginFinished();
                        break;
                    case 1000:
                        // For trade module 90002 with login type "10", functions 6019, 6013 and
                        // 6014 only record their bit and break before any response data is read.
                        if (moduleId == 90002) {
                            PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
                            if (currentUser == null) break;
                            String strLoginType = currentUser.getLoginType();
                            if (functionNO == 6019 && "10".equalsIgnoreCase(strLoginType)) {
                                // startLoginWait resets the mask to 0 synchronously before this
                                // line sets bit 2, so a 6013 or 6014 reply that came before 6019
                                // is dropped from the mask and the wait needs it again.
                                startLoginWait();
                                loginStateFlags = loginStateFlags | 2;
                                break;
                            }
                            if (functionNO == 6013 && "10".equalsIgnoreCase(strLoginType)) {
                                loginStateFlags = loginStateFlags | 1;
                                break;
                            }
                            if (functionNO == 6014 && "10".equalsIgnoreCase(strLoginType)) {
                                loginStateFlags = loginStateFlags | 4;
                                break;
                            }
                        }

                        // A reply from module 90005 with errorCode >= 0 rebuilds the list and
                        // re-subscribes quotes; for any other module the parsed jData must be
                        // non-empty to go further.
                        HqResponseData hqData = (HqResponseData) bundle.getSerializable("jData");
                        if (moduleId == 90005) {
                            if (errorCode >= 0) {
                                refreshEmptyState();
                                subscribeQuotes(false);
                            }
                        } else if (hqData != null && !hqData.isEmpty()) {
                            // Function 6021 is handled only for request numbers QuickTradeManager
                            // recorded as quick-trade orders; the stored request item supplies the
                            // login type for the queued order.
                            if (functionNO == 6021 && QuickTradeManager.getInstance().isQuickTradeRequest(requestNO)) {
                                String entrustNo = "";
                                PbRequestItem requestItem = QuickTradeManager.getInstance().getRequestItem(requestNO);
                                if (requestItem != null) {
                                    String strLoginType = requestItem.mLoginType;

                                    // A negative errorCode shows the text under key "2" in a modal
                                    // dialog whose OK button only closes it.
                                    if (errorCode < 0) {
                                        entrustNo = hqData.getString("2");
                                        new AlertDialogBuilder(mActivity)
                                                .init()
                                                .setTitle("委托")
                                                .setMessage(entrustNo)
                                                .setCancelable(false)
                                                .setCanceledOnTouchOutside(false)
                                                .setPositiveButton("确认", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                    }
                                                })
                                                .show();
                                    } else {
                                        // On success the entrust number is field "65" of the first
                                        // row in the "data" list; with no rows it stays an empty
                                        // string and the toast shows only the label.
                                        PacketDataList listData = (PacketDataList) hqData.get("data");

                                        if ((listData != null) && listData.size() > 0) {
                                            HqResponseData data = (HqResponseData) listData.get(0);
                                            if (data != null) {
                                                entrustNo = data.getString("65");
                                            }
                                        }
                                        String message = String.format("委托编号：%s", entrustNo);
                                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();

                                        // With the preference KMKM_ZDCD_TIME_QH above 0 (10 when
                                        // unset), the order is queued with elapsedTime 0 for the
                                        // auto-cancel query; a value of 0 leaves it out of
                                        // orderItems.
                                        if (PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KMKM_ZDCD_TIME_QH", 10) > 0) {
                                            QuickOrderItem orderItem = new QuickOrderItem();
                                            orderItem.entrustNo = entrustNo;
                                            orderItem.elapsedTime = 0;
                                            orderItem.loginType = strLoginType;
                                            QuickTradeManager.getInstance().orderItems.add(orderItem);
                                        }

                                        // The started flag makes init and startQuery run once
                                        // across successive orders, not once per order.
                                        if (!QuickTradeManager.getInstance().isAutoCancelStarted()) {
                                            QuickTradeManager.getInstance().setAutoCancelStarted(true);
                                            QuickTradeHelper.getInstance().init(tradeModuleId, tradeReservId);
                                            QuickTradeHelper.getInstance().startQuery();
                                        }
                                    }
                                }
                            } else if (functionNO == 6075) {
                                // Function 6075 reports an inquiry: failure shows key "2" in a
                                // dialog, success only a toast.
                                if (errorCode < 0) {
                                    String errorMessage = hqData.getString("2");
                                    new AlertDialogBuilder(mActivity)
                                            .init()
                                            .setTitle("询价")
                                            .setMessage(errorMessage)
                                            .setCancelable(false)
                                            .setCanceledOnTouchOutside(false)
                                            .setPositiveButton("确认", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            })
                                            .show();
                                } else {
                                    Toast.makeText(mActivity, "询价请求已发送", Toast.LENGTH_SHORT).show();
                                }
                            } else if (functionNO == 6075) {
                                if (errorCode < 0) {
                                    String errorMessage = hqData.getString("2");
                                    new AlertDialogBuilder(mActivity)
                                            .init()
                                            .setTitle("询价")
                                            .setMessage(errorMessage)
                                            .setCancelable(false)
                                            .setCanceledOnTouchOutside(false)
                                            .setPositiveButton("确认", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            })
                                            .show();
                                } else {
                                    Toast.makeText(mActivity, "询价请求已发送", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        break;
                    case 1002:
                        // 56005 hands the reply to the activity's pop-window processing and breaks
                        // early, skipping the count refresh below; 56006 only notifies
                        // QuickTradeManager, and 17 also re-subscribes quotes.
                        if (functionNO == 56005) {

                            QuickTradeManager.getInstance().onTradeResponse();
                            HqResponseData data = (HqResponseData) bundle.get("jData");
                            ((PbBaseActivity) mActivity).processPopWindow(data, reservId);
                            break;

                        } else if (functionNO == 56006) {

                            QuickTradeManager.getInstance().onTradeResponse();
                            resubscribe = false;
                        } else if (functionNO == 17) {
                            resubscribe = true;
                        }
                        if (resubscribe) {
                            subscribeQuotes(false);
                        }
                        // Every other 1002 ends here: the count follows the displayed list and the
                        // marquee redraws.
                        refreshCount();
                        if (indexMarquee != null) indexMarquee.refresh();
                        break;
                }
            }
        }
    };
    private TextView headLeftText;
    private TextView headTitleText;
    private ImageView searchIcon;
    private ImageView refreshIcon;
    private TextView emptyView;
    private View groupSelectLayout;
    private TextView groupNameText;
    private TextView latestPriceHeader;
    private TextView changeHeader;
    public ImageView latestPriceArrow;
    public ImageView changeArrow;
    private LinearLayout latestPriceLayout;
    private LinearLayout changeLayout;
    /**
     * Sort states are bit values shifted right on each header click; sortCycleStart 4 is only an
     * entry value that one shift turns into sortStateDesc.
     */
    private int sortStateNone = 0;
    private int sortStateDesc = 2;
    private int sortStateAsc = 1;
    private int sortCycleStart = 4;
    private int latestPriceSortState = sortStateNone;
    private int changeSortState = sortStateNone;
    /**
     * Set true only by the latest-price column's two sorting states, and false by the change
     * column and by the latest-price reset.
     */
    public boolean sortActive = false;
    private PbMarqueeView indexMarquee;
    private View rootView;
    private ArrayList<PbCodeInfo> indexCodes;
    /**
     * A chosen filter rebuilds the list through refreshEmptyState and re-subscribes so quotes
     * follow the new rows; e.g. index 2 selects 期货 and type 102, keeping futures and future
     * options.
     */
    SortPopupWindow.OnSortSelectListener sortSelectListener = new SortPopupWindow.OnSortSelectListener() {
        @Override
        public void onSortSelect(int index) {
            groupNameText.setText(filterNames[index]);
            filterType = filterTypes[index];
            refreshEmptyState();
            subscribeQuotes(false);
        }
    };


    // 页面可见时恢复全部分组并刷新
    @Override
    public void onResume() {
        super.onResume();
        // When isHidden() is false, the filter is reset to "全部", the list rebuilt, quotes re-subscribed
        // and the self-stock list synced.
        if(!isHidden()){
			groupNameText.setText(filterNames[0]);
            filterType = filterTypes[0];
            refreshEmptyState();
            subscribeQuotes(false);
            PbSelfStockManager.getInstance().sycSelfStock(-1,-1);
		}
    }

    @Override
    public View createView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_mystock_fragment,null);
        // 消息注册ID，用来区分不同模块发出的消息
        mMessageRegistId = 803000;
        // mBaseHandler is paired with 803000 here, the same pairing RegisterOnDismissListener puts
        // back later.
        mBaseHandler = messageHandler;

        // Order matters: initMenuItems creates the shared selfStockItems before bindListView hands
        // it to the adapter, bindHeaderViews finds emptyView before bindListView toggles it, and
        // bindGroupViews finds changeHeader before the adapter receives it.
        initMenuItems();
        bindHeaderViews();
        bindGroupViews();
        bindListView();
        bindIndexMarquee();
        return rootView;
    }

    @Override
    public void initData() {
        super.initData();
        editMode = true;

        tradeModuleId = 803000;
        tradeReservId = 803000;

        tradeModule = new PbModuleObject();
        // subscribeQuotes also creates hqModule when it is still null, and fills mModuleObj lazily
        // through queryModule.
        hqModule = new PbModuleObject();

        selfStockCodes = new ArrayList<PbCodeInfo>();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment repeats onResume's reset to 全部, rebuild and re-subscribe; showing
        // and hiding both call sycSelfStock.
        if (!hidden) {
            groupNameText.setText(filterNames[0]);
            filterType = filterTypes[0];
            refreshEmptyState();
            subscribeQuotes(false);
            PbSelfStockManager.getInstance().sycSelfStock(-1,-1);
        }else {
            PbSelfStockManager.getInstance().sycSelfStock(-1,-1);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The same sycSelfStock(-1,-1) call as in onHiddenChanged, made on pause as well.
        PbSelfStockManager.getInstance().sycSelfStock(-1,-1);
    }

    private void initMenuItems() {
        // Created only when null, because the static list may already hold items from an earlier
        // instance of this fragment.
        if (selfStockItems == null) {
            selfStockItems = new ArrayList<PbNameTableItem>();
        }

        menuItems = new ArrayList<MenuItemData>(menuLabels.length);
        // Stops at the shorter of the two arrays, so a label without a matching ID is dropped.
        for (int i = 0; i < menuLabels.length && i < menuIds.length; i++) {
            MenuItemData item = new MenuItemData();
            item.title = menuLabels[i];
            item.backgroundResId = R.drawable.pb_quick_trade_btn_selector;
            item.id = menuIds[i];
            item.textColor = mActivity.getResources().getColor(R.color.pb_color15);
            // The dimension comes in pixels and is converted to sp for the menu text size.
            item.textSize = PbFieldUtil.pxToSp(mActivity, mActivity.getResources().getDimension(R.dimen.pb_font_13));
            menuItems.add(item);

        }

        menuPopup = new MenuPopupWindow(mActivity, menuItems);
        menuPopup.setOnMenuItemClickListener(this);
    }

    private void bindHeaderViews() {
        headLeftText = (TextView) rootView.findViewById(R.id.tv_public_head_left);
        headTitleText = (TextView) rootView.findViewById(R.id.tv_public_head_middle_name);
        searchIcon = (ImageView) rootView.findViewById(R.id.img_public_head_right_search);
        refreshIcon = (ImageView) rootView.findViewById(R.id.img_public_head_right_update);

        headLeftText.setVisibility(View.VISIBLE);
        headTitleText.setVisibility(View.VISIBLE);
        searchIcon.setVisibility(View.VISIBLE);
        refreshIcon.setVisibility(View.VISIBLE);

        refreshIcon.setOnClickListener(this);

        headLeftText.setText(R.string.IDS_BianJi);
        headLeftText.setOnClickListener(this);

        headTitleText.setText(R.string.IDS_ZiXuan);

        searchIcon.setOnClickListener(this);


        // The empty-state text doubles as an add button: onClick sends it to the search page just
        // like the search icon.
        emptyView = (TextView) rootView.findViewById(R.id.tv_pb_mystock_add);
        emptyView.setOnClickListener(this);
    }

    private void bindGroupViews() {
        groupSelectLayout = rootView.findViewById(R.id.llayout_pb_mystock_zx);
        groupSelectLayout.setOnClickListener(this);

        groupNameText = (TextView) rootView.findViewById(R.id.tv_pb_mystock_head_zixuan);
        groupNameText.setText(filterNames[0]);

        latestPriceHeader = (TextView) rootView.findViewById(R.id.tv_pb_self_zuixin);
        changeHeader = (TextView) rootView.findViewById(R.id.tv_pb_self_zde);
        latestPriceArrow = (ImageView) rootView.findViewById(R.id.img_pb_self_zuixin);
        changeArrow = (ImageView) rootView.findViewById(R.id.img_pb_self_zde);
        latestPriceLayout = (LinearLayout) rootView.findViewById(R.id.llayout_pb_mystock_zuixin);
        changeLayout = (LinearLayout) rootView.findViewById(R.id.llayout_pb_mystock_zde);

        // The latest-price and change header layouts cycle their sort states in onClick; the group
        // row opens the filter popup.
        latestPriceLayout.setOnClickListener(this);
        changeLayout.setOnClickListener(this);
    }

    private void bindListView() {
        // The adapter is made once per ListView and wraps the static selfStockItems, so later
        // reloads only need notifyDataSetChanged.
        if (listView == null) {
            listView = (ListView) rootView.findViewById(R.id.lv_pb_mystock_listview);
            selfStockAdapter = new SelfStockAdapter(mActivity, this, selfStockItems, changeHeader, true);
            listView.setAdapter(selfStockAdapter);
        }

        // Uses selfStockCount as it stands when the view is built; refreshEmptyState redoes this
        // choice after every reload.
        if (this.selfStockCount <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 判断注册：
                if (HqComponentManager.getInstance().isRegLoginEnabled()
                        && PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(801001), false)) {
                    HqComponentManager.getInstance().showRegLogin(false);
                } else {
                    PbNameTableItem item = (PbNameTableItem) selfStockAdapter.getItem(position);
                    // Besides unsupported stock options, items whose MarketID is 0 are not opened
                    // either.
                    if (ContractTypeUtil.isStockOption(item.MarketID)&&!PbGlobalData.getInstance().isHQSupportGPQQ()){
                        // 过滤个股期权

                    }else if (item.MarketID != 0){
                        // The whole displayed list is copied into mCurrentStockArray and the row
                        // is sent as stockindex, so both follow the current filter and sort order.
                        PbGlobalData.getInstance().mCurrentStockArray.clear();
                        PbGlobalData.getInstance().mCurrentStockArray.addAll(selfStockItems);

                        Intent intent = new Intent();
                        intent.putExtra("market", item.MarketID);
                        intent.putExtra("code", item.ContractID);
                        intent.putExtra("groupflag", item.GroupFlag);
                        intent.putExtra("stockindex", position);
                        PbUICommand uiCommand = new PbUICommand(801001, mActivity, intent, false);
                        PbUIManager.getInstance().execUICommand(uiCommand);
                    }
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Quotes are re-subscribed only when scrolling stops, using the range onScroll
                // last recorded.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    subscribeQuotes(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                firstVisibleIndex = firstVisibleItem;
                lastVisibleIndex = firstVisibleItem + visibleItemCount;
                // Clamps to the last row: with 10 items, first 5 and 8 visible gives 13, clamped
                // to 9; subscribeQuotes then raises it to 20, and the loop stops at row 9 by list
                // size.
                if (lastVisibleIndex >= selfStockCount) {
                    lastVisibleIndex = selfStockCount - 1;
                }
            }
        });
        listView.setOnItemLongClickListener(this);
    }

    private void bindIndexMarquee() {
        indexMarquee = (PbMarqueeView) rootView.findViewById(R.id.ind_pb_mystock_marquee);
        if (indexCodes == null)
            indexCodes = PbGlobalData.getInstance().getHSZhiShuArray();
        indexMarquee.setCodeList(indexCodes);
        indexMarquee.refresh();
    }

    public void setSortField(int sortType) {
        // Stores into the static sortField, which the next sortSelfStocks call compares on.
        sortField = sortType;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_pb_mystock_add || id == R.id.img_public_head_right_search) {
            Intent intent = new Intent();
            intent.setClass(mActivity, PbStockSearchActivity.class);
            startActivity(intent);
            needRefresh = true;

        } else if (id == R.id.img_public_head_right_update) {
            subscribeQuotes(false);

        } else if (id == R.id.llayout_pb_mystock_zuixin) {
            changeArrow.setVisibility(View.VISIBLE);
            changeArrow.setBackgroundResource(R.drawable.pb_zx_img_xiala);
            changeSortState = sortStateNone;
            // The latest-price header resets the change column, then steps its own state by a
            // right shift: 0 is first raised to 4, so clicks go 2 (mode 13, ascending on field 5),
            // 1 (mode 14, descending), 0 (backup restored), and a fourth click starts again at 2.
            if (latestPriceSortState == sortStateNone) {
                latestPriceArrow.setVisibility(View.VISIBLE);
                latestPriceArrow.setBackgroundResource(R.drawable.pb_zx_img_xiala);
                latestPriceSortState = sortCycleStart;
            }

            latestPriceSortState = latestPriceSortState >> 1;
            if (latestPriceSortState == sortStateDesc) {
                latestPriceArrow.setVisibility(View.VISIBLE);
                latestPriceArrow.setBackgroundResource(R.drawable.pb_zx_img_zdf);
                editMode = false;
                headLeftText.setText("取消排序");
                sortMode = 13;
                sortField = 10;
                sortActive = true;
                sortSelfStocks();
                selfStockAdapter.notifyDataSetChanged();
            } else if (latestPriceSortState == sortStateAsc) {
                latestPriceArrow.setVisibility(View.VISIBLE);
                latestPriceArrow.setBackgroundResource(R.drawable.pb_zx_img_zdf_jiangxu);
                editMode = false;
                headLeftText.setText("取消排序");
                sortMode = 14;
                sortField = 11;
                sortActive = true;
                sortSelfStocks();
                selfStockAdapter.notifyDataSetChanged();
            } else if (latestPriceSortState == sortStateNone) {
                latestPriceArrow.setVisibility(View.VISIBLE);
                latestPriceArrow.setBackgroundResource(R.drawable.pb_zx_img_xiala);
                editMode = true;
                headLeftText.setText("编辑");
                sortActive = false;
                sortMode = 12;
                sortField = 12;
                // Restores only when a backup exists, that is after some sort has run; otherwise
                // the list keeps its current order.
                if (selfStockBackup != null) {
                    selfStockItems.clear();
                    selfStockItems.addAll(selfStockBackup);
                    selfStockAdapter.notifyDataSetChanged();
                }
            }
        } else if (id == R.id.llayout_pb_mystock_zde) {
            latestPriceArrow.setVisibility(View.VISIBLE);
            latestPriceArrow.setBackgroundResource(R.drawable.pb_zx_img_xiala);
            latestPriceSortState = sortStateNone;
            if (changeSortState == sortStateNone) {
                changeArrow.setVisibility(View.VISIBLE);
                changeArrow.setBackgroundResource(R.drawable.pb_zx_img_xiala);
                changeSortState = sortCycleStart;
            }

            // Same shift cycle as the latest-price column: none→2→1→0. The sort field comes from
            // the adapter's current valueMode, so this column sorts whichever value the adapter is
            // showing.
            changeSortState = changeSortState >> 1;
            // The change column leaves sortActive false in all its states, unlike the latest-price
            // column.
            sortActive = false;
            sortField = SelfStockAdapter.getValueMode();
            if (changeSortState == sortStateDesc) {
                changeArrow.setVisibility(View.VISIBLE);
                changeArrow.setBackgroundResource(R.drawable.pb_zx_img_zdf);
                editMode = false;
                headLeftText.setText("取消排序");
                sortMode = 13;
                sortSelfStocks();
                selfStockAdapter.notifyDataSetChanged();
            } else if (changeSortState == sortStateAsc) {
                changeArrow.setVisibility(View.VISIBLE);
                changeArrow.setBackgroundResource(R.drawable.pb_zx_img_zdf_jiangxu);
                editMode = false;
                headLeftText.setText("取消排序");
                sortMode = 14;
                sortSelfStocks();
                selfStockAdapter.notifyDataSetChanged();
            } else if (changeSortState == sortStateNone) {
                changeArrow.setVisibility(View.VISIBLE);
                changeArrow.setBackgroundResource(R.drawable.pb_zx_img_xiala);
                editMode = true;
                headLeftText.setText("编辑");
                sortMode = 12;
                if (selfStockBackup != null) {
                    selfStockItems.clear();
                    selfStockItems.addAll(selfStockBackup);
                    selfStockAdapter.notifyDataSetChanged();
                }
            }
        } else if (id == R.id.tv_public_head_left) {
            // In edit mode the button opens the edit page (command 803001); otherwise it acts as
            // 取消排序, clearing both column states and restoring the backup order.
            if (editMode) {
                Intent intent = new Intent();
                PbUICommand uiCommand = new PbUICommand(803001, mActivity, intent, false);
                PbUIManager.getInstance().execUICommand(uiCommand);
                needRefresh = true;
            } else if (!editMode) {
                changeArrow.setVisibility(View.VISIBLE);
                changeArrow.setBackgroundResource(R.drawable.pb_zx_img_xiala);
                latestPriceArrow.setVisibility(View.VISIBLE);
                latestPriceArrow.setBackgroundResource(R.drawable.pb_zx_img_xiala);
                latestPriceSortState = sortStateNone;
                changeSortState = sortStateNone;
                editMode = true;
                headLeftText.setText("编辑");
                sortMode = 12;
                if (selfStockBackup != null) {
                    selfStockItems.clear();
                    selfStockItems.addAll(selfStockBackup);
                    selfStockAdapter.notifyDataSetChanged();
                }
            }
        } else if (id == R.id.llayout_pb_mystock_zx) {
            // The popup is rebuilt on every open with filterNames, so the index given to
            // sortSelectListener lines up with filterNames and filterTypes.
            showSortPopup(groupSelectLayout);
        }
    }

    public void sortSelfStocks() {
        if (selfStockBackup == null) {
            selfStockBackup = new ArrayList<PbNameTableItem>();
        }

        // The backup is retaken only when its size differs or needRefresh is set, so repeated
        // sorts of the same list keep the first unsorted order as the restore point; a reload that
        // swaps one item for another of equal count keeps the old backup unless needRefresh was
        // set.
        if (selfStockBackup.size() != selfStockItems.size() || needRefresh) {
            selfStockBackup.clear();
            selfStockBackup.addAll(selfStockItems);
            needRefresh = false;
        }

        // Mode 12 leaves the order untouched. Collections.sort is stable, so items comparing
        // equal, including every pair under an unknown sortField, keep their relative order.
        if (sortMode != 12) {
            Collections.sort(selfStockItems, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareItems((PbNameTableItem) o1, (PbNameTableItem) o2);
                }

                // Each comparison looks up fresh quote records for both items from the data set
                // matching their type: stock options, future options, or everything else. A sort
                // thus makes two lookups per comparison.
                public int compareItems(PbNameTableItem item1, PbNameTableItem item2) {
                    float value1;
                    float value2;
                    PbStockRecord data1 = new PbStockRecord();
                    if (ContractTypeUtil.isStockOption(item1.MarketID))
                        PbHQDataManager.getInstance().getHQData_QQ().getData(data1, item1.MarketID, item1.ContractID, false);
                    else if (ContractTypeUtil.isFutureOption(item1.MarketID, item1.GroupFlag))
                        PbHQDataManager.getInstance().getHQData_QHQQ().getData(data1, item1.MarketID, item1.ContractID, false);
                    else
                        PbHQDataManager.getInstance().getHQData_Other().getData(data1, item1.MarketID, item1.ContractID, false);
                    PbStockRecord data2 = new PbStockRecord();
                    if (ContractTypeUtil.isStockOption(item2.MarketID))
                        PbHQDataManager.getInstance().getHQData_QQ().getData(data2, item2.MarketID, item2.ContractID, false);
                    else if (ContractTypeUtil.isFutureOption(item2.MarketID, item2.GroupFlag))
                        PbHQDataManager.getInstance().getHQData_QHQQ().getData(data2, item2.MarketID, item2.ContractID, false);
                    else
                        PbHQDataManager.getInstance().getHQData_Other().getData(data2, item2.MarketID, item2.ContractID, false);

                    // Every branch has one shape: mode 13 returns 1 when the first value is
                    // larger, placing larger values later; any other mode, in practice 14,
                    // reverses this.
                    switch (sortField) {
                        case 10:
                        case 11:
                            value1 = PbSTD.StringToValue(PbFieldUtil.getFieldString(data1, 5));
                            value2 = PbSTD.StringToValue(PbFieldUtil.getFieldString(data2, 5));

                            if (sortMode == 13) {
                                if (value1 > value2)
                                    return 1;
                                else if (value1 == value2)
                                    return 0;
                                else
                                    return -1;
                            } else {
                                if (value1 > value2)
                                    return -1;
                                else if (value1 == value2)
                                    return 0;
                                else
                                    return 1;
                            }

                        case 0:
                            // Field 24 is text with a percent sign, removed before parsing, e.g.
                            // "3.25%" becomes 3.25.
                            float percent1 = PbSTD.StringToValue(PbFieldUtil.getFieldString(data1, 24).replaceAll("%", ""));
                            float percent2 = PbSTD.StringToValue(PbFieldUtil.getFieldString(data2, 24).replaceAll("%", ""));

                            if (sortMode == 13) {
                                if (percent1 > percent2)
                                    return 1;
                                else if (percent1 == percent2)
                                    return 0;
                                else
                                    return -1;
                            } else {
                                if (percent1 > percent2)
                                    return -1;
                                else if (percent1 == percent2)
                                    return 0;
                                else
                                    return 1;
                            }

                        case 1:
                            value1 = PbSTD.StringToValue(PbFieldUtil.getFieldString(data1, 17));
                            value2 = PbSTD.StringToValue(PbFieldUtil.getFieldString(data2, 17));

                            if (sortMode == 13) {
                                if (value1 > value2)
                                    return 1;
                                else if (value1 == value2)
                                    return 0;
                                else
                                    return -1;
                            } else {
                                if (value1 > value2)
                                    return -1;
                                else if (value1 == value2)
                                    return 0;
                                else
                                    return 1;
                            }

                        case 2:
                            // Volume is compared as a raw number, with no text parsing; no quote counts as 0.
                            value1 = data1.HQRecord == null ? 0 : data1.HQRecord.volume;
                            value2 = data2.HQRecord == null ? 0 : data2.HQRecord.volume;
                            if (sortMode == 13) {
                                if (value1 > value2)
                                    return 1;
                                else if (value1 == value2)
                                    return 0;
                                else
                                    return -1;
                            } else {
                                if (value1 > value2)
                                    return -1;
                                else if (value1 == value2)
                                    return 0;
                                else
                                    return 1;
                            }
                        default:
                            return 0;

                    }
                }
            });
        }
    }

    private void showSortPopup(View anchor) {
        // A new window and adapter are made on every open; only the filter names and
        // sortSelectListener are attached.
        sortPopup = new SortPopupWindow(mActivity, anchor, false);
        sortPopupAdapter = new SortTypeAdapter(mActivity, filterNames);
        sortPopup.setAdapter(sortPopupAdapter);
        sortPopup.setOnSortSelectListener(sortSelectListener);
    }

    private void refreshEmptyState() {
        reloadSelfStocks();
        // selfStockCount here is the size of the full self-stock list before filtering, so a
        // filter matching nothing still shows the empty list rather than the add prompt.
        if (this.selfStockCount <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    private void refreshCount() {
        // Unlike reloadSelfStocks, counts the filtered rows and does not reread the manager; it
        // only redraws.
        this.selfStockCount = selfStockItems.size();
        selfStockAdapter.notifyDataSetChanged();
    }

    private void reloadSelfStocks() {

        if (selfStockCodes == null) {
            selfStockCodes = new ArrayList<PbCodeInfo>();
        }
        selfStockCodes.clear();
        // The manager's entries are copied into selfStockCodes, so later changes to its list are
        // not seen until the next reload.
        ArrayList<PbCodeInfo> selfStockList = PbSelfStockManager.getInstance().getSelfStockList();
        if (selfStockList != null && selfStockList.size() > 0) {
            selfStockCodes.addAll(selfStockList);
        }

        this.selfStockCount = selfStockCodes.size();
        selfStockItems.clear();
        for (int i = 0; i < this.selfStockCount; i++) {
            PbCodeInfo info = selfStockCodes.get(i);
            if (info != null) {
                // Null codes and codes whose market has no name table are skipped, so the
                // displayed list can be shorter than selfStockCount.
                PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(info.MarketID);
                if (nameTable != null) {
                    PbNameTableItem item = new PbNameTableItem();
                    nameTable.getItemData(item, info.MarketID, info.ContractID);
                    // Each item is kept only if it matches filterType; e.g. 102 keeps futures and
                    // future options, and 100 or any unknown type keeps everything.
                    switch (filterType) {
                        case 101:
                            if (ContractTypeUtil.isStock(item.MarketID, item.GroupFlag)) {
                                selfStockItems.add(item);
                            }
                            break;
                        case 102:
                            if (ContractTypeUtil.isFuture(item.MarketID, item.GroupFlag) || ContractTypeUtil.isFutureOption(item.MarketID, item.GroupFlag)) {
                                selfStockItems.add(item);
                            }
                            break;
                        case 103:
                            if (ContractTypeUtil.isStockOption(item.MarketID)) {
                                selfStockItems.add(item);
                            }
                            break;
                        case 104:
                            if (ContractTypeUtil.isSpot(item.MarketID, item.GroupFlag)) {
                                selfStockItems.add(item);
                            }
                            break;
                        case 105:
                            if (ContractTypeUtil.isPreciousMetal(item.MarketID, item.GroupFlag)) {
                                selfStockItems.add(item);
                            }
                            break;
                        case 106:
                            if (ContractTypeUtil.isForex(item.MarketID, item.GroupFlag)) {
                                selfStockItems.add(item);
                            }
                            break;
                        default:
                            selfStockItems.add(item);
                            break;
                    }
                }
            }
        }

        // An active sort is reapplied, so a reload keeps the chosen order instead of the
        // manager's.
        if (sortMode != 12)
            sortSelfStocks();

        selfStockAdapter.notifyDataSetChanged();
    }

    private void startLoginWait() {
        loginStateFlags = 0;
        // A new thread starts on every 6019 reply with login type "10"; an interrupted sleep is
        // printed and the polling goes on.
        new Thread() {
            @Override
            public void run() {
                int polls = 0;
                while (true) {
                    try {
                        sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // The thread polls every 5 ms and posts message 10 only once all three bits
                    // (1|2|4 = 7) are set. Message 10 then clears the mask again. When the replies
                    // have not all come within 10 s, the thread ends without message 10.
                    if (loginStateFlags == 7)
                        break;
                    if (++polls >= 2000)
                        return;
                }

                messageHandler.sendEmptyMessage(10);
            }
        }.start();
    }

    private void subscribeQuotes(boolean justIndex) {
        if(hqModule == null)
            hqModule = new PbModuleObject();

        // The quote module is looked up by name only when not yet held; if the platform returns
        // none, nothing is sent.
        if (hqModule.mModuleObj==null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ",0,hqModule);
        }

        if (hqModule.mModuleObj != null) {
            PbJSONArray array = new PbJSONArray();
            // Every call in this class passes false; with true the request carries an empty code
            // list.
            if (!justIndex) {
                //订阅自选股
                if ((lastVisibleIndex) < (firstVisibleIndex + 15)) {
                    lastVisibleIndex = firstVisibleIndex + 15;
                }

                for (int i = firstVisibleIndex; i < selfStockItems.size(); i++) {
                    if (i >= lastVisibleIndex) {
                        break;
                    }
                    PbNameTableItem item = selfStockItems.get(i);
                    if (item != null) {
                        // Each code goes in as a small JSON object with the market under "2" and
                        // the contract under "3", and the array holds their string forms.
                        PbJSONObject codeEntry = new PbJSONObject();
                        codeEntry.put("2", PbSTD.IntToString(item.MarketID), false);
                        codeEntry.put("3", item.ContractID, false);

                        array.add(codeEntry.getString());
                    }
                }

                //订阅指数
                for (int i = 0; i < indexCodes.size(); i++) {
                    PbCodeInfo info = indexCodes.get(i);
                    if (info != null) {
                        PbJSONObject codeEntry = new PbJSONObject();
                        codeEntry.put("2", PbSTD.IntToString(info.MarketID), false);
                        codeEntry.put("3", info.ContractID, false);

                        array.add(codeEntry.getString());
                    }
                }
            }

            PbJSONObject hqObj = new PbJSONObject();
            // The array string sits under key "1"; both IDs passed to HQSubscribe are 803000, the
            // same value as mMessageRegistId and tradeModuleId.
            hqObj.put("1", array.getString(), true);
            String requestString = hqObj.toJSONString();
            PbHQService hqService = (PbHQService) hqModule.mModuleObj;
            hqService.HQSubscribe(803000, 803000, 0, requestString);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (menuPopup == null) {
            menuPopup = new MenuPopupWindow(mActivity, menuItems);
            menuPopup.setOnMenuItemClickListener(this);
        }
        menuPopup.setOutsideTouchable(true);
        longPressPosition = position;
        // A position past the end of selfStockItems skips all item checks and shows the menu as it
        // was last set.
        if (position < selfStockItems.size()) {
            PbNameTableItem item = selfStockItems.get(position);
            // Quick buy/sell (101, 102) is disabled for non-tradable contracts, precious metals
            // other than gold forwards, and any market listed in quickTradeExcludedMarketIds.
            if (ContractTypeUtil.isNotTradable(item.MarketID, item.GroupFlag) ||
                    ContractTypeUtil.isNotQuickTradable(item.MarketID, item.GroupFlag) ||
                    (ContractTypeUtil.isPreciousMetal(item.MarketID, item.GroupFlag) && !ContractTypeUtil.isGoldForward(item.MarketID, item.GroupFlag)) ||
                    isQuickTradeExcludedMarket(item.MarketID)) {
                menuPopup.setItemEnabled(101, false);
                menuPopup.setItemEnabled(102, false);
            } else {
                menuPopup.setItemEnabled(101, true);
                menuPopup.setItemEnabled(102, true);
            }
            if (ContractTypeUtil.isGoldForward(item.MarketID, item.GroupFlag) || ContractTypeUtil.isStock(item.MarketID, item.GroupFlag)) {
                menuPopup.setItemText(1, "买入");
                menuPopup.setItemText(2, "卖出");
            } else {
                menuPopup.setItemText(1, "快买");
                menuPopup.setItemText(2, "快卖");
            }

            // A future option whose latest price is 0 hides quick buy and sell (101, 102); every
            // other case passes 105 (询价) to hideItems instead.
            if (ContractTypeUtil.isFutureOption(item.MarketID, item.GroupFlag)) {
                PbStockRecord stockRecord = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, item.MarketID, item.ContractID, false);
                float latestPrice = PbSTD.StringToValue(PbFieldUtil.getFieldString(stockRecord, 5));
                if (latestPrice == 0) {
                    ArrayList<Integer> hide = new ArrayList<Integer>();
                    hide.add(101);
                    hide.add(102);
                    menuPopup.hideItems(hide);
                } else {
                    ArrayList<Integer> hide = new ArrayList<Integer>();
                    hide.add(105);
                    menuPopup.hideItems(hide);
                }
            } else {
                ArrayList<Integer> hide = new ArrayList<Integer>();
                hide.add(105);
                menuPopup.hideItems(hide);
            }

            boolean cloudTradeSupported = PbGlobalData.getInstance().checkCloudTradeSupport(item.MarketID, item.GroupFlag);
            // checkCloudTradeSupport(-1, -1) is the overall check: without it the warning and
            // condition order entries (103, 104) are hidden; with it they are enabled per
            // contract.
            if (!PbGlobalData.getInstance().checkCloudTradeSupport(-1, -1)) {
                menuPopup.setItemVisible(103, false);
                menuPopup.setItemVisible(104, false);
            } else {
                if (cloudTradeSupported) {
                    menuPopup.setItemEnabled(103, true);
                    menuPopup.setItemEnabled(104, true);
                } else {
                    menuPopup.setItemEnabled(103, false);
                    menuPopup.setItemEnabled(104, false);
                }
            }
        }

        int[] location = new int[2];
        view.getLocationOnScreen(location);

        view.getLocationOnScreen(location);
        int y = location[1];
        // The menu's top is placed half a row height above the pressed row's screen y; a row at y
        // 600 that is 120 high opens the menu at 540.
        menuPopup.showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, y - view.getHeight() / 2);

        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    @Override
    public void onMenuItemClick(int menuId) {
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }

        switch (menuId) {
            case 100: {
                int numStocks = PbSelfStockManager.getInstance().getSelfStockNum();
                // The pressed row is matched back to its index in the manager's list by market and
                // case-insensitive contract ID, since the displayed list may be filtered or
                // sorted.
                PbNameTableItem currentItem = (PbNameTableItem) selfStockAdapter.getItem(longPressPosition);

                int selfStockIndex = -1;
                for (int j = 0; j < numStocks; j++) {
                    PbCodeInfo candidate = PbSelfStockManager.getInstance().getSelfStockByIndex(j);
                    if (candidate != null) {
                        if (currentItem.ContractID.equalsIgnoreCase(candidate.ContractID) && currentItem.MarketID == candidate.MarketID) {
                            selfStockIndex = j;
                            break;
                        }
                    }
                }

                PbCodeInfo codeToDelete = PbSelfStockManager.getInstance().getSelfStockByIndex(selfStockIndex);
                int delSelfStockErrID = PbSelfStockManager.getInstance().delSelfStock(tradeModuleId, tradeReservId, "3", codeToDelete);
                menuPopup.dismiss();
                // A result of 0 or more shows the deletion toast; a negative result shows nothing.
                if (delSelfStockErrID >= 0) {
                    Toast.makeText(mActivity, "该自选已删除！", Toast.LENGTH_SHORT).show();
                }
            }
            break;

            case 104:
                PbNameTableItem item = (PbNameTableItem) selfStockAdapter.getItem(longPressPosition);
                PbStockRecord data = new PbStockRecord();
                // Condition orders look the record up only in the "other" data set, whatever the
                // contract type.
                PbHQDataManager.getInstance().getHQData_Other().search(data, item.MarketID, item.ContractID);
                QuickTradeManager.getInstance().showConditionOrder(getContext(), data, true, item.MarketID, item.ContractID, 2, -1);
                break;
            case 103:
                item = (PbNameTableItem) selfStockAdapter.getItem(longPressPosition);
                H5Launcher.showWarning(getContext(), item.MarketID, item.ContractID);
                break;
            case 101:    // 快买
                // 判断注册：
                if (HqComponentManager.getInstance().isRegLoginEnabled()
                        && PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {
                    HqComponentManager.getInstance().showRegLogin(false);
                } else {
                    // After the registration check for 802000, the quote record comes from the
                    // data set matching the contract type, as in the sort comparator.
                    item = (PbNameTableItem) selfStockAdapter.getItem(longPressPosition);
                    PbStockRecord stockRecord = new PbStockRecord();
                    if(ContractTypeUtil.isStockOption(item.MarketID)){
                        PbHQDataManager.getInstance().getHQData_QQ().search(stockRecord, item.MarketID, item.ContractID);
                    }else if (ContractTypeUtil.isFutureOption(item.MarketID,item.GroupFlag)){
                        PbHQDataManager.getInstance().getHQData_QHQQ().search(stockRecord,item.MarketID,item.ContractID);
                    }else
                        PbHQDataManager.getInstance().getHQData_Other().search(stockRecord, item.MarketID, item.ContractID);

                    // Gold exchange contracts missing from getGoldHY stop here after
                    // checkTradeSupported shows its dialog; this break leaves the switch.
                    if ((ContractTypeUtil.isGoldExchange(item.MarketID, item.GroupFlag) || ContractTypeUtil.isGoldExchange(item.MarketID, item.GroupFlag)) && !checkTradeSupported(item)) {
                        break;
                    }

                    // Stocks go to trade page 802101 and gold forwards to 802601; everything else
                    // opens the quick trade window with a dismiss listener that re-registers this
                    // fragment, then re-subscribes quotes.
                    if (ContractTypeUtil.isStock(item.MarketID, item.GroupFlag)) {
                        QuickTradeManager.getInstance().gotoTradePage(true, stockRecord, 802101);
                    } else if (ContractTypeUtil.isGoldForward(item.MarketID, item.GroupFlag)) {
                        QuickTradeManager.getInstance().gotoTradePage(true, stockRecord, 802601);
                    } else {
                        QuickTradeManager.getInstance().setOnDismissListener(new RegisterOnDismissListener());
                        QuickTradeManager.getInstance().showQuickTradeWindow(true, stockRecord, mMessageRegistId);
                        //刷新
                        subscribeQuotes(false);
                    }

                }
                break;

            case 102:    // 快卖
                // 判断注册：
                if (HqComponentManager.getInstance().isRegLoginEnabled()
                        && PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {
                    HqComponentManager.getInstance().showRegLogin(false);
                } else {
                    item = (PbNameTableItem) selfStockAdapter.getItem(longPressPosition);
                    PbStockRecord stockRecord = new PbStockRecord();
                    if(ContractTypeUtil.isStockOption(item.MarketID)){
                        PbHQDataManager.getInstance().getHQData_QQ().search(stockRecord, item.MarketID, item.ContractID);
                    }else if (ContractTypeUtil.isFutureOption(item.MarketID,item.GroupFlag)){
                        PbHQDataManager.getInstance().getHQData_QHQQ().search(stockRecord,item.MarketID,item.ContractID);
                    }else
                    PbHQDataManager.getInstance().getHQData_Other().search(stockRecord, item.MarketID, item.ContractID);

                    if ((ContractTypeUtil.isGoldExchange(item.MarketID, item.GroupFlag) || ContractTypeUtil.isGoldExchange(item.MarketID, item.GroupFlag)) && !checkTradeSupported(item)) {
                        break;
                    }

                    // Same routing as quick buy, with false for the direction and 802102 for
                    // stocks.
                    if (ContractTypeUtil.isStock(item.MarketID, item.GroupFlag)) {
                        QuickTradeManager.getInstance().gotoTradePage(false, stockRecord, 802102);
                        break;
                    } else if (ContractTypeUtil.isGoldForward(item.MarketID, item.GroupFlag)) {
                        QuickTradeManager.getInstance().gotoTradePage(false, stockRecord, 802601);
                        break;
                    } else {
                        QuickTradeManager.getInstance().setOnDismissListener(new RegisterOnDismissListener());
                        QuickTradeManager.getInstance().showQuickTradeWindow(false, stockRecord, mMessageRegistId);
                        //刷新
                        subscribeQuotes(false);
                        break;
                    }
                }
                break;

            case 105:
                // Inquiry reads the future-option data set, the case in which onItemLongClick
                // leaves 105 out of the hidden list.
                item = (PbNameTableItem) selfStockAdapter.getItem(longPressPosition);
                PbStockRecord inquiryRecord = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData_QHQQ().search(inquiryRecord, item.MarketID, item.ContractID);
                QuickTradeManager.getInstance().setOnDismissListener(new RegisterOnDismissListener());
                QuickTradeManager.getInstance().showInquiryWindow(inquiryRecord, mMessageRegistId);
                break;
        }
    }

    private boolean checkTradeSupported(PbNameTableItem item) {
        // Linear search of the gold contract list by market and case-insensitive contract ID; when
        // absent a 提示 dialog is shown and false returned, so the caller stops.
        boolean findGoldCode = false;
        ArrayList<PbCodeInfo> goldCodes = PbGlobalData.getInstance().getGoldHY();
        for (int i = 0; i < goldCodes.size(); i++) {
            PbCodeInfo hyCodeInfo = goldCodes.get(i);
            if (hyCodeInfo.MarketID == item.MarketID && hyCodeInfo.ContractID.equalsIgnoreCase(item.ContractID)) {
                findGoldCode = true;
                break;
            }
        }

        if (!findGoldCode) {
            new AlertDialogBuilder(mActivity)
                    .init()
                    .setTitle("提示")
                    .setMessage("该合约暂时不支持交易!")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show();
        }
        return findGoldCode;
    }

    /**
     * A linear membership test on quickTradeExcludedMarketIds; an unknown market returns false.
     */
    public boolean isQuickTradeExcludedMarket(int marketId) {
        boolean found = false;
        int count = quickTradeExcludedMarketIds.length;
        for (int i = 0; i < count; i++) {
            if (marketId == quickTradeExcludedMarketIds[i]) {
                found = true;
                break;
            }
        }
        return found;
    }


    /**
     * Attached before each quick trade or inquiry window opens. On dismiss it puts back 803000 and
     * messageHandler, registers this ID as top window, and binds the handler to that ID's listener
     * when one exists.
     */
    class RegisterOnDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            mMessageRegistId = 803000;
            mBaseHandler = messageHandler;

            // 重新注册顶层窗口
            PbUIManager.getInstance().registerTop(mMessageRegistId);

            // 重新注册消息处理
            PbUIListener listener = PbUIManager.getInstance().getUIListener(mMessageRegistId);
            if (listener != null) {
                listener.regHandler(mBaseHandler);
            }
        }

    }
}
