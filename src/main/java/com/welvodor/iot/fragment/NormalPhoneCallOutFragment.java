/*
 * Outgoing rescue-call screen that dials the configured rescue phones through a NormalPhoneHelper
 * and shows its progress. On view creation it starts a countdown that closes the activity unless a
 * call starts first. It also copies the rescue phones from AppState into a list. If there is no
 * SIM serial or no phone, it shows a tip and stops setup early. Otherwise it reveals the call
 * layout, fills the list and wires the volume slider. startCall cancels the countdown, generates a
 * fresh event code, reports it and starts dialing. endCall cancels the countdown and stops the
 * calls. The helper reports back through onStatus and onError.
 */
package com.welvodor.iot.fragment;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welvodor.iot.R;
import com.welvodor.iot.adapter.ScrollLinearLayoutManager;
import com.welvodor.iot.aidl.model.ModelRescuePhone;

import app.settings.AppState;
import app.settings.PrefsStore;
import app.rescue.ui.RescuePhoneAdapter;
import app.call.CameraStateListener;
import app.call.NormalPhoneHelper;
import app.crash.CrashReporterFactory;
import app.iot.service.IotPortProxy;
import app.device2.AppLog;
import app.device2.ToastUtil;
import app.device2.TrackerFacade;
import app.device2.VolumeUtil;
import app.iot.core.util.timer.CountdownHelper;
import app.iot.core.util.timer.SendTimer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class NormalPhoneCallOutFragment extends BaseFragment implements CameraStateListener {
    @BindView(R.id.call_layout)
    public LinearLayout mCallLayout;

    @BindView(R.id.call_progress_layout)
    public LinearLayout mCallProgressLayout;

    @BindView(R.id.call_phone_name)
    public TextView mCallPhoneName;

    @BindView(R.id.call_phone_state)
    public TextView mCallPhoneState;

    @BindView(R.id.no_phone_layout)
    public LinearLayout mNoPhoneLayout;

    @BindView(R.id.recycleView)
    public RecyclerView mRecyclerView;

    @BindView(R.id.tv_tip)
    public TextView mToastTv;

    @BindView(R.id.warning)
    public TextView mWarning;

    @BindView(R.id.btn_confirm)
    public Button confirmBtn;

    @BindView(R.id.volume_seek_bar)
    public SeekBar volumeSeekBar;

    /**
     * Created only when setup gets past the SIM and phone-list checks, so it stays null on the
     * early-return paths.
     */
    public RescuePhoneAdapter callAdapter;
    /**
     * Index positions here match the status values that onStatus receives for a successful call.
     */
    public List<RescuePhoneAdapter.RescuePhone> phoneList;
    public NormalPhoneHelper callController;
    public String currentPhoneName;
    public String currentPhoneNumber;

    // 事件码生成
    public long eventCode;// 事件码
    /**
     * Holds a copy of the most recent eventCode set by generateEventCode.
     */
    public long lastEventCode;

    /**
     * Set by startCall; endCall leaves it set, so once a call has started, back always ends calls.
     */
    public boolean callStarted;

    /**
     * Set through setWarningText; it is read only in onCreateView, so it must be set before the
     * view is created.
     */
    public String warningText;
    public CountdownHelper countdownHelper;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStatus(int status) {
        // A status of -1 means no one answered, and -2 shows a toast. Any other value is used as
        // an index into phoneList and must be within range, or get throws.
        if (status == -1) {
            mCallPhoneName.setText(getString(R.string.nobody_answered_the_phone));
        } else if (status == -2) {
            ToastUtil.showToast(getActivity(), getString(R.string.on_the_line));
        } else {//拨打成功
            callAdapter.setSelectedPosition(status);
            // currentPhoneName takes getPhone() and currentPhoneNumber takes getLabel(), and both
            // fill the on_the_call text.
            currentPhoneName = phoneList.get(status).getPhone();
            currentPhoneNumber = phoneList.get(status).getLabel();
            mCallPhoneName.setText(getString(R.string.on_the_call, currentPhoneName, currentPhoneNumber));
            mCallPhoneState.setText("");
        }
    }

    @Override
    public void onError(int state) {
        // Codes 1 to 4 each select a call-state text. Any other code leaves the current text
        // unchanged.
        switch (state) {
            case 1:
                mCallPhoneState.setText(getString(R.string.ringing));
                break;
            case 2:
                mCallPhoneState.setText(getString(R.string.called));
                break;
            case 3:
                mCallPhoneState.setText(getString(R.string.call_finish));
                break;
            case 4:
                mCallPhoneState.setText(getString(R.string.call_error));
                break;
        }
    }

    @Override
    public void onCameraEvent() {
        getActivity().finish();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppLog.debugWithTag("jsmithNormalPhoneCallOutFragment", "onCreateView");
        View view = inflater.inflate(R.layout.fragment_normal_phone_call_out, container, false);
        ButterKnife.bind(this, view);
        // The countdown starts before any checks, so even the no-SIM and no-phone screens close
        // themselves on timeout.
        setupCountdown();
        callController = new NormalPhoneHelper(this);
        phoneList = new ArrayList<>();
        if (AppState.getInstance().getRescuePhones() != null && AppState.getInstance().getRescuePhones().length > 0) {
            for (int i = 0; i < AppState.getInstance().getRescuePhones().length; i++) {
                ModelRescuePhone phone = AppState.getInstance().getRescuePhones()[i];
                RescuePhoneAdapter.RescuePhone rescuePhone;
                // Only the first rescue phone is created with the flag set to true; every later
                // one gets false.
                if (i == 0) {
                    rescuePhone = new RescuePhoneAdapter.RescuePhone(phone.getPhoneName(), phone.getPhoneNumber(), true);
                } else {
                    rescuePhone = new RescuePhoneAdapter.RescuePhone(phone.getPhoneName(), phone.getPhoneNumber(), false);
                }
                phoneList.add(rescuePhone);
            }
        }

        if (!TextUtils.isEmpty(warningText)) {
            if (mWarning != null) {
                mWarning.setText(warningText);
            }
        }

        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        String ss = "";
        if (telephonyManager != null) {
            // An empty or null serial is treated as no SIM inserted.
            ss = telephonyManager.getSimSerialNumber();
        }
        if (TextUtils.isEmpty(ss)) {
            if (mToastTv != null) mToastTv.setText(getString(R.string.sim_card_not_insert));
            // Early return leaves the adapter and layout manager unset and the call layout's
            // visibility untouched.
            return view;
        } else {
            if (phoneList != null && phoneList.size() == 0) {
                if (mToastTv != null)
                    mToastTv.setText(getString(R.string.please_set_rescue_phone));
                return view;
            } else {
                // Call layout visibility is what handleBack checks to decide whether back should
                // start a call.
                if (mCallLayout != null) mCallLayout.setVisibility(View.VISIBLE);
                if (mNoPhoneLayout != null) mNoPhoneLayout.setVisibility(View.GONE);
            }
        }

        ScrollLinearLayoutManager manager = new ScrollLinearLayoutManager(getActivity());
        // Scrolling is turned off on the list's layout manager.
        manager.setScrollEnabled(false);
        if (mRecyclerView != null) mRecyclerView.setLayoutManager(manager);
        callAdapter = new RescuePhoneAdapter(phoneList);
        if (mRecyclerView != null)
            mRecyclerView.setAdapter(callAdapter);
        if (volumeSeekBar != null) {
            // The stored volume defaults to 100 when nothing is saved, and the cast assumes an
            // Integer was stored under call_volume.
            Integer callVolume = (Integer) PrefsStore.getInstance().get(getActivity(), "call_volume", 100);
            volumeSeekBar.setProgress(callVolume);
            volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    AppLog.debugWithTag("jsmithNormalPhoneCallOutFragment", "onStartTrackingTouch" + seekBar.getProgress());
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    AppLog.debugWithTag("jsmithNormalPhoneCallOutFragment", "onStopTrackingTouch" + seekBar.getProgress());
                    // Volume is saved and applied only when the drag ends, not on each progress
                    // change.
                    PrefsStore.getInstance().put(getActivity(), "call_volume", seekBar.getProgress());
                    VolumeUtil.setVolume(getActivity(), seekBar.getProgress());
                }
            });
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The countdown is cancelled here so its timeout cannot call finish on a destroyed
        // fragment. Null checks cover the case where the view was never created.
        TrackerFacade.postEvent(this);
        if (countdownHelper != null)
            countdownHelper.cancel();
        if (callController != null) callController.destroy();
    }

    @OnClick(R.id.btn_cancle)
    public void cancleClick() {
        endCall();
    }

    @OnClick(R.id.btn_confirm)
    public void confirmClick() {
        startCall();
    }

    @OnClick(R.id.btn_finish_call)
    public void finishCallClick() {
        endCall();
    }

    public final void generateEventCode() {
        // 生成事件码，每次拨电话都重新生成
        CrashReporterFactory.getInstance(getActivity()).log("jsmithNormalPhoneCallOutFragment", "调用救援界面，生成新的救援码", Log.DEBUG);
        // getTimeInMillis returns epoch milliseconds whatever the zone, so the eight-hour shift
        // comes only from adding 28800 seconds (8 × 3600). For example, nowMillis =
        // 1,000,000,000,000 gives 1,000,000,000 + 28,800 = 1,000,028,800.
        TimeZone timeZone = TimeZone.getTimeZone("GMT+08:00");
        Calendar cal = Calendar.getInstance(timeZone);
        long nowMillis = cal.getTimeInMillis(); // 绝对时间
        // 秒数加上东八区 8 小时的偏移
        eventCode = (nowMillis / 1000) + 28800;
        // The code is stored in AppState's upload event before reportBreak and dialing run in
        // startCall.
        AppState.getInstance().getUploadEvent().setManualHelpEventCode(eventCode);
        lastEventCode = eventCode;
    }

    @Override
    public void handleBack() {
        // Once a call has started, back ends it. If the call layout is showing, back starts a
        // call. In any other case, back ends calls.
        if (callStarted) {
            endCall();
        } else if (mCallLayout.getVisibility() == View.VISIBLE) {
            startCall();
        } else {
            endCall();
        }
    }

    public final void startCall() {
        // Repeated calls are allowed. Each one regenerates the event code, reports again and
        // redials.
        if (!callStarted) {
            callStarted = true;
        }
        // Cancelling the countdown keeps the timeout from closing the activity mid-call.
        if (countdownHelper != null)
            countdownHelper.cancel();
        generateEventCode();
        IotPortProxy.current().reportBreak(2, 0);
        callController.startDialing();
        // Hides the confirm button and shows the progress layout, so the screen switches from
        // choosing to calling.
        confirmBtn.setVisibility(View.GONE);
        mCallProgressLayout.setVisibility(View.VISIBLE);
    }

    public final void endCall() {
        if (countdownHelper != null)
            countdownHelper.cancel();
        // callStarted is not reset here, so a later back press still routes to endCall.
        callController.stopCalls();
    }

    public void setWarningText(String warning) {
        warningText = warning;
    }

    public final void setupCountdown() {
        // Cancelling any previous helper before replacing it keeps at most one countdown pending.
        if (countdownHelper != null)
            countdownHelper.cancel();
        countdownHelper = new CountdownHelper(new SendTimer.Callback() {
            @Override
            public void onTimeout() {
                // On timeout the hosting activity is finished.
                getActivity().finish();
            }
        });
        countdownHelper.start(10);
    }
}
