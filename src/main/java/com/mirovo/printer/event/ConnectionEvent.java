/*
 * Adds to a base event the connection status from Constants.ConnectionStatus and the Android
 * BluetoothDevice the event concerns. The two constructors differ only in whether an error message
 * is passed, and the shorter one leaves that message null. Both keep the device reference as
 * given. The status and the device can both be replaced later through their setters, so a listener
 * that holds the event may see different values if someone else changes it.
 */
package com.mirovo.printer.event;

import android.bluetooth.BluetoothDevice;

import com.mirovo.printer.utils.Constants;

public class ConnectionEvent extends BaseEvent {

    private Constants.ConnectionStatus connectionStatus;

    private BluetoothDevice bluetoothDevice;

    public ConnectionEvent(int eventId,
                           int errorCode,
                           Constants.ConnectionStatus connectionStatus,
                           BluetoothDevice bluetoothDevice) {
        super(eventId, errorCode);
        this.connectionStatus = connectionStatus;
        this.bluetoothDevice = bluetoothDevice;
    }

    /**
     * This constructor is for events that need a readable error text beside the code.
     */
    public ConnectionEvent(int eventId,
                           int errorCode,
                           String errorMessage,
                           Constants.ConnectionStatus connectionStatus,
                           BluetoothDevice bluetoothDevice) {
        super(eventId, errorCode, errorMessage);
        this.connectionStatus = connectionStatus;
        this.bluetoothDevice = bluetoothDevice;
    }

    public Constants.ConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    public void setConnectionStatus(Constants.ConnectionStatus connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }
}
