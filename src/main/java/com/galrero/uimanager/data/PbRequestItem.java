package com.galrero.uimanager.data;

/** A trade request sent for a page: the login type of the account it went to. */
public class PbRequestItem {
    public String mLoginType;
}
