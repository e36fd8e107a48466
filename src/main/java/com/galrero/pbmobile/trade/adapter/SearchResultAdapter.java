/*
 * Drives a dropdown from the results list the caller passes in and shares. getFilter works in two
 * steps: a background pass builds a fresh match list from a snapshot of candidates, then
 * publishResults replaces the contents of results in place, refreshes the rows and posts an
 * empty-Bundle message to the handler. Because results is mutated and not copied, the caller's
 * list always holds the current matches. Blank or whitespace-only text clears the dropdown.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbStockSearchDataItem;

import java.util.ArrayList;

/**
 * The contract-code dropdown: filters candidates whose code, name, jianpin or extcode contains the
 * typed text (ignoring case) into results, then tells the handler (what 100003).
 */
public class SearchResultAdapter extends BaseAdapter implements Filterable {

    private final Context context;
    private final ArrayList<PbStockSearchDataItem> results;
    private final ArrayList<PbStockSearchDataItem> candidates;
    private final Handler handler;

    public SearchResultAdapter(Context context, ArrayList<PbStockSearchDataItem> results,
                               ArrayList<PbStockSearchDataItem> candidates, Handler handler) {
        this.context = context;
        this.results = results;
        this.candidates = candidates;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; any other view is replaced by a
        // new TextView.
        TextView row = view instanceof TextView ? (TextView) view : new TextView(context);
        row.setHeight(context.getResources().getDimensionPixelSize(R.dimen.pb_trade_search_result_item_height));
        PbStockSearchDataItem item = results.get(position);
        // Each row reads as code, two spaces, then name.
        row.setText(item.code + "  " + item.name);
        return row;
    }

    /**
     * A null field never matches. The field is lower-cased with the default locale before the
     * substring test, so name "Abc" matches key "bc".
     */
    private static boolean has(String field, String key) {
        return field != null && field.toLowerCase().contains(key);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<PbStockSearchDataItem> found = new ArrayList<PbStockSearchDataItem>();
                // Trimming means input of only spaces gives an empty key and therefore no matches
                // at all.
                String key = constraint == null ? "" : constraint.toString().trim().toLowerCase();
                if (!key.isEmpty()) {
                    // Loops over a copy taken now, because performFiltering runs on the Filter's
                    // worker thread and candidates belongs to the caller.
                    for (PbStockSearchDataItem item : new ArrayList<PbStockSearchDataItem>(candidates)) {
                        if (has(item.code, key) || has(item.name, key) || has(item.jianpin, key) || has(item.extcode, key)) {
                            found.add(item);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = found;
                filterResults.count = found.size();
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                // Clearing and refilling must finish before notifyDataSetChanged, so the list
                // redraws from the new rows.
                results.clear();
                results.addAll((ArrayList<PbStockSearchDataItem>) filterResults.values);
                notifyDataSetChanged();
                // The handler is told only after the rows have changed, so its code sees the
                // filtered results.
                Message msg = handler.obtainMessage(100003);
                msg.setData(new Bundle());
                handler.sendMessage(msg);
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // For a chosen row the view takes the contract name, not its code.
                return ((PbStockSearchDataItem) resultValue).name;
            }
        };
    }
}
