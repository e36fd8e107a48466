/*
 * build() must come first: it creates the dialog around a vertical list. setData and
 * updateConditionList refill that list with one tappable row per condition, labelled by its
 * "conditionID". A tap only posts message 100007 to the current handler, with the row's index in
 * arg1 and an empty Bundle; the receiver decides what to do with that condition.
 */
package com.galrero.pbmobile.customui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import packet.json.data.HqResponseData;
import packet.json.data.PacketDataList;

/** A dialog listing a position's condition orders; tapping one sends what 100007 (arg1 its index). */
public class AutoOrderPanel {

    private final Context context;
    /**
     * setData replaces this handler. Listeners read the field at click time, so rows built earlier
     * also post to the newer handler.
     */
    private Handler handler;
    private Dialog dialog;
    private LinearLayout list;

    public AutoOrderPanel(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public AutoOrderPanel build() {
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        dialog = new Dialog(context);
        dialog.setTitle("条件单");
        dialog.setContentView(list);
        return this;
    }

    public AutoOrderPanel setData(Handler handler, PacketDataList conditions) {
        this.handler = handler;
        updateConditionList(conditions);
        return this;
    }

    public void updateConditionList(PacketDataList conditions) {
        // Old rows are removed first, so each call replaces the list; a null or empty list leaves
        // it empty.
        list.removeAllViews();
        for (int i = 0; conditions != null && i < conditions.size(); i++) {
            TextView row = new TextView(context);
            row.setPadding(16, 16, 16, 16);
            row.setText("条件单 " + ((HqResponseData) conditions.get(i)).getString("conditionID"));
            // Each row captures its own copy of the loop index, so a tap on row 2 sends arg1 = 2.
            final int index = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = handler.obtainMessage(100007, index, 0);
                    msg.setData(new Bundle());
                    handler.sendMessage(msg);
                }
            });
            list.addView(row);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Returns false before build(), while dialog is still null.
     */
    public boolean isPanelShowing() {
        return dialog != null && dialog.isShowing();
    }
}
