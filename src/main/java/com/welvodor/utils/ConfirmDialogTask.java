/*
 * Runnable that clears the loading indicator and shows a ConfirmDialog built from the captured
 * strings and its confirm and cancel listeners. The dialog is made non-cancelable, registered with
 * DialogUtils as the current dialog, and then shown through getCurrentDialog(). Reordering those
 * last steps would show whatever dialog DialogUtils held before.
 */
package com.welvodor.utils;

import android.content.Context;
import android.view.View;

import com.welvodor.utils.dialog.ConfirmDialog;

public final class ConfirmDialogTask implements Runnable {
    public final Context context;
    public final String title;
    public final String message;
    public final String subMessage;
    public final String hint;
    public final View.OnClickListener positiveListener;
    public final View.OnClickListener negativeListener;

    public ConfirmDialogTask(Context context, String title, String message, String subMessage,
            String hint, View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.subMessage = subMessage;
        this.hint = hint;
        this.positiveListener = positiveListener;
        this.negativeListener = negativeListener;
    }

    @Override
    public void run() {
        DialogUtils.dismissLoading();
        ConfirmDialog d = new ConfirmDialog(context);
        // The title field is passed to setMessage, while message, subMessage and hint go to
        // setTitleAndButtons in that order.
        d.setMessage(title);
        d.setTitleAndButtons(message, subMessage, hint);
        d.setConfirmListener(positiveListener);
        d.setCancelListener(negativeListener);
        // Cancelable is set before registration and show, so the setting is already in place when
        // the dialog appears.
        d.setCancelable(false);
        DialogUtils.assignDialog(d);
        DialogUtils.getCurrentDialog().show();
    }
}
