/*
 * Shows a pick list of trading login types and returns the chosen position to the caller. The
 * caller passes "LoginTypeList" as numeric code strings plus a "CurrentLoginTypeIndex". Each
 * recognised code becomes a Chinese label in the list and the current index is highlighted. A tap
 * sends back "LoginTypeIndex" with result code 11, while the header cancel button closes the
 * screen without setting a result.
 */
package com.galrero.pbmobile.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.helper.PbActivityHelper;
import com.galrero.pbmobile.trade.adapter.TradeTypeAdapter;

import java.util.ArrayList;

public class PbTradeLeiXingActivity extends PbBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private TextView cancelButton;
    private TextView titleView;
    private ListView typeListView;
    private ArrayList<String> typeNames;
    private TradeTypeAdapter typeAdapter;

    @Override
    public void onPreCreated() {
        super.onPreCreated();

        setContentView(R.layout.pb_trade_login_jy_type_activity);

        new PbActivityHelper(this).init();

        initViews();
        loadLoginTypes();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_JiaoYiLeiXing);
        titleView.setVisibility(View.VISIBLE);

        cancelButton = (TextView) findViewById(R.id.tv_public_head_right);
        cancelButton.setText(R.string.IDS_QuXiao);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(this);

        typeListView = (ListView) findViewById(R.id.lv_jy_type);
    }

    /**
     * Returns early when the extra is absent or empty. That happens before the adapter and item
     * listener are set, so the list stays empty and only cancel responds.
     */
    private void loadLoginTypes() {
        typeNames = new ArrayList<String>();

        final String CER = "0"; // 普通沪深交易
        final String CCR = "5"; // 融资融券交易(信用交易)
        final String OPT = "6"; // 股票期权交易
        final String GOLD = "7"; // 黄金交易
        final String PTF = "8"; // 期货交易
        final String EXT = "9"; // 外盘交易
        final String XH = "10";//现货交易

        Intent intent = getIntent();

        ArrayList<String> loginTypes = (ArrayList<String>) intent.getSerializableExtra("LoginTypeList");
        if (loginTypes == null) {
            PbLog.e("loginTypeList not exist.");
            return;
        }

        int count = loginTypes.size();
        if (count == 0) {
            return;
        }

        // Codes are compared with equals, so they must match exactly. A code outside the seven
        // listed is skipped, so it adds no row and shifts every later row's position.
        for (int i = 0; i < count; i++) {
            String type = loginTypes.get(i);
            if (type.equals(CER)) {
                typeNames.add("普通沪深交易");
            } else if (type.equals(CCR)) {
                typeNames.add("融资融券交易(信用交易)");
            } else if (type.equals(OPT)) {
                typeNames.add("股票期权交易");
            } else if (type.equals(GOLD)) {
                typeNames.add("黄金交易");
            } else if (type.equals(PTF)) {
                typeNames.add("期货交易");
            } else if (type.equals(EXT)) {
                typeNames.add("外盘交易");
            } else if (type.equals(XH)) {
                typeNames.add("现货交易");
            }
        }

        // Defaults to 0, the first label, when the caller supplies no index.
        int currentLoginTypeIndex = intent.getIntExtra("CurrentLoginTypeIndex", 0);

        typeAdapter = new TradeTypeAdapter(this, typeNames);
        typeListView.setAdapter(typeAdapter);
        typeAdapter.setSelectedIndex(currentLoginTypeIndex);

        typeListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == cancelButton.getId()) {
            finish();
        }
    }

    /**
     * The position returned counts rows in typeNames, that is recognised codes only. The caller
     * must check for result code 11 and read the "LoginTypeIndex" extra.
     */
    @Override
    public void onItemClick(AdapterView<?> listView, View v, int
            position, long id) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        typeAdapter.setSelectedIndex(position);
        typeAdapter.notifyDataSetChanged();

        bundle.putInt("LoginTypeIndex", position);
        intent.putExtras(bundle);
        setResult(11, intent);

        finish();
    }
}
