package com.welvodor.iot;

import android.app.Activity;
import android.app.Application;
import android.app.ApplicationPackageManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the program's start under Robolectric, and no more: it lays the device's files
 * (mounted external storage, the app's shared preferences) before the system creates ADPlayerApp from the
 * manifest, binds AidlService as the terminal's media app does, creates the services the program
 * starts or binds and the activities it opens, destroys those it finishes, reads APK certificates,
 * and runs the main looper. Used with {@code @LazyApplication(LazyLoad.ON)}; the two shadows below
 * are named in robolectric.properties.
 */
public class ProgramHost {

    private static ProgramHost current;
    /**
     * Services that the manifest puts in a process of their own. That process shares this JVM and its
     * statics, so each is made once, before the app's own code uses them, as if its process had started
     * first and lived on.
     */
    private static final Map<String, ServiceController<?>> otherProcesses = new HashMap<>();
    private final Map<String, ServiceController<?>> services = new HashMap<>();
    private final Map<String, IBinder> binders = new HashMap<>();
    private final Map<String, ActivityController<?>> activities = new HashMap<>();
    /** What the program asked of other apps (the dialler), in order. */
    public final List<Intent> toOtherApps = new ArrayList<>();
    public Application app;
    public IBinder binderPool;

    /** The host of the running application; one is made for it if none was. */
    public static ProgramHost current() {
        if (current == null || current.app != RuntimeEnvironment.getApplication()) {
            new ProgramHost().attach();
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    private void attach() {
        app = RuntimeEnvironment.getApplication();
        current = this;
        try {
            for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
                if (!app.getPackageName().equals(info.processName) && !otherProcesses.containsKey(info.name)) {
                    otherProcesses.put(info.name, Robolectric.buildService((Class<? extends Service>) load(info.name)).create());
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        services.putAll(otherProcesses);
    }

    /** Copies {@code dir/sdcard} to external storage and {@code dir/data} to the app's data folder. */
    public static void layFiles(Path dir) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the terminal has no second card in its slot
        ShadowEnvironment.setExternalStorageState(new File("/mnt/sdcard2"), Environment.MEDIA_REMOVED);
        copyTree(dir.resolve("sdcard"), Environment.getExternalStorageDirectory().toPath());
        copyTree(dir.resolve("data"), RuntimeEnvironment.getTempDirectory()
                .createIfNotExists("com.welvodor.iot-dataDir"));
        // the card's size and free space are those of the disk that holds it
        File card = Environment.getExternalStorageDirectory();
        int blocks = (int) Math.min(Integer.MAX_VALUE, card.getTotalSpace() / ShadowStatFs.BLOCK_SIZE);
        int free = (int) Math.min(Integer.MAX_VALUE, card.getUsableSpace() / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats("/mnt/sdcard", blocks, free, free);
        ShadowStatFs.registerStats(card, blocks, free, free);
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
        attach();
        binderPool = onBind(new Intent(app, com.welvodor.iot.server.AidlService.class));
        dispatch();
        return this;
    }

    /** Creates the service once, shared by its starts and binds, and its binder once. */
    @SuppressWarnings("unchecked")
    private ServiceController<?> service(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<?> controller = services.get(name);
        if (controller == null) {
            controller = Robolectric.buildService((Class<? extends Service>) load(name), intent).create();
            services.put(name, controller);
        }
        return controller;
    }

    private IBinder onBind(Intent intent) {
        String name = intent.getComponent().getClassName();
        if (!binders.containsKey(name)) {
            binders.put(name, ((Service) service(intent).get()).onBind(intent));
        }
        return binders.get(name);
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
            service(intent).withIntent(intent).startCommand(0, 1);
        }
        // the system destroys an activity that has finished
        for (Iterator<ActivityController<?>> it = activities.values().iterator(); it.hasNext(); ) {
            ActivityController<?> controller = it.next();
            if (controller.get().isFinishing()) {
                controller.pause().stop().destroy();
                it.remove();
            }
        }
        while ((intent = shadow.getNextStartedActivity()) != null) {
            if (intent.getComponent() == null) {
                // for another app, such as the dialler's ACTION_CALL
                System.out.println("[host] to another app: " + intent.getAction() + " " + intent.getData());
                toOtherApps.add(intent);
                continue;
            }
            String name = intent.getComponent().getClassName();
            ActivityController<?> controller = activities.get(name);
            if (controller == null) {
                controller = Robolectric.buildActivity((Class<? extends Activity>) load(name), intent);
                // a SIM in the slot, when the run gives one (-Dsim.serial)
                TelephonyManager telephony = (TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE);
                shadowOf(telephony).setSimSerialNumber(System.getProperty("sim.serial"));
                activities.put(name, controller.setup());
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

    /** Binds as the system does: on the main thread, the service is made and its binder handed on. */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class Binding extends ShadowContextImpl {
        @Implementation
        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            if (intent.getComponent() == null) {
                return super.bindService(intent, connection, flags);
            }
            ProgramHost host = current();
            new Handler(Looper.getMainLooper()).post(() ->
                    connection.onServiceConnected(intent.getComponent(), host.onBind(intent)));
            return true;
        }
    }

    /** An APK's signatures are the certificates of its JAR signature, as Android reads them. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class ApkCertificates extends ShadowApplicationPackageManager {
        @Implementation
        @Override
        protected PackageInfo getPackageArchiveInfo(String path, int flags) {
            // Robolectric finds no archive when asked for its signatures: they are read here
            PackageInfo info = super.getPackageArchiveInfo(path, flags & ~PackageManager.GET_SIGNATURES);
            if (info != null && info.signatures == null && (flags & PackageManager.GET_SIGNATURES) != 0) {
                try (JarFile jar = new JarFile(path, true)) {
                    JarEntry entry = jar.getJarEntry("AndroidManifest.xml");
                    try (InputStream in = jar.getInputStream(entry)) {
                        in.readAllBytes();
                    }
                    Certificate[] certificates = entry.getCertificates();
                    if (certificates != null) {
                        info.signatures = new Signature[]{new Signature(certificates[0].getEncoded())};
                    }
                } catch (IOException | java.security.GeneralSecurityException | SecurityException e) {
                    System.out.println("[host] no certificate in " + path + ": " + e);
                }
            }
            return info;
        }
    }
}
