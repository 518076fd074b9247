/*
 * Runnable that replaces the loading indicator with a single-listener alert built from the title,
 * message and listener captured at construction, and shows it through DialogUtils.
 */
package com.welvodor.utils;

import android.content.Context;
import android.view.View;

import com.welvodor.utils.dialog.AlertDialog;

public final class AlertDialogTask implements Runnable {
    public final Context context;
    public final String title;
    public final String message;
    public final View.OnClickListener listener;

    public AlertDialogTask(Context context, String title, String message, View.OnClickListener listener) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.listener = listener;
    }

    @Override
    public void run() {
        DialogUtils.dismissLoading();
        AlertDialog d = new AlertDialog(context);
        d.setTitleAndText(title, message);
        d.setConfirmListener(listener);
        // The dialog is registered before show() because show() is called on whatever DialogUtils
        // reports as current, not on the local reference.
        DialogUtils.assignDialog(d);
        DialogUtils.getCurrentDialog().show();
    }
}
