package com.mirovo.printer.command;

/**
 * Holds the raw bytes to send, plus a flag marking long payloads.
 */
public class Command {
    private boolean isLongCommand;

    private byte[] command;

    public Command(boolean isLongCommand, byte[] command) {
        this.isLongCommand = isLongCommand;
        this.command = command;
    }

    /**
     * isLongCommand keeps its default of false here. The frame template is copied, so filling in
     * this command changes neither the template nor other commands built from it.
     */
    public Command(byte[] command) {
        this.command = command.clone();
    }

    public byte[] getCommand() {
        return command;
    }

    public boolean isLongCommand() {
        return isLongCommand;
    }
}
