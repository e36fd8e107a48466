package com.galrero.uimanager.data;

/** A trade login: its connection id (cid), login type and account. */
public class PbUser {

    private final int cid;
    private final String loginType;
    private final String account;

    public PbUser(int cid, String loginType, String account) {
        this.cid = cid;
        this.loginType = loginType;
        this.account = account;
    }

    public int getCid() {
        return cid;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getAccount() {
        return account;
    }
}
