/*
 * Each refresh drops every row and rebuilds one per entry of the current trade data's GetDRWT_CD
 * list, in list order. A tap sends the handler given at construction a message whose arg1 is the
 * row's position in that list as it was at the last refresh.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import packet.json.data.HqResponseData;
import packet.json.data.PacketDataList;

/** The order screen's tab of today's cancellable orders; tapping one sends what 100002 (arg1 the row). */
public class MarketOrderPanel extends LinearLayout {

    private final Handler handler;

    public MarketOrderPanel(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        setOrientation(VERTICAL);
    }

    public void refresh() {
        // Clearing first keeps repeated refreshes from stacking rows; with no current trade data
        // or no list, the panel stays empty.
        removeAllViews();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        PacketDataList orders = tradeData == null ? null : tradeData.GetDRWT_CD();
        for (int i = 0; orders != null && i < orders.size(); i++) {
            HqResponseData order = (HqResponseData) orders.get(i);
            TextView row = new TextView(getContext());
            row.setPadding(8, 12, 8, 12);
            // Field "112" equal to "0" shows 买 and any other value 卖; field "117" gives 开 for "0",
            // 平今 for "2" and 平 otherwise, so "1" and "2" read 卖平今.
            row.setText(String.format("%s  %s%s  %s × %s  %s", order.getString("64"),
                    "0".equals(order.getString("112")) ? "买" : "卖",
                    "0".equals(order.getString("117")) ? "开" : "2".equals(order.getString("117")) ? "平今" : "平",
                    order.getString("129"), order.getString("130"), order.getString("157")));
            // A final copy of i is needed because the listener outlives the loop.
            final int index = i;
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = handler.obtainMessage(100002, index, 0);
                    // An empty Bundle is attached so that, if the handler is a MessageHandler,
                    // isValidMessage accepts the message.
                    msg.setData(new Bundle());
                    handler.sendMessage(msg);
                }
            });
            addView(row);
        }
    }
}
