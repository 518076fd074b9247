/*
 * Loading dialog with an optional message line, using the dialog_loading layout. Its public
 * initWindow only hides the message, and no constructor here runs it, because BaseDialog's
 * initWindow is private. showMessage sets the text and makes the line visible again.
 */
package com.welvodor.utils.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welvodor.utils.R;

public class SimpleLoadingDialog extends BaseDialog {

    private TextView messageText;

    public SimpleLoadingDialog(Context context) {
        this(context, 0);
    }

    public SimpleLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);

        initViews();
    }

    private void initViews() {
        messageText = findViewById(R.id.loading_text);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_loading;
    }

    public void initWindow() {
        messageText.setVisibility(View.GONE);
    }

    public void showMessage(String msg) {
        messageText.setText(msg);
        messageText.setVisibility(View.VISIBLE);
    }

}
