/*
 * Futures order-entry screen. It lets a user pick a contract, watch its quote, choose a price mode
 * and quantity, and send open, close, auto-split, close-all and quick-reverse orders through
 * PbJYDataManager. Input flows from the custom letter, digit, price and quantity keypads into
 * codeInput, priceEdit and quantityEdit. submitOrder turns the pressed button, openCloseType and
 * closeMode into side and open/close flags, and the send methods store each request id in
 * requestNos or in one of the two batch lists. A single MessageHandler receives replies and
 * pushes, matches them against those ids, and refreshes quotes, holdings, funds, order volumes and
 * whichever of the five flipper panels is visible. The arrays and order records that the handler
 * and send methods index are allocated in initData, so they exist only once it has run.
 */
package com.galrero.pbmobile.trade;

import packet.json.data.HqResponseData;
import packet.json.data.PacketDataList;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.AppHolder;
import com.galrero.pbmobile.BaseTradeFragment;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.AlertDialogBuilder;
import com.galrero.pbmobile.customui.AutoOrderPanel;
import com.galrero.pbmobile.customui.ConditionOrderPanel;
import com.galrero.pbmobile.customui.DealListPanel;
import com.galrero.pbmobile.customui.DetailPanel;
import com.galrero.pbmobile.customui.DigitKeyboardPopup;
import com.galrero.pbmobile.customui.FuturePositionView;
import com.galrero.pbmobile.customui.LetterKeyboardPopup;
import com.galrero.pbmobile.customui.MarketOrderPanel;
import com.galrero.pbmobile.customui.MessageHandler;
import com.galrero.pbmobile.customui.OrderModeConfig;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.pbytzui.H5Launcher;
import com.galrero.pbmobile.trade.adapter.SearchResultAdapter;
import com.galrero.pbmobile.trade.cache.TradeCacheManager;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbMarketBasicInfo;
import com.galrero.uimanager.data.PbNameTable;
import com.galrero.uimanager.data.PbNameTableItem;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.define.PbEntrustDefine;
import com.galrero.uimanager.data.tools.MarketUtil;
import com.galrero.uimanager.data.util.ContractTypeUtil;
import com.galrero.uimanager.data.util.PbFieldUtil;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

// Trade order screen: its input views, price and amount displays, order records,
// dialogs, timers and state flags.
// Futures order entry page: the price and quantity inputs, order mode selection,
// holding counts and the timed refresh of order volumes.
/**
 * 交易委托
 *
 * Order-entry fragment. One handler routes request replies (1000), pushes (1002), timeouts (1003),
 * status changes (1004) and this fragment's own UI messages (100000 and up).
 *
 * Order-entry fragment: switches between five panels in a ViewFlipper, subscribes quotes for the
 * current contract, held positions and the self-selected list, and throttles fund queries.
 *
 * Order screen fragment: picks a contract from the self-selected list or from the position rows in
 * positionData, keeps the trend and deal lists for the current quote, and builds the "close all" and
 * "quick reverse" orders from a position row.
 */
public class TradeOrderFragment extends BaseTradeFragment implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener
{
    private PbAutoCompleteTextView codeInputView;
    /**
     * One ImageView serves both indicators. showFokIndicator and showFakIndicator each set its
     * drawable when enabled and hide it when disabled, so the view shows whichever of the two was
     * set last.
     */
    private ImageView fokFakImageView;
    private ArrayList<PbTradeZJRecord> fundRecords;
    /**
     * Latest-price label, filled from quote field 5. refreshPriceLabels writes it only when the
     * formatted text differs from what is shown. The quote-push branch resets it to IDS_QH_NULL
     * when a function-17 push arrives for a contract that cannot be loaded.
     */
    private PbAutoScaleTextView latestPrice;
    /**
     * Change-rate label, filled from quote field 32. refreshPriceLabels colours it with the colour
     * of field 5, the same colour the latest price gets, not a colour derived from its own field.
     */
    private TextView changeRate;
    /**
     * Quote label filled from field 72 by applyStockState, with field 60 shown beside it in
     * buyAmount. It is rewritten on every applyStockState call that has a stock, including the
     * reset=true call made on each quote push.
     */
    private PbAutoScaleTextView buyPrice;
    /**
     * Quote label filled from field 73 by applyStockState, paired with field 61 in sellAmountView.
     * clearQuote and the failed-load push branch put IDS_QH_NULL in both.
     */
    private PbAutoScaleTextView sellPriceView;
    private TextView[] buyPriceViews;
    private TextView[] sellPriceViews;
    /**
     * Shows maxOrderVolumes[0], the count taken from the reply to requestNos[6].
     * showMaxOrderVolumes leaves it alone when that count is zero or less, so only
     * resetPriceLabels puts the IDS_QH_NULL placeholder back.
     */
    private TextView maxBuyOpenView;
    private TextView sellButtonText;
    private PbAutoScaleTextView buyAmount;
    private TextView sellPriceLabel;
    private TextView closeLabel;
    private TextView earningText;
    /**
     * Shows maxOrderVolumes[2]. That slot is filled from the reply whose id requestVolumes stored
     * in requestNos[8], the second of its two volume queries.
     */
    private TextView maxSellOpenView;
    /**
     * Written from two sources. showMaxOrderVolumes puts maxOrderVolumes[1] here, and
     * updateOrderButtons puts the summed closable lots of rows whose field "112" is not 0.
     * Whichever of the two runs last decides the text.
     */
    private TextView maxBuyCloseView;
    /**
     * Shows either the limit-order or the market-order resource string. selectOrderMode picks one
     * from the resolved defaultOrderMode, and a typed price digit always switches it back to the
     * limit string.
     */
    private TextView orderTypeView;
    /**
     * Contract entry field. Its ContractTextWatcher clears the current contract and quote when the
     * user edits a loaded contract name. Its suggestion threshold is raised to 100 whenever the
     * code writes a name into it, and lowered to 1 on focus and touch.
     */
    private PbAutoCompleteTextView codeInput;
    /**
     * Step labels beside the price buttons. updatePriceStep fills both with the matching tradable
     * option's strMinPrice after trailing zeros are removed, and clearQuote sets them to "--".
     */
    private TextView priceStepDownView;
    private TextView priceStepUpView;
    private TextView buyButtonText;
    /**
     * Shows maxOrderVolumes[3] and, in updateOrderButtons, the summed closable lots of rows whose
     * field "112" parses to 0. As with maxBuyCloseView, the later writer wins.
     */
    private TextView maxSellCloseView;
    private TextView sellOpenText;
    /**
     * Price printed on the buy button. refreshPanel writes the same value into buyOpenText so both
     * button layouts agree, and prints "----" while no contract is loaded.
     */
    private TextView buyOrderPriceText;
    /**
     * Inflated by createView. The keyboard popups anchor on its qq_jy_up view and the price and
     * quantity pads on its qq_jy_frame view, so those popups need createView to have run first.
     */
    public View rootView;
    LinearLayout contentLayout;
    /**
     * Holds exactly one panel at a time. showPanel adds the new panel, flips to it and removes the
     * child at index 0. createView empties the previous flipper before the position panel is added
     * to the new one.
     */
    ViewFlipper viewFlipper;

    /**
     * Close leg of a close-all or quick-reverse order. Its mWTZT moves to "1" when onOrderChanged
     * starts the auto withdraw, to "2" when checkEntrustStatus sees every recorded order number
     * filled, and to "3" when an entry stops working.
     */
    public PbTradeLocalRecord orderRecord;
    /**
     * Open leg of a quick reverse. handleReverseOrderMessage fills it with the same side and
     * quantity as orderRecord and KPBZ '0'. It is not sent with the close leg. The handler sends
     * it later through placeSplitOrder once checkEntrustStatus returns true, then marks it "1" so
     * it goes out only once.
     */
    public PbTradeLocalRecord reverseOpenRecord;
    /**
     * Previous-position close part produced by distributeQuantities, always with KPBZ '1'. Its
     * mWTSL stays "0" when no matching row exists or the matched row is a today row.
     */
    public PbTradeLocalRecord closePrevRecord;
    /**
     * Today-position close part produced by distributeQuantities with KPBZ '2'. submitOrder's SHFE
     * check reads its quantity, and the split paths send it before the other two parts.
     */
    public PbTradeLocalRecord closeTodayRecord;
    /**
     * Open part produced by distributeQuantities. It receives whatever quantity the two close
     * parts leave over, and showBatchConfirm copies the whole order into it when no part has a
     * positive quantity.
     */
    public PbTradeLocalRecord openRecord;
    
    /**
     * Request ids of chunked sends from placeSplitOrder, placeOrderFromInput and placeOrder with
     * closeAll true. Each 6021 reply removes its id, and orderReplied becomes true only once the
     * list is empty.
     */
    public ArrayList<Integer> batchRequestNos;
    /**
     * Request ids of the chunked close leg of a quick reverse, sent by placeOrder with closeAll
     * false. When the last of them replies with success, onOrderChanged starts the auto withdraw
     * for the order numbers gathered in reverseOrderNos.
     */
    public ArrayList<Integer> reverseBatchRequestNos;

    
    /**
     * List handed to SearchResultAdapter. The dropdown click and message 100003 both index it by
     * position, so those positions must refer to this same list object.
     */
    ArrayList<PbStockSearchDataItem> searchResults;
    /**
     * Candidate contracts for search. loadSearchCandidates fills it from the trade data's cached
     * search list or from tradable options matched against the global code list.
     */
    ArrayList<PbStockSearchDataItem> filteredSearchItems;
    /**
     * Order numbers (field "65" of the order replies) of the quick-reverse close leg.
     * checkEntrustStatus removes each as it fills, and the auto-withdraw timer asks to cancel
     * whatever remains. placeOrder clears it before a new reverse is sent.
     */
    public ArrayList<String> reverseOrderNos;


    /**
     * The jy_laybtn3 button bar, visible only when threeButtonStyle is true. Otherwise jy_laybtn2
     * (openButtonBar) and the open/close radio group take its place.
     */
    View orderButtonBar;
    View titleView;
    private TextView sellOrderPriceText;
    private TextView closeOrderPriceText;
    private TextView buyOpenText;
    /**
     * Five tab radios. onCheckedChanged maps their ids to switchTab indexes 0 to 4, and also
     * refreshes the position or market panel for the first two.
     */
    private RadioGroup panelTabGroup;
    /**
     * The pb_qh_ radios that set openCloseType to 200 to 203. The group is shown only when
     * threeButtonStyle is false.
     */
    private RadioGroup openCloseGroup;
    /**
     * Order-mode popup, built on the first price-type click for the current market. clearQuote
     * drops it so the next click builds a fresh one, and selectOrderMode resets its selection to 0
     * whenever a limit mode results.
     */
    private OrderModeConfig orderModePopup;

    /**
     * Panel 0 of the flipper, shown first. It is created once and kept across view rebuilds, and
     * it receives messageHandler at construction so it can post row actions back here.
     */
    private FuturePositionView positionPanel;
    private DealListPanel dealListPanel;
    private MarketOrderPanel marketPanel;
    private DetailPanel detailPanel;
    private ConditionOrderPanel conditionPanel;
    private ImageView arrowImageView;
    /**
     * Close-today radio. It is enabled only when applyStockState finds that the current contract's
     * trade market supports close-today. createView and clearQuote disable it.
     */
    private RadioButton closeTodayRadio;
    
    /**
     * Clone of positionSource that every position scan here reads: refreshPanel,
     * updateOrderButtons, distributeQuantities and the row handlers. Rows come from its "data"
     * list. attachSubRecords and syncDealedStepOptions write into these cloned rows.
     */
    private HqResponseData positionData;
    /**
     * Latest holdings object from GetHoldStock. Both subscribeCodes and refreshHoldStock reassign
     * it. syncDealedStepOptions reads its "data" list only to decide whether to run.
     */
    private HqResponseData positionSource;
    private HqResponseData presenterC;
    private PacketDataList dataCacheD;
    /**
     * Funds reply from GetMoney. loadMoneyData replaces it on every 6012 reply or push, and
     * refreshMoneyFields reads it.
     */
    private HqResponseData moneyData;

    /**
     * Quantity keypad, created on the first touch of quantityEdit once a stock is loaded.
     * updateQuantityPanel re-points it at quantityEdit on resume.
     */
    private QuantityPanel quantityPanel;
    /**
     * Price keypad, created once in setupPriceInputs. selectOrderMode and setOrderMode enable or
     * disable its step keys, and the FOK/FAK state is mirrored into it.
     */
    private PriceLimitController pricePanel;

    /**
     * One dialog shared by the single, split, close-all, reverse and withdraw confirmations. Each
     * path dismisses or resets it before filling it again.
     */
    private AlertDialogBuilder confirmDialog;
    private DigitKeyboardPopup dialogA;
    private TextView nameTextView;
    private TextView codeTextView;
    private TextView statusTextView;
    private TextView tipTextView;
    private View priceTypeAnchor;
    /**
     * Holds either a typed price or, while a mode is selected, the mode's name as written by
     * selectOrderMode. getPriceForSide and getDefaultPrice read it only when defaultOrderMode is
     * -1 and chaoYi is off, so non-numeric text here is expected in other modes.
     */
    private EditText priceEdit;
    /**
     * Quantity text. The send paths parse it at send time, so the value used is the one present
     * when the confirm button is pressed.
     */
    private EditText quantityEdit;
    private EditText feeEditText;
    private EditText remarkEditText;
    private View buyButton;
    private View addPriceButton;
    private View addAmountButton;
    private View reduceAmountButton;
    private View priceTypeButton;
    private CheckBox checkBox1;
    private CheckBox checkBox2;
    private View buyOpenButton;
    private View sellOpenButton;
    private View buyOrderButton;
    private View sellOrderButton;
    private View sellButton;
    private TextView priceLabel;
    private TextView amountLabel;
    private TextView availableLabel;
    private TextView marginLabel;
    private TextView feeLabel;

    private Dialog confirmDialog2;
    /**
     * Withdraw progress dialog. showLoadingWithTimeout shows it, and hideLoading closes it and
     * sets it to null so the next call builds a new one.
     */
    private Dialog cancelDialog;
    
    /**
     * Ten-second timer behind cancelDialog. hideLoading cancels it, so a withdraw reply that
     * arrives first stops it from running.
     */
    private Timer loadingTimer;
    /**
     * Set true by a successful 6022 reply and false by a failed one or a new withdraw. The
     * loadingTimer task reads it to decide whether to only close the dialog or also send a request
     * message.
     */
    private boolean cancelLoading;

    /**
     * Contract that subscriptions and quote pushes are about. subscribeCodes stores any code
     * passed to it here, and loadCurrentOption and refreshOrderState copy the global current
     * option into it when one exists.
     */
    private PbCodeInfo currentCode = null;
    /**
     * Condition list of one position row (its "1008" entry), cached by getConditionList and
     * openConditionSetting. Message 100007 indexes it with msg.arg1, so it must have been set by
     * one of those first.
     */
    private PacketDataList conditionList;
    /**
     * Letter keyboard popup, created on first use and re-targeted at codeInput afterwards. The
     * digit keyboard swaps with it through the ABC and 123 keys.
     */
    private LetterKeyboardPopup letterKeyboardDialog;

    /**
     * Row index from message 100006. openConditionSetting stores it before its own checks, and
     * getConditionList returns the whole position list when it is out of range.
     */
    private int conditionIndex;

    /**
     * Side flag of the order submitOrder is building: '0' buy, '1' sell. placeOrderFromInput sends
     * it, and submitOrder also passes it to getPriceForSide as the side.
     */
    private char mmlbFlag;
    /**
     * Open/close flag set together with mmlbFlag in submitOrder: '0' open, '1' close, '2' close
     * today.
     */
    private char kpbzFlag;

    
    /**
     * Price chosen by submitOrder, with "市价" replaced by marketPriceType when one is set.
     * placeOrderFromInput sends this field, so submitOrder has to run before it.
     */
    private String orderPrice;
    /**
     * Per-lot value from the matching tradable option's strDWBZJ. updatePriceStep resets it to 0
     * before searching.
     */
    private float marginPerLot;
    
	/**
	 * Filled by queryModule in initData. Trend, tick and subscribe requests all check mModuleObj
	 * for null and skip their request when the module is absent.
	 */
	private PbModuleObject hqModule;
    private PbModuleObject moduleObjectB;
    /**
     * Step used by the quantity plus and minus buttons. initData loads it from
     * DefaultOrderCount_AddNum_QH (default 1), and resetOrderDefaults shows the same preference in
     * the step labels.
     */
    private int addNumCount = 1;
    /**
     * Trend points for the current quote, taken from PbGlobalData in initData. Replies and pushes
     * clear and refill this list in place rather than replacing it.
     */
    private ArrayList<PbTrendRecord> trendRecords;
    /**
     * Tick records for the current quote. addDealRecord appends a record only when the cumulative
     * volume grows, and the deal panel shows a filtered view of it in cjListData.
     */
    private ArrayList<PbDealRecord> dealRecords;
    /**
     * Filtered deal list handed to dealListPanel. It is rebuilt from dealRecords with
     * dealListLimit whenever the deal panel is visible.
     */
    private ArrayList<PbCJListData> cjListData;
    /**
     * Panel listing several condition orders of one position row. openConditionSetting builds it,
     * and refreshHoldStock updates it from getConditionList while it is showing.
     */
    private AutoOrderPanel autoOrderPanel;
    /**
     * Four slots, filled from the replies to requestNos[6] through requestNos[9].
     */
    private int[] maxOrderVolumes;

    /**
     * One-shot flag telling ContractTextWatcher to ignore the next text change. selectSelfStock
     * sets it before a contract name is written, the watcher clears it after that change, and a
     * tap on codeInput clears it so the next edit counts as the user's.
     */
    public boolean canTrade = false;
    /**
     * Index of the panel currently in the flipper, 0 to 4, set only by showPanel and createView.
     * Handler branches refresh a panel only when this index matches it.
     */
    private int currentPanelIndex = 0;
    /**
     * False from showLoading until a single-order reply or the last reply of a batch arrives. The
     * showLoading timer resends only while this is still false.
     */
    private boolean orderReplied = true;
    /**
     * Minimum price step of the contract, 0.01 until updatePriceStep finds the tradable option.
     * The plus and minus buttons and every chaoYi or close-all price offset move by exactly this
     * amount.
     */
    private float priceStep = 0.01f;
    private PbStockRecord stockRecord2 = null;
    /**
     * Fill-or-kill flag. The FOK and FAK keys keep it and fakEnabled from both being true.
     * resetOrderState, applyStockState and market-price modes switch it off.
     */
    public boolean fokEnabled = false;
    public boolean fakEnabled = false;
    private boolean isRequesting = false;

    /**
     * Close direction derived by refreshPanel: 0 no position, 1 short (closed by buying), 2 long
     * (closed by selling), 3 both sides or mixed today and previous rows. The close button's
     * branch in submitOrder reads it, and a selected row overrides it to 1 or 2.
     */
    private int closeMode = 0;
    /**
     * Holds the order type 200 to 203 set by the pb_qh_ radios.
     *
     * This holds the order kind 200–203 that submitOrder reads.
     */
    private int openCloseType = 200;
    private float priceStep2 = (float) 0.01;
    /**
     * Decimal places passed to PbFieldUtil.offsetPrice. applyStockState copies
     * stockRecord.PriceDecimal here, and clearQuote resets it to 2.
     */
    private int priceDecimals = 2;
    /**
     * -1 means no row selected. Other values index into the records list of positionData.
     *
     * Index of the highlighted position row; -1 means no row is selected.
     */
    private int selectedIndex = -1;
    private int selectedPosition = -1;
    /**
     * Order-mode name group for the current market, set by selectOrderMode: 2 is the default table
     * and 3 to 7 the market-specific ones. A market ID not listed there, or no stock at all,
     * leaves the previous group in place.
     */
    private int marketGroup = 2;
    public int pageIndex = 0; //initial tab position
    /**
     * True when the close button should close today's position (KPBZ '2') rather than a previous
     * one. refreshPanel sets it from the "503" flag of the matched rows or of the selected row,
     * and clears it when there is no position.
     */
    private boolean hasTodayPosition = false;
    
    /**
     * Quick-reverse withdraw timer. startAutoWithdraw replaces it, and cancelAutoWithdraw stops it
     * once the close leg fills or stops working.
     */
    private Timer autoWithdrawTimer = null;
    /**
     * One-shot timer for the order-volume query. Every scheduleVolumeRequest replaces it, so only
     * the latest request runs.
     */
    private Timer volumeTimer = null;
    /**
     * Timeout timer for order progress, restarted by every showLoading call.
     */
    private Timer requestTimer = null;

    /**
     * Position summary for the current contract, computed by refreshPanel: 0 none, 1 long, 2
     * short, 3 both sides. 13 or 14 mark a long or short side whose rows carry both today and
     * previous flags. submitOrder and updateOrderButtons read it.
     */
    private int positionState = 0;
    /**
     * True while a quick reverse is in flight. placeOrder refuses new reverse sends while it is
     * set. Failures, sending the open leg, the withdraw timer, requestCancelOrder and a stopped
     * entry clear it.
     */
    private boolean fastReversePending = false;

    private Timer timerD = null;
    private long lastUpdateTime = 0;
    /**
     * Number of ticks asked for by queryTickData under key "5". dealListLimit is derived from it
     * once.
     */
    int defaultSize = 25;
    /**
     * This is computed once, when the fragment is constructed, from defaultSize: 25 - 5 = 20. It
     * works only because defaultSize is declared above it. Assigning defaultSize later leaves this
     * value at 20.
     *
     * Deal-list filter limit, five below defaultSize. For example, a defaultSize of 30 gives 25.
     *
     * 25 - 5 = 20, the limit passed when filtering the deal list.
     *
     * This is computed once at construction, 25 - 5 = 20. Later changes to defaultSize do not
     * update it.
     */
    int dealListLimit = defaultSize - 5;
    private boolean threeButtonStyle = true;
    /**
     * Stays -1 until resetOrderDefaults loads the saved mode.
     *
     * -1 means manual price entry. Other values pick which quote fields refreshPanel shows.
     *
     * The zero-price guard in submitOrder applies only for modes 0, 1 and 2. It stays off while
     * this holds its initial -1.
     *
     * -1 means no default mode is set. With chaoYi also off, prices come from the price edit text.
     */
    private int defaultOrderMode = -1;
    /**
     * Moves the mode-derived price by one priceStep: buy prices go up and sell prices go down.
     * selectOrderMode keeps it only when the resolved mode is 0, 1 or 2, and setOrderMode always
     * clears it.
     */
    private boolean chaoYiOrderEnabled = false;
    private boolean isEnabledFlag2 = true;

    /**
     * Clear button beside codeInput. ContractTextWatcher makes it visible whenever the text is
     * non-empty.
     */
    private ImageView clearCodeIcon;
    private PbAutoScaleTextView sellAmountView;


    private HqResponseData holdStockData;             //持仓
    /**
     * Day's order list from GetDRWT. It is refreshed on the 6019 reply and on 56004 (type 1) and
     * 56005 pushes.
     */
    private HqResponseData todayOrderData;
    /**
     * Cancellable orders from GetDRWT_CD, refreshed together with todayOrderData.
     */
    private PacketDataList cancelableOrders;


    /**
     * Quote of the current contract. Null means no contract: submitOrder, the price and quantity
     * buttons and the keypads do nothing, and refreshPanel shows placeholders. A failed load keeps
     * the previous record.
     */
    private PbStockRecord stockRecord = null;


