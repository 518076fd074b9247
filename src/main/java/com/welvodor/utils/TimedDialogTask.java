/*
 * Runnable that swaps the loading indicator for an AutoDismissDialog carrying a style, message and
 * duration, and attaches the given dismiss listener. It then registers the dialog with DialogUtils
 * and shows whichever dialog DialogUtils then reports as current.
 */
package com.welvodor.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.welvodor.utils.dialog.AutoDismissDialog;

public final class TimedDialogTask implements Runnable {
    public final Context context;
    public final int style;
    public final String message;
    public final long duration;
    public final DialogInterface.OnDismissListener dismissListener;

    public TimedDialogTask(Context context, int style, String message, long duration,
            DialogInterface.OnDismissListener dismissListener) {
        this.context = context;
        this.style = style;
        this.message = message;
        this.duration = duration;
        this.dismissListener = dismissListener;
    }

    @Override
    public void run() {
        DialogUtils.dismissLoading();
        AutoDismissDialog d = new AutoDismissDialog(context);
        d.setContent(style, message, duration);
        // The listener is attached before show so it is in place whenever the dialog closes.
        d.setOnDismissListener(dismissListener);
        DialogUtils.assignDialog(d);
        DialogUtils.getCurrentDialog().show();
    }
}
