/*
 * Runs one audio and video room session. initFacent configures the room client once to send
 * 640x320 video from a USB camera and to receive audio only. startAudioVideoCall attaches a camera
 * capturer that drives Camera2Helper and then joins the room, and stopAudioVideoCall leaves it. A
 * successful join arms a 1800 session timer, and a member leaving without the positive flag arms a
 * 15 timer that a new join cancels; when either timer fires it ends the call through
 * stopAudioVideoCall(true). The roomExited flag links stopAudioVideoCall to onDisconnect, which
 * decides whether a disconnect reaches the listener as onCameraEvent.
 */
package app.call;

import android.graphics.SurfaceTexture;

import com.welvodor.facent.Config;
import com.welvodor.facent.HCVideoTrack;
import com.welvodor.facent.VideoSourceType;
import com.welvodor.facent.hc.ActionCallback;
import com.welvodor.facent.hc.Facent;
import com.welvodor.facent.hc.FacentListener;
import com.welvodor.facentusbcamera.CaptureCallback;
import com.welvodor.facentusbcamera.UVCCameraCapture;
import com.welvodor.iot.ADPlayerApp;
import com.welvodor.signalservice.model.User;
import com.welvodor.websocket.model.Platform;

import app.crash.CrashReporterFactory;
import app.device2.AppLog;
import app.device2.timer.DelayedSendTimer;
import app.device2.timer.SendTimer;
import app.settings.AppState;

import java.util.List;

/**
 * 音视频通话辅助类
 * 连接房间，离开房间
 */
public class VoipHelper {

    /**
     * Created by initFacent from the constructor and never cleared in this class, so
     * startAudioVideoCall uses it without a null check.
     */
    private Facent facent;
    private CameraEventListener callback;
    /**
     * Grace timer armed when a member leaves without the positive flag and one member remains in
     * the list; onMemberJoin cancels it.
     */
    private DelayedSendTimer leaveTimer;
    private Camera2Helper videoView;
    /**
     * Limits the length of a joined session: armed on a successful join and cancelled on every
     * stop.
     */
    private DelayedSendTimer sessionTimer;

    //是否是用户挂断电话
    private volatile boolean roomExited = true;

    public VoipHelper(CameraEventListener callback, Camera2Helper videoView) {
        this.videoView = videoView;
        this.callback = callback;
        initFacent();
    }

    private void initFacent() {
        if (facent == null) {
            facent = new Facent();
            // The default configuration is changed before init, so these settings take effect for
            // every room this client joins.
            Config config = Config.Companion.defaultConfig();
            config.setVideoSourceType(VideoSourceType.USB_CAMERA);
            config.setVideoWidth(640);
            config.setVideoHeight(320);
            config.setReceiveAudio(true);
            //不接收对方的视频流
            config.setReceiveVideo(false);
            facent.setPlatform(Platform.HARDWARE);
            facent.init(config);
            facent.setListener(new FacentListener() {
                @Override
                public void onMemberJoin(String s, List<User> list) {
                    CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("licongVoipHelper", "memberName:" + s, 3);
                    // A member joining cancels a pending grace period, so a quick rejoin keeps the
                    // call running.
                    if (leaveTimer != null) {
                        leaveTimer.cancel();
                    }
                }

                @Override
                public void onMemberLeave(String s, boolean positive, List<User> list) {
                    CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("licongVoipHelper", "memberName:" + s+", positive:"+positive, 3);
                    // Acts only when the member list has one entry: a positive leave exits at
                    // once, any other leave waits 15 before exiting.
                    if (list.size() == 1) {
                        if (positive) {
                            if (facent != null) {
                                AppLog.debugWithTag("licongVoipHelper", "房间人数只剩下1个，直接退出");
                                stopAudioVideoCall(true);
                            }
                        } else {
                            // Any earlier grace timer is replaced, so only one countdown runs.
                            if (leaveTimer != null) {
                                leaveTimer.cancel();
                            }
                            leaveTimer = new DelayedSendTimer(new SendTimer.TimeoutCallback() {
                                @Override
                                public void onTimeout() {
                                    stopAudioVideoCall(true);
                                }
                            });
                            leaveTimer.start(15);
                        }
                    }
                }

                @Override
                public List<User> onCallFilter(List<User> list) {
                    return null;
                }

                @Override
                public void onDisconnect(int i, String s) {
                    CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("licongVoipHelper", "onDisconnect code:" + i + "errorMsg:" + s, 3);
                    // roomExited starts true and is set by stopAudioVideoCall. When it is true the
                    // disconnect ends the session through onCameraEvent. When it is false this one
                    // disconnect is absorbed and the flag returns to true, so a later disconnect
                    // is reported. Each call to stopAudioVideoCall in this class passes true.
                    if (roomExited) {
                        callback.onCameraEvent();
                    } else {
                        roomExited = true;
                    }
                }

                @Override
                public void onMemberBreak(String s, String s1) {
                    CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("licongVoipHelper", "onMemberBreak  s:" + s + "s1:" + s1, 3);
                }

                @Override
                public void onMemberCall(String s) {
                    AppLog.debugWithTag("licongVoipHelper", "onMemberCall memberName:" + s);
                }

                @Override
                public void onReceiveRemoteVideoTrack(String s, HCVideoTrack hcVideoTrack) {
                    AppLog.debugWithTag("licongVoipHelper", "onReceiveRemoteVideoTrack");
                }

                @Override
                public void onCreateLocalVideoTrack(HCVideoTrack hcVideoTrack) {
                    AppLog.debugWithTag("licongVoipHelper", "onCreateLocalVideoTrack");
                }
            });
        }
    }

