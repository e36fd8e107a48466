package com.galrero.pbmobile.trade;

import a.a.b.d_2;

import android.app.Dialog;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.AppHolder;
import com.galrero.pbmobile.BaseTradeFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.AlertDialogBuilder;
import com.galrero.pbmobile.customui.AutoOrderPanel;
import com.galrero.pbmobile.customui.pbytzui.H5Launcher;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbNameTable;
import com.galrero.uimanager.data.PbNameTableItem;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.FieldUtil;
import com.galrero.uimanager.data.tools.MarketUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 交易委托
 */

public class TradeOrderFragment extends BaseTradeFragment implements
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener
{
	private boolean cancelLoading;
	public PbTradeLocalRecord orderRecord;

	private PbStockRecord stockRecord = null;

	private float marginPerLot;
	private float priceStep = 0.01f;
	private int priceDecimals = 2;
	private Dialog cancelDialog;
	private Timer loadingTimer;
	private d_2 dataCacheA;
	
	private TextView amountView, bidPriceView;

	private int conditionIndex;
	private a.a.b.a_2 conditionList;
	private AutoOrderPanel autoOrderPanel;

	public ArrayList<String> historyKeywords;
	public PbTradeLocalRecord localRecord2;
	private Timer autoWithdrawTimer=null;

	View mainView;
	View extraView;
	private EditText priceEdit;
	private int[] digitBuffer;

	/**
	 * After every edit this watcher moves the caret to the end of the text, so typed characters
	 * append. The second constructor argument is not kept.
	 */
	class CursorToEndWatcher implements TextWatcher {
		private EditText editText;

		public CursorToEndWatcher(EditText editText, TextView zero) {
			this.editText = editText;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			int position = editText.getText().length();
			editText.setSelection(position);
		}
	}
	
	// 有条件单列表时返回该列表，否则返回委托数据列表
	private a.a.b.a_2 getConditionList() {
		if(dataCacheA == null){
			return null;
		}

		a.a.b.a_2 packetList = (a.a.b.a_2) dataCacheA.get("data");
		if (packetList == null) {
			return null;
		}

		d_2 data = (d_2) packetList.get(conditionIndex);
		int listSize = packetList.size();
		if (conditionIndex >= listSize) {
			return packetList;
		}

		// Whatever sits under "1008" is also kept in conditionList, so later reads see the last
		// list picked here.
		Object conditionData = data.get("1008");
		if (conditionData != null) {
			conditionList = (a.a.b.a_2) conditionData;
			return conditionList;
		}
		return packetList;
	}

	/**
	 * msg.arg1 is stored as conditionIndex even when the method returns early. No linked
	 * conditions opens the setup page with type=0. Exactly one opens that plan by conditionID with
	 * type=1. More than one shows the panel.
	 */
	private void openConditionSetting(Message msg) {
		conditionIndex = msg.arg1;

		if(dataCacheA == null){
			return;
		}

		a.a.b.a_2 packetList = (a.a.b.a_2) dataCacheA.get("data");
		if (packetList == null) {
			return;
		}

		// An index past the end exits here, before get() is called.
		if(conditionIndex > packetList.size() - 1){
			return;
		}

		d_2 data = (d_2) packetList.get(conditionIndex);
		int listSize = packetList.size();
		if (conditionIndex >= listSize) {
			return;
		}

		Object conditionData = data.get("1008");
		int conditionSize = 0;

		if (conditionData != null) {
			conditionList = (a.a.b.a_2) conditionData;
			conditionSize = conditionList.size();
		}

		if (conditionSize <= 0) {
			String wtcdH = data.a("63");
			String wtcdMC = data.a("54");
			StringBuffer hqCode = new StringBuffer();
			StringBuffer hqMC = new StringBuffer();

			int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(wtcdMC, wtcdH, hqCode, hqMC);
			String direction = data.a("112");
			String time = data.a("503");

			// When "503" is absent, todayFlag is sent as "2".
			if (time == null) {
				time = "2";
			}

			String urlString = "condition/view/condition-set-sl.html?type=0&wtMarket=".concat(wtcdMC)
					.concat("&wtCode=").concat(wtcdH)
					.concat("&hqMarket=").concat(String.valueOf(hqMarket))
					.concat("&hqCode=").concat(hqCode.toString())
					.concat("&direction=").concat(direction)
					.concat("&todayFlag=").concat(time);

			H5Launcher.open(mActivity, urlString);
		}
		else if (conditionSize == 1) {
			d_2 record = (d_2) conditionList.get(0);
			String planId = record.a("conditionID");
			// An empty conditionID opens nothing.
			if (!TextUtils.isEmpty(planId)) {
				String urlString = String.format("%s?type=1&plantId=%s", "condition/view/condition-set-sl.html", planId);
				H5Launcher.open(mActivity, urlString);
			}
		}
		else {
			autoOrderPanel = new AutoOrderPanel(c(), messageHandler).build().setData(messageHandler, conditionList);
			autoOrderPanel.show();
		}
	}

	private AlertDialogBuilder confirmDialog3;
	// 委托撤单
	private void sendWithdraw(int selectedPosition) {
		// Runs before any checks, so even a call that returns early counts as activity.
		PbJYDataManager.getInstance().resetOnlineTime();

		PbTradeLocalRecord cdRecord = new PbTradeLocalRecord();
		a.a.b.a_2 cdRecords = PbJYDataManager.getInstance()
				.getCurrentTradeData()
				.GetDRWT_CD();
		if (cdRecords == null) {
			return;
		}
		if (selectedPosition > cdRecords.size()-1) {
			return;
		}
		d_2 data = (d_2) cdRecords.get(selectedPosition);
		if (data == null) {
			return;
		}
		cdRecord.mStockCode = data
				.a("63");
		cdRecord.mStockMC = data
				.a("64");
		cdRecord.mWTBH = data
				.a("65");
		cdRecord.mWTSHJ = data
				.a("160");
		cdRecord.mMarketCode = data
				.a("54");
		cdRecord.mXWH = PbJYDataManager.getInstance().getCurrentTradeData()
				.GetXWHFromMarket(cdRecord.mMarketCode);
		cdRecord.mXDXW = data
				.a("162");
		cdRecord.mWTZT = data
				.a("156");
		cdRecord.mWTZTMC = data
				.a("157");
		StringBuffer hqCode = new StringBuffer();
		StringBuffer hqMC = new StringBuffer();
		short hqMarket = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(
				cdRecord.mMarketCode, cdRecord.mStockCode, hqCode, hqMC);
		String hqCodeString = hqCode.toString();
		PbNameTable tempTable = PbHQDataManager.getInstance().getNameTable(
				hqMarket);
		boolean isRiskTip = false;
		PbNameTableItem nameItem = null;
		if (tempTable != null) {
			nameItem = new PbNameTableItem();
			tempTable.getItemData(nameItem, hqMarket, hqCodeString);
			// When the name table for the market exists, its contract name replaces the one read
			// from "64".
			if (nameItem != null) {
				isRiskTip = MarketUtil.isRiskMarket(nameItem.MarketID, nameItem.GroupFlag);
				cdRecord.mStockMC = nameItem.ContractName;
			}
		}
		cdRecord.mWTPrice = data
				.a("129");
		cdRecord.mWTSL = data
				.a("130");
		String deal_qty = data
				.a("113");
		// 未成交数量
		int wcjsl = 0;
		if (cdRecord.mWTSL != null) {
			if (cdRecord.mWTSL.length() == 0) {
				cdRecord.mWTSL = "0";
			}
			// Undealt = "130" minus "113", and an empty string counts as 0. For example, 10 and 3
			// give 7. If "130" is missing, the count starts from 0.
			wcjsl = (int) PbSTD.StringToValue(cdRecord.mWTSL);
		}

		if (deal_qty != null) {
			if (deal_qty.length() == 0) {
				deal_qty = "0";
			}
			int ddjsl = (int) PbSTD.StringToValue(deal_qty);
			wcjsl = wcjsl - ddjsl;
		}
		// From here on deal_qty holds the undealt quantity, not the dealt one. It is shown in the
		// dialog as the cancel amount.
		deal_qty = PbSTD.IntToString(wcjsl);
		final String extra = data
				.a("44");
		boolean isXDCDFSSet = PbPreferenceEngine.getInstance().getBoolean(
				"MySettingConfig", "Is_XDCDFS_Set_QH", true);

		if (cdRecord.mGDZH == null || cdRecord.mGDZH.isEmpty()) {
			// 为空时按市场取股东账号
			cdRecord.mGDZH = PbJYDataManager.getInstance().getCurrentTradeData()
					.GetGDZHFromMarket(cdRecord.mMarketCode);
		}

		// One dialog builder is reused across calls. reset and clear drop the content of the
		// previous call.
		if (confirmDialog3 == null)
			confirmDialog3 = new AlertDialogBuilder(d()).init();
		else
			confirmDialog3.reset();
		confirmDialog3.clear();


		// These are copied into finals so the button listener can capture them.
		final String wtbh = cdRecord.mWTBH;
		final String wtsj = cdRecord.mWTSHJ;
		final String gdzh = cdRecord.mGDZH;
		final String wtmarket = cdRecord.mMarketCode;
		final String wtcode = cdRecord.mStockCode;
		final String wtxwh = cdRecord.mXWH;
		final String wtxdxw = cdRecord.mXDXW;
		//直接调用撤单方法
		if (!isXDCDFSSet) {
			digitBuffer[12] = PbJYDataManager.getInstance()
					.Request_WTCD(-1, mOwner, mReceiver, wtbh, wtsj, gdzh, wtmarket,
					wtcode, wtxwh, wtxdxw, extra);
		} else {
			final PbTradeLocalRecord record = cdRecord;
			ArrayList<String> list = new ArrayList<>();

			list.add("委托编号:");
			list.add(record.mWTBH);

			list.add("委托日期:");
			list.add(record.mWTSHJ);
			list.add("委托状态:");
			list.add(record.mWTZTMC);

			list.add("合约名称:");
			// For risk markets only the name is shown; otherwise the code is appended in
			// parentheses.
			list.add(isRiskTip ? record.mStockMC : record.mStockMC + " (" + record.mStockCode + ")");

			list.add("委托价格:");
			list.add(record.mWTPrice);

			list.add("撤单数量:");
			list.add(deal_qty);
			// The dialog can't be dismissed by back or by touching outside, so one of the two
			// buttons must be chosen.
			confirmDialog3.setTitle("撤单确认")
					.setMessageList(list)
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setPositiveButton("撤单", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String wtxwh = record.mXWH;
					String wtxdxw = record.mXDXW;
					digitBuffer[12] = PbJYDataManager.getInstance()
							.Request_WTCD(-1, mOwner, mReceiver, wtbh, wtsj, gdzh, wtmarket,
							wtcode, wtxwh, wtxdxw, extra);
					confirmDialog3.dismiss();
					// The flag is cleared before the loading dialog appears, so the timeout
					// re-sends the request unless cancelLoading is set to true in the meantime.
					cancelLoading = false;
					showLoadingWithTimeout(mOwner, mReceiver, PbJYDataManager.getInstance().getCurrentCid());
				}
				
			}).setNegativeButton("取消", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					confirmDialog3.dismiss();		
				}
				
			}).show();

		}
	}

	public void hideLoading() {
		// The field is nulled so that the next showLoadingWithTimeout builds a fresh dialog.
		if (cancelDialog != null && cancelDialog.isShowing()) {
			cancelDialog.cancel();
			cancelDialog.dismiss();
			cancelDialog = null;
		}
		if (loadingTimer != null) {
			loadingTimer.cancel();
		}
	}

	// 显示加载框，10秒后若未取消则关闭加载框并再次发送请求
	public void showLoadingWithTimeout(final int owner, final int receiver,
									   int cid) {
		// Any earlier dialog and timer are cleared first, so only one timeout is pending.
		hideLoading();

		if (cancelDialog == null) {
			cancelDialog = new Dialog(AppHolder.getInstance()
					.getCurrentActivity(), R.style.AlertDialogStyle);
			cancelDialog.setContentView(R.layout.pb_send_loading);
			cancelDialog.setCancelable(false);
		}
		cancelDialog.show();
		loadingTimer = new Timer();
		loadingTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The timer fires on its own thread, so the dialog work is posted to
				// messageHandler.
				messageHandler.post(new Runnable() {
					public void run() {
						if (cancelLoading) { 
							hideLoading();
							loadingTimer.cancel();
						} else {
							hideLoading();
							loadingTimer.cancel();
							messageHandler.sendRequestMessage(
									-1, owner,
									receiver, PbJYDataManager.getInstance()
											.getCurrentTradeData().cid);
						}
					}

				});

			}
		}, 10000);
	}

	public void onOrderChanged(PbTradeLocalRecord stockRecord2,
			PbTradeLocalRecord l) {
		// Nothing happens unless both orderRecord and localRecord2 are set.
		if (orderRecord != null && localRecord2!= null) {
			orderRecord.mWTZT="1";
			startAutoWithdraw();
		}
	}

	//开始委托快速撤单定时器
	private void startAutoWithdraw() {
		// Any earlier timer is cancelled first, so only one auto-withdraw schedule exists at a
		// time.
		cancelAutoWithdraw();
		// The interval is in seconds and defaults to 10; with 10 the task is first due after 10000
		// ms, and the period is also 10000 ms.
		long timeInterval = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH", 10);
		autoWithdrawTimer = new Timer();
		autoWithdrawTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The task cancels its own timer on its first run, so despite the period it fires
				// only once per startAutoWithdraw call.
				autoWithdrawTimer.cancel();
				setFastReversePending(false);
				// This runs on the Timer thread. It sleeps m_wtIntervalTime between entries, so
				// each keyword's request is spaced out.
				if (historyKeywords.size() > 0 && PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
					PbLog.d("WTCD", "size" + String.valueOf(historyKeywords.size()));
					// The task acts only while mWTZT is still "1", the value onOrderChanged sets.
					if (orderRecord.mWTZT.equals("1")) {
						for (int i = 0; i < historyKeywords.size(); i++) {
							String temCode = historyKeywords.get(i);
							PbLog.d("WTCD", "KC" + temCode);
							fillRecordFromWtcd(orderRecord, temCode);
							
							try {
								Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						setFastReversePending(false);
					}
				}
			}
		}, timeInterval * 1000, timeInterval * 1000);
	}

	//取消快速撤单定时器
	private void cancelAutoWithdraw() {
		if (autoWithdrawTimer != null) {
			autoWithdrawTimer.cancel();
		}
		autoWithdrawTimer = null;
	}

	/**
	 * type picks the price source from 0 to 4; any other type returns "". In type 0, a preference
	 * chosen by controlSwitch adds a one-priceStep offset, in opposite directions for the two
	 * sides. Type 2 uses the same fields as type 0, with the sides swapped.
	 */
	private String getOrderValue(int type ,PbStockRecord record,char side ,boolean controlSwitch) {
		String value = "";
		switch(type){
			case 0:
				boolean isValid = false;
				if(controlSwitch){
					isValid = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
							"DefaultQuanPingMode_CHAOYI_QH", false);
				}else{
					isValid = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
							"DefaultKJFSMode_CHAOYI_QH", false);
				}

				if(side=='1'){
					value = FieldUtil.getFieldString(record, 72);
					if(isValid){
						value = FieldUtil.offsetPrice(value, priceStep, false, priceDecimals);
					}
				}else{
					value = FieldUtil.getFieldString(record, 73);
					if(isValid){
						value = FieldUtil.offsetPrice(value, priceStep, true, priceDecimals);
					}
				}
				break;
			case 1:
				value = FieldUtil.getFieldString(record, 5);
				break;
			case 2:
				if(side=='1'){
					value = FieldUtil.getFieldString(record, 73);
				}else{
					value = FieldUtil.getFieldString(record, 72);
				}
				break;
			case 3:
				value = FieldUtil.getFieldString(record, 70);
				break;
			case 4:
				value = FieldUtil.getFieldString(record, 71);
				break;
			default:
				break;
		}
		return  value;
	}

	/**
	 * With chaoYi off, a set mode reads quote fields directly. With chaoYi on, modes 0 to 2 are
	 * offset by priceStep, and modes 3 and 4 return "". With neither, the price edit text is used.
	 * An empty field falls back to the other side's field.
	 */
	private String getDefaultPrice(char side ,Boolean changeBidPriceBuy) {
		String value = "";
		if (stockRecord == null)
			return value;
		if (defaultOrderMode != -1 && !chaoYiOrderEnabled) {
			int count = defaultOrderMode;
			switch (count) {

			case 0:
			case 2:
				priceEdit.getText().toString();
				if (changeBidPriceBuy) {
					value = FieldUtil.getFieldString(stockRecord, 73);
					if (value.isEmpty()) {
						value = FieldUtil.getFieldString(stockRecord, 72);
					}
				} else {
					value = FieldUtil.getFieldString(stockRecord, 72);
					if (value.isEmpty()) {
						value = FieldUtil.getFieldString(stockRecord, 73);
					}
				}
				break;

			case 1:
				value = FieldUtil.getFieldString(stockRecord, 5);
				if (value.isEmpty()) {
					value = FieldUtil.getFieldString(stockRecord, 73);
				}
				break;
			case 3:
				value = FieldUtil.getFieldString(stockRecord, 70);

				break;
			case 4:
				value = FieldUtil.getFieldString(stockRecord, 71);

				break;
			default:
				break;
			}
		}else{

			if(chaoYiOrderEnabled ){
					if (defaultOrderMode == 0 || defaultOrderMode == 2) {
						if (changeBidPriceBuy) {
							String temptBuyValue0 = FieldUtil.getFieldString(stockRecord, 73);
							if (temptBuyValue0.isEmpty()) {
								temptBuyValue0 = FieldUtil.getFieldString(stockRecord, 72);
							}
							value = FieldUtil.offsetPrice(temptBuyValue0, priceStep, true, priceDecimals);
						} else {
							String temptSellValue0 = FieldUtil.getFieldString(stockRecord, 72);
							if (temptSellValue0.isEmpty()) {
								temptSellValue0 = FieldUtil.getFieldString(stockRecord, 73);
							}
							value = FieldUtil.offsetPrice(temptSellValue0, priceStep, false, priceDecimals);
						}
					} else if (defaultOrderMode == 1) {
						String temptPriceValue0 = FieldUtil.getFieldString(stockRecord, 5);
						if (temptPriceValue0.isEmpty()) {
							temptPriceValue0 = FieldUtil.getFieldString(stockRecord, 73);
						}
						if (changeBidPriceBuy) {
							value = FieldUtil.offsetPrice(temptPriceValue0, priceStep, true, priceDecimals);
						} else {
							value = FieldUtil.offsetPrice(temptPriceValue0, priceStep, false, priceDecimals);
						}
					}
			}else {
				value = priceEdit.getText().toString();
			}
		}
		return value;
	}

	/**
	 * Unlike getDefaultPrice, this method returns the market-order label for a mode outside 0 to
	 * 4. With chaoYi on, a null, empty or "----" quote yields "0".
	 */
	private String getPriceForSide(char side ){
		String value = "";
		if (stockRecord == null)
			return value;
		if (defaultOrderMode != -1 && !chaoYiOrderEnabled) {

			switch (defaultOrderMode) {
				case 0:
					priceEdit.getText().toString();
					if (side == '1') {
						value = FieldUtil.getFieldString(stockRecord, 72);
					} else {
						value = FieldUtil.getFieldString(stockRecord, 73);
					}

					break;

				case 1:
					value = FieldUtil.getFieldString(stockRecord, 5);
					break;
				case 2:
					if(side == '1'){
						value = FieldUtil.getFieldString(stockRecord, 73);
					}else{
						value = FieldUtil.getFieldString(stockRecord, 72);
					}

					break;
				case 3:
					value = FieldUtil.getFieldString(stockRecord, 70);

					break;
				case 4:
					value = FieldUtil.getFieldString(stockRecord, 71);

					break;
				default:
					value = e().getString(R.string.IDS_QHShiJiaWeitTuo);
					break;
			}
		}else{

			if(chaoYiOrderEnabled ){
					if (defaultOrderMode == 0) {
						if (side == '1') {
							String temptBuyValue0 = FieldUtil.getFieldString(stockRecord, 72);
							// "----" is treated like a missing quote.
							if (null == temptBuyValue0 || temptBuyValue0.isEmpty() || temptBuyValue0.equalsIgnoreCase("----")) {
								value = "0";
							}else {
								value = FieldUtil.offsetPrice(temptBuyValue0, priceStep, false, priceDecimals);
							}
						} else {
							String temptSellValue0 = FieldUtil.getFieldString(stockRecord, 73);
							if (null == temptSellValue0 || temptSellValue0.isEmpty() || temptSellValue0.equalsIgnoreCase("----")) {
								value = "0";
							}else {
								value = FieldUtil.offsetPrice(temptSellValue0, priceStep, true, priceDecimals);
							}
						}
					} else if (defaultOrderMode == 1) {
						if (side == '1') {
							final String temptPriceValue0 = FieldUtil.getFieldString(stockRecord, 5);
								if (null == temptPriceValue0 || temptPriceValue0.isEmpty() || temptPriceValue0.equalsIgnoreCase("----")) {
									value = "0";
								}else {
									value = FieldUtil.offsetPrice(temptPriceValue0, priceStep, false, priceDecimals);
								}
						} else {
							final String temptPriceValue0 = FieldUtil.getFieldString(stockRecord, 5);
								if (null == temptPriceValue0 || temptPriceValue0.isEmpty() || temptPriceValue0.equalsIgnoreCase("----")) {
									value = "0";
								}else {
									value = FieldUtil.offsetPrice(temptPriceValue0, priceStep, true, priceDecimals);
								}

						}
					} else if (defaultOrderMode == 2) {
						if (side == '1') {
							String temptBuyValue0 = FieldUtil.getFieldString(stockRecord, 73);
							if (null == temptBuyValue0 || temptBuyValue0.isEmpty() || temptBuyValue0.equalsIgnoreCase("----")) {
								value = "0";
							}else {
								value = FieldUtil.offsetPrice(temptBuyValue0, priceStep, false, priceDecimals);
							}
						} else {
							String temptSellValue0 = FieldUtil.getFieldString(stockRecord, 72);
							if (null == temptSellValue0 || temptSellValue0.isEmpty() || temptSellValue0.equalsIgnoreCase("----")) {
								value = "0";
							}else {
								value = FieldUtil.offsetPrice(temptSellValue0, priceStep, true, priceDecimals);
							}
						}
					}

			}else {
				value = priceEdit.getText().toString();
			}
		}

		return value;
	}


	/**
	 * -1 means no default mode is set. With chaoYi also off, prices come from the price edit text.
	 */
	private int defaultOrderMode = -1;
	private boolean chaoYiOrderEnabled = false;
	int defaultSize = 25;
	/**
	 * This is computed once at construction, 25 - 5 = 20. Later changes to defaultSize do not
	 * update it.
	 */
	int dealListLimit = defaultSize - 5;

	/**
	 * Margin and step are reset first, so a contract with no match keeps 0 and 0.01. Contract ID
	 * and trade market are matched case-insensitively, and the first match wins.
	 */
	private void updatePriceStep() {

		marginPerLot = 0;
		priceStep = 0.01F;
		if (stockRecord == null) {
			return;
		}
		String tradeMarketID = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID,
				stockRecord.GroupOffset);
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if (tradeData != null) {
			ArrayList<PbTradeDataItem> optionList = tradeData.getCanTradeOptionList();
			if (optionList != null && optionList.size() > 0) {
				for (PbTradeDataItem tradeDataItem : optionList) {
					if (tradeDataItem.hqCode.equalsIgnoreCase(stockRecord.ContractID) &&
							tradeDataItem.tradeMarket.equalsIgnoreCase(tradeMarketID)) {
						marginPerLot = PbSTD.StringToValue(tradeDataItem.strDWBZJ);
						priceStep = PbSTD.StringToValue(tradeDataItem.strMinPrice);
						String step = PbSTD.subZeroAndDot(tradeDataItem.strMinPrice);
						// Both views show the step text as returned by subZeroAndDot.
						bidPriceView.setText(step);
						amountView.setText(step);
						break;
					}
				}
			}
		}
	}


}
