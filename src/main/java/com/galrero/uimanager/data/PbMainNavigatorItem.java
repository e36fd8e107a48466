package com.galrero.uimanager.data;

/** One navigator entry: the page it opens, its type and its icon. */
public class PbMainNavigatorItem {
    public int mPageId;
    public int mType;
    public int mImgId;
}
