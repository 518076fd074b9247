package com.welvodor.iot;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the program's start under Robolectric, and no more: it lays the device's files
 * (mounted external storage, the app's shared preferences) before the system creates ADPlayerApp from the
 * manifest, binds AidlService as the terminal's media app does, creates the services and activities the
 * program starts, and runs the main looper. Used with {@code @LazyApplication(LazyLoad.ON)}.
 */
public class ProgramHost {

    private final Map<String, ServiceController<?>> services = new HashMap<>();
    private final Map<String, ActivityController<?>> activities = new HashMap<>();
    public Application app;
    public IBinder binderPool;

    /** Copies {@code dir/sdcard} to external storage and {@code dir/data} to the app's data folder. */
    public static void layFiles(Path dir) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the terminal has no second card in its slot
        ShadowEnvironment.setExternalStorageState(new File("/mnt/sdcard2"), Environment.MEDIA_REMOVED);
        copyTree(dir.resolve("sdcard"), Environment.getExternalStorageDirectory().toPath());
        copyTree(dir.resolve("data"), RuntimeEnvironment.getTempDirectory()
                .createIfNotExists("com.welvodor.iot-dataDir"));
    }

    private static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** The system creates the application; a client binds AidlService. */
    public ProgramHost start() {
        ShadowLog.stream = System.out;
        // as `setprop log.tag.adVideoPlayer VERBOSE` on the terminal: AppLog prints
        ShadowLog.setLoggable("adVideoPlayer", android.util.Log.VERBOSE);
        app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, com.welvodor.iot.server.AidlService.class);
        ServiceController<?> aidl = Robolectric.buildService(com.welvodor.iot.server.AidlService.class, bind).create();
        services.put(com.welvodor.iot.server.AidlService.class.getName(), aidl);
        binderPool = ((Service) aidl.get()).onBind(bind);
        dispatch();
        return this;
    }

    /** Runs the main looper for the given time, handing on what the program starts. */
    public void run(Duration time) throws InterruptedException {
        long end = System.currentTimeMillis() + time.toMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            dispatch();
            Thread.sleep(50);
        }
    }

    /** Creates the services and activities that the program asked the system for. */
    @SuppressWarnings("unchecked")
    public void dispatch() {
        ShadowApplication shadow = shadowOf(app);
        Intent intent;
        while ((intent = shadow.getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<?> controller = services.get(name);
            if (controller == null) {
                controller = Robolectric.buildService((Class<? extends Service>) load(name), intent).create();
                services.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, 1);
        }
        while ((intent = shadow.getNextStartedActivity()) != null) {
            String name = intent.getComponent().getClassName();
            ActivityController<?> controller = activities.get(name);
            if (controller == null || controller.get().isFinishing()) {
                activities.put(name, Robolectric.buildActivity((Class<? extends Activity>) load(name), intent).setup());
            } else {
                controller.newIntent(intent);
            }
        }
    }

    public <T> T service(Class<T> type) {
        ServiceController<?> controller = services.get(type.getName());
        return controller == null ? null : type.cast(controller.get());
    }

    public <T> T activity(Class<T> type) {
        ActivityController<?> controller = activities.get(type.getName());
        return controller == null ? null : type.cast(controller.get());
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Path runFolder() {
        return Paths.get(System.getProperty("run.files", "run"));
    }
}
