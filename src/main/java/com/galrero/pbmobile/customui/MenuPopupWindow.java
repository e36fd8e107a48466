/*
 * Builds one horizontal row of equal-width buttons, 44dp high, from the item list in its order.
 * items and buttons are parallel lists, so position i in one is the same item in the other.
 * setItemEnabled and setItemVisible look items up by id, while setItemText goes by position. The
 * click listener is read at click time, so it can be set after construction; while it is null,
 * clicks do nothing.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The long-press menu: one row of buttons, one per MenuItemData. A click reports the item's id.
 * The same window is reused for every row, so hideItems shows every item it does not name.
 */
public class MenuPopupWindow extends PopupWindow {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int menuId);
    }

    /**
     * Kept only to map a button's position to its id; the list is held as given, not copied.
     */
    private final ArrayList<MenuItemData> items;
    private final ArrayList<TextView> buttons = new ArrayList<TextView>();
    private OnMenuItemClickListener listener;

    public MenuPopupWindow(Context context, ArrayList<MenuItemData> items) {
        super(context);
        this.items = items;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (final MenuItemData item : items) {
            TextView button = new TextView(context);
            button.setText(item.title);
            button.setGravity(Gravity.CENTER);
            button.setBackgroundResource(item.backgroundResId);
            button.setTextColor(item.textColor);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.textSize);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMenuItemClick(item.id);
                    }
                }
            });
            // 44dp in pixels at the screen's density; at density 2.0 this is 88px.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, context.getResources().getDisplayMetrics());
            // Width 0 with weight 1 splits the row evenly, and a GONE button takes no share, so
            // the visible ones widen to fill the row.
            row.addView(button, new LinearLayout.LayoutParams(0, height, 1));
            buttons.add(button);
        }
        setContentView(row);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus a background drawable lets the popup take the back key and close on an
        // outside touch.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    /** Relabels the item at index (a position in the list, not an id). */
    public void setItemText(int index, String text) {
        // An index outside 0 to size-1 throws IndexOutOfBoundsException.
        buttons.get(index).setText(text);
    }

    public void setItemEnabled(int menuId, boolean enabled) {
        for (int i = 0; i < items.size(); i++) {
            // Every item with that id changes, so duplicate ids are all affected; an unknown id
            // does nothing.
            if (items.get(i).id == menuId) {
                buttons.get(i).setEnabled(enabled);
            }
        }
    }

    public void setItemVisible(int menuId, boolean visible) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == menuId) {
                buttons.get(i).setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /** Hides exactly the items whose ids are listed and shows all the others. */
    public void hideItems(ArrayList<Integer> menuIds) {
        for (int i = 0; i < items.size(); i++) {
            // List.contains compares boxed Integers with equals, so ids match by value; a null
            // list throws.
            buttons.get(i).setVisibility(menuIds.contains(items.get(i).id) ? View.GONE : View.VISIBLE);
        }
    }
}
