package app.network;

import android.content.Context;

import app.net.json.JsonConverterFactory;

import g.a0;
import g.c0;
import g.u;
import g.x;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

/**
 * Each factory method builds its own client and Retrofit instance. Each gets the same three
 * 10-second settings and a 104,857,600-byte value (100 * 1024 * 1024) paired with the app cache
 * directory.
 */
public class RetrofitFactory {

    public static ApiService create2(Context context) {
        x.b_2 mOkHttpBuilder = new x().s();

        mOkHttpBuilder.
                d(10, TimeUnit.SECONDS).
                e(10, TimeUnit.SECONDS).
                f(10, TimeUnit.SECONDS).c(new g.c_2(context.getCacheDir(), 100 * 1024 * 1024));

        // The request goes to chain.d exactly as received; nothing is added or changed.
        mOkHttpBuilder.a(new u() {
            @Override
            public c0 a(u.a_2 chain) throws IOException {
                a0 request = chain.request();
                return chain.d(request);
            }
        });




        x mOkHttpClient = mOkHttpBuilder.b();

        // This is a fixed base URL, and the relative paths in ApiService are resolved against it.
        Retrofit retrofit = new Retrofit.Builder().addConverterFactory(JsonConverterFactory.create())
                .client(mOkHttpClient).baseUrl("https://www.baidu.com/").build();
        ApiService service = retrofit.create(ApiService.class);
        return service;
    }

    /**
     * baseUrl must end in "/", otherwise Retrofit rejects it when building.
     */
    public static ApiService createWithBaseUrl(Context context, String baseUrl) {
        x.b_2 mOkHttpBuilder = new x().s();

        mOkHttpBuilder.
                d(10, TimeUnit.SECONDS).
                e(10, TimeUnit.SECONDS).
                f(10, TimeUnit.SECONDS).c(new g.c_2(context.getCacheDir(), 100 * 1024 * 1024));

        mOkHttpBuilder.a(new u() {
            @Override
            public c0 a(u.a_2 chain) throws IOException {
                a0 request = chain.request();
                return chain.d(request);
            }
        });




        x mOkHttpClient = mOkHttpBuilder.b();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(JsonConverterFactory.create())
                .client(mOkHttpClient)
                .build();
        ApiService service = retrofit.create(ApiService.class);
        return service;
    }

    public static ApiService createWithHeaders(Context context, String baseUrl, Map<String, String> headers) {
        x.b_2 mOkHttpBuilder = new x().s();

        mOkHttpBuilder.
                d(10, TimeUnit.SECONDS).
                e(10, TimeUnit.SECONDS).
                f(10, TimeUnit.SECONDS).c(new g.c_2(context.getCacheDir(), 100 * 1024 * 1024));

        mOkHttpBuilder.a(new u() {
            @Override
            public c0 a(u.a_2 chain) throws IOException {
                a0 request = chain.request();
                a0.a_2 build = request.h();
                // A null or empty map adds nothing. The map is captured by reference and read on
                // every request, so later changes to it affect later calls.
                if (headers != null && headers.size() > 0) {
                    for (String headerKey : headers.keySet()) {
                        build.a(headerKey, headers.get(headerKey));
                    }
                }
                return chain.d(build.b());
            }
        });




        x mOkHttpClient = mOkHttpBuilder.b();

        // Only StringConverterFactory is registered here, so only String bodies get its
        // conversion. The JSON converter used by the other two methods is absent.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(StringConverterFactory.create())
                .client(mOkHttpClient)
                .build();
        ApiService service = retrofit.create(ApiService.class);
        return service;
    }
}
