/*
 * Adds a public float progress to a base event. The message constructor leaves progress at 0.
 */
package com.mirovo.printer.event;

public class ProgressEvent extends BaseEvent {

    public float progress;

    public ProgressEvent(int eventId, int errorCode, float progress) {
        super(eventId, errorCode);
        this.progress = progress;
    }

    public ProgressEvent(int eventId, int errorCode, String errorMessage) {
        super(eventId, errorCode, errorMessage);
    }
}
