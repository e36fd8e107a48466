/*
 * Supplies rows for a list of type names. The caller picks a row with setSelectedIndex, and
 * getView paints that row with the selected colour and every other row with the normal colour.
 * mSelectedIndex starts at 0, so the first row is highlighted until it is set. Setting the index
 * does not redraw the list.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;

import java.util.ArrayList;

/** Rows of type names for the trade pickers; the selected row is highlighted. */
public class TradeTypeAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<String> mNames;
    private int mSelectedIndex;

    public TradeTypeAdapter(Context context, ArrayList<String> names) {
        mContext = context;
        mNames = names;
    }

    public void setSelectedIndex(int index) {
        mSelectedIndex = index;
    }

    @Override
    public int getCount() {
        return mNames.size();
    }

    @Override
    public Object getItem(int position) {
        return mNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on recycled rows coming from this adapter's inflated layout, whose root
        // is a TextView.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = (TextView) LayoutInflater.from(mContext).inflate(R.layout.pb_trade_type_item, parent, false);
        }
        row.setText(mNames.get(position));
        // The background is set on every call because a recycled row may still carry the other
        // colour.
        row.setBackgroundResource(position == mSelectedIndex ? R.color.pb_color_type_selected : R.color.pb_color_type_normal);
        return row;
    }
}
