package app.download;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;

/**
 * FileDownloader binds its download service, which on a device lives in its own process for as
 * long as the app runs. Robolectric starts no services and makes a new application per test, so
 * one service instance is made and handed to every binding of the run.
 */
public final class DownloaderServiceHost {
    private static IBinder binder;

    public static void bind(Application app) {
        Class<? extends Service> service = FileDownloadService.SeparateProcessService.class;
        if (binder == null) {
            binder = Robolectric.buildService(service).create().get().onBind(new Intent());
        }
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service), binder);
    }
}
