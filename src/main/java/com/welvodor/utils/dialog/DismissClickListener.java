/*
 * Dismisses its dialog on any click; BaseDialog installs it on the content view when outside-touch
 * cancel is enabled.
 */
package com.welvodor.utils.dialog;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final BaseDialog dialog;

    public DismissClickListener(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
