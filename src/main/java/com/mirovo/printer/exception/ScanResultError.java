/*
 * A BaseError subclass that adds nothing beyond its own type.
 */
package com.mirovo.printer.exception;

public class ScanResultError extends BaseError {

    public ScanResultError(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }
}
