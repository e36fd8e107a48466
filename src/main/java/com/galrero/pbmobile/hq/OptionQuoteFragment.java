/*
 * Shows option quotes in two modes chosen by pageMode. Mode 20 puts three vertically linked lists
 * side by side: records from optionCallList on the left, matching records from optionPutList on
 * the right and strike labels in the center, all for one contract name and month picked from
 * biaoDiList. Mode 21 shows a hot-option list whose header columns sort it. initView loads
 * contract data before building the views, and onResume and onHiddenChanged rebuild the lists and
 * subscribe their contracts through the PbHQService module. Handler messages carry data updates
 * and quick trade replies to messageHandler, which redraws only rows whose HQRecord reports a new
 * update. Long-pressing a row copies it into the shared selectedCode and opens a MenuPopupWindow
 * whose ids 100 to 105 are dispatched by onMenuItemClick.
 */
package com.galrero.pbmobile.hq;

import packet.json.data.HqResponseData;
import packet.json.data.PacketDataList;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.galrero.pbmobile.customui.pbytzui.H5Launcher;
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
import java.util.HashSet;

/**
 * Acts as click listener for the title controls, as scroll-stop listener whose edge callbacks
 * switch the two arrow images, and as menu listener for the long-press popup. Its fields are
 * shared between these callbacks, the lifecycle methods and messageHandler, so a method often
 * depends on what an earlier one left in them.
 */
