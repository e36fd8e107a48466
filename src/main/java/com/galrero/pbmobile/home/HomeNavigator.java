package com.galrero.pbmobile.home;

/** Moves the trade tab between its login page and the trade page after login. */
public interface HomeNavigator {

    void gotoLoginFragment();

    void gotoTradeGuideFragment(String loginType);
}
