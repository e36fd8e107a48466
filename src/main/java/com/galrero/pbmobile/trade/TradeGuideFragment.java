package com.galrero.pbmobile.trade;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galrero.pbmobile.BaseTradeFragment;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;

/**
 * The trade page after login: the account it trades for, a container for the order screen and
 * the way to the "more" page (PbTradeMoreActivity, UI command 902105).
 */
public class TradeGuideFragment extends BaseTradeFragment implements View.OnClickListener {

    private static final String MORE_URL = "/trade/more.html";

    private TextView accountView;

    @Override
    public View createView() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_guide_fragment, null);
        accountView = (TextView) view.findViewById(R.id.tv_trade_guide_account);
        view.findViewById(R.id.tv_trade_guide_more).setOnClickListener(this);
        return view;
    }

    @Override
    public void initData() {
        refreshData();
        getChildFragmentManager().beginTransaction().replace(R.id.flayout_trade_order, new TradeOrderFragment()).commit();
    }

    /** Makes the latest login of loginType the current one; null keeps the current login. */
    public void setLoginType(String loginType) {
        if (loginType != null) {
            ArrayList<PbUser> users = PbJYDataManager.getInstance().getAlreadyLoginUserArrayFromLoginType(loginType);
            if (!users.isEmpty()) {
                PbJYDataManager.getInstance().setCurrentCid(users.get(users.size() - 1).getCid());
            }
        }
    }

    /** Shows the account the page trades for (after the current cid changed). */
    public void refreshData() {
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (accountView != null && user != null) {
            accountView.setText("资金账号：" + user.getAccount());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshData();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_trade_guide_more) {
            Intent intent = new Intent();
            intent.putExtra("url", MORE_URL);
            PbUIManager.getInstance().execUICommand(new PbUICommand(902105, mActivity, intent, false));
        }
    }
}
