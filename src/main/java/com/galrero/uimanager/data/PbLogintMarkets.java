package com.galrero.uimanager.data;

/** A trade login type the app offers, by its code ("0" stocks, "6" stock options, "8" futures, …). */
public class PbLogintMarkets {

    private final String type;

    public PbLogintMarkets(String type) {
        this.type = type;
    }

    public String getSupportHQType() {
        return type;
    }
}
