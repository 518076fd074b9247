/*
 * Binds VoipFragment's texture view and routes its cancel button to cancleClick, and unbind clears
 * both again.
 */
package com.welvodor.iot.fragment;

import android.view.TextureView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvodor.iot.R;

public class VoipFragment_ViewBinding implements Unbinder {
  public VoipFragment target;

  public View view2;

  public VoipFragment_ViewBinding(final VoipFragment target, View source) {
    this.target = target;

    // Lookups throw if the layout lacks the id or the view type differs.
    target.mTextureView = Utils.findRequiredViewAsType(source, R.id.textureView, "field 'mTextureView'", TextureView.class);
    View view = Utils.findRequiredView(source, R.id.btn_cancle, "method 'cancleClick'");
    view2 = view;
    // Debounced clicks are forwarded to cancleClick, which stops the call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancleClick();
      }
    });
  }

  @Override
  public void unbind() {
    VoipFragment target = this.target;
    // unbind works once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextureView = null;

    // Clearing the listener drops the button's reference to the fragment.
    view2.setOnClickListener(null);
    view2 = null;
  }
}
