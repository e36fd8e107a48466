package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The futures order (price) types. modeNames/modeValues are the default table, indexed by the
 * saved DefaultOrderMode_QH for the three quote price types (对手价, 最新价, 挂单价); the other tables
 * belong to market groups and add each group's market-order types (values as the order senders
 * read them). The popup lists 限价 and the market's market-order types; a pick goes to the handler
 * as what 100010 with "sjlx" (the type's name, "" for 限价).
 */
public class OrderModeConfig extends PopupWindow {

    public static final String[] modeNames = {"对手价", "最新价", "挂单价", "市价"};
    public static final int[] modeValues = {0, 1, 2, 9};
    public static final String[] modeNames1021 = {"对手价", "最新价", "挂单价", "市价即成剩撤", "市价全额成或撤"};
    public static final int[] modeValues1021 = {0, 1, 2, 22, 26};
    public static final String[] modeNames2000 = {"对手价", "最新价", "挂单价", "五档即成剩撤", "五档全额成或撤"};
    public static final int[] modeValues2000 = {0, 1, 2, 28, 29};
    public static final String[] modeNames2100 = {"对手价", "最新价", "挂单价", "最优即成剩撤", "最优全额成或撤"};
    public static final int[] modeValues2100 = {0, 1, 2, 20, 21};
    public static final String[] modeNames2200 = {"对手价", "最新价", "挂单价", "市价"};
    public static final int[] modeValues2200 = {0, 1, 2, 9};
    public static final String[] modeNames2300 = {"对手价", "最新价", "挂单价", "市价"};
    public static final int[] modeValues2300 = {0, 1, 2, 9};

    private final Context context;
    private final Handler handler;
    private final LinearLayout list;
    private int selectedIndex;

    public OrderModeConfig(Context context, View.OnClickListener listener, short marketId, Handler handler) {
        super(new LinearLayout(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.handler = handler;
        list = (LinearLayout) getContentView();
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        updateMarket(marketId);
    }

    /** The names of the market's group, the same grouping the order screen uses. */
    private static String[] namesOf(int market) {
        switch (market) {
            case 1021: case 1091:
                return modeNames1021;
            case 2000: case 2001: case 2090: case 21001: case 21005: case 22001:
                return modeNames2000;
            case 2100: case 2101: case 2102: case 2190: case 21002: case 21006:
                return modeNames2100;
            case 21003: case 2200: case 21007: case 2201: case 2290: case 2202:
                return modeNames2200;
            case 21004: case 2300: case 2390:
                return modeNames2300;
            default:
                return modeNames;
        }
    }

    /** Lists 限价 and the market-order types of the market. */
    public void updateMarket(int marketId) {
        list.removeAllViews();
        String[] names = namesOf(marketId);
        addRow("限价", "");
        for (int i = 3; i < names.length; i++) {
            addRow(names[i], names[i]);
        }
        setSelectedIndex(selectedIndex < list.getChildCount() ? selectedIndex : 0);
    }

    private void addRow(String text, final String sjlx) {
        final TextView row = new TextView(context);
        row.setText(text);
        row.setPadding(24, 16, 24, 16);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedIndex(list.indexOfChild(row));
                Bundle data = new Bundle();
                data.putString("sjlx", sjlx);
                Message msg = handler.obtainMessage(100010);
                msg.setData(data);
                handler.sendMessage(msg);
                dismiss();
            }
        });
        list.addView(row);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).setSelected(i == index);
            list.getChildAt(i).setBackgroundColor(i == index ? 0xFFCCE0FF : Color.WHITE);
        }
    }
}
