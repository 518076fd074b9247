/*
 * Checks and requests Android runtime permissions, plus the write-settings and overlay grants that
 * are made on system settings screens. Request helpers do nothing below API 23, where these
 * permissions are granted at install, and they skip the request when everything is already
 * granted. Each kind of request carries its own request code, so the calling activity can tell the
 * answers apart in onRequestPermissionsResult or, for the overlay screen, in onActivityResult. All
 * checks go through ContextCompat.checkSelfPermission.
 */
package com.welvodor.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限工具
 */
@SuppressWarnings("unused")
public class PermissionUtils {
    /**
     * Request codes returned to the activity with the result. requestPermissions uses 1000, and
     * each specific helper uses one of 1001 to 1006.
     */
    public static int REQUEST_PERMISSIONS = 1000;
    public static int REQUEST_STORAGE = 1001;
    public static int REQUEST_CAMERA = 1002;
    public static int REQUEST_LOCATION = 1003;
    public static int REQUEST_OVERLAY = 1004;
    public static int REQUEST_RECORD_AUDIO = 1005;
    public static int REQUEST_MODIFY_AUDIO = 1006;

    public static void requestPermissions(final Activity activity, String[] permissions){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        List<String> permissionList = new ArrayList<>();
        // Only permissions not yet granted are requested. For example, asking for camera and
        // storage when camera is already granted requests storage alone.
        for (String p:permissions){
            if (!hasPermission(activity, p)){
                permissionList.add(p);
            }
        }

        // With nothing left to ask for, no request is sent, so the activity gets no result
        // callback for this call.
        if (permissionList.isEmpty())
            return;
        activity.requestPermissions(permissionList.toArray(new String[permissionList.size()]), REQUEST_PERMISSIONS);
    }

    /**
     * Reports whether openWriteSettings would open a screen. It returns true only on API 23+ when
     * the app cannot yet write system settings and either the write-settings screen or, failing
     * that, the app details screen resolves.
     */
    public static boolean canOpenSettings(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(activity)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                // The package: URI points the settings screen at this app's own entry.
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    return true;
                } else {
                    intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Applies the same checks as canOpenSettings and starts the first screen that resolves. If
     * writing is already allowed or neither screen resolves, it does nothing.
     */
    public static void openWriteSettings(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(activity)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                } else {
                    intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent);
                    }
                }
            }
        }
    }

    public static void requestOverlayPermission(Activity activity) {
        // Overlay access is granted on a settings screen rather than through the permission
        // dialog, so the outcome arrives in onActivityResult under REQUEST_OVERLAY.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, REQUEST_OVERLAY);
        }
    }

    public static void requestCameraPermission(Activity activity) {
        requestPermissionWithCode(activity, Manifest.permission.CAMERA, REQUEST_CAMERA);
    }

    public static void requestLocationPermission(Activity activity) {
        // Both location permissions are requested together. requestPermissionsWithCode sends the
        // whole pair even when only one is missing.
        requestPermissionsWithCode(activity, new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, REQUEST_LOCATION);
    }

    public static void requestRecordAudioPermission(Activity activity) {
        requestPermissionWithCode(activity, Manifest.permission.RECORD_AUDIO, REQUEST_RECORD_AUDIO);
    }

    public static void requestModifyAudioPermission(Activity activity) {
        requestPermissionWithCode(activity, Manifest.permission.MODIFY_AUDIO_SETTINGS, REQUEST_MODIFY_AUDIO);
    }

    public static boolean hasLocationPermission(Context context) {
        // True only when both fine and coarse location are granted.
        return hasPermissions(context, new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION });
    }

    public static boolean hasRecordAudioPermission(Context context) {
        return hasPermission(context, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean hasModifyAudioPermission(Context context) {
        return hasPermission(context, Manifest.permission.MODIFY_AUDIO_SETTINGS);
    }

    public static boolean hasOverlayPermission(Context context) {
        return hasPermission(context, Manifest.permission.SYSTEM_ALERT_WINDOW);
    }

    public static void requestStoragePermission(Activity activity) {
        // Uses REQUEST_STORAGE so the storage answer can be told apart from other requests in
        // onRequestPermissionsResult.
        requestPermissionWithCode(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_STORAGE);
    }

    public static boolean hasStoragePermission(Context context) {
        return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean hasCameraPermission(Context context) {
        return hasPermission(context, Manifest.permission.CAMERA);
    }

    private static void requestPermissionWithCode(Activity activity, String permission, int requestCode) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The request is sent only when the permission is missing, so an already granted
            // permission produces no callback for this request code.
            if(!hasPermission(activity, permission)) {
                activity.requestPermissions(new String[]{permission}, requestCode);
            }
        }
    }

    private static void requestPermissionsWithCode(Activity activity, String[] permissions, int requestCode) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(!hasPermissions(activity, permissions)) {
                activity.requestPermissions(permissions, requestCode);
            }
        }
    }

    private static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops at the first permission that is not granted. An empty array yields true.
     */
    private static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
