package com.galrero.pbmobile.hq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;

import java.util.ArrayList;

/**
 * The strike column of the option T board: one label per row, read live from the caller's list.
 * The selected row (the strike nearest the underlying's price) is highlighted like the side rows.
 */
public class CenterLabelAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final ArrayList<String> labels;
    private int selectedPosition = -1;

    public CenterLabelAdapter(Context context, ArrayList<String> labels) {
        this.inflater = LayoutInflater.from(context);
        this.labels = labels;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** -1 selects no row. Shows after the next redraw. */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return labels == null ? 0 : labels.size();
    }

    @Override
    public Object getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView label = (TextView) (convertView != null ? convertView
                : inflater.inflate(R.layout.pb_hq_qq_center_item, parent, false));
        label.setText(labels.get(position));
        if (position == selectedPosition) {
            label.setBackgroundResource(R.drawable.pb_t_offer_beside_xingquanjia_up_down);
        } else {
            label.setBackgroundResource(R.color.pb_color3_5);
        }
        return label;
    }
}
