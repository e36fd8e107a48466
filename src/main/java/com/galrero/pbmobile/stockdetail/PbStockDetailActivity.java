/*
 * Shows one contract's name, code, price and change fields from the locally cached quote tables
 * and keeps them fresh through a subscription. onPreCreated reads the market and code from the
 * intent and draws once from whatever is cached. onResume subscribes that pair with the quote
 * service. Each later message 1002 that passes isValidMessage redraws the screen through
 * showQuote.
 */
package com.galrero.pbmobile.stockdetail;

import android.os.Message;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.MessageHandler;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbHQData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.util.ContractTypeUtil;
import com.galrero.uimanager.data.util.PbFieldUtil;

/**
 * The contract-detail screen of the lists and boards (801001, 801313): the contract the extras
 * "market" and "code" name, with its quote, subscribed while the screen shows.
 */
public class PbStockDetailActivity extends PbBaseActivity {

    private short market;
    private String code;

    private final MessageHandler messageHandler = new MessageHandler() {
        @Override
        public void handleMessage(Message msg) {
            if (isValidMessage(msg) && msg.what == 1002) {
                showQuote();
            }
        }
    };

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_stock_detail_activity);
        mPageId = 801001;
        // Sets the base class's handler field to this handler, so its messages, 1002 among them,
        // arrive here.
        mBaseHandler = messageHandler;
        // Without a "market" extra the market is 0, and without a "code" extra the code is null.
        market = getIntent().getShortExtra("market", (short) 0);
        code = getIntent().getStringExtra("code");
        showQuote();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PbModuleObject module = new PbModuleObject();
        // Looks up the quote module by name; its mModuleObj is then used as the PbHQService.
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, module);
        PbJSONObject item = new PbJSONObject();
        // The contract is a JSON object holding the market as text under "2" and the code under
        // "3"; the array holding it goes into the request under "1".
        item.put("2", PbSTD.IntToString(market), false);
        item.put("3", code, false);
        PbJSONArray array = new PbJSONArray();
        array.add(item.getString());
        PbJSONObject request = new PbJSONObject();
        request.put("1", array.getString(), true);
        ((PbHQService) module.mModuleObj).HQSubscribe(mPageId, mPageId, 0, request.toJSONString());
    }

    private void showQuote() {
        // Picks the cached table by market: stock-option markets use the QQ table, futures-option
        // markets the QHQQ table, and all others the general table.
        PbHQData data = ContractTypeUtil.isStockOption(market) ? PbHQDataManager.getInstance().getHQData_QQ()
                : ContractTypeUtil.isFutureOption(market, (short) 0) ? PbHQDataManager.getInstance().getHQData_QHQQ()
                : PbHQDataManager.getInstance().getHQData_Other();
        PbStockRecord record = new PbStockRecord();
        // search fills this new record for the market and code; every text below is formatted from
        // it.
        data.search(record, market, code);
        ((TextView) findViewById(R.id.tv_stock_detail_name)).setText(record.ContractName);
        ((TextView) findViewById(R.id.tv_stock_detail_code)).setText(PbFieldUtil.getFieldString(record, 10));
        // Field 5 supplies both the price text and its colour; fields 17, 24 and 6 fill 涨跌, 涨跌幅
        // and 总量 in that order.
        TextView price = (TextView) findViewById(R.id.tv_stock_detail_price);
        price.setText(PbFieldUtil.getFieldString(record, 5));
        price.setTextColor(PbFieldUtil.getFieldColor(record, 5));
        ((TextView) findViewById(R.id.tv_stock_detail_fields)).setText(String.format("涨跌 %s    涨跌幅 %s    总量 %s",
                PbFieldUtil.getFieldString(record, 17), PbFieldUtil.getFieldString(record, 24), PbFieldUtil.getFieldString(record, 6)));
    }
}
