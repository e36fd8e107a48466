/*
 * Screen for choosing a trade option list, with a back button and a two-way radio toggle in its
 * header that swaps which list fragment fills the content frame. onPreCreated sets the layout,
 * runs the helper and then wires the views. initViews adds the all-options fragment and checks its
 * button, and onCheckedChanged replaces the fragment on each later toggle.
 */
package com.galrero.pbmobile.trade;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.helper.PbActivityHelper;

public class PbQQTradeOptionSelectActivity  extends PbBaseActivity implements
    View.OnClickListener,RadioGroup.OnCheckedChangeListener
{
    @Override
    public void onPreCreated()
    {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_qq_option_select_activity);
        PbActivityHelper helper = new PbActivityHelper(this);
        helper.init();
        // Runs after setContentView because findViewById needs the inflated layout.
        this.initViews();
    }

    private ImageView backImage;
    private RadioGroup optionGroup;
    private RadioButton allRadioButton;
    private RadioButton myStockRadioButton;
    /**
     * Set in initViews before any toggle, since onCheckedChanged uses it without a null check.
     */
    private android.support.v4.app.FragmentManager fragmentManager;

    private void initViews()
    {
        this.backImage = (ImageView)this.findViewById(R.id.img_public_head_left_back);
        this.backImage.setOnClickListener(this);
        this.backImage.setVisibility(View.VISIBLE);

        this.optionGroup = (RadioGroup)this.findViewById(R.id.rgroup_public_head_jiaoyi_licai);

        this.optionGroup.setOnCheckedChangeListener(this);
        this.optionGroup.setVisibility(View.VISIBLE);

        this.allRadioButton = (RadioButton)this.findViewById(R.id.rb_trade_or_all);
        this.allRadioButton.setText(this.getResources().getString(R.string.IDS_QuanBu));

        this.myStockRadioButton = (RadioButton)this.findViewById(R.id.rb_licai_or_mystock);
        this.myStockRadioButton.setText(this.getResources().getString(R.string.IDS_ZiXuan));


        this.fragmentManager = getSupportFragmentManager();
        this.fragmentManager.beginTransaction().add(R.id.trade_option_list_framelayout,new TradeOptionAllFragment()).commit();

        RadioButton allRadioButton = (RadioButton) this.optionGroup.findViewById(R.id.rb_trade_or_all);
        // The listener is already attached, so if this button was not checked in the layout,
        // onCheckedChanged fires and replaces the fragment just added with a fresh one.
        allRadioButton.setChecked(true);
    }
    @Override
    public void onClick(View v)
    {
        // Only the back image is handled; clicks from any other view do nothing.
        switch (v.getId())
        {
            case R.id.img_public_head_left_back:
                this.finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        switch (checkedId)
        {
            case R.id.rb_trade_or_all:
                // Replace drops the fragment now in the frame and builds a new instance, so list
                // state is not kept across toggles.
                this.fragmentManager.beginTransaction().replace(R.id.trade_option_list_framelayout, new TradeOptionAllFragment()).commit();
                break;
            case R.id.rb_licai_or_mystock:
                this.fragmentManager.beginTransaction().replace(R.id.trade_option_list_framelayout, new MyStockOptionFragment()).commit();
                break;
        }
    }
}
