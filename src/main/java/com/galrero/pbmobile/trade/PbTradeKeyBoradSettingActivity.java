/*
 * Edits four integer quantities held in the preference engine. The quantities are read into four
 * text fields when the screen opens and written back when the user leaves by the header back image
 * or the back key. The "HyType" extra picks one of four key families ("8", "6", "7" or "10"), so
 * each family keeps its own four values. Any other value gets the built-in defaults on load, and
 * saving writes nothing for it. Load and save methods come in matching pairs per field, and each
 * pair must use the same key and default for a value to round-trip.
 */
package com.galrero.pbmobile.trade;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.helper.PbActivityHelper;

public class PbTradeKeyBoradSettingActivity extends PbBaseActivity implements View.OnClickListener {
    private ImageView backImage;
    private EditText countFirstEdit, countSecondEdit, countThirdEdit, countFourthEdit;
    /**
     * Set once in onPreCreated and never null afterwards, so the equalsIgnoreCase calls in the
     * load and save methods need no null check.
     */
    private String hyType;

    @Override
    public void onPreCreated() {
        super.onPreCreated();

       hyType = getIntent().getStringExtra("HyType");
        // A caller that passes no "HyType" extra gets the "8" family, whose keys carry no suffix.
        if (hyType == null) {
            hyType = "8";
        }

        // The layout must be set before initViews, since initViews looks up the header and the
        // four fields in it.
        setContentView(R.layout.pb_order_fixed_count_setting_activity);

        new PbActivityHelper(this).init();

        initViews();
        // Must follow initViews, because fillCountValues writes into the four EditText fields that
        // initCountViews assigns.
        fillCountValues();
    }

    private void initViews() {
        initHeader();
        initCountViews();
    }

    private void initHeader() {
        backImage = (ImageView) findViewById(R.id.img_public_head_left_back);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);

