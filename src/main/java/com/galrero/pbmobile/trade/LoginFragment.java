/*
 * Runs the trade login page. initData loads the supported login types from PbGlobalData, the two
 * pickers return their choices through onActivityResult, and the login button checks the fields
 * and sends Request_Login, keeping the returned request number. Replies come through
 * PbJYDataManager's handler, which the page holds only while it is shown, and only the reply
 * carrying the kept number is acted on. A pending goto-login type is applied the next time the
 * page shows.
 */
package com.galrero.pbmobile.trade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.BaseTradeFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.MessageHandler;
import com.galrero.pbmobile.home.HomeNavigator;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLogintMarkets;

import java.util.ArrayList;
import java.util.Arrays;

import packet.json.data.HqResponseData;

/**
 * The trade login page: login type (picked with PbTradeLeiXingActivity), account, password type
 * (picked with PbTradeMimaTypeActivity) and password. A good login hands on to the host's
 * HomeNavigator.gotoTradeGuideFragment; a refused one shows the server's message.
 */
public class LoginFragment extends BaseTradeFragment implements View.OnClickListener {

    /**
     * Serves both as the message registration id and as the two page ids passed with the login
     * request.
     */
    private static final int PAGE_ID = 802002;
    /**
     * TYPE_CODES and TYPE_NAMES are parallel arrays: "8" sits at index 4, so its name is 期货交易.
     */
    private static final String[] TYPE_CODES = {"0", "5", "6", "7", "8", "9", "10"};
    private static final String[] TYPE_NAMES = {"普通沪深交易", "融资融券交易(信用交易)", "股票期权交易", "黄金交易", "期货交易", "外盘交易", "现货交易"};
    private static final String[] MIMA_TYPE_NAMES = {"交易密码", "通讯密码"};

    private ArrayList<String> loginTypes = new ArrayList<String>();
    /**
     * Must be one of TYPE_CODES whenever showTypes runs, or the name lookup there gets index -1.
     */
    private String loginType;
    private int mimaTypeIndex = 0;
    /**
     * Stays -1 until a login is sent; a reply whose requestNO differs from it is ignored.
     */
    private int loginRequestNO = -1;
    private TextView loginTypeView;
    private TextView mimaTypeView;
    private TextView messageView;
    private EditText accountEdit;
    private EditText passwordEdit;

