/*
 * Binds the position rows and turns taps into handler messages. A row tap toggles which row is
 * selected, redraws the list so only that row shows its action bar, and sends 100000 with the row
 * index in arg1. Each action button sends its own what with the same index. The adapter reads the
 * caller's list directly, so changes to that list show on the next redraw.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbFutureOption;

import java.util.ArrayList;

/**
 * The rows of the positions panel. Tapping a row sends what 100000 (arg1 the row) to the handler;
 * the selected row shows its actions: 全平 100011, 反手 100001, 止盈止损 100006.
 */
public class PositionAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<PbFutureOption> options;
    private final Handler handler;
    /**
     * A value of -1 means no row shows its actions.
     */
    private int selectedPosition = -1;

    public PositionAdapter(Context context, ArrayList<PbFutureOption> options, Handler handler) {
        this.context = context;
        this.options = options;
        this.handler = handler;
    }

    /**
     * Sets the selection without redrawing; the caller decides when to notify the list.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Rows are recycled, so every field and listener below is set again for the new position.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.pb_jy_qh_cc_item, parent, false);
        }
        PbFutureOption option = options.get(position);
        ((ImageView) view.findViewById(R.id.pb_cc_img_one)).setImageResource(option.getImage_one());
        ((ImageView) view.findViewById(R.id.pb_cc_img_two)).setImageResource(option.getImage_two());
        ((ImageView) view.findViewById(R.id.pb_cc_img_three)).setImageResource(option.getImage_three());
        ((TextView) view.findViewById(R.id.pb_cc_name)).setText(option.getHyName());
        ((TextView) view.findViewById(R.id.pb_cc_num)).setText(option.getCcNum());
        ((TextView) view.findViewById(R.id.pb_cc_ky)).setText(option.getKyNum());
        ((TextView) view.findViewById(R.id.pb_cc_price)).setText(option.getAveragePrice());
        ((TextView) view.findViewById(R.id.pb_cc_fdyk)).setText(option.getFDYK());
        // Only the selected row shows its actions; the others hide them with GONE, so they take no
        // space.
        view.findViewById(R.id.pb_cc_actions).setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.qq_trade_cc_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected row clears the selection: with row 2 selected, tapping row
                // 2 gives -1 and tapping row 5 gives 5.
                selectedPosition = selectedPosition == position ? -1 : position;
                notifyDataSetChanged();
                // 100000 is sent on every tap, deselecting taps included, so the handler receives
                // the index either way.
                send(100000, position);
            }
        });
        // Every row gets the action listeners, though only the selected row shows the buttons.
        bindAction(view, R.id.pb_cc_qp, 100011, position);
        bindAction(view, R.id.pb_cc_fs, 100001, position);
        bindAction(view, R.id.pb_cc_zs, 100006, position);
        return view;
    }

    private void bindAction(View row, int id, final int what, final int position) {
        row.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(what, position);
            }
        });
    }

    private void send(int what, int position) {
        // arg1 carries the row index and arg2 is always 0; an empty Bundle goes with every
        // message.
        Message msg = handler.obtainMessage(what, position, 0);
        msg.setData(new Bundle());
        handler.sendMessage(msg);
    }
}
