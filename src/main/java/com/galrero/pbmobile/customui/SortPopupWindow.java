package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A drop-down list under its anchor. It shows itself when built (the caller only sets the
 * adapter and the listener); picking a row reports its index and closes the window.
 */
public class SortPopupWindow extends PopupWindow {

    public interface OnSortSelectListener {
        void onSortSelect(int index);
    }

    private final ListView listView;
    private OnSortSelectListener listener;

    /** The flag's meaning is not shown by the one caller, which passes false. */
    public SortPopupWindow(Context context, View anchor, boolean flag) {
        super(context);
        listView = new ListView(context);
        listView.setBackgroundColor(0xFFFFFFFF);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (listener != null) {
                    listener.onSortSelect(position);
                }
            }
        });
        setContentView(listView);
        setWidth(anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        showAsDropDown(anchor);
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnSortSelectListener(OnSortSelectListener listener) {
        this.listener = listener;
    }
}
