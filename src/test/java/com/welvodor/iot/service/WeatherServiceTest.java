/*
 * Serves a temporary weather.json over a local HTTP server, starts the program host and registers
 * an IoT callback that puts each weather array from messages flagged REFRESH_WEATHER_STATE into a
 * queue. Each test then sets cities through ICall and polls that queue. setUp registers the
 * callback before any city is set, so no weather message can arrive unseen. tearDown restores the
 * stored secret, because the prefs outlive a single test.
 */
package com.welvodor.iot.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static app.iot.service.ElevatorSideTest.query;
import static app.iot.service.ElevatorSideTest.transact;

import android.os.IBinder;

import com.welvodor.iot.ProgramHost;
import com.welvodor.iot.aidl.model.ModelAppVersionInfo;
import com.welvodor.iot.aidl.model.ModelIotMsg;
import com.welvodor.iot.aidl.model.ModelMcuVersionModel;
import com.welvodor.iot.aidl.model.ModelWeatherInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.aidl.IIotCallback;
import app.download.HttpJobsTest;
import app.settings.AppState;
import app.util.core.SharedPrefs;
import platformstub.PlatformHttpServer;

/**
 * The media app binds AidlService, registers its IoT callback and sets its city over ICall; the
 * weather comes from the HTTP stand-in, signed with the app key and secret of the run's settings.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class WeatherServiceTest {
    /**
     * Filled on the callback's thread and drained by weatherFor in arrival order, so each poll
     * takes the next weather message after the city was set.
     */
    private final BlockingQueue<ModelWeatherInfo[]> weather = new LinkedBlockingQueue<>();
    private PlatformHttpServer platform;
    private File platformDir;
    private ProgramHost host;
    private IBinder call;

    @Before
    public void setUp() throws Exception {
        platformDir = Files.createTempDirectory("platform").toFile();
        // Hangzhou has one day (31/24) and Harbin two (-8/-20, then -5/-17), which is why the test
        // expects lengths 1 and 2 and reads -5/-17 from b[1].
        Files.write(new File(platformDir, "weather.json").toPath(), ("{\"Hangzhou\":[" + day("Hangzhou", 31, 24)
                + "],\"Harbin\":[" + day("Harbin", -8, -20) + "," + day("Harbin", -5, -17) + "]}").getBytes(StandardCharsets.UTF_8));
        // as run/data/shared_prefs/iotSpfs.xml gives them to the program
        System.setProperty("weather.appKey", "demo-weather-key");
        System.setProperty("weather.secret", "demo-weather-secret");
        // Port 0 lets the system pick a free port, which is read back through platform.port() for
        // the upload host.
        platform = new PlatformHttpServer(0, platformDir, Collections.emptySet());
        platform.start();
        ProgramHost.layFiles(ProgramHost.runFolder());
        host = new ProgramHost().start();
        // MainService hands IotPortProxy its context 3 s after it starts
        host.run(Duration.ofSeconds(4));
        // the IoT upload host, as params 84/33 set it
        AppState.getInstance().setUploadHost("http://127.0.0.1:" + platform.port() + "/");
        // Pool codes 1 and 2 give the binders that the transactions below address as
        // IRegistCallback and ICall.
        IBinder regist = query(host.binderPool, 1);
        call = query(host.binderPool, 2);
        // Transaction code 3 on IRegistCallback carries the callback binder.
        transact(regist, "com.welvodor.iot.aidl.IRegistCallback", 3, p -> p.writeStrongBinder(new IIotCallback.Stub() {
            {
                // Re-attaching replaces the descriptor the Stub constructor set, so the binder
                // reports itself as ICallbackIotMsg.
                attachInterface(this, "com.welvodor.iot.aidl.ICallbackIotMsg");
            }

            @Override
            public void onIotMsg(ModelIotMsg msg) {
                // Only messages with the weather bit set reach the queue, so other refresh codes
                // never satisfy a poll.
                if ((msg.getRefreshCode() & ModelIotMsg.REFRESH_WEATHER_STATE) != 0) {
                    weather.add(msg.getModelWeatherInfos());
                }
            }

            @Override
            public void onAppVersion(ModelAppVersionInfo info) {
            }

            @Override
            public void onMcuVersion(ModelMcuVersionModel version) {
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        }));
    }

    @After
    public void tearDown() {
        platform.stop();
        // SharedPrefs keeps the prefs it loaded first from test to test
        SharedPrefs.putValue("weather_secret", "demo-weather-secret");
        System.clearProperty("weather.appKey");
        System.clearProperty("weather.secret");
    }

    @Test
    public void eachCityTheMediaAppSetsGetsItsWeather() throws Exception {
        // Hangzhou is set before Harbin, so the config's first weather entry being Harbin shows a
        // later city replaces the earlier one.
        ModelWeatherInfo[] a = weatherFor("Hangzhou");
        ModelWeatherInfo[] b = weatherFor("Harbin");

        assertEquals(1, a.length);
        assertEquals("Hangzhou 31/24 Sunny fa00 fb01 aqi 42 good", text(a[0]));
        assertEquals(2, b.length);
        assertEquals("Harbin -5/-17 Sunny fa00 fb01 aqi 42 good", text(b[1]));
        assertEquals("Harbin", AppState.getInstance().getConfigInfo().getWeather().get(0).getCity());
        // Checks the request logged for the weather endpoint, confirming the city went out in the
        // JSON body as cityName.
        assertTrue(HttpJobsTest.received(platformDir, "weather!dnss_getWeatherInfoByCityName.do").contains("\"cityName\":\"Hangzhou\""));
    }

    @Test
    public void aWrongSecretIsRefusedAndTheWeatherKept() throws Exception {
        assertNotNull(weatherFor("Hangzhou"));
        // Only the stored secret changes, so the request for Harbin is signed with a value the
        // server refuses.
        SharedPrefs.putValue("weather_secret", "not-the-secret");

        // Null means the 5 s poll timed out with no weather message for Harbin.
        assertNull(weatherFor("Harbin"));
        assertEquals("Hangzhou", AppState.getInstance().getConfigInfo().getWeather().get(0).getCity());
        assertTrue(ShadowLog.getLogsForTag("WeatherService").stream().anyMatch(l -> l.msg.contains("Harbin refused") && l.msg.contains("wrong sign")));
    }

    /** Sets the city as the media app does; the weather the callback then gets, or null after 5 s. */
    private ModelWeatherInfo[] weatherFor(String city) throws Exception {
        // ICall code 1 carries the city as a single string.
        transact(call, "com.welvodor.iot.aidl.ICall", 1, p -> p.writeString(city));
        host.dispatch();
        // Returns null after 5 s without a message, which aWrongSecretIsRefusedAndTheWeatherKept
        // relies on.
        return weather.poll(5, TimeUnit.SECONDS);
    }

    private static String day(String city, int max, int min) {
        // weatherTypes fa "00" and fb "01" come back through getFa and getFb, giving "fa00 fb01"
        // in text.
        return "{\"city\":\"" + city + "\",\"date\":\"2026-12-17\",\"temperatureMax\":" + max + ",\"temperatureMin\":" + min
                + ",\"weatherDesc\":\"Sunny\",\"weatherTypes\":{\"fa\":\"00\",\"fb\":\"01\"},\"aqi\":\"42\",\"quality\":\"good\"}";
    }

    private static String text(ModelWeatherInfo w) {
        // For example, day("Hangzhou", 31, 24) yields "Hangzhou 31/24 Sunny fa00 fb01 aqi 42
        // good".
        return w.getCity() + " " + w.getTemperatureMax() + "/" + w.getTemperatureMin() + " " + w.getWeatherDesc()
                + " fa" + w.getFa() + " fb" + w.getFb() + " aqi " + w.getAqi() + " " + w.getQuality();
    }
}
