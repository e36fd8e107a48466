package com.galrero.pbmobile;

import android.support.v4.app.Fragment;

/** Base of the app's pages in fragments: whenever the page shows (resumed and not hidden) it registers itself. */
public class PbBaseFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            registerPage();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            registerPage();
        }
    }

    /** Makes the page the platform's top receiver with its handler. */
    protected void registerPage() {
    }
}
