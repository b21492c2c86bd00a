package com.mirovo.printer.event;

import android.bluetooth.BluetoothDevice;

/**
 * A device found while scanning.
 */
public class ScanDevicesEvent extends BaseEvent {

    private BluetoothDevice bluetoothDevice;

    public ScanDevicesEvent(int eventId, int errorCode, BluetoothDevice bluetoothDevice) {
        super(eventId, errorCode);
        this.bluetoothDevice = bluetoothDevice;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }
}