    /**
     * The capturer is set before joining, and its start and stop callbacks open and close
     * Camera2Helper on the SurfaceTexture that the capturer supplies. The room is named by the
     * registration code from AppState, and the password, token and account are passed through
     * unchanged.
     */
    public void startAudioVideoCall(final String vidyoToken, String accountId, String password) {
        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("licongVoipHelper","开始音视频通话",3);
        facent.setVideoCapturer(new UVCCameraCapture(0, new CaptureCallback() {
            @Override
            public void onFrameAvailable() {
                AppLog.debugWithTag("licongVoipHelper", "onFrameAvailable ");
            }

            @Override
            public void onStartCapture(SurfaceTexture surfaceTexture) {
                AppLog.debugWithTag("licongVoipHelper", "onStartCapture surfaceTexture :" + surfaceTexture);
                videoView.openCamera(surfaceTexture);
            }

            @Override
            public void onStopCapture() {
                AppLog.debugWithTag("licongVoipHelper", "onStopCapture ");
                videoView.closeCamera();
            }
        }));
        facent.joinRoom(ADPlayerApp.getAppContext(), AppState.getInstance().getRegCode().getRegcode(), password, vidyoToken, accountId, new ActionCallback() {
            @Override
            public void onError(int errCode, String errorMsg) {
                // joinRoom reports success through onError with code 0. A nonzero code ends the
                // session at once, and 0 arms the session timer.
                if (errCode != 0) {
                    callback.onCameraEvent();
                }else {
                    if(sessionTimer!=null){
                        sessionTimer.cancel();
                    }
                    sessionTimer = new DelayedSendTimer(new SendTimer.TimeoutCallback() {
                        @Override
                        public void onTimeout() {
                            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("licongVoipHelper","音视频已通话30分钟",3);
                            stopAudioVideoCall(true);
                        }
                    });
                    // 1800 in the timer's unit, which the log entry at expiry records as 30
                    // minutes; the call then exits with isMyExited set to true.
                    sessionTimer.start(1800);
                }
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("licongVoipHelper", "加入房间的结果：" + errorMsg, 3);
            }
        });
    }

    /**
     * isMyExited is stored in roomExited before exitRoom, so onDisconnect sees it; true means the
     * disconnect that follows is reported to the listener. The exit result is only logged.
     */
    public void stopAudioVideoCall(boolean isMyExited) {
        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("licongVoipHelper","停止音视频通话",3);
        roomExited = isMyExited;
        if(sessionTimer!=null){
            sessionTimer.cancel();
        }
        if (facent != null) {
            facent.exitRoom(ADPlayerApp.getAppContext(), new ActionCallback() {
                @Override
                public void onError(int errCode, String errorMsg) {
                    AppLog.debugWithTag("licongVoipHelper", "exitRoom errorMsg:" + errorMsg);
                }
            });
        }
    }
}
