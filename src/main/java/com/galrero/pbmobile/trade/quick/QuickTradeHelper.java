/*
 * Runs a one-second tick on the main looper over QuickTradeManager's shared orderItems list. Each
 * check ages every queued order by one, cancels those at or past the limit, drops them from the
 * list, and reschedules itself while orders remain. Once the list is empty it clears the manager's
 * auto-cancel flag. init should run first, because owner and receiver otherwise stay 0.
 */
package com.galrero.pbmobile.trade.quick;

import android.os.Handler;
import android.os.Looper;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.stockdetail.QuickOrderItem;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Auto-cancel of quick orders: once a second each queued order ages; at the setting
 * MySettingConfig/KMKM_ZDCD_TIME_QH (seconds, 10 when unset) it is cancelled for its login type's
 * account and leaves the queue. The cancel replies go to the page ids given to init.
 */
public class QuickTradeHelper {

    private static final QuickTradeHelper INSTANCE = new QuickTradeHelper();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int owner;
    private int receiver;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            check();
        }
    };

    public static QuickTradeHelper getInstance() {
        return INSTANCE;
    }

    public void init(int owner, int receiver) {
        this.owner = owner;
        this.receiver = receiver;
    }

    public void startQuery() {
        // Removing any pending tick first keeps a single chain, so calling this twice does not
        // double the ageing rate.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    private void check() {
        // The limit is read on every tick, so a changed setting also applies to orders already
        // queued. With limit 10, an order is cancelled on its tenth tick.
        int limit = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KMKM_ZDCD_TIME_QH", 10);
        List<QuickOrderItem> items = QuickTradeManager.getInstance().orderItems;
        for (Iterator<QuickOrderItem> it = items.iterator(); it.hasNext(); ) {
            QuickOrderItem item = it.next();
            item.elapsedTime++;
            if (item.elapsedTime >= limit) {
                ArrayList<PbUser> users = PbJYDataManager.getInstance().getAlreadyLoginUserArrayFromLoginType(item.loginType);
                // With no logged-in user of that login type, the order is still dropped, but no
                // cancel is sent.
                if (!users.isEmpty()) {
                    PbJYDataManager.getInstance().Request_WTCD(users.get(0).getCid(), owner, receiver, item.entrustNo, "", "", "", "", "", "", "");
                }
                it.remove();
            }
        }
        // The chain stops here; a later startQuery restarts it.
        if (items.isEmpty()) {
            QuickTradeManager.getInstance().setAutoCancelStarted(false);
        } else {
            handler.postDelayed(tick, 1000);
        }
    }
}
