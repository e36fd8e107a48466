package com.galrero.pbmobile.trade;

import base.data.packet.HqResponseData;
import base.data.packet.PacketDataList;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbmobile.customui.AlertDialogBuilder;
import com.galrero.pbmobile.customui.AutoOrderPanel;
import com.galrero.pbmobile.customui.ConditionOrderPanel;
import com.galrero.pbmobile.customui.DealListPanel;
import com.galrero.pbmobile.customui.DetailPanel;
import com.galrero.pbmobile.customui.DigitKeyboardPopup;
import com.galrero.pbmobile.customui.FuturePositionView;
import com.galrero.pbmobile.customui.LetterKeyboardPopup;
import com.galrero.pbmobile.customui.MarketOrderPanel;
import com.galrero.pbmobile.customui.OrderModeConfig;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.PbTrendRecord;

import java.util.ArrayList;
import java.util.Timer;

// Trade order screen: its input views, price and amount displays, order records,
// dialogs, timers and state flags.
public class TradeOrderFragment extends com.galrero.pbmobile.PbBaseFragment implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener
{
    private PbAutoCompleteTextView codeInputView;
    private ImageView closeImageView;
    private ArrayList<PbTradeZJRecord> fundRecords;
    private TextView latestPrice;
    private TextView changeRate;
    private TextView buyPrice;
    private TextView lowPrice;
    private TextView[] buyPriceViews;
    private TextView[] sellPriceViews;
    private PbAutoScaleTextView lastPriceView;
    private TextView infoTextView2;
    private TextView buyAmount;
    private TextView sellPriceLabel;
    private TextView closeLabel;
    private TextView earningText;
    private PbAutoScaleTextView bidPriceView2;
    private PbAutoScaleTextView askPriceView;
    private TextView orderTypeView;
    private TextView codeInput;
    private TextView bidPriceView;
    private TextView amountView;
    private TextView buyButtonText;
    private PbAutoScaleTextView limitPriceView;
    private PbAutoScaleTextView upLimitMin2;
    private TextView labelTextView2;
    private TextView labelTextView3;
    public View rootView;
    LinearLayout contentLayout;
    ViewFlipper viewFlipper;

    public PbTradeLocalRecord orderRecord;
    public PbTradeLocalRecord localRecord2;
    public PbTradeLocalRecord closePrevRecord;
    public PbTradeLocalRecord editingRecord;
    public PbTradeLocalRecord fifthTradeRecord;
    
    public ArrayList<Integer> orderCountList;
    public ArrayList<Integer> orderPriceList;

    
    ArrayList<PbStockSearchDataItem> searchResults;
    ArrayList<PbStockSearchDataItem> filteredSearchItems;
    public ArrayList<String> historyKeywords;


    View contentView;
    View titleView;
    private TextView labelTextView4;
    private TextView labelTextView5;
    private TextView buyOpenText;
    private RadioGroup orderModeGroup;
    private RadioGroup directionRadioGroup;
    private OrderModeConfig orderModePopup;

    private FuturePositionView limitPanel;
    private DealListPanel dealListPanel;
    private MarketOrderPanel marketPanel;
    private DetailPanel detailPanel;
    private ConditionOrderPanel conditionPanel;
    private ImageView arrowImageView;
    private RadioButton limitPingRadio;
    
    private HqResponseData dataCacheA;
    private HqResponseData dataCacheB;
    private HqResponseData presenterC;
    private PacketDataList dataCacheD;
    private HqResponseData dataCacheC;

    private TradeOrderAdapter adapterA;
    private PriceLimitController adapterB;

    private AlertDialogBuilder confirmDialog3;
    private DigitKeyboardPopup dialogA;
    private TextView nameTextView;
    private TextView codeTextView;
    private TextView statusTextView;
    private TextView tipTextView;
    private View priceTypeAnchor;
    private EditText priceEdit;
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
    private View rowView8;
    private View buyButton2;
    private View rowView10;
    private View sellButton;
    private TextView priceLabel;
    private TextView amountLabel;
    private TextView availableLabel;
    private TextView marginLabel;
    private TextView feeLabel;

    private Dialog confirmDialog2;
    private Dialog cancelDialog;
    
    private Timer loadingTimer;
    private boolean cancelLoading;

    private String currentCode;
    private PacketDataList conditionList;
    private LetterKeyboardPopup confirmDialog;

    private int conditionIndex;

    private char mmlbFlag;
    private char kpbzFlag;

    
    private String currentCategory;
    private float marginPerLot;
    
	private PbModuleObject hqModule;
    private PbModuleObject moduleObjectB;
    private int[] addNumCount;
    private ArrayList<PbTrendRecord> trendRecords;
    private ArrayList<PbDealRecord> dealRecords;
    private ArrayList<PbCJListData> cjListData;
    private AutoOrderPanel autoOrderPanel;
    private int[] highlightIndexes;

    public boolean canTrade = false;
    private int currentPanelIndex = 0;
    private boolean isEnabledFlag = false;
    private PbCodeInfo priceStep = null;
    private PbStockRecord stockRecord2 = null;
    public boolean buyOrderEnabled = false;
    public boolean fakEnabled = false;
    private boolean isRequesting = false;

    private int closeMode = 0;
    private int maxLength = 200;
    /**
     * The float 0.01 is not exact in binary, so sums or multiples of this step carry small
     * rounding error. Its two decimal places match the starting priceDecimals of 2.
     */
    private float priceStep2 = (float) 0.01;
    private int priceDecimals = 2;
    private int selectedIndex = 1;
    /**
     * The starting value of -1 is outside every valid list index, so it can't be confused with the
     * first row.
     */
    private int selectedPosition = -1;
    private int marketGroup = 2;
    public int pageIndex = 0; //initial tab position
    private boolean hasTodayPosition = false;
    
    /**
     * These java.util.Timer fields stay null until a timer is created. Each Timer runs its tasks
     * on its own background thread, so view changes made from those tasks have to be posted to the
     * UI thread. A cancelled Timer can't be scheduled again, so restarting one needs a new
     * instance.
     */
    private Timer autoWithdrawTimer = null;
    private Timer timerB = null;
    private Timer requestTimer = null;

    private int positionState = 0;
    private boolean entrustSucceeded = false;

    private Timer timerD = null;
    private long lastUpdateTime = 0;
    int defaultSize = 25;
    /**
     * This is computed once, when the fragment is constructed, from defaultSize: 25 - 5 = 20. It
     * works only because defaultSize is declared above it. Assigning defaultSize later leaves this
     * value at 20.
     */
    int dealListLimit = defaultSize - 5;
    private boolean isAutoRefresh = true;
    private int defaultOrderMode = -1;
    private boolean chaoYiOrderEnabled = false;
    private boolean isEnabledFlag2 = true;


}
