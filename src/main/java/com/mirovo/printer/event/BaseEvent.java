/*
 * Holds an event id, an error code and an optional error message, which the subclasses reuse
 * through protected fields. Every field can be changed after construction through its setter.
 */
package com.mirovo.printer.event;

public class BaseEvent {

    protected int eventId;

    protected int errorCode;

    protected String errorMessage;

    /**
     * This constructor leaves errorMessage null, so callers that read it must allow for null.
     */
    public BaseEvent(int eventId, int errorCode) {
        this.eventId = eventId;
        this.errorCode = errorCode;
    }

    public BaseEvent(int eventId, int errorCode, String errorMessage) {
        this.eventId = eventId;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
