/*
 * Attaches the call-out fragment's view fields to views found in the inflated layout. It wires the
 * confirm, cancel and finish-call buttons to the fragment's click methods, and unbind reverses all
 * of it.
 */
package com.welvodor.iot.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvodor.iot.R;

public class NormalPhoneCallOutFragment_ViewBinding implements Unbinder {
  public NormalPhoneCallOutFragment target;

  /**
   * view2, view3 and view4 keep the confirm, cancel and finish-call buttons so unbind can remove
   * their listeners.
   */
  public View view2;

  public View view3;

  public View view4;

  public NormalPhoneCallOutFragment_ViewBinding(final NormalPhoneCallOutFragment target,
      View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or the view has a different type, so the
    // fragment's non-null uses of these fields hold after binding.
    target.mCallLayout = Utils.findRequiredViewAsType(source, R.id.call_layout, "field 'mCallLayout'", LinearLayout.class);
    target.mCallProgressLayout = Utils.findRequiredViewAsType(source, R.id.call_progress_layout, "field 'mCallProgressLayout'", LinearLayout.class);
    target.mCallPhoneName = Utils.findRequiredViewAsType(source, R.id.call_phone_name, "field 'mCallPhoneName'", TextView.class);
    target.mCallPhoneState = Utils.findRequiredViewAsType(source, R.id.call_phone_state, "field 'mCallPhoneState'", TextView.class);
    target.mNoPhoneLayout = Utils.findRequiredViewAsType(source, R.id.no_phone_layout, "field 'mNoPhoneLayout'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'mRecyclerView'", RecyclerView.class);
    target.mToastTv = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mToastTv'", TextView.class);
    target.mWarning = Utils.findRequiredViewAsType(source, R.id.warning, "field 'mWarning'", TextView.class);
    // The confirm button is looked up once and used both as the confirmBtn field and as the click
    // source.
    View view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'confirmBtn' and method 'confirmClick'");
    // castView checks that the found view is a Button before it is assigned.
    target.confirmBtn = Utils.castView(view, R.id.btn_confirm, "field 'confirmBtn'", Button.class);
    view2 = view;
    // Debounced clicks are forwarded to confirmClick, which starts the call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmClick();
      }
    });
    target.volumeSeekBar = Utils.findRequiredViewAsType(source, R.id.volume_seek_bar, "field 'volumeSeekBar'", SeekBar.class);
    // The local view variable is reused for each button, and the field copy is what unbind later
    // relies on.
    view = Utils.findRequiredView(source, R.id.btn_cancle, "method 'cancleClick'");
    view3 = view;
    // Cancel clicks are forwarded to cancleClick, which ends the call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_finish_call, "method 'finishCallClick'");
    view4 = view;
    // Finish-call clicks are forwarded to finishCallClick, which also ends the call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishCallClick();
      }
    });
  }

  @Override
  public void unbind() {
    NormalPhoneCallOutFragment target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released while the fragment lives on. After this the
    // fragment's bound fields are null.
    target.mCallLayout = null;
    target.mCallProgressLayout = null;
    target.mCallPhoneName = null;
    target.mCallPhoneState = null;
    target.mNoPhoneLayout = null;
    target.mRecyclerView = null;
    target.mToastTv = null;
    target.mWarning = null;
    target.confirmBtn = null;
    target.volumeSeekBar = null;

    // Listener removal breaks the button-to-fragment references for all three buttons.
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
    view4.setOnClickListener(null);
    view4 = null;
  }
}
