package app.device2;

import android.content.Context;

public class NetworkTypeHelper {

    public static NetworkTypeHelper instance;

    public Context context;

    public NetworkTypeHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NetworkTypeHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkTypeHelper(context);
        }
        return instance;
    }

    /**
     * 与 NetworkUtil.getNetworkType 相同的编码
     */
    public int getNetworkType() {
        return NetworkUtil.getNetworkType(context);
    }
}
