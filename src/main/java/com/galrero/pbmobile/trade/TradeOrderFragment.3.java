package com.galrero.pbmobile.trade;

import common.data.packet.HqResponseData;
import common.data.packet.PacketDataList;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbmobile.BaseTradeFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.DigitKeyboardPopup;
import com.galrero.pbmobile.customui.LetterKeyboardPopup;
import com.galrero.pbmobile.customui.OrderModeConfig;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;

public class TradeOrderFragment extends BaseTradeFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener
{
	public View rootView;

	private TextView orderTypeView;

	private PbAutoCompleteTextView codeInput;

	private EditText priceEdit;
	private EditText quantityEdit;

	private View priceIncreaseView;
	private View priceDecreaseView;

	private PbModuleObject hqModule;
	private PbModuleObject tradeModule;
	private int addNumCount;
	private PriceLimitController priceKeyboardPopup;
	private CountKeyboardPopup countKeyboardPopup;
	private ArrayList<PbTrendRecord> trendRecords;
	private ArrayList<PbDealRecord> dealRecords;
	private int[] digitBuffer;
	public ArrayList<Integer> orderCountList;
	public ArrayList<Integer> orderPriceList;
	public PbTradeLocalRecord orderRecord;
	public PbTradeLocalRecord secondOrderRecord;
	public PbTradeLocalRecord closePrevRecord;
	public PbTradeLocalRecord editingRecord;
	public PbTradeLocalRecord fifthTradeRecord;
	private int[] highlightIndexes;

	private boolean isAutoRefresh;
	private HqResponseData firstResponseCache;
	private HqResponseData secondResponseCache;
	private HqResponseData thirdResponseCache;
	private PacketDataList packetDataList;

	private int defaultOrderMode;
	private boolean chaoYiOrderEnabled;
	public boolean buyOrderEnabled;
	public boolean fakEnabled;
	private ArrayList<PbCJListData> cjListData;
	private DigitKeyboardPopup digitKeyboardDialog;
	private LetterKeyboardPopup confirmDialog;
	public ArrayList<String> historyKeywords;

	ArrayList<PbStockSearchDataItem> filteredSearchItems;
	private OrderModeConfig orderModePopup;

	public TradeOrderFragment()
	{
		addNumCount = 1;
		isAutoRefresh = true;
		// -1 is the manual-price state that every price key returns to.
		defaultOrderMode = -1;
		chaoYiOrderEnabled = false;
		buyOrderEnabled = false;
		fakEnabled = false;
	}

