/*
 * Shows the shared title-page layout with the 理财 tab's name in its header and nothing else.
 */
package com.galrero.pbmobile.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.pbmobile.R;

/** The main screen's 理财 page. */
public class LicaiFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.pb_main_title_page, container, false);
        ((TextView) view.findViewById(R.id.tv_public_head_middle_name)).setText(R.string.IDS_Main_Tab_LiCai);
        return view;
    }
}
