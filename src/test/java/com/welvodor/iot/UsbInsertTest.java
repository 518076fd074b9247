/*
 * Mounts a folder in the app's cache as a USB disk through UsbHostReceiver while a network
 * download is flagged. It checks the insert toast, the disk path kept in AppState, and the two
 * services started in order: DownLoadSoftwareService, then UsbCopyService. It then runs
 * UsbCopyService on the empty disk and expects the not-found toast. Finally it shows that a mount
 * of the internal storage path starts no service.
 */
package com.welvodor.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.welvodor.iot.receiver.UsbHostReceiver;
import com.welvodor.iot.service.DownLoadSoftwareService;
import com.welvodor.iot.service.UsbCopyService;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.settings.AppState;

/** A USB disk is mounted: UsbHostReceiver hands it to UsbCopyService, with the program's messages. */
@RunWith(RobolectricTestRunner.class)
public class UsbInsertTest {

    @Test
    public void mountedDiskCancelsTheDownloadAndIsSearchedForUpdates() {
        Application app = RuntimeEnvironment.getApplication();
        File disk = new File(app.getCacheDir(), "udisk");
        assertTrue(disk.mkdirs());
        // Because this flag is set, the receiver's first started service is
        // DownLoadSoftwareService, ahead of the copy.
        AppState.getInstance().setNetworkUpdating(true); // a network download is running

        // The mount intent's data is the disk folder's file URI; its path is what AppState keeps
        // as the USB path.
        new UsbHostReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(disk)));

        assertEquals(app.getString(R.string.usb_insert), ShadowToast.getTextOfLatestToast());
        assertEquals(disk.getPath(), AppState.getInstance().getUsbPath());
        Intent cancel = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadSoftwareService.class.getName(), cancel.getComponent().getClassName());
        Intent copy = shadowOf(app).getNextStartedService();
        assertEquals(UsbCopyService.class.getName(), copy.getComponent().getClassName());

        // no update folder on the disk
        Robolectric.buildIntentService(UsbCopyService.class, copy).create().get().onHandleIntent(copy);
        // Idling the main looper lets any work posted there, such as the toast, run before the
        // toast text is read.
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.not_find_file), ShadowToast.getTextOfLatestToast());

        // the internal storage mounting is not a USB disk
        new UsbHostReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///storage/emulated/0")));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