    /**
     * Single handler for every reply, push and panel message. createView installs it as
     * mBaseHandler, onResume and onHiddenChanged register it with PbJYDataManager, and the panels
     * and adapter built here receive it.
     */
    MessageHandler messageHandler = new MessageHandler() {
        @Override
        public void handleMessage(Message msg) {
            // Every field used below is read from this bundle. The reply body, when present, is
            // the serializable stored under "jData".
            Bundle bundle = msg.getData();

            // A message without a bundle, or one that fails isValidMessage, is dropped before any
            // state changes.
            if (bundle != null && isValidMessage(msg)) {
                int moduleId = bundle.getInt("moduleId");
                int reservId = bundle.getInt("reservId");
                int requestNO = bundle.getInt("requestNO");
                int functionNO = bundle.getInt("functionNO");
                HqResponseData responseData = (HqResponseData) bundle.getSerializable("jData");
                // trade replies only count for the current account
                if (moduleId == 90002 && reservId != PbJYDataManager.getInstance().getCurrentCid()) {
                    return;
                }
                switch (msg.what) {

                    case 1000:
                        bundle.getInt("isLastPack");
                        bundle.getInt("size");
                        // Module 90005 replies only refresh the condition panel, and only while it
                        // is the visible panel (index 4). No other reply handling runs for them.
                        if (moduleId == 90005) {
                            if (currentPanelIndex == 4 && conditionPanel != null) {
                                conditionPanel.refresh();
                            }
                            break;
                        }
                        if (responseData != null) {
                            // Field "1" of the reply is the error number. The order, batch and
                            // withdraw branches below treat a negative value as failure.
                            int errorNO = PbSTD.StringToInt(responseData.getString("1"));
                            // Trend reply, matched by the id queryTrend stored in requestNos[0]
                            // and function 11. The parsed records replace the list contents, and
                            // the detail panel redraws only when it is shown.
                            if (requestNos[0] == requestNO && functionNO == 11) {
                                ArrayList<PbTrendRecord> trendRecord = PbHQDataManager.getInstance().parseHQTrendData(responseData, stockRecord);
                                if (trendRecord != null) {
                                    // The list is cleared and refilled instead of reassigned, so
                                    // it stays the same list object obtained in initData.
                                    trendRecords.clear();
                                    trendRecords.addAll(trendRecord);
                                }
                                if (currentPanelIndex == 3) {
                                    detailPanel.refresh();
                                }
                            } else if (requestNos[3] == requestNO && functionNO == 12) {
                                ArrayList<PbDealRecord> dealRecord = PbHQDataManager.getInstance().parseHQDetailData(responseData);
                                if (dealRecord != null) {
                                    dealRecords.clear();
                                    dealRecords.addAll(dealRecord);
                                }
                                // The filtered list is rebuilt only while the deal panel (index 2)
                                // is visible. Otherwise the raw records are kept until refreshAll
                                // or a push rebuilds it.
                                if (currentPanelIndex == 2) {
                                    ArrayList<PbCJListData> filtedLists = PbHQDataManager.getInstance().getFilterDealList(stockRecord, dealRecords, dealListLimit);
                                    if (filtedLists != null) {
                                        cjListData.clear();
                                        cjListData.addAll(filtedLists);
                                    }
                                    dealListPanel.setData(cjListData);
                                }
                            } else if (requestNos[2] == requestNO && functionNO == 6014) {
                                holdStockData = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
                                subscribeCodes(null, null);
                                refreshHoldStock(true, false);
                            } else if (functionNO == 6012) {
                                loadMoneyData();
                                refreshMoneyFields();
                            } else if (functionNO == 6044) {
                                // The first row's field "250" is truncated to int, for example 3.7
                                // becomes 3. It fills whichever of the four volume slots
                                // matches requestNos[6..9]. The other slots keep their earlier
                                // values, and all four are re-applied.
                                PacketDataList data = (PacketDataList) responseData.get("data");
                                if (data != null && data.size() > 0) {
                                    HqResponseData firstRow = (HqResponseData) data.get(0);
                                    if(requestNos[6] == requestNO){
                                        maxOrderVolumes[0] = (int)PbSTD.StringToValue(firstRow.getString("250"));
                                    }
                                    else if(requestNos[7] == requestNO){
                                        maxOrderVolumes[1] = (int)PbSTD.StringToValue(firstRow.getString("250"));
                                    }
                                    else if(requestNos[8] == requestNO){
                                        maxOrderVolumes[2] = (int)PbSTD.StringToValue(firstRow.getString("250"));
                                    }
                                    else if(requestNos[9] == requestNO){
                                        maxOrderVolumes[3] = (int)PbSTD.StringToValue(firstRow.getString("250"));
                                    }

                                    // Both calls work on all four slots, so one reply refreshes
                                    // the whole set of volume labels and their visibility.
                                    showMaxOrderVolumes(maxOrderVolumes);
                                    updateOrderButtons();
                                }
                            } else if (functionNO == 6021 && (requestNO == requestNos[5] || requestNO == requestNos[10] || requestNO == requestNos[11])) {
                                // The reply stops the showLoading timer from resending, whether
                                // the order succeeded or failed.
                                orderReplied = true;
                                hideOrderProgress();
                                if (errorNO < 0) {
                                    // Of these three slots, only slot 11 tracks fastReversePending,
                                    // records the order number and calls onOrderChanged.
                                    if (requestNO == requestNos[11]) {
                                        fastReversePending = false;
                                    }
                                    String sMsg = responseData.getString("2");
                                    new AlertDialogBuilder(mActivity)
                                            .init().setTitle("委托").setMessage(sMsg)
                                            .setCancelable(false)
                                            .setCanceledOnTouchOutside(false)
                                            .setPositiveButton("确认", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            }).show();
                                } else {
                                    // onDataChanged, onPageHide and onPageShow have empty bodies
                                    // in this class.
                                    onDataChanged(null, null);
                                    onPageHide();
                                    onPageShow();
                                    PacketDataList dataList = (PacketDataList) responseData.get("data");
                                    String wth = "";
                                    if (dataList != null && dataList.size() > 0) {
                                        HqResponseData item = (HqResponseData) dataList.get(0);
                                        if (item != null) {
                                            wth = item.getString("65");
                                        }
                                    }
                                    // The order number is taken from field "65" of the first data
                                    // row. With no rows the toast shows an empty number.
                                    String sMsg = String.format("委托编号：%s", wth);
                                    // The order-number toast appears only while the
                                    // Is_JYHB_FDTS_Set_QH preference is true, which is its
                                    // default.
                                    if (PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_QH", true)) {
                                        Toast.makeText(mActivity, sMsg, Toast.LENGTH_SHORT).show();
                                    }
                                    // Only slot 11, a reverse close leg sent in one piece, records
                                    // its number and starts the auto withdraw through
                                    // onOrderChanged.
                                    if (requestNO == requestNos[11]) {
                                        fastReversePending = true;
                                        reverseOrderNos.add(wth);
                                        onOrderChanged(reverseOpenRecord, orderRecord);
                                    }
                                }
                            } else if (functionNO == 6021) {
                                // listIndex records which batch the reply belongs to: 0 for
                                // batchRequestNos, 1 for reverseBatchRequestNos.
                                int listIndex;
                                // A 6021 reply whose id is in neither batch list is ignored. Each
                                // matched id is removed, so for a batch of three chunks
                                // orderReplied becomes true only on the third reply, while the
                                // progress dialog closes on the first.
                                if (batchRequestNos.size() > 0 && batchRequestNos.contains(requestNO)) {
                                    batchRequestNos.remove((Integer) requestNO);
                                    if (batchRequestNos.size() == 0) {
                                        orderReplied = true;
                                    }
                                    hideOrderProgress();
                                    listIndex = 0;
                                } else if (reverseBatchRequestNos.size() > 0 && reverseBatchRequestNos.contains(requestNO)) {
                                    reverseBatchRequestNos.remove((Integer) requestNO);
                                    if (reverseBatchRequestNos.size() == 0) {
                                        orderReplied = true;
                                    }
                                    hideOrderProgress();
                                    listIndex = 1;
                                } else {
                                    break;
                                }
                                if (errorNO < 0) {
                                    // Only failures in the reverse batch (listIndex 1) reset
                                    // fastReversePending.
                                    if (listIndex != 0) {
                                        fastReversePending = false;
                                    }
                                    // Failure text comes from field "2", falling back to "委托失败"
                                    // when it is missing or empty.
                                    String sMsg;
                                    if (responseData != null) {
                                        sMsg = responseData.getString("2");
                                    } else {
                                        sMsg = "委托失败";
                                    }
                                    String text = sMsg == null || sMsg.isEmpty() ? "委托失败" : sMsg;
                                    new AlertDialogBuilder(mActivity)
                                            .init().setTitle("委托").setMessage(text)
                                            .setCancelable(false)
                                            .setCanceledOnTouchOutside(false)
                                            .setPositiveButton("确认", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            }).show();
                                } else {
                                    // A chunk reply without data rows shows no toast and records
                                    // no order number.
                                    onPageShow();
                                    PacketDataList dataList = (PacketDataList) responseData.get("data");
                                    if (dataList != null && dataList.size() > 0) {
                                        String wth = ((HqResponseData) dataList.get(0)).getString("65");
                                        String sMsg = String.format("委托编号：%s", wth);
                                        if (PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_QH", true)) {
                                            Toast.makeText(mActivity, sMsg, Toast.LENGTH_SHORT).show();
                                        }
                                        // Only the reverse batch records order numbers.
                                        // onOrderChanged fires once, when that batch's last reply
                                        // has come back. A success reply with no data rows records
                                        // nothing.
                                        if (listIndex == 1) {
                                            fastReversePending = true;
                                            reverseOrderNos.add(wth);
                                            if (reverseBatchRequestNos.size() == 0) {
                                                onOrderChanged(reverseOpenRecord, orderRecord);
                                            }
                                        }
                                    }
                                }
                            } else if (functionNO == 6019) {
                                // Order-query reply. The cancellable and day order lists are
                                // reloaded and funds are queried (throttled). When
                                // checkEntrustStatus finds the reverse close leg filled, the
                                // reverse open leg is sent once.
                                cancelableOrders = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
                                todayOrderData = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
                                onDataChanged(null, null);
                                requestMoney(false);
                                // reverseOpenRecord is sent only while its mWTZT is empty or "0"
                                // and it has a stock code. Setting it to "1" stops the next reply
                                // or push from sending it again.
                                if (checkEntrustStatus() && (reverseOpenRecord.mWTZT.isEmpty() || reverseOpenRecord.mWTZT.equals("0"))
                                        && !reverseOpenRecord.mStockCode.isEmpty()) {
                                    placeSplitOrder(reverseOpenRecord, true);
                                    reverseOpenRecord.mWTZT = "1";
                                    fastReversePending = false;
                                }
                                // The market panel is refreshed only while it is the visible panel
                                // (index 1).
                                if (currentPanelIndex == 1) {
                                    showMarketPanel();
                                }
                            } else if (functionNO == 56006) {
                                // Deal-report reply. The page hooks run only when the current
                                // trade data's deal list has rows.
                                PacketDataList cjData = (PacketDataList) PbJYDataManager.getInstance().getCurrentTradeData().GetCJHB().get("data");
                                if (cjData.size() > 0) {
                                    onDataChanged(null, null);
                                    onPageHide();
                                    onPageShow();
                                }
                            } else if (functionNO == 6022) {
                                // Withdraw reply. Field "2" is shown on failure and a fixed toast
                                // on success. cancelLoading records the outcome before hideLoading
                                // closes the withdraw dialog and cancels its timer.
                                String sMsg = responseData.getString("2");
                                if(errorNO < 0){
                                    cancelLoading = false;
                                    hideLoading();
                                    Toast.makeText(mActivity, sMsg, Toast.LENGTH_LONG).show();
                                }else{
                                    cancelLoading = true;
                                    hideLoading();
                                    Toast.makeText(mActivity, "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
                                }
                                // onPageShow has an empty body in this class.
                                onPageShow();
                            }
                        }
                        break;

                    case 1002:
                        // Pushes are ignored until trade data exists for the current account.
                        if (PbJYDataManager.getInstance().getCurrentTradeData() != null) {
                            // Module 90000 pushes drive the quote display. This branch ends with a
                            // break, so the trade-push cases below never see these messages.
                            if (moduleId == 90000) {
                                // pushFlag matters only when the quote cannot be loaded. A
                                // function-17 push then blanks every quote and button price label
                                // and clears the trend and deal lists.
                                int pushFlag = functionNO == 17 ? 1 : 0;
                                // On every quote push the condition panel or the position panel is
                                // refreshed, each only while visible. The position panel redraws
                                // from the cached clone without reloading holdings.
                                if (currentPanelIndex == 4) {
                                    if (conditionPanel != null) {
                                        conditionPanel.refresh();
                                    }
                                } else if (currentPanelIndex == 0) {
                                    refreshHoldStock(false, false);
                                }
                                // A fresh record is loaded for each push, so stockRecord is
                                // replaced only when the load succeeds and otherwise keeps its
                                // previous quote.
                                PbStockRecord tRecord = new PbStockRecord();
                                if (currentCode != null) {
                                    if (loadStockData(tRecord, currentCode, false)) {
                                        stockRecord = tRecord;
                                        refreshPriceLabels();
                                        // Each push adds or merges a trend point, and adds a deal
                                        // record when the cumulative volume grew; addTrendRecord
                                        // and addDealRecord hold the merge rules.
                                        addTrendRecord(tRecord, true);
                                        addDealRecord(tRecord, true);
                                        if (currentPanelIndex == 3) {
                                            if (detailPanel != null) {
                                                detailPanel.setStockData(stockRecord, null);
                                                detailPanel.refresh();
                                            }
                                        } else if (currentPanelIndex == 2 && dealListPanel != null) {
                                            // With one or no deal records the earlier filtered
                                            // list is shown unchanged.
                                            if (dealRecords.size() > 1) {
                                                ArrayList<PbCJListData> filtedLists = PbHQDataManager.getInstance().getFilterDealList(stockRecord, dealRecords, dealListLimit);
                                                if (filtedLists != null) {
                                                    cjListData.clear();
                                                    cjListData.addAll(filtedLists);
                                                }
                                            }
                                            dealListPanel.setData(cjListData);
                                        }
                                        // reset=true makes applyStockState reprice the order
                                        // buttons and refresh the quote labels without touching
                                        // the contract name, price mode or quantity the user has
                                        // set.
                                        applyStockState("", true);
                                    } else if (pushFlag != 0) {
                                        latestPrice.setText(getResources().getString(R.string.IDS_QH_NULL));
                                        latestPrice.setTextColor(PbFieldUtil.getColor(0));
                                        changeRate.setText(getResources().getString(R.string.IDS_QH_NULL));
                                        changeRate.setTextColor(PbFieldUtil.getColor(0));
                                        buyPrice.setText(getResources().getString(R.string.IDS_QH_NULL));
                                        buyAmount.setText(getResources().getString(R.string.IDS_QH_NULL));
                                        sellPriceView.setText(getResources().getString(R.string.IDS_QH_NULL));
                                        sellAmountView.setText(getResources().getString(R.string.IDS_QH_NULL));
                                        buyOrderPriceText.setText("----");
                                        sellOrderPriceText.setText("----");
                                        closeOrderPriceText.setText("----");
                                        buyOpenText.setText("----");
                                        sellOpenText.setText("----");
                                        clearDealLists();
                                        clearTrendList();
                                    }
                                }
                                break;
                            }
                            // Trade pushes. Most of them reload holdings, redraw the buttons,
                            // schedule a volume query and ask for funds. Forced queries
                            // (requestMoney(true)) bypass the two-second throttle.
                            switch (functionNO) {
                                case 6012:
                                    loadMoneyData();
                                    refreshMoneyFields();
                                    break;
                                case 56004://委托回报
                                {
                                    // Field "223" chooses the handling, and values other than 1, 3
                                    // and 5 do nothing. Value 5 differs from 3 only in calling
                                    // requestMoney(true). On value 1, the cancellable-orders panel
                                    // is refreshed, as on 6019 and 56005.
                                    int wtlx = PbSTD.StringToInt(responseData.getString("223"));
                                    if (wtlx == 1) {
                                        cancelableOrders = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
                                        todayOrderData = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
                                        if (checkEntrustStatus()) {
                                            if ((reverseOpenRecord.mWTZT.isEmpty() || reverseOpenRecord.mWTZT.equals("0"))
                                                    && !reverseOpenRecord.mStockCode.isEmpty()) {
                                                placeSplitOrder(reverseOpenRecord, true);
                                                reverseOpenRecord.mWTZT = "1";
                                                fastReversePending = false;
                                            }
                                        }
                                        if (currentPanelIndex == 1) {
                                            showMarketPanel();
                                        }
                                        // Type 1 ends with a throttled funds query.
                                        requestMoney(false);
                                    } else if (wtlx == 3) {
                                        PbLog.d("PbQHTradeOrderFragment", "Func_Push_WTHB:" + responseData.toString());
                                        refreshHoldStock(true, false);
                                        requestMoney(false);
                                    } else if (wtlx == 5) {
                                        refreshHoldStock(true, false);
                                        requestMoney(true);
                                    }
                                    break;
                                }
                                case 56005:
                                {
                                    // The push is logged and handed to the activity's pop-up
                                    // handling with the account id before the order lists are
                                    // reloaded.
                                    PbLog.d("PbQHTradeOrderFragment", "Func_Push_WTHB:" + responseData.toString());
                                    ((PbBaseActivity) mActivity).processPopWindow(responseData, reservId);
                                    cancelableOrders = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
                                    todayOrderData = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
                                    if (checkEntrustStatus()
                                            && (reverseOpenRecord.mWTZT.isEmpty() || reverseOpenRecord.mWTZT.equals("0"))
                                            && !reverseOpenRecord.mStockCode.isEmpty()) {
                                        placeSplitOrder(reverseOpenRecord, true);
                                        reverseOpenRecord.mWTZT = "1";
                                        fastReversePending = false;
                                    }
                                    if (currentPanelIndex == 1) {
                                        showMarketPanel();
                                    }
                                    if (currentPanelIndex == 0) {
                                        refreshHoldStock(true, false);
                                    }
                                    // refreshPanel(false) recomputes the position state, so the
                                    // button labels follow the new orders.
                                    refreshPanel(false);
                                    // The volume query waits 100 ms, then up to five more seconds
                                    // for a usable price, as scheduleVolumeRequest does.
                                    scheduleVolumeRequest(100L);
                                    requestMoney(false);
                                    break;
                                }
                                case 56006:
                                {
                                    PbLog.d("PbQHTradeOrderFragment", "Func_Push_CJHB:" + responseData.toString());
                                    PbBaseActivity activity = (PbBaseActivity) mActivity;
                                    refreshHoldStock(true, false);
                                    refreshPanel(false);
                                    scheduleVolumeRequest(100L);
                                    requestMoney(false);
                                    break;
                                }
                                // Holdings-change push. It gets the same refresh as 56006 but with
                                // a forced funds query.
                                case 56014:
                                    PbLog.d("PbQHTradeOrderFragment", "Func_Push_CCGX:" + responseData.toString());
                                    refreshHoldStock(true, false);
                                    refreshPanel(false);
                                    scheduleVolumeRequest(100L);
                                    requestMoney(true);
                                    break;
                                // This push refreshes holdings, buttons and a throttled funds
                                // query, but schedules no volume query.
                                case 56019:
                                    refreshHoldStock(true, false);
                                    refreshPanel(false);
                                    requestMoney(false);
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;

                    case 1003:
                    {
                        if (bundle == null && moduleId == 90002) {
                            new AlertDialogBuilder(mActivity)
                                    .init().setTitle("提示").setMessage("发送数据超时")
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                            break;
                        }
                        // Timeout alert text: field "2" of the reply when there is one, otherwise
                        // "发送数据超时".
                        String sMsg;
                        if (responseData != null) {
                            sMsg = responseData.getString("2");
                        } else {
                            sMsg = null;
                        }
                        String text = sMsg == null ? "发送数据超时" : sMsg;
                        new AlertDialogBuilder(mActivity)
                                .init().setTitle("提示").setMessage(text)
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                        break;
                    }

                    case 1004:
                    {
                        // Status change. For module 90000, status 20 rebuilds the subscription for
                        // the current code, blanks the quote and asks for the trend again. Other
                        // statuses of that module do nothing.
                        int status = bundle.getInt("status", 0);
                        if (moduleId == 90000) {
                            if (status == 20) {
                                subscribeCodes(currentCode, null);
                                clearQuote();
                                queryTrend();
                            }
                            break;
                        }
                        // Status messages of other modules show field "2", and only when a reply
                        // body came with them.
                        if (responseData != null) {
                            String sMsg = responseData.getString("2");
                            new AlertDialogBuilder(mActivity)
                                    .init().setTitle("提示").setMessage(sMsg)
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                        }
                        break;
                    }

                    case 5001:
                        // The function number is compared with "1005" parsed to int. With arg1 2
                        // and the position panel visible, cached sub-records are attached to the
                        // cloned rows and the panel redraws them sorted, without reloading
                        // holdings.
                        if(functionNO == PbSTD.StringToInt("1005") && msg.arg1 == 2 && currentPanelIndex == 0){
                            attachSubRecords();
                            refreshHoldStock(false, true);
                        }
                        break;

                    case 100000:
                    {
                        // Messages from 100000 up carry a row or list index in arg1. 100000
                        // toggles the selected position row.
                        int index = msg.arg1;
                        selectRow(index);
                        break;
                    }

                    case 100001:
                    {
                        // Quick reverse for the position row at arg1.
                        handleReverseOrderMessage(msg);
                        break;
                    }

                    case 100002:
                    {
                        // Withdraw for the entry at arg1 of the cancellable-orders list.
                        sendWithdraw(msg.arg1);
                        break;
                    }

                    case 100003:
                        // Auto-selects the contract when the search left exactly one result and
                        // the typed key equals its name, extcode, code or jianpin, ignoring case.
                        if (searchResults.size() == 1) {
                            PbStockSearchDataItem item = searchResults.get(0);
                            String key = codeInput.getText().toString();
                            if (key.equalsIgnoreCase(item.name)
                                    || key.equalsIgnoreCase(item.extcode)
                                    || key.equalsIgnoreCase(item.code)
                                    || key.equalsIgnoreCase(item.jianpin)) {
                                onSearchItemSelected(item);
                            }
                        }
                        break;

                    // Opens the condition-order setup or list for the position row at arg1.
                    case 100006:
                        openConditionSetting(msg);
                        break;

                    case 100007:
                    {
                        // Opens the existing condition plan at arg1 of conditionList and closes
                        // the list panel. Nothing happens when the row has no "conditionID".
                        HqResponseData conditionRow = (HqResponseData) conditionList.get(msg.arg1);
                        if (conditionRow != null) {
                            String planId = conditionRow.getString("conditionID");
                            if(planId != null) {
                                String url = String.format("%s?type=1&plantId=%s",
                                        "condition/view/condition-set-sl.html",
                                        planId);
                                H5Launcher.open(mActivity, url);
                                if (autoOrderPanel != null) {
                                    autoOrderPanel.dismiss();
                                }
                            }
                        }
                        break;
                    }

                    case 100010:
                    {
                        // Order mode chosen from the popup. setOrderMode(-1) first clears chaoYi,
                        // and the mode is then rebuilt from the name.
                        setOrderMode(-1);
                        String sjlx = msg.getData().getString("sjlx");
                        // An empty "sjlx" falls back to the saved default mode index, 0 when
                        // unset, and reloads the chaoYi flag. That index must be within
                        // modeNames. This path leaves marketPriceType unchanged.
                        if (sjlx.isEmpty()) {
                            defaultOrderMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
                            chaoYiOrderEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
                            selectOrderMode(OrderModeConfig.modeNames[defaultOrderMode]);
                        } else {
                            // A non-empty "sjlx" is used directly and remembered as
                            // marketPriceType.
                            selectOrderMode(sjlx);
                            marketPriceType = sjlx;
                        }
                        // Volume labels are cleared, the buttons repriced, and a fresh volume
                        // query is scheduled for the new mode.
                        resetPriceLabels();
                        resetOrderMode();
                        scheduleVolumeRequest(100L);
                        break;
                    }

                    case 100011:
                    {
                        // Close-all for the position row at arg1.
                        handleSingleOrderMessage(msg);
                        break;
                    }

                    case 100020:
                    {
                        int index = msg.arg1;
                        // Self-selected contract at arg1 of the filtered option and bond list.
                        selectSelfStock(index);
                        break;
                    }

                    default:
                        break;
                }
            }
        }
    };


	private PbModuleObject tradeModule;
	private int[] requestNos;
	private int mOwner;
	private int mReceiver;

	private DigitKeyboardPopup digitKeyboardDialog;

	/**
	 * Sets the same values as the field initializers. onCreate then replaces threeButtonStyle from
	 * preferences, and initData replaces addNumCount.
	 */
	public TradeOrderFragment()
	{
		addNumCount = 1;
		threeButtonStyle = true;
		defaultOrderMode = -1;
		chaoYiOrderEnabled = false;
		fokEnabled = false;
		fakEnabled = false;
	}

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		// threeButtonStyle is true only when QHOrderUiStyle is exactly 1. An unset preference reads
		// as 0, giving false and overriding the constructor's true.
		int uiStyle = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "QHOrderUiStyle", 0);
		if (uiStyle == 1)
		{
			threeButtonStyle = true;
		} else
		{
			threeButtonStyle = false;
		}
	}

	/**
	 * Delegates to the base fragment. The layout itself is built in createView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Allocates everything the handler and send methods index: requestNos (20 slots), the two
	 * batch lists, maxOrderVolumes (4 slots), the holdings and money objects and the five order
	 * records. super.initData is called only at the end, after these exist.
	 */
	@Override
	public void initData()
	{
		// Arguments STOCK_MARKET and STOCK_CODE become the global current option, which
		// loadCurrentOption and refreshOrderState later read back into currentCode.
		Bundle data = getArguments();
		if (data != null)
		{
			PbCodeInfo tmpCodeInfo = new PbCodeInfo();
			tmpCodeInfo.MarketID = data.getShort("STOCK_MARKET");
			tmpCodeInfo.ContractID = data.getString("STOCK_CODE");
			PbGlobalData.getInstance().setCurrentOption(tmpCodeInfo);
		}
		// Slots written in this class: 0 trend, 1 subscribe, 3 ticks, 5 single orders, 6 and 8
		// volume queries, 10 close-all, 11 reverse close, 12 withdraw. The handler also compares
		// slots 2, 7 and 9.
		requestNos = new int[20];
		batchRequestNos = new ArrayList<Integer>();
		reverseBatchRequestNos = new ArrayList<Integer>();
		maxOrderVolumes = new int[4];

		this.positionSource = new HqResponseData();
		this.positionData = new HqResponseData();
		this.moneyData = new HqResponseData();
		this.dataCacheD = new PacketDataList();
		// The same id serves as message registration, owner and receiver, and every request here
		// passes mOwner and mReceiver.
		mMessageRegistId = 802301;
		mOwner = 802301;
		mReceiver = 802301;

		this.hqModule = new PbModuleObject();
		// queryModule fills mModuleObj of the holder. Callers check mModuleObj for null before
		// casting it to PbHQService.
		PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, this.hqModule);

		this.tradeModule = new PbModuleObject();
		PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, this.tradeModule);

		trendRecords = PbGlobalData.getInstance().getTrendDataArray();
		dealRecords = PbGlobalData.getInstance().getDealDataArray();
		// Records are created only when null, so records assigned before initData are kept.
		if (orderRecord == null)
		{
			orderRecord = new PbTradeLocalRecord();
		}
		if (reverseOpenRecord == null)
		{
			reverseOpenRecord = new PbTradeLocalRecord();
		}
		if (closePrevRecord == null)
		{
			closePrevRecord = new PbTradeLocalRecord();
		}
		if (closeTodayRecord == null)
		{
			closeTodayRecord = new PbTradeLocalRecord();
		}
		if (openRecord == null)
		{
			openRecord = new PbTradeLocalRecord();
		}

		reverseOrderNos = new ArrayList<String>();
		cjListData = new ArrayList<PbCJListData>();
		// The preference default is 1, so the quantity buttons step by one lot until the user sets
		// otherwise.
		addNumCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_QH", 1);

		super.initData();
	}

	/**
	 * Uptime of the last funds request; 0 means none yet. requestMoney compares against it to drop
	 * unforced requests within two seconds.
	 */
	private long lastMoneyRequestTime = 0;

	/** 价格、数量键盘按键监听. */
	private View.OnClickListener priceKeyListener = new View.OnClickListener()
	{
		// Serves both the price and the quantity keypads. Price keys switch the fragment to manual
		// pricing and reschedule the volume query. Quantity keys only edit quantityEdit. The
		// shortcut keys pick a quote mode or a preset count.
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
				// A digit replaces the text when the field is empty or shows a mode name (mode set
				// or chaoYi on), and is appended otherwise. Example: manual "35" plus "7" gives
				// "357"; while mode 0 shows its name, pressing "7" gives "7".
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
				// Typing a price makes the order manual. The mode becomes -1, setOrderMode clears
				// chaoYi, and the limit-order label is shown.
				setOrderMode(-1);
				defaultOrderMode = -1;

				// 手动输入价格后切换回限价委托
				orderTypeView.setText(mActivity.getResources().getString(R.string.IDS_QHXianJiaWeitTuo));
				if (orderModePopup != null)
				{
					orderModePopup.setSelectedIndex(0);
					if (orderModePopup.isShowing())
					{
						orderModePopup.dismiss();
					}
				}
				// The step buttons are re-enabled because a market mode may have disabled them in
				// selectOrderMode.
				addPriceButton.setEnabled(true);
				reducePriceButton.setEnabled(true);

				resetPriceLabels();
				resetOrderMode();

				// The volume query is rescheduled with the new price. Each reschedule cancels the
				// previous pending one.
				scheduleVolumeRequest(100L);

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
				// Quantity keys always append, including "00": "5" then "00" gives "500". They do
				// not touch the price mode.
				Button b = (Button) v;
				String s = b.getText().toString();
				if (s != null)
				{
					s = quantityEdit.getText().toString() + s;
					quantityEdit.setText(s);
				}

			} else if (i == R.id.btn_price_point)
			{
				Button b = (Button) v;
				String s = b.getText().toString();
				// The decimal point follows the same replace-or-append rule as digits, so pressing
				// it while a mode name is shown leaves just the point.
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

				scheduleVolumeRequest(100L);

			} else if (i == R.id.btn_price_clear)
			{
				// Clearing the price also switches to manual mode. scheduleVolumeRequest then
				// finds the empty text and only cancels the pending query.
				priceEdit.setText("");
				defaultOrderMode = -1;
				setOrderMode(-1);
				resetPriceLabels();
				resetOrderMode();

				scheduleVolumeRequest(100L);

			} else if (i == R.id.btn_count_clear)
			{
				quantityEdit.setText("");

			} else if (i == R.id.btn_price_del)
			{
				// In manual mode the last character is removed. While a mode name is shown, the
				// whole name is erased rather than shortened.
				if (defaultOrderMode == -1 && !chaoYiOrderEnabled)
				{
					if (priceEdit.getText().length() > 0)
					{
						String s = priceEdit.getText().toString();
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

				scheduleVolumeRequest(100L);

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
				pricePanel.dismiss();

			} else if (i == R.id.btn_count_wc)
			{
				// 数量收起
				quantityPanel.dismiss();

			} else if (i == R.id.btn_count_first)
			{
				// 数量快捷1
				int setOrderValue = PbPreferenceEngine.getInstance().getInt("com.galrero.preference.application", "set_count1", 5);
				// Presets come from a preference file other than MySettingConfig, with defaults 5,
				// 10, 15 and 20 for the four shortcut keys. Each replaces the quantity text.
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
				// setOrderMode(0) sets mode 0 and clears chaoYi. selectOrderMode then resolves
				// modeNames[0] through the current market's table and writes the name into
				// priceEdit, so the price follows the quote until the user types.
				selectOrderMode(OrderModeConfig.modeNames[0]);

				resetPriceLabels();
				resetOrderMode();

				scheduleVolumeRequest(100L);

			} else if (i == R.id.btn_price_zuixinjia)
			{
				// 最新价
				setOrderMode(1);
				selectOrderMode(OrderModeConfig.modeNames[1]);

				resetPriceLabels();
				resetOrderMode();

				scheduleVolumeRequest(100L);

			} else if (i == R.id.btn_price_guadanjia)
			{
				// 挂单价
				setOrderMode(2);
				selectOrderMode(OrderModeConfig.modeNames[2]);

				resetPriceLabels();
				resetOrderMode();

				scheduleVolumeRequest(100L);

			} else if (i == R.id.btn_price_chaojia)
			{
				// 超价让价设定 (from one of the three quote price types, modes 0, 1 and 2)
				if (pricePanel.hasValidPrice() && defaultOrderMode >= 0 && defaultOrderMode <= 2)
				{
					// This key only switches chaoYi on, and pressing it again while on keeps it
					// on. It does nothing unless the keypad reports a valid price and a quote mode
					// 0 to 2 is active.
					if (!chaoYiOrderEnabled)
					{
						// 未设置超价的，默认是超价
						chaoYiOrderEnabled = true;
					}
					// defaultOrderMode (0, 1 or 2 here) indexes modeNames directly.
					String szOrderModeName = OrderModeConfig.modeNames[defaultOrderMode];
					// selectOrderMode resolves the name again and keeps chaoYi only if the result
					// is mode 0, 1 or 2. It then writes the name ending in "超一" into priceEdit.
					selectOrderMode(szOrderModeName);

					resetPriceLabels();
					resetOrderMode();

					scheduleVolumeRequest(100L);
				}

			} else if (i == R.id.pb_key_fok)
			{
				// FOK 开关，与 FAK 互斥
				if (fokEnabled)
				{
					// The FOK key toggles fokEnabled. Switching it on also clears fakEnabled
					// and refreshes that state, so at most one of the two is ever true; switching
					// it off leaves FAK untouched.
					fokEnabled = false;
				} else
				{
					fokEnabled = true;
					fakEnabled = false;
					showFakIndicator(fakEnabled);
				}

				// The FOK indicator and keypad state are refreshed in both directions; the FAK
				// state was refreshed above only when it changed.
				showFokIndicator(fokEnabled);

			} else if (i == R.id.pb_key_fak)
			{
				// FAK 开关，与 FOK 互斥
				if (fakEnabled)
				{
					// Mirror of the FOK branch: switching FAK on clears fokEnabled, and
					// switching it off leaves FOK as it was.
					fakEnabled = false;
				} else
				{
					fakEnabled = true;
					fokEnabled = false;
					showFokIndicator(fokEnabled);
				}

				showFakIndicator(fakEnabled);

			}

		}
	};

	/** 开始输入码表. */
	private View.OnClickListener letterKeyListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{

			// Shared by the digit and letter popups. Every character, prefix and space key appends
			// its label to codeInput. The ABC and 123 keys swap the popups, and the confirm keys
			// only dismiss, leaving selection to the suggestion list or message 100003.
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
				int length = codeInput.getText().length();
				// Setting the label on an empty field and appending it give the same text, so both
				// branches just add the key.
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
				digitKeyboardDialog.dismiss();

			} else if (i == R.id.btn_digit_back)
			{//返回
			} else if (i == R.id.btn_digit_ABC)
			{
				// Switching to letters closes the digit popup and shows the letter popup at the
				// bottom of qq_jy_up. The popup is built on first use and re-targeted afterwards.
				digitKeyboardDialog.dismiss();

				if (letterKeyboardDialog == null)
				{
					letterKeyboardDialog = new LetterKeyboardPopup(mActivity, letterKeyListener, codeInput, false);
					letterKeyboardDialog.setOutsideTouchable(true);
					letterKeyboardDialog.setFocusable(false);
					View anchor = TradeOrderFragment.this.rootView.findViewById(R.id.qq_jy_up);
					letterKeyboardDialog.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER, 0, 0);
				} else
				{
					letterKeyboardDialog.setTargetInput(codeInput);
					letterKeyboardDialog.setOutsideTouchable(true);
					letterKeyboardDialog.setFocusable(false);
					View anchor = TradeOrderFragment.this.rootView.findViewById(R.id.qq_jy_up);
					letterKeyboardDialog.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER, 0, 0);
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
				// Fast search opens another screen through UI command 802311 with an empty intent,
				// then closes the letter keyboard.
				PbUICommand uiCommand = new PbUICommand(802311, mActivity, intent, false);
				PbUIManager.getInstance().execUICommand(uiCommand);

				if (letterKeyboardDialog != null)
				{
					letterKeyboardDialog.dismiss();
				}
			} else if (i == R.id.btn_zm_123)
			{
				// Reverse of the ABC key: the letter popup closes and the digit popup is shown,
				// built on first use.
				letterKeyboardDialog.dismiss();

				if (digitKeyboardDialog == null)
				{
					digitKeyboardDialog = new DigitKeyboardPopup(mActivity, letterKeyListener, codeInput);
					digitKeyboardDialog.setOutsideTouchable(true);
					digitKeyboardDialog.setFocusable(false);
					View anchor = TradeOrderFragment.this.rootView.findViewById(R.id.qq_jy_up);
					digitKeyboardDialog.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER, 0, 0);
				} else
				{
					digitKeyboardDialog.setTargetInput(codeInput);
					digitKeyboardDialog.setOutsideTouchable(true);
					digitKeyboardDialog.setFocusable(false);
					View anchor = TradeOrderFragment.this.rootView.findViewById(R.id.qq_jy_up);
					digitKeyboardDialog.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER, 0, 0);
				}

			} else if (i == R.id.btn_zm_confirm)
			{

				letterKeyboardDialog.dismiss();
			}
		}
	};

    /**
     * 控件
     */
    private TextView availableFundsLabel;//可用保证金标签
    private TextView availableFundsAmount;//可用保证金值
    private TextView riskLabel, riskAmount;//风险度标签，风险度值

    private TextView buyPriceLabel;//买价标题

    private TextView kBuyText;
    private TextView kSellText;
    private TextView kBuyPriceText;
    private TextView kSellPriceText;


    private View reducePriceButton;//价格加减按钮
    private View pingButton;


    /**
     * Set true at the end of createView. showMaxOrderVolumes, applyStockState and
     * refreshMoneyFields return early until then, because the views they write do not exist yet.
     */
    private boolean isEnabled = false;

    private TextView amountStepUpView,//数量加步长
            amountStepDownView;//数量减步长

    //资金数据
    private ArrayList<PbTradeZJRecord> zjRecords;
    /**
     * Label and value views of the two fund rows. refreshMoneyFields writes index j for each
     * zjRecords entry j, so zjRecords must not hold more entries than these arrays.
     */
    private TextView[] fundLabels;//资金标签
    private TextView[] fundAmounts;//资金数值
    View openButtonBar;


    /**
     * Inflates the order layout and wires every input and button to this fragment or its keypad
     * listeners. It also builds the search adapter and fund records, puts the position panel in
     * the flipper, and chooses the button layout from threeButtonStyle.
     */
    @Override
    public View createView() {
        // 获取布局
        rootView = mActivity.getLayoutInflater().inflate(R.layout.pb_jy_qh_order_frag, null);

        codeInput = (PbAutoCompleteTextView) rootView.findViewById(R.id.qh_jy_option_choose);//合约选择
        // The watcher keeps the cursor at the end and clears the contract when a loaded name is
        // edited by the user.
        codeInput.addTextChangedListener(new ContractTextWatcher(codeInput, codeInput));

        //合约搜索信息列表
        codeInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position indexes searchResults, the list the adapter holds.
                PbStockSearchDataItem item = searchResults.get(position);

                PbCodeInfo codeInfo = new PbCodeInfo();
                codeInfo.ContractID = item.code;
                codeInfo.MarketID = item.market;
                codeInfo.GroupOffset = item.groupOffset;
                codeInfo.ContractName = item.name;

                // A search pick clears any row selection, so refreshPanel stops applying the
                // selected row's side.
                selectedIndex = -1;
                //选中项压入
                PbGlobalData.getInstance().setCurrentOption(codeInfo);
                resetOrderState();//重置交易界面
                // Reloads currentCode and stockRecord from the global option just set. The
                // threshold is raised to 100 before applyStockState writes the name, and focus or
                // touch lower it back to 1.
                refreshOrderState(false);
                //获取下单方式
                codeInput.setThreshold(100);
                // The saved order mode is used directly as an index into
                // OrderModeConfig.modeNames, so it must lie within that array's bounds.
                defaultOrderMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
                chaoYiOrderEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
                selectOrderMode(OrderModeConfig.modeNames[defaultOrderMode]);
                applyStockState("", false);

                // currentCode was refreshed from the global option by refreshOrderState, so the
                // subscription follows the pick.
                subscribeCodes(currentCode, null);
                requestMoney(true);
                queryTrend();
                dismissDialogs();
            }
        });
        //合约信息选择布局，监听合约选择控件位置
        contentLayout = (LinearLayout) rootView.findViewById(R.id.qq_jy_up);
        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // With threshold 1 a single character starts suggestions, and the dropdown
                    // spans the qq_jy_up layout.
                    codeInput.setThreshold(1);
                    codeInput.setDropDownWidth(contentLayout.getWidth());

                }
            }
        });

        codeInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    codeInput.setThreshold(1);
                    codeInput.setDropDownWidth(contentLayout.getWidth());

                    // TYPE_NULL stops the system keyboard from opening for this field. Letters
                    // come from the LetterKeyboardPopup instead.
                    codeInput.setInputType(InputType.TYPE_NULL);
                    hideSoftInput(codeInput);

                    if (letterKeyboardDialog == null) {
                        letterKeyboardDialog = new LetterKeyboardPopup(mActivity, letterKeyListener, codeInput, false);
                    } else {
                        letterKeyboardDialog.setTargetInput(codeInput);
                    }
                    // A tap means the user is about to type, so the next text change is treated as
                    // an edit of the contract name.
                    canTrade = false;
                    letterKeyboardDialog.setOutsideTouchable(true);
                    letterKeyboardDialog.setFocusable(false);
                    letterKeyboardDialog.showAtLocation((View) rootView.findViewById(R.id.qq_jy_up),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                // Returning false lets codeInput handle the touch as well.
                return false;
            }
        });
        // A long press opens the option contract selection (a tap opens the letter keyboard).
        codeInput.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Request code 0. onActivityResult ignores the code and reacts only to RESULT_OK.
                startActivityForResult(new Intent(mActivity, PbQQTradeOptionSelectActivity.class), 0);
                return true;
            }
        });

        // Both lists must exist before the adapter is built from them.
        searchResults = new ArrayList<>();
        filteredSearchItems = new ArrayList<>();
        loadSearchCandidates();
        //资金信息
        loadZjRecords();

        //弹出搜索列表
        final SearchResultAdapter adapter = new SearchResultAdapter(
                mActivity, searchResults, filteredSearchItems,
                messageHandler);
        codeInput.setAdapter(adapter);

        int height = getResources().getDimensionPixelSize(R.dimen.pb_trade_search_result_item_height);
        // At most five suggestion rows of pb_trade_search_result_item_height are shown at once.
        codeInput.setMaxShowCount(5);
        codeInput.setItemHeight(height);

        clearCodeIcon = (ImageView) rootView.findViewById(R.id.qh_option_clear);
        clearCodeIcon.setOnClickListener(this);


        latestPrice = (PbAutoScaleTextView) rootView.findViewById(R.id.qh_jy_tv_nowprice);
        changeRate = (TextView) rootView.findViewById(R.id.qh_jy_tv_nowzd);
        buyPriceLabel = (TextView) rootView.findViewById(R.id.qh_jy_tv_buypricetext);
        buyPrice = (PbAutoScaleTextView) rootView.findViewById(R.id.qh_jy_tv_buyprice);
        buyAmount = (PbAutoScaleTextView) rootView.findViewById(R.id.qh_jy_tv_buyamount);
        sellPriceLabel = (TextView) rootView.findViewById(R.id.qh_jy_tv_sellpricetext);
        sellPriceView = (PbAutoScaleTextView) rootView.findViewById(R.id.qh_jy_tv_sellprice);
        sellAmountView = (PbAutoScaleTextView) rootView.findViewById(R.id.qh_jy_tv_sellamount);
        //加减号
        reducePriceButton = rootView.findViewById(R.id.qq_reduceprice);
        reducePriceButton.setOnClickListener(this);
        addPriceButton = rootView.findViewById(R.id.qq_addprice);
        addPriceButton.setOnClickListener(this);
        addAmountButton = rootView.findViewById(R.id.qq_addamount);
        addAmountButton.setOnClickListener(this);
        reduceAmountButton = rootView.findViewById(R.id.qq_reduceamount);
        reduceAmountButton.setOnClickListener(this);

        //价格加减步长
        priceStepDownView = (TextView) rootView.findViewById(R.id.zqdownmin);
        priceStepUpView = (TextView) rootView.findViewById(R.id.zqupmin);

        //类型，价格，数量
        orderTypeView = (TextView) rootView.findViewById(R.id.tv_pb_jy_type_choose);//委托类型
        priceEdit = (EditText) rootView.findViewById(R.id.pb_qq_price);
        quantityEdit = (EditText) rootView.findViewById(R.id.pb_qq_amount);

        //k 线
        kBuyText = (TextView) rootView.findViewById(R.id.pb_kbuy_tv);
        kSellText = (TextView) rootView.findViewById(R.id.pb_ksell_tv);
        kBuyPriceText = (TextView) rootView.findViewById(R.id.pb_kbuyp_tv);
        kSellPriceText = (TextView) rootView.findViewById(R.id.pb_ksellp_tv);

        maxBuyOpenView = (TextView) rootView.findViewById(R.id.qh_jy_max_buy_amount);
        maxSellOpenView = (TextView) rootView.findViewById(R.id.qh_jy_max_sell_amount);
        maxBuyCloseView = (TextView) rootView.findViewById(R.id.qh_jy_max_buyping_amount);
        maxSellCloseView = (TextView) rootView.findViewById(R.id.qh_jy_max_sellping_amount);
        //止盈，止损
        feeEditText = (EditText) rootView.findViewById(R.id.pb_zy);
        remarkEditText = (EditText) rootView.findViewById(R.id.pb_zs);

        buyOpenButton = rootView.findViewById(R.id.order_buy_in_open);
        buyOpenButton.setOnClickListener(this);
        sellOpenButton = rootView.findViewById(R.id.order_sell_in_open);
        sellOpenButton.setOnClickListener(this);

        buyOrderButton = rootView.findViewById(R.id.order_buy);
        buyOrderButton.setOnClickListener(this);
        sellOrderButton = rootView.findViewById(R.id.order_sell);
        sellOrderButton.setOnClickListener(this);

        pingButton = rootView.findViewById(R.id.order_ping);
        pingButton.setOnClickListener(this);

        buyOrderPriceText = (TextView) rootView.findViewById(R.id.tv_order_buy);
        sellOrderPriceText = (TextView) rootView.findViewById(R.id.tv_order_sell);
        closeOrderPriceText = (TextView) rootView.findViewById(R.id.tv_order_ping);

        buyOpenText = (TextView) rootView.findViewById(R.id.tv_order_buy_open);
        sellOpenText = (TextView) rootView.findViewById(R.id.tv_order_sell_open);


        buyButtonText = (TextView) rootView.findViewById(R.id.tv_btn_buy);
        sellButtonText = (TextView) rootView.findViewById(R.id.tv_btn_sell);
        closeLabel = (TextView) rootView.findViewById(R.id.tv_btn_ping);

        amountStepUpView = (TextView) rootView.findViewById(R.id.zqupmin2);
        amountStepDownView = (TextView) rootView.findViewById(R.id.zqdownmin2);

        openButtonBar = rootView.findViewById(R.id.jy_laybtn2);
        orderButtonBar = rootView.findViewById(R.id.jy_laybtn3);

        panelTabGroup = (RadioGroup) rootView.findViewById(R.id.pb_qq_xd_viewchoose);
        panelTabGroup.setOnCheckedChangeListener(this);

        openCloseGroup = (RadioGroup) rootView.findViewById(R.id.pb_qh_kp_viewchoose);
        openCloseGroup.setOnCheckedChangeListener(this);
        closeTodayRadio = (RadioButton) rootView.findViewById(R.id.pb_qh_pj_radio);
        checkBox1 = (CheckBox) rootView.findViewById(R.id.qq_bd_check);
        checkBox2 = (CheckBox) rootView.findViewById(R.id.qq_zyzx_check);

        //价格选择按钮
        priceTypeButton = rootView.findViewById(R.id.pb_jy_qq_price_type);
        priceTypeButton.setOnClickListener(this);
        fokFakImageView = (ImageView) rootView.findViewById(R.id.pb_order_fok);


        priceTypeAnchor = rootView.findViewById(R.id.pb_jy_qq_price_type);

        // 滑动组件; a rebuilt view first empties the old flipper, whose panel the new one takes
        if (viewFlipper != null) {
            viewFlipper.removeAllViews();
        }
        viewFlipper = (ViewFlipper) rootView.findViewById(R.id.pb_qq_xd_flipper);

        // onTouch returns false, so the flipper's touches are not consumed here.
        viewFlipper.setOnTouchListener(this);
        viewFlipper.setLongClickable(true);

        // The position panel is created only once and reused when the view is rebuilt. It is added
        // to the flipper on each call; the new flipper shows it, so the tabs start again from it.
        if (positionPanel == null) {
            positionPanel = new FuturePositionView(mActivity, messageHandler);
        }
        viewFlipper.addView(positionPanel);
        // Both indexes go back to 0 because the new flipper holds only the position panel.
        pageIndex = currentPanelIndex = 0;
        // Replies routed through the base fragment reach the same handler.
        mBaseHandler = messageHandler;


        // threeButtonStyle selects which button layout is visible: jy_laybtn3 alone, or the open/close
        // group together with jy_laybtn2.
        if (threeButtonStyle) {
            openCloseGroup.setVisibility(View.GONE);
            openButtonBar.setVisibility(View.GONE);
            orderButtonBar.setVisibility(View.VISIBLE);
        } else {
            openCloseGroup.setVisibility(View.VISIBLE);
            openButtonBar.setVisibility(View.VISIBLE);
            orderButtonBar.setVisibility(View.GONE);
        }

        // Close-today stays disabled until applyStockState finds a contract whose market supports
        // it.
        closeTodayRadio.setEnabled(false);
        setupPriceInputs();
        resetPriceLabels();
        // With no stockRecord yet, updateOrderButtons hides every volume label and refreshPanel
        // prints placeholders.
        updateOrderButtons();
        refreshPanel(false);
        // Until this line, showMaxOrderVolumes, applyStockState and refreshMoneyFields do nothing
        // when called during setup.
        isEnabled = true;
        return rootView;
    }

    /**
     * Finds the fund views and builds zjRecords, the title and field ids of each fund row. Cached
     * trade-data records are used when present. Otherwise they are read from the qh_money_wt
     * section of the trade config, with two defaults added when that yields none. Records built
     * here are also appended to the trade data, so the next call takes the cached branch.
     */
    private void loadZjRecords() {
        availableFundsLabel = (TextView) rootView.findViewById(R.id.pb_jy_qh_kyzj);
        availableFundsAmount = (TextView) rootView.findViewById(R.id.pb_jy_qh_kyzj_amount);
        riskLabel = (TextView) rootView.findViewById(R.id.pb_jy_qh_fxd);
        riskAmount = (TextView) rootView.findViewById(R.id.pb_jy_qh_fxd_amount);

        fundLabels = new TextView[]{availableFundsLabel, riskLabel};
        fundAmounts = new TextView[]{availableFundsAmount, riskAmount};

        zjRecords = new ArrayList<PbTradeZJRecord>();
        //资金相关
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // With no trade data zjRecords stays empty, and refreshMoneyFields then writes no rows.
        if (tradeData != null) {
            if (tradeData.m_ZJDataList != null && tradeData.m_ZJDataList.size() > 0) {
                zjRecords.addAll(tradeData.m_ZJDataList);
            } else {
                PbIniFile ini = PbGlobalData.getInstance().getTradeCfgIni();
                String section = "qh_money_wt", entryKey = "";
                // icount entries are read as item1 to itemN. Each value is comma-separated as
                // title, primary field id and backup field id.
                int iCount = ini.ReadInt(section, "icount", 0);
                for (int i = 0; i < iCount; i++) {
                    entryKey = String.format("item%d", (i + 1));
                    String entryValue = ini.ReadString(section, entryKey, "");
                    if (entryValue.isEmpty()) {
                        continue;
                    }

                    // Entries with no value or no title are skipped entirely.
                    String title = PbSTD.GetValue(entryValue, 1, ',');
                    if (title.isEmpty()) {
                        continue;
                    }

                    PbTradeZJRecord item = new PbTradeZJRecord();
                    item.mTitle = title;

                    String strFieldId1 = PbSTD.GetValue(entryValue, 2, ',');
                    if (strFieldId1.isEmpty()) {
                        // An entry with a title but no primary field id is still added with
                        // default step values.
                        tradeData.m_ZJDataList.add(item);
                        continue;
                    }

                    item.mStepVaules[0] = PbSTD.StringToInt(strFieldId1);
                    String strFieldId2 = PbSTD.GetValue(entryValue, 3, ',');
                    if (strFieldId2.isEmpty()) {
                        tradeData.m_ZJDataList.add(item);
                        continue;
                    }

                    item.mStepVaules[1] = PbSTD.StringToInt(strFieldId2);
                    tradeData.m_ZJDataList.add(item);
                }

                // Only when the config produced nothing are the two built-in rows added, with
                // field ids 111 and 345 and backups 0.
                if (tradeData.m_ZJDataList.size() <= 0) {

                    String[] titleArr = {"可用保证金","风险度"};
                    int[] fieldArr = {111,345};
                    int[] default_field_arr = {0,0};

                    for (int i = 0; i < titleArr.length; ++i) {
                        PbTradeZJRecord mfr = new PbTradeZJRecord();
                        mfr.mTitle = titleArr[i];
                        mfr.mStepVaules[0] = fieldArr[i];
                        mfr.mStepVaules[1] = default_field_arr[i];
                        tradeData.m_ZJDataList.add(mfr);
                    }
                }
                zjRecords.addAll(tradeData.m_ZJDataList);
            }
        }
    }

    /**
     * Fills filteredSearchItems with the contracts that search may offer.
     */
    private void loadSearchCandidates() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            ArrayList<PbStockSearchDataItem> stockArr = tradeData
                    .getSearchStockList();
            // On a cache miss, the global code list is filtered against the tradable option list,
            // and the matches are cached in the trade data for the next call.
            if (stockArr == null || stockArr.size() <= 0) {
                stockArr = PbGlobalData.getInstance()
                        .getSearchCodeArray();
                ArrayList<PbTradeDataItem> canTradeList = tradeData
                        .getCanTradeOptionList();
                if (canTradeList != null && !canTradeList.isEmpty()
                        && stockArr != null && !stockArr.isEmpty()) {
                    int size = stockArr.size();
                    int length = canTradeList.size();
                    for (int i = 0; i < size; i++) {
                        PbStockSearchDataItem stockItem = stockArr.get(i);
                        // 跳过不参与检索的市场类型
                        boolean bIsFuture = false;
                        // bIsFuture is true for items in the stock, stock, fund, bond, warrant,
                        // index and spot groups listed here, and those items are skipped.
                        if (ContractTypeUtil.isStock(stockItem.market, stockItem.groupFlag)
                                || ContractTypeUtil.isStockGroup(stockItem.market,
                                stockItem.groupFlag)
                                || ContractTypeUtil.isFundGroup(stockItem.market,
                                stockItem.groupFlag)
                                || ContractTypeUtil.isBondGroup(stockItem.market,
                                stockItem.groupFlag)
                                || ContractTypeUtil.isWarrantGroup(stockItem.market,
                                stockItem.groupFlag)
                                || ContractTypeUtil.isIndexGroup(stockItem.market,
                                stockItem.groupFlag)
                                || ContractTypeUtil.isSpotGroup(stockItem.market,
                                stockItem.groupFlag)) {
                            bIsFuture = true;
                        }

                        if (!bIsFuture) {
                            // The quote market is converted to a trade market with group offset 0
                            // before comparing with each tradable item.
                            String marketCode = PbTradeData
                                    .GetTradeMarketFromHQMarket(
                                            stockItem.market, 0);
                            for (int j = 0; j < length; j++) {
                                PbTradeDataItem tradeStockItem = canTradeList
                                        .get(j);
                                if (stockItem.code
                                        .equalsIgnoreCase(tradeStockItem.hqCode)
                                        && marketCode
                                        .equalsIgnoreCase(tradeStockItem.tradeMarket)) {
                                    tradeData
                                            .addStockIntoSearchList(stockItem);
                                    filteredSearchItems.add(stockItem);
                                    // The break keeps each item from being added twice.
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                // On a cache hit, the list is replaced by the cached one.
                filteredSearchItems.clear();
                filteredSearchItems.addAll(stockArr);
            }
        }
    }


    /**
     * Hides the system keyboard for the field's window when the input method is active. The custom
     * keypads are shown in its place.
     */
    public void hideSoftInput(EditText inputView) {
        InputMethodManager imm = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(inputView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    LinearLayout mainLayout;

    /**
     * Moves the cursor to the end after every change. The second constructor argument is not kept.
     */
    class CursorToEndWatcher implements TextWatcher {
        private EditText editText;

        public CursorToEndWatcher(EditText editText, TextView oppositeText) {
            this.editText = editText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            int cPosition = editText.getText().length();
            editText.setSelection(cPosition);
        }
    }

    /**
     * Returns true when orderRecord is already "2", or when this scan marks it "2". An empty
     * reverseOrderNos always returns false, and a record already at "3" skips the scan and returns
     * false. Otherwise the day's entrust list is scanned for entries whose Service_No is one of
     * those order numbers and whose InstrumentID matches orderRecord.mStockCode, ignoring case.
     */
    private boolean checkEntrustStatus() {
        boolean needResum = false;
        if (reverseOrderNos.size() == 0) {
            return false;
        }
        // A record already at "2" returns true without rescanning, so every later caller still
        // sees the filled state.
        if (orderRecord.mWTZT.equals("2")) {
            needResum = true;
        } else if (!orderRecord.mWTZT.equals("3")) {
            // Fields "65" and "63" of each day-order row are compared with the recorded order
            // numbers and with orderRecord.mStockCode.
            HqResponseData entrustData = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
            if (entrustData != null) {
                // 委托查询
                PacketDataList items = (PacketDataList) entrustData.get("data");
                if (items != null) {
                    for (int rIdx = 0; rIdx < items.size(); rIdx++) {
                        HqResponseData data = (HqResponseData) items.get(rIdx);
                        String Service_No = data.getString("65");
                        String InstrumentID = data.getString("63");
                        for (int i = 0; i < reverseOrderNos.size(); i++) {
                            String orderNo = reverseOrderNos.get(i);
                            if (Service_No.equals(orderNo) && InstrumentID.equalsIgnoreCase(orderRecord.mStockCode)) {
                                String statusName = data.getString("156");
                                // A filled entry drops its order number. Only the last one to fill
                                // marks the record "2" and stops the auto withdraw. A non-working
                                // entry marks it "3" and clears the fast-reverse pending flag.
                                // Anything else marks it "1".
                                if (ContractTypeUtil.isFilled(statusName))//已成交
                                {
                                    reverseOrderNos.remove(i);
                                    if (reverseOrderNos.size() == 0) {
                                        orderRecord.mWTZT = "2";
                                        cancelAutoWithdraw();
                                        return true;
                                    }
                                } else if (!ContractTypeUtil.isWorking(statusName))
                                {
                                    orderRecord.mWTZT = "3";
                                    cancelAutoWithdraw();
                                    setFastReversePending(false);
                                }
                                else {
                                    orderRecord.mWTZT = "1";
                                }
                                // Leaving the order-number loop right after remove(i) keeps the shifted
                                // indexes from being read in the same pass.
                                break;
                            }
                        }
                    }
                }
            }
        }
        return needResum;
    }

    /**
     * Attaches the cursor watchers and the touch handlers that replace the system keyboard with
     * the price and quantity keypads.
     */
    private void setupPriceInputs() {
        CursorToEndWatcher textWatcher = new CursorToEndWatcher(priceEdit, null);
        priceEdit.addTextChangedListener(textWatcher);
        if (pricePanel == null) {
            pricePanel = new PriceLimitController(mActivity, true, priceKeyListener, priceEdit);
        }

        priceEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (stockRecord != null) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // TYPE_NULL keeps the system keyboard closed, so the price keypad is the
                        // only input.
                        priceEdit.setInputType(InputType.TYPE_NULL);
                        priceEdit.setHorizontallyScrolling(false);
                        priceEdit.setMaxLines(5);
                        hideSoftInput(priceEdit);
                        pricePanel.setEditText(priceEdit);
                        // setOrderMode clears chaoYi, so the flag is saved and restored around it.
                        // The call reapplies the quote mode so the keypad's step keys are enabled.
                        if (defaultOrderMode >= 0 && defaultOrderMode <= 2) {
                            boolean regular = chaoYiOrderEnabled;
                            setOrderMode(defaultOrderMode);
                            chaoYiOrderEnabled = regular;
                        }

                        pricePanel.setOutsideTouchable(true);
                        pricePanel.setFocusable(false);
                        pricePanel.showAtLocation((View) rootView.findViewById(R.id.qq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                    return false;
                }
                // Returning true without a stock consumes the touch, so neither the field nor a
                // keypad reacts.
                return true;
            }
        });
        quantityEdit.addTextChangedListener(new CursorToEndWatcher(quantityEdit, null));
        quantityEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (stockRecord != null) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        quantityEdit.setInputType(InputType.TYPE_NULL);
                        hideSoftInput(quantityEdit);
                        if (quantityPanel == null) {
                            quantityPanel = new QuantityPanel("8", mActivity, priceKeyListener, quantityEdit);
                        } else {
                            quantityPanel.setEditText(quantityEdit);
                        }
                        quantityPanel.setOutsideTouchable(true);
                        quantityPanel.setFocusable(false);
                        quantityPanel.showAtLocation((View) rootView.findViewById(R.id.qq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                    return false;
                }
                return true;
            }
        });
    }

    private void updateQuantityPanel() {
        if (quantityPanel != null) {
            quantityPanel.setEditText(quantityEdit);
        }
    }

    private void refreshPriceLabels() {
        // The labels change only when the formatted text differs, so repeated pushes with the same
        // price do not redraw.
        if (stockRecord != null) {
            String newLatestPrice = PbFieldUtil.getFieldString(stockRecord, 5);
            String newIncreasRate = PbFieldUtil.getFieldString(stockRecord, 32);
            if (!latestPrice.getText().toString().equalsIgnoreCase(newLatestPrice)) {
                latestPrice.setText(newLatestPrice);
                latestPrice.setTextColor(PbFieldUtil.getFieldColor(stockRecord, 5));
            }
            if (!changeRate.getText().toString().equalsIgnoreCase(newIncreasRate)) {
                changeRate.setText(newIncreasRate);
                changeRate.setTextColor(PbFieldUtil.getFieldColor(stockRecord, 5));
            }
        }
    }

    private void reserved() {
    }

    /**
     * FOK and FAK share fokFakImageView, so showing either one replaces the other's image, and
     * hiding either one hides the shared view.
     */
    private void showFokIndicator(boolean enabled) {
        if (fokFakImageView != null) {
            if (enabled) {
                fokFakImageView.setImageResource(R.drawable.pb_order_fok);
                fokFakImageView.setVisibility(View.VISIBLE);
            } else {
                fokFakImageView.setVisibility(View.GONE);
            }
        }
        if (pricePanel != null) {
            pricePanel.setFokEnabled(enabled);
        }
    }

    /**
     * Unlike showFokIndicator, this writes fokFakImageView without a null check, so it needs
     * createView to have run.
     */
    private void showFakIndicator(boolean enabled) {
        if (enabled) {
            fokFakImageView.setImageResource(R.drawable.pb_order_fak);
            fokFakImageView.setVisibility(View.VISIBLE);
        } else {
            fokFakImageView.setVisibility(View.GONE);
        }
        if (pricePanel != null) {
            pricePanel.setFakEnabled(enabled);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible the page resets FOK/FAK, reloads the current contract and the
        // visible panel, resets the price mode and quantity, forces a funds query and schedules a
        // volume query.
        if (!hidden) {
            resetOrderState();
            refreshAll();
            resetInputs();
            requestMoney(true);
            scheduleVolumeRequest(100);

            // If the reverse close leg filled while the page was hidden, the open leg is sent now.
            boolean needResum = checkEntrustStatus();
            if (needResum && (reverseOpenRecord.mWTZT.isEmpty() || reverseOpenRecord.mWTZT.equals("0")) && !reverseOpenRecord.mStockCode.isEmpty()) {
                placeSplitOrder(reverseOpenRecord, true);
                reverseOpenRecord.mWTZT = "1";
                fastReversePending = false;
            }

            if (currentPanelIndex == 1) {
                showMarketPanel();
            }
            // The handler is registered last, so replies to the requests above reach this page.
            PbJYDataManager.getInstance().setHandler(messageHandler);
        }
    }

    @Override
    public void onResume() {
        // A hidden page refreshes in onHiddenChanged instead, so this runs only while the page
        // is shown.
        if (!isHidden()) {
            refreshAll();
            resetInputs();
            requestMoney(true);
            scheduleVolumeRequest(100);
            // The quantity keypad is re-pointed at the current quantityEdit.
            updateQuantityPanel();
            PbJYDataManager.getInstance().setHandler(messageHandler);
        }
        super.onResume();
    }

    /** The option select has made the chosen contract the current option; it is loaded like a picked search result. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The picked contract is read from the global option. Unlike a search pick, no funds
            // or trend query is sent here.
            refreshOrderState(false);
            applyStockState("", false);
            dismissDialogs();
        }
    }

    @Override
    public void onPause() {
        // Both loading dialogs close and the withdraw dialog's timer is cancelled. The volume,
        // auto-withdraw and order-progress timers are left running.
        hideLoading();
        hideOrderProgress();
        super.onPause();
    }

    /**
     * Reapplies the current contract with an empty quantity argument, so the price mode, price
     * text and quantity go back to the saved defaults, then redraws the cached volumes.
     */
    public void resetInputs() {
        applyStockState("", false);
        showMaxOrderVolumes(maxOrderVolumes);
    }

    /**
     * Needs at least four entries. Index 0 goes to maxBuyOpenView, 1 to maxBuyCloseView, 2 to
     * maxSellOpenView and 3 to maxSellCloseView. A count of zero or less leaves that view's previous
     * text in place.
     */
    public void showMaxOrderVolumes(int[] buffer) {
        // The volume views exist only after createView.
        if (!isEnabled) {
            return;
        }
        String buyContent = "";
        if (buffer[0] > 0) {
            buyContent = String.format("\u4e70\u5f00\uff1a%d", buffer[0]);
            String number = String.valueOf(buffer[0]);
            maxBuyOpenView.setText(number);
        }
        if (buffer[1] > 0) {
            buyContent += String.format(" \u5356\u5e73\uff1a%d", buffer[1]);
            String number = String.valueOf(buffer[1]);
            maxBuyCloseView.setText(number);
        }
        if (buffer[2] > 0) {
            buyContent += String.format(" \u5356\u5f00\uff1a%d", buffer[2]);
            String number = String.valueOf(buffer[2]);
            maxSellOpenView.setText(number);
        }
        if (buffer[3] > 0) {
            buyContent += String.format(" \u4e70\u5e73\uff1a%d", buffer[3]);
            String number = String.valueOf(buffer[3]);
            maxSellCloseView.setText(number);
        }
    }

    private void scheduleVolumeRequest(long delay) {
        // Any pending query is cancelled first. A new one is scheduled only with non-empty price
        // text and a stock that has a ContractID, so clearing the price cancels the query
        // outright.
        cancelVolumeTimer();
        if (priceEdit.getText().length()>0&&stockRecord != null && !stockRecord.ContractID.isEmpty())
        {
            volumeTimer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer thread and reads the quote through getPriceForSide.
                    int iIdx = 0;
                    // Mode 9 gives flag '1', which skips the wait and lets requestVolumes send
                    // even with a zero price.
                    char marketFlag = getMarginFlag();
                    String buyPrice = getPriceForSide('0');
                    String sellPrice = getPriceForSide('1');
                    // wait up to 10 rounds for a usable price on either side
                    while (marketFlag != '1' && (buyPrice.equalsIgnoreCase("0") || buyPrice.equalsIgnoreCase("----")) && (sellPrice.equalsIgnoreCase("0") || sellPrice.equalsIgnoreCase("----")) && (iIdx++ < 10))
                    {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        buyPrice = getPriceForSide('0');
                        sellPrice = getPriceForSide('1');
                    }
                    // iIdx passes 10 only when the tenth round still read no usable price.
                    // stockRecord is checked again because it can change while the thread sleeps.
                    if (iIdx <= 10 && stockRecord != null) {
                        // 请求下单量
                        requestVolumes(buyPrice, sellPrice, stockRecord, marketFlag);
                    }
                }
            };
            // One-shot: the task runs once after delay ms.
            volumeTimer.schedule(timerTask, delay);
        }
    }

    private void cancelVolumeTimer() {
        if (volumeTimer != null) {
            volumeTimer.cancel();
        }
        volumeTimer = null;
    }

    private void updateOrderButtons() {
        // With no contract, every volume label and its title is hidden.
        if (stockRecord == null) {
            kBuyText.setVisibility(View.INVISIBLE);
            kSellText.setVisibility(View.INVISIBLE);
            kBuyPriceText.setVisibility(View.INVISIBLE);
            kSellPriceText.setVisibility(View.INVISIBLE);
            maxBuyOpenView.setVisibility(View.INVISIBLE);
            maxSellOpenView.setVisibility(View.INVISIBLE);
            maxBuyCloseView.setVisibility(View.INVISIBLE);
            maxSellCloseView.setVisibility(View.INVISIBLE);
        } else {
            // Sums the closable lots of this contract's rows, reading a clone of the position
            // list.
            PacketDataList items = (PacketDataList) positionData.get("data");
            if (items != null) {
                PacketDataList items_clone = (PacketDataList) items.clone();
                int buyCloseNum = 0;
                int sellCloseNum = 0;
                for (int i = 0; i < items_clone.size(); i++) {
                    HqResponseData data = (HqResponseData) items_clone.get(i);
                    String instrumentID = data.getString("63");
                    String marketID = data.getString("54");
                    data.getString("112");
                    // 判断合约
                    StringBuffer hqCode = new StringBuffer();
                    // Each row's trade market and code are converted to a quote market and code
                    // before comparing with stockRecord.
                    int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketID, instrumentID, hqCode, null);
                    if (stockRecord.ContractID.equalsIgnoreCase(hqCode.toString()) && stockRecord.MarketID == hqMarket) {
                        // A position counts as long only when field "112" parses to exactly 0.
                        boolean isLong = PbSTD.StringToValue(data.getString("112")) == 0.0F;
                        String availableLots = data.getString("137");

                        // 是否“允许平今"
                        int pingJinCode = 2;
                        // Field "503" is read only for markets that support close-today.
                        // pingJinCode is 1 only when it parses to 1, and 2 in every other case.
                        if (PbTradeData.IsTradeMarketSupportPingJin(marketID)) {
                            String XJ = data.getString("503");
                            if (XJ != null) {
                                pingJinCode = (int) PbSTD.StringToValue(XJ);
                            }
                            if (pingJinCode == 2) {
                                pingJinCode = 2;
                            } else if (pingJinCode == 1) {
                                pingJinCode = 1;
                            } else {
                                pingJinCode = 2;
                            }
                        } else {
                            pingJinCode = 2;
                        }

                        // When field "137" is the literal "-99999999", the count is rebuilt from
                        // field "135" minus the frozen quantity (GetDJSL for 2, GetJCDJSL for 1),
                        // floored at 0. Example: 10 with 3 frozen gives "7".
                        if (availableLots != null && availableLots.equalsIgnoreCase("-99999999")) {
                            int wtsl = (int) PbSTD.StringToValue(data.getString("135"));
                            int remain = 0;
                            if (pingJinCode == 2) {
                                // 冻结持仓
                                remain = wtsl - PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(instrumentID, marketID, isLong, 0);
                                if (remain < 0) {
                                    remain = 0;
                                }
                            } else {
                                remain = wtsl - PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(instrumentID, marketID, isLong, 0);
                                if (remain < 0) {
                                    remain = 0;
                                }
                            }
                            availableLots = PbSTD.IntToString(remain);
                        }
                        // Short lots are summed into maxBuyCloseView and long lots into
                        // maxSellCloseView.
                        if (!isLong) {
                            buyCloseNum += (int) PbSTD.StringToValue(availableLots);
                        } else {
                            sellCloseNum += (int) PbSTD.StringToValue(availableLots);
                        }
                    }
                }

                // The three-button style shows every label. Otherwise the layout depends on openCloseType and
                // positionState.
                if (threeButtonStyle) {
                    kBuyText.setVisibility(View.VISIBLE);
                    kSellText.setVisibility(View.VISIBLE);
                    kBuyPriceText.setVisibility(View.VISIBLE);
                    kSellPriceText.setVisibility(View.VISIBLE);
                    maxBuyOpenView.setVisibility(View.VISIBLE);
                    maxSellOpenView.setVisibility(View.VISIBLE);
                    maxBuyCloseView.setVisibility(View.VISIBLE);
                    maxSellCloseView.setVisibility(View.VISIBLE);
                    maxBuyCloseView.setText("" + buyCloseNum);
                    maxSellCloseView.setText("" + sellCloseNum);
                } else if (positionState != 0 && openCloseType != 201) {
                    // Close modes 202 and 203 show only the close labels and counts.
                    if (openCloseType == 202 || openCloseType == 203) {
                        kBuyText.setVisibility(View.INVISIBLE);
                        kSellText.setVisibility(View.INVISIBLE);
                        kBuyPriceText.setVisibility(View.VISIBLE);
                        kSellPriceText.setVisibility(View.VISIBLE);
                        maxBuyOpenView.setVisibility(View.INVISIBLE);
                        maxSellOpenView.setVisibility(View.INVISIBLE);
                        maxBuyCloseView.setVisibility(View.VISIBLE);
                        maxSellCloseView.setVisibility(View.VISIBLE);
                        maxBuyCloseView.setText("" + buyCloseNum);
                        maxSellCloseView.setText("" + sellCloseNum);

                    } else if (openCloseType == 200) {
                        if (positionState == 3) {
                            kBuyText.setVisibility(View.INVISIBLE);
                            kSellText.setVisibility(View.INVISIBLE);
                            kBuyPriceText.setVisibility(View.VISIBLE);
                            kSellPriceText.setVisibility(View.VISIBLE);
                            maxBuyOpenView.setVisibility(View.INVISIBLE);
                            maxSellOpenView.setVisibility(View.INVISIBLE);
                            maxBuyCloseView.setVisibility(View.VISIBLE);
                            maxSellCloseView.setVisibility(View.VISIBLE);
                            maxBuyCloseView.setText("" + buyCloseNum);
                            maxSellCloseView.setText("" + sellCloseNum);
                        } else if (positionState == 1 || positionState == 13) {
                            kBuyText.setVisibility(View.VISIBLE);
                            kSellText.setVisibility(View.INVISIBLE);
                            kBuyPriceText.setVisibility(View.INVISIBLE);
                            kSellPriceText.setVisibility(View.VISIBLE);
                            maxBuyOpenView.setVisibility(View.VISIBLE);
                            maxSellOpenView.setVisibility(View.INVISIBLE);
                            maxBuyCloseView.setVisibility(View.INVISIBLE);
                            maxSellCloseView.setVisibility(View.VISIBLE);
                            maxBuyCloseView.setText("" + buyCloseNum);
                            maxSellCloseView.setText("" + sellCloseNum);

                        } else if (positionState == 2 || positionState == 14) {
                            kBuyText.setVisibility(View.INVISIBLE);
                            kSellText.setVisibility(View.VISIBLE);
                            kBuyPriceText.setVisibility(View.VISIBLE);
                            kSellPriceText.setVisibility(View.INVISIBLE);
                            maxBuyOpenView.setVisibility(View.INVISIBLE);
                            maxSellOpenView.setVisibility(View.VISIBLE);
                            maxBuyCloseView.setVisibility(View.VISIBLE);
                            maxSellCloseView.setVisibility(View.INVISIBLE);
                            maxBuyCloseView.setText("" + buyCloseNum);
                            maxSellCloseView.setText("" + sellCloseNum);
                        }
                    }
                } else {
                    // No position, or open mode 201: only the open labels are shown.
                    kBuyText.setVisibility(View.VISIBLE);
                    kSellText.setVisibility(View.VISIBLE);
                    kBuyPriceText.setVisibility(View.INVISIBLE);
                    kSellPriceText.setVisibility(View.INVISIBLE);
                    maxBuyOpenView.setVisibility(View.VISIBLE);
                    maxSellOpenView.setVisibility(View.VISIBLE);
                    maxBuyCloseView.setVisibility(View.INVISIBLE);
                    maxSellCloseView.setVisibility(View.INVISIBLE);
                    maxBuyCloseView.setText("" + buyCloseNum);
                    maxSellCloseView.setText("" + sellCloseNum);
                }
            }
        }
    }

    /**
     * With reset false, the code input, the close-today radio and the order defaults are rebuilt. With
     * reset true, only refreshPanel runs. The quote labels are refreshed whenever a stock is set.
     */
    public void applyStockState(String vol_s, boolean reset) {
        if (!isEnabled) {
            return;
        }
        if (stockRecord != null) {
            if (!reset) {
                codeInput.setThreshold(100);
                codeInput.setText(stockRecord.ContractName);
                // The close-today radio is enabled only when the trade market for this quote market
                // supports it.
                if (PbTradeData.IsTradeMarketSupportPingJin(PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset))) {
                    closeTodayRadio.setEnabled(true);
                } else {
                    closeTodayRadio.setEnabled(false);
                }
            }
        } else {
            if (!reset) {
                codeInput.setThreshold(100);
                codeInput.setText("");
                closeTodayRadio.setEnabled(false);
            }
        }
        if (stockRecord != null) {
            if (!reset) {
                resetOrderDefaults();
                // A non-empty vol_s becomes the quantity; otherwise the saved default count is
                // used. setPrice passes its argument through here.
                if (!vol_s.isEmpty()) {
                    quantityEdit.setText(vol_s);
                } else {
                    int defaultNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_QH", 1);
                    quantityEdit.setText(String.valueOf(defaultNum));
                }
                // Only FOK is cleared here. FAK keeps its state.
                fokEnabled = false;
                showFokIndicator(fokEnabled);
            } else {
                refreshPanel(reset);
            }
        } else {
            refreshPanel(reset);
        }
        if (stockRecord != null) {
            // priceDecimals follows the loaded stock on every call.
            priceDecimals = stockRecord.PriceDecimal;
            buyPrice.setText(PbFieldUtil.getFieldString(stockRecord, 72));
            buyAmount.setText(PbFieldUtil.getFieldString(stockRecord, 60));
            sellPriceView.setText(PbFieldUtil.getFieldString(stockRecord, 73));
            sellAmountView.setText(PbFieldUtil.getFieldString(stockRecord, 61));
        }
    }


    private void showMarketPanel() {
        if (marketPanel != null) {
            marketPanel.refresh();
        }
    }

    public void resetOrderDefaults() {
        // Order matters. The price is cleared, then selectOrderMode writes the saved mode's name
        // into priceEdit and resetOrderMode reprices the buttons. Without a stock the price is
        // cleared a second time after that.
        priceEdit.setText("");
        // The saved mode is used directly as an index into modeNames, so it must be a valid
        // index.
        defaultOrderMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
        chaoYiOrderEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
        selectOrderMode(OrderModeConfig.modeNames[defaultOrderMode]);
        resetOrderMode();
        if (stockRecord == null)
        {
            amountStepUpView.setText("--");
            amountStepDownView.setText("--");
            quantityEdit.setText("");
            priceEdit.setText("");
        }
        else {
            // Both step labels show the saved step preference, not addNumCount.
            amountStepUpView.setText(String.valueOf(PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_QH", 1)));
            amountStepDownView.setText(String.valueOf(PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_QH", 1)));
            int defaultNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_QH", 1);
            quantityEdit.setText(String.valueOf(defaultNum));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The first five ids switch tabs. The four pb_qh_ ids store 200 to 203 in openCloseType and
        // then redraw the order labels.
        if (checkedId == R.id.pb_qq_cc_radio) {
            switchTab(0, true);
            refreshHoldStock(true, false);
        } else if (checkedId == R.id.pb_qq_kc_radio) {
            switchTab(1, true);
            showMarketPanel();
        } else if (checkedId == R.id.pb_qq_wd_radio) {
            switchTab(2, true);
        } else if (checkedId == R.id.pb_qq_zs_radio) {
            switchTab(3, true);
        } else if (checkedId == R.id.pb_qq_zx_radio) {
            switchTab(4, true);
        } else if (checkedId == R.id.pb_qh_zd_radio) {
            setOpenCloseType(200);
            updateOrderButtons();
        } else if (checkedId == R.id.pb_qh_kc_radio) {
            setOpenCloseType(201);
            updateOrderButtons();
        } else if (checkedId == R.id.pb_qh_pc_radio) {
            setOpenCloseType(202);
            updateOrderButtons();
        } else if (checkedId == R.id.pb_qh_pj_radio) {
            setOpenCloseType(203);
            updateOrderButtons();
        }
    }

    private void setOpenCloseType(int type) {
        openCloseType = type;
    }

    /**
     * Needs hqModule's service and a stock. defaultSize (25) is sent under key "5". The returned
     * tag is kept in requestNos[3], so requestNos needs at least four entries.
     */
    private void queryTickData() {
        PbJSONObject j = new PbJSONObject();
        j.put("4", "-1", false);
        j.put("5", String.valueOf(defaultSize), false);
        j.put("6", "1", false);
        String jsonString = j.getString();
        if (hqModule.mModuleObj != null && stockRecord != null) {
            requestNos[3] = ((PbHQService) hqModule.mModuleObj).HQQueryTick(mOwner, mReceiver, stockRecord.MarketID, stockRecord.ContractID, jsonString);
        }
    }

    /**
     * Builds one subscription for the current contract, every held contract (converted to quote
     * codes) and the self-selected list. It sends them as {"1": [{"2": market, "3": code}, …]} and
     * keeps the request id in requestNos[1]. Passing null leaves currentCode as it is.
     */
    private void subscribeCodes(PbCodeInfo pbCodeInfo,
                               ArrayList<PbCodeInfo> codeList) {
        // 拼接订阅商品列表
        if (codeList == null) {
            codeList = new ArrayList<PbCodeInfo>();
        }
        int stockCount = 0;
        if (pbCodeInfo != null) {
            // 当前商品
            currentCode = pbCodeInfo;
            codeList.add(pbCodeInfo);
        } else if (currentCode != null) {
            codeList.add(currentCode);
        }
        // 持仓列表
        positionSource = PbJYDataManager.getInstance().getCurrentTradeData()
                .GetHoldStock();
        // positionSource was just replaced with the latest holdings, the same object
        // refreshHoldStock reads.
        if (positionSource != null) {
            PacketDataList records = (PacketDataList) positionSource.get("data");
            if (records != null) {
                PbCodeInfo info;
                for (int i = 0; i < records.size(); i++) {
                    boolean isNewCode = true;
                    HqResponseData entry = (HqResponseData) records.get(i);
                    String tradeMarket = entry.getString("54");
                    String tradeCode = entry.getString("63");
                    StringBuffer outHQMarketCode = new StringBuffer();
                    int hqMarket= 0;
                    hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, outHQMarketCode, null);
                    // The duplicate check compares only the first stockCount entries of codeList.
                    // The self-selected list is appended later with no duplicate check, so a code
                    // can be sent twice.
                    for (int j = 0; j < stockCount; j++) {
                        if (hqMarket == codeList.get(j).MarketID && outHQMarketCode.toString().equalsIgnoreCase(codeList.get(j).ContractID)) {
                            isNewCode = false;
                            break;
                        }
                    }
                    if (isNewCode == true) {
                        info = new PbCodeInfo((short)hqMarket,outHQMarketCode.toString());
                        codeList.add(info);
                        stockCount++;
                    }
                }
            }
        }
        // The self-selected codes are appended after the current and held codes.
        ArrayList<PbCodeInfo> selfStockList = PbSelfStockManager.getInstance().getSelfStockList();
        codeList.addAll(selfStockList);

        // 拼接
        PbJSONArray jList = new PbJSONArray();
        for (int i = 0; i < codeList.size(); i++) {
            PbJSONObject jContract = new PbJSONObject();
            PbCodeInfo item = codeList.get(i);
            jContract.put("2", PbSTD.IntToString(item.MarketID), false);
            jContract.put("3", item.ContractID, false);
            jList.add(jContract.getString());
        }
        PbJSONObject jBody = new PbJSONObject();
        jBody.put("1", jList.getString(), true);
        String body = jBody.toJSONString();

        // 订阅
        if (hqModule.mModuleObj != null) {
            requestNos[1] = ((PbHQService) hqModule.mModuleObj).HQSubscribe(mOwner, mReceiver, 0, body);
        }

    }

    /*-------------------适配器start---------------------*/

    private void switchTab(int index, boolean needVisible) {
        // Does nothing when index equals pageIndex. Panels are created on first use. Switching to
        // 2 or 3 also asks for ticks or the trend, and switching to 4 resets the condition panel's
        // data.
        switch (index) {
            case 0:
                if (pageIndex != index) {
                    pageIndex = index;
                    if (positionPanel == null) {
                        positionPanel = new FuturePositionView(mActivity, messageHandler);
                    }
                    if (needVisible) {
                        showPanel(index, positionPanel);
                    }
                }
                break;
            case 1:
                if (pageIndex != index) {
                    pageIndex = index;
                    if (marketPanel == null) {
                        marketPanel = new MarketOrderPanel(mActivity, messageHandler);
                    }
                    if (needVisible) {
                        showPanel(index, marketPanel);
                    }
                }
                break;
            case 2:
                if (pageIndex != index) {
                    pageIndex = index;
                    if (dealListPanel == null) {
                        dealListPanel = new DealListPanel(mActivity, false);
                    }
                    if (needVisible) {
                        showPanel(index, dealListPanel);
                    }
                    queryTickData();
                }
                break;
            case 3:
                if (pageIndex != index) {
                    pageIndex = index;
                    if (detailPanel == null) {
                        detailPanel = new DetailPanel(mActivity, false, false, true, false);
                    }
                    // The detail panel's header is hidden, and it receives the current quote
                    // before it is shown.
                    detailPanel.headerView.setVisibility(View.GONE);
                    detailPanel.setStockData(stockRecord, null);
                    if (needVisible) {
                        showPanel(index, detailPanel);
                    }

                    queryTrend();
                }
                break;
            case 4:
                if (pageIndex != index) {
                    pageIndex = index;
                    if (conditionPanel == null) {
                        conditionPanel = new ConditionOrderPanel(mActivity, messageHandler);
                    }
                    conditionPanel.resetData();

                    if (needVisible) {
                        showPanel(index, conditionPanel);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void showPanel(int index, View panel) {
        if (index != currentPanelIndex) {// 如果本来就是同一面板，不需要切换
            // With the old panel at index 0, adding the new one at 1, flipping, and removing index
            // 0 leaves the new panel as the only child.
            viewFlipper.addView(panel);
            currentPanelIndex = index;
            viewFlipper.showNext();
            viewFlipper.removeViewAt(0);
        }
    }

    /*-------------------适配器end---------------------*/

    private void loadCurrentOption() {
        //当前商品
        if (PbGlobalData.getInstance().getCurrentOption() != null) {
            // A null global option keeps the previous currentCode.
            currentCode = PbGlobalData.getInstance().getCurrentOption();
        }
        if (currentCode != null) {
            PbStockRecord record = new PbStockRecord();
            // When the quote cache lacks the contract, loadStockRecord builds stockRecord from the
            // name table instead. Both branches then subscribe and reload the price step.
            if (loadStockData(record, currentCode, false)) {
                stockRecord = record;
                subscribeCodes(currentCode, null);
                updatePriceStep();
                resetPriceLabels();
            } else {
                loadStockRecord(currentCode);
                subscribeCodes(currentCode, null);
                updatePriceStep();
                resetPriceLabels();
            }
        }
    }

    public void refreshOrderState(boolean isTradeTypeOnly) {
        //当前商品
        if (PbGlobalData.getInstance().getCurrentOption() != null) {
            currentCode = PbGlobalData.getInstance().getCurrentOption();
        }
        // With isTradeTypeOnly true only currentCode is refreshed. The saved mode, stock, step and
        // volume query are all skipped.
        if (!isTradeTypeOnly) {
            //订单模式
            defaultOrderMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
            chaoYiOrderEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
            selectOrderMode(OrderModeConfig.modeNames[defaultOrderMode]);
        }
        //当前商品
        if (currentCode != null && !isTradeTypeOnly) {

            PbStockRecord record = new PbStockRecord();
            // Unlike loadCurrentOption, a contract missing from the cache is built by
            // loadStockRecord but not subscribed here.
            if (loadStockData(record, currentCode, false)) {
                stockRecord = record;
                subscribeCodes(currentCode, null);
            } else {
                loadStockRecord(currentCode);
            }
            updatePriceStep();
            resetPriceLabels();
        }
        if(!isTradeTypeOnly){
            scheduleVolumeRequest(100L);
        }
    }


    /**
     * 重置行情价格显示
     */
    private void resetPriceLabels() {
        // Clears the four order volumes; the array must hold at least four entries.
        if(maxOrderVolumes != null){
            maxOrderVolumes[0]  = 0;
            maxOrderVolumes[1]  = 0;
            maxOrderVolumes[2]  = 0;
            maxOrderVolumes[3]  = 0;
        }

        maxBuyOpenView.setText(getResources().getString(R.string.IDS_QH_NULL));
        maxSellOpenView.setText(getResources().getString(R.string.IDS_QH_NULL));
        maxBuyCloseView.setText(getResources().getString(R.string.IDS_QH_NULL));
        maxSellCloseView.setText(getResources().getString(R.string.IDS_QH_NULL));
    }

    /**
     * Builds stockRecord from the name table when the quote cache has no data for pbCode. A
     * contract found in the cache leaves stockRecord as it was.
     */
    private void loadStockRecord(PbCodeInfo pbCode) {
        if (pbCode != null) {
            PbStockRecord stock = new PbStockRecord();
            boolean isContain = loadStockData(stock, pbCode, false);
            if (isContain == false) {
                // 行情缓存中没有时，从码表构造商品
                stockRecord = null;
                PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(pbCode.MarketID);
                if (nameTable != null) {
                    PbNameTableItem item;
                    for (int j = 0; j < nameTable.getNum(pbCode.MarketID); j++) {
                        item = nameTable.getItemData(j);
                        if (item != null) {
                            if (item.MarketID == pbCode.MarketID && pbCode.ContractID.equalsIgnoreCase(item.ContractID)) {
                                // stockRecord is set only on a match. With no match it stays null
                                // and the block below is skipped.
                                stockRecord = stock;
                                stockRecord.PriceDecimal = item.PriceDecimal;
                                stockRecord.PriceRate = item.PriceRate;
                                stockRecord.VolUnit = item.VolUnit;
                                stockRecord.ContractName = item.ContractName;
                                stockRecord.ContractID = item.ContractID;
                                stockRecord.MarketID = item.MarketID;
                                stockRecord.GroupCode = item.GroupCode;
                                stockRecord.GroupOffset = item.GroupOffset;
                                stockRecord.ExchContractID = item.ExchContractID;
                                stockRecord.GroupOffset = item.GroupOffset;
                                stockRecord.GroupFlag = item.GroupFlag;
                                break;
                            }
                        }
                    }
                }
                if(stockRecord != null){
                    // Trade fields and the Start and End arrays (4 entries each) come from the
                    // market group info. The record is then added to the futures-option or other
                    // quote store, so later loadStockData calls find it.
                    PbMarketBasicInfo.PbMarketGroupInfo infoOut = PbHQDataManager.getInstance().getMarketInfo().searchMarketGroupInfo(stockRecord.MarketID, null, stockRecord.GroupOffset);
                    PbMarketBasicInfo marketInfo = PbHQDataManager.getInstance().getMarketInfo().getItemByMarket(stockRecord.MarketID);
                    if (marketInfo != null) {
                        stockRecord.MarketCode = marketInfo.Code;
                    }

                    if (infoOut != null) {
                        stockRecord.TradeFields = infoOut.TradeFields;
                        PbSTD.memcpy(stockRecord.Start, infoOut.Start, 4);
                        PbSTD.memcpy(stockRecord.End, infoOut.End, 4);
                        stockRecord.GroupFlag = infoOut.Flag;
                    } else {
                        PbLog.e("MyApp", "ERROR: MarketInfo.search failed," + "marketId=" + stockRecord.HQRecord.MarketID + ","
                                + "code=" + stockRecord.HQRecord.ContractID);
                    }

                    if(ContractTypeUtil.isFutureOption(stockRecord.MarketID, stockRecord.GroupFlag)){
                        PbHQDataManager.getInstance().getHQData_QHQQ().addRecord(stockRecord, false);
                    }else{
                        PbHQDataManager.getInstance().getHQData_Other().addRecord(stockRecord, false);
                    }
                }
            }
        }
    }

    /**
     * Reloads the current contract, then refreshes only the visible panel: holdings for 0,
     * filtered deals plus a tick query for 2, and detail plus a trend query for 3.
     */
    private void refreshAll() {
        loadCurrentOption();

        if (currentPanelIndex == 0) {
            refreshHoldStock(true, false);
        }


        if (currentPanelIndex == 2){
            ArrayList<PbCJListData> list = PbHQDataManager.getInstance().getFilterDealList(stockRecord,dealRecords,dealListLimit);
            if(list != null){
                cjListData.clear();
                cjListData.addAll(list);
            }
            // dealListPanel exists here, because switchTab builds it before showPanel can make
            // index 2 current.
            dealListPanel.setData(cjListData);
            queryTickData();
        }

        if (currentPanelIndex == 3){
            if(detailPanel != null){
                detailPanel.setStockData(stockRecord, null);
                detailPanel.refresh();
                queryTrend();
            }
        }

    }

    /**
     * 查询资金；非强制时距上次查询不足2秒则忽略
     */
    private void requestMoney(boolean force) {
        if (force) {
            lastMoneyRequestTime = SystemClock.uptimeMillis();
            // Forced calls always send and restart the two-second window.
            PbJYDataManager.getInstance().Request_Money(-1, mOwner, mReceiver);
        }else{
            // The first unforced call records the time and sends. Later unforced calls within 2000
            // ms are dropped. Example: after a forced call at 1000 ms, an unforced call at 2500 ms
            // is dropped (1500 < 2000), and one at 3200 ms is sent and becomes the new reference.
            if (lastMoneyRequestTime == 0L) {
                lastMoneyRequestTime = SystemClock.uptimeMillis();
            }else{
                long usedMillis = SystemClock.uptimeMillis() - lastMoneyRequestTime;
                if (usedMillis < 2000L) {
                    return;
                }else{
                    lastMoneyRequestTime = SystemClock.uptimeMillis();
                }
            }

            PbJYDataManager.getInstance().Request_Money(-1, mOwner, mReceiver);
        }
    }

    private void resetCacheSelection() {
        TradeCacheManager.getInstance(messageHandler).refresh(2);
    }

    /**
     * 给持仓记录附加本地缓存中的子记录
     */
    private void attachSubRecords() {
        PacketDataList records = (PacketDataList) positionData
                .get("data");
        if (records != null) {
            for (int i = 0; i < records.size(); i++) {
                HqResponseData dataHead = (HqResponseData) records
                        .get(i);
                String tradeCode = dataHead
                        .getString("63");
                String tradeMarket = dataHead.getString("54");
                String strategyID = dataHead.getString("112");
                String directionForQueryCac = dataHead
                        .getString("503");
                if (directionForQueryCac != null) {
                    int dirInt = PbSTD.StringToInt(directionForQueryCac);
                    // 方向 1 与 2 互换后再查缓存
                    if (dirInt == 1) {
                        directionForQueryCac = "2";
                    } else if (dirInt == 2) {
                        directionForQueryCac = "1";
                    }
                }
                PacketDataList subRecords = TradeCacheManager
                        .getInstance(messageHandler).query(
                                tradeMarket, tradeCode, strategyID, directionForQueryCac);
                if (subRecords != null && subRecords.size() > 0) {
                    // Stored under "1008" of the cloned row, where getConditionList and
                    // openConditionSetting look for it.
                    dataHead.put("1008", subRecords);
                }
            }
        }
    }

    /**
     * moneyData always ends as whatever GetMoney returns. The empty object created first is
     * replaced.
     */
    public void loadMoneyData(){
        if (moneyData == null) {
            moneyData = new HqResponseData();
        }

        moneyData = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
    }

    /**
     * 刷新资金字段显示
     */
    private void refreshMoneyFields() {
        // Every money row writes every fund row, so with several rows the last row's values
        // remain. Each value comes from the primary field id with the backup id as fallback, and a
        // null value shows "--".
        if (moneyData != null && isEnabled) {
            PacketDataList records = (PacketDataList) moneyData
                    .get("data");
            if (records != null) {
                int j = 0;
                HqResponseData dataHead = null;
                int recordSize = records.size();
                PbTradeZJRecord zjRecord = null;
                for (int i = 0; i < recordSize; i++) {
                    dataHead = (HqResponseData) records.get(i);
                    for (j = 0; j < zjRecords.size(); j++) {
                        zjRecord = zjRecords.get(j);
                        fundLabels[j].setText( zjRecord.mTitle + ":");
                        String valueStr = PbTradeData.GetFieldValueStringWithBackup(zjRecord.mStepVaules[0], zjRecord.mStepVaules[1],
                                dataHead);
                        if (valueStr != null) {
                            fundAmounts[j].setText(valueStr);
                        } else {
                            fundAmounts[j].setText("--");
                        }
                    }
                }
            } else {
                availableFundsAmount.setText("--");
                riskAmount.setText("--");
            }
        }
    }

    public void refreshHoldStock(boolean needReloadData, boolean needSort) {
        // Nothing runs before createView has built the position panel, or while no trade data
        // exists.
        if(positionPanel == null){
            return;
        }

        PbTradeData tradeData = PbJYDataManager.getInstance()
                .getCurrentTradeData();
        if (tradeData == null) {
            return;
        }

        // A reload copies fresh holdings into positionData, fills the dealed step fields, redraws,
        // resubscribes and refreshes the cache. Otherwise the existing clone is redrawn, sorted
        // when needSort is true.
        if (needReloadData) {
            positionSource = tradeData.GetHoldStock();
            if (positionSource != null) {
                // The panel and attachSubRecords work on this clone, not on positionSource.
                positionData = (HqResponseData) positionSource.clone();
                syncDealedStepOptions();
                positionPanel.onDataUpdate(positionData, true,false);
                subscribeCodes(null, null);
                resetCacheSelection();
                if (autoOrderPanel != null && autoOrderPanel.isPanelShowing()) {
                    autoOrderPanel.updateConditionList(getConditionList());
                }
            }
        } else {
            if (positionData != null) {
                positionPanel.onDataUpdate(positionData, false,needSort);
            }
        }
    }

    public void selectOrderMode(String selectItem){
        // 按市场确定下单方式分组
        if(stockRecord != null)
        {
            // The market ID selects the group whose names and values tables are used below. 1021
            // and 1091 give 3; 1020 and 1090 give 2.
            if( stockRecord.MarketID == 1021
                    || stockRecord.MarketID == 1091 )
            {
                marketGroup = 3;
            }else if( stockRecord.MarketID == 1020
                    || stockRecord.MarketID == 1090 )
            {
                marketGroup = 2;
            }
            else if( stockRecord.MarketID == 2000
                    || stockRecord.MarketID == 2001
                    || stockRecord.MarketID == 2090
                    || stockRecord.MarketID == 21001
                    || stockRecord.MarketID == 21005
                    || stockRecord.MarketID == 22001)
            {
                marketGroup = 4;
            }
            else if( stockRecord.MarketID == 2100
                    || stockRecord.MarketID == 2101
                    || stockRecord.MarketID == 2102
                    || stockRecord.MarketID == 2190
                    || stockRecord.MarketID == 21002
                    || stockRecord.MarketID == 21006)
            {
                marketGroup = 5;
            }
            else if(stockRecord.MarketID == 21003
                    || stockRecord.MarketID == 2200
                    || stockRecord.MarketID == 21007
                    || stockRecord.MarketID == 2201
                    || stockRecord.MarketID == 2290
                    || stockRecord.MarketID == 2202 )
            {
                marketGroup = 6;
            }
            else if(stockRecord.MarketID == 21004
                    || stockRecord.MarketID == 2300
                    || stockRecord.MarketID == 2390 )
            {
                marketGroup = 7;
            }
        }

        if(marketGroup == 3){
            int orderModeIndex = PbSTD.IsHave(OrderModeConfig.modeNames1021, selectItem );
            // A name found in the group's names table maps through the parallel values table. An
            // empty or unknown name gives -1, manual pricing.
            if(!(selectItem.isEmpty()) && orderModeIndex >= 0) {
                defaultOrderMode = OrderModeConfig.modeValues1021[orderModeIndex];
            }else{
                defaultOrderMode = -1;
            }
        }
        else if(marketGroup == 2){
            int orderModeIndex = PbSTD.IsHave(OrderModeConfig.modeNames, selectItem );
            if(!(selectItem.isEmpty()) && orderModeIndex >= 0) {
                defaultOrderMode = OrderModeConfig.modeValues[orderModeIndex];
            }else{
                defaultOrderMode = -1;
            }
        }else if(marketGroup == 4){
            int orderModeIndex = PbSTD.IsHave(OrderModeConfig.modeNames2000, selectItem);

            if(!(selectItem.isEmpty()) && orderModeIndex >=0 ) {
                defaultOrderMode = OrderModeConfig.modeValues2000[orderModeIndex];
            }else{
                defaultOrderMode = -1;
            }
        }else if(marketGroup == 5){
            int orderModeIndex = PbSTD.IsHave(OrderModeConfig.modeNames2100, selectItem);
            if(!(selectItem.isEmpty()) && orderModeIndex >=0 ) {
                defaultOrderMode = OrderModeConfig.modeValues2100[orderModeIndex];
            }else{
                defaultOrderMode = -1;
            }
        }else if(marketGroup == 6){
            int orderModeIndex = PbSTD.IsHave(OrderModeConfig.modeNames2200, selectItem);
            if(!(selectItem.isEmpty()) && orderModeIndex >=0 ) {
                defaultOrderMode = OrderModeConfig.modeValues2200[orderModeIndex];
            }else{
                defaultOrderMode = -1;
            }
        }else if(marketGroup == 7){
            int orderModeIndex = PbSTD.IsHave(OrderModeConfig.modeNames2300, selectItem);
            if(!(selectItem.isEmpty()) && orderModeIndex >=0 ) {
                defaultOrderMode = OrderModeConfig.modeValues2300[orderModeIndex];
            }else{
                defaultOrderMode = -1;
            }
        }

        // 用户设置是否带入超一,会影响输入框显示; 超一 only steps from the quote price types 0, 1 and 2
        chaoYiOrderEnabled = chaoYiOrderEnabled && defaultOrderMode >= 0 && defaultOrderMode <= 2;
        if(chaoYiOrderEnabled){
            // defaultOrderMode (0, 1 or 2) indexes modeNames. The last character of the name is
            // replaced with "超一".
            selectItem = OrderModeConfig.modeNames[defaultOrderMode];
            selectItem = selectItem.substring(0,selectItem.length()-1);
            selectItem = selectItem + "超一";
        }
        // priceEdit receives the name text here in every case, including an unmatched name while
        // the mode becomes -1.
        priceEdit.setText(selectItem);


        // Any mode outside -1, 0, 1 and 2, unless 超一 is on, is treated as a market-price order.
        // FOK and FAK are turned off, price editing and stepping are disabled, and both
        // buttons are greyed out.
        if(defaultOrderMode != -1
                && defaultOrderMode != 0
                && defaultOrderMode != 1
                && defaultOrderMode != 2
                && !chaoYiOrderEnabled) {
            orderTypeView.setText(mActivity.getResources().getString(R.string.IDS_QHShiJiaWeitTuo));
            fokEnabled = false;
            fakEnabled = false;
            showFokIndicator(fokEnabled);
            showFakIndicator(fakEnabled);
            if(pricePanel != null){
                pricePanel.setPriceEditable(false);
                pricePanel.setStepEnabled(false);
            }
            reducePriceButton.setEnabled(false);
            addPriceButton.setEnabled(false);
        }
        else{
            orderTypeView.setText(mActivity.getResources().getString(R.string.IDS_QHXianJiaWeitTuo));

            if(orderModePopup != null){
                orderModePopup.setSelectedIndex(0);
                if(orderModePopup.isShowing()){
                    orderModePopup.dismiss();
                }
            }

            if(pricePanel != null){
                pricePanel.setPriceEditable(true);
                pricePanel.setStepEnabled(true);
            }

            reducePriceButton.setEnabled(true);
            addPriceButton.setEnabled(true);
        }
    }

    private void resetOrderMode() {
        refreshPanel(false);
    }


    /**
     * Returns '1' only for mode 9. It is passed as the query flag to requestVolumes and in the
     * flag slot of placeOrderFromInput's requests.
     */
    private char getMarginFlag(){
        if (defaultOrderMode==9){
            return '1';
        }
        return '0';
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    @Override
    public void onClick(View v) {
        // Handles the clear icon, the price-type popup, the price and quantity steppers and the
        // five order buttons. Every price and quantity action needs a loaded stock.
        int id = v.getId();
        if (id == R.id.qh_option_clear) {
            // setText("") runs ContractTextWatcher first, which clears the contract, the global
            // option and the quote when the field held the loaded name. stockRecord is then set to
            // null in any case.
            codeInput.setText("");
            stockRecord = null;
        } else if (id == R.id.pb_jy_qq_price_type) {
            if (stockRecord != null) {
                if (orderModePopup == null) {
                    // stockRecord is non-null here, so the 1020 fallback is not taken.
                    short masterId = stockRecord != null ? stockRecord.MarketID : 1020;
                    orderModePopup = new OrderModeConfig(mActivity, this, masterId, messageHandler);
                }
                orderModePopup.setOutsideTouchable(true);
                orderModePopup.setFocusable(false);
                if (stockRecord != null) {
                    orderModePopup.updateMarket(stockRecord.MarketID);
                } else {
                    orderModePopup.updateMarket(1020);
                }
                orderModePopup.showAsDropDown(priceTypeAnchor, 0, 0);
            }
        } else if (id == R.id.qq_reduceprice) {
            if (stockRecord != null) {
                String oldPrice;
                // Manual prices step from the typed text. In a mode, the step starts from the
                // quote via getDefaultPrice, and an empty quote shows "无法获取正确的价格".
                if (defaultOrderMode == -1 && !chaoYiOrderEnabled) {
                    oldPrice = priceEdit.getText().toString();
                } else {
                    // getDefaultPrice('0', false) reads field 72 first for modes 0 and 2, and
                    // field 5 for mode 1.
                    oldPrice = getDefaultPrice('0', false);
                    if (oldPrice.isEmpty()) {
                        Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                priceEdit.setText(PbFieldUtil.offsetPrice(oldPrice, priceStep, false, priceDecimals));
                // After a step the price is manual, so it no longer follows the quote.
                defaultOrderMode = -1;
                setOrderMode(defaultOrderMode);
                resetPriceLabels();
                resetOrderMode();
                scheduleVolumeRequest(100L);
            }
        } else if (id == R.id.qq_addprice) {
            if (stockRecord != null) {
                String oldPrice;
                if (defaultOrderMode == -1 && !chaoYiOrderEnabled) {
                    oldPrice = priceEdit.getText().toString();
                } else {
                    // The add button starts from field 73 first for modes 0 and 2.
                    oldPrice = getDefaultPrice('1', true);
                    if (oldPrice.isEmpty()) {
                        Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                priceEdit.setText(PbFieldUtil.offsetPrice(oldPrice, priceStep, true, priceDecimals));
                defaultOrderMode = -1;
                setOrderMode(defaultOrderMode);
                resetPriceLabels();
                resetOrderMode();
                scheduleVolumeRequest(100L);
            }
        } else if (id == R.id.qq_reduceamount) {
            if (stockRecord != null) {
                String oldValue = quantityEdit.getText().toString();
                if (oldValue.length() > 0) {
                    // Integer text is tried first and decimal text is truncated toward zero; text
                    // that is no number counts as 0. Example: "2.7" minus 1 gives 1. Empty text
                    // leaves the field untouched.
                    double temp = 0.0f;
                    try {
                        temp = Integer.parseInt(oldValue);
                    } catch (Exception e) {
                        temp = PbSTD.StringToValue(oldValue);
                    }
                    int textNum = (int) temp;
                    if (textNum < 0) {
                        quantityEdit.setText("0");
                    } else {
                        // Example: "5" with addNumCount 2 gives "3", and "1" gives "0"; the result
                        // is never negative.
                        textNum -= addNumCount;
                        quantityEdit.setText(String.valueOf(textNum < 0 ? 0 : textNum));
                    }
                }
            }
        } else if (id == R.id.qq_addamount) {
            if (stockRecord != null) {
                String oldValue = quantityEdit.getText().toString();
                if (oldValue.length() > 0) {
                    double temp = 0.0f;
                    try {
                        temp = Integer.parseInt(oldValue);
                    } catch (Exception e) {
                        temp = PbSTD.StringToValue(oldValue);
                    }
                    int textNum = (int) temp;
                    // There is no upper limit: "5" with step 2 gives "7".
                    textNum += addNumCount;
                    quantityEdit.setText(String.valueOf(textNum));
                }
            }
        } else if (id == R.id.order_buy_in_open) {
            // Codes 100 and 101 follow openCloseType, 102 and 103 always open, and 104 closes
            // according to closeMode.
            submitOrder(100);
        } else if (id == R.id.order_sell_in_open) {
            submitOrder(101);
        } else if (id == R.id.order_buy) {
            submitOrder(102);
        } else if (id == R.id.order_sell) {
            submitOrder(103);
        } else if (id == R.id.order_ping) {
            submitOrder(104);
        }
    }

    /**
     * Reloads the contract from the global option and passes price to applyStockState as its
     * quantity argument, so the value ends up in quantityEdit.
     */
    public void setPrice(String price) {
        // chaoYiOrderEnabled is cleared before applying, because refreshPanel checks it ahead
        // of the plain mode branches.
        chaoYiOrderEnabled = false;

        refreshOrderState(false);
        applyStockState(price, false);
    }

    /**
     * Passed to getPriceForSide by refreshPanel's last branch. Every getPriceForSide branch
     * reachable from there returns the same value whatever the side.
     */
    private char side;

    /**
     * 根据当前单选框价格类型和持仓信息，刷新买卖按钮状态
     * @param newCode
     */
    public void refreshPanel(boolean newCode) {
        if (stockRecord == null) {
            buyOrderPriceText.setText("----");
            sellOrderPriceText.setText("----");
            closeOrderPriceText.setText("----");
            buyButtonText.setText("买");
            sellButtonText.setText("卖");
            closeLabel.setText("平");
            buyOpenText.setText("----");
            sellOpenText.setText("----");
        } else {
            // Recomputes positionState, closeMode and hasTodayPosition from the rows of this
            // contract. newCode true skips that and only reprices.
            if (!newCode) {
                positionState = 0;
                PacketDataList records = (PacketDataList) positionData.get("data");
                int positionDirection = -1;									// -1：无，0：标识2，1：标识1，2：两者都有
                if (records != null) {
                    for (int i=0; i<records.size(); i++) {
                        HqResponseData row = (HqResponseData) records.get(i);
                        String code = row.getString("63");
                        String marketCode = row.getString("54");
                        StringBuffer outCode = new StringBuffer();
                        int outMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, code, outCode, null);
                        if ((outMarket == stockRecord.MarketID) && outCode.toString().equalsIgnoreCase(stockRecord.ContractID)) {
                            // Field "112" parsing to 0 marks a long row.
                            float longShortValue = PbSTD.StringToValue(row.getString("112"));
                            boolean isLong = false;							// 多头标识
                            if (longShortValue == 0.0f) {
                                isLong = true;
                            }
                            // In markets that support close-today, the first character of field
                            // "503" is the row's flag; otherwise the flag stays '2'.
                            char pingjinFlag = '2';
                            if (PbTradeData.IsTradeMarketSupportPingJin(marketCode)) {
                                String temp = row.getString("503");
                                if (null != temp) {
                                    pingjinFlag = temp.charAt(0);
                                }
                            }
                            // The first matching row adds 1 for a long row or 2 for a short one and
                            // sets positionDirection: flag '1' gives 1, anything else gives 0.
                            // Rows for other contracts never reach this point.
                            if (positionState == 0) {
                                if (isLong) {
                                    positionState += 1;
                                } else {
                                    positionState += 2;
                                }
                                if (pingjinFlag == '2') {
                                    positionDirection = 0;
                                } else if (pingjinFlag == '1') {
                                    positionDirection = 1;
                                } else {
                                    positionDirection = 0;
                                }
                            } else if (positionState == 2) {
                                if (isLong) {
                                    positionState += 1;
                                } else {
                                    if (positionDirection == 0) {
                                        if (pingjinFlag == '2') {
                                            positionDirection = 0;
                                        } else if (pingjinFlag == '1') {
                                            positionDirection = 2;
                                        }
                                    } else if (positionDirection == 1) {
                                        if (pingjinFlag == '2') {
                                            positionDirection = 2;
                                        } else if (pingjinFlag == '1') {
                                            positionDirection = 1;
                                        }
                                    }
                                }
                            } else if (positionState == 1) {
                                if (!isLong) {
                                    positionState += 2;
                                }else {
                                    if (positionDirection == 0) {
                                        if (pingjinFlag == '2') {
                                            positionDirection = 0;
                                        } else if (pingjinFlag == '1') {
                                            positionDirection = 2;
                                        }
                                    } else if (positionDirection == 1) {
                                        if (pingjinFlag == '2') {
                                            positionDirection = 2;
                                        } else if (pingjinFlag == '1') {
                                            positionDirection = 1;
                                        }
                                    }
                                }
                            }
                            // State 3 already covers both sides, so later rows are skipped,
                            // and their flags never reach positionDirection.
                            if (positionState == 3) {
                                break;
                            }
                        }
                    }
                }
                // Mixed flags within one side become 13 or 14. Example: two long
                // rows flagged '1' and '2' give state 1 plus 12, so 13. State 3 keeps 3 even with
                // mixed flags.
                if (positionDirection == 2 && (positionState == 1 || positionState == 2)) {
                    positionState += 12;
                }
                if (positionDirection == 1) {
                    hasTodayPosition = true;
                } else if (positionDirection == 0) {
                    hasTodayPosition = false;
                }

                // States 1 and 13 relabel buy as "加多" and sell as "锁仓", 2 and 14 the mirror, and 3
                // both as adding. Every state except 0 sets a nonzero closeMode.
                switch (positionState) {
                    case 0:
                        closeMode = 0;
                        buyButtonText.setText("买");
                        sellButtonText.setText("卖");
                        closeLabel.setText("平");
                        break;
                    case 1:
                        closeMode = 2;
                        buyButtonText.setText("加多");
                        sellButtonText.setText("锁仓");
                        closeLabel.setText("平");
                        break;
                    case 2:
                        closeMode = 1;
                        buyButtonText.setText("锁仓");
                        sellButtonText.setText("加空");
                        closeLabel.setText("平");
                        break;
                    case 3:
                        closeMode = 3;
                        buyButtonText.setText("加多");
                        sellButtonText.setText("加空");
                        closeLabel.setText("平");
                        break;
                    case 14:
                        closeMode = 3;
                        buyButtonText.setText("锁仓");
                        sellButtonText.setText("加空");
                        closeLabel.setText("平");
                        break;
                    case 13:
                        closeMode = 3;
                        buyButtonText.setText("加多");
                        sellButtonText.setText("锁仓");
                        closeLabel.setText("平");
                        break;
                }

                // selectedIndex indexes the whole records list, not only rows of this contract.
                // When it is in range, that row's side and flag override closeMode and
                // hasTodayPosition from the scan.
                if (selectedIndex >= 0 && records != null && selectedIndex < records.size() && positionState != 0) {
                    HqResponseData row = (HqResponseData) records.get(selectedIndex);
                    boolean isLong = false;									// 多头标识
                    float longShortValue = PbSTD.StringToValue(row.getString("112"));
                    if (longShortValue == 0.0f) {
                        isLong = true;
                    }
                    char flag = '2';
                    String marketCode = row.getString("54");
                    if (PbTradeData.IsTradeMarketSupportPingJin(marketCode)) {
                        String temp = row.getString("503");
                        if (null != temp) {
                            flag = temp.charAt(0);
                        }
                    }
                    if (flag == '2') {
                        hasTodayPosition = false;
                    } else if (flag == '1') {
                        hasTodayPosition = true;
                    } else {
                        hasTodayPosition = false;
                    }
                    if (isLong) {
                        closeMode = 2;
                    } else {
                        closeMode = 1;
                    }
                }
                if (positionState == 0) {
                    hasTodayPosition = false;
                }
            }
            // Mode 0 prices buys from field 73 and sells from field 72. Mode 2 swaps them, and
            // mode 1 uses field 5 for both.
            if (defaultOrderMode == 0 && !chaoYiOrderEnabled) {
                String buy = PbFieldUtil.getFieldString(stockRecord, 73);
                String sell = PbFieldUtil.getFieldString(stockRecord, 72);
                String oldBuy = buyOrderPriceText.getText().toString();
                String oldSell = sellOrderPriceText.getText().toString();
                // Each label pair is written only when its text changed.
                if (!oldBuy.equalsIgnoreCase(buy)) {
                    buyOrderPriceText.setText(buy);
                    buyOpenText.setText(buy);
                }
                if (!oldSell.equalsIgnoreCase(sell)) {
                    sellOrderPriceText.setText(sell);
                    sellOpenText.setText(sell);
                }
                // On a plain refresh closeOrderPriceText shows "锁仓" or "无仓位" first. closeMode 1 or 2
                // then overwrites it with the buy or sell price.
                if (!newCode) {
                    if (closeMode == 3) {
                        closeOrderPriceText.setText("锁仓");
                    } else {
                        closeOrderPriceText.setText("无仓位");
                    }
                }
                if (closeMode == 1) {
                    closeOrderPriceText.setText(buy);
                } else if (closeMode == 2) {
                    closeOrderPriceText.setText(sell);
                }
            } else if (defaultOrderMode == 1 && !chaoYiOrderEnabled) {
                String buy = PbFieldUtil.getFieldString(stockRecord, 5);
                String sell = PbFieldUtil.getFieldString(stockRecord, 5);
                String oldBuy = buyOrderPriceText.getText().toString();
                String oldSell = sellOrderPriceText.getText().toString();
                if (!oldBuy.equalsIgnoreCase(buy)) {
                    buyOrderPriceText.setText(buy);
                    buyOpenText.setText(buy);
                }
                if (!oldSell.equalsIgnoreCase(sell)) {
                    sellOrderPriceText.setText(sell);
                    sellOpenText.setText(sell);
                }
                if (!newCode) {
                    if (closeMode == 3) {
                        closeOrderPriceText.setText("锁仓");
                    } else {
                        closeOrderPriceText.setText("无仓位");
                    }
                }
                if (closeMode == 1) {
                    closeOrderPriceText.setText(buy);
                } else if (closeMode == 2) {
                    closeOrderPriceText.setText(sell);
                }
            } else if (defaultOrderMode == 2 && !chaoYiOrderEnabled) {
                String buy = PbFieldUtil.getFieldString(stockRecord, 72);
                String sell = PbFieldUtil.getFieldString(stockRecord, 73);
                String oldBuy = buyOrderPriceText.getText().toString();
                String oldSell = sellOrderPriceText.getText().toString();
                if (!oldBuy.equalsIgnoreCase(buy)) {
                    buyOrderPriceText.setText(buy);
                    buyOpenText.setText(buy);
                }
                if (!oldSell.equalsIgnoreCase(sell)) {
                    sellOrderPriceText.setText(sell);
                    sellOpenText.setText(sell);
                }
                if (!newCode) {
                    if (closeMode == 3) {
                        closeOrderPriceText.setText("锁仓");
                    } else {
                        closeOrderPriceText.setText("无仓位");
                    }
                }
                if (closeMode == 1) {
                    closeOrderPriceText.setText(buy);
                } else if (closeMode == 2) {
                    closeOrderPriceText.setText(sell);
                }
            } else if (chaoYiOrderEnabled) {
                String buy = "";
                String sell = "";
                if (defaultOrderMode == 0) {
                    buy = PbFieldUtil.getFieldString(stockRecord, 73);
                    sell = PbFieldUtil.getFieldString(stockRecord, 72);
                } else if (defaultOrderMode == 1) {
                    buy = PbFieldUtil.getFieldString(stockRecord, 5);
                    sell = PbFieldUtil.getFieldString(stockRecord, 5);
                } else if (defaultOrderMode == 2) {
                    buy = PbFieldUtil.getFieldString(stockRecord, 72);
                    sell = PbFieldUtil.getFieldString(stockRecord, 73);
                }
                // In chaoYi an empty quote shows "--" and "----" is shown unmodified. Otherwise
                // buys move one step up and sells one step down.
                if (buy.isEmpty()) {
                    buy = "--";
                } else if (!buy.equalsIgnoreCase("----")) {
                    buy = PbFieldUtil.offsetPrice(buy, priceStep, true, priceDecimals);
                }
                if (sell.isEmpty()) {
                    sell = "--";
                } else if (!sell.equalsIgnoreCase("----")) {
                    sell = PbFieldUtil.offsetPrice(sell, priceStep, false, priceDecimals);
                }
                String oldBuy = buyOrderPriceText.getText().toString();
                String oldSell = sellOrderPriceText.getText().toString();
                if (!oldBuy.equalsIgnoreCase(buy)) {
                    buyOrderPriceText.setText(buy);
                    buyOpenText.setText(buy);
                }
                if (!oldSell.equalsIgnoreCase(sell)) {
                    sellOrderPriceText.setText(sell);
                    sellOpenText.setText(sell);
                }
                if (!newCode) {
                    if (closeMode == 3) {
                        closeOrderPriceText.setText("锁仓");
                    } else {
                        closeOrderPriceText.setText("无仓位");
                    }
                }
                if (closeMode == 1) {
                    closeOrderPriceText.setText(buy);
                } else if (closeMode == 2) {
                    closeOrderPriceText.setText(sell);
                }
            } else {
                // Manual or market modes show the same price on all four labels, and on the close
                // button when closeMode is 1 or 2.
                String price = getPriceForSide(side);
                if (price.isEmpty()) {
                    price = "--";
                }
                buyOrderPriceText.setText(price);
                sellOrderPriceText.setText(price);
                buyOpenText.setText(price);
                sellOpenText.setText(price);
                if (!newCode) {
                    if (closeMode == 3) {
                        closeOrderPriceText.setText("锁仓");
                    } else {
                        closeOrderPriceText.setText("无仓位");
                    }
                }
                if (closeMode == 1 || closeMode == 2) {
                    closeOrderPriceText.setText(price);
                }
            }
            // 平仓按钮刷新
            if (!newCode) {
                // The close button is enabled only when this contract has some position.
                if (positionState != 0) {
                    pingButton.setEnabled(true);
                } else {
                    pingButton.setEnabled(false);
                }
            }
            // 交易按钮刷新
            if (!newCode) {
                updateOrderButtons();
            }
        }
    }

    /**
     * Set by message 100010 from a non-empty "sjlx". submitOrder substitutes it when the chosen
     * price text is "市价".
     */
    private String marketPriceType;

    /**
     * Maps buttonCode and the order kind in openCloseType to the mmlbFlag/kpbzFlag pair and
     * dialog texts, then either places the order or asks for confirmation. It does nothing while
     * no stockRecord is selected.
     */
    private void submitOrder(int buttonCode) {
        if (stockRecord != null) {

            // Submitting counts as activity for the online timer before any check runs.
            PbJYDataManager.getInstance().resetOnlineTime();
            // An empty price or quantity stops with a prompt and sends nothing.
            if (this.priceEdit.getText().toString().isEmpty()) {
                new AlertDialogBuilder(mActivity)
                        .init()
                        .setTitle("提示")
                        .setMessage("请输入委托价格")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            public void onClick(View v) {
                            }
                        })
                        .show();
                return;
            }
            String quantityString = this.quantityEdit.getText().toString();
            if (quantityString.isEmpty()) {
                new AlertDialogBuilder(mActivity)
                        .init()
                        .setTitle("提示")
                        .setMessage("请输入委托数量")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            public void onClick(View v) {
                            }
                        })
                        .show();
                return;
            }
            // autoSplit is true only for buttonCode 100/101 with openCloseType 200. It routes the order to the
            // split path, which may place up to three orders.
            boolean autoSplit = false;
            // 需要先选择一只合约（锁仓或昨今仓并存）
            boolean needSelectContract = false;
            String orderTypeText = "";
            String confirmText = "";

            // openCloseType 200, 201, 202 and 203 select auto, open, close and close-today. buttonCode 100 is
            // buy and 101 is sell. kpbzFlag becomes '0', '0', '1' and '2' in that order.
            if ((buttonCode == 100) && (this.openCloseType == 200)) {
                this.mmlbFlag = '0'; // 买入
                this.kpbzFlag = '0'; //操作标志
                orderTypeText = "买入开仓";
                confirmText = "确认自动买入开仓";
                autoSplit = true;

            } else if ((buttonCode == 101) && (this.openCloseType == 200)) {
                this.mmlbFlag = '1';
                this.kpbzFlag = '0';
                orderTypeText = "卖出开仓";
                confirmText = "确认自动卖出开仓";
                autoSplit = true;
            } else if ((buttonCode == 100) && (this.openCloseType == 201)) {
                mmlbFlag = '0';
                kpbzFlag = '0';
                orderTypeText = "买入开仓";
                confirmText = "确认买入开仓";
                autoSplit = false;
            } else if ((buttonCode == 101) && (this.openCloseType == 201)) {
                mmlbFlag = '1';
                kpbzFlag = '0';
                orderTypeText = "卖出开仓";
                confirmText = "确认卖出开仓";
                autoSplit = false;

            } else if ((buttonCode == 100) && (this.openCloseType == 202)) {
                mmlbFlag = '0';
                kpbzFlag = '1';
                orderTypeText = "买入平仓";
                confirmText = "确认买入平仓";
                autoSplit = false;
            } else if ((buttonCode == 101) && (this.openCloseType == 202)) {
                mmlbFlag = '1';
                kpbzFlag = '1';
                orderTypeText = "卖出平仓";
                confirmText = "确认卖出平仓";
                autoSplit = false;
//                平今
            } else if ((buttonCode == 100) && (this.openCloseType == 203)) {
                mmlbFlag = '0';
                kpbzFlag = '2';
                orderTypeText = "买入平今";
                confirmText = "确认买入平今";
                autoSplit = false;
            } else if ((buttonCode == 101) && (this.openCloseType == 203)) {
                mmlbFlag = '1';
                kpbzFlag = '2';
                orderTypeText = "卖出平今";
                confirmText = "确认卖出平今";
                autoSplit = false;
            } else if (buttonCode == 102) {//买入开仓
                mmlbFlag = '0';
                kpbzFlag = '0';
                orderTypeText = "买入开仓";
                confirmText = "确认买入开仓";
                autoSplit = false;
            } else if (buttonCode == 103) {//卖出开仓
                mmlbFlag = '1';
                kpbzFlag = '0';
                orderTypeText = "卖出开仓";
                confirmText = "确认卖出开仓";
                autoSplit = false;
            } else if (buttonCode == 104) {// 按持仓方向平仓
                if (this.closeMode == 1) {
                    this.mmlbFlag = '0'; //buy
                    if (hasTodayPosition) {
                        this.kpbzFlag = '2'; //today
                        orderTypeText = "买入平今";
                        confirmText = "确认买入平今";
                        autoSplit = false;
                    } else {
                        this.kpbzFlag = '1';
                        orderTypeText = "买入平仓";
                        confirmText = "确认买入平仓";
                        autoSplit = false;
                    }
                } else if (this.closeMode == 2) { //sell
                    this.mmlbFlag = '1';
                    if (hasTodayPosition) {
                        this.kpbzFlag = '2';
                        orderTypeText = "卖出平今";
                        confirmText = "确认卖出平今";
                        autoSplit = false;
                    } else {
                        this.kpbzFlag = '1';
                        orderTypeText = "卖出平仓";
                        confirmText = "确认卖出平仓";
                        autoSplit = false;
                    }


                } else if (this.closeMode == 3) {
                    needSelectContract = true;
                } else {
                    // 无仓位: nothing to close, so no order goes out with an earlier order's flags
                    return;
                }
            }
            // autoSplit is false on every path that sets needSelectContract, so this branch depends
            // only on closeMode 3. When positionState is neither 3, 13 nor 14, no prompt is shown
            // and no order is placed.
            if (needSelectContract && !autoSplit) {
                if (this.confirmDialog != null) {
                    this.confirmDialog.dismiss();
                } else {
                    confirmDialog = new AlertDialogBuilder(mActivity).init();
                }
//                锁仓状态提示（3: 锁仓；13、14: 昨仓和今仓并存）
                if (this.positionState == 3) {
                    confirmDialog.reset();
                    confirmDialog.setTitle("锁仓状态")
                            .setMessage("该品种双向持仓,请选择一只合约!")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("知道了", new View.OnClickListener() {
                                public void onClick(View v) {
                                }
                            })
                            .show();
                } else if (this.positionState == 13 || this.positionState == 14) {
                    confirmDialog.reset();
                    confirmDialog.setTitle("提示")
                            .setMessage("该品种有昨仓和今仓,请选择一只合约!")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("知道了", new View.OnClickListener() {
                                public void onClick(View v) {
                                }
                            })
                            .show();
                }

            } else {
                // The single path prices the order with mmlbFlag as the side, so '1' takes the
                // sell-side price of the active mode.
                if (!autoSplit) {
//                    普通开仓、平仓下单
                    String priceStr = getPriceForSide(mmlbFlag);
                    //No price data
                    if ((defaultOrderMode == 0 || defaultOrderMode == 2 || defaultOrderMode == 1) && PbSTD.StringToValue(priceStr) == 0) {
                        new AlertDialogBuilder(mActivity)
                                .init()
                                .setTitle("提示")
                                .setMessage("无法获取正确的价格")
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    public void onClick(View v) {
                                    }
                                })
                                .show();
                        return;
                    }
                    this.orderPrice = priceStr;

                    // A non-empty marketPriceType replaces the literal "市价" in both the order price
                    // and the displayed price. Otherwise the text stays as returned.
                    if (this.marketPriceType != null && !this.marketPriceType.isEmpty() && orderPrice.equalsIgnoreCase("市价")) {
                        orderPrice = marketPriceType;
                    }
                    String displayPrice = this.orderPrice;
                    // FOK takes precedence over FAK when both are enabled. Only the displayed text
                    // changes, not orderPrice.
                    if (this.fokEnabled) {
                        displayPrice = String.format("限价%s FOK", new Object[]{this.orderPrice});
                    } else if (this.fakEnabled) {
                        displayPrice = String.format("限价%s FAK", new Object[]{this.orderPrice});
                    }
                    String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
                    // This applies only to SHFE closes (openCloseType 202). The record here carries no
                    // mGDZH/mXWH and is never sent. It exists only for the check that follows.
                    if (tradeMarket != null && tradeMarket.equalsIgnoreCase("SHFE") && this.openCloseType == 202) {//上期所平仓
                        PbJYDataManager jyDataManager = PbJYDataManager.getInstance();
                        PbTradeData tradeData = jyDataManager.getCurrentTradeData();
                        String tradeCode = tradeData.GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.ExchContractID, stockRecord.MarketID);
                        PbTradeLocalRecord localRecord = new PbTradeLocalRecord(); //Sender param
                        localRecord.mMarketCode = tradeMarket;
                        localRecord.mStockCode = tradeCode;
                        localRecord.mMMLB = mmlbFlag;
                        localRecord.mKPBZ = kpbzFlag;
                        localRecord.mWTSL = quantityEdit.getText().toString();
                        localRecord.mWTPrice = orderPrice;


                        // false trims previous-position lots first, as distributeQuantities
                        // describes.
                        this.distributeQuantities(localRecord, false);
                        // closeTodayRecord must be non-null after distributeQuantities, or this
                        // dereference throws. Any positive quantity in it stops the order with the
                        // 持仓不足 prompt.
                        if (((int) PbSTD.StringToValue(this.closeTodayRecord.mWTSL)) > 0) {
                            new AlertDialogBuilder(mActivity)
                                    .init()
                                    .setTitle("提示")
                                    .setMessage("持仓不足")
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        public void onClick(View v) {
                                        }
                                    })
                                    .show();
                            return;
                        }
                    }

                    //是否需要弹出弹框
                    boolean bNeedShowTiShi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);
                    // Is_XDCDFS_Set_QH (default true) decides between a confirmation dialog and
                    // immediate sending. Every send path here reads the same preference.
                    if (!bNeedShowTiShi)
                        this.placeOrderFromInput(true);
                    else {
                        if (this.confirmDialog != null) {
                            this.confirmDialog.dismiss();
                        } else {
                            confirmDialog = new AlertDialogBuilder(mActivity).init();
                        }
                        confirmDialog.reset();

                        // The dialog shows displayPrice, which carries the FOK or FAK text, while
                        // orderPrice is what gets sent.
                        confirmDialog.setTitle("委托确认")
                                .setOrderInfo(stockRecord.ContractName, stockRecord.ExchContractID, displayPrice, quantityString, null)
                                .setOrderType(orderTypeText)
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton(confirmText, new View.OnClickListener() {
                                    public void onClick(View v) {
                                        TradeOrderFragment.this.placeOrderFromInput(true);
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                                .show();
                    }
                } else {
//                    自动开平仓，拆分下单
                    String priceStr = getPriceForSide(mmlbFlag);
                    //No price data
                    if ((defaultOrderMode == 0 || defaultOrderMode == 2 || defaultOrderMode == 1) && PbSTD.StringToValue(priceStr) == 0) {
                        new AlertDialogBuilder(mActivity)
                                .init()
                                .setTitle("提示")
                                .setMessage("无法获取正确的价格")
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    public void onClick(View v) {
                                    }
                                })
                                .show();
                        return;
                    }
                    this.orderPrice = priceStr;
                    if (this.marketPriceType != null && !this.marketPriceType.isEmpty() && orderPrice.equalsIgnoreCase("市价")) {
                        orderPrice = marketPriceType;
                    }

                    //获取股东号和席位号
                    PbTradeLocalRecord localRecord = new PbTradeLocalRecord(); //Sender param
                    PbJYDataManager jyDataManager = PbJYDataManager.getInstance();
                    PbTradeData tradeData = jyDataManager.getCurrentTradeData();
                    String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
                    String gdzhStr = tradeData.GetGDZHFromMarket(tradeMarket);
                    String xwhStr = tradeData.GetXWHFromMarket(tradeMarket);
                    String tradeCode = tradeData.GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.ExchContractID, stockRecord.MarketID);

                    localRecord.mMarketCode = tradeMarket;
                    localRecord.mStockCode = tradeCode;
                    localRecord.mMMLB = mmlbFlag;
                    localRecord.mKPBZ = kpbzFlag;
                    localRecord.mWTSL = quantityEdit.getText().toString();
                    localRecord.mWTPrice = orderPrice;
                    localRecord.mGDZH = gdzhStr;
                    localRecord.mXWH = xwhStr;

                    // After this call, closeTodayRecord, closePrevRecord and openRecord must
                    // all be non-null. Their mWTSL values decide which orders go out below.
                    this.distributeQuantities(localRecord, true);

                    //是否需要弹出弹框
                    boolean bNeedShowTiShi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);
                    if (!bNeedShowTiShi) {
                        // The send order is fixed: closeTodayRecord, then closePrevRecord, then
                        // openRecord. Each is sent only when its quantity parses above 0.
                        if (((int) PbSTD.StringToValue(this.closeTodayRecord.mWTSL)) > 0) {
                            this.placeSplitOrder(this.closeTodayRecord, false);
                        }
                        if (((int) PbSTD.StringToValue(this.closePrevRecord.mWTSL)) > 0) {
                            this.placeSplitOrder(this.closePrevRecord, false);
                        }
                        if (((int) PbSTD.StringToValue(this.openRecord.mWTSL)) > 0) {
                            this.placeSplitOrder(this.openRecord, false);
                        }
                        // All three parts are zero or less only when the requested quantity parses
                        // to zero or less. The whole record is then sent as typed.
                        if (((int) PbSTD.StringToValue(this.closeTodayRecord.mWTSL)) <= 0 && ((int) PbSTD.StringToValue(this.closePrevRecord.mWTSL)) <= 0 && ((int) PbSTD.StringToValue(this.openRecord.mWTSL)) <= 0) {
                            this.placeSplitOrder(localRecord, false);
                        }
                        // FOK and FAK are switched off after the direct sends.
                        this.resetOrderState();
                    } else {
                        {
                            if (confirmDialog != null) {
                                confirmDialog.dismiss();
                            } else {
                                confirmDialog = new AlertDialogBuilder(mActivity).init();
                            }
                            confirmDialog.reset();
                            // The shared dialog is reset first, so no row from an earlier
                            // confirmation remains.
                            showBatchConfirm(localRecord);
                        }
                    }
                }
            }

        }
    }

    /**
     * Builds one confirmation with one, two or three rows for the parts with a positive mWTSL.
     * Confirming sends exactly those parts. When no part is positive, the one row is the whole
     * order (stored), as the direct path sends it.
     */
    private void showBatchConfirm(PbTradeLocalRecord stored) {

        String firstTypeText = "";
        String secondTypeText = "";
        String thirdTypeText = "";
        int partCount = 0;
        byte mask = 0;
        // Both parts are locals captured by the confirm listeners, so each dialog sends the copies
        // made when it was built.
        PbTradeLocalRecord firstPart = new PbTradeLocalRecord();
        PbTradeLocalRecord secondPart = new PbTradeLocalRecord();

        // partCount counts the positive parts. mask marks them: 0x4 is closeTodayRecord, 0x2 is
        // closePrevRecord and 0x1 is openRecord. Example: quantities 2, 0 and 3 give partCount 2
        // and mask 5. The first check assigns the mask rather than ORing it, which is correct
        // because mask starts at 0.
        if (((int) PbSTD.StringToValue(this.closeTodayRecord.mWTSL)) > 0) {
            partCount++;
            mask = 0x4;
        }
        if (((int) PbSTD.StringToValue(this.closePrevRecord.mWTSL)) > 0) {
            partCount++;
            mask |= 0x2;
        }
        if (((int) PbSTD.StringToValue(this.openRecord.mWTSL)) > 0) {
            partCount++;
            mask |= 0x1;
        }
        if (partCount == 0) {
            // The whole order is copied into openRecord, so the single row and its send both use
            // it.
            this.openRecord.copy(stored);
            partCount = 1;
            mask = 0x1;
        }
        // Every row shows openRecord's price, even rows whose quantity comes from the other
        // two records.
        String priceStr = this.openRecord.mWTPrice;
        if (this.fokEnabled) {
            priceStr = String.format("限价%s FOK", new Object[]{priceStr});
        } else if (this.fakEnabled) {
            priceStr = String.format("限价%s FAK", new Object[]{priceStr});
        }


        //所有合约
        if (partCount == 3) {

            // Row labels follow the record, not the flags: closeTodayRecord is 平今(自动),
            // closePrevRecord is 平仓(自动) and openRecord is 开仓. mMMLB '0' reads as 买入 and '1'
            // as 卖出.
            if (this.closeTodayRecord.mMMLB == '0') {
                firstTypeText = "买入平今(自动)";
            } else if (this.closeTodayRecord.mMMLB == '1') {
                firstTypeText = "卖出平今(自动)";
            }

            if (this.closePrevRecord.mMMLB == '0') {
                secondTypeText = "买入平仓(自动)";
            } else if (this.closePrevRecord.mMMLB == '1') {
                secondTypeText = "卖出平仓(自动)";
            }

            if (this.openRecord.mMMLB == '0') {
                thirdTypeText = "买入开仓";
            } else if (this.openRecord.mMMLB == '1') {
                thirdTypeText = "卖出开仓";
            }
            confirmDialog.setTitle("委托确认")
                    .setOrderInfo(stockRecord.ContractName, stockRecord.ExchContractID, priceStr, this.closeTodayRecord.mWTSL, null)
                    .setOrderType(firstTypeText)
                    .showSecondOrder().setSecondOrderInfo(stockRecord.ContractName, stockRecord.ExchContractID, priceStr, this.closePrevRecord.mWTSL)
                    .setSecondOrderType(secondTypeText)
                    .showThirdOrder().setThirdOrderInfo(stockRecord.ContractName, stockRecord.ExchContractID, priceStr, this.openRecord.mWTSL)
                    .setThirdOrderType(thirdTypeText)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Sends in the order today close, previous close, open, then resets
                            // FOK and FAK.
                            TradeOrderFragment.this.placeSplitOrder(TradeOrderFragment.this.closeTodayRecord, false);
                            TradeOrderFragment.this.placeSplitOrder(TradeOrderFragment.this.closePrevRecord, false);
                            TradeOrderFragment.this.placeSplitOrder(TradeOrderFragment.this.openRecord, false);
                            TradeOrderFragment.this.resetOrderState();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
        }

        //选择了2个
        if (partCount == 2) {

            // firstPart holds the first row and secondPart the second. Both are cleared so a
            // mask of 6, 5 or 3 fills them fresh. Other two-bit masks cannot occur.
            firstPart.clear();
            secondPart.clear();
            // Mask 6 is closeTodayRecord plus closePrevRecord, 5 is closeTodayRecord plus
            // openRecord, and 3 is closePrevRecord plus openRecord. The close row
            // always comes first.
            if (mask == 6) {
                //平今、平仓
                firstPart.copy(this.closeTodayRecord);
                secondPart.copy(this.closePrevRecord);
                if (this.closeTodayRecord.mMMLB == '0') {
                    firstTypeText = "买入平今(自动)";
                } else if (this.closeTodayRecord.mMMLB == '1') {
                    firstTypeText = "卖出平今(自动)";
                }

                if (this.closePrevRecord.mMMLB == '0') {
                    secondTypeText = "买入平仓(自动)";
                } else if (this.closePrevRecord.mMMLB == '1') {
                    secondTypeText = "卖出平仓(自动)";
                }


            } else if (mask == 5) { //今仓，开仓
                firstPart.copy(this.closeTodayRecord);
                secondPart.copy(this.openRecord);
                if (this.closeTodayRecord.mMMLB == '0') {
                    firstTypeText = "买入平今(自动)";
                } else if (this.closeTodayRecord.mMMLB == '1') {
                    firstTypeText = "卖出平今(自动)";
                }

                if (this.openRecord.mMMLB == '0') {
                    secondTypeText = "买入开仓";
                } else if (this.openRecord.mMMLB == '1') {
                    secondTypeText = "卖出开仓";
                }

            } else if (mask == 3) {//昨仓，开仓
                firstPart.copy(this.closePrevRecord);
                secondPart.copy(this.openRecord);
                if (this.closePrevRecord.mMMLB == '0') {
                    firstTypeText = "买入平仓(自动)";
                } else if (this.closePrevRecord.mMMLB == '1') {
                    firstTypeText = "卖出平仓(自动)";
                }

                if (this.openRecord.mMMLB == '0') {
                    secondTypeText = "买入开仓";
                } else if (this.openRecord.mMMLB == '1') {
                    secondTypeText = "卖出开仓";
                }
            }


            confirmDialog.setTitle("委托确认")
                    .setOrderInfo(stockRecord.ContractName, stockRecord.ExchContractID, priceStr, firstPart.mWTSL, null)
                    .setOrderType(firstTypeText)
                    .showSecondOrder().setSecondOrderInfo(stockRecord.ContractName, stockRecord.ExchContractID, priceStr, secondPart.mWTSL)
                    .setSecondOrderType(secondTypeText)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            TradeOrderFragment.this.placeSplitOrder(firstPart, false);
                            TradeOrderFragment.this.placeSplitOrder(secondPart, false);
                            TradeOrderFragment.this.resetOrderState();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
        }


        //选择了1个
        if (partCount == 1) {
            firstPart.clear();
            // Masks 4, 2 and 1 are the only values possible when partCount is 1.
            if (mask == 4) {
                firstPart.copy(this.closeTodayRecord);
                if (this.closeTodayRecord.mMMLB == '0') {
                    firstTypeText = "买入平今(自动)";
                } else if (this.closeTodayRecord.mMMLB == '1') {
                    firstTypeText = "卖出平今(自动)";
                }

            } else if (mask == 2) {
                firstPart.copy(this.closePrevRecord);
                if (this.closePrevRecord.mMMLB == '0') {
                    firstTypeText = "买入平仓(自动)";
                } else if (this.closePrevRecord.mMMLB == '1') {
                    firstTypeText = "卖出平仓(自动)";
                }

            } else if (mask == 1) {
                firstPart.copy(this.openRecord);
                if (this.openRecord.mMMLB == '0') {
                    firstTypeText = "买入开仓";
                } else if (this.openRecord.mMMLB == '1') {
                    firstTypeText = "卖出开仓";
                }
            }

            confirmDialog.setTitle("委托确认")
                    .setOrderInfo(stockRecord.ContractName, stockRecord.ExchContractID, priceStr, firstPart.mWTSL, null)
                    .setOrderType(firstTypeText)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // resetAfter true here does the same reset that the two- and three-row
                            // paths make explicitly.
                            TradeOrderFragment.this.placeSplitOrder(firstPart, true);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show();
        }

    }


    /**
     * 添加分时记录
     */
    public void addTrendRecord(PbStockRecord quote, boolean bAddRec) {
        if (bAddRec) {
            PbTrendRecord rec = new PbTrendRecord();
            // Points are bucketed by nUpdateTime / 100000; for example, 93015123 / 100000 = 930. A
            // later bucket appends a point while the list holds 1500 or fewer, so it tops out at
            // 1501. The same bucket adds volume to the last point and takes the new price, and an
            // earlier bucket is ignored.
            rec.time = quote.HQRecord.nUpdateTime / 100000;
            rec.volume = quote.HQRecord.currentCJ;
            rec.now = quote.HQRecord.nLastPrice;

            int total = trendRecords.size();
            if (total == 0 || rec.time >= trendRecords.get(trendRecords.size()-1).time) {
                if (total == 0 || rec.time > trendRecords.get(trendRecords.size()-1).time) {
                    if (total <= 1500) {
                        trendRecords.add(rec);
                    }
                } else {
                    PbTrendRecord trend = trendRecords.get(trendRecords.size()-1);
                    trend.volume +=  rec.volume;
                    trend.time =  rec.time;
                    trend.now =  rec.now;
                }
            }
        }
    }

    /**
     * 添加成交记录
     */
    public void addDealRecord(PbStockRecord quote, boolean bAddRec) {
        if (bAddRec) {
            PbDealRecord rec = new PbDealRecord();
            // Deal records use nUpdateTime / 1000 and a cumulative volume of volume × VolUnit.
            rec.time = quote.HQRecord.nUpdateTime / 1000;
            rec.now = quote.HQRecord.nLastPrice;
            rec.totalVolume = quote.HQRecord.volume * quote.VolUnit;
            rec.ccl = quote.HQRecord.dOpenInterest;
            rec.inoutflag = (byte) quote.HQRecord.nTradeDirect;
            // The first record needs a nonzero volume and takes currentCJ as its own volume.
            if (dealRecords.size() == 0) {
                if (quote.HQRecord.volume != 0) {
                    rec.volume = quote.HQRecord.currentCJ;
                    dealRecords.add(rec);
                }
            } else {
                // Only growth in the cumulative volume adds a record, holding the difference.
                // Example: last 1200 and new 1250 gives a record of 50; an equal total adds
                // nothing.
                if (rec.totalVolume > dealRecords.get(dealRecords.size() - 1).totalVolume) {
                    rec.volume = rec.totalVolume - dealRecords.get(dealRecords.size() - 1).totalVolume;
                    dealRecords.add(rec);
                }
            }
        }
    }

    /**
     * 选择自选股
     */
    private void selectSelfStock(int position) {
        // canTrade makes ContractTextWatcher ignore the name that setPrice writes into codeInput.
        canTrade = true;

        clearDealLists();
        clearTrendList();

        ArrayList<PbCodeInfo> selfStockList = PbSelfStockManager.getInstance().getSelfStockList();
        ArrayList<PbCodeInfo> optionBondList = new ArrayList<>();
        optionBondList.addAll(selfStockList);
        // Walking backwards lets items be removed without skipping any. Only options and bonds
        // whose market has a name table remain, and position indexes that filtered list.
        for (int i = optionBondList.size() - 1; i >= 0; i--) {
            final PbCodeInfo codeInfo = optionBondList.get(i);
            PbNameTable pTable = PbHQDataManager.getInstance().getNameTable(codeInfo.MarketID);
            if (pTable == null) {
                optionBondList.remove(i);
            } else {
                final PbNameTableItem name = new PbNameTableItem();
                pTable.getItemData(name, codeInfo.MarketID, codeInfo.ContractID);
                if (name == null) {
                    optionBondList.remove(i);
                } else {
                    boolean bOption = ContractTypeUtil.isOption(name.MarketID, name.GroupFlag);
                    boolean isBond = ContractTypeUtil.isBondGroup(name.MarketID, name.GroupFlag);
                    if(!bOption && !isBond){
                        optionBondList.remove(i);
                    }
                }
            }
        }


        // An index past the list only clears the trend and deal lists.
        if(position < optionBondList.size()) {
            PbCodeInfo selectedCodeInfo = optionBondList.get(position);
            PbGlobalData.getInstance().setCurrentOption(selectedCodeInfo);
            resetOrderState();

            // positionData must already be set, because there is no null check before this call.
            PacketDataList dataArr = (PacketDataList) positionData.get("data");

            String canUseCountStr = "0";
            String longShortText;
            String contractCode;
            String marketCode;
            String canUseCount;
            String direction_key;
            boolean isLong;

            // Each matching row overwrites canUseCountStr, so the last matching row's available
            // count wins. The "-99999999" value is rebuilt from "135" minus the frozen quantity.
            if (dataArr != null) {
                for (int j = 0; j < dataArr.size(); j++) {
                    HqResponseData recordData = (HqResponseData) dataArr.get(j);
                    contractCode = recordData.getString("63");

                    marketCode = recordData.getString("54");

                    StringBuffer hqCode = new StringBuffer();
                    if (PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, contractCode, hqCode, null) == selectedCodeInfo.MarketID
                            && hqCode.toString().equalsIgnoreCase(selectedCodeInfo.ContractID)) {

                        canUseCount = recordData.getString("137");

                        longShortText = recordData.getString("112");
                        // A value of 0 in field "112" selects the long-side frozen quantity
                        // lookup below.
                        if (PbSTD.StringToValue(longShortText) == 0) {
                            isLong = true;
                        } else {
                            isLong = false;
                        }

                        // 获取买卖方向
                        char direction = '2';
                        if (PbTradeData
                                .IsTradeMarketSupportPingJin(marketCode)) {
                            direction_key = recordData.getString("503");
                            if (direction_key != null)
                                direction = direction_key.charAt(0);
                        }

                        int directionIndex = 0;
                        if (direction == '2') {
                            directionIndex = 0;
                        } else if (direction == '1') {
                            directionIndex = 1;
                        }

                        if ("-99999999".equalsIgnoreCase(canUseCount)) {
                            if(directionIndex == 0) {
                                int djsl = PbJYDataManager
                                        .getInstance()
                                        .getCurrentTradeData()
                                        .GetDJSL(contractCode, marketCode, isLong,
                                                0);
                                int ccsl = (int) PbSTD.StringToValue(recordData.getString("135"));
                                int kpsl = ccsl - djsl;
                                canUseCount = PbSTD.IntToString(kpsl<0?0:kpsl);
                            } else if(directionIndex == 1){
                                int djsl = PbJYDataManager
                                        .getInstance()
                                        .getCurrentTradeData()
                                        .GetJCDJSL(contractCode, marketCode, isLong,
                                                0);
                                int ccsl = (int) PbSTD.StringToValue(recordData.getString("135"));
                                int kpsl = ccsl - djsl;
                                canUseCount = PbSTD.IntToString(kpsl<0?0:kpsl);
                            }
                        }

                        canUseCountStr = canUseCount;
                    }
                }

                // A missing count and the literal "0" are blanked. A value like "0.0" would pass
                // through unchanged.
                if (canUseCountStr == null || canUseCountStr.equalsIgnoreCase("0")) {
                    canUseCountStr = "";
                }
                // setPrice puts the count into quantityEdit. A blank count makes applyStockState
                // use the default count instead.
                setPrice(canUseCountStr);
            }
            // The price is set only when the position data exists; the subscription always.
            subscribeCodes(selectedCodeInfo, null);
        }
    }

    /**
     * 选择一条数据
     */
    private void selectRow(int position){
        // The lists are cleared first, and an index past the rows returns with them cleared.
        clearDealLists();
        clearTrendList();
        PbStockRecord quote = new PbStockRecord();

        PacketDataList dataArr = (PacketDataList) positionData.get("data");
        if(dataArr == null) return;
        if(position > dataArr.size()-1) return;

        // Tapping the selected row again clears the selection, so refreshPanel goes back to the
        // scan result.
        if(selectedIndex == position) {
            selectedIndex = -1;
        } else {
            selectedIndex = position;
        }
        HqResponseData recordData = (HqResponseData) dataArr.get(position);

        String contractCode = recordData.getString("63");
        String marketCode = recordData.getString("54");
        String canUseCount = recordData.getString("137");

        boolean isLong = true;
        String longShortText = recordData.getString("112");
        if(PbSTD.StringToValue(longShortText) == 0){
            isLong = true;
        }else{
            isLong = false;
        }

        //获取买卖方向
        char direction = '2';


        if(PbTradeData.IsTradeMarketSupportPingJin(marketCode)){
            String direction_key = recordData.getString("503");
            if(direction_key != null)
                direction = direction_key.charAt(0);
        }


        StringBuffer marketAndCode = new StringBuffer();
        int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode,contractCode,marketAndCode,null);
        PbCodeInfo info = new PbCodeInfo();
        // A cached quote supplies the contract's own code and market; otherwise the converted code
        // and market are used directly.
        if(loadStockDataByCode(quote,(short)hqMarket,marketAndCode.toString(),false)){
            info.ContractID = quote.ContractID;
            info.MarketID = quote.MarketID;
            PbGlobalData.getInstance().setCurrentOption(info);
            resetOrderState();

        }else{
            info.ContractID = marketAndCode.toString();
            info.MarketID = (short) hqMarket;
            PbGlobalData.getInstance().setCurrentOption(info);
            resetOrderState();
        }

        int num = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_QH", 1);
        // setPrice puts the default count into quantityEdit.
        setPrice(String.valueOf(num));
    }

    /**
     * 处理全部平仓的消息
     */
    private void handleSingleOrderMessage(Message msg){
        // Builds a close order for the whole available quantity of one position row and sends it
        // with closeAll true, after confirmation when Is_XDCDFS_Set_QH is on.
        PbJYDataManager.getInstance().resetOnlineTime();
        int position = msg.arg1;
        if(this.positionData == null) return ;
        PacketDataList dataArr = (PacketDataList) this.positionData.get("data");
        if(dataArr == null) return;
        if(position > dataArr.size()-1) return;
        HqResponseData recordData = (HqResponseData) dataArr.get(position);

        if(position < dataArr.size()){

            boolean isLong;
            String poistionCanUserCount = recordData.getString("137");
            isLong = (PbSTD.StringToValue(recordData.getString("112")) == 0)?true:false;
            char direction = '2';
            //获取买卖方向
            String marketCode = recordData.getString("54");
            if( PbTradeData.IsTradeMarketSupportPingJin(marketCode)){
                String direction_key = recordData.getString("503");
                if(direction_key != null)
                    direction = direction_key.charAt(0);
            }

            int directionIndex = 0;
            if(direction == '2'){
                directionIndex = 0;
            }else if(direction == '1'){
                directionIndex = 1;
            }
            String contractName = recordData.getString("64");
            if(contractName == null||contractName.isEmpty()){
                contractName = recordData.getString("63");
            }
            String averagePrice = recordData.getString("136");
            String contractCode = recordData.getString("63");
            String canUseCounts = poistionCanUserCount;
            // The literal "-99999999" is replaced by field "135" minus the frozen quantity for the
            // row's flag, floored at 0.
            if("-99999999".equalsIgnoreCase(canUseCounts)){
                int djsl = 0;
                if(directionIndex == 0) {
                    djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(contractCode, marketCode, isLong, 0);
                } else if(directionIndex == 1) {
                    djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(contractCode, marketCode, isLong, 0);
                }
                int ccsl = (int)PbSTD.StringToValue(recordData.getString("135"));
                int kpsl = ccsl - djsl;
                kpsl = kpsl<0?0:kpsl;
                canUseCounts = PbSTD.IntToString(kpsl);
            }

            // With nothing available, a prompt built on the application context is shown and no
            // order is prepared.
            if(PbSTD.StringToInt(canUseCounts) == 0){
                AlertDialogBuilder dialog = new AlertDialogBuilder(AppHolder.getInstance().getContext()).init()
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setMessage("可用数量为零")
                        .setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                dialog.show();
            }else {
                String details = String.format("%s        均价：%s    %s张", contractName,averagePrice,canUseCounts);
                orderRecord.clear();

                HqResponseData temRecord = (HqResponseData)((PacketDataList) this.positionData.get("data")).get(position);
                String contractCode2 = temRecord.getString("63");//获取合约代码
                String marketCode2 = temRecord.getString("54");//市场代码
                orderRecord.mMarketCode = marketCode2;
                orderRecord.mStockCode = contractCode2;

                String sideText = "";
                // Field "112" starting with '0' is closed by selling; anything else by buying.
                if(temRecord.getString("112").charAt(0) == '0'){//多头
                    sideText = "卖出";
                    orderRecord.mMMLB = '1';
                }else {
                    sideText = "买入";
                    orderRecord.mMMLB = '0';
                }

                StringBuffer marketAndCode = new StringBuffer();
                int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode2,contractCode2,marketAndCode,null);
                PbStockRecord quote = new PbStockRecord();
                loadStockDataByCode(quote, (short) hqMarket, marketAndCode.toString(), false);

                // The price source comes from DefaultQuanPingMode_QH (default 0), and
                // getOrderValue uses the close-all chaoYi preference.
                int priceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultQuanPingMode_QH", 0);
                String couldGetPrice = getOrderValue(priceMode, quote, orderRecord.mMMLB, true);
                // Only the quote modes 0 to 2 reject a zero price. Modes 3 and 4 send what they
                // read.
                if(priceMode == 0
                        || priceMode == 2
                        || priceMode == 1){
                    float mCouldGetPrice = PbSTD.StringToValue(couldGetPrice);
                    if(mCouldGetPrice == 0){
                        AlertDialogBuilder dialog = new AlertDialogBuilder(mActivity).init().setTitle("提示").setMessage("无法获取正确的价格")
                                .setCancelable(false).setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                        dialog.show();
                        return;
                    }
                }

                orderRecord.mWTPrice = couldGetPrice;
                orderRecord.mWTSL = canUseCounts;


                String orderTypeText = "";
                // Flag '1' in "503" closes today (KPBZ '2'); anything else closes previous (KPBZ
                // '1').
                if (directionIndex != 0) {
                    orderRecord.mKPBZ = '2';
                    orderTypeText = sideText + "平今";
                }else{
                    orderRecord.mKPBZ = '1';
                    orderTypeText = sideText + "平仓";
                }

                if (orderRecord.mBDFlag == 1) {
                    couldGetPrice += " 备兑";
                }

                String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCode2);
                String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCode2);
                orderRecord.mGDZH = gdzh;
                orderRecord.mXWH = xwh;
                orderRecord.mSJType = '0';

                //下单方式确认
                if(!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true)){
                    //关闭下单方式确认，直接下单
                    placeOrder(orderRecord,true,true);
                    // The direct send above reset FOK and FAK through resetAfter, and isRequesting
                    // is cleared after it.
                    resetRequestFlag();
                    return ;
                }else if(confirmDialog ==null){
                    confirmDialog = new AlertDialogBuilder(getActivity()).init();
                }else{
                    confirmDialog.dismiss();
                }
                confirmDialog.reset();

                confirmDialog.setTitle("委托确认")
                        .setOrderInfo(contractName, orderRecord.mStockCode, couldGetPrice, orderRecord.mWTSL, null)
                        .setOrderType(orderTypeText).setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认全部平仓", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                placeOrder(orderRecord,true,true);
                                resetRequestFlag();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            }
        }
    }

    /**
     * 处理快捷反手的消息
     */
    private void handleReverseOrderMessage(Message msg){
        // Quick reverse. orderRecord closes the row, and reverseOpenRecord opens the same quantity
        // on the same side, which is the opposite of the position. Only the close leg is sent
        // here; the open leg waits until checkEntrustStatus sees the close leg filled.
        PbJYDataManager.getInstance().resetOnlineTime();
        int position = msg.arg1;
        if(this.positionData == null) return ;
        PacketDataList dataArr = (PacketDataList) this.positionData.get("data");
        if(dataArr == null) return;
        if(position > dataArr.size()-1) return;
        HqResponseData recordData = (HqResponseData) dataArr.get(position);
        if(position < dataArr.size()){
            boolean isLong;
            String ketpingcangshuliang = recordData.getString("137");
            isLong = (PbSTD.StringToValue(recordData.getString("112")) == 0)?true:false;
            String contractName = recordData.getString("64");
            if(contractName == null||contractName.isEmpty()){
                contractName = recordData.getString("63");
            }
            String averagePrice = recordData.getString("136");
            String contractCode = recordData.getString("63");
            String marketCode = recordData.getString("54");

            //获取买卖方向
            char direction = '2';
            if( PbTradeData.IsTradeMarketSupportPingJin(recordData.getString("54"))){
                String direction_key = recordData.getString("503");
                if(direction_key != null)
                    direction = direction_key.charAt(0);
            }

            int directionIndex = 0;
            if(direction == '2'){
                directionIndex = 0;
            }else if(direction == '1'){
                directionIndex = 1;
            }
            String canUseCountStr = ketpingcangshuliang;
            if("-99999999".equalsIgnoreCase(canUseCountStr)){
                int djsl = 0;
                if(directionIndex == 0) {
                    djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(contractCode, marketCode, isLong, 0);
                } else if(directionIndex == 1) {
                    djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(contractCode, marketCode, isLong, 0);
                }
                int ccsl = (int)PbSTD.StringToValue(recordData.getString("135"));
                int kpsl = ccsl - djsl;
                kpsl = kpsl<0?0:kpsl;
                canUseCountStr = PbSTD.IntToString(kpsl);
            }
            if(PbSTD.StringToInt(canUseCountStr) == 0){
                AlertDialogBuilder dialog = new AlertDialogBuilder(AppHolder.getInstance().getContext()).init()
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setMessage("可用数量为零")
                        .setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                dialog.show();
                return ;
            }else {
                String details = String.format("%s        均价：%s    %s张", contractName,averagePrice,canUseCountStr);
                orderRecord.clear();
                reverseOpenRecord.clear();
                HqResponseData temRecord = (HqResponseData)((PacketDataList) this.positionData.get("data")).get(position);
                String contractCode2 = temRecord.getString("63");//获取合约代码
                String marketCode2 = temRecord.getString("54");//市场代码
                orderRecord.mMarketCode = marketCode;
                reverseOpenRecord.mMarketCode = marketCode;
                orderRecord.mStockCode = contractCode;
                reverseOpenRecord.mStockCode = contractCode;

                //买卖
                String sideText = "";
                if(temRecord.getString("112").charAt(0) == '0'){//多头
                    sideText = "卖出";
                    orderRecord.mMMLB = '1';
                }else {
                    sideText = "买入";
                    orderRecord.mMMLB = '0';
                }
                //开仓
                String kaiping = "";
                if(orderRecord.mMMLB == '0'){
                    reverseOpenRecord.mMMLB = '0';
                    kaiping = "买入开仓";
                }else if(orderRecord.mMMLB == '1'){
                    kaiping = "卖出开仓";
                    reverseOpenRecord.mMMLB = '1';
                }

                StringBuffer marketAndCode = new StringBuffer();
                int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode2,contractCode2,marketAndCode,null);
                PbStockRecord quote = new PbStockRecord();
                loadStockDataByCode(quote,(short)hqMarket,marketAndCode.toString(),false);


                // Both legs use DefaultKJFSMode_QH and the quick-reverse chaoYi preference. Either
                // price at zero in modes 0 to 2 stops with a prompt.
                int priceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode_QH", 0);
                String couldGetPrice = getOrderValue(priceMode,quote,orderRecord.mMMLB, false);

                String couldGetPrice2 = getOrderValue(priceMode,quote,reverseOpenRecord.mMMLB, false);
                if(priceMode == 0
                        || priceMode == 2
                        || priceMode == 1){
                    float mCouldGetPrice = PbSTD.StringToValue(couldGetPrice);
                    float mCouldGetPrice2 = PbSTD.StringToValue(couldGetPrice2);
                    if(mCouldGetPrice == 0 || mCouldGetPrice2 == 0){

                        AlertDialogBuilder dialog = new AlertDialogBuilder(mActivity).init().setTitle("提示").setMessage("无法获取正确的价格")
                                .setCancelable(false).setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                        dialog.show();
                        return;
                    }
                }

                orderRecord.mWTPrice = couldGetPrice;
                reverseOpenRecord.mWTPrice = couldGetPrice2;
                orderRecord.mWTSL = canUseCountStr;
                reverseOpenRecord.mWTSL = canUseCountStr;
                //平今或平仓
                String orderTypeText = "";
                if (directionIndex != 0) {
                    orderRecord.mKPBZ = '2';
                    orderTypeText = sideText + "平今";
                }else{
                    orderRecord.mKPBZ = '1';
                    orderTypeText = sideText + "平仓";
                }

                reverseOpenRecord.mKPBZ = '0';

                String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCode2);
                String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCode2);
                orderRecord.mGDZH = gdzh;
                orderRecord.mXWH = xwh;
                orderRecord.mSJType = '0';

                reverseOpenRecord.mGDZH = gdzh;
                reverseOpenRecord.mXWH = xwh;
                reverseOpenRecord.mSJType = '0';
                //获取自动撤单时间
                int time = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH", 10);
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                } else {
                    confirmDialog = new AlertDialogBuilder(getActivity()).init();
                }
                // The dialog is reset even when the direct-send branch below does not use it.
                confirmDialog.reset();

                if(!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true)){
                    // With closeAll false the send is refused while a reverse is pending;
                    // otherwise its id goes to slot 11 or reverseBatchRequestNos, and FOK and FAK
                    // are reset afterwards.
                    placeOrder(orderRecord,false,true);
                    return;
                }else {
                    confirmDialog.setTitle("委托确认")
                            .setOrderInfo(contractName, orderRecord.mStockCode, orderRecord.mWTPrice, orderRecord.mWTSL, null)
                            .setOrderType(orderTypeText).showSecondOrder()
                            .setSecondOrderInfo(contractName, reverseOpenRecord.mStockCode, reverseOpenRecord.mWTPrice, reverseOpenRecord.mWTSL)
                            .setSecondOrderType(kaiping).setCancelable(false).setCanceledOnTouchOutside(false)
                            .setAutoCancelTime(PbSTD.IntToString(time))
                            .setPositiveButton("确认快捷反手", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    placeOrder(orderRecord,false,true);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
            }
        }
    }

	View mainView;
	View extraView;
	
	// 有条件单列表时返回该列表，否则返回委托数据列表
	private PacketDataList getConditionList() {
		// Returns the selected row's "1008" list when conditionIndex is in range and the row has
		// one, caching it in conditionList. Otherwise it returns the whole position list.
		if(positionData == null){
			return null;
		}

		PacketDataList packetList = (PacketDataList) positionData.get("data");
		if (packetList == null) {
			return null;
		}

		int listSize = packetList.size();
		if (conditionIndex >= listSize) {
			return packetList;
		}
		HqResponseData data = (HqResponseData) packetList.get(conditionIndex);

		Object conditionData = data.get("1008");
		if (conditionData != null) {
			conditionList = (PacketDataList) conditionData;
			return conditionList;
		}
		return packetList;
	}

	private void openConditionSetting(Message msg) {
		conditionIndex = msg.arg1;

		// Zero conditions open the setup page for a new plan, one opens that plan by conditionID,
		// and more than one shows AutoOrderPanel.
		if(positionData == null){
			return;
		}

		PacketDataList packetList = (PacketDataList) positionData.get("data");
		if (packetList == null) {
			return;
		}

		if(conditionIndex > packetList.size() - 1){
			return;
		}

		HqResponseData data = (HqResponseData) packetList.get(conditionIndex);
		int listSize = packetList.size();
		if (conditionIndex >= listSize) {
			return;
		}

		Object conditionData = data.get("1008");
		int conditionSize = 0;

		if (conditionData != null) {
			conditionList = (PacketDataList) conditionData;
			conditionSize = conditionList.size();
		}

		if (conditionSize <= 0) {
			String wtcdH = data.getString("63");
			String wtcdMC = data.getString("54");
			StringBuffer hqCode = new StringBuffer();
			StringBuffer hqMC = new StringBuffer();

			int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(wtcdMC, wtcdH, hqCode, hqMC);
			String direction = data.getString("112");
			String todayFlag = data.getString("503");

			// A missing "503" is sent as "2".
			if (todayFlag == null) {
				todayFlag = "2";
			}

			// The query parameters carry the trade and quote markets and codes, the direction from
			// field "112" and the today flag.
			String urlString = "condition/view/condition-set-sl.html?type=0&wtMarket=".concat(wtcdMC)
					.concat("&wtCode=").concat(wtcdH)
					.concat("&hqMarket=").concat(String.valueOf(hqMarket))
					.concat("&hqCode=").concat(hqCode.toString())
					.concat("&direction=").concat(direction)
					.concat("&todayFlag=").concat(todayFlag);

			H5Launcher.open(mActivity, urlString);
		}
		else if (conditionSize == 1) {
			HqResponseData record = (HqResponseData) conditionList.get(0);
			String planId = record.getString("conditionID");
			if (!TextUtils.isEmpty(planId)) {
				String urlString = String.format("%s?type=1&plantId=%s", "condition/view/condition-set-sl.html", planId);
				H5Launcher.open(mActivity, urlString);
			}
		}
		else {
			autoOrderPanel = new AutoOrderPanel(mActivity, messageHandler).build().setData(messageHandler, conditionList);
			autoOrderPanel.show();
		}
	}

	// 委托撤单
	private void sendWithdraw(int selectedPosition) {
		// Builds a withdraw from the cancellable entry at selectedPosition and sends it directly
		// or after confirmation.
		PbJYDataManager.getInstance().resetOnlineTime();

		PbTradeLocalRecord cdRecord = new PbTradeLocalRecord();
		PacketDataList cdRecords = PbJYDataManager.getInstance()
				.getCurrentTradeData()
				.GetDRWT_CD();
		if (cdRecords == null) {
			return;
		}
		if (selectedPosition > cdRecords.size()-1) {
			return;
		}
		HqResponseData data = (HqResponseData) cdRecords.get(selectedPosition);
		if (data == null) {
			return;
		}
		cdRecord.mStockCode = data
				.getString("63");
		cdRecord.mStockMC = data
				.getString("64");
		cdRecord.mWTBH = data
				.getString("65");
		cdRecord.mWTSHJ = data
				.getString("160");
		cdRecord.mMarketCode = data
				.getString("54");
		cdRecord.mXWH = PbJYDataManager.getInstance().getCurrentTradeData()
				.GetXWHFromMarket(cdRecord.mMarketCode);
		cdRecord.mXDXW = data
				.getString("162");
		cdRecord.mWTZT = data
				.getString("156");
		cdRecord.mWTZTMC = data
				.getString("157");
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
			if (nameItem != null) {
				// Risk-market entries show the name alone in the dialog; others append the code.
				isRiskTip = MarketUtil.isRiskMarket(nameItem.MarketID, nameItem.GroupFlag);
				cdRecord.mStockMC = nameItem.ContractName;
			}
		}
		cdRecord.mWTPrice = data
				.getString("129");
		cdRecord.mWTSL = data
				.getString("130");
		String deal_qty = data
				.getString("113");
		// 未成交数量
		int wcjsl = 0;
		// The quantity shown is field "130" minus field "113", with empty text counting as 0.
		// Example: "10" and "4" give 6.
		if (cdRecord.mWTSL != null) {
			if (cdRecord.mWTSL.length() == 0) {
				cdRecord.mWTSL = "0";
			}
			wcjsl = (int) PbSTD.StringToValue(cdRecord.mWTSL);
		}

		if (deal_qty != null) {
			if (deal_qty.length() == 0) {
				deal_qty = "0";
			}
			int ddjsl = (int) PbSTD.StringToValue(deal_qty);
			wcjsl = wcjsl - ddjsl;
		}
		deal_qty = PbSTD.IntToString(wcjsl);
		final String extra = data
				.getString("44");
		boolean isXDCDFSSet = PbPreferenceEngine.getInstance().getBoolean(
				"MySettingConfig", "Is_XDCDFS_Set_QH", true);

		if (cdRecord.mGDZH == null || cdRecord.mGDZH.isEmpty()) {
			// 为空时按市场取股东账号
			cdRecord.mGDZH = PbJYDataManager.getInstance().getCurrentTradeData()
					.GetGDZHFromMarket(cdRecord.mMarketCode);
		}

		// A new dialog is built only the first time; afterwards it is reset.
		if (confirmDialog == null)
			confirmDialog = new AlertDialogBuilder(mActivity).init();
		else
			confirmDialog.reset();


		final String wtbh = cdRecord.mWTBH;
		final String wtsj = cdRecord.mWTSHJ;
		final String gdzh = cdRecord.mGDZH;
		final String wtmarket = cdRecord.mMarketCode;
		final String wtcode = cdRecord.mStockCode;
		final String wtxwh = cdRecord.mXWH;
		final String wtxdxw = cdRecord.mXDXW;
		//直接调用撤单方法
		if (!isXDCDFSSet) {
			// The direct path sends without the loading dialog or its timer.
			requestNos[12] = PbJYDataManager.getInstance()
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
			list.add(isRiskTip ? record.mStockMC : record.mStockMC + " (" + record.mStockCode + ")");

			list.add("委托价格:");
			list.add(record.mWTPrice);

			list.add("撤单数量:");
			list.add(deal_qty);
			confirmDialog.setTitle("撤单确认")
					.setMessageList(list)
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setPositiveButton("撤单", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String wtxwh = record.mXWH;
					String wtxdxw = record.mXDXW;
					requestNos[12] = PbJYDataManager.getInstance()
							.Request_WTCD(-1, mOwner, mReceiver, wtbh, wtsj, gdzh, wtmarket,
							wtcode, wtxwh, wtxdxw, extra);
					confirmDialog.dismiss();
					cancelLoading = false;
					// The confirmed path shows the loading dialog with its ten-second timer.
					showLoadingWithTimeout(mOwner, mReceiver, PbJYDataManager.getInstance().getCurrentCid());
				}
				
			}).setNegativeButton("取消", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();		
				}
				
			}).show();

		}
	}

	public void hideLoading() {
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
		// Any earlier dialog and timer are cancelled first. After 10000 ms the check is posted to
		// the handler: cancelLoading true only closes the dialog, and false closes it and sends a
		// request message with the trade data's cid.
		hideLoading();

		if (cancelDialog == null) {
			cancelDialog = new Dialog(AppHolder.getInstance()
					.getContext(), R.style.AlertDialogStyle);
			cancelDialog.setContentView(R.layout.pb_send_loading);
			cancelDialog.setCancelable(false);
		}
		cancelDialog.show();
		loadingTimer = new Timer();
		loadingTimer.schedule(new TimerTask() {
			@Override
			public void run() {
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

	public void onOrderChanged(PbTradeLocalRecord nextRecord,
			PbTradeLocalRecord sentRecord) {
		// Nothing happens unless both orderRecord and reverseOpenRecord are set.
		if (orderRecord != null && reverseOpenRecord!= null) {
			// The close leg is marked working and the withdraw timer is restarted.
			orderRecord.mWTZT="1";
			startAutoWithdraw();
		}
	}

	//开始委托快速撤单定时器
	private void startAutoWithdraw() {
		// Restarted from scratch on each call. KJFS_ZDCD_TIME_QH seconds (default 10) gives a
		// 10000 ms delay and period, but the task cancels its own timer first, so it runs once.
		cancelAutoWithdraw();
		long timeInterval = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH", 10);
		autoWithdrawTimer = new Timer();
		autoWithdrawTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				autoWithdrawTimer.cancel();
				setFastReversePending(false);
				// This runs on the Timer thread. It sleeps m_wtIntervalTime between entries, so
				// each order number's request is spaced out.
				if (reverseOrderNos.size() > 0 && PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
					PbLog.d("WTCD", "size" + String.valueOf(reverseOrderNos.size()));
					// Requests go out only while orderRecord is still "1". A fill ("2") or a
					// stopped entry ("3") sends nothing.
					if (orderRecord.mWTZT.equals("1")) {
						for (int i = 0; i < reverseOrderNos.size(); i++) {
							String temCode = reverseOrderNos.get(i);
							PbLog.d("WTCD", "KC" + temCode);
							requestCancelOrder(orderRecord, temCode);
							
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
	 * chosen by closeAll adds a one-priceStep offset, in opposite directions for the two
	 * sides. Type 2 uses the same fields as type 0, with the sides swapped.
	 */
	private String getOrderValue(int type ,PbStockRecord record,char side ,boolean closeAll) {
		String value = "";
		switch(type){
			case 0:
				boolean isValid = false;
				// closeAll chooses the full-close chaoYi preference; otherwise the quick-reverse
				// one is used.
				if(closeAll){
					isValid = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
							"DefaultQuanPingMode_CHAOYI_QH", false);
				}else{
					isValid = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
							"DefaultKJFSMode_CHAOYI_QH", false);
				}

				if(side=='1'){
					value = PbFieldUtil.getFieldString(record, 72);
					if(isValid){
						value = PbFieldUtil.offsetPrice(value, priceStep, false, priceDecimals);
					}
				}else{
					value = PbFieldUtil.getFieldString(record, 73);
					if(isValid){
						value = PbFieldUtil.offsetPrice(value, priceStep, true, priceDecimals);
					}
				}
				break;
			case 1:
				value = PbFieldUtil.getFieldString(record, 5);
				break;
			case 2:
				if(side=='1'){
					value = PbFieldUtil.getFieldString(record, 73);
				}else{
					value = PbFieldUtil.getFieldString(record, 72);
				}
				break;
			case 3:
				value = PbFieldUtil.getFieldString(record, 70);
				break;
			case 4:
				value = PbFieldUtil.getFieldString(record, 71);
				break;
			default:
				break;
		}
		return  value;
	}

	private String getDefaultPrice(char side ,Boolean changeBidPriceBuy) {
		String value = "";
		// Starting price for the plus and minus buttons. In a quote mode without chaoYi, modes 0
		// and 2 take field 73 when changeBidPriceBuy is true and field 72 otherwise, each falling
		// back to the other; mode 1 takes field 5 with 73 as fallback. With chaoYi the same base
		// is moved one step, and manual mode returns the typed text.
		if (stockRecord == null)
			return value;
		if (defaultOrderMode != -1 && !chaoYiOrderEnabled) {
			switch (defaultOrderMode) {

			case 0:
			case 2:
				priceEdit.getText().toString();
				if (changeBidPriceBuy) {
					value = PbFieldUtil.getFieldString(stockRecord, 73);
					if (value.isEmpty()) {
						value = PbFieldUtil.getFieldString(stockRecord, 72);
					}
				} else {
					value = PbFieldUtil.getFieldString(stockRecord, 72);
					if (value.isEmpty()) {
						value = PbFieldUtil.getFieldString(stockRecord, 73);
					}
				}
				break;

			case 1:
				value = PbFieldUtil.getFieldString(stockRecord, 5);
				if (value.isEmpty()) {
					value = PbFieldUtil.getFieldString(stockRecord, 73);
				}
				break;
			case 3:
				value = PbFieldUtil.getFieldString(stockRecord, 70);

				break;
			case 4:
				value = PbFieldUtil.getFieldString(stockRecord, 71);

				break;
			default:
				break;
			}
		}else{

			if(chaoYiOrderEnabled ){
					if (defaultOrderMode == 0 || defaultOrderMode == 2) {
						if (changeBidPriceBuy) {
							String temptBuyValue0 = PbFieldUtil.getFieldString(stockRecord, 73);
							if (temptBuyValue0.isEmpty()) {
								temptBuyValue0 = PbFieldUtil.getFieldString(stockRecord, 72);
							}
							value = PbFieldUtil.offsetPrice(temptBuyValue0, priceStep, true, priceDecimals);
						} else {
							String temptSellValue0 = PbFieldUtil.getFieldString(stockRecord, 72);
							if (temptSellValue0.isEmpty()) {
								temptSellValue0 = PbFieldUtil.getFieldString(stockRecord, 73);
							}
							value = PbFieldUtil.offsetPrice(temptSellValue0, priceStep, false, priceDecimals);
						}
					} else if (defaultOrderMode == 1) {
						String temptPriceValue0 = PbFieldUtil.getFieldString(stockRecord, 5);
						if (temptPriceValue0.isEmpty()) {
							temptPriceValue0 = PbFieldUtil.getFieldString(stockRecord, 73);
						}
						if (changeBidPriceBuy) {
							value = PbFieldUtil.offsetPrice(temptPriceValue0, priceStep, true, priceDecimals);
						} else {
							value = PbFieldUtil.offsetPrice(temptPriceValue0, priceStep, false, priceDecimals);
						}
					}
			}else {
				value = priceEdit.getText().toString();
			}
		}
		return value;
	}

	private String getPriceForSide(char side ){
		String value = "";
		// Order price for side '0' or '1'. A quote mode reads the quote, and any other set mode
		// returns the IDS_QHShiJiaWeitTuo text. chaoYi moves the quote one step and gives "0" when
		// the quote is missing. Manual mode returns priceEdit.
		if (stockRecord == null)
			return value;
		if (defaultOrderMode != -1 && !chaoYiOrderEnabled) {

			switch (defaultOrderMode) {
				case 0:
					priceEdit.getText().toString();
					if (side == '1') {
						value = PbFieldUtil.getFieldString(stockRecord, 72);
					} else {
						value = PbFieldUtil.getFieldString(stockRecord, 73);
					}

					break;

				case 1:
					value = PbFieldUtil.getFieldString(stockRecord, 5);
					break;
				case 2:
					if(side == '1'){
						value = PbFieldUtil.getFieldString(stockRecord, 73);
					}else{
						value = PbFieldUtil.getFieldString(stockRecord, 72);
					}

					break;
				case 3:
					value = PbFieldUtil.getFieldString(stockRecord, 70);

					break;
				case 4:
					value = PbFieldUtil.getFieldString(stockRecord, 71);

					break;
				default:
					value = getResources().getString(R.string.IDS_QHShiJiaWeitTuo);
					break;
			}
		}else{

			if(chaoYiOrderEnabled ){
					if (defaultOrderMode == 0) {
						if (side == '1') {
							String temptBuyValue0 = PbFieldUtil.getFieldString(stockRecord, 72);
							if (null == temptBuyValue0 || temptBuyValue0.isEmpty() || temptBuyValue0.equalsIgnoreCase("----")) {
								// A "0" here trips the zero-price check in submitOrder and the
								// wait loop in scheduleVolumeRequest.
								value = "0";
							}else {
								value = PbFieldUtil.offsetPrice(temptBuyValue0, priceStep, false, priceDecimals);
							}
						} else {
							String temptSellValue0 = PbFieldUtil.getFieldString(stockRecord, 73);
							if (null == temptSellValue0 || temptSellValue0.isEmpty() || temptSellValue0.equalsIgnoreCase("----")) {
								value = "0";
							}else {
								value = PbFieldUtil.offsetPrice(temptSellValue0, priceStep, true, priceDecimals);
							}
						}
					} else if (defaultOrderMode == 1) {
						if (side == '1') {
							final String temptPriceValue0 = PbFieldUtil.getFieldString(stockRecord, 5);
								if (null == temptPriceValue0 || temptPriceValue0.isEmpty() || temptPriceValue0.equalsIgnoreCase("----")) {
									value = "0";
								}else {
									value = PbFieldUtil.offsetPrice(temptPriceValue0, priceStep, false, priceDecimals);
								}
						} else {
							final String temptPriceValue0 = PbFieldUtil.getFieldString(stockRecord, 5);
								if (null == temptPriceValue0 || temptPriceValue0.isEmpty() || temptPriceValue0.equalsIgnoreCase("----")) {
									value = "0";
								}else {
									value = PbFieldUtil.offsetPrice(temptPriceValue0, priceStep, true, priceDecimals);
								}

						}
					} else if (defaultOrderMode == 2) {
						if (side == '1') {
							String temptBuyValue0 = PbFieldUtil.getFieldString(stockRecord, 73);
							if (null == temptBuyValue0 || temptBuyValue0.isEmpty() || temptBuyValue0.equalsIgnoreCase("----")) {
								value = "0";
							}else {
								value = PbFieldUtil.offsetPrice(temptBuyValue0, priceStep, false, priceDecimals);
							}
						} else {
							String temptSellValue0 = PbFieldUtil.getFieldString(stockRecord, 72);
							if (null == temptSellValue0 || temptSellValue0.isEmpty() || temptSellValue0.equalsIgnoreCase("----")) {
								value = "0";
							}else {
								value = PbFieldUtil.offsetPrice(temptSellValue0, priceStep, true, priceDecimals);
							}
						}
					}

			}else {
				value = priceEdit.getText().toString();
			}
		}

		return value;
	}

	private void updatePriceStep() {

		// Reset first, so a contract with no matching tradable option keeps 0.01 and zero margin.
		// The step labels are left as they were in that case.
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
						priceStepDownView.setText(step);
						priceStepUpView.setText(step);
						break;
					}
				}
			}
		}
	}


    // Splits the record's quantity over the matching position records; what is left goes to openRecord.
    private void distributeQuantities(final PbTradeLocalRecord pbTradeLocalRecord, final boolean todayFirst) {

        // All three parts are cleared and set to "0", so nothing from the previous order can be
        // sent.
        closePrevRecord.clear();
        closeTodayRecord.clear();
        openRecord.clear();
        closePrevRecord.mWTSL = "0";
        closeTodayRecord.mWTSL = "0";
        openRecord.mWTSL = "0";
        int todayLots = 0;
        int prevLots = 0;

            if (positionData != null) {
                PacketDataList positionRows = (PacketDataList) positionData.get("data");
                // With no "data" list, the whole request is copied to openRecord and the
                // method returns before the split below. closeTodayRecord and closePrevRecord keep
                // their cleared fields and "0" quantity.
                if (positionRows == null) {
                    openRecord.mStockCode = pbTradeLocalRecord.mStockCode;
                    openRecord.mMarketCode = pbTradeLocalRecord.mMarketCode;

                    openRecord.mWTPrice = pbTradeLocalRecord.mWTPrice;
                    openRecord.mKPBZ = pbTradeLocalRecord.mKPBZ;
                    openRecord.mMMLB = pbTradeLocalRecord.mMMLB;
                    openRecord.mGDZH = pbTradeLocalRecord.mGDZH;
                    openRecord.mXWH = pbTradeLocalRecord.mXWH;
                    openRecord.mSJType = pbTradeLocalRecord.mSJType;
                    openRecord.mWTSL = pbTradeLocalRecord.mWTSL;
                    return;
                }
                boolean hasFinish = false;
                // Every matching row is processed. A later match overwrites todayLots or prevLots and the
                // copied fields, so the last matching row of each kind wins.
                for (int index = 0; index < positionRows.size(); index++) {
                    HqResponseData tempData = (HqResponseData) positionRows.get(index);
                    String th_ls = tempData.getString("63");
                    String sc_ls = tempData.getString("54");
                    String ml_ls = tempData.getString("112");
                    // 0x30 is '0' and 0x31 is '1'. A sell matches rows whose "112" starts with
                    // '0', and a buy matches rows starting with '1'.
                    int oppositeSide = (pbTradeLocalRecord.mMMLB == '1') ? 0x30 : 0x31;
                    if (pbTradeLocalRecord.mStockCode.equalsIgnoreCase(th_ls) && pbTradeLocalRecord.mMarketCode.equalsIgnoreCase(sc_ls) && oppositeSide == ml_ls.charAt(0)) {

                            closeTodayRecord.mStockCode = th_ls;
                            closeTodayRecord.mMarketCode = sc_ls;
                            closePrevRecord.mStockCode = th_ls;
                            closePrevRecord.mMarketCode = sc_ls;
                            openRecord.mStockCode = th_ls;
                            openRecord.mMarketCode = sc_ls;
                            // In markets without this support, a match always goes to
                            // closePrevRecord as prevLots with KPBZ '1'. closeTodayRecord then stays at
                            // quantity 0.
                            if (PbTradeData.IsTradeMarketSupportPingJin(pbTradeLocalRecord.mMarketCode)) {
                                char pos = '2';
                                String pd_1 = tempData.getString("503");
                                if (pd_1 != null) {
                                    pos = pd_1.charAt(0);
                                }
                                // Only '1' in key "503" routes the row to todayLots; '2', any other
                                // char, or a missing value routes it to prevLots.
                                boolean isPing = (pos == '2') ? false : (pos == '1') ? true : false;

                                if (isPing) {

                                    String longShortText = tempData.getString("112");
                                    float longShortValue = PbSTD.StringToValue(longShortText);
                                    // isLong is true only when key "112" parses to 0. It is passed
                                    // through to GetDJSL.
                                    boolean isLong = (longShortValue == 0);

                                    closeTodayRecord.mWTPrice = pbTradeLocalRecord.mWTPrice;
                                    openRecord.mWTPrice = pbTradeLocalRecord.mWTPrice;

                                    String temp_zxsl = tempData.getString("137");
                                    if ("-99999999".equalsIgnoreCase(temp_zxsl)) {
                                        int djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(th_ls, sc_ls, isLong, 0);
                                        int zdwtsl = (int) PbSTD.StringToValue(tempData.getString("135"));
                                        int zxsl_num = zdwtsl - djsl;
                                        if (zxsl_num < 0) {
                                            zxsl_num = 0;
                                        }
                                        temp_zxsl = PbSTD.IntToString(zxsl_num);
                                    }
                                    // todayLots is this row's available count, rebuilt from "135"
                                    // minus the frozen quantity when "137" is "-99999999".
                                    todayLots = (int) PbSTD.StringToValue(temp_zxsl);


                                    closeTodayRecord.mKPBZ = '2';
                                    closeTodayRecord.mMMLB = pbTradeLocalRecord.mMMLB;

                                    // The open part keeps the requested KPBZ.
                                    openRecord.mKPBZ = pbTradeLocalRecord.mKPBZ;
                                    openRecord.mMMLB = pbTradeLocalRecord.mMMLB;
                                    closeTodayRecord.mGDZH = pbTradeLocalRecord.mGDZH;
                                    closeTodayRecord.mXWH = pbTradeLocalRecord.mXWH;
                                    closeTodayRecord.mSJType = pbTradeLocalRecord.mSJType;
                                    openRecord.mGDZH = pbTradeLocalRecord.mGDZH;
                                    openRecord.mXWH = pbTradeLocalRecord.mXWH;
                                    openRecord.mSJType = pbTradeLocalRecord.mSJType;

                                    hasFinish = true;
                                } else {
                                    String longShortText = tempData.getString("112");
                                    float longShortValue = PbSTD.StringToValue(longShortText);
                                    boolean isLong = (longShortValue == 0);
                                    closePrevRecord.mWTPrice = pbTradeLocalRecord.mWTPrice;
                                    openRecord.mWTPrice = pbTradeLocalRecord.mWTPrice;

                                    String temp_zxsl = tempData.getString("137");
                                    if ("-99999999".equalsIgnoreCase(temp_zxsl)) {
                                        int djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(th_ls, sc_ls, isLong, 0);
                                        int zdwtsl = (int) PbSTD.StringToValue(tempData.getString("135"));
                                        int zxsl_num = zdwtsl - djsl;
                                        if (zxsl_num < 0) {
                                            zxsl_num = 0;
                                        }
                                        temp_zxsl = PbSTD.IntToString(zxsl_num);
                                    }
                                    prevLots = (int) PbSTD.StringToValue(temp_zxsl);

                                    closePrevRecord.mKPBZ = '1';
                                    closePrevRecord.mMMLB = pbTradeLocalRecord.mMMLB;

                                    openRecord.mKPBZ = pbTradeLocalRecord.mKPBZ;
                                    openRecord.mMMLB = pbTradeLocalRecord.mMMLB;
                                    closePrevRecord.mGDZH = pbTradeLocalRecord.mGDZH;
                                    closePrevRecord.mXWH = pbTradeLocalRecord.mXWH;
                                    closePrevRecord.mSJType = pbTradeLocalRecord.mSJType;
                                    openRecord.mGDZH = pbTradeLocalRecord.mGDZH;
                                    openRecord.mXWH = pbTradeLocalRecord.mXWH;
                                    openRecord.mSJType = pbTradeLocalRecord.mSJType;

                                    hasFinish = true;
                                }
                            } else {
                                String longShortText = tempData.getString("112");
                                float longShortValue = PbSTD.StringToValue(longShortText);
                                boolean isLong = (longShortValue == 0);
                                closePrevRecord.mWTPrice = pbTradeLocalRecord.mWTPrice;
                                openRecord.mWTPrice = pbTradeLocalRecord.mWTPrice;

                                String temp_zxsl = tempData.getString("137");
                                if ("-99999999".equalsIgnoreCase(temp_zxsl)) {
                                    int djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(th_ls, sc_ls, isLong, 0);
                                    int zdwtsl = (int) PbSTD.StringToValue(tempData.getString("135"));
                                    int zxsl_num = zdwtsl - djsl;
                                    if (zxsl_num < 0) {
                                        zxsl_num = 0;
                                    }
                                    temp_zxsl = PbSTD.IntToString(zxsl_num);
                                }
                                prevLots = (int) PbSTD.StringToValue(temp_zxsl);

                                closePrevRecord.mKPBZ = '1';
                                closePrevRecord.mMMLB = pbTradeLocalRecord.mMMLB;

                                openRecord.mKPBZ = pbTradeLocalRecord.mKPBZ;
                                openRecord.mMMLB = pbTradeLocalRecord.mMMLB;
                                closePrevRecord.mGDZH = pbTradeLocalRecord.mGDZH;
                                closePrevRecord.mXWH = pbTradeLocalRecord.mXWH;
                                closePrevRecord.mSJType = pbTradeLocalRecord.mSJType;
                                openRecord.mGDZH = pbTradeLocalRecord.mGDZH;
                                openRecord.mXWH = pbTradeLocalRecord.mXWH;
                                openRecord.mSJType = pbTradeLocalRecord.mSJType;

                                hasFinish = true;
                            }

                        }


                }
                // When no row matched, the whole request goes to openRecord unchanged, so
                // todayLots and prevLots stay 0.
                if (!hasFinish) {

                    openRecord.mStockCode = pbTradeLocalRecord.mStockCode;
                    openRecord.mMarketCode = pbTradeLocalRecord.mMarketCode;
                    openRecord.mWTSL = pbTradeLocalRecord.mWTSL;
                    openRecord.mWTPrice = pbTradeLocalRecord.mWTPrice;
                    openRecord.mKPBZ = pbTradeLocalRecord.mKPBZ;
                    openRecord.mMMLB = pbTradeLocalRecord.mMMLB;
                    openRecord.mGDZH = pbTradeLocalRecord.mGDZH;
                    openRecord.mXWH = pbTradeLocalRecord.mXWH;
                    openRecord.mSJType = pbTradeLocalRecord.mSJType;
                }
            }

        final String originWTSL = pbTradeLocalRecord.mWTSL;
        // The requested quantity is parsed once and truncated to int.
        int originWTSL_Num = (int) PbSTD.StringToValue(originWTSL);
        if (todayFirst) {
            // The trim order depends on todayFirst. With 10 requested, todayLots 4 and prevLots 8: when
            // true, todayLots is kept and prevLots becomes 6; when false, prevLots is kept and todayLots becomes 2.
            // The remainder is 0 either way. With 3 requested and todayFirst true, todayLots becomes
            // 3 and prevLots 0. When the request already covers todayLots + prevLots, neither is trimmed.
            if (originWTSL_Num < todayLots + prevLots) {
                if (originWTSL_Num > todayLots) {
                    prevLots = originWTSL_Num - todayLots;
                } else {
                    prevLots = 0;
                    todayLots = originWTSL_Num;
                }
            }
        } else {
            if (originWTSL_Num < todayLots + prevLots) {
                if (originWTSL_Num > prevLots) {
                    todayLots = originWTSL_Num - prevLots;
                } else {
                    prevLots = originWTSL_Num;
                    todayLots = 0;
                }
            }
        }
        // The remainder is never negative, because the trim above keeps todayLots + prevLots at or below the
        // request. For example, 15 requested with todayLots 4 and prevLots 8 leaves 3 for openRecord.
        // When positionData is null, todayLots and prevLots stay 0, so the whole request lands here.
        int openLots = originWTSL_Num - todayLots - prevLots;
        closeTodayRecord.mWTSL = String.valueOf(todayLots);
        closePrevRecord.mWTSL = String.valueOf(prevLots);
        openRecord.mWTSL = String.valueOf(openLots);
    }

    /**
     * The entrust type '2', FLAG_NORMAL and VALID_NORMAL are fixed here. Unlike the other send
     * paths, defaultOrderMode and the FOK/FAK flags have no effect.
     */
    public  void placeOrder(final PbTradeLocalRecord pbTradeLocalRecord, final boolean closeAll, boolean resetAfter) {
        int splitSize = 0;
        int remaining = 0;
        String chunkVolume = "";
        int requestNo = 0;

        // While the pending flag set by setFastReversePending is true, calls with closeAll false
        // only show a toast and send nothing. Calls with closeAll true are still sent.
        if (!closeAll && fastReversePending) {
            Toast.makeText(mActivity, "之前的快捷反手还未完成，请稍后再操作！", Toast.LENGTH_SHORT).show();
        } else {
            // A reverse that is sent starts its order-number list afresh.
            if (!closeAll) {
                reverseOrderNos.clear();
            }
            // DEFAULT_CHAIDAN_NUM_QH (default 0) is the chunk size. A size of 0, or one not below
            // the quantity, sends a single request. Example: size 5 with 5 lots sends once; with 7
            // lots it sends 5 and 2.
            splitSize = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QH", 0);
            remaining = PbSTD.StringToInt(pbTradeLocalRecord.mWTSL);
            String mc_1 = pbTradeLocalRecord.mMarketCode;
            String th = pbTradeLocalRecord.mStockCode;
            if (splitSize > 0 && splitSize < remaining) {
                if (closeAll) {
                    if (batchRequestNos == null) {
                        batchRequestNos = new ArrayList<Integer>();
                    }
                    batchRequestNos.clear();
                } else {
                    if (reverseBatchRequestNos == null) {
                        reverseBatchRequestNos = new ArrayList<Integer>();
                    }
                    reverseBatchRequestNos.clear();
                }
                // send the quantity in chunks of at most the configured split size
                while (remaining > 0) {
                    int chunk = (remaining > splitSize) ? splitSize : remaining;
                    remaining -= chunk;
                    chunkVolume = PbSTD.IntToString(chunk);
                    requestNo = PbJYDataManager.getInstance().Request_WT(-1, mOwner, mReceiver, mc_1, th, pbTradeLocalRecord.mMMLB, pbTradeLocalRecord.mKPBZ, chunkVolume, pbTradeLocalRecord.mWTPrice, pbTradeLocalRecord.mGDZH, pbTradeLocalRecord.mXWH, pbTradeLocalRecord.mBDFlag, pbTradeLocalRecord.mSJType, '2',
                            PbEntrustDefine.FLAG_NORMAL, PbEntrustDefine.VALID_NORMAL, '1', "0");
                    // Request ids from the chunks go to batchRequestNos when closeAll is true, and
                    // otherwise to reverseBatchRequestNos. Each list is cleared before a new batch.
                    if (closeAll) {
                        batchRequestNos.add(requestNo);
                    } else {
                        reverseBatchRequestNos.add(requestNo);
                    }
                    // Sleeps m_wtIntervalTime ms between chunks on the calling thread.
                    try {
                        Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
                // The progress dialog is shown once, after all chunks have been sent.
                showLoading();

            } else {
                // A single request stores its id in slot 10 when closeAll is true and in slot 11
                // otherwise. The split paths below use slot 5 instead.
                if (closeAll) {
                    requestNos[10] = PbJYDataManager.getInstance().Request_WT(-1, mOwner, mReceiver, mc_1, th, pbTradeLocalRecord.mMMLB, pbTradeLocalRecord.mKPBZ, pbTradeLocalRecord.mWTSL, pbTradeLocalRecord.mWTPrice, pbTradeLocalRecord.mGDZH, pbTradeLocalRecord.mXWH, pbTradeLocalRecord.mBDFlag, pbTradeLocalRecord.mSJType, '2',
                            PbEntrustDefine.FLAG_NORMAL, PbEntrustDefine.VALID_NORMAL, '1', "0");
                } else {
                    requestNos[11] = PbJYDataManager.getInstance().Request_WT(-1, mOwner, mReceiver, mc_1, th, pbTradeLocalRecord.mMMLB, pbTradeLocalRecord.mKPBZ, pbTradeLocalRecord.mWTSL, pbTradeLocalRecord.mWTPrice, pbTradeLocalRecord.mGDZH, pbTradeLocalRecord.mXWH, pbTradeLocalRecord.mBDFlag, pbTradeLocalRecord.mSJType, '2',
                            PbEntrustDefine.FLAG_NORMAL, PbEntrustDefine.VALID_NORMAL, '1', "0");
                }
                showLoading();
            }
            if (resetAfter) {
                resetOrderState();
            }
        }
    }

    /**
     * This sets the flag that placeOrder checks before sending with closeAll false.
     */
    public void setFastReversePending(final boolean pending) {
        this.fastReversePending = pending;
    }

    /**
     * For each row in positionData's "data", this copies "244" from the first dealed entry with the
     * same "63" and "54" values. It does nothing unless both lists exist and positionSource's "data"
     * is non-empty.
     */
    public void syncDealedStepOptions() {
        if (positionData != null) {
            PacketDataList positionRows =  (PacketDataList) positionData.get("data");
            if (positionRows != null) {
                PacketDataList dealedRows = new PacketDataList();
                PacketDataList dealedList = (PacketDataList) PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList().get("data");
                if (dealedList != null) {
                    if (dealedList.size() > 0) {
                        dealedRows.addAll(dealedList);
                    }
                    PacketDataList sourceRows = (PacketDataList) positionSource.get("data");
                    if (sourceRows != null && sourceRows.size() > 0) {
                        int kp_ls = 0;
                        float wtje_ls = 0;
                        int dealedListSize = sourceRows.size();
                        for (int i = 0; i < positionRows.size(); i++) {
                            HqResponseData positionRow = (HqResponseData) positionRows.get(i);
                            String th_ls = positionRow.getString("63");
                            String sc_ls = positionRow.getString("54");
                            // Each row starts from its own "244" value and takes the first
                            // matching dealed row's value when one exists.
                            kp_ls = PbSTD.StringToInt(positionRow.getString("244"));
                            int dealedCount = dealedRows.size();
                            if (dealedCount > 0) {
                                for (int j = 0; j < dealedCount; j++) {
                                    HqResponseData dealedRow = (HqResponseData) dealedRows.get(j);
                                    String mc_2 = dealedRow.getString("54");
                                    String th_2 = dealedRow.getString("63");
                                    if (th_2.equalsIgnoreCase(th_ls) && mc_2.equalsIgnoreCase(sc_ls)) {
                                        kp_ls = PbSTD.StringToInt(dealedRow.getString("244"));
                                        wtje_ls = PbSTD.StringToValue(dealedRow.getString("245"));
                                        break;
                                    }
                                }
                                // Rewritten for every row while dealed rows exist, whether matched
                                // or not.
                                positionRow.put("244", String.valueOf(kp_ls));
                            }
                        }
                    }
                }
            }
        }
    }

    private void placeSplitOrder(final PbTradeLocalRecord pbTradeLocalRecord, boolean resetAfter) {
        int splitSize = 0;
        int remaining = 0;
        String chunkVolume = "";
        int requestNo = 0;
        char entrustType = '2';
        char orderFlag = PbEntrustDefine.FLAG_NORMAL;
        char validFlag = PbEntrustDefine.VALID_NORMAL;
        // defaultOrderMode is checked first. fokEnabled and fakEnabled count only when no
        // mode matches, and fokEnabled wins over fakEnabled. With none of them set, the
        // defaults above are sent.
        if (defaultOrderMode == 9) {
            entrustType = '1';
            orderFlag = PbEntrustDefine.FLAG_QUICK;
            validFlag = PbEntrustDefine.VALID_NORMAL;
        } else if (defaultOrderMode == 22) {
            entrustType = '1';
            orderFlag = PbEntrustDefine.FLAG_QUICK;
            validFlag = PbEntrustDefine.VALID_NORMAL;
        } else if (defaultOrderMode == 26) {
            entrustType = '1';
            orderFlag = PbEntrustDefine.FLAG_NORMAL;
            validFlag = PbEntrustDefine.VALID_NORMAL;
        } else if (defaultOrderMode == 28) {
            entrustType = '3';
            orderFlag = PbEntrustDefine.FLAG_QUICK;
            validFlag = PbEntrustDefine.VALID_NORMAL;
        } else if (defaultOrderMode == 29) {
            entrustType = '3';
            orderFlag = PbEntrustDefine.FLAG_NORMAL;
            validFlag = PbEntrustDefine.VALID_NORMAL;
        } else if (defaultOrderMode == 20) {
            entrustType = 'G';
            orderFlag = PbEntrustDefine.FLAG_QUICK;
            validFlag = PbEntrustDefine.VALID_NORMAL;
        } else if (defaultOrderMode == 21) {
            entrustType = 'G';
            orderFlag = PbEntrustDefine.FLAG_NORMAL;
            validFlag = PbEntrustDefine.VALID_NORMAL;
        } else if (fokEnabled ) {
            entrustType = '2';
            orderFlag = PbEntrustDefine.FLAG_QUICK;
            validFlag =   PbEntrustDefine.VALID_SPECIAL;
        }else if (fakEnabled ) {
            entrustType = '2';
            orderFlag = PbEntrustDefine.FLAG_QUICK;
            validFlag =  PbEntrustDefine.VALID_NORMAL;
        }

        splitSize = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QH", 0);
        remaining = PbSTD.StringToInt(pbTradeLocalRecord.mWTSL);
        // Chunk ids go to batchRequestNos, and a single request's id goes to slot 5. For example, 7
        // with split size 3 sends 3, 3 and 1.
        if (splitSize > 0 && splitSize < remaining) {
            if (batchRequestNos == null) {
                batchRequestNos = new ArrayList<Integer>();
            }
            batchRequestNos.clear();
            // send the quantity in chunks of at most the configured split size
            while (remaining > 0) {
                int chunk = (remaining > splitSize) ? splitSize : remaining;
                remaining -= chunk;
                chunkVolume = PbSTD.IntToString(chunk);
                requestNo = PbJYDataManager.getInstance().Request_WT(-1, mOwner, mReceiver, pbTradeLocalRecord.mMarketCode, pbTradeLocalRecord.mStockCode, pbTradeLocalRecord.mMMLB, pbTradeLocalRecord.mKPBZ, chunkVolume, pbTradeLocalRecord.mWTPrice, pbTradeLocalRecord.mGDZH, pbTradeLocalRecord.mXWH, pbTradeLocalRecord.mBDFlag, pbTradeLocalRecord.mSJType, entrustType,
                        orderFlag, validFlag, '1', "0");
                batchRequestNos.add(requestNo);
                try {
                    Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            showLoading();
        } else {
            // An unsplit send goes to slot 5, which the handler's single-order branch matches.
            requestNos[5] = PbJYDataManager.getInstance().Request_WT(-1, mOwner, mReceiver, pbTradeLocalRecord.mMarketCode, pbTradeLocalRecord.mStockCode, pbTradeLocalRecord.mMMLB, pbTradeLocalRecord.mKPBZ, pbTradeLocalRecord.mWTSL, pbTradeLocalRecord.mWTPrice, pbTradeLocalRecord.mGDZH, pbTradeLocalRecord.mXWH, pbTradeLocalRecord.mBDFlag, pbTradeLocalRecord.mSJType, entrustType,
                    orderFlag, validFlag, '1', "0");
            showLoading();
        }
        if (resetAfter) {
            resetOrderState();
        }
    }

    private void placeOrderFromInput(boolean resetAfter) {
        // Sends the order submitOrder prepared. The quantity is read from quantityEdit at this
        // moment, and the side, flag and price come from the fields submitOrder set.
        if (stockRecord != null) {
            int splitSize = 0;
            String mc_2 = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
            String th_2 = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.ExchContractID, stockRecord.MarketID);
            String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(mc_2);
            String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(mc_2);
            char entrustType = '2';
            char orderFlag = PbEntrustDefine.FLAG_NORMAL;
            char validFlag = PbEntrustDefine.VALID_NORMAL;
            if (defaultOrderMode == 9) {
                entrustType = '1';
                orderFlag = PbEntrustDefine.FLAG_QUICK;
                validFlag = PbEntrustDefine.VALID_NORMAL;
            } else if(defaultOrderMode == 22) {
                entrustType = '1';
                orderFlag = PbEntrustDefine.FLAG_QUICK;
                validFlag = PbEntrustDefine.VALID_NORMAL;
            } else if(defaultOrderMode == 26) {
                entrustType = '1';
                orderFlag = PbEntrustDefine.FLAG_NORMAL;
                validFlag = PbEntrustDefine.VALID_NORMAL;
            } else if(defaultOrderMode == 28) {
                entrustType = '3';
                orderFlag = PbEntrustDefine.FLAG_QUICK;
                validFlag = PbEntrustDefine.VALID_NORMAL;
            } else if(defaultOrderMode == 29) {
                entrustType = '3';
                orderFlag = PbEntrustDefine.FLAG_NORMAL;
                validFlag = PbEntrustDefine.VALID_NORMAL;
            } else if(defaultOrderMode == 20) {
                entrustType = 'G';
                orderFlag = PbEntrustDefine.FLAG_QUICK;
                validFlag = PbEntrustDefine.VALID_NORMAL;
            } else if(defaultOrderMode == 21) {
                entrustType = 'G';
                orderFlag = PbEntrustDefine.FLAG_NORMAL;
                validFlag = PbEntrustDefine.VALID_NORMAL;
            } else if (fokEnabled ) {
                entrustType = '2';
                orderFlag = PbEntrustDefine.FLAG_QUICK;
                validFlag = PbEntrustDefine.VALID_SPECIAL;
            }else if (fakEnabled) {
                entrustType = '2';
                orderFlag = PbEntrustDefine.FLAG_QUICK;
                validFlag = PbEntrustDefine.VALID_NORMAL;
            }

            splitSize = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QH", 0);
            // The quantity is parsed now, so the text present when confirm is pressed is what gets
            // sent.
            int remaining = PbSTD.StringToInt(quantityEdit.getText().toString());
            if (splitSize > 0 && splitSize < remaining) {
                if (batchRequestNos == null) {
                    batchRequestNos = new ArrayList<Integer>();
                }
                batchRequestNos.clear();
                // send the quantity in chunks of at most the configured split size
                while (remaining > 0) {
                    int chunk = (remaining > splitSize) ? splitSize : remaining;
                    remaining -= chunk;
                    String chunkVolume = PbSTD.IntToString(chunk);
                    // Side, open/close flag and price come from the fragment's fields (mmlbFlag,
                    // kpbzFlag, orderPrice). The BDFlag slot is 0, and the margin flag comes
                    // from getMarginFlag.
                    int requestNo = PbJYDataManager.getInstance().Request_WT(-1, mOwner, mReceiver, mc_2, th_2, mmlbFlag, kpbzFlag, chunkVolume, orderPrice, gdzh, xwh, 0, getMarginFlag(), entrustType,
                            orderFlag, validFlag, '1', "0");
                    batchRequestNos.add(requestNo);
                    try {
                        Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
                showLoading();
            } else {
                requestNos[5] = PbJYDataManager.getInstance().Request_WT(-1, mOwner, mReceiver, mc_2, th_2, mmlbFlag, kpbzFlag, quantityEdit.getText().toString(), orderPrice, gdzh, xwh, 0, getMarginFlag(), entrustType,
                        orderFlag, validFlag, '1', "0");
                showLoading();
            }
            if (resetAfter) {
                resetOrderState();
            }
        }
    }

    public PbTradeLocalRecord localRecord;
    public PbTradeLocalRecord lastRecord;
    /**
     * Order progress dialog shown by showLoading and closed by hideOrderProgress. It is separate
     * from the withdraw dialog cancelDialog.
     */
    private Dialog loadingDialog;

    public void requestCancelOrder(final PbTradeLocalRecord rec, String wtbh) {
        // Searches the cancellable list for wtbh and fills rec from the first working match before
        // sending the withdraw.
        PacketDataList list = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if (list != null) {
            PbLog.d("WTCD", "drwt" + list.size());
            for (int i = 0; i < list.size(); i++) {
                HqResponseData data = (HqResponseData) list.get(i);
                String tempWTBH = data.getString("65");

                // The order number is compared ignoring case. If a match fails
                // ContractTypeUtil.isWorking, the loop keeps scanning later entries.
                if (tempWTBH.equalsIgnoreCase(wtbh)) {
                    String wtzt = data.getString("156");
                    if (ContractTypeUtil.isWorking(wtzt)) {
                        rec.mWTBH = data.getString("65");
                        rec.mWTSHJ = data.getString("160");
                        rec.mMarketCode = data.getString("54");
                        rec.mStockCode = data.getString("63");
                        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(rec.mMarketCode);
                        rec.mXWH = xwh;
                        rec.mXDXW = data.getString("162");

                        rec.mWTZT = data.getString("156");
                        rec.mWTZTMC = data.getString("157");
                        rec.mBiaodiCode = data.getString("121");
                        rec.mBiaodiMC = data.getString("122");
                        rec.mWTPrice = data.getString("129");
                        rec.mWTSL = data.getString("130");
                        String reserve = data.getString("44");
                        PbLog.d("WTCD", rec.mWTBH);
                        // The returned request id is stored in requestNos[12]. The break means
                        // that only the first matching entry that ContractTypeUtil.isWorking accepts is
                        // sent.
                        requestNos[12] = PbJYDataManager.getInstance().Request_WTCD(
                                -1, mOwner, mReceiver, rec.mWTBH, rec.mWTSHJ,
                                rec.mGDZH, rec.mMarketCode, rec.mStockCode,
                                rec.mXWH, rec.mXDXW, reserve);
                        break;
                    }
                    PbLog.d("WTCD", "drwtcontinuetempWTBH");
                }
            }
        }
        // The pending flag is cleared whenever rec.mWTBH is one of the recorded reverse numbers,
        // whether or not a request went out above.
        if (reverseOrderNos.contains(rec.mWTBH)) {
            fastReversePending = false;
        }
    }


    public void onDataChanged(String code, String field) {
    }

    private void queryTrend() {
        HqResponseData extParam = new HqResponseData();
        int row = 0;
        extParam.put("4", row);
        extParam.put("5", 0);
        extParam.put("6", 0);
        extParam.put("7", 0);

        String extData = extParam.toJSONString();
        // The trend query is sent only when the HQ service is loaded and a stock is shown. Its
        // request id is kept in requestNos[0].
        if(hqModule.mModuleObj != null && stockRecord != null){
            requestNos[0]  = ((PbHQService) hqModule.mModuleObj).HQQueryTrend(
                    mOwner, mReceiver, stockRecord.MarketID, stockRecord.ContractID, extData);

        }
    }

    public void requestVolumes(String buySidePrice, String sellSidePrice, PbStockRecord record, char queryFlag) {
        // Needs a logged-in trade session. The flags follow defaultOrderMode as in
        // placeSplitOrder, except that fakEnabled has no branch here.
        if (PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag && record != null) {
            String market = PbTradeData.GetTradeMarketFromHQMarket(record.MarketID, record.GroupOffset);
            String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(market);
            String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(market);
            // entrust type and order flags depend on the selected order mode
            char entrustType = '2';
            char orderFlag = PbEntrustDefine.FLAG_NORMAL;
            char validFlag = PbEntrustDefine.VALID_NORMAL;
            if(defaultOrderMode == 9){
                entrustType = '1';
                orderFlag = PbEntrustDefine.FLAG_QUICK;
                validFlag = PbEntrustDefine.VALID_NORMAL;
            }else if(defaultOrderMode == 22){
                entrustType = '1';
                orderFlag = PbEntrustDefine.FLAG_QUICK;
                validFlag = PbEntrustDefine.VALID_NORMAL;
            }else if(defaultOrderMode == 26){
                entrustType = '1';
                orderFlag = PbEntrustDefine.FLAG_NORMAL;
                validFlag = PbEntrustDefine.VALID_NORMAL;
            }else if(defaultOrderMode == 28){
                entrustType = '3';
                orderFlag = PbEntrustDefine.FLAG_QUICK;
                validFlag = PbEntrustDefine.VALID_NORMAL;
            }else if(defaultOrderMode == 29){
                entrustType = '3';
                orderFlag = PbEntrustDefine.FLAG_NORMAL;
                validFlag = PbEntrustDefine.VALID_NORMAL;
            }else if(defaultOrderMode == 20){
                entrustType = 'G';
                orderFlag = PbEntrustDefine.FLAG_QUICK;
                validFlag = PbEntrustDefine.VALID_NORMAL;
            }else if(defaultOrderMode == 21){
                entrustType = 'G';
                orderFlag = PbEntrustDefine.FLAG_NORMAL;
                validFlag = PbEntrustDefine.VALID_NORMAL;
            }else if(fokEnabled){
                entrustType = '2';
                orderFlag = PbEntrustDefine.FLAG_QUICK;
                validFlag = PbEntrustDefine.VALID_SPECIAL;
            }
            String tradeCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(record.ContractID,stockRecord.ExchContractID, record.MarketID);

            // Because && binds tighter than ||, a query with flag '1' is always sent. Otherwise a
            // price of "0" or "----" skips the request. The result id goes to requestNos[6].
            if (!buySidePrice.equalsIgnoreCase("0") && !buySidePrice.equalsIgnoreCase("----") || queryFlag == '1') {
                requestNos[6] = PbJYDataManager.getInstance().Request_KMSL(
                        -1, mOwner, mReceiver,
                        market, tradeCode, '0', '0', buySidePrice,
                        gdzh, xwh, 0, queryFlag, entrustType, orderFlag, validFlag, null);
            }
            // This is the second request, with '1' in place of '0' and the price from sellSidePrice.
            // The same "0"/"----" and flag '1' rule applies, and the result id goes to
            // requestNos[8].
            if (!sellSidePrice.equalsIgnoreCase("0") && !sellSidePrice.equalsIgnoreCase("----") || queryFlag == '1') {
                requestNos[8] = PbJYDataManager.getInstance().Request_KMSL(
                        -1, mOwner, mReceiver,
                        market, tradeCode, '1', '0', sellSidePrice,
                        gdzh, xwh, 0, queryFlag, entrustType, orderFlag, validFlag, null);
            }
        }
    }

    public void onPageShow() {
    }

    public void onPageHide() {
    }

    public void syncFlashOrder() {
        // Asks the trade module to sync for the current cid, and sends nothing when the module is
        // missing.
        if (tradeModule == null || tradeModule.mModuleObj == null) {
            return;
        }
        ((PbTradeRequestService)tradeModule.mModuleObj).WTSynFlash(
                PbJYDataManager.getInstance().getCurrentTradeData().cid,0,"");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    public void resetRequestFlag() {
        if (isRequesting) {
            isRequesting = false;
        }
    }

    private void setOrderMode(int mode) {
        defaultOrderMode = mode;

        // Only modes 0, 1 and 2 enable the price steps. Any other value, including -1, disables them.
        if(mode>-1 && mode<3){
            if(pricePanel != null){
                pricePanel.setStepEnabled(true);
            }
        }else{
            if(pricePanel != null){
                pricePanel.setStepEnabled(false);
            }
        }
        // chaoYi is cleared on every call, so callers that want to keep it must save and restore
        // it, as the price field's touch handler does.
        chaoYiOrderEnabled = false;
    }

    /**
     * Only the FOK and FAK flags and their indicators are reset; price, quantity and mode stay as
     * they are.
     */
    public void resetOrderState(){
        fakEnabled = false;
        fokEnabled = false;
        showFakIndicator(fakEnabled);
        showFokIndicator(fokEnabled);
    }

    /**
     * Blanks the quote labels, disables close-today, resets the step and decimals, reapplies the
     * inputs, clears the row selection and empties the trend and deal lists.
     */
    public void clearQuote(){
        latestPrice.setText(getResources().getString(R.string.IDS_QH_NULL));
        latestPrice.setTextColor(PbFieldUtil.getColor(0));
        changeRate.setText(getResources().getString(R.string.IDS_QH_NULL));
        changeRate.setTextColor(PbFieldUtil.getColor(0));
        buyPrice.setText(getResources().getString(R.string.IDS_QH_NULL));
        buyAmount.setText(getResources().getString(R.string.IDS_QH_NULL));
        sellPriceView.setText(getResources().getString(R.string.IDS_QH_NULL));
        sellAmountView.setText(getResources().getString(R.string.IDS_QH_NULL));
        closeTodayRadio.setEnabled(false);
        resetPriceLabels();
        // The popup is rebuilt for the next market on the next price-type click.
        orderModePopup = null;
        priceStep = 0.01f;
        priceDecimals = 2;
        priceStepDownView.setText("--");
        priceStepUpView.setText("--");
        resetInputs();
        selectedIndex = -1;
        if(positionPanel != null){
            positionPanel.resetSelection();
        }
        clearDealLists();
        clearTrendList();
    }

    private void clearDealLists() {
        dealRecords.clear();
        cjListData.clear();
        if(dealListPanel != null) {
            dealListPanel.setData(cjListData);
        }
    }

    private void clearTrendList() {
        trendRecords.clear();
        if(detailPanel != null) {
            detailPanel.clear();
        }
    }

    public boolean loadStockData(PbStockRecord record,PbCodeInfo code,boolean tryHQCode){
        short market = code.MarketID;
        String contractCode = code.ContractID;
        if(record != null && market != 0 && contractCode != null && !contractCode.isEmpty()){
            if(ContractTypeUtil.isFutureOption(code.MarketID,code.GroupFlag)){
                return PbHQDataManager.getInstance().getHQData_QHQQ().getData(record,market,contractCode,tryHQCode);
            }else{
                return PbHQDataManager.getInstance().getHQData_Other().getData(record,market,contractCode,tryHQCode);
            }
        }else{
            return false;
        }
    }

    public boolean loadStockDataByCode(PbStockRecord record,short market,String contractCode,boolean tryHQCode){
        boolean isQHQQCode = false;
        if(record != null && market != 0 && contractCode != null && !contractCode.isEmpty()){
            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(market);
            if(nameTable != null){
                PbNameTableItem nameTableItem = new PbNameTableItem();
                nameTable.getItemData(nameTableItem,market,contractCode);
                if(nameTableItem.MarketID != 0 && nameTableItem.ContractID != null && !nameTableItem.ContractID.isEmpty()){
                    isQHQQCode = ContractTypeUtil.isFutureOption(nameTableItem.MarketID,nameTableItem.GroupFlag);
                }
            }
            if(isQHQQCode){
                return PbHQDataManager.getInstance().getHQData_QHQQ().getData(record,market,contractCode,tryHQCode);
            }else{
                return PbHQDataManager.getInstance().getHQData_Other().getData(record,market,contractCode,tryHQCode);
            }
        }else{
            return false;
        }
    }

    public void onSearchItemSelected(PbStockSearchDataItem searchItem){
        PbCodeInfo code = new PbCodeInfo();
        code.ContractID = searchItem.code;
        code.MarketID = searchItem.market;
        code.GroupOffset = searchItem.groupOffset;
        code.ContractName = searchItem.name;
        selectedIndex = -1;
        PbGlobalData.getInstance().setCurrentOption(code);
        resetOrderState();
        refreshOrderState(false);
        codeInput.setThreshold(100);

        // The stored mode, defaulting to 0, is used below as an index into
        // OrderModeConfig.modeNames. A stored value outside that array's range throws.
        defaultOrderMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
        chaoYiOrderEnabled =  PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
        selectOrderMode(OrderModeConfig.modeNames[defaultOrderMode]);

        applyStockState("", false);
        subscribeCodes(currentCode, null);

        //刷新账户信息
        requestMoney(true);

        queryTrend();

        dismissDialogs();
    }

    private void dismissDialogs(){
        if(letterKeyboardDialog != null && letterKeyboardDialog.isShowing()){
            letterKeyboardDialog.dismiss();
        }
        if(digitKeyboardDialog != null && digitKeyboardDialog.isShowing()){
            digitKeyboardDialog.dismiss();
        }
    }


    protected void showLoading() {
        hideOrderProgress();
        orderReplied = false;
        if (loadingDialog == null) {
            loadingDialog = new Dialog(AppHolder.getInstance().getContext(), R.style.AlertDialogStyle);
            loadingDialog.setContentView(R.layout.pb_send_loading);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
        if (requestTimer != null) {
            requestTimer.cancel();
        }
        requestTimer = null;
        requestTimer = new Timer();
        // on timeout, hide the loading dialog and request again if no response came
        requestTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed())
                            return;
                        hideOrderProgress();
                        // The request is resent only while orderReplied is still false, as
                        // showLoading left it.
                        if (!orderReplied) {
                            messageHandler.sendRequestMessage(-1, mOwner, mReceiver,
                                    PbJYDataManager.getInstance().getCurrentTradeData().cid);
                        }
                    }
                },500);
            }
        }, PbGlobalData.getInstance().getWtTimeout()*1000);
    }

    protected void hideOrderProgress() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    // 光标移到行尾; 合约名被改动时清空当前合约和行情
    class ContractTextWatcher implements TextWatcher
    {
        private EditText editText = null;
        private String lastText;

        public ContractTextWatcher(EditText e, TextView tv) {
            super();
            editText = e;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if(!canTrade){
                int selectionIndex = editText.getText().length();
                editText.setSelection(selectionIndex);
                if(lastText != null && !lastText.isEmpty() && lastText.length() != editText.length()
                        && currentCode != null && stockRecord != null && stockRecord.ContractName.equals(lastText)){
                    currentCode = null;
                    stockRecord = null;
                    PbGlobalData.getInstance().setCurrentOption(currentCode);
                    resetOrderState();
                    clearQuote();
                }
            }else{
                canTrade = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            lastText = String.valueOf(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            if(s.length() > 0){
                clearCodeIcon.setVisibility(View.VISIBLE);
            }else{
                clearCodeIcon.setVisibility(View.INVISIBLE);
            }
        }
    }
}
