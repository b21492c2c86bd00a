/*
 * Adds a public byte array to a base event. The message constructor leaves that array null.
 */
package com.mirovo.printer.event;

public class ResponseEvent extends BaseEvent {

    public byte[] command;

    public ResponseEvent(int eventId, int errorCode, byte[] command) {
        super(eventId, errorCode);
        this.command = command;
    }

    public ResponseEvent(int eventId, int errorCode, String errorMessage) {
        super(eventId, errorCode, errorMessage);
    }
}
