package app.core.main.util.timer;

import com.welvodor.iot.communication.factory.model.BaseSendModel;

/**
 * 发送帧的应答超时: 到期时把该帧交回 listener
 */
public class SendTimeoutTask extends app.iot.core.util.timer.SendTimer {

    public SendTimeoutTask(final SendTimer.TimeoutListener listener, final BaseSendModel sendModel) {
        super(new Callback() {
            @Override
            public void onTimeout() {
                listener.onSendTimeout(sendModel);
            }
        });
    }
}