public class OptionQuoteFragment extends HQPageFragment implements View.OnClickListener,
		PbObserverCHScrollView.ScrollStopListener, MenuPopupWindow.OnMenuItemClickListener {
	private View leftHeadView;      //左边固定项区域头部布局
	private View rightHeadView;     //右边滚动区域头部布局
	private View headerView;        //表头布局
	private PbTListView leftListView;   //左边固定项区域列表视图
	private PbTListView rightListView;  //右边滚动区域列表视图
	private PbTListView centerListView; //中间固定项区域列表视图

	private DisplayMetrics displayMetrics;
	private LinearLayout landBottomLayout;
	private LinearLayout bottomLayout;
	private TextView landBottomPrice;
	private TextView landBottomChangePct;
	private TextView landBottomChange;
	private TextView bottomPrice;
	private TextView bottomChangePct;
	private TextView bottomChange;
	private LinearLayout headerLayout;

	/**
	 * Menu titles paired by index with menuItemIds; loadContractData builds one MenuItemData per
	 * pair and leaves out the pairs with ids 103 and 104 when cloud trade support is off. Slot 0's
	 * text is rewritten on each long press to match whether PbSelfStockManager already holds the
	 * row.
	 */
	private static String[] menuItemNames = {"删自选", "快买", "快卖", "询价", "预警", "条件单"};
	/**
	 * Ids handled by onMenuItemClick; the order here is the menu order, so 105 sits between 102
	 * and 103.
	 */
	private static final int[] menuItemIds = {100, 101, 102, 105, 103, 104};

	/**
	 * Filled in place by searchBiaoDi and getBiaoDiData for the current marketId and contractId.
	 * Its field 5 value picks the middle strike row, its fields feed the bottom bars, and its
	 * market and code are added to each option subscription.
	 */
	private PbStockRecord biaoDiRecord = null;

	private View rootView;
	private RelativeLayout titleLayout;
	private TextView contractNameText;
	private TextView tradeTypeText;
	private TextView monthText;
	private ImageView filterImage;
	private LinearLayout contractLayout;
	private LinearLayout redGreenLayout;
	private LinearLayout reChaoLayout;

	private HVStockAdapter leftAdapter;
	private HVStockAdapter rightAdapter;
	private CenterLabelAdapter centerAdapter;
	/**
	 * Index i of headerItems and headerSortStates belongs to header view item(i+2) and to sort
	 * column i of sortHotOptions; setupHeaderViews sizes these arrays to 18.
	 */
	private TextView[] headerItems;
	private PbCHScrollView headerScrollView;
	private TextView landContractName;

	/**
	 * Replaced by each loadOptionList call with fresh lists from getOptionList, type byte 0 for
	 * this one and 1 for optionPutList; subscribeOptions sends both.
	 */
	private ArrayList<PbCodeInfo> optionCallList;
	private ArrayList<PbCodeInfo> optionPutList;
	private ArrayList<PbMyTitleSetting> titleSettings;
	private ArrayList<PbStockRecord> leftRecords;
	private ArrayList<PbStockRecord> rightRecords;
	/**
	 * Suffix left after stripContractDigits for each entry of contractsOfName, in the same order,
	 * so one index selects both the month text and its contract.
	 */
	private ArrayList<String> monthNames;
	private ArrayList<String> centerLabels;
	/**
	 * From getBiaoDiListWithDeal, with every entry that has market 0, an empty ContractID or an
	 * empty ContractName removed.
	 */
	private ArrayList<PbCodeInfo> biaoDiList;
	/**
	 * Entries of biaoDiList whose digit-stripped name equals the chosen name, kept in biaoDiList
	 * order and refilled in place by filterContractsByName.
	 */
	private ArrayList<PbCodeInfo> contractsOfName;
	/**
	 * Distinct digit-stripped names of biaoDiList in first-seen order; popup type 10 lists them
	 * and passes the tapped index back.
	 */
	private ArrayList<String> contractNames;

	/**
	 * Market and code of the contract whose quote fills biaoDiRecord; loadContractData sets them
	 * first, and each popup choice sets them again.
	 */
	private short marketId;
	private String contractId;
	/**
	 * updateTitles resets this to 5. Column widths divide the screen by it or by one less, and
	 * visibleColumns / 2, which is 2 by integer division, is the item count given to
	 * setScreenItemNum on each side.
	 */
	private int visibleColumns = 5;
	// 20: T-style quote view, 21: hot option view
	private int pageMode = 20;
	/**
	 * Width of the left head as summed by updateTitles; bindHScrollListeners derives the left
	 * side's starting offset from it.
	 */
	private int headerTotalWidth = 0;
	/**
	 * selectedMonth is the month text parsed as an integer and shown by monthText;
	 * selectedMonthIndex indexes both monthNames and contractsOfName and picks the row highlighted
	 * in popup type 11.
	 */
	private int selectedMonth = 0;
	private int selectedMonthIndex = 0;
	/**
	 * Row highlighted in popup type 10, set by onPopupItemSelected; loadContractData reads it
	 * against biaoDiList to pick the first contractId and marketId.
	 */
	private int selectedContractIndex = 0;
	private ImageView leftArrowImage;
	private ImageView rightArrowImage;
	private MenuPopupWindow menuPopup;
	private ArrayList<MenuItemData> menuItems;
	/**
	 * One shared object overwritten by every long press; the menu handlers read it, so a menu
	 * click acts on the row pressed last. It stays null when loadContractData returns early, and
	 * the long-press handlers then show no menu.
	 */
	private PbCodeInfo selectedCode;
	/**
	 * Set on each long press from PbSelfStockManager and flipped by menu id 100 after a successful
	 * add or delete; it decides which of the two id 100 paths runs.
	 */
	private boolean selfStockExists = false;
	private PopupWindow popupWindow;
	private ArrayList<String> popupItems;
	private PopupAdapter popupAdapter;
	private ListView popupList;
	private int screenWidth;
	private int[] headerWidths;
	private int[] headerSortStates;
	/**
	 * Slot 0 holds the id returned by HQSubscribe in subscribeOptions and slot 1 the one from
	 * subscribeHotOptions; a negative value is only logged.
	 */
	private int[] subscribeIds;
	private PbTHScrollView leftHScrollView;
	private PbTHScrollView rightHScrollView;
	/**
	 * These values are chosen so that one right shift walks PENDING(4) to ASC(2) to DESC(1) to
	 * NONE(0). onHeaderClick depends on these exact numbers.
	 */
	private int SORT_NONE = 0;
	private int SORT_ASC = 2;
	private int SORT_DESC = 1;
	private int SORT_PENDING = 4;

	/**
	 * Lazily filled by queryModule("PbModuleHQ"); its mModuleObj is cast to PbHQService, and both
	 * subscribe methods send nothing while it stays null.
	 */
	private PbModuleObject hqModule;

	/**
	 * message.what 1 resets both horizontal scroll views, 1000 carries replies told apart by
	 * functionNO, and 1002 triggers the quote refresh. initView and QuickTradeDismissListener
	 * install this object as mHandler.
	 */
	public MessageHandler messageHandler = new MessageHandler() {
		@Override
		public void handleMessage(Message message) {
			if (!isValidMessage(message)) {
				return;
			}
			Bundle data = message.getData();
			if (data == null) {
				return;
			}
			// All four values are read before the switch; a key missing from the Bundle reads as
			// 0, which for functionNO makes the 1002 case stop at once.
			long errorCode = data.getLong("errorCode");
			int functionNo = data.getInt("functionNO");
			int requestNo = data.getInt("requestNO");
			int reserveId = data.getInt("reservId");
			switch (message.what) {
				case 1:
					leftHScrollView.resetScroll();
					rightHScrollView.resetScroll();
					break;
				case 1000: {
					HqResponseData jData = (HqResponseData) data.getSerializable("jData");
					// For functionNo 6075 a negative errorCode opens a non-cancelable dialog with
					// response field "2" whose button only closes it; any other result shows a
					// short toast.
					if (functionNo == 6075) {
						if (errorCode < 0L) {
							String msg = jData.getString("2");
							new AlertDialogBuilder(mContext).init().setTitle("询价").setMessage(msg)
									.setCancelable(false).setCanceledOnTouchOutside(false)
									.setPositiveButton("确认", new View.OnClickListener() {
										@Override
										public void onClick(View view) {
										}
									}).show();
							break;
						}
						Toast.makeText(mContext, "询价请求已发送", Toast.LENGTH_SHORT).show();
						break;
					}
					// Only requests that QuickTradeManager reports as its own are handled, and one
					// whose PbRequestItem is gone is ignored. A failure opens the same kind of
					// dialog as 6075; success records the order and starts QuickTradeHelper's
					// query.
					if (functionNo == 6021 && QuickTradeManager.getInstance().isQuickTradeRequest(requestNo)) {
						PbRequestItem requestItem = QuickTradeManager.getInstance().getRequestItem(requestNo);
						if (requestItem != null) {
							String loginType = requestItem.mLoginType;
							if (errorCode < 0L) {
								String msg = jData.getString("2");
								new AlertDialogBuilder(mContext).init().setTitle("委托").setMessage(msg)
										.setCancelable(false).setCanceledOnTouchOutside(false)
										.setPositiveButton("确认", new View.OnClickListener() {
											@Override
											public void onClick(View view) {
											}
										}).show();
								break;
							}
							// A missing or empty data list, or a null first item, gives an empty
							// entrustNo, and the toast and QuickOrderItem are still created.
							PacketDataList dataList = (PacketDataList) jData.get("data");
							HqResponseData firstItem;
							String entrustNo;
							if (dataList != null && dataList.size() > 0
									&& (firstItem = (HqResponseData) dataList.get(0)) != null) {
								entrustNo = firstItem.getString("65");
							} else {
								entrustNo = "";
							}
							String toastText = String.format("委托编号：%s", entrustNo);
							Toast.makeText(mContext, toastText, Toast.LENGTH_SHORT).show();
							// The new item starts with elapsedTime 0 and carries the login type of
							// the original request; it is added to orderItems before startQuery
							// runs.
							QuickOrderItem orderItem = new QuickOrderItem();
							orderItem.entrustNo = entrustNo;
							orderItem.elapsedTime = 0;
							orderItem.loginType = loginType;
							QuickTradeManager.getInstance().orderItems.add(orderItem);
							QuickTradeHelper.getInstance().init(mID, mID);
							QuickTradeHelper.getInstance().startQuery();
						}
					}
					break;
				}
				case 1002:
					// A 1002 message with functionNo 0 is dropped before any view work.
					if (functionNo == 0) {
						break;
					}
					// The 56005 payload and reserveId go to the host activity, so mContext must be
					// a PbBaseActivity here or the cast throws.
					if (functionNo == 56005) {
						HqResponseData popData = (HqResponseData) data.get("jData");
						((PbBaseActivity) mContext).processPopWindow(popData, reserveId);
						break;
					}
					// In mode 21 only the hot list is refreshed; the three T lists and the bottom
					// bar are left as they are.
					if (pageMode == 21) {
						refreshHotOptions();
						break;
					}
					// With functionNo 17 every row is redrawn, flagged or not. In the tests below
					// && binds tighter than ||, so a row redraws when its HQRecord is present and
					// newly updated, or whenever forceUpdate is set.
					boolean forceUpdate = functionNo == 17;
					// Refreshes biaoDiRecord; updateBiaoDiInfo then runs the same search again
					// before writing the bottom bars.
					PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(biaoDiRecord, marketId, contractId);
					updateBiaoDiInfo();
					// The first message creates the adapter over leftRecords; later ones re-read
					// each record with getData(..., true) and redraw only rows that qualify,
					// without notifying the whole list.
					if (leftAdapter == null) {
						leftAdapter = new HVStockAdapter(PbMobileApplication.getInstance(),
								mContext.getApplicationContext(), screenWidth, leftRecords, true, visibleColumns, false);
						leftListView.setAdapter(leftAdapter);
					} else {
						for (int i = 0; i < leftRecords.size(); i++) {
							PbStockRecord record = leftRecords.get(i);
							if (record != null) {
								PbHQDataManager.getInstance().getHQData_QHQQ()
										.getData(record, record.MarketID, record.ContractID, true);
								if (record.HQRecord != null && record.HQRecord.isbNewUpdated() || forceUpdate) {
									// Row i is child i minus the first visible position; for a row
									// off screen that index falls outside the children and
									// getChildAt returns null, so getView gets no view to reuse.
									View child = leftListView.getChildAt(i - leftListView.getFirstVisiblePosition());
									leftAdapter.getView(i, child, leftListView);
								}
							}
						}
					}
					if (rightAdapter == null) {
						rightAdapter = new HVStockAdapter(PbMobileApplication.getInstance(),
								mContext.getApplicationContext(), screenWidth, rightRecords, false, visibleColumns, false);
						rightListView.setAdapter(rightAdapter);
					} else {
						for (int i = 0; i < rightRecords.size(); i++) {
							PbStockRecord record = rightRecords.get(i);
							if (record != null) {
								PbHQDataManager.getInstance().getHQData_QHQQ()
										.getData(record, record.MarketID, record.ContractID, true);
								if (record.HQRecord != null && record.HQRecord.isbNewUpdated() || forceUpdate) {
									View child = rightListView.getChildAt(i - rightListView.getFirstVisiblePosition());
									rightAdapter.getView(i, child, rightListView);
								}
							}
						}
					}
					// The center column holds only label strings, so a plain notify is enough once
					// its adapter exists.
					if (centerAdapter == null) {
						centerAdapter = new CenterLabelAdapter(mContext.getApplicationContext(), centerLabels);
						centerListView.setAdapter(centerAdapter);
						break;
					}
					centerAdapter.notifyDataSetChanged();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Order matters: loadContractData fills biaoDiList, contractNames and selectedMonth, which
	 * initViews reads, and resetHScroll clears mHScrollViews before setupHeaderViews registers the
	 * header scroll view. mID 801310 is the id passed with subscriptions and self-stock requests
	 * and used for handler registration.
	 */
	@Override
	public void initView() {
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

		rootView = View.inflate(mContext, R.layout.pb_hq_qiquan_fragment, null);
		displayMetrics = PbFieldUtil.getScreenSize(getActivity());
		screenWidth = displayMetrics.widthPixels;

		mID = 801310;
		mHandler = messageHandler;
		loadContractData();
		initViews();
		resetHScroll();
		setupHeaderViews();
		mContentView.addView(rootView);
	}

	private ArrayList<PbStockRecord> hotOptionList;
	private ArrayList<PbStockRecord> hotOptionRecords;
	private HotOptionAdapter hotOptionAdapter;
	private ListView hotOptionListView;
	/**
	 * Starts the sort source empty and drops every horizontal scroll view registered with
	 * mHScrollViews, so the registrations that follow start from nothing.
	 */
	private void resetHScroll(){
		hotOptionRecords = new ArrayList<>();
		if(mHScrollViews != null){
			mHScrollViews.clearHScrollView();
		}
	}

	/**
	 * The first header cell gets 3/7 of the screen width and each of the 18 sortable cells 2/7; on
	 * a 1080 px screen that is 462 px and 308 px.
	 */
	private void setupHeaderViews(){
		headerScrollView = (PbCHScrollView) rootView.findViewById(R.id.horizontalScrollView1);
		headerView = rootView.findViewById(R.id.hv_head);
		TextView commonHeaderItem = (TextView) rootView.findViewById(R.id.item1);
		ViewGroup.LayoutParams commonParams = commonHeaderItem.getLayoutParams();
		commonParams.width = screenWidth * 3 / 7;
		commonHeaderItem.setLayoutParams(commonParams);
		commonHeaderItem.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);

		headerItems = new TextView[18];
		headerWidths = new int[18];
		headerSortStates = new int[18];
		// i runs from 1 to 18 and looks up views named item2 to item19, so headerItems[i - 1]
		// holds item(i + 1); HeaderClickListener maps the same ids back to columns 0 to 17.
		for(int i = 1; i < 19; i++){
			String itemName = String.format("item%d", i + 1);
			TextView headerItem = (TextView) headerView.findViewById(this.getResources().getIdentifier(itemName, "id", mContext.getPackageName()));
			ViewGroup.LayoutParams layoutParams = headerItem.getLayoutParams();
			layoutParams.width = screenWidth * 2 / 7;
			headerItem.setPadding(0, 0, 20, 0);
			Drawable drawable = this.getActivity().getResources().getDrawable(R.drawable.pb_zx_img_xiala);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			headerItem.setCompoundDrawables(null, null, drawable, null);
			headerItem.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			headerItem.setLayoutParams(layoutParams);
			headerSortStates[i - 1] = SORT_NONE;
			headerItems[i - 1] = headerItem;
		}

		for (TextView headerItem : headerItems) {
			headerItem.setOnClickListener(new HeaderClickListener());
		}

		// Registered so it scrolls together with the other views in mHScrollViews.
		mHScrollViews.addHScrollView(headerScrollView);
		leftArrowImage = (ImageView)rootView.findViewById(R.id.pb_qq_market_left_arrow);
		rightArrowImage = (ImageView)rootView.findViewById(R.id.pb_qq_market_right_arrow);
		// The arrows start in the same state that onScrollToLeftEdge sets.
		leftArrowImage.setVisibility(View.INVISIBLE);
		rightArrowImage.setVisibility(View.VISIBLE);

		// Guarded so the hot list view, its long-press listener and its adapter are set up only
		// once.
		if(hotOptionListView == null){
			hotOptionListView = (ListView) rootView.findViewById(R.id.hotoption_listView1);
			hotOptionListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					if (hotOptionList == null || (position >= 0 && hotOptionList.get(position) != null &&
							hotOptionList.get(position).ContractID != null)) {
						if (selectedCode != null) {
							selectedCode.ContractID = hotOptionList.get(position).ContractID;
							selectedCode.ContractName = hotOptionList.get(position).ContractName;
							selectedCode.MarketID = hotOptionList.get(position).MarketID;
							selectedCode.GroupFlag = hotOptionList.get(position).GroupFlag;
							selectedCode.GroupOffset = hotOptionList.get(position).GroupOffset;
							if (menuPopup == null) {
								menuPopup = new MenuPopupWindow(mContext, menuItems);
								menuPopup.setOnMenuItemClickListener(OptionQuoteFragment.this);
							}
							menuPopup.setOutsideTouchable(true);
							// For a future option a fresh record is read and its field 5 value
							// decides: zero hides ids 101 and 102, anything else hides 105. Other
							// contracts always hide 105.
							if (ContractTypeUtil.isFutureOption(selectedCode.MarketID, selectedCode.GroupFlag)) {
								PbStockRecord stockRecord = new PbStockRecord();
								PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, selectedCode.MarketID,
										selectedCode.ContractID, false);
								float priceValue = PbSTD.StringToValue(PbFieldUtil.getFieldString(stockRecord, 5));
								if (priceValue == 0) {
									ArrayList<Integer> menuIds = new ArrayList<Integer>();
									menuIds.add(101);
									menuIds.add(102);
									menuPopup.hideItems(menuIds);
								} else {
									ArrayList<Integer> menuIds = new ArrayList<Integer>();
									menuIds.add(105);
									menuPopup.hideItems(menuIds);
								}
							} else {
								ArrayList<Integer> menuIds = new ArrayList<Integer>();
								menuIds.add(105);
								menuPopup.hideItems(menuIds);
							}
							// Menu slot 0's text follows whether PbSelfStockManager already holds
							// the contract, and ids 103 and 104 are enabled only when it does.
							boolean isSelfStock = PbSelfStockManager.getInstance().isStockExist(selectedCode.ContractID, selectedCode.MarketID);
							if (isSelfStock) {
								selfStockExists = true;
								menuPopup.setItemText(0, "删自选");
							} else {
								selfStockExists = false;
								menuPopup.setItemText(0, "加自选");
							}
							menuPopup.setItemEnabled(103, selfStockExists);
							menuPopup.setItemEnabled(104, selfStockExists);
							int[] location = new int[2];
							view.getLocationOnScreen(location);
							int y = location[1];
							// The popup opens at the screen's left edge, half a row above the
							// pressed row's top; the left and right lists place it a full row
							// above.
							menuPopup.showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, y - view.getHeight() / 2);
						}
					}
					return true;
				}
			});
			if(hotOptionList == null){
				hotOptionList = new ArrayList<>();
			}
			// hotOptionList is the adapter's backing list: loadHotOptionList and
			// restoreHotOptionList refill it in place and notify, and never replace it.
			hotOptionAdapter = new HotOptionAdapter(mContext, this, hotOptionList, headerView);
			hotOptionListView.setAdapter(hotOptionAdapter);
		}
	}

	/**
	 * Re-reads each hot record with getData(..., true) and redraws only rows whose HQRecord is
	 * newly updated, using the same visible-child lookup as the T lists.
	 */
	private void refreshHotOptions(){
		for(int i = 0; i < hotOptionList.size(); i++){
			PbStockRecord record = hotOptionList.get(i);
			PbHQDataManager.getInstance().getHQData_QHQQ().getData(record, record.MarketID, record.ContractID, true);
			if(record.HQRecord != null && record.HQRecord.isbNewUpdated()){
				View v = hotOptionListView.getChildAt(i - hotOptionListView.getFirstVisiblePosition());
				hotOptionAdapter.getView(i, v, hotOptionListView);
			}
		}
	}

	/**
	 * Fetches a new list with getHotOptionList(20) into hotOptionRecords, which sortHotOptions
	 * reorders, then copies it into the displayed list.
	 */
	private void loadHotOptionList(){
		hotOptionList.clear();
		hotOptionRecords = PbHQDataManager.getInstance().getHQData_QHQQ().getHotOptionList(20);
		hotOptionList.addAll(hotOptionRecords);
		hotOptionAdapter.notifyDataSetChanged();
	}

	/**
	 * Copies hotOptionRecords, sorted or not, back into the displayed list; onHeaderClick calls it
	 * after every sort change, and onResume and onHiddenChanged call it when the page returns in
	 * mode 21.
	 */
	private void restoreHotOptionList(){
		hotOptionList.clear();
		hotOptionList.addAll(hotOptionRecords);
		hotOptionAdapter.notifyDataSetChanged();
	}

	@Override
	public void bindScrollView(PbCHScrollView scrollView) {
		// The hot list scrolls together with each new horizontal scroll view. An observer view
		// also reports edge events, which drive the arrow images.
		mHScrollViews.addHViews(scrollView, hotOptionListView);

		if (scrollView instanceof PbObserverCHScrollView) {
			((PbObserverCHScrollView) scrollView).setOnScrollStopListner(OptionQuoteFragment.this);
		}
	}

	/**
	 * Returns -1 when biaoDiRecord gets no HQRecord, before selectedCode and the menu are built,
	 * and 0 otherwise. Each call makes a new subscribeIds array and a new hqModule, so a module
	 * found earlier is looked up again.
	 */
	public int loadContractData() {
		subscribeIds = new int[2];
		hqModule = new PbModuleObject();
		if (leftRecords == null) {
			leftRecords = new ArrayList<PbStockRecord>();
		}
		if (rightRecords == null) {
			rightRecords = new ArrayList<PbStockRecord>();
		}
		if (optionCallList == null) {
			optionCallList = new ArrayList<PbCodeInfo>();
		}
		if (optionPutList == null) {
			optionPutList = new ArrayList<PbCodeInfo>();
		}
		if (centerLabels == null) {
			centerLabels = new ArrayList<String>();
		}

		// After remove(i) the next entry has shifted into slot i, and i-- makes the loop test that
		// slot again; for entries [A with market 0, B], A is removed at i = 0 and B is then tested
		// at i = 0.
		biaoDiList = PbHQDataManager.getInstance().getHQData_QHQQ().getBiaoDiListWithDeal();
		for (int i = 0; i < biaoDiList.size(); i++) {
			PbCodeInfo codeInfo = biaoDiList.get(i);
			if (codeInfo.MarketID == 0 || TextUtils.isEmpty(codeInfo.ContractID) || TextUtils.isEmpty(codeInfo.ContractName)) {
				biaoDiList.remove(i);
				i--;
			}
		}

		int size = biaoDiList.size();
		contractNames = new ArrayList<String>(size);
		HashSet<String> contractNameHashSet = new HashSet<String>();
		// HashSet.add returns false for a name already seen, so each stripped name is kept once,
		// in first-seen order; AB2405, AB2409 and CD2406 give AB and CD.
		for (int i = 0; i < size; i++) {
			if (contractNameHashSet.add(stripContractDigits(biaoDiList.get(i).ContractName))) {
				if (!"".equals(biaoDiList.get(i).ContractName)) {
					contractNames.add(stripContractDigits(biaoDiList.get(i).ContractName));
				}
			}
		}
		// An index outside biaoDiList leaves contractId empty and marketId 0.
		if (selectedContractIndex >= 0 && selectedContractIndex < biaoDiList.size()) {
			contractId = biaoDiList.get(selectedContractIndex).ContractID;
			marketId = biaoDiList.get(selectedContractIndex).MarketID;
		} else {
			contractId = "";
			marketId = 0;
		}

		if (contractsOfName == null) {
			contractsOfName = new ArrayList<>();
		}

		// The default list follows the first distinct name; with no names it uses "", so
		// contractsOfName then holds only entries whose stripped name is empty.
		String defaultSubTypeName = contractNames.size() > 0 ? contractNames.get(0) : "";
		filterContractsByName(defaultSubTypeName);

		monthNames = buildMonthNames(contractsOfName);

		if (!monthNames.isEmpty()) {
			// Only a non-positive selectedMonth is replaced, so a month chosen earlier survives a
			// reload.
			if (selectedMonth <= 0) {
				selectedMonth = PbSTD.StringToInt(monthNames.get(0));
			}
		}

		biaoDiRecord = new PbStockRecord();
		PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(biaoDiRecord, marketId, contractId);
		if (biaoDiRecord == null || biaoDiRecord.HQRecord == null) {
			return -1;
		}

		// Without cloud trade support the pairs with ids 103 and 104 are skipped, so the menu
		// never offers them.
		boolean cloudTradeSupported = PbGlobalData.getInstance().checkCloudTradeSupport(-1, -1);
		selectedCode = new PbCodeInfo();
		menuItems = new ArrayList<MenuItemData>(menuItemNames.length);
		for(int i = 0; i < menuItemNames.length; i++){
			// Stops if the names array ever outgrows menuItemIds, so no id is read out of range.
			if (i >= menuItemIds.length) {
				break;
			}
			if (!cloudTradeSupported && ("预警".equals(menuItemNames[i]) || "条件单".equals(menuItemNames[i]))) {
				continue;
			}
			MenuItemData item = new MenuItemData();
			item.title = menuItemNames[i];
			item.backgroundResId = R.drawable.pb_quick_trade_btn_selector;
			item.id = menuItemIds[i];
			item.textColor = mContext.getResources().getColor(R.color.pb_color15);
			item.textSize = PbFieldUtil.pxToSp(mContext,
					mContext.getResources().getDimension(R.dimen.pb_font_13));
			menuItems.add(item);
		}
		// A new popup replaces any earlier one; the long-press handlers build their own only when
		// this is null.
		menuPopup = new MenuPopupWindow(mContext, menuItems);
		menuPopup.setOnMenuItemClickListener(OptionQuoteFragment.this);

		return 0;
	}


	/**
	 * Compares the stripped name of every biaoDiList entry with name exactly and refills
	 * contractsOfName in place with the matches.
	 */
	private void filterContractsByName(String name) {

		contractsOfName.clear();
		for (int i = 0; i < biaoDiList.size(); i++) {
			PbCodeInfo contract = biaoDiList.get(i);
			if (name.equals(stripContractDigits(contract.ContractName))) {
				contractsOfName.add(contract);
			}
		}
	}

	/**
	 * Finds where the trailing run of digits starts: a digit opens a run when none is open, and
	 * any non-digit closes it. Only a run starting after position 0 is cut off, so AB2405 gives
	 * AB, A1B stays A1B because it ends in a letter, and 2405 stays 2405.
	 */
	private String stripContractDigits(String contractName) {
		char[] names = contractName.toCharArray();
		String strippedName = contractName;
		if (contractName != null) {
			int index = -1;
			for (int i = 0; i < names.length; i++) {
				if (Character.isDigit(names[i]) && index == -1) {
					index = i;
				} else if (!Character.isDigit(names[i])) {
					index = -1;
				}
			}
			if (index > 0) {
				char[] temp = new char[index];
				for (int i = 0; i < temp.length; i++) {
					temp[i] = names[i];
				}
				strippedName = String.valueOf(temp);
			} else {
				strippedName = String.valueOf(names);
			}
		}
		return strippedName;
	}

	/**
	 * Rebuilds both head rows and the list and scroll widths only when the title settings differ
	 * from the cached copy; if they match, nothing changes, widths included.
	 */
	private void updateTitles() {
		visibleColumns = 5;
		ArrayList<PbMyTitleSetting> titleSettingArray_DZ = PbGlobalData.getInstance().getQHQQTitleSettingArray_DZ();
		boolean needUpdate = false;
		// A size change, or any pair that isEQuqla reports unequal, marks the cache stale.
		if (titleSettings == null || titleSettings.size() != titleSettingArray_DZ.size()) {
			needUpdate = true;
		} else {
			for (int i = 0; i < titleSettingArray_DZ.size(); i++) {
				if (!titleSettingArray_DZ.get(i).isEQuqla(titleSettings.get(i))) {
					needUpdate = true;
					break;
				}
			}
		}

		if (needUpdate) {
			this.titleSettings = PbGlobalData.getInstance().getQHQQTitleSettingArray_DZ();
			int widthPixels = PbFieldUtil.getScreenSize(mContext).widthPixels;
			// All 34 cells on both sides are hidden first, so only cells that get a title below
			// become visible again.
			for (int i = 0; i < 34; i++) {
				String names[] = new String[]
						{String.format("hv_head_item%d", i + 1)};
				for (String name : names) {
					leftHeadView.findViewById(this.getResources().getIdentifier(name, "id", mContext.getPackageName()))
							.setVisibility(View.GONE);
					rightHeadView.findViewById(this.getResources().getIdentifier(name, "id", mContext.getPackageName()))
							.setVisibility(View.GONE);
				}
			}

			int i = 1;
			int listWidth = 0;
			// The left head fills from hv_head_item34 downward and the right head from
			// hv_head_item1 upward, so the two sides mirror. The first four columns take width/5
			// and later ones width/4; on 1080 px that is 216 and 270, and six titles give 216*4 +
			// 270*2 + 6 = 1410 per side.
			for (PbMyTitleSetting titleSetting : titleSettings) {
				String names[] = new String[]
						{String.format("hv_head_item%d", 35 - i)};
				for (String name : names) {
					TextView tv = (TextView) leftHeadView.findViewById(this.getResources().getIdentifier(name, "id",
							mContext.getPackageName()));
					String titleName = titleSetting.name;
					// A title with no name leaves its cell hidden, yet its width still adds to
					// listWidth.
					if (titleName != null && !titleName.isEmpty()) {
						tv.setText(titleName);
						tv.setVisibility(View.VISIBLE);
					}
					ViewGroup.LayoutParams layoutParams = tv.getLayoutParams();
					if (i >= 5) {
						layoutParams.width = widthPixels / (visibleColumns - 1);
					} else {
						layoutParams.width = widthPixels / visibleColumns;
					}
					listWidth += layoutParams.width + 1;
					tv.setLayoutParams(layoutParams);
				}
				i++;
			}

			// headerTotalWidth holds only the left head's total. listWidth keeps growing
			// through the right head, so the list and scroll widths set below span the columns of
			// both loops.
			headerTotalWidth = listWidth;
			i = 1;
			for (PbMyTitleSetting titleSetting : titleSettings) {
				String names[] = new String[]
						{String.format("hv_head_item%d", i)};
				for (String name : names) {
					TextView tv = (TextView) rightHeadView.findViewById(this.getResources().getIdentifier(name, "id",
							mContext.getPackageName()));
					String titleName = titleSetting.name;
					if (titleName != null && !titleName.isEmpty()) {
						tv.setText(titleName);
						tv.setVisibility(View.VISIBLE);
					}
					ViewGroup.LayoutParams layoutParams = tv.getLayoutParams();
					if (i >= 5) {
						layoutParams.width = widthPixels / (visibleColumns - 1);
					} else {
						layoutParams.width = widthPixels / visibleColumns;
					}
					listWidth += layoutParams.width + 1;

					tv.setLayoutParams(layoutParams);
				}
				i++;
			}

			final ViewGroup leftScrollView = (ViewGroup) this.rootView.findViewById(
					R.id.hscrollview_left);
			ViewGroup.LayoutParams layoutParams = leftScrollView.getLayoutParams();
			// With 5 columns each side scroll view gets width/5 * 2 and the center width/5, so on
			// 1080 px the sides are 432 and the center 216, together filling the screen.
			layoutParams.width = widthPixels / visibleColumns * (visibleColumns / 2);
			leftScrollView.setLayoutParams(layoutParams);

			final ViewGroup centerScrollView = (ViewGroup) this.rootView.findViewById(
					R.id.hscrollview_center);
			ViewGroup.LayoutParams centerLayoutParams = centerScrollView.getLayoutParams();
			centerLayoutParams.width = widthPixels / visibleColumns;
			centerScrollView.setLayoutParams(centerLayoutParams);

			final ViewGroup rightScrollView = (ViewGroup) this.rootView.findViewById(
					R.id.hscrollview_right);
			ViewGroup.LayoutParams rightLayoutParams = rightScrollView.getLayoutParams();
			rightLayoutParams.width = widthPixels / visibleColumns * (visibleColumns / 2);
			rightScrollView.setLayoutParams(rightLayoutParams);

			// Each list is found and wired once; on later rebuilds only the scroll views' widths
			// are set again.
			if (leftListView == null) {
				leftListView = (PbTListView) rootView.findViewById(
						R.id.listView_left);
				leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
						// Taps are ignored while the list reports it is scrolling or has no rows.
						if(leftRecords == null || leftRecords.isEmpty() || leftListView.isScrolling){
							return;
						}
						// When login registration is enabled and the check says it is needed, the
						// login prompt is shown instead of opening the row.
						if (HqComponentManager.getInstance().isRegLoginEnabled() &&
								PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(801001), false)) {
							HqComponentManager.getInstance().showRegLogin(false);
						} else {
							PbStockRecord stockRecord = leftRecords.get(position);
							// mCurrentStockArray is replaced by every left row in list order, and
							// stockindex gives the tapped row's place in it, before UI command
							// 801313 runs.
							PbGlobalData.getInstance().mCurrentStockArray.clear();
							ArrayList<PbNameTableItem> nameTableItems = new ArrayList<PbNameTableItem>();
							for(int m = 0; m < leftRecords.size(); m++){
								PbStockRecord item = leftRecords.get(m);
								PbNameTableItem nameItem = new PbNameTableItem();
								nameItem.MarketID = item.MarketID;
								nameItem.ContractID = item.ContractID;
								nameItem.GroupFlag = item.GroupFlag;
								nameTableItems.add(nameItem);
							}
							PbGlobalData.getInstance().mCurrentStockArray.addAll(nameTableItems);
							Intent intent = new Intent();
							intent.putExtra("market", stockRecord.MarketID);
							intent.putExtra("code", stockRecord.ContractID);
							intent.putExtra("groupflag", stockRecord.GroupFlag);
							intent.putExtra("stockindex", position);
							PbUICommand uiCmd = new PbUICommand(801313, mContext, intent, false);
							PbUIManager.getInstance().execUICommand(uiCmd);
						}
					}
				});
				leftListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
						if(leftRecords == null || leftRecords.isEmpty() || leftListView.isScrolling){
							return false;
						}
						if (position >= 0 && leftRecords.get(position) != null) {
							if (selectedCode != null) {
								try {
									selectedCode.ContractID = leftRecords.get(position).ContractID;
									selectedCode.ContractName = leftRecords.get(position).ContractName;
									selectedCode.MarketID = leftRecords.get(position).MarketID;
									selectedCode.GroupFlag = leftRecords.get(position).GroupFlag;
									selectedCode.GroupOffset = leftRecords.get(position).GroupOffset;
								} catch (NullPointerException e) {
									return true;
								}

								if (menuPopup == null) {
									menuPopup = new MenuPopupWindow(mContext, menuItems);
									menuPopup.setOnMenuItemClickListener(OptionQuoteFragment.this);
								}
								menuPopup.setOutsideTouchable(true);
								boolean isSelfStock = PbSelfStockManager.getInstance().isStockExist(selectedCode.ContractID, selectedCode.MarketID);
								if (isSelfStock) {
									selfStockExists = true;
									menuPopup.setItemText(0, "删自选");
								} else {
									selfStockExists = false;
									menuPopup.setItemText(0, "加自选");
								}
								if (ContractTypeUtil.isFutureOption(selectedCode.MarketID, selectedCode.GroupFlag)) {
									PbStockRecord stockRecord = new PbStockRecord();
									PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, selectedCode.MarketID,
											selectedCode.ContractID, false);
									float priceValue = PbSTD.StringToValue(PbFieldUtil.getFieldString(stockRecord, 5));
									if (selfStockExists) {
										menuPopup.setItemEnabled(103, true);
										menuPopup.setItemEnabled(104, true);
									} else {
										menuPopup.setItemEnabled(103, false);
										menuPopup.setItemEnabled(104, false);
									}
									if (priceValue == 0) {
										ArrayList<Integer> menuIds = new ArrayList<Integer>();
										menuIds.add(101);
										menuIds.add(102);
										menuPopup.hideItems(menuIds);
									} else {
										ArrayList<Integer> menuIds = new ArrayList<Integer>();
										menuIds.add(105);
										menuPopup.hideItems(menuIds);
									}
								} else {
									ArrayList<Integer> menuIds = new ArrayList<Integer>();
									menuIds.add(105);
									menuPopup.hideItems(menuIds);
								}
								int[] location = new int[2];
								view.getLocationOnScreen(location);
								int y = location[1];
								menuPopup.showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, y - view.getHeight());
							}
						}
						return true;
					}
				});
				// The list spans listWidth, the sum over both head rows; setLeftToRight(false)
				// here and true on the right list mirror the two sides.
				leftListView.setWidth(listWidth);
				leftListView.setScreenItemNum(visibleColumns / 2);
				leftListView.setLeftToRight(false);
				leftAdapter = new HVStockAdapter(PbMobileApplication.getInstance(),
						mContext.getApplicationContext(),
						screenWidth,
						leftRecords,
						true,
						visibleColumns,
						false);
				leftListView.setAdapter(leftAdapter);
			}
			if (rightListView == null) {
				rightListView = (PbTListView) rootView.findViewById(
						R.id.listView_right);
				rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Besides the checks the left list makes, taps on rows with an empty
						// ContractID are ignored.
						if(rightRecords == null || rightRecords.isEmpty() || rightListView.isScrolling || rightRecords.get(position).ContractID.isEmpty()){
							return;
						}
						if (HqComponentManager.getInstance().isRegLoginEnabled() &&
								PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(801001), false)) {
							HqComponentManager.getInstance().showRegLogin(false);
						} else {
							PbStockRecord stockRecord = rightRecords.get(position);
							PbGlobalData.getInstance().mCurrentStockArray.clear();
							ArrayList<PbNameTableItem> nameTableItems = new ArrayList<PbNameTableItem>();
							for(int m = 0; m < rightRecords.size(); m++){
								PbStockRecord item = rightRecords.get(m);
								PbNameTableItem nameItem = new PbNameTableItem();
								nameItem.MarketID = item.MarketID;
								nameItem.ContractID = item.ContractID;
								nameItem.GroupFlag = item.GroupFlag;
								nameTableItems.add(nameItem);
							}
							PbGlobalData.getInstance().mCurrentStockArray.addAll(nameTableItems);
							Intent intent = new Intent();
							intent.putExtra("market", stockRecord.MarketID);
							intent.putExtra("code", stockRecord.ContractID);
							intent.putExtra("groupflag", stockRecord.GroupFlag);
							intent.putExtra("stockindex", position);
							PbUICommand uiCmd = new PbUICommand(801313, mContext, intent, false);
							PbUIManager.getInstance().execUICommand(uiCmd);
						}
					}
				});
				rightListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
						if(rightRecords == null || rightRecords.isEmpty() || rightListView.isScrolling){
							return true;
						}
						if (rightRecords == null || (position >= 0 && rightRecords.get(position) != null && !rightRecords.get(position).ContractID.isEmpty())) {
							if (selectedCode != null) {
								try {
									selectedCode.ContractID = rightRecords.get(position).ContractID;
									selectedCode.ContractName = rightRecords.get(position).ContractName;
									selectedCode.MarketID = rightRecords.get(position).MarketID;
									selectedCode.GroupFlag = rightRecords.get(position).GroupFlag;
									selectedCode.GroupOffset = rightRecords.get(position).GroupOffset;
								} catch (NullPointerException e) {
									return true;
								}
								if (menuPopup == null) {
									menuPopup = new MenuPopupWindow(mContext, menuItems);
									menuPopup.setOnMenuItemClickListener(OptionQuoteFragment.this);
								}
								menuPopup.setOutsideTouchable(true);
								boolean isSelfStock = PbSelfStockManager.getInstance().isStockExist(selectedCode.ContractID, selectedCode.MarketID);
								if (isSelfStock) {
									selfStockExists = true;
									menuPopup.setItemText(0, "删自选");
								} else {
									selfStockExists = false;
									menuPopup.setItemText(0, "加自选");
								}
								if (ContractTypeUtil.isFutureOption(selectedCode.MarketID, selectedCode.GroupFlag)) {
									PbStockRecord stockRecord = new PbStockRecord();
									PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, selectedCode.MarketID,
											selectedCode.ContractID, false);
									float priceValue = PbSTD.StringToValue(PbFieldUtil.getFieldString(stockRecord, 5));
									if (selfStockExists) {
										menuPopup.setItemEnabled(103, true);
										menuPopup.setItemEnabled(104, true);
									} else {
										menuPopup.setItemEnabled(103, false);
										menuPopup.setItemEnabled(104, false);
									}
									if (priceValue == 0) {
										ArrayList<Integer> menuIds = new ArrayList<Integer>();
										menuIds.add(101);
										menuIds.add(102);
										menuPopup.hideItems(menuIds);
									} else {
										ArrayList<Integer> menuIds = new ArrayList<Integer>();
										menuIds.add(105);
										menuPopup.hideItems(menuIds);
									}
								} else {
									ArrayList<Integer> menuIds = new ArrayList<Integer>();
									menuIds.add(105);
									menuPopup.hideItems(menuIds);
								}

								int[] location = new int[2];
								view.getLocationOnScreen(location);
								int y = location[1];
								menuPopup.showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, y - view.getHeight());

							}
						}
						return true;
					}
				});
				rightListView.setWidth(listWidth);
				rightListView.setScreenItemNum(visibleColumns / 2);
				rightListView.setLeftToRight(true);
				rightAdapter = new HVStockAdapter(PbMobileApplication.getInstance(),
						mContext.getApplicationContext(),
						screenWidth, rightRecords,
						false,
						visibleColumns,
						false);
				rightListView.setAdapter(rightAdapter);


			}
			if (centerListView == null) {
				centerListView = (PbTListView) rootView.findViewById(
						R.id.listView_center);
				centerAdapter = new CenterLabelAdapter(mContext.getApplicationContext(), centerLabels);
				centerListView.setAdapter(centerAdapter);

			}

			if (leftHScrollView == null) {
				leftHScrollView = (PbTHScrollView) rootView.findViewById(R.id.hscrollview_left);
				// Each horizontal scroll view shares its list's scrollSync object.
				leftHScrollView.scrollSync = leftListView.scrollSync;
			}

			if (rightHScrollView == null) {
				rightHScrollView = (PbTHScrollView) rootView.findViewById(R.id.hscrollview_right);
				rightHScrollView.scrollSync = rightListView.scrollSync;
			}

			// Both scroll views get the same listWidth on every rebuild.
			rightHScrollView.setWidth(listWidth);
			leftHScrollView.setWidth(listWidth);
		}
	}

	/**
	 * Looks up the title, bottom-bar and head views and wires the title controls to onClick. It
	 * must run after loadContractData, whose lists it reads, and ends with updateTitles, which
	 * needs leftHeadView and rightHeadView.
	 */
	private void initViews() {
		titleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_t_view);
		reChaoLayout = (LinearLayout) rootView.findViewById(R.id.ll_rechao_view);
		contractNameText = (TextView) rootView.findViewById(R.id.tv_biaodiname);
		contractNameText.setOnClickListener(this);
		landContractName = (TextView) rootView.findViewById(R.id.tv_land_biaodiname);
		landContractName.setOnClickListener(this);
		// With no contracts both name views show "--".
		if (biaoDiList.isEmpty()) {
			contractNameText.setText("--");
			landContractName.setText("--");
		} else {
			contractNameText.setText(contractNames.get(0));
			landContractName.setText(contractNames.get(0));
		}
		rootView.findViewById(R.id.tv_biaodiImage).setOnClickListener(this);
		if (contractNames.isEmpty()) {
			contractNameText.setText("--");
		} else {
			contractNameText.setText(contractNames.get(0));
		}
		monthText = (TextView) rootView.findViewById(R.id.textview_month);
		String month = PbSTD.IntToString(selectedMonth);
		monthText.setText(String.format("%d", PbSTD.StringToInt(month)));
		monthText.setOnClickListener(this);
		filterImage = (ImageView) rootView.findViewById(R.id.tv_shaixuan);
		filterImage.setOnClickListener(this);
		tradeTypeText = (TextView) rootView.findViewById(R.id.tv_baojialeixing);
		tradeTypeText.setOnClickListener(this);
		bottomPrice = (TextView) rootView.findViewById(R.id.tv_bottom_biaodiprice);
		bottomChangePct = (TextView) rootView.findViewById(R.id.tv_bottom_zhangdiefu);
		bottomChange = (TextView) rootView.findViewById(R.id.tv_bottom_zhangdie);
		landBottomPrice = (TextView) rootView.findViewById(R.id.tv_land_bottom_biaodiprice);
		landBottomChangePct = (TextView) rootView.findViewById(R.id.tv_land_bottom_zhangdiefu);
		landBottomChange = (TextView) rootView.findViewById(R.id.tv_land_bottom_zhangdie);
		contractLayout = (LinearLayout) rootView.findViewById(R.id.ll_biaodi);
		bottomLayout = (LinearLayout) rootView.findViewById(R.id.llayout_biaodi_bottom);
		landBottomLayout = (LinearLayout) rootView.findViewById(R.id.llayout_biaodi_landscape_bottom);
		headerLayout = (LinearLayout) rootView.findViewById(R.id.ll_header);
		redGreenLayout = (LinearLayout) rootView.findViewById(R.id.red_green_layout);
		leftHeadView = rootView.findViewById(R.id.head_leftlist);
		rightHeadView = rootView.findViewById(R.id.head_rightlist);
		updateTitles();
	}

	/**
	 * Portrait shows the header, title bar, separator and bottom bar and hides the landscape bar;
	 * landscape does the reverse. The list popup is dismissed either way, since showPopupList may
	 * have anchored it to a bar that has just been hidden.
	 */
	public void setPortraitLayout(boolean portrait) {
		if (portrait) {
			headerLayout.setVisibility(View.VISIBLE);
			mTitleBar.setVisibility(View.VISIBLE);
			View separator = rootView.findViewById(R.id.llayout_sep);
			bottomLayout.setVisibility(View.VISIBLE);
			landBottomLayout.setVisibility(View.GONE);
			separator.setVisibility(View.VISIBLE);
		} else {
			headerLayout.setVisibility(View.GONE);
			mTitleBar.setVisibility(View.GONE);
			View separator = rootView.findViewById(R.id.llayout_sep);
			bottomLayout.setVisibility(View.GONE);
			landBottomLayout.setVisibility(View.VISIBLE);
			separator.setVisibility(View.GONE);
		}
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Returns both side scroll views to their start; message 1 in messageHandler does the same.
	 */
	public void resetHScrollViews() {
		leftHScrollView.resetScroll();
		rightHScrollView.resetScroll();
	}

	/**
	 * Builds the code list from each hot record's HQRecord market and code, plus whatever
	 * getStockListByOptionList adds for them, and keeps the subscription id in slot 1. Every hot
	 * record must have an HQRecord here.
	 */
	private void subscribeHotOptions() {
		ArrayList<PbCodeInfo> codeList = new ArrayList<>();
		for (int i = 0; i < hotOptionList.size(); i++) {
			codeList.add(new PbCodeInfo(hotOptionList.get(i).HQRecord.MarketID, hotOptionList.get(i).HQRecord.ContractID,
					hotOptionList.get(i).GroupFlag, hotOptionList.get(i).ContractName));
		}
		codeList.addAll(PbHQDataManager.getInstance().getHQData_QHQQ().getStockListByOptionList(codeList));
		PbJSONArray codeArray = new PbJSONArray();
		for (int i = 0; i < codeList.size(); i++) {
			PbCodeInfo codeInfo = codeList.get(i);
			PbJSONObject codeObject = new PbJSONObject();
			// The request is an object whose key "1" holds an array of {"2": market, "3": code}
			// entries, the same shape subscribeOptions sends.
			codeObject.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
			codeObject.put("3", codeInfo.ContractID, false);
			codeArray.add(codeObject.getString());
		}
		PbJSONObject request = new PbJSONObject();
		request.put("1", codeArray.getString(), true);
		String requestText = request.toJSONString();
		if (hqModule == null) {
			hqModule = new PbModuleObject();
		}
		// The HQ module is looked up only when first needed; if the lookup finds nothing, no
		// subscription is sent.
		if (hqModule.mModuleObj == null) {
			PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
		}
		if (hqModule.mModuleObj != null) {
			subscribeIds[1] = ((PbHQService) hqModule.mModuleObj).HQSubscribe(mID, mID, 0, requestText);
			if (subscribeIds[1] < 0) {
				PbLog.e("PbQiHuoQiQuanFragment", "HQSubscribe Errorcode=" + subscribeIds[1]);
			}
		}
	}

	/**
	 * The sensor orientation is allowed only in mode 20 while the page is visible; mode 21 or a
	 * hidden page forces portrait.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (pageMode != 21 && !isHidden()) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// In mode 20 the links between views are rebuilt before loadOptionList, and the adapters
		// are created or refreshed after it; scrollToMiddle posts its centering to messageHandler
		// instead of running it inline.
		if (!isHidden()) {
			if (pageMode == 21) {
				restoreHotOptionList();
				subscribeHotOptions();
			} else {
				bindRelatedViews();
				bindHScrollListeners();
				loadOptionList();
				if (leftAdapter == null) {
					leftAdapter = new HVStockAdapter(PbMobileApplication.getInstance(), mContext.getApplicationContext(),
							screenWidth, leftRecords, true, visibleColumns, false);
					leftListView.setAdapter(leftAdapter);
				} else {
					leftAdapter.reloadTitleSettings();
					leftAdapter.notifyDataSetChanged();
				}
				if (rightAdapter == null) {
					rightAdapter = new HVStockAdapter(PbMobileApplication.getInstance(), mContext.getApplicationContext(),
							screenWidth, rightRecords, false, visibleColumns, false);
					rightListView.setAdapter(rightAdapter);
				} else {
					rightAdapter.reloadTitleSettings();
					rightAdapter.notifyDataSetChanged();
				}
				if (centerAdapter == null) {
					centerAdapter = new CenterLabelAdapter(mContext.getApplicationContext(), centerLabels);
					centerListView.setAdapter(centerAdapter);
				} else {
					centerAdapter.notifyDataSetChanged();
				}
				setListScrollListeners();
				updateBiaoDiInfo();
			}
		}
		// updateTitles runs even while hidden, and in either mode.
		updateTitles();
	}

	/**
	 * Repeats onResume's mode handling when the page is shown again, but without updateTitles.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Taken together, only a shown page in mode 20 gets the sensor orientation; every other
		// case forces portrait.
		if (pageMode != 21 && !hidden) {
			if (!hidden) {
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
		} else {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		if (!hidden) {
			if (pageMode == 21) {
				restoreHotOptionList();
				subscribeHotOptions();
			} else {
				bindRelatedViews();
				bindHScrollListeners();
				loadOptionList();
				if (leftAdapter == null) {
					leftAdapter = new HVStockAdapter(PbMobileApplication.getInstance(), mContext.getApplicationContext(),
							screenWidth, leftRecords, true, visibleColumns, false);
					leftListView.setAdapter(leftAdapter);
				} else {
					leftAdapter.reloadTitleSettings();
					leftAdapter.notifyDataSetChanged();
				}
				if (rightAdapter == null) {
					rightAdapter = new HVStockAdapter(PbMobileApplication.getInstance(), mContext.getApplicationContext(),
							screenWidth, rightRecords, false, visibleColumns, false);
					rightListView.setAdapter(rightAdapter);
				} else {
					rightAdapter.reloadTitleSettings();
					rightAdapter.notifyDataSetChanged();
				}
				if (centerAdapter == null) {
					centerAdapter = new CenterLabelAdapter(mContext.getApplicationContext(), centerLabels);
					centerListView.setAdapter(centerAdapter);
				} else {
					centerAdapter.notifyDataSetChanged();
				}
				setListScrollListeners();
				updateBiaoDiInfo();
			}
		}
	}

	/**
	 * Scrolls each list so its selected row sits a little above the middle. half is childCount/2 -
	 * 1, so with 9 children and selection 20 the list starts at 17 and row 20 is the fourth
	 * visible. Math.max keeps the start at 0 for rows near the top and for a selection of -1.
	 */
	public void scrollToMiddle() {
		messageHandler.post(new Runnable() {
			@Override
			public void run() {
				int half = leftListView.getChildCount() / 2 - 1;
				int position = Math.max(0, leftAdapter.getSelectedPosition() - half);
				leftListView.setSelection(position);
			}
		});
		messageHandler.post(new Runnable() {
			@Override
			public void run() {
				int half = rightListView.getChildCount() / 2 - 1;
				int position = Math.max(0, rightAdapter.getSelectedPosition() - half);
				rightListView.setSelection(position);
			}
		});
		messageHandler.post(new Runnable() {
			@Override
			public void run() {
				int half = centerListView.getChildCount() / 2 - 1;
				int position = Math.max(0, centerAdapter.getSelectedPosition() - half);
				centerListView.setSelection(position);
			}
		});
	}

	/**
	 * Does nothing when selectedMonthIndex is past the end of contractsOfName, for example when
	 * that list is empty.
	 */
	private void loadOptionList() {
		if (selectedMonthIndex < contractsOfName.size()) {
			PbCodeInfo biaoDiInfo = contractsOfName.get(selectedMonthIndex);
			optionCallList.clear();
			optionCallList = PbHQDataManager.getInstance().getHQData_QHQQ()
					.getOptionList(biaoDiInfo.ContractID, biaoDiInfo.MarketID, 0, (byte) 0);
			optionPutList.clear();
			optionPutList = PbHQDataManager.getInstance().getHQData_QHQQ()
					.getOptionList(biaoDiInfo.ContractID, biaoDiInfo.MarketID, 0, (byte) 1);
			// Cleared in place, so the list objects already passed to the adapters stay the ones
			// being filled.
			leftRecords.clear();
			rightRecords.clear();
			centerLabels.clear();

			// index of the strike price nearest to the underlying price
			int middleIndex = -1;
			float minDiff = -1.0F;
			for (int i = 0; i < optionCallList.size(); i++) {
				PbCodeInfo callInfo = optionCallList.get(i);
				PbStockRecord record = new PbStockRecord();
				PbHQDataManager.getInstance().getHQData_QHQQ().getData(record, callInfo.MarketID, callInfo.ContractID, false);

				// keep the list sorted by strike price
				int insertIndex = 0;
				// A record goes before the first one whose strike is not smaller, so an equal
				// strike lands ahead of the earlier one. Strikes arriving as 3.0, 2.5, 2.8 end as
				// 2.5, 2.8, 3.0, and each label is inserted at the same index to stay aligned.
				while (insertIndex < leftRecords.size()
						&& !(record.OptionRecord.StrikePrice <= leftRecords.get(insertIndex).OptionRecord.StrikePrice)) {
					insertIndex++;
				}

				if (insertIndex < leftRecords.size()) {
					leftRecords.add(insertIndex, record);
					// The label is the field 307 text followed by the formatDate text of field 22.
					String suffix = ContractTypeUtil.formatDate(PbFieldUtil.getFieldString(record, 22));
					String strikeText = PbFieldUtil.GetStringForShow(record, 307, biaoDiRecord);
					centerLabels.add(insertIndex, strikeText + suffix);
					// A closer strike takes over middleIndex; otherwise an insert at or before it
					// shifts it by one, so it still names the same record. With the middle at 1
					// and a farther strike inserted at 1, middleIndex becomes 2.
					float diff = Math.abs(record.OptionRecord.StrikePrice - PbFieldUtil.getFieldValue(5, biaoDiRecord));
					if (minDiff < 0.0F || diff < minDiff) {
						middleIndex = insertIndex;
						minDiff = diff;
					} else if (insertIndex <= middleIndex) {
						middleIndex = middleIndex + 1;
					}
				} else {
					leftRecords.add(record);
					String suffix = ContractTypeUtil.formatDate(PbFieldUtil.getFieldString(record, 22));
					String strikeText = PbFieldUtil.GetStringForShow(record, 307, biaoDiRecord);
					centerLabels.add(strikeText + suffix);
					float diff;
					// When biaoDiRecord has no quote every appended diff is 0, so a later appended
					// record never takes middleIndex from the record that first set it.
					if (biaoDiRecord != null && biaoDiRecord.HQRecord != null) {
						diff = Math.abs(record.OptionRecord.StrikePrice - PbFieldUtil.getFieldValue(5, biaoDiRecord));
					} else {
						diff = 0.0F;
					}
					if (minDiff < 0.0F || diff < minDiff) {
						middleIndex = leftRecords.size() - 1;
						minDiff = diff;
					}
				}
			}
			// All three adapters get the same row to highlight; middleIndex stays -1 when there
			// are no call records.
			if (leftAdapter != null) {
				leftAdapter.setSelectedPosition(middleIndex);
			}
			if (rightAdapter != null) {
				rightAdapter.setSelectedPosition(middleIndex);
			}
			if (centerAdapter != null) {
				centerAdapter.setSelectedPosition(middleIndex);
			}
			// For each call row, in strike order, the first put with exactly the same strike is
			// appended. A call strike with no matching put gets an empty record, so the rows stay
			// aligned. The float comparison needs both strikes to come back identical from the
			// data manager.
			for (int i = 0; i < leftRecords.size(); i++) {
				// The put list is read again for every call row, one getData per put tried, until
				// a strike matches.
				for (int j = 0; j < optionPutList.size(); j++) {
					PbCodeInfo putInfo = optionPutList.get(j);
					PbStockRecord record = new PbStockRecord();
					PbHQDataManager.getInstance().getHQData_QHQQ()
							.getData(record, putInfo.MarketID, putInfo.ContractID, false);
					if (record.OptionRecord.StrikePrice == leftRecords.get(i).OptionRecord.StrikePrice) {
						rightRecords.add(record);
						break;
					}
				}
				// The size still equals i only when no put matched this row.
				if (rightRecords.size() == i) {
					rightRecords.add(new PbStockRecord());
				}
			}
			// Subscribes to every call and put plus biaoDiRecord, then recenters the lists.
			subscribeOptions();
			scrollToMiddle();
		}
	}

	/**
	 * Refreshes biaoDiRecord and writes fields 5, 32 and 24 to both the portrait and the landscape
	 * bar; all six texts take field 5's color. Without a quote the bars keep their old text.
	 */
	private void updateBiaoDiInfo() {
		PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(biaoDiRecord, marketId, contractId);
		if (biaoDiRecord != null && biaoDiRecord.HQRecord != null) {
			String price = PbFieldUtil.getFieldString(biaoDiRecord, 5);
			String change = PbFieldUtil.getFieldString(biaoDiRecord, 32);
			String changePct = PbFieldUtil.getFieldString(biaoDiRecord, 24);
			bottomPrice.setText(price);
			bottomChange.setText(change);
			bottomChangePct.setText(changePct);
			landBottomPrice.setText(price);
			landBottomChange.setText(change);
			landBottomChangePct.setText(changePct);
			int priceColor = PbFieldUtil.getFieldColor(biaoDiRecord, 5);
			bottomPrice.setTextColor(priceColor);
			landBottomPrice.setTextColor(priceColor);
			bottomChange.setTextColor(PbFieldUtil.getFieldColor(biaoDiRecord, 5));
			bottomChangePct.setTextColor(PbFieldUtil.getFieldColor(biaoDiRecord, 5));
			landBottomChange.setTextColor(PbFieldUtil.getFieldColor(biaoDiRecord, 5));
			landBottomChangePct.setTextColor(PbFieldUtil.getFieldColor(biaoDiRecord, 5));
		}
	}

	/**
	 * Ties each horizontal view to the other with opposite directions, and each list to the other
	 * two so a vertical scroll moves all three. Clearing first means repeated calls from onResume
	 * and onHiddenChanged leave the same relations.
	 */
	private void bindRelatedViews() {
		leftHScrollView.setRelatedScrollView(rightHScrollView);
		rightHScrollView.setRelatedScrollView(leftHScrollView);
		leftHScrollView.setLeftToRight(false);
		rightHScrollView.setLeftToRight(true);
		leftListView.clearRelatedListViews();
		rightListView.clearRelatedListViews();
		centerListView.clearRelatedListViews();
		leftListView.addRelatedListView(centerListView);
		leftListView.addRelatedListView(rightListView);
		rightListView.addRelatedListView(centerListView);
		rightListView.addRelatedListView(leftListView);
		centerListView.addRelatedListView(leftListView);
		centerListView.addRelatedListView(rightListView);
		leftHScrollView.resetScroll();
		rightHScrollView.resetScroll();
	}

	private void bindHScrollListeners() {
		leftHScrollView.clearScrollListeners();
		rightHScrollView.clearScrollListeners();
		// The left listener starts from 32/34 of headerTotalWidth; with 1410 that is 1327. Only
		// the view being touched forwards its movement, inverted, to the other one, so the
		// scrollBy it causes there is not sent back.
		final int startX = headerTotalWidth * (34 - visibleColumns / 2) / 34;
		// the two sides scroll mirrored to each other
		leftHScrollView.addScrollListener(new PbHScrollView.HScrollListener() {
			int lastX = startX;
			int offset = 0;

			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				if (leftHScrollView.isTouching && l != lastX) {
					rightHScrollView.scrollBy(oldl - l, t - oldt);
					lastX = l;
				}
				offset = offset + l - oldl;
			}
		});
		rightHScrollView.addScrollListener(new PbHScrollView.HScrollListener() {
			int lastX = 0;
			int offset = 0;

			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				if (rightHScrollView.isTouching && l != lastX) {
					leftHScrollView.scrollBy(oldl - l, t - oldt);
					lastX = l;
				}
				offset = offset + oldl - l;
			}
		});
	}

	/**
	 * All three lists report idle and touch-scroll states to the base class; flings and the
	 * per-scroll callback are ignored.
	 */
	private void setListScrollListeners() {
		leftListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					OptionQuoteFragment.super.onListScrollIdle();
				} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					OptionQuoteFragment.super.onListScrollTouch();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		rightListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					OptionQuoteFragment.super.onListScrollIdle();
				} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					OptionQuoteFragment.super.onListScrollTouch();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		centerListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					OptionQuoteFragment.super.onListScrollIdle();
				} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					OptionQuoteFragment.super.onListScrollTouch();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * Sends one request covering every call and put of the current month plus biaoDiRecord and
	 * keeps the id in slot 0. Menu ids 101 and 102 call it again after opening the quick trade
	 * window.
	 */
	private void subscribeOptions() {
		if (hqModule == null) {
			hqModule = new PbModuleObject();
		}
		if (hqModule.mModuleObj == null) {
			PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
		}
		if (hqModule.mModuleObj != null) {
			ArrayList<PbCodeInfo> codeList = new ArrayList<>();
			codeList.addAll(optionCallList);
			codeList.addAll(optionPutList);
			if (biaoDiRecord != null) {
				codeList.add(new PbCodeInfo(biaoDiRecord.MarketID, biaoDiRecord.ContractID));
			}
			PbJSONArray codeArray = new PbJSONArray();
			for (int i = 0; i < codeList.size(); i++) {
				PbCodeInfo codeInfo = codeList.get(i);
				PbJSONObject codeObject = new PbJSONObject();
				codeObject.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
				codeObject.put("3", codeInfo.ContractID, false);
				codeArray.add(codeObject.getString());
			}
			PbJSONObject request = new PbJSONObject();
			request.put("1", codeArray.getString(), true);
			String requestText = request.toJSONString();
			subscribeIds[0] = ((PbHQService) hqModule.mModuleObj).HQSubscribe(mID, mID, 0, requestText);
			Log.d("QiQuan", requestText);
			if (subscribeIds[0] < 0) {
				PbLog.e("PbQiHuoQiQuanFragment", "HQSubscribe Errorcode=" + subscribeIds[0]);
			}
		}
	}

	/**
	 * Each name keeps what follows its stripped prefix, so AB2405 gives 2405 and a name without
	 * trailing digits gives "".
	 */
	private ArrayList<String> buildMonthNames(ArrayList<PbCodeInfo> contracts) {
		ArrayList<String> months = new ArrayList<>();
		for (int i = 0; i < contracts.size(); i++) {
			PbCodeInfo codeInfo = contracts.get(i);
			String fullName = codeInfo.ContractName;
			String prefix = stripContractDigits(codeInfo.ContractName);
			months.add(fullName.substring(prefix != null ? prefix.length() : 0, fullName.length()));
		}
		return months;
	}

	/**
	 * Copies items into popupItems and shows the list just below the anchor at the screen's left
	 * edge; an empty list shows nothing. Six or more items cap the height at half the screen, and
	 * fewer wrap their content.
	 */
	public void showPopupList(int type, ArrayList<String> items, View anchor) {
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.pb_hq_qq_popwindow, null);
		if (popupWindow == null) {
			popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setFocusable(true);
		popupList = (ListView) contentView.findViewById(R.id.lv_pop_item);
		if (popupItems == null) {
			popupItems = new ArrayList<>();
		}
		popupItems.clear();
		if (items.size() > 0) {
			popupItems.addAll(items);
			if (popupAdapter == null) {
				popupAdapter = new PopupAdapter(type);
			} else {
				popupAdapter.setPopupType(type);
			}
			popupList.setAdapter(popupAdapter);
			if (popupItems.size() >= 6) {
				popupWindow.setHeight(PbFieldUtil.getScreenSize(mContext).heightPixels / 2);
			} else {
				popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			// The interceptor returns false, so touches are handled normally.
			popupWindow.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					return false;
				}
			});
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			int y = location[1];
			popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, 0, y + anchor.getHeight());
		}
	}

	// type 10: underlying name selected, type 11: month selected
	public void onPopupItemSelected(int index, int type) {
		// Type 10 switches to a new name and its first month; type 11 switches month within the
		// current name. Both then reload the options, refresh the adapters and close the popup.
		switch (type) {
			case 10: {
				String name = contractNames.get(index);
				filterContractsByName(name);
				this.selectedContractIndex = index;
				selectedMonthIndex = 0;
				// contractsOfName is not empty here: every name in contractNames came from a
				// biaoDiList entry whose stripped name is that same name.
				contractId = contractsOfName.get(selectedMonthIndex).ContractID;
				marketId = contractsOfName.get(selectedMonthIndex).MarketID;
				// getBiaoDiData fills biaoDiRecord for the new contract, and updateBiaoDiInfo
				// below searches it again before showing it.
				PbHQDataManager.getInstance().getHQData_QHQQ().getBiaoDiData(biaoDiRecord, marketId, contractId, false);
				contractNameText.setText(name);
				landContractName.setText(name);
				updateBiaoDiInfo();
				monthNames = buildMonthNames(contractsOfName);
				if (!monthNames.isEmpty()) {
					selectedMonth = PbSTD.StringToInt(monthNames.get(0));
					selectedMonthIndex = 0;
					String month = PbSTD.IntToString(selectedMonth);
					monthText.setText(String.format("%d", PbSTD.StringToInt(month)));
				}
				break;
			}
			// monthNames and contractsOfName share indexes, so index picks both the month shown
			// and the contract quoted.
			case 11: {
				selectedMonthIndex = index;
				selectedMonth = PbSTD.StringToInt(monthNames.get(index));
				String month = monthNames.get(index);
				contractId = contractsOfName.get(selectedMonthIndex).ContractID;
				marketId = contractsOfName.get(selectedMonthIndex).MarketID;
				PbHQDataManager.getInstance().getHQData_QHQQ().getBiaoDiData(biaoDiRecord, marketId, contractId, false);
				monthText.setText(String.format("%d", PbSTD.StringToInt(month)));
				updateBiaoDiInfo();
				break;
			}
			default:
				break;
		}
		loadOptionList();
		if (leftAdapter != null) {
			leftAdapter.notifyDataSetChanged();
		}
		if (rightAdapter != null) {
			rightAdapter.notifyDataSetChanged();
		}
		if (centerAdapter != null) {
			centerAdapter.notifyDataSetChanged();
		}
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/**
	 * The quote-type text switches modes. Into 21 it forces portrait, swaps the title and contract
	 * bars for the hot-list layout, then fetches and subscribes the hot list; back into 20 it
	 * allows the sensor, restores the bars and reloads the options.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.tv_baojialeixing) {
			if (pageMode == 20) {
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				tradeTypeText.setText(mContext.getResources().getString(R.string.IDS_ReChaoHeYue));
				pageMode = 21;
				contractLayout.setVisibility(View.INVISIBLE);
				bottomLayout.setVisibility(View.GONE);
				titleLayout.setVisibility(View.INVISIBLE);
				reChaoLayout.setVisibility(View.VISIBLE);
				loadHotOptionList();
				subscribeHotOptions();
			} else {
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				tradeTypeText.setText(mContext.getResources().getString(R.string.IDS_TXingBaoJia));
				pageMode = 20;
				contractLayout.setVisibility(View.VISIBLE);
				titleLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				reChaoLayout.setVisibility(View.GONE);
				loadOptionList();
				updateBiaoDiInfo();
			}
		} else if (id == R.id.tv_biaodiImage || id == R.id.tv_biaodiname) {
			// The popup hangs under the portrait header while that header is shown, and under the
			// landscape bottom bar otherwise.
			if (headerLayout.getVisibility() == View.VISIBLE) {
				showPopupList(10, contractNames, headerLayout);
			} else {
				showPopupList(10, contractNames, landBottomLayout);
			}
		} else if (id == R.id.tv_land_biaodiname) {
			if (headerLayout.getVisibility() == View.VISIBLE) {
				showPopupList(10, contractNames, headerLayout);
			} else {
				showPopupList(10, contractNames, landBottomLayout);
			}
		} else if (id == R.id.textview_month) {
			// The month list is rebuilt from the current contractsOfName each time it opens.
			monthNames = buildMonthNames(contractsOfName);
			showPopupList(11, monthNames, redGreenLayout);
		} else if (id == R.id.tv_shaixuan) {
			// The filter image runs UI command 801311 with an empty intent.
			Intent intent = new Intent();
			PbUICommand uiCmd = new PbUICommand(801311, mContext, intent, false);
			PbUIManager.getInstance().execUICommand(uiCmd);
		}
	}

	@Override
	public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {
	}

	@Override
	public void onScrollStoped() {
	}

	/**
	 * The left edge hides the left arrow; the right-edge and middle callbacks below set the other
	 * two states.
	 */
	@Override
	public void onScrollToLeftEdge() {
		leftArrowImage.setVisibility(View.INVISIBLE);
		rightArrowImage.setVisibility(View.VISIBLE);
	}

	@Override
	public void onScrollToRightEdge() {
		leftArrowImage.setVisibility(View.VISIBLE);
		rightArrowImage.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onScrollToMiddle() {
		leftArrowImage.setVisibility(View.VISIBLE);
		rightArrowImage.setVisibility(View.VISIBLE);
	}

	/**
	 * The menu closes first; every case acts on selectedCode as left by the last long press.
	 */
	@Override
	public void onMenuItemClick(int menuId) {
		int selfStockIndex = -1;
		if (menuPopup != null && menuPopup.isShowing()) {
			menuPopup.dismiss();
		}
		switch (menuId) {
			// When the contract is held, the loop looks for its index by case-insensitive code and
			// equal market, leaving -1 if none match, and deletes that entry. Otherwise the
			// contract is added: a result of 0 or more succeeds, -1 and -2 each show their own
			// toast, and other negatives show nothing.
			case 100: {
				if (selfStockExists) {
					int selfStockNum = PbSelfStockManager.getInstance().getSelfStockNum();
					for (int i = 0; i < selfStockNum; i++) {
						PbCodeInfo selfStock = PbSelfStockManager.getInstance().getSelfStockByIndex(i);
						if (selfStock != null && selectedCode.ContractID.equalsIgnoreCase(selfStock.ContractID)
								&& selectedCode.MarketID == selfStock.MarketID) {
							selfStockIndex = i;
							break;
						}
					}
					PbCodeInfo selfStock = PbSelfStockManager.getInstance().getSelfStockByIndex(selfStockIndex);
					if (PbSelfStockManager.getInstance().delSelfStock(mID, mID, "3", selfStock) >= 0) {
						selfStockExists = false;
						Toast.makeText(mContext, "该自选已删除！", Toast.LENGTH_SHORT).show();
					}
					break;
				}
				ArrayList<PbCodeInfo> addList = new ArrayList<>(1);
				addList.add(selectedCode);
				int addResult = PbSelfStockManager.getInstance().addSelfStock(mID, mID, "3", addList);
				if (addResult >= 0) {
					selfStockExists = true;
					Toast.makeText(mContext, "已添加到自选！", Toast.LENGTH_SHORT).show();
					break;
				}
				if (addResult == -1) {
					Toast.makeText(mContext, "自选已存在！", Toast.LENGTH_SHORT).show();
					break;
				}
				if (addResult == -2) {
					Toast.makeText(mContext, "自选超过最大限制！", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			// Ids 101 and 102 differ only in the flag given to showQuickTradeWindow, true for 101.
			// The record comes from the QHQQ data for future options and from the Other data for
			// the rest.
			case 101: {
				if (HqComponentManager.getInstance().isRegLoginEnabled()
						&& PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {
					HqComponentManager.getInstance().showRegLogin(false);
					break;
				}
				PbStockRecord record = new PbStockRecord();
				if (ContractTypeUtil.isFutureOption(selectedCode.MarketID, selectedCode.GroupFlag)) {
					PbHQDataManager.getInstance().getHQData_QHQQ().search(record, selectedCode.MarketID, selectedCode.ContractID);
				} else {
					PbHQDataManager.getInstance().getHQData_Other().search(record, selectedCode.MarketID, selectedCode.ContractID);
				}
				// The dismiss listener puts mID and messageHandler back when the window closes,
				// and the options are subscribed again right after the window opens.
				QuickTradeManager.getInstance().setOnDismissListener(new QuickTradeDismissListener());
				QuickTradeManager.getInstance().showQuickTradeWindow(true, record, mID);
				subscribeOptions();
				break;
			}
			case 102: {
				if (HqComponentManager.getInstance().isRegLoginEnabled()
						&& PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {
					HqComponentManager.getInstance().showRegLogin(false);
					break;
				}
				PbStockRecord record = new PbStockRecord();
				if (ContractTypeUtil.isFutureOption(selectedCode.MarketID, selectedCode.GroupFlag)) {
					PbHQDataManager.getInstance().getHQData_QHQQ().search(record, selectedCode.MarketID, selectedCode.ContractID);
				} else {
					PbHQDataManager.getInstance().getHQData_Other().search(record, selectedCode.MarketID, selectedCode.ContractID);
				}
				QuickTradeManager.getInstance().setOnDismissListener(new QuickTradeDismissListener());
				QuickTradeManager.getInstance().showQuickTradeWindow(false, record, mID);
				subscribeOptions();
				break;
			}
			// This checks biaoDiRecord, not selectedCode, before calling H5Launcher.showWarning
			// for selectedCode.
			case 103:
				if (biaoDiRecord != null) {
					H5Launcher.showWarning(getContext(), selectedCode.MarketID, selectedCode.ContractID);
				}
				break;
			// Reads selectedCode from the QHQQ data whatever its type, then opens the condition
			// order view for it.
			case 104: {
				PbStockRecord record = new PbStockRecord();
				PbHQDataManager.getInstance().getHQData_QHQQ().getData(record, selectedCode.MarketID, selectedCode.ContractID, false);
				QuickTradeManager.getInstance().showConditionOrder(getContext(), record, true, selectedCode.MarketID,
						selectedCode.ContractID, 2, -1);
				break;
			}
			// Guarded by the same login check as 101 and 102, and like them it re-registers this
			// page when its window closes.
			case 105: {
				if (HqComponentManager.getInstance().isRegLoginEnabled()
						&& PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {
					HqComponentManager.getInstance().showRegLogin(false);
					break;
				}
				PbStockRecord record = new PbStockRecord();
				PbHQDataManager.getInstance().getHQData_QHQQ().search(record, selectedCode.MarketID, selectedCode.ContractID);
				QuickTradeManager.getInstance().setOnDismissListener(new QuickTradeDismissListener());
				QuickTradeManager.getInstance().showInquiryWindow(record, mID);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Other columns drop back to no sort, so moving to a new column starts at ascending. The
	 * clicked column cycles from none, through pending, to ascending, then descending, then none,
	 * which reloads the list unsorted; the next click starts over at ascending. Every branch ends
	 * in restoreHotOptionList, which shows the result.
	 */
	public void onHeaderClick(int column, TextView headerItem) {
		for (int i = 0; i < headerItems.length; i++) {
			if (column != i) {
				headerSortStates[i] = SORT_NONE;
				Drawable drawable = getActivity().getResources().getDrawable(R.drawable.pb_zx_img_xiala);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				headerItems[i].setCompoundDrawables(null, null, drawable, null);
			}
		}
		if (headerSortStates[column] == SORT_NONE) {
			headerSortStates[column] = SORT_PENDING;
			setHeaderDrawable(R.drawable.pb_zx_img_xiala, headerItem);
		}
		headerSortStates[column] = headerSortStates[column] >> 1;
		if (headerSortStates[column] == SORT_ASC) {
			setHeaderDrawable(R.drawable.pb_zx_img_zdf, headerItem);
			sortHotOptions(0, column);
		} else if (headerSortStates[column] == SORT_DESC) {
			setHeaderDrawable(R.drawable.pb_zx_img_zdf_jiangxu, headerItem);
			sortHotOptions(1, column);
		} else if (headerSortStates[column] == SORT_NONE) {
			setHeaderDrawable(R.drawable.pb_zx_img_xiala, headerItem);
			loadHotOptionList();
		}
		restoreHotOptionList();
	}

	/**
	 * setCompoundDrawables draws with the drawable's own bounds, so they are set to its minimum
	 * size first.
	 */
	public void setHeaderDrawable(int drawableId, TextView headerItem) {
		Drawable drawable = getActivity().getResources().getDrawable(drawableId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		headerItem.setCompoundDrawables(null, null, drawable, null);
	}

	// order 0: ascending, otherwise descending
	private void sortHotOptions(final int order, final int column) {
		// Reads fresh quote data for both records on every comparison: stock options from the QQ
		// data, future options from QHQQ, others from Other. Only the first two kinds also fill a
		// biaoDi record, which columns 8 to 17 need.
		Collections.sort(hotOptionRecords, new Comparator<PbStockRecord>() {
			@Override
			public int compare(PbStockRecord first, PbStockRecord second) {
				PbStockRecord firstData = new PbStockRecord();
				PbStockRecord firstBiaoDi = new PbStockRecord();
				if (ContractTypeUtil.isStockOption(first.MarketID)) {
					PbHQDataManager.getInstance().getHQData_QQ()
							.getData(firstData, first.MarketID, first.ContractID, false);
					PbHQDataManager.getInstance().getHQData_QQ()
							.searchBiaoDi(firstBiaoDi, first.OptionRecord.StockMarket, first.OptionRecord.StockCode);
				} else if (ContractTypeUtil.isFutureOption(first.MarketID, first.GroupFlag)) {
					PbHQDataManager.getInstance().getHQData_QHQQ()
							.getData(firstData, first.MarketID, first.ContractID, false);
					PbHQDataManager.getInstance().getHQData_QHQQ()
							.searchBiaoDi(firstBiaoDi, first.OptionRecord.StockMarket, first.OptionRecord.StockCode);
				} else {
					PbHQDataManager.getInstance().getHQData_Other()
							.getData(firstData, first.MarketID, first.ContractID, false);
				}
				PbStockRecord secondData = new PbStockRecord();
				PbStockRecord secondBiaoDi = new PbStockRecord();
				if (ContractTypeUtil.isStockOption(second.MarketID)) {
					PbHQDataManager.getInstance().getHQData_QQ()
							.getData(secondData, second.MarketID, second.ContractID, false);
					PbHQDataManager.getInstance().getHQData_QQ()
							.searchBiaoDi(secondBiaoDi, second.OptionRecord.StockMarket, second.OptionRecord.StockCode);
				} else if (ContractTypeUtil.isFutureOption(second.MarketID, second.GroupFlag)) {
					PbHQDataManager.getInstance().getHQData_QHQQ()
							.getData(secondData, second.MarketID, second.ContractID, false);
					PbHQDataManager.getInstance().getHQData_QHQQ()
							.searchBiaoDi(secondBiaoDi, second.OptionRecord.StockMarket, second.OptionRecord.StockCode);
				} else {
					PbHQDataManager.getInstance().getHQData_Other()
							.getData(secondData, second.MarketID, second.ContractID, false);
				}
				float firstValue;
				float secondValue;
				// Columns 0 to 7 parse a raw field string, column 2 after dropping "%"; columns 8
				// to 17 parse GetStringForShow with the biaoDi record; any other column compares
				// equal.
				switch (column) {
					case 0:
						firstValue = PbSTD.StringToValue(PbFieldUtil.getFieldString(firstData, 5));
						secondValue = PbSTD.StringToValue(PbFieldUtil.getFieldString(secondData, 5));
						break;
					case 1:
						firstValue = PbSTD.StringToValue(PbFieldUtil.getFieldString(firstData, 17));
						secondValue = PbSTD.StringToValue(PbFieldUtil.getFieldString(secondData, 17));
						break;
					case 2:
						firstValue = PbSTD.StringToValue(PbFieldUtil.getFieldString(firstData, 24).replaceAll("%", ""));
						secondValue = PbSTD.StringToValue(PbFieldUtil.getFieldString(secondData, 24).replaceAll("%", ""));
						break;
					case 3:
						firstValue = PbSTD.StringToValue(PbFieldUtil.getFieldString(firstData, 72));
						secondValue = PbSTD.StringToValue(PbFieldUtil.getFieldString(secondData, 72));
						break;
					case 4:
						firstValue = PbSTD.StringToValue(PbFieldUtil.getFieldString(firstData, 73));
						secondValue = PbSTD.StringToValue(PbFieldUtil.getFieldString(secondData, 73));
						break;
					case 5:
						firstValue = PbSTD.StringToValue(PbFieldUtil.getFieldString(firstData, 6));
						secondValue = PbSTD.StringToValue(PbFieldUtil.getFieldString(secondData, 6));
						break;
					case 6:
						firstValue = PbSTD.StringToValue(PbFieldUtil.getFieldString(firstData, 305));
						secondValue = PbSTD.StringToValue(PbFieldUtil.getFieldString(secondData, 305));
						break;
					case 7:
						firstValue = PbSTD.StringToValue(PbFieldUtil.getFieldString(firstData, 306));
						secondValue = PbSTD.StringToValue(PbFieldUtil.getFieldString(secondData, 306));
						break;
					case 8:
						firstValue = PbSTD.StringToValue(PbFieldUtil.GetStringForShow(firstData, 320, firstBiaoDi));
						secondValue = PbSTD.StringToValue(PbFieldUtil.GetStringForShow(secondData, 320, secondBiaoDi));
						break;
					case 9:
						firstValue = PbSTD.StringToValue(PbFieldUtil.GetStringForShow(firstData, 319, firstBiaoDi));
						secondValue = PbSTD.StringToValue(PbFieldUtil.GetStringForShow(secondData, 319, secondBiaoDi));
						break;
					case 10:
						firstValue = PbSTD.StringToValue(PbFieldUtil.GetStringForShow(firstData, 300, firstBiaoDi));
						secondValue = PbSTD.StringToValue(PbFieldUtil.GetStringForShow(secondData, 300, secondBiaoDi));
						break;
					case 11:
						firstValue = PbSTD.StringToValue(PbFieldUtil.GetStringForShow(firstData, 301, firstBiaoDi));
						secondValue = PbSTD.StringToValue(PbFieldUtil.GetStringForShow(secondData, 301, secondBiaoDi));
						break;
					case 12:
						firstValue = PbSTD.StringToValue(PbFieldUtil.GetStringForShow(firstData, 304, firstBiaoDi));
						secondValue = PbSTD.StringToValue(PbFieldUtil.GetStringForShow(secondData, 304, secondBiaoDi));
						break;
					case 13:
						firstValue = PbSTD.StringToValue(PbFieldUtil.GetStringForShow(firstData, 314, firstBiaoDi));
						secondValue = PbSTD.StringToValue(PbFieldUtil.GetStringForShow(secondData, 314, secondBiaoDi));
						break;
					case 14:
						firstValue = PbSTD.StringToValue(PbFieldUtil.GetStringForShow(firstData, 315, firstBiaoDi));
						secondValue = PbSTD.StringToValue(PbFieldUtil.GetStringForShow(secondData, 315, secondBiaoDi));
						break;
					case 15:
						firstValue = PbSTD.StringToValue(PbFieldUtil.GetStringForShow(firstData, 317, firstBiaoDi));
						secondValue = PbSTD.StringToValue(PbFieldUtil.GetStringForShow(secondData, 317, secondBiaoDi));
						break;
					case 16:
						firstValue = PbSTD.StringToValue(PbFieldUtil.GetStringForShow(firstData, 316, firstBiaoDi));
						secondValue = PbSTD.StringToValue(PbFieldUtil.GetStringForShow(secondData, 316, secondBiaoDi));
						break;
					case 17:
						firstValue = PbSTD.StringToValue(PbFieldUtil.GetStringForShow(firstData, 318, firstBiaoDi));
						secondValue = PbSTD.StringToValue(PbFieldUtil.GetStringForShow(secondData, 318, secondBiaoDi));
						break;
					default:
						return 0;
				}
				// For order 0 a larger value sorts later: values 5 and 3 give 1, so 3 comes first;
				// order 1 flips the sign. Collections.sort is stable, so equal values keep their
				// previous order.
				if (firstValue > secondValue) {
					return order == 0 ? 1 : -1;
				}
				if (firstValue == secondValue) {
					return 0;
				}
				return order == 0 ? -1 : 1;
			}
		});
	}

	/**
	 * Maps header views item2 to item19 to columns 0 to 17, the same offset setupHeaderViews used,
	 * and finds the view again under rootView before passing it on.
	 */
	class HeaderClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.item2) {
				TextView headerItem = (TextView) rootView.findViewById(R.id.item2);
				onHeaderClick(0, headerItem);
			} else if (id == R.id.item3) {
				TextView headerItem = (TextView) rootView.findViewById(R.id.item3);
				onHeaderClick(1, headerItem);
			} else if (id == R.id.item4) {
				TextView headerItem = (TextView) rootView.findViewById(R.id.item4);
				onHeaderClick(2, headerItem);
			} else if (id == R.id.item5) {
				TextView headerItem = (TextView) rootView.findViewById(R.id.item5);
				onHeaderClick(3, headerItem);
			} else if (id == R.id.item6) {
				TextView headerItem = (TextView) rootView.findViewById(R.id.item6);
				onHeaderClick(4, headerItem);
			} else if (id == R.id.item7) {
				TextView headerItem = (TextView) rootView.findViewById(R.id.item7);
				onHeaderClick(5, headerItem);
			} else if (id == R.id.item8) {
				TextView headerItem = (TextView) rootView.findViewById(R.id.item8);
				onHeaderClick(6, headerItem);
			} else if (id == R.id.item9) {
				TextView headerItem = (TextView) rootView.findViewById(R.id.item9);
				onHeaderClick(7, headerItem);
			} else if (id == R.id.item10) {
				TextView headerItem = (TextView) rootView.findViewById(R.id.item10);
				onHeaderClick(8, headerItem);
			} else if (id == R.id.item11) {
				TextView headerItem = (TextView) rootView.findViewById(R.id.item11);
				onHeaderClick(9, headerItem);
			} else if (id == R.id.item12) {
				TextView headerItem = (TextView) rootView.findViewById(R.id.item12);
				onHeaderClick(10, headerItem);
			} else if (id == R.id.item13) {
				TextView headerItem = (TextView) rootView.findViewById(R.id.item13);
				onHeaderClick(11, headerItem);
			} else if (id == R.id.item14) {
				TextView headerItem = (TextView) rootView.findViewById(R.id.item14);
				onHeaderClick(12, headerItem);
			} else if (id == R.id.item15) {
				TextView headerItem = (TextView) rootView.findViewById(R.id.item15);
				onHeaderClick(13, headerItem);
			} else if (id == R.id.item16) {
				TextView headerItem = (TextView) rootView.findViewById(R.id.item16);
				onHeaderClick(14, headerItem);
			} else if (id == R.id.item17) {
				TextView headerItem = (TextView) rootView.findViewById(R.id.item17);
				onHeaderClick(15, headerItem);
			} else if (id == R.id.item18) {
				TextView headerItem = (TextView) rootView.findViewById(R.id.item18);
				onHeaderClick(16, headerItem);
			} else if (id == R.id.item19) {
				TextView headerItem = (TextView) rootView.findViewById(R.id.item19);
				onHeaderClick(17, headerItem);
			}
		}
	}

	/**
	 * Set on QuickTradeManager before each quick trade or inquiry window. On dismiss it restores
	 * mID 801310 and messageHandler, marks this page as top in PbUIManager and attaches the
	 * handler to its UI listener again.
	 */
	class QuickTradeDismissListener implements DialogInterface.OnDismissListener {
		@Override
		public void onDismiss(DialogInterface dialog) {
			mID = 801310;
			mHandler = messageHandler;
			PbUIManager.getInstance().registerTop(mID);
			PbUIListener uiListener = PbUIManager.getInstance().getUIListener(mID);
			if (uiListener != null) {
				uiListener.regHandler(mHandler);
			}
		}
	}

	/**
	 * Backs the popup list with popupItems; popupType picks which index is highlighted,
	 * selectedContractIndex for type 10 and selectedMonthIndex for type 11.
	 */
	class PopupAdapter extends BaseAdapter {
		private TextView nameText;
		private ImageView checkImage;
		private int popupType;

		@Override
		public Object getItem(int position) {
			return getItemString(position);
		}

		public PopupAdapter(int type) {
			popupType = type;
		}

		public void setPopupType(int type) {
			popupType = type;
		}

		/**
		 * Inflates a new row view on every call and highlights it only when its position matches
		 * the index for the current type.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View itemView = View.inflate(mContext, R.layout.pb_hq_popwindow_item, null);
			RelativeLayout itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
			nameText = (TextView) itemView.findViewById(R.id.tv_name);
			checkImage = (ImageView) itemView.findViewById(R.id.iv_check);
			nameText.setText(popupItems.get(position));
			nameText.setTextColor(getResources().getColor(R.color.pb_color18));
			checkImage.setVisibility(View.VISIBLE);
			switch (popupType) {
				case 10:
					if (position == selectedContractIndex) {
						itemLayout.setBackgroundColor(getResources().getColor(R.color.pb_color23));
					}
					break;
				case 11:
					if (position == selectedMonthIndex) {
						itemLayout.setBackgroundColor(getResources().getColor(R.color.pb_color23));
					}
					break;
				default:
					break;
			}
			// The type is read at click time, so an adapter reused through setPopupType reports
			// the type of the popup now open.
			itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onPopupItemSelected(position, PopupAdapter.this.popupType);
				}
			});
			return itemView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public String getItemString(int position) {
			return popupItems.get(position);
		}

		@Override
		public int getCount() {
			return popupItems.size();
		}
	}
}
