package com.galrero.pbmobile.customui;

/** One button of a MenuPopupWindow; id is what the click listener receives. */
public class MenuItemData {
    public String title;
    public int backgroundResId;
    public int id;
    public int textColor;
    public float textSize;
}
