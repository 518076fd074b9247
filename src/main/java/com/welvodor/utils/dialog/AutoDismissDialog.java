/*
 * Shows an icon and a message, then closes itself after a delay. Each show() posts an
 * AutoDismissTask on the message view. The delay used is whatever setContent stored before that
 * show(), or 1000 ms if setContent was never called.
 */
package com.welvodor.utils.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvodor.utils.R;

public class AutoDismissDialog extends BaseDialog {

    private TextView messageText;
    private ImageView iconView;

    private long dismissDelay = 1000;

    public AutoDismissDialog(Context context) {
        this(context, 0);
    }

    public AutoDismissDialog(Context context, int themeResId) {
        super(context, themeResId);

        setCancelable(false);
        initWindow();
    }

    @Override
    public void show() {
        super.show();
        messageText.postDelayed(new AutoDismissTask(this), dismissDelay);
    }

    private void initWindow() {
        messageText = findViewById(R.id.tv);
        iconView = findViewById(R.id.iv);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_auto_dismiss;
    }

    public void setContent(int resId, String msg, long delay) {
        messageText.setText(msg);
        iconView.setImageResource(resId);

        // This is read only at the next show(), so calling setContent after show() does not move a
        // dismissal that is already pending.
        dismissDelay = delay;
    }

}