    MessageHandler messageHandler = new MessageHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (isValidMessage(msg) && msg.what == 1000 && bundle.getInt("requestNO") == loginRequestNO) {
                HqResponseData data = (HqResponseData) bundle.getSerializable("jData");
                // A value below zero in field "1" means the login was refused, and field "2" holds
                // the text shown. Anything else counts as success and hands the chosen type to the
                // host, which must implement HomeNavigator.
                if (PbSTD.StringToInt(data.getString("1")) < 0) {
                    messageView.setText(data.getString("2"));
                } else {
                    messageView.setText("");
                    ((HomeNavigator) mActivity).gotoTradeGuideFragment(loginType);
                }
            }
        }
    };

    @Override
    public View createView() {
        mMessageRegistId = PAGE_ID;
        mBaseHandler = messageHandler;
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_login_fragment, null);
        loginTypeView = (TextView) view.findViewById(R.id.tv_login_type);
        mimaTypeView = (TextView) view.findViewById(R.id.tv_login_mima_type);
        messageView = (TextView) view.findViewById(R.id.tv_login_message);
        accountEdit = (EditText) view.findViewById(R.id.et_login_account);
        passwordEdit = (EditText) view.findViewById(R.id.et_login_password);
        loginTypeView.setOnClickListener(this);
        mimaTypeView.setOnClickListener(this);
        view.findViewById(R.id.btn_login).setOnClickListener(this);
        return view;
    }

    @Override
    public void initData() {
        // Cleared first so that repeated initData calls do not add the types twice.
        loginTypes.clear();
        for (PbLogintMarkets markets : PbGlobalData.getInstance().getSupportLoginType()) {
            loginTypes.add(markets.getSupportHQType());
        }
        // A type already chosen, for example by setLoginType before the view was built, is kept.
        // Otherwise the first supported type is used, which needs at least one supported type.
        if (loginType == null) {
            loginType = loginTypes.get(0);
        }
        showTypes();
    }

    /** Selects loginType in place of any goto-login type; refresh redraws a page already built. */
    public void setLoginType(String loginType, boolean refresh) {
        this.loginType = loginType;
        // Clearing the pending goto type stops the next onShow from overriding this explicit
        // choice.
        PbJYDataManager.getInstance().resetGotoLoginType();
        if (refresh && loginTypeView != null) {
            showTypes();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment still resumes, so only a visible page takes the handler.
        if (!isHidden()) {
            onShow();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Once hidden or paused, the page gives up the handler, so replies stop reaching it.
            PbJYDataManager.getInstance().setHandler(null);
        } else {
            onShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PbJYDataManager.getInstance().setHandler(null);
    }

    /** Trade replies come here while the page shows; a pending goto-login type is taken once. */
    private void onShow() {
        PbJYDataManager.getInstance().setHandler(messageHandler);
        String gotoType = PbJYDataManager.getInstance().getGotoLoginType();
        // A null or unsupported goto type is ignored, and the current choice stays.
        if (loginTypes.contains(gotoType)) {
            loginType = gotoType;
            showTypes();
        }
        // Reset after the read, so a goto type is applied at most once.
        PbJYDataManager.getInstance().resetGotoLoginType();
    }

    private void showTypes() {
        // Finds the type's name by its position in TYPE_CODES; a type missing from TYPE_CODES
        // gives -1 and the array access throws.
        loginTypeView.setText("交易类型：" + TYPE_NAMES[Arrays.asList(TYPE_CODES).indexOf(loginType)]);
        mimaTypeView.setText("密码类型：" + MIMA_TYPE_NAMES[mimaTypeIndex]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_type: {
                Intent intent = new Intent(mActivity, PbTradeLeiXingActivity.class);
                // The picker gets this list and the current index, and it answers with an index
                // into the same list.
                intent.putExtra("LoginTypeList", loginTypes);
                intent.putExtra("CurrentLoginTypeIndex", loginTypes.indexOf(loginType));
                startActivityForResult(intent, 11);
                break;
            }
            case R.id.tv_login_mima_type: {
                Intent intent = new Intent(mActivity, PbTradeMimaTypeActivity.class);
                intent.putExtra("TypeNameArray", new ArrayList<String>(Arrays.asList(MIMA_TYPE_NAMES)));
                intent.putExtra("MimaTypeIndex", mimaTypeIndex);
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.btn_login: {
                String account = accountEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString();
                // The account is trimmed but the password is not, so spaces in the password count.
                // An empty field shows a prompt and sends nothing.
                if (account.isEmpty()) {
                    messageView.setText("请输入资金账号");
                } else if (password.isEmpty()) {
                    messageView.setText("请输入交易密码");
                } else {
                    messageView.setText("");
                    // handleMessage matches the reply against this returned number.
                    loginRequestNO = PbJYDataManager.getInstance().Request_Login(PAGE_ID, PAGE_ID, loginType, account, password);
                }
                break;
            }
            default:
                break;
        }
    }

    /** Results of the pickers: 11 with LoginTypeIndex, 1 with MIMA_TYPE. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch follows resultCode: 11 maps the returned index back to a code in loginTypes,
        // and 1 takes the password-type index. Any other code changes nothing and only redraws.
        if (resultCode == 11) {
            loginType = loginTypes.get(data.getIntExtra("LoginTypeIndex", 0));
        } else if (resultCode == 1) {
            mimaTypeIndex = data.getIntExtra("MIMA_TYPE", 0);
        }
        showTypes();
    }
}
