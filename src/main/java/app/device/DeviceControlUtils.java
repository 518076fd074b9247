package app.device;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.tcp.model.RetCode;

import java.io.File;

import app.device2.shell.ShellUtils;
import app.network.RetrofitFactory;
import app.settings.AppState;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 设备控制: 电话、电源、网络开关、摄像头、应用数据、截屏 (系统应用权限或 root shell)
 */
public class DeviceControlUtils {

    /**
     * 请终端上的管理程序重启本应用 (与安装广播 com.welvodor.iot.install 同一接收方)
     */
    public static final String ACTION_RESTART = "com.welvodor.iot.restart";

    public static void answerCall() {
        telecom().acceptRingingCall();
    }

    public static void dialNumber(String number) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ADPlayerApp.getAppContext().startActivity(intent);
    }

    public static void hangUp() {
        telecom().endCall();
    }

    public static void rebootDevice() {
        PowerManager pm = (PowerManager) ADPlayerApp.getAppContext().getSystemService(Context.POWER_SERVICE);
        pm.reboot(null);
    }

    public static void shutDown() {
        ShellUtils.execCommand("reboot -p", new StringBuilder());
    }

    public static void setAirplaneMode(boolean enabled) {
        Context context = ADPlayerApp.getAppContext();
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, enabled ? 1 : 0);
        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        intent.putExtra("state", enabled);
        context.sendBroadcast(intent);
    }

    public static void setMobileDataEnabled(boolean enabled) {
        TelephonyManager tm = (TelephonyManager) ADPlayerApp.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        tm.setDataEnabled(enabled);
    }

    /**
     * 结束 cameraserver, 由 init 重新拉起
     */
    public static void restartCamera() {
        ShellUtils.execCommand("pkill cameraserver", new StringBuilder());
    }

    public static void clearAppData(String packageName) {
        ShellUtils.execCommand("pm clear " + packageName, new StringBuilder());
    }

    public static void sendRestartBroadcast(Context context) {
        Intent intent = new Intent(ACTION_RESTART);
        intent.putExtra("update_app_name", context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 截屏并上传到参数 33 的服务器, reserve 原样带回
     */
    public static void uploadScreenshot(String reserve) {
        Context context = ADPlayerApp.getAppContext();
        File file = new File(context.getCacheDir(), "screenshot.png");
        ShellUtils.execCommand("screencap -p " + file.getAbsolutePath(), new StringBuilder());
        String uploadUrl = AppState.getInstance().getPlatformHost();
        if (!file.exists() || TextUtils.isEmpty(uploadUrl)) {
            return;
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        RetrofitFactory.createWithBaseUrl(context, uploadUrl)
                .uploadScreenshot(body, RequestBody.create(null, reserve))
                .enqueue(new Callback<RetCode>() {
                    @Override
                    public void onResponse(Call<RetCode> call, Response<RetCode> response) {
                    }

                    @Override
                    public void onFailure(Call<RetCode> call, Throwable t) {
                    }
                });
    }

    private static TelecomManager telecom() {
        return (TelecomManager) ADPlayerApp.getAppContext().getSystemService(Context.TELECOM_SERVICE);
    }
}
