/*
 * A checked Throwable that carries an error code, and its message is passed to super for
 * getMessage.
 */
package com.mirovo.printer.exception;

public class BaseError extends Throwable {

    private int errorCode;

    private String errorMsg;

    public BaseError(int errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
