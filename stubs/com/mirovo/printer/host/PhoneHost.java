package com.mirovo.printer.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;

import com.mirovo.printer.BLECoreService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's side of the app under Robolectric: what a phone does for it. Permissions granted,
 * Bluetooth and location on, the BLECoreService binder handed to bindService, an image store
 * (MediaStoreStandIn), and the launcher activity of the manifest started.
 */
public class PhoneHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public final BluetoothAdapter adapter =
            ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    private final BLECoreService service;

    public PhoneHost() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(adapter).setEnabled(true);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        service = Robolectric.setupService(BLECoreService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BLECoreService.class), service.onBind(null));
        // as on a phone, unbinding does not report the service as disconnected
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    /** Starts the manifest's launcher activity and lets the main looper run. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> ActivityController<T> launch() throws ClassNotFoundException {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<T> activity = (Class<T>) Class.forName(launcher.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(activity, launcher).setup();
        idle();
        return controller;
    }

    /** Stops the service, as the system does once the app is gone. */
    public void shutdown() {
        service.onDestroy();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
