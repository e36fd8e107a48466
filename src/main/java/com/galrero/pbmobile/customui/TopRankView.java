/*
 * Shows a list of PbTopRankData rows through TopRankAdapter. The adapter is bound to one list,
 * which setData refills and then notifies, so the adapter's list instance stays the same. A null
 * argument leaves the rows unchanged, and clicks on rows have no effect.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.adapter.TopRankAdapter;
import com.galrero.uimanager.data.PbTopRankData;
import com.galrero.uimanager.data.tools.ViewTools;

import java.util.ArrayList;

public class TopRankView extends LinearLayout implements AdapterView.OnItemClickListener {
    protected Context context;
    private View contentView;
    private ListView listView;
    private TopRankAdapter adapter;
    private DisplayMetrics displayMetrics;
    /**
     * Built in initView and handed to the adapter; only its contents change after that.
     */
    private ArrayList<PbTopRankData> dataList;

    public TopRankView(Context context)
    {
        super(context);
        this.context = context;
        initMetrics();
        initView(context);
    }

    private void initMetrics()
    {
        displayMetrics = ViewTools.getDisplayMetrics(context);
    }

    private void initView(Context context)
    {
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so its match-parent params are set here by hand.
        contentView = layoutInflater.inflate(R.layout.pb_hq_detail_zhishu_listview, null);
        LinearLayout.LayoutParams layoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);

        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        // listView is null on construction, so this runs once and creates both the list and the
        // adapter.
        if (listView == null)
        {
            listView = (ListView) contentView.findViewById(R.id.pb_zq_trade_cc_listview);
            dataList = new ArrayList<PbTopRankData>();
            adapter = new TopRankAdapter(context, dataList);
            listView.setAdapter(adapter);
        }
        this.addView(contentView);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void applyData(ArrayList<PbTopRankData> rankDataList) {
        replaceData(rankDataList);
        refresh();
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears and then copies the items in, so the caller's list object is never the one the
     * adapter holds. An empty argument leaves no rows.
     */
    private void replaceData(ArrayList<PbTopRankData> rankDataList) {
        dataList.clear();
        dataList.addAll(rankDataList);
    }

    /**
     * Clicks on rows do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowid)
    {

    }

    /**
     * A null list is skipped and the old rows stay; any non-null list, even an empty one, replaces
     * them and triggers a redraw.
     */
    public void setData(ArrayList<PbTopRankData> rankDataList) {
        if (rankDataList != null) {
            applyData(rankDataList);
        }
    }
}
