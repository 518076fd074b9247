/*
 * Single-line text prompt on BaseDialog, with a title, an EditText and a confirm view. The
 * constructor enables outside-touch cancel, which through BaseDialog's override makes any click on
 * the content view dismiss the dialog. The confirm view goes through InputClickListener, which
 * reads the text through getInputView and ignores empty input.
 */
package com.welvodor.utils.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvodor.utils.InputUtils;
import com.welvodor.utils.R;

public class InputDialog extends BaseDialog {

    private TextView titleText;
    private EditText inputView;
    private View confirmView;

    public InputDialog(Context context) {
        this(context, 0);
    }

    public InputDialog(Context context, int themeResId) {
        super(context, themeResId);

        // This has to come after super() because BaseDialog's override looks up
        // android.R.id.content, which exists only once the content view is set.
        setCanceledOnTouchOutside(true);
        initWindow();
    }

    /**
     * Static accessor used by InputClickListener to reach the private field.
     */
    public static EditText getInputView(InputDialog dialog) {
        return dialog.inputView;
    }

    private void initWindow() {
        this.titleText = findViewById(R.id.input_title);
        this.inputView = findViewById(R.id.input_msg);
        this.confirmView = findViewById(R.id.confirm);

        InputUtils.setupInput(inputView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_input;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setConfirmListener(InputListener listener) {
        confirmView.setOnClickListener(new InputClickListener(this, listener));
    }

    public void setInputText(String text) {
        inputView.setText(text);
    }

    public interface InputListener {
        void onInput(String msg);
    }

}
