/*
 * A BaseError subclass that adds nothing beyond its own type.
 */
package com.mirovo.printer.exception;

public class BluetoothConnectionError extends BaseError {

    public BluetoothConnectionError(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }
}
