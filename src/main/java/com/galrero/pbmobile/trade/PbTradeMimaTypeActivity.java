/*
 * Shows a pick list of password type names that the caller passes as "TypeNameArray", and
 * highlights the entry at "MimaTypeIndex". A tap returns the row position under "MIMA_TYPE" with
 * result code 1. Cancel closes the screen without setting a result.
 */
package com.galrero.pbmobile.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.helper.PbActivityHelper;
import com.galrero.pbmobile.trade.adapter.TradeTypeAdapter;

import java.util.ArrayList;

public class PbTradeMimaTypeActivity extends PbBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private TextView cancelButton;
    private TextView titleView;
    private ListView typeListView;
    private TradeTypeAdapter typeAdapter;
    private ArrayList<String> typeNames;
    /**
     * Starts at 0 and is set only from the "MimaTypeIndex" extra; taps change the adapter's
     * selection, not this field.
     */
    private int selectedIndex = 0;

    @Override
    public void onPreCreated() {
        super.onPreCreated();

        setContentView(R.layout.pb_trade_login_jy_type_activity);

        new PbActivityHelper(this).init();

        initViews();
        loadTypes();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_Mima_Type);
        titleView.setVisibility(View.VISIBLE);

        cancelButton = (TextView) findViewById(R.id.tv_public_head_right);
        cancelButton.setText(R.string.IDS_QuXiao);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(this);

        typeListView = (ListView) findViewById(R.id.lv_jy_type);
    }

    private void loadTypes() {
        typeNames = new ArrayList<String>();

        Intent intent = getIntent();
        // Replaces the empty list created just above, so typeNames becomes null when the extra is
        // missing.
        typeNames = (ArrayList<String>) intent.getSerializableExtra("TypeNameArray");
        // With no names, the adapter and item listener are never set, leaving an empty list where
        // only cancel responds.
        if (typeNames == null || typeNames.isEmpty()) {
            return;
        }

        selectedIndex = intent.getIntExtra("MimaTypeIndex", 0);

        typeAdapter = new TradeTypeAdapter(this, typeNames);
        typeListView.setAdapter(typeAdapter);
        typeAdapter.setSelectedIndex(selectedIndex);

        typeListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == cancelButton.getId()) {
            finish();
        }
    }

    /**
     * The index is the row in the caller's own name array, since the names are shown unchanged and
     * in the same order.
     */
    @Override
    public void onItemClick(AdapterView<?> listView, View v, int index, long id) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        typeAdapter.setSelectedIndex(index);
        typeAdapter.notifyDataSetChanged();

        bundle.putInt("MIMA_TYPE", index);
        intent.putExtras(bundle);
        setResult(1, intent);

        finish();
    }
}
