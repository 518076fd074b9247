/*
 * Resolves a CDN host string for the device, first from a locally cached value and otherwise from
 * the dispatch server, and reports it through CdnCallback. requestCdn checks the cache in
 * SharedPrefs; if the value is missing or expired, it sends an asynchronous Retrofit query
 * carrying the JWT token, and a good answer is cached and delivered with code 0. The retryCount
 * field is shared by every attempt on one instance. retry simply re-enters requestCdn, so the
 * count is never reset between calls.
 */
package app.download;

import android.text.TextUtils;
import android.util.Log;

import com.welvodor.iot.ADPlayerApp;

import app.settings.AppState;
import app.crash.CrashReporterFactory;
import app.util.core.SharedPrefs;
import app.network.RetrofitFactory;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CdnRequester {

    /**
     * Attempt budget for the whole life of the instance: each response or failure decrements it
     * before deciding, so starting at 3 the counts run 2, 1, 0 and the third failed attempt
     * reports instead of retrying.
     */
    public int retryCount = 3;
    public String token;
    public String deviceId;
    public String version;

    public static interface CdnCallback {
        /**
         * 获取cdn结果
         * @param retCode 非0表示失败
         */
        void onResult(String cdn, int retCode);
    }

    public CdnCallback callback;

    public CdnRequester(String token, String deviceId, String version, CdnCallback callback) {
        this.token = token;
        this.deviceId = deviceId;
        this.version = version;
        this.callback = callback;
    }

    public void requestCdn() {
        String cdn = SharedPrefs.getCdnHost(); // 本地取
        if (!TextUtils.isEmpty(cdn)) {
            // 冒号前为过期时间戳
            long timeout = Long.parseLong(cdn.substring(0, cdn.indexOf(":")));

            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsaniotCDNUtil", "本地cdn过期时间: " + timeout + ", " + System.currentTimeMillis(), Log.DEBUG);
            // The cached value has the form "expiryMillis:..." and its prefix is compared with the
            // current epoch milliseconds, so an expiry equal to now still counts as valid; the
            // whole string, prefix included, goes to the callback.
            if (timeout >= System.currentTimeMillis()) { // 未过期
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsaniotCDNUtil", "本地有cdn且未过期，使用本地的cdn：" + cdn, Log.DEBUG);
                callback.onResult(cdn, 0);
                return;
            }
            // 过期了
            SharedPrefs.setCdnHost("");
        }
        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsaniotCDNUtil", "本地没有cdn，则重新请求", Log.DEBUG);

        // 没有保存
        // 远程取
        Map<String, String> header = new HashMap<>();
        header.put("JWT-TOKEN", token);
        // Asks the dispatch host for the address of the "CDNSystem" service, passing the
        // registration code, device id and version, with the token in the JWT-TOKEN header.
        Call<String> call1 = RetrofitFactory.createWithHeaders(ADPlayerApp.getAppContext(), SharedPrefs.getDispatchHost(), header)
                .querySystemAddress(AppState.getInstance().getRegCode().getRegcode(), deviceId, "CDNSystem", version);
        call1.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Decrements before any check below, so getRetryCount already reflects this
                // attempt.
                consumeRetry(CdnRequester.this);
                String cdn = response.body();
                if (response.code() == 200 && !TextUtils.isEmpty(cdn)) {
                    // Stored as returned, so the body must start with the numeric expiry and a
                    // colon for the next requestCdn to read it back.
                    SharedPrefs.setCdnHost(cdn);
                    callback.onResult(cdn, 0);
                } else {
                    // Once the budget is spent, every non-success is reported with its HTTP code,
                    // and the body may be null or empty; before that, only 423 leads to another
                    // attempt, while 401 and all other codes report at once with the same outcome.
                    if (getRetryCount(CdnRequester.this) <= 0) {
                        callback.onResult(cdn, response.code());
                    } else if (response.code() == 423) {
                        retry();
                    } else if (response.code() == 401) {
                        callback.onResult(cdn, response.code());
                    } else {
                        callback.onResult(cdn, response.code());
                    }
                }

                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsaniotCDNUtil", "getCDN onResponse:" + response.code() + "  result:" + cdn, Log.DEBUG);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                consumeRetry(CdnRequester.this);
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsaniotCDNUtil", "getCDN onFailure:" + t.getMessage(), Log.DEBUG);
                // Network errors retry while the budget lasts; once it is spent, the callback gets
                // an empty host and code 8.
                if (getRetryCount(CdnRequester.this) <= 0) {
                    callback.onResult("", 8); //网络异常
                } else {
                    retry();
                }
            }
        });
    }

    /**
     * Re-enters the whole flow, including the cache check, without resetting retryCount.
     */
    public void retry() {
        requestCdn();
    }

    public static int getRetryCount(CdnRequester requester) {
        return requester.retryCount;
    }

    /**
     * Returns the value before the decrement, not after it.
     */
    public static int consumeRetry(CdnRequester requester) {
        return requester.retryCount--;
    }

    public static CdnCallback getCallback(CdnRequester requester) {
        return requester.callback;
    }
}
