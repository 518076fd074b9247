package app.core.main.util.timer;

import com.welvodor.iot.communication.factory.model.BaseSendModel;

public interface SendTimer {

    interface TimeoutListener {
        void onSendTimeout(BaseSendModel sendModel);

        void onReady();
    }
}
