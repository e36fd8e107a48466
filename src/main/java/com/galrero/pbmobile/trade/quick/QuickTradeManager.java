package com.galrero.pbmobile.trade.quick;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.AppHolder;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.pbytzui.H5Launcher;
import com.galrero.pbmobile.stockdetail.QuickOrderItem;
import com.galrero.pbmobile.trade.PbTradeLoginOtherActivity;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.util.PbFieldUtil;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import packet.json.data.HqResponseData;

/**
 * Quick trading from the quote pages: the quick order dialog (an order to the trade module for the
 * current trade login, answered as function 6021 to the page), the inquiry (6075), and the trade,
 * condition-order and login pages. Without a trade login the stand-alone trade login opens first
 * and the dialog waits for onTradeLoginFinished.
 */
public class QuickTradeManager {

    private static final QuickTradeManager INSTANCE = new QuickTradeManager();

    /** Quick orders waiting for auto-cancel (see QuickTradeHelper). */
    public List<QuickOrderItem> orderItems = new ArrayList<QuickOrderItem>();
    private final HashMap<Integer, PbRequestItem> requests = new HashMap<Integer, PbRequestItem>();
    private boolean autoCancelStarted;
    private DialogInterface.OnDismissListener dismissListener;
    private boolean pendingIsBuy;
    private PbStockRecord pendingRecord;
    private int pendingRegistId;

    public static QuickTradeManager getInstance() {
        return INSTANCE;
    }

    /** Whether requestNO is an order this manager sent. */
    public boolean isQuickTradeRequest(int requestNO) {
        return requests.containsKey(requestNO);
    }

    public PbRequestItem getRequestItem(int requestNO) {
        return requests.get(requestNO);
    }

    public boolean isAutoCancelStarted() {
        return autoCancelStarted;
    }

    public void setAutoCancelStarted(boolean started) {
        autoCancelStarted = started;
    }

    /** Called when the next dialog closes. */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    /** Shows the quick order dialog for record; the order's reply goes to registId. */
    public void showQuickTradeWindow(final boolean isBuy, final PbStockRecord record, final int registId) {
        final PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        Context context = AppHolder.getInstance().getContext();
        if (user == null) {
            pendingIsBuy = isBuy;
            pendingRecord = record;
            pendingRegistId = registId;
            context.startActivity(new Intent(context, PbTradeLoginOtherActivity.class));
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.pb_quick_trade_dialog, null);
        final EditText priceEdit = (EditText) view.findViewById(R.id.et_quick_trade_price);
        final EditText volumeEdit = (EditText) view.findViewById(R.id.et_quick_trade_volume);
        String price = PbFieldUtil.getFieldString(record, 5);
        priceEdit.setText("--".equals(price) ? "" : price);
        volumeEdit.setText("1");
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle((isBuy ? "快买 " : "快卖 ") + record.ContractName)
                .setView(view)
                .setPositiveButton(isBuy ? "买入" : "卖出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        int requestNO = PbJYDataManager.getInstance().Request_WT(-1, registId, registId,
                                PbSTD.IntToString(record.MarketID), record.ContractID, isBuy ? '0' : '1', '0',
                                volumeEdit.getText().toString(), priceEdit.getText().toString(), "", "", 0, '0', '0', '0', '0', '0', "");
                        remember(requestNO, user);
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
    }

    /** Asks for the inquiry (询价) of record after a confirmation; the reply (6075) goes to registId. */
    public void showInquiryWindow(final PbStockRecord record, final int registId) {
        final PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        Context context = AppHolder.getInstance().getContext();
        if (user == null) {
            context.startActivity(new Intent(context, PbTradeLoginOtherActivity.class));
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("询价")
                .setMessage(record.ContractName)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        PbJYDataManager.getInstance().Request_XJ(-1, registId, registId,
                                PbSTD.IntToString(record.MarketID), record.ContractID);
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
    }

    private void remember(int requestNO, PbUser user) {
        if (requestNO >= 0) {
            PbRequestItem item = new PbRequestItem();
            item.mLoginType = user.getLoginType();
            requests.put(requestNO, item);
        }
    }

    /** The trade login the dialog waited for is over: the waiting dialog shows now if it logged in. */
    public void onTradeLoginFinished() {
        if (pendingRecord != null) {
            PbStockRecord record = pendingRecord;
            pendingRecord = null;
            if (PbJYDataManager.getInstance().getCurrentUser() != null) {
                showQuickTradeWindow(pendingIsBuy, record, pendingRegistId);
            }
        }
    }

    /** A trade push arrived: queued orders that no longer work (filled or cancelled) leave the queue. */
    public void onTradeResponse() {
        if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
            return;
        }
        ArrayList<String> working = new ArrayList<String>();
        for (Object row : PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD()) {
            working.add(((HqResponseData) row).getString("65"));
        }
        for (Iterator<QuickOrderItem> it = orderItems.iterator(); it.hasNext(); ) {
            if (!working.contains(it.next().entrustNo)) {
                it.remove();
            }
        }
    }

    /** Opens the trade page pageId (802101 buy, 802102 sell, 802601 gold forward) for record. */
    public void gotoTradePage(boolean isBuy, PbStockRecord record, int pageId) {
        Intent intent = new Intent();
        intent.putExtra("market", record.MarketID);
        intent.putExtra("code", record.ContractID);
        intent.putExtra("groupflag", record.GroupFlag);
        PbUIManager.getInstance().execUICommand(new PbUICommand(pageId, AppHolder.getInstance().getContext(), intent, false));
    }

    /** Opens the condition-order H5 page of market/code (type, and plantId -1 for a new one). */
    public void showConditionOrder(Context context, PbStockRecord record, boolean isNew, short market, String code,
                                   int type, int plantId) {
        H5Launcher.open(context, String.format("condition/view/condition-set.html?type=%d&hqMarket=%d&hqCode=%s&plantId=%d",
                type, market, code, plantId));
    }
}
