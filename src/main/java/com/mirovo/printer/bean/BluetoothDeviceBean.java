/*
 * Pairs a Bluetooth device with its connection status and an upgrade-mode flag, so a caller can
 * keep one mutable record per device and update the status in place through the setters. The two
 * constructors differ only in whether the upgrade flag is given; without it the flag stays false.
 */
package com.mirovo.printer.bean;

import android.bluetooth.BluetoothDevice;

import com.mirovo.printer.utils.Constants;

public class BluetoothDeviceBean {
    private BluetoothDevice bluetoothDevice;
    private Constants.ConnectionStatus connectionStatus;
    private boolean upgradeMode;

    public BluetoothDeviceBean(Constants.ConnectionStatus connectionStatus, BluetoothDevice bluetoothDevice){
        this.connectionStatus = connectionStatus;
        this.bluetoothDevice = bluetoothDevice;
    }

    public BluetoothDeviceBean(Constants.ConnectionStatus connectionStatus, BluetoothDevice bluetoothDevice,
                               boolean mode) {
        this.connectionStatus = connectionStatus;
        this.bluetoothDevice = bluetoothDevice;
        this.upgradeMode = mode;
    }

    public Constants.ConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    public void setConnectionStatus(Constants.ConnectionStatus connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    /**
     * Returns the same device object that was passed in, not a copy.
     */
    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public boolean isUpgradeMode() {
        return upgradeMode;
    }

    public void setUpgradeMode(boolean upgradeMode) {
        this.upgradeMode = upgradeMode;
    }
}
