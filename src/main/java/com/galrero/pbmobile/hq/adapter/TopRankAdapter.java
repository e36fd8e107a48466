/*
 * Adapts a list of ranking rows to pb_top_rank_item views with name, price and change-% texts. The
 * list is read on every call, so whoever fills it must report the change for the view to redraw.
 */
package com.galrero.pbmobile.hq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbTopRankData;

import java.util.ArrayList;

/** Ranking rows: name, last price, change %, from the list the view holds. */
public class TopRankAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference: HQPageFragment passes mShownRows and refills it in place before calling
     * notifyDataSetChanged.
     */
    private ArrayList<PbTopRankData> mDatas;

    public TopRankAdapter(Context context, ArrayList<PbTopRankData> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // Counts the list as it is now, so it follows the refills.
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused view keeps its layout and gets new texts below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.pb_top_rank_item, parent, false);
        }
        // All three texts are set on every call, so a reused view shows no text from its earlier
        // row.
        PbTopRankData data = mDatas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_rank_name)).setText(data.mName);
        ((TextView) convertView.findViewById(R.id.tv_rank_price)).setText(data.mPrice);
        ((TextView) convertView.findViewById(R.id.tv_rank_zdf)).setText(data.mZDF);
        return convertView;
    }
}
