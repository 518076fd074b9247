/*
 * Audio/video call screen that starts a call as soon as its view is created. The peer address,
 * peer id and session token must be set through setCallParams beforehand. A Camera2Helper is built
 * on the hosting activity and handed to a VoipHelper, together with this fragment as the
 * camera-event listener. Cancel, back and destroy all stop the call; destroy also closes the
 * camera. A camera event finishes the activity.
 */
package com.welvodor.iot.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welvodor.iot.R;

import app.call.CameraEventListener;
import app.call.Camera2Helper;
import app.call.VoipHelper;

public class VoipFragment extends BaseFragment implements CameraEventListener {

    public String peerId;
    public String peerAddress;
    public String sessionToken;

    public VoipHelper voipSession;
    @BindView(R.id.textureView)
    public TextureView mTextureView;
    public Camera2Helper voipEngine;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voip, container, false);
        ButterKnife.bind(this, view);
        voipEngine = new Camera2Helper(getActivity());
        voipSession = new VoipHelper(this, voipEngine);
        // The parameters are read here at creation; values set later through setCallParams are not
        // used for this call.
        voipSession.startAudioVideoCall(peerAddress, peerId, sessionToken);
        return view;
    }

    @OnClick(R.id.btn_cancle)
    public void cancleClick() {
        // voipSession exists only after onCreateView, so cancel and back depend on the view having
        // been created.
        voipSession.stopAudioVideoCall(true);
    }

    @Override
    public void onCameraEvent() {
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown stops the call and closes the camera.
        if (voipSession != null) {
            voipSession.stopAudioVideoCall(true);
        }
        if (voipEngine != null) {
            voipEngine.closeCamera();
        }
    }

    @Override
    public void handleBack() {
        voipSession.stopAudioVideoCall(true);
    }

    /**
     * Parameter order (address, id, token) matches startAudioVideoCall, and each value is assigned
     * by name.
     */
    public void setCallParams(String peerAddress, String peerId, String sessionToken) {
        this.sessionToken = sessionToken;
        this.peerAddress = peerAddress;
        this.peerId = peerId;
    }
}
