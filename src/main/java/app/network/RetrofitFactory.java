/*
 * Builds ApiService instances on OkHttp clients that all share one on-disk response cache. Each
 * call creates a new client with 10 s connect, read and write timeouts, plus a new Retrofit
 * instance for the given base URL. createWithBaseUrl reads bodies with JsonConverterFactory, while
 * createWithHeaders uses StringConverterFactory and adds a header map to every request.
 */
package app.network;

import android.content.Context;

import app.net.json.JsonConverterFactory;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

public class RetrofitFactory {

    /**
     * Created once and handed to every client, since separate Cache objects on the same directory
     * would conflict.
     */
    private static Cache sCache;

    /**
     * Synchronized so that concurrent first calls still create a single cache of 100 * 1024 * 1024
     * = 104,857,600 bytes in the app cache directory. The first caller's context decides the
     * directory; later contexts are ignored.
     */
    private static synchronized Cache getCache(Context context) {
        if (sCache == null) {
            sCache = new Cache(context.getCacheDir(), 100 * 1024 * 1024);
        }
        return sCache;
    }

    public static ApiService createWithBaseUrl(Context context, String baseUrl) {
        OkHttpClient.Builder mOkHttpBuilder = new OkHttpClient().newBuilder();

        mOkHttpBuilder.
                connectTimeout(10, TimeUnit.SECONDS).
                readTimeout(10, TimeUnit.SECONDS).
                writeTimeout(10, TimeUnit.SECONDS).cache(getCache(context));

        // Passes each request on unchanged.
        mOkHttpBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                return chain.proceed(request);
            }
        });




        OkHttpClient mOkHttpClient = mOkHttpBuilder.build();

        // baseUrl must end with a slash or Retrofit.Builder rejects it; the relative paths in
        // ApiService are resolved against it.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(JsonConverterFactory.create())
                .client(mOkHttpClient)
                .build();
        ApiService service = retrofit.create(ApiService.class);
        return service;
    }

    public static ApiService createWithHeaders(Context context, String baseUrl, Map<String, String> headers) {
        OkHttpClient.Builder mOkHttpBuilder = new OkHttpClient().newBuilder();

        mOkHttpBuilder.
                connectTimeout(10, TimeUnit.SECONDS).
                readTimeout(10, TimeUnit.SECONDS).
                writeTimeout(10, TimeUnit.SECONDS).cache(getCache(context));

        mOkHttpBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder build = request.newBuilder();
                // The map is read again on every request, so later changes to the same map affect
                // later requests. addHeader appends, so a header the request already has is kept
                // and the new value is added alongside it.
                if (headers != null && headers.size() > 0) {
                    for (String headerKey : headers.keySet()) {
                        build.addHeader(headerKey, headers.get(headerKey));
                    }
                }
                return chain.proceed(build.build());
            }
        });




        OkHttpClient mOkHttpClient = mOkHttpBuilder.build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(StringConverterFactory.create())
                .client(mOkHttpClient)
                .build();
        ApiService service = retrofit.create(ApiService.class);
        return service;
    }
}
