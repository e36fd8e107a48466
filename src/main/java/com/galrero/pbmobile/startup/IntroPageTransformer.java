package com.galrero.pbmobile.startup;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Fades the intro pages in and out while they are swiped. */
public class IntroPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
    }
}
