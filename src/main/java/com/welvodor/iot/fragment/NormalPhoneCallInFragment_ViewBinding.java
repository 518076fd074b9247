/*
 * Attaches the call-in fragment's title field and reject-button click to views found in the
 * inflated layout, and detaches them again in unbind.
 */
package com.welvodor.iot.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvodor.iot.R;

public class NormalPhoneCallInFragment_ViewBinding implements Unbinder {
  public NormalPhoneCallInFragment target;

  public View view2;

  public NormalPhoneCallInFragment_ViewBinding(NormalPhoneCallInFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout has no such view of that type, so a layout
    // change fails at bind time.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTv'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.btn_reject, "method 'cancleClick'");
    view2 = view;
    // The debouncing listener forwards clicks to cancleClick, so a rapid double tap does not stop
    // the calls twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancleClick();
      }
    });
  }

  @Override
  public void unbind() {
    NormalPhoneCallInFragment target = this.target;
    // unbind works only once; a second call finds target cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;

    // Removing the listener drops the button's reference to the fragment.
    view2.setOnClickListener(null);
    view2 = null;
  }
}
