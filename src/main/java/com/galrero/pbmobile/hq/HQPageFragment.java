package com.galrero.pbmobile.hq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.MessageHandler;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.home.PageNavigator;
import com.galrero.pbmobile.hq.adapter.TopRankAdapter;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbTopRankData;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.Locale;

import packet.json.data.HqResponseData;
import packet.json.data.PacketDataList;

/**
 * Base of the quote pages. It gives a page its title bar and content area, calls initView once to
 * fill the content, and while the page shows registers mID with mHandler so the quote module's
 * replies and pushes for mID reach the page.
 */
public abstract class HQPageFragment extends PbBaseFragment {

    /** The quote pages the app offers, filled by the main screen from the login types. */
    public static ArrayList<Integer> supportHQPages;

    /** The host activity. */
    protected Context mContext;
    protected int mID;
    protected Handler mHandler;
    protected ViewGroup mContentView;
    protected View mTitleBar;
    /** The host when it keeps the quote list's scrollers together, else null. */
    protected PageNavigator mHScrollViews;

    /** The markets of the shared quote list (initQuoteList); null on a page that builds its own. */
    private ArrayList<String> mQuoteMarkets;
    private ArrayList<PbTopRankData> mQuoteRows = new ArrayList<PbTopRankData>();
    private ArrayList<PbTopRankData> mShownRows = new ArrayList<PbTopRankData>();
    private TopRankAdapter mQuoteAdapter;
    private boolean mSearchMode;
    private String mSearchText = "";
    private int mQuoteRequestNO;

    /** Builds the page into mContentView. */
    public abstract void initView();

    /** A row scroller of the page's list was created. */
    public void bindScrollView(PbCHScrollView scrollView) {
    }

    /** One of the page's lists came to rest. */
    public void onListScrollIdle() {
    }

    /** The user started dragging one of the page's lists. */
    public void onListScrollTouch() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mHScrollViews = context instanceof PageNavigator ? (PageNavigator) context : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.pb_hq_page_fragment, container, false);
        mTitleBar = root.findViewById(R.id.hq_title_bar);
        mContentView = (ViewGroup) root.findViewById(R.id.hq_content);
        addPageSwitches();
        initView();
        return root;
    }

    /** The title bar offers the app's quote pages; choosing one has the host switch to it. */
    private void addPageSwitches() {
        if (mHScrollViews == null || supportHQPages == null) {
            return;
        }
        String[] names = getResources().getStringArray(R.array.pb_hq_page_names);
        int[] pages = getResources().getIntArray(R.array.pb_hq_pages);
        for (final int page : supportHQPages) {
            for (int i = 0; i < pages.length; i++) {
                if (pages[i] == page) {
                    TextView item = new TextView(mContext);
                    item.setText(names[i]);
                    item.setGravity(Gravity.CENTER);
                    item.setTextColor(getResources().getColor(page == mHScrollViews.getHQPage()
                            ? R.color.pb_color_public_head_text : R.color.pb_color_tab_dim));
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mHScrollViews.switchHQFragment(page);
                        }
                    });
                    ((ViewGroup) mTitleBar).addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                }
            }
        }
    }

    @Override
    protected void registerPage() {
        PbUIManager.getInstance().registerTop(mID);
        PbUIManager.getInstance().getUIListener(mID).regHandler(mHandler);
        if (mQuoteMarkets != null) {
            queryQuotes();
        }
    }

    /**
     * In search mode the shared quote list has a box that narrows it by code or name, and the
     * contract chosen becomes the current option; the screen that asked gets it back.
     */
    public void setSearchMode(boolean searchMode) {
        mSearchMode = searchMode;
    }

    /**
     * Builds the shared quote list into mContentView: the contracts of markets with their last
     * price and change %, asked from the quote module each time the page shows.
     */
    protected void initQuoteList(ArrayList<String> markets) {
        mQuoteMarkets = markets;
        mHandler = new MessageHandler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1000 && isValidMessage(msg) && msg.getData().getInt("moduleId") == 90000
                        && msg.getData().getInt("requestNO") == mQuoteRequestNO) {
                    setQuotes((HqResponseData) msg.getData().getSerializable("jData"));
                }
            }
        };
        View view = LayoutInflater.from(mContext).inflate(R.layout.pb_hq_quote_list, mContentView);
        ListView listView = (ListView) view.findViewById(R.id.lv_hq_quote);
        mQuoteAdapter = new TopRankAdapter(mContext, mShownRows);
        listView.setAdapter(mQuoteAdapter);
        if (mSearchMode) {
            mTitleBar.setVisibility(View.GONE);
            EditText searchEdit = (EditText) view.findViewById(R.id.et_hq_search);
            searchEdit.setVisibility(View.VISIBLE);
            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    mSearchText = s.toString().trim().toUpperCase(Locale.ROOT);
                    showRows();
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    chooseContract(mShownRows.get(position));
                }
            });
        }
    }

    private void queryQuotes() {
        PbJSONArray markets = new PbJSONArray();
        for (String market : mQuoteMarkets) {
            PbJSONObject item = new PbJSONObject();
            item.put("3", market, false);
            markets.add(item.getString());
        }
        PbJSONObject request = new PbJSONObject();
        request.put("2", markets.getString(), true);
        PbModuleObject module = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, module);
        mQuoteRequestNO = ((PbHQService) module.mModuleObj).HQQueryQuotation(mID, mID, request.toJSONString());
    }

    /** Rows of a quotation reply: "3" market, "4" code, "5" name, "10" last, "14" previous close. */
    private void setQuotes(HqResponseData jData) {
        mQuoteRows.clear();
        for (Object o : (PacketDataList) jData.get("data")) {
            HqResponseData row = (HqResponseData) o;
            float last = PbSTD.StringToValue(row.getString("10"));
            float preClose = PbSTD.StringToValue(row.getString("14"));
            PbTopRankData data = new PbTopRankData();
            data.mMarket = row.getString("3");
            data.mCode = row.getString("4");
            data.mName = row.getString("5");
            data.mPrice = row.getString("10");
            data.mZDF = preClose > 0 ? String.format(Locale.ROOT, "%.2f%%", (last - preClose) * 100 / preClose) : "--";
            mQuoteRows.add(data);
        }
        showRows();
        onQuotesChanged(mQuoteRows);
    }

    /** The shared quote list got new quotes. */
    protected void onQuotesChanged(ArrayList<PbTopRankData> rows) {
    }

    /** Whether the shared quote list shows row; all rows by default. */
    protected boolean isRowShown(PbTopRankData row) {
        return true;
    }

    private void showRows() {
        mShownRows.clear();
        for (PbTopRankData row : mQuoteRows) {
            if (isRowShown(row) && (row.mCode.toUpperCase(Locale.ROOT).contains(mSearchText) || row.mName.contains(mSearchText))) {
                mShownRows.add(row);
            }
        }
        mQuoteAdapter.notifyDataSetChanged();
    }

    private void chooseContract(PbTopRankData row) {
        PbCodeInfo codeInfo = new PbCodeInfo();
        codeInfo.MarketID = (short) PbSTD.StringToInt(row.mMarket);
        codeInfo.ContractID = row.mCode;
        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        Activity activity = getActivity();
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("STOCK_MARKET", codeInfo.MarketID).putExtra("STOCK_CODE", codeInfo.ContractID));
        activity.finish();
    }
}
