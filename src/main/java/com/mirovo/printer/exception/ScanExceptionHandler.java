package com.mirovo.printer.exception;

import android.content.Context;
import android.widget.Toast;

import com.mirovo.printer.R;
import com.polidea.rxandroidble2.exceptions.BleScanException;

/**
 * Tells the user why a scan could not run.
 */
public class ScanExceptionHandler {

    public static void handleException(Context context, BleScanException exception) {
        String message;
        switch (exception.getReason()) {
            case BleScanException.BLUETOOTH_DISABLED:
                message = context.getString(R.string.bluetooth_disabled);
                break;
            case BleScanException.LOCATION_PERMISSION_MISSING:
                message = context.getString(R.string.location_permission_missing);
                break;
            case BleScanException.LOCATION_SERVICES_DISABLED:
                message = context.getString(R.string.location_services_disabled);
                break;
            default:
                message = context.getString(R.string.scan_failed, exception.getReason());
                break;
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
