/*
 * Two-button confirmation dialog on BaseDialog, with a title, a message, and confirm and cancel
 * text views. Each button listener is wrapped so that the dialog dismisses before the caller's
 * listener runs. Unlike AlertDialog, it keeps the Dialog default of being cancelable, so the back
 * key can close it without either listener firing.
 */
package com.welvodor.utils.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welvodor.utils.R;

public class ConfirmDialog extends BaseDialog {

    private TextView titleText;
    private TextView messageText;

    private TextView confirmButton;
    private TextView cancelButton;

    public ConfirmDialog(Context context) {
        this(context, 0);
    }

    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
        initWindow();
    }

    private void initWindow() {
        this.cancelButton = findViewById(R.id.cancel);
        this.confirmButton = findViewById(R.id.confirm);
        this.messageText = findViewById(R.id.confirmTv);
        this.titleText = findViewById(R.id.confirmTitle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_confirm;
    }

    public void setMessage(String msg) {
        this.messageText.setText(msg);
    }

    /**
     * The message is not part of this call; setMessage sets it separately.
     */
    public void setTitleAndButtons(String title, String confirm, String cancel) {
        this.titleText.setText(title);
        this.confirmButton.setText(confirm);
        this.cancelButton.setText(cancel);
    }

    /**
     * A null listener is still wrapped, so the click then only dismisses the dialog.
     */
    public void setCancelListener(View.OnClickListener listener) {
        this.cancelButton.setOnClickListener(new CancelClickListener(this, listener));
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmButton.setOnClickListener(new ConfirmClickListener(this, listener));
    }

}
