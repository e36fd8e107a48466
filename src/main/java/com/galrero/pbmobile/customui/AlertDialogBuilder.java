package com.galrero.pbmobile.customui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** A fluent builder around one AlertDialog; a button closes the dialog and runs its listener. */
public class AlertDialogBuilder {

    private final Context context;
    private AlertDialog dialog;
    private String title;
    private String message;
    private boolean cancelable = true;
    private boolean cancelOnTouchOutside = true;
    private String positiveText;
    private View.OnClickListener positiveListener;
    private String negativeText;
    private View.OnClickListener negativeListener;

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
        dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable);
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, clicks(positiveListener));
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, clicks(negativeListener));
        }
        dialog = builder.create();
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
                    listener.onClick(((AlertDialog) d).getButton(which));
                }
            }
        };
    }
}
