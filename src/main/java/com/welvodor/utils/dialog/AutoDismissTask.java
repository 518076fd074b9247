/*
 * Runnable that dismisses its AutoDismissDialog; AutoDismissDialog.show posts it with the stored
 * delay.
 */
package com.welvodor.utils.dialog;

public class AutoDismissTask implements Runnable {

    public final AutoDismissDialog dialog;

    public AutoDismissTask(AutoDismissDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }

}
