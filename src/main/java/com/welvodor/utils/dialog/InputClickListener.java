/*
 * Confirm handler for InputDialog. Empty input leaves the dialog open and does nothing. Otherwise
 * the dialog is dismissed, and the text, read again after the dismissal, goes to the listener when
 * one is set.
 */
package com.welvodor.utils.dialog;

import android.text.TextUtils;
import android.view.View;

public class InputClickListener implements View.OnClickListener {
    public final InputDialog dialog;
    public final InputDialog.InputListener listener;

    public InputClickListener(InputDialog dialog, InputDialog.InputListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The text is read through the static accessor because inputView is private to
        // InputDialog.
        if (TextUtils.isEmpty(InputDialog.getInputView(dialog).getText().toString())) {
            return;
        }
        dialog.dismiss();
        if (listener != null) {
            listener.onInput(InputDialog.getInputView(dialog).getText().toString());
        }
    }

}
