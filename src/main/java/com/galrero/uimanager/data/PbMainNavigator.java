package com.galrero.uimanager.data;

import java.util.ArrayList;

/** One navigator of the settings: its level (2 = the bottom tabs) and its items. */
public class PbMainNavigator {
    public int mLevel;
    public ArrayList<PbMainNavigatorItem> mNavigatorArray;
}
