/*
 * Builds the settings page in code. The title is set first, then each login type that PbGlobalData
 * reports as supported is passed to getTypeName. Each named type gets a row, and tapping it opens
 * PbTradeKeyBoradSettingActivity with that type in the extra "HyType".
 */
package com.galrero.pbmobile.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.PbTradeKeyBoradSettingActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbLogintMarkets;

/**
 * The settings page: for each supported trade type whose order keypad keeps quick quantities
 * ("6" options, "7" gold, "8" futures, "10" spot), a row opening their presets.
 */
public class SettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pb_main_title_page, container, false);
        ((TextView) view.findViewById(R.id.tv_public_head_middle_name)).setText(R.string.IDS_SheZhi);
        LinearLayout items = (LinearLayout) view.findViewById(R.id.llayout_page_items);
        for (PbLogintMarkets markets : PbGlobalData.getInstance().getSupportLoginType()) {
            // Final, so each row's click listener keeps its own type; a row built for "7" starts
            // the settings screen with HyType "7".
            final String hyType = markets.getSupportHQType();
            String name = getTypeName(hyType);
            // Types with no name, such as "0" or "9", get no row, so the page can end up with no
            // rows at all.
            if (name == null) {
                continue;
            }
            TextView item = (TextView) inflater.inflate(R.layout.pb_trade_type_item, items, false);
            // The label is the type name followed by 快捷数量, for example 期货快捷数量 for type "8".
            item.setText(name + "快捷数量");
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), PbTradeKeyBoradSettingActivity.class);
                    intent.putExtra("HyType", hyType);
                    startActivity(intent);
                }
            });
            items.addView(item);
        }
        return view;
    }

    /**
     * Returns null for every type outside the four it names; onCreateView treats that null as the
     * signal to skip the type.
     */
    private String getTypeName(String hyType) {
        if ("6".equals(hyType)) {
            return "期权";
        } else if ("7".equals(hyType)) {
            return "黄金";
        } else if ("8".equals(hyType)) {
            return "期货";
        } else if ("10".equals(hyType)) {
            return "现货";
        }
        return null;
    }
}
