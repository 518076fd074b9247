package com.welvodor.utils;

import com.welvodor.utils.dialog.BaseDialog;
import com.welvodor.utils.dialog.LoadingDialog;
import com.welvodor.utils.dialog.SimpleLoadingDialog;

/**
 * Keeps the one dialog that is on screen. Called from the dialog tasks on the main thread.
 */
public class DialogUtils {
    private static BaseDialog currentDialog;

    public static void assignDialog(BaseDialog dialog) {
        currentDialog = dialog;
    }

    public static BaseDialog getCurrentDialog() {
        return currentDialog;
    }

    /**
     * Closes the current dialog only when it is a loading dialog.
     */
    public static void dismissLoading() {
        if (currentDialog instanceof LoadingDialog || currentDialog instanceof SimpleLoadingDialog) {
            currentDialog.dismiss();
        }
    }

    public static void dismissDialog() {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
    }

    /**
     * Called by BaseDialog.dismiss; forgets the dialog if it is the current one.
     */
    public static void releaseDialog(BaseDialog dialog) {
        if (currentDialog == dialog) {
            currentDialog = null;
        }
    }
}
