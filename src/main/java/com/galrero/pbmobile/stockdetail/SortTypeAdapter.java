package com.galrero.pbmobile.stockdetail;

import android.content.Context;
import android.widget.ArrayAdapter;

/** Lists the labels of a SortPopupWindow, one text row each. */
public class SortTypeAdapter extends ArrayAdapter<String> {

    public SortTypeAdapter(Context context, String[] labels) {
        super(context, android.R.layout.simple_list_item_1, labels);
    }
}
