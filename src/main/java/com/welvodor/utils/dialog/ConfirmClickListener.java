/*
 * Click handler for ConfirmDialog's confirm button: it dismisses the dialog, then calls the
 * caller's listener only when that listener is not null.
 */
package com.welvodor.utils.dialog;

import android.view.View;

public class ConfirmClickListener implements View.OnClickListener {
    public final ConfirmDialog dialog;
    public final View.OnClickListener listener;

    public ConfirmClickListener(ConfirmDialog dialog, View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (listener != null) {
            listener.onClick(view);
        }
    }

}
