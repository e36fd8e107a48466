/*
 * Hosts a search screen that shows either a QhFragment or a QqFragment in the main content frame,
 * each put into search mode before it is shown. onPreCreated sets the layout and the base handler,
 * then initViews wires the header controls and shows the QhFragment first. After that, the radio
 * group swaps fragments through switchFragment, and the back image closes the activity.
 */
package com.galrero.pbmobile.search;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.MessageHandler;
import com.galrero.pbmobile.hq.QqFragment;
import com.galrero.pbmobile.hq.QhFragment;
import com.galrero.uimanager.data.PbGlobalData;

public class PbQuickSearchActivity extends PbBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
    private ImageView mBackButton;
    private RadioGroup mSearchTypeGroup;
    private RadioButton mSearchQqTypeButton;
    private RadioButton mSearchQhTypeButton;

    private QqFragment mQqFragment;
    private QhFragment mQhFragment;

    @Override
    public void onPreCreated() {
        super.onPreCreated();

        setContentView(R.layout.pb_quick_search_layout);
        mPageId = 801201;
        // mHandler is a field initializer, so it already exists when onPreCreated runs and the
        // base class gets a non-null handler.
        mBaseHandler = mHandler;

        initViews();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_search_qh:
                // Each fragment is created on its first selection and reused afterwards, so
                // switching back and forth keeps the same instance.
                if (mQhFragment == null) {
                    mQhFragment = new QhFragment();
                }
                mQhFragment.setSearchMode(true);
                switchFragment(mCurrentFragment, mQhFragment, R.id.flayout_content_main, null);
                break;
            case R.id.rb_search_qq:
                if (mQqFragment == null) {
                    mQqFragment = new QqFragment();
                }
                mQqFragment.setSearchMode(true);
                switchFragment(mCurrentFragment, mQqFragment, R.id.flayout_content_main, null);
                break;
        }
    }

    private void initViews(){
        mSearchTypeGroup = (RadioGroup) findViewById(R.id.rgroup_public_head_qh_qq);
        mSearchTypeGroup.setOnCheckedChangeListener(this);
        mSearchTypeGroup.setVisibility(View.VISIBLE);
        mBackButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        mBackButton.setOnClickListener(this);
        mBackButton.setVisibility(View.VISIBLE);

        mSearchQqTypeButton = (RadioButton)findViewById(R.id.rb_search_qq);
        mSearchQhTypeButton = (RadioButton)findViewById(R.id.rb_search_qh);

        // When the global data reports no QHQQ support, both type buttons are hidden and the
        // screen stays on the QhFragment shown below.
        if(!PbGlobalData.getInstance().isHqSupportQHQQ()) {
            mSearchQqTypeButton.setVisibility(View.GONE);
            mSearchQhTypeButton.setVisibility(View.GONE);
        }

        // The QhFragment is shown by default, using the same lazy creation and search-mode setup
        // as onCheckedChanged.
        if (mQhFragment == null) {
            mQhFragment = new QhFragment();
        }
        mQhFragment.setSearchMode(true);
        switchFragment(mCurrentFragment, mQhFragment, R.id.flayout_content_main, null);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.img_public_head_left_back:
                finish();
                break;
        }
    }

    /**
     * Its handleMessage ignores every message; it is the object handed to mBaseHandler in
     * onPreCreated.
     */
    public MessageHandler mHandler = new MessageHandler()
    {
        @Override
        public void handleMessage(Message msg)
        {
        }
    };
}
