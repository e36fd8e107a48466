package com.galrero.pbmobile.hq;

import android.widget.ListView;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.home.PageNavigator;
import com.galrero.platform.PbPlatMainController;

/** Hosts a quote board in tests, as the main screen does (its scroll keeping is not under test). */
public class BoardHost extends PbBaseActivity implements PageNavigator {

    /**
     * The quote stand-in, connected, with the base data and quotes of the option markets and the
     * underlyings loaded, as the startup chain loads them (both lists as request items).
     */
    static PbHQService loadQuotes(String optionMarkets, String underlyings) {
        PbModuleObject module = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, module);
        PbHQService hq = (PbHQService) module.mModuleObj;
        hq.HQConnect(null, null);
        hq.HQQueryBaseData(0, 0, 5, "{\"2\":[" + optionMarkets + "]}");
        hq.HQQueryQuotation(0, 0, "{\"2\":[" + optionMarkets + "," + underlyings + "]}");
        return hq;
    }

    @Override
    public void switchHQFragment(int hqPage) {
    }

    @Override
    public int getHQPage() {
        return 0;
    }

    @Override
    public void onScrollChanged(int dx, int dy, int oldX, int oldY) {
    }

    @Override
    public void resetToPos() {
    }

    @Override
    public void clearHScrollView() {
    }

    @Override
    public void addHScrollView(PbCHScrollView view) {
    }

    @Override
    public void addHViews(PbCHScrollView hScrollView, ListView listView) {
    }
}
