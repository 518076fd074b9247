/*
 * Gets an access token for a TokenCallback. fetchToken answers from the token cached in
 * SharedPrefs when one exists, and otherwise asks the dispatch host, with up to three attempts per
 * instance. It reports status 0 with the token on success and status 5 once the attempts are used
 * up, and it caches a fetched token so later calls skip the network. fetchAudioVideoToken is a
 * separate request to a fixed token server that always reports status 0 and signals failure only
 * through an empty or null token.
 */
package app.download;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.model.AudioVideoTokenRequestModel;

import app.crash.CrashReporterFactory;
import app.network.RetrofitFactory;
import app.settings.AppState;
import app.util.core.SharedPrefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TokenFetcher {

    public TokenCallback callback;

    /**
     * Shared by all retries of one instance and never restored, so a fresh budget needs a new
     * TokenFetcher.
     */
    public int retryCount = 3;

    public TokenFetcher(TokenCallback callback) {
        this.callback = callback;
    }

    /**
     * 获取音视频平台的token
     */
    public void fetchAudioVideoToken() {
        String uploadSmsUrl = AppState.getInstance().getUploadHost();
        // With no upload host nothing is sent, and an empty token is reported with status 0.
        if (TextUtils.isEmpty(uploadSmsUrl)) {
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("qianerzhaoyiiotTokenUtil", "getAudioVideoToken uploadSmsUrl is null", 3);
            callback.onTokenResult("", 0);
            return;
        }
        RetrofitFactory.createWithBaseUrl(ADPlayerApp.getAppContext(), "http://token.server.example:6601/")
                .getAudioVideoToken(new AudioVideoTokenRequestModel(uploadSmsUrl, AppState.getInstance().getRegCode().getRegcode(), AppState.getInstance().getRegCode().getRegcode(), "hardware", ""))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("qianerzhaoyiiotTokenUtil", "getAudioVideoToken onFailure:" + t.getMessage(), 3);
                        callback.onTokenResult("", 0);
                    }

                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        String result = response.body();
                        // Only a 200 with a non-empty body is parsed; a missing code field makes
                        // code.equals throw, and the catch turns that into an empty token.
                        if (response.code() == 200 && !TextUtils.isEmpty(result)) {
                            try {
                                JSONObject jsonObject = JSON.parseObject(result);
                                String code = jsonObject.getString("code");
                                String msg = jsonObject.getString("msg");
                                // Code "0" means success, and the token is the "sid" field of the
                                // nested data object.
                                if (code.equals("0")) {
                                    String data = jsonObject.getString("data");
                                    JSONObject dataObject = JSON.parseObject(data);
                                    String token = dataObject.getString("sid");
                                    dataObject.getString("expires_in");
                                    callback.onTokenResult(token, 0);
                                } else {
                                    CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("qianerzhaoyiiotTokenUtil", "获取音视频平台的token失败 msg:" + msg, 3);
                                    callback.onTokenResult("", 0);
                                }
                            } catch (Exception e) {
                                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("qianerzhaoyiiotTokenUtil", "解析获取token结果出现异常:" + e.toString(), 3);
                                e.printStackTrace();
                                callback.onTokenResult("", 0);
                            }

                        } else {
                            // Here the token is null rather than empty, still with status 0.
                            callback.onTokenResult(null, 0);
                        }
                    }
                });
    }

    /**
     * 作用是：获取token
     */
    public void fetchToken() {
        // 本地token不为空时，使用本地的token
        String tokenLocal = SharedPrefs.getToken();
        // A cached token is returned at once, before any network call, so the callback runs inside
        // the caller of fetchToken.
        if (!TextUtils.isEmpty(tokenLocal)) {
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("qianerzhaoyiiotTokenUtil", "本地有token，使用本地的token", 3);
            callback.onTokenResult(tokenLocal, 0);
            return;
        }
        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("qianerzhaoyiiotTokenUtil", "本地没有token，则重新请求", 3);

        RetrofitFactory.createWithHeaders(ADPlayerApp.getAppContext(), SharedPrefs.getDispatchHost(), null)
                .getToken(AppState.getInstance().getRegCode().getRegcode()).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("qianerzhaoyiiotTokenUtil", "getToken onFailure:" + t.getMessage(), 3);
                // Starting from 3, the first two failures each lead to a retry and the third
                // reports status 5.
                retryCount = retryCount - 1;
                if (retryCount <= 0) {
                    callback.onTokenResult("", 5);
                } else {
                    retryFetchToken();
                }
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Decremented on every response, successful or not, so HTTP errors and network
                // failures draw on the same budget.
                retryCount = retryCount - 1;
                String token = response.body();
                if (response.code() == 200 && !TextUtils.isEmpty(token)) {
                    // 请求token成功的时候，本地化token
                    SharedPrefs.setToken(token);
                    callback.onTokenResult(token, 0);
                } else {
                    if (retryCount <= 0) {
                        // The body is passed on as the token, so with status 5 it may be null or
                        // empty.
                        callback.onTokenResult(token, 5);
                    } else {
                        retryFetchToken();
                    }
                }
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("qianerzhaoyiiotTokenUtil", "getToken onResponse:" + response.code(), 3);
            }
        });
    }

    /**
     * Re-enters fetchToken, which checks the cache again before sending the next request.
     */
    public final void retryFetchToken() {
        fetchToken();
    }

    public interface TokenCallback {

        void onTokenResult(String token, int status);

    }
}
