/*
 * Incoming-call screen that shows the caller's name and hands call control to a NormalPhoneHelper,
 * with itself as the helper's listener. setCallerInfo has to run before the view is created,
 * because onCreateView reads callerName once to fill the title. View creation binds the layout,
 * builds the helper and tells it the call is connected. Both the reject button and the back press
 * stop the calls. A camera event from the helper closes the hosting activity, and onDestroy
 * releases the helper. Status and error callbacks are received but ignored here.
 */
package com.welvodor.iot.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welvodor.iot.R;

import app.call.CameraStateListener;
import app.call.NormalPhoneHelper;

public class NormalPhoneCallInFragment extends BaseFragment implements CameraStateListener {
    @BindView(R.id.title)
    public TextView titleTv;
    public String callerName, callerNumber;
    public NormalPhoneHelper presenter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_normal_phone_call_in, container, false);
        // Binding has to come first; titleTv stays null until ButterKnife fills it.
        ButterKnife.bind(this, view);
        // The helper exists only from here on, so cancleClick and handleBack rely on the view
        // having been created.
        presenter = new NormalPhoneHelper(this);
        titleTv.setText(getActivity().getString(R.string.on_the_accept_call, callerName));
        presenter.onCallConnected();
        return view;
    }

    @OnClick(R.id.btn_reject)
    public void cancleClick() {
        presenter.stopCalls();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is still null if the view was never created, so the check avoids a crash on
        // teardown.
        if (presenter != null) presenter.destroy();
    }

    @Override
    public void handleBack() {
        presenter.stopCalls();
    }

    /**
     * Only stores the values; the title picks them up only if this runs before onCreateView.
     */
    public void setCallerInfo(String callerName, String callerNumber) {
        this.callerName = callerName;
        this.callerNumber = callerNumber;
    }

    @Override
    public void onStatus(int status) {

    }

    @Override
    public void onError(int state) {

    }

    @Override
    public void onCameraEvent() {
        getActivity().finish();
    }
}
