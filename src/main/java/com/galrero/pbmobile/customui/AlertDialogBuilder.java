/*
 * Collects a title, message, order rows, an auto-cancel time, label-value lines and up to two
 * buttons in fields. show() joins them into one message text and builds a fresh AlertDialog,
 * closing any earlier one first. init() or reset() clears the content but keeps the context and
 * both cancel flags, so one builder can be reused. Button listeners are View listeners and receive
 * the dialog's button.
 */
package com.galrero.pbmobile.customui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;

/** A fluent builder around one AlertDialog; a button closes the dialog and runs its listener. */
public class AlertDialogBuilder {

    private final Context context;
    /**
     * The dialog from the last show(), kept so isShowing and dismiss can act on it; it stays null
     * before the first show.
     */
    private AlertDialog dialog;
    private String title;
    private String message;
    /**
     * reset() leaves both cancel flags alone, so they carry over to the next use of the builder.
     */
    private boolean cancelable = true;
    private boolean cancelOnTouchOutside = true;
    private String positiveText;
    private View.OnClickListener positiveListener;
    private String negativeText;
    private View.OnClickListener negativeListener;
    /** Up to three order rows (confirmations): their text, type and whether rows 2 and 3 show. */
    private final String[] orderInfo = new String[3];
    private final String[] orderType = new String[3];
    /**
     * Row one shows by default, and rows two and three only after showSecondOrder or
     * showThirdOrder. A row also needs its info set before it appears.
     */
    private final boolean[] orderShown = {true, false, false};
    private String autoCancelTime;
    private ArrayList<String> messageList;

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    public AlertDialogBuilder init() {
        return reset();
    }

    /** Clears the texts and buttons so the builder can be shown again with new content. */
    public AlertDialogBuilder reset() {
        title = null;
        message = null;
        positiveText = null;
        positiveListener = null;
        negativeText = null;
        negativeListener = null;
        for (int i = 0; i < 3; i++) {
            orderInfo[i] = null;
            orderType[i] = null;
            // Puts back the starting visibility: true for index 0, false for 1 and 2.
            orderShown[i] = i == 0;
        }
        autoCancelTime = null;
        messageList = null;
        return this;
    }

    public AlertDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public AlertDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    /** The first order row: contract name and code, price, quantity (extra, when set, follows). */
    public AlertDialogBuilder setOrderInfo(String name, String code, String price, String volume, String extra) {
        // For example, name "AU", code "au2406", price "450" and volume "2" give the lines "合约：AU
        // (au2406)", "价格：450" and "数量：2". A non-null extra adds a fourth line.
        orderInfo[0] = order(name, code, price, volume) + (extra == null ? "" : "\n" + extra);
        return this;
    }

    public AlertDialogBuilder setOrderType(String type) {
        orderType[0] = type;
        return this;
    }

    public AlertDialogBuilder showSecondOrder() {
        orderShown[1] = true;
        return this;
    }

    public AlertDialogBuilder setSecondOrderInfo(String name, String code, String price, String volume) {
        orderInfo[1] = order(name, code, price, volume);
        return this;
    }

    public AlertDialogBuilder setSecondOrderType(String type) {
        orderType[1] = type;
        return this;
    }

    public AlertDialogBuilder showThirdOrder() {
        orderShown[2] = true;
        return this;
    }

    public AlertDialogBuilder setThirdOrderInfo(String name, String code, String price, String volume) {
        orderInfo[2] = order(name, code, price, volume);
        return this;
    }

    public AlertDialogBuilder setThirdOrderType(String type) {
        orderType[2] = type;
        return this;
    }

    /** The seconds after which the orders are cancelled if not filled. */
    public AlertDialogBuilder setAutoCancelTime(String seconds) {
        autoCancelTime = seconds;
        return this;
    }

    /** Label and value lines, alternating. */
    public AlertDialogBuilder setMessageList(ArrayList<String> list) {
        messageList = list;
        return this;
    }

    private static String order(String name, String code, String price, String volume) {
        return "合约：" + name + " (" + code + ")\n价格：" + price + "\n数量：" + volume;
    }

    /** The message followed by the order rows, the auto-cancel time and the label-value lines. */
    private String text() {
        StringBuilder text = new StringBuilder(message == null ? "" : message);
        for (int i = 0; i < 3; i++) {
            if (orderShown[i] && orderInfo[i] != null) {
                // A newline goes in front only when the text is not empty, so with no message the
                // first row starts the text. A set type gets its own line above its row.
                text.append(text.length() > 0 ? "\n" : "").append(orderType[i] == null ? "" : orderType[i] + "\n").append(orderInfo[i]);
            }
        }
        if (autoCancelTime != null) {
            // Appended without checking for empty text, so this part always starts with a newline.
            text.append("\n自动撤单时间：").append(autoCancelTime).append("秒");
        }
        // Items are read in pairs, so an odd last item is dropped. For example,
        // ["价格：","450","数量："] adds only "价格：450".
        for (int i = 0; messageList != null && i + 1 < messageList.size(); i += 2) {
            text.append(text.length() > 0 ? "\n" : "").append(messageList.get(i)).append(messageList.get(i + 1));
        }
        return text.toString();
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public AlertDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
        this.cancelOnTouchOutside = cancel;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public AlertDialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public void show() {
        // Closes a dialog still open from an earlier show, so only the newest one is on screen.
        dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(text()).setCancelable(cancelable);
        // A button without text is left out. With neither button set, the dialog closes only by
        // back or an outside touch, as the cancel flags allow.
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, clicks(positiveListener));
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, clicks(negativeListener));
        }
        dialog = builder.create();
        // This flag is applied to the created dialog, not through the builder.
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private DialogInterface.OnClickListener clicks(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    // AlertDialog closes itself after a button click. The View listener receives
                    // the Button that matches which, the positive or negative button.
                    listener.onClick(((AlertDialog) d).getButton(which));
                }
            }
        };
    }
}
