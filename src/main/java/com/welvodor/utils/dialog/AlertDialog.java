/*
 * Modal alert with a title, a text and one confirm view, built on BaseDialog's layout and window
 * setup. The constructor turns off both outside-touch and back-key cancel, so the confirm view is
 * the only way to close it from the UI. Its click goes through AlertClickListener, which dismisses
 * before calling the caller's listener.
 */
package com.welvodor.utils.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welvodor.utils.R;

public class AlertDialog extends BaseDialog {

    private TextView titleText;
    private TextView contentText;
    private View confirmView;

    public AlertDialog(Context context) {
        this(context, 0);
    }

    public AlertDialog(Context context, int themeResId) {
        super(context, themeResId);

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initWindow();
    }

    private void initWindow() {
        // These lookups work only because BaseDialog's constructor has already set the content
        // view.
        this.titleText = findViewById(R.id.alert_title);
        this.contentText = findViewById(R.id.alert_text);
        this.confirmView = findViewById(R.id.confirm);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_alert;
    }

    public void setTitleAndText(String title, String msg) {
        this.titleText.setText(title);
        this.contentText.setText(msg);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmView.setOnClickListener(new AlertClickListener(this, listener));
    }

}