	@Override
	public void d(Bundle bundle)
	{
		super.d(bundle);
		// isAutoRefresh is true only when QHOrderUiStyle is exactly 1. An unset preference reads
		// as 0, giving false and overriding the constructor's true.
		int queryAutoRefresh = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "QHOrderUiStyle", 0);
		if (queryAutoRefresh == 1)
		{
			isAutoRefresh = true;
		} else
		{
			isAutoRefresh = false;
		}
	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return super.a(inflater, container, savedInstanceState);
	}

	@Override
	public void L()
	{
		Bundle data = b();
		// Bundle.getShort returns 0 and getString returns null for an absent key, so a bundle
		// without these extras still sets a current option with those values.
		if (data != null)
		{
			PbCodeInfo tmpCodeInfo = new PbCodeInfo();
			tmpCodeInfo.MarketID = data.getShort("STOCK_MARKET");
			tmpCodeInfo.ContractID = data.getString("STOCK_CODE");
			PbGlobalData.getInstance().setCurrentOption(tmpCodeInfo);
		}
		digitBuffer = new int[20];
		orderCountList = new ArrayList<Integer>();
		orderPriceList = new ArrayList<Integer>();
		highlightIndexes = new int[4];

		this.secondResponseCache = new HqResponseData();
		this.firstResponseCache = new HqResponseData();
		this.thirdResponseCache = new HqResponseData();
		this.packetDataList = new PacketDataList();
		pageId = 802301;
		ownerPageId = 802301;
		receiverPageId = 802301;

		this.hqModule = new PbModuleObject();
		PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, this.hqModule);

		this.tradeModule = new PbModuleObject();
		PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, this.tradeModule);

		trendRecords = PbGlobalData.getInstance().getTrendDataArray();
		dealRecords = PbGlobalData.getInstance().getDealDataArray();
		// The null checks keep records that already exist on a repeated call, including ones
		// assigned through these public fields.
		if (orderRecord == null)
		{
			orderRecord = new PbTradeLocalRecord();
		}
		if (secondOrderRecord == null)
		{
			secondOrderRecord = new PbTradeLocalRecord();
		}
		if (closePrevRecord == null)
		{
			closePrevRecord = new PbTradeLocalRecord();
		}
		if (editingRecord == null)
		{
			editingRecord = new PbTradeLocalRecord();
		}
		if (fifthTradeRecord == null)
		{
			fifthTradeRecord = new PbTradeLocalRecord();
		}

		historyKeywords = new ArrayList<String>();
		cjListData = new ArrayList<PbCJListData>();
		// Overrides the constructor's 1 with the stored value, whose default is also 1.
		addNumCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_QH", 1);

		// Called after every field above is set; moving it earlier would run it before those
		// fields exist.
		super.L();
	}

	private long lastClickTime = 0;

	/** 价格、数量键盘按键监听. */
	private View.OnClickListener priceKeyListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int i = v.getId();
			if (i == R.id.btn_price_1
					|| i == R.id.btn_price_2
					|| i == R.id.btn_price_3
					|| i == R.id.btn_price_4
					|| i == R.id.btn_price_5
					|| i == R.id.btn_price_6
					|| i == R.id.btn_price_7
					|| i == R.id.btn_price_8
					|| i == R.id.btn_price_9
					|| i == R.id.btn_price_0)
			{
				Button b = (Button) v;
				String s = b.getText().toString();
				// Replace rather than append when the field is empty, a preset price mode is
				// active, or chaoYiOrderEnabled is set. The first key typed after picking a preset
				// therefore overwrites the price that preset filled in. This test reads
				// defaultOrderMode before the reset below, so keep that order.
				if(priceEdit.getText().length() == 0 || defaultOrderMode != -1 || chaoYiOrderEnabled)
				{
					priceEdit.setText(s);
				}else
				{
					if (s != null)
					{
						s = priceEdit.getText().toString() + s;
						priceEdit.setText(s);
					}
				}
				// Any manual edit drops back to the -1 state. The order-type label is set to the
				// limit-order text to match it.
				setOrderMode(-1);
				defaultOrderMode = -1;

				// 手动输入价格后切换回限价委托
				orderTypeView.setText(activity.getResources().getString(R.string.IDS_QHXianJiaWeitTuo));
				if (orderModePopup != null)
				{
					orderModePopup.setSelectedIndex(0);
					if (orderModePopup.isShowing())
					{
						orderModePopup.dismiss();
					}
				}
				priceIncreaseView.setEnabled(true);
				priceDecreaseView.setEnabled(true);

				// Every price-changing key ends with the same reset calls and a delayed update
				// with a delay of 100; keep new price keys on that sequence.
				resetPriceLabels();
				resetOrderMode();

				scheduleUpdate(100L);

			} else if (i == R.id.btn_count_1
					|| i == R.id.btn_count_2
					|| i == R.id.btn_count_3
					|| i == R.id.btn_count_4
					|| i == R.id.btn_count_5
					|| i == R.id.btn_count_6
					|| i == R.id.btn_count_7
					|| i == R.id.btn_count_8
					|| i == R.id.btn_count_9
					|| i == R.id.btn_count_0
					|| i == R.id.btn_count_00)
			{
				Button b = (Button) v;
				String s = b.getText().toString();
				if (s != null)
				{
					// Quantity digits always append, so "0" then "5" gives "05", and "00" adds two
					// characters at once; no length limit is applied here.
					s = quantityEdit.getText().toString() + s;
					quantityEdit.setText(s);
				}

			} else if (i == R.id.btn_price_point)
			{
				Button b = (Button) v;
				String s = b.getText().toString();
				if(priceEdit.getText().length() == 0 || defaultOrderMode != -1 || chaoYiOrderEnabled)
				{
					priceEdit.setText(s);
				}else
				{
					if (s != null)
					{
						s = priceEdit.getText().toString() + s;
						priceEdit.setText(s);
					}
				}
				setOrderMode(-1);
				defaultOrderMode = -1;

				resetPriceLabels();
				resetOrderMode();

				scheduleUpdate(100L);

			} else if (i == R.id.btn_price_clear)
			{
				priceEdit.setText("");
				defaultOrderMode = -1;
				setOrderMode(-1);
				resetPriceLabels();
				resetOrderMode();

				scheduleUpdate(100L);

			} else if (i == R.id.btn_count_clear)
			{
				quantityEdit.setText("");

			} else if (i == R.id.btn_price_del)
			{
				// A price the user typed loses one character. A price filled in by a preset mode
				// or chaoYiOrderEnabled is cleared whole.
				if (defaultOrderMode == -1 && !chaoYiOrderEnabled)
				{
					if (priceEdit.getText().length() > 0)
					{
						String s = priceEdit.getText().toString();
						// Safe only because of the length check above; on an empty field, length()
						// - 1 would be -1 and substring would throw.
						s = s.substring(0, s.length() - 1);

						priceEdit.setText(s);

					}
				}else
				{
					priceEdit.setText("");
				}

				setOrderMode(-1);
				defaultOrderMode = -1;

				resetPriceLabels();
				resetOrderMode();

				scheduleUpdate(100L);

			} else if (i == R.id.btn_count_del)
			{
				if (quantityEdit.getText().length() > 0)
				{
					String s = quantityEdit.getText().toString();
					s = s.substring(0, s.length() - 1);

					quantityEdit.setText(s);

				}

			} else if (i == R.id.btn_price_wc)
			{
				// 报价收起
				priceKeyboardPopup.dismiss();

			} else if (i == R.id.btn_count_wc)
			{
				// 数量收起
				countKeyboardPopup.dismiss();

			} else if (i == R.id.btn_count_first)
			{
				// 数量快捷1
				int setOrderValue = PbPreferenceEngine.getInstance().getInt("com.galrero.preference.application", "set_count1", 5);
				String s = String.valueOf(setOrderValue);
				if (s != null)
				{
					quantityEdit.setText(s);
				}

			} else if (i == R.id.btn_count_second)
			{
				// 数量快捷2
				int setOrderValue = PbPreferenceEngine.getInstance().getInt("com.galrero.preference.application", "set_count2", 10);
				String s = String.valueOf(setOrderValue);
				if (s != null)
				{
					quantityEdit.setText(s);
				}

			} else if (i == R.id.btn_count_third)
			{
				// 数量快捷3
				int setOrderValue = PbPreferenceEngine.getInstance().getInt("com.galrero.preference.application", "set_count3", 15);
				String s = String.valueOf(setOrderValue);
				if (s != null)
				{
					quantityEdit.setText(s);
				}

			} else if (i == R.id.btn_count_fourth)
			{
				// 数量快捷4
				int setOrderValue = PbPreferenceEngine.getInstance().getInt("com.galrero.preference.application", "set_count4", 20);
				String s = String.valueOf(setOrderValue);
				if (s != null)
				{
					quantityEdit.setText(s);
				}

			} else if (i == R.id.btn_price_duishoujia)
			{
				// 对手价
				setOrderMode(0);
				// The mode index passed to setOrderMode and the modeNames index must stay the
				// same, here 0, 1 or 2.
				selectOrderMode(OrderModeConfig.modeNames[0]);

				resetPriceLabels();
				resetOrderMode();

				scheduleUpdate(100L);

			} else if (i == R.id.btn_price_zuixinjia)
			{
				// 最新价
				setOrderMode(1);
				selectOrderMode(OrderModeConfig.modeNames[1]);

				resetPriceLabels();
				resetOrderMode();

				scheduleUpdate(100L);

			} else if (i == R.id.btn_price_guadanjia)
			{
				// 挂单价
				setOrderMode(2);
				selectOrderMode(OrderModeConfig.modeNames[2]);

				resetPriceLabels();
				resetOrderMode();

				scheduleUpdate(100L);

			} else if (i == R.id.btn_price_chaojia)
			{
				// 超价让价设定
				if (priceKeyboardPopup.hasValidPrice())
				{
					if (!chaoYiOrderEnabled)
					{
						// 未设置超价的，默认是超价
						chaoYiOrderEnabled = true;
					}
					// defaultOrderMode indexes modeNames directly, so it must be 0 or above here;
					// the value -1 would throw ArrayIndexOutOfBoundsException.
					String szOrderModeName = OrderModeConfig.modeNames[defaultOrderMode];
					selectOrderMode(szOrderModeName);

					resetPriceLabels();
					resetOrderMode();

					scheduleUpdate(100L);
				}

			} else if (i == R.id.pb_key_fok)
			{
				// FOK 开关，与 FAK 互斥
				if (buyOrderEnabled)
				{
					// The FOK key toggles buyOrderEnabled. Switching it on also clears fakEnabled
					// and refreshes that state, so at most one of the two is ever true; switching
					// it off leaves FAK untouched.
					buyOrderEnabled = false;
				} else
				{
					buyOrderEnabled = true;
					fakEnabled = false;
					setFakState(fakEnabled);
				}

				setFokState(buyOrderEnabled);

			} else if (i == R.id.pb_key_fak)
			{
				// FAK 开关，与 FOK 互斥
				if (fakEnabled)
				{
					// Mirror of the FOK branch: switching FAK on clears buyOrderEnabled, and
					// switching it off leaves FOK as it was.
					fakEnabled = false;
				} else
				{
					fakEnabled = true;
					buyOrderEnabled = false;
					setFokState(buyOrderEnabled);
				}

				setFakState(fakEnabled);

			}

		}
	};

	/** 开始输入码表. */
	private View.OnClickListener letterKeyListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{

			int i = v.getId();
			if (i == R.id.btn_digit_0
					|| i == R.id.btn_digit_1
					|| i == R.id.btn_digit_2
					|| i == R.id.btn_digit_3
					|| i == R.id.btn_digit_4
					|| i == R.id.btn_digit_5
					|| i == R.id.btn_digit_6
					|| i == R.id.btn_digit_7
					|| i == R.id.btn_digit_8
					|| i == R.id.btn_digit_9)
			{
				//数字
				TextView digit = (TextView) v;
				String inputStr = digit.getText().toString();
				// For all code keys an empty field takes the key text as is, and any other text
				// gets it appended.
				int length = codeInput.getText().length();
				if (length == 0)
				{
					codeInput.setText(inputStr);
				} else
				{
					if (inputStr != null)
					{
						inputStr = codeInput.getText().toString() + inputStr;
						codeInput.setText(inputStr);
					}
				}

			} else if (i == R.id.btn_digit_600
					|| i == R.id.btn_digit_601
					|| i == R.id.btn_digit_000
					|| i == R.id.btn_digit_002
					|| i == R.id.btn_digit_300)
			{
				//快速前缀
				Button digit = (Button) v;
				String inputStr = digit.getText().toString();
				int length = codeInput.getText().length();
				if (length == 0)
				{
					codeInput.setText(inputStr);
				} else
				{
					if (inputStr != null)
					{
						inputStr = codeInput.getText().toString() + inputStr;
						codeInput.setText(inputStr);
					}
				}
			} else if (i == R.id.btn_digit_confirm)
			{
				// Assumes digitKeyboardDialog is non-null when its confirm key is pressed.
				digitKeyboardDialog.dismiss();

			} else if (i == R.id.btn_digit_back)
			{//返回
			} else if (i == R.id.btn_digit_ABC)
			{
				digitKeyboardDialog.dismiss();

				// The letter keyboard is created once, with this same listener, and reused
				// afterwards. setTargetInput points a reused popup back at codeInput.
				if (confirmDialog == null)
				{
					confirmDialog = new LetterKeyboardPopup(activity, letterKeyListener, codeInput, false);
					confirmDialog.setOutsideTouchable(true);
					// Non-focusable popups leave focus on the input field while the on-screen keys
					// are used.
					confirmDialog.setFocusable(false);
					View rootView = TradeOrderFragment.this.rootView.findViewById(R.id.qq_jy_up);
					// Both keyboards are anchored to qq_jy_up at the bottom centre, so switching
					// between them keeps the same position.
					confirmDialog.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER, 0, 0);
				} else
				{
					confirmDialog.setTargetInput(codeInput);
					confirmDialog.setOutsideTouchable(true);
					confirmDialog.setFocusable(false);
					View rootView = TradeOrderFragment.this.rootView.findViewById(R.id.qq_jy_up);
					confirmDialog.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER, 0, 0);
				}

			} else if (i == R.id.btn_digit_clear)
			{
				if (codeInput.getText().length() > 0)
				{
					codeInput.setText("");
				}
			} else if (i == R.id.btn_zm_a
					|| i == R.id.btn_zm_b
					|| i == R.id.btn_zm_c
					|| i == R.id.btn_zm_d
					|| i == R.id.btn_zm_e
					|| i == R.id.btn_zm_f
					|| i == R.id.btn_zm_g
					|| i == R.id.btn_zm_h
					|| i == R.id.btn_zm_i
					|| i == R.id.btn_zm_j
					|| i == R.id.btn_zm_k
					|| i == R.id.btn_zm_l
					|| i == R.id.btn_zm_m
					|| i == R.id.btn_zm_n
					|| i == R.id.btn_zm_o
					|| i == R.id.btn_zm_p
					|| i == R.id.btn_zm_q
					|| i == R.id.btn_zm_r
					|| i == R.id.btn_zm_s
					|| i == R.id.btn_zm_t
					|| i == R.id.btn_zm_u
					|| i == R.id.btn_zm_v
					|| i == R.id.btn_zm_w
					|| i == R.id.btn_zm_x
					|| i == R.id.btn_zm_y
					|| i == R.id.btn_zm_z)
			{
				Button letter = (Button) v;
				String inputStr = letter.getText().toString();
				int length = codeInput.getText().length();
				if (length == 0)
				{
					codeInput.setText(inputStr);
				} else
				{
					if (inputStr != null)
					{
						inputStr = codeInput.getText().toString() + inputStr;
						codeInput.setText(inputStr);
					}
				}
			} else if (i == R.id.btn_zm_space)
			{
				//空格
				Button space = (Button) v;
				String inputStr = space.getText().toString();
				int length = codeInput.getText().length();
				if (length == 0)
				{
					codeInput.setText(inputStr);
				} else
				{
					if (inputStr != null)
					{
						inputStr = codeInput.getText().toString() + inputStr;
						codeInput.setText(inputStr);
					}
				}
			} else if (i == R.id.btn_zm_fastsearch)
			{
				//快速搜索

				Intent intent = new Intent();
				PbUICommand uiCommand = new PbUICommand(802311, activity, intent, false);
				PbUIManager.getInstance().execUICommand(uiCommand);

				// The letter keyboard may never have been shown, hence the null check before
				// dismissing it.
				if (confirmDialog != null)
				{
					confirmDialog.dismiss();
				}
			} else if (i == R.id.btn_zm_123)
			{
				// Dismisses the letter keyboard without a null check before the digit keyboard is
				// created or reused.
				confirmDialog.dismiss();

				// Created once with the same listener as the letter keyboard, so keys on either
				// popup come back to this method.
				if (digitKeyboardDialog == null)
				{
					digitKeyboardDialog = new DigitKeyboardPopup(activity, letterKeyListener, codeInput);
					digitKeyboardDialog.setOutsideTouchable(true);
					digitKeyboardDialog.setFocusable(false);
					View rootView = TradeOrderFragment.this.rootView.findViewById(R.id.qq_jy_up);
					digitKeyboardDialog.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER, 0, 0);
				} else
				{
					digitKeyboardDialog.setTargetInput(codeInput);
					digitKeyboardDialog.setOutsideTouchable(true);
					digitKeyboardDialog.setFocusable(false);
					View rootView = TradeOrderFragment.this.rootView.findViewById(R.id.qq_jy_up);
					digitKeyboardDialog.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER, 0, 0);
				}

			} else if (i == R.id.btn_zm_confirm)
			{

				confirmDialog.dismiss();
			}
		}
	};

	/** 文本变化后将光标移到末尾. */
	class CursorToEndWatcher implements TextWatcher
	{
		private EditText editText;

		public CursorToEndWatcher(EditText editText, TextView textView)
		{
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// Moves the cursor to the end so appended key text stays visible at the cursor.
			// setSelection does not change the text, so it does not trigger this watcher again.
			int last = editText.getText().length();
			editText.setSelection(last);
		}
	}

}
