/*
 * Keeps one process-wide registry that pairs page ids with message handlers, and a fixed table
 * that pairs page ids with screen classes. A page takes its PbUIListener from getUIListener and
 * registers a Handler on it. sendMessage looks that handler up under the lock and, failing that,
 * uses the handler of the page last named by registerTop. execUICommand reads only the static
 * table and starts the screen from the command's context.
 */
package com.galrero.uimanager.uicontroll;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

/**
 * Routes the platform's messages to pages and opens screens by page id. One PbUIListener per page
 * id; a message for an unknown receiver (or 0) goes to the top page.
 */
public class PbUIManager {

    /**
     * The only instance, so the listener map and the top page id are shared by every caller of
     * getInstance.
     */
    private static final PbUIManager INSTANCE = new PbUIManager();
    private static final String MAIN = "com.galrero.pbmobile.home.PbMainActivity";
    private static final HashMap<Integer, String> SCREENS = new HashMap<Integer, String>();

    static {
        // Page ids shown inside the main screen; execUICommand adds each one as the pageId extra
        // so the main screen knows which page to show.
        int[] mainPages = {900000, 900001, 902000, 802002, 802100, 802101, 802102, 802200, 802300, 802500, 802600, 802601, 802700,
                803000, 805001, 801000, 801301, 801302, 801303, 801304, 801305, 801200, 801400, 801500, 801700,
                801101, 801111, 801112, 801113};
        for (int page : mainPages) {
            SCREENS.put(page, MAIN);
        }
        // Several page ids may share one screen; a page id in neither the list nor these puts
        // makes execUICommand return without starting anything.
        SCREENS.put(801201, "com.galrero.pbmobile.search.PbQuickSearchActivity");
        SCREENS.put(801311, "com.galrero.pbmobile.search.PbQuickSearchActivity");
        SCREENS.put(802311, "com.galrero.pbmobile.search.PbQuickSearchActivity");
        SCREENS.put(902105, "com.galrero.pbmobile.trade.PbTradeMoreActivity");
        SCREENS.put(803001, "com.galrero.pbmobile.selfstock.PbSelfStockEditActivity");
        SCREENS.put(801001, "com.galrero.pbmobile.stockdetail.PbStockDetailActivity");
        SCREENS.put(801313, "com.galrero.pbmobile.stockdetail.PbStockDetailActivity");
    }

    private final HashMap<Integer, PbUIListener> listeners = new HashMap<Integer, PbUIListener>();
    /**
     * Zero until registerTop is first called; sendMessage falls back to this page's handler.
     */
    private int topId;

    public static PbUIManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerTop(int pageId) {
        topId = pageId;
    }

    /**
     * Creates the listener on the first request and returns the same object afterwards, so a page
     * registering its handler and a sender looking it up meet on one listener.
     */
    public synchronized PbUIListener getUIListener(int pageId) {
        PbUIListener listener = listeners.get(pageId);
        if (listener == null) {
            listener = new PbUIListener();
            listeners.put(pageId, listener);
        }
        return listener;
    }

    /** Sends msg to the handler registered for receiver, else to the top page's; false if none. */
    public boolean sendMessage(int receiver, Message msg) {
        Handler handler;
        synchronized (this) {
            PbUIListener listener = listeners.get(receiver);
            handler = listener == null ? null : listener.getHandler();
            // A listener with no handler yet counts as missing: a message for 801001, which never
            // registered one, goes to the handler of topId, say 900001.
            if (handler == null) {
                listener = listeners.get(topId);
                handler = listener == null ? null : listener.getHandler();
            }
        }
        // Sent after the lock is released; false when no handler was found or Handler.sendMessage
        // refused the message.
        return handler != null && handler.sendMessage(msg);
    }

    /** Opens the screen registered for the command's page id with the intent's extras. */
    public void execUICommand(PbUICommand command) {
        String screen = SCREENS.get(command.mPageId);
        if (screen == null) {
            return;
        }
        // A copy, so the class name, flags and extras set below leave the caller's intent
        // unchanged.
        Intent intent = command.mIntent == null ? new Intent() : new Intent(command.mIntent);
        intent.setClassName(command.mContext, screen);
        // A pageId extra the caller already set is kept, so the caller can ask the main screen for
        // another page than the command's id.
        if (MAIN.equals(screen) && !intent.hasExtra("pageId")) {
            intent.putExtra("pageId", command.mPageId);
        }
        // NEW_TASK allows a context that is not an activity; SINGLE_TOP with CLEAR_TOP brings back
        // a running instance of the screen and closes the screens above it instead of stacking a
        // new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        command.mContext.startActivity(intent);
    }
}
