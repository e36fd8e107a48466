/*
 * Before each dropdown shows, its height is set to the smaller of the adapter's count and
 * maxShowCount, times itemHeight. With 5 and 60px, 12 suggestions give 300px and 3 give 180px.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/** An AutoCompleteTextView whose dropdown shows at most maxShowCount rows of itemHeight pixels. */
public class PbAutoCompleteTextView extends AutoCompleteTextView {

    private int maxShowCount;
    private int itemHeight;

    public PbAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxShowCount(int maxShowCount) {
        this.maxShowCount = maxShowCount;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    @Override
    public void showDropDown() {
        // Until both settings are positive and an adapter is set, the dropdown keeps the height it
        // already has.
        if (maxShowCount > 0 && itemHeight > 0 && getAdapter() != null) {
            setDropDownHeight(Math.min(getAdapter().getCount(), maxShowCount) * itemHeight);
        }
        super.showDropDown();
    }
}