        TextView titleTextView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setText(getResources().getString(R.string.IDS_SheZhi));
    }

    private void initCountViews() {
        countFirstEdit = (EditText) findViewById(R.id.et_count_first);
        countSecondEdit = (EditText) findViewById(R.id.et_count_second);
        countThirdEdit = (EditText) findViewById(R.id.et_count_third);
        countFourthEdit = (EditText) findViewById(R.id.et_count_fourth);
    }

    /**
     * Converts each stored count to text, shows it, then puts the cursor at the end of that text
     * so typing appends to the number. For example, a stored 15 shows as "15" with the cursor at
     * position 2.
     */
    private void fillCountValues() {
        String count1str = PbSTD.IntToString(loadCount1());
        String count2str = PbSTD.IntToString(loadCount2());
        String count3str = PbSTD.IntToString(loadCount3());
        String count4str = PbSTD.IntToString(loadCount4());

        countFirstEdit.setText(count1str);
        countSecondEdit.setText(count2str);
        countThirdEdit.setText(count3str);
        countFourthEdit.setText(count4str);

        countFirstEdit.setSelection(count1str.length());
        countSecondEdit.setSelection(count2str.length());
        countThirdEdit.setSelection(count3str.length());
        countFourthEdit.setSelection(count4str.length());
    }

    /**
     * Returns 5 unless the preference file holds a value under the current family's key. That key
     * is "set_count1" for "8", with suffix "_qq" for "6", "_gjs" for "7" and "_xh" for "10". The
     * four tests are mutually exclusive, so at most one read happens, and an unknown family
     * returns 5 without reading.
     */
    private int loadCount1() {
        int count = 5;
        if (hyType.equalsIgnoreCase("8")) {
            count = PbPreferenceEngine.getInstance().getInt("com.galrero.preference.application",
                    "set_count1", count);
        } else if (hyType.equalsIgnoreCase("6")) {
            count = PbPreferenceEngine.getInstance().getInt("com.galrero.preference.application",
                    "set_count1_qq", count);
        }

        if (hyType.equalsIgnoreCase("7")) {
            count = PbPreferenceEngine.getInstance().getInt("com.galrero.preference.application",
                    "set_count1_gjs", count);
        }

        if (hyType.equalsIgnoreCase("10")) {
            count = PbPreferenceEngine.getInstance().getInt("com.galrero.preference.application",
                    "set_count1_xh", count);
        }
        return count;
    }

    /**
     * Same key scheme as loadCount1, with base name "set_count2" and default 10.
     */
    private int loadCount2() {
        int count = 10;
        if (hyType.equalsIgnoreCase("8")) {
            count = PbPreferenceEngine.getInstance().getInt("com.galrero.preference.application",
                    "set_count2", count);
        } else if (hyType.equalsIgnoreCase("6")) {
            count = PbPreferenceEngine.getInstance().getInt("com.galrero.preference.application",
                    "set_count2_qq", count);
        }
        if (hyType.equalsIgnoreCase("7")) {
            count = PbPreferenceEngine.getInstance().getInt("com.galrero.preference.application",
                    "set_count2_gjs", count);
        }
        if (hyType.equalsIgnoreCase("10")) {
            count = PbPreferenceEngine.getInstance().getInt("com.galrero.preference.application",
                    "set_count2_xh", count);
        }
        return count;
    }

    /**
     * Same key scheme as loadCount1, with base name "set_count3" and default 15.
     */
    private int loadCount3() {
        int count = 15;
        if (hyType.equalsIgnoreCase("8")) {
            count = PbPreferenceEngine.getInstance().getInt("com.galrero.preference.application",
                    "set_count3", count);
        } else if (hyType.equalsIgnoreCase("6")) {
            count = PbPreferenceEngine.getInstance().getInt("com.galrero.preference.application",
                    "set_count3_qq", count);
        }
        if (hyType.equalsIgnoreCase("7")) {
            count = PbPreferenceEngine.getInstance().getInt("com.galrero.preference.application",
                    "set_count3_gjs", count);
        }
        if (hyType.equalsIgnoreCase("10")) {
            count = PbPreferenceEngine.getInstance().getInt("com.galrero.preference.application",
                    "set_count3_xh", count);
        }
        return count;
    }

    /**
     * Same key scheme as loadCount1, with base name "set_count4" and default 20.
     */
    private int loadCount4() {
        int count = 20;
        if (hyType.equalsIgnoreCase("8")) {
            count = PbPreferenceEngine.getInstance().getInt("com.galrero.preference.application",
                    "set_count4", count);
        } else if (hyType.equalsIgnoreCase("6")) {
            count = PbPreferenceEngine.getInstance().getInt("com.galrero.preference.application",
                    "set_count4_qq", count);
        }
        if (hyType.equalsIgnoreCase("7")) {
            count = PbPreferenceEngine.getInstance().getInt("com.galrero.preference.application",
                    "set_count4_gjs", count);
        }
        if (hyType.equalsIgnoreCase("10")) {
            count = PbPreferenceEngine.getInstance().getInt("com.galrero.preference.application",
                    "set_count4_xh", count);
        }
        return count;
    }

    /**
     * Parses the first field and stores it under the family's key. A value that parses to zero or
     * below, such as "0" or "-3", is replaced by 5, so no nonpositive count is stored. The 5
     * matches loadCount1's default, so a reset value reads back the same as a never-set one.
     */
    private void saveCount1() {
        int count = PbSTD.StringToInt(countFirstEdit.getText().toString());
        if (count <= 0) {
            count = 5;
        }

        if (hyType.equalsIgnoreCase("8")) {
            PbPreferenceEngine.getInstance().saveInt("com.galrero.preference.application",
                    "set_count1", count);
        } else if (hyType.equalsIgnoreCase("6")) {
            PbPreferenceEngine.getInstance().saveInt("com.galrero.preference.application",
                    "set_count1_qq", count);
        }
        if (hyType.equalsIgnoreCase("7")) {
            PbPreferenceEngine.getInstance().saveInt("com.galrero.preference.application",
                    "set_count1_gjs", count);
        }
        if (hyType.equalsIgnoreCase("10")) {
            PbPreferenceEngine.getInstance().saveInt("com.galrero.preference.application",
                    "set_count1_xh", count);
        }
    }

    /**
     * Same as saveCount1 for the second field, with 10 as the replacement for nonpositive input,
     * matching loadCount2's default.
     */
    private void saveCount2() {
        int count = PbSTD.StringToInt(countSecondEdit.getText().toString());

        if (count <= 0) {
            count = 10;
        }

        if (hyType.equalsIgnoreCase("8")) {
            PbPreferenceEngine.getInstance().saveInt("com.galrero.preference.application",
                    "set_count2", count);
        } else if (hyType.equalsIgnoreCase("6")) {
            PbPreferenceEngine.getInstance().saveInt("com.galrero.preference.application",
                    "set_count2_qq", count);
        }
        if (hyType.equalsIgnoreCase("7")) {
            PbPreferenceEngine.getInstance().saveInt("com.galrero.preference.application",
                    "set_count2_gjs", count);
        }
        if (hyType.equalsIgnoreCase("10")) {
            PbPreferenceEngine.getInstance().saveInt("com.galrero.preference.application",
                    "set_count2_xh", count);
        }

    }

    /**
     * Same as saveCount1 for the third field, with 15 as the replacement, matching loadCount3's
     * default.
     */
    private void saveCount3() {
        int count = PbSTD.StringToInt(countThirdEdit.getText().toString());
        if (count <= 0) {
            count = 15;
        }
        if (hyType.equalsIgnoreCase("8")) {
            PbPreferenceEngine.getInstance().saveInt("com.galrero.preference.application",
                    "set_count3", count);
        } else if (hyType.equalsIgnoreCase("6")) {
            PbPreferenceEngine.getInstance().saveInt("com.galrero.preference.application",
                    "set_count3_qq", count);
        }
        if (hyType.equalsIgnoreCase("7")) {
            PbPreferenceEngine.getInstance().saveInt("com.galrero.preference.application",
                    "set_count3_gjs", count);
        }
        if (hyType.equalsIgnoreCase("10")) {
            PbPreferenceEngine.getInstance().saveInt("com.galrero.preference.application",
                    "set_count3_xh", count);
        }

    }

    /**
     * Same as saveCount1 for the fourth field, with 20 as the replacement, matching loadCount4's
     * default.
     */
    private void saveCount4() {
        int count = PbSTD.StringToInt(countFourthEdit.getText().toString());
        if (count <= 0) {
            count = 20;
        }
        if (hyType.equalsIgnoreCase("8")) {
            PbPreferenceEngine.getInstance().saveInt("com.galrero.preference.application",
                    "set_count4", count);
        } else if (hyType.equalsIgnoreCase("6")) {
            PbPreferenceEngine.getInstance().saveInt("com.galrero.preference.application",
                    "set_count4_qq", count);
        }
        if (hyType.equalsIgnoreCase("7")) {
            PbPreferenceEngine.getInstance().saveInt("com.galrero.preference.application",
                    "set_count4_gjs", count);
        }
        if (hyType.equalsIgnoreCase("10")) {
            PbPreferenceEngine.getInstance().saveInt("com.galrero.preference.application",
                    "set_count4_xh", count);
        }

    }

    /**
     * Saves before finish so the edited values are written before the screen closes. Only this
     * image and the back key trigger a save; leaving any other way keeps the previously stored
     * values.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == backImage.getId()) {
            saveAllCounts();
            finish();
        }
    }

    /**
     * Saves on the back key and still passes the event to the superclass, which keeps the normal
     * back handling; every other key passes through untouched.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAllCounts();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each field is saved on its own, so a nonpositive field falls back to its own default while
     * the other fields keep their typed values.
     */
    private void saveAllCounts() {
        saveCount1();
        saveCount2();
        saveCount3();
        saveCount4();
    }
}
