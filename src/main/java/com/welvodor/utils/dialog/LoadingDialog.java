/*
 * Loading dialog with a message and a cancel view, using the dialog_loading_2 layout. Back-key
 * cancel is off, and BaseDialog already turns off outside-touch cancel. That leaves the cancel
 * view as the way to close it from the UI; LoadingCancelListener dismisses the dialog before
 * notifying the caller.
 */
package com.welvodor.utils.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welvodor.utils.R;

public class LoadingDialog extends BaseDialog {

    private TextView messageText;
    private TextView cancelButton;

    public LoadingDialog(Context context) {
        this(context, 0);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);

        setCancelable(false);
        initWindow();
    }

    private void initWindow() {
        this.messageText = findViewById(R.id.loading_text);
        this.cancelButton = findViewById(R.id.loading_cancel);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_loading_2;
    }

    public void setMessageAndCancelText(String msg, String cancel) {
        messageText.setText(msg);
        cancelButton.setText(cancel);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(new LoadingCancelListener(this, listener));
    }

}
