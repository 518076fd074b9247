/*
 * Common base for the dialogs. The constructor inflates the subclass's layout and makes the window
 * full width with a 60% dim behind a transparent background, then turns off outside-touch cancel.
 * Subclasses look up their views only after this constructor returns. Every dismiss, whether from
 * a click wrapper or AutoDismissTask, also hands the dialog to DialogUtils.releaseDialog.
 */
package com.welvodor.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.welvodor.utils.DialogUtils;

public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        this(context, 0);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        // getLayoutId runs here, before the subclass's field initializers, so it has to return a
        // constant; for example, AutoDismissDialog's dismissDelay is still 0 at this point.
        setContentView(getLayoutId());
        initWindow();
        setCanceledOnTouchOutside(false);
    }

    /**
     * Private, so the same-named private methods in subclasses are separate methods that each
     * subclass calls itself, not overrides.
     */
    private void initWindow() {
        final Window window = getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.dimAmount = 0.6f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    public abstract int getLayoutId();

    @Override
    public void dismiss() {
        super.dismiss();
        DialogUtils.releaseDialog(this);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        if (cancel) {
            // Only a true argument installs a listener, which makes any click on the content view
            // dismiss the dialog; a later false does not remove a listener installed earlier.
            findViewById(android.R.id.content).setOnClickListener(new DismissClickListener(this));
        }
    }

}
