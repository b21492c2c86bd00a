/*
 * Builds ten-byte device frames that start with 0xAA, end with 0x55 and carry an operation code in
 * byte 1. createCommand(int) maps a command id from Constants to a Command that holds its own copy
 * of one template. The builder methods call it and then write their arguments into payload bytes 2
 * to 8 of that copy, so the shared templates keep their zero payloads. createCommand(byte[])
 * instead wraps a caller-built frame of any length and marks it as a long command.
 */
package com.mirovo.printer.command;

import com.mirovo.printer.utils.Constants;

/**
 * Has only static templates and factory methods, and keeps no state between calls.
 */
public class CommandFactory {

    /**
     * 连接设备
     */
    public static final byte[] MSG_CONNECT = new byte[] {
            (byte) 0xAA, 0x00, 0, 0, 0, 0, 0, 0, 0, (byte) 0x55};

    /**
     * 发送位图数据前
     */
    private static final byte[] MSG_SEND_BITMAP_BEFORE = new byte[] {
            (byte) 0xAA, 0x10, 0, 0, 0, 0, 0, 0, 0, (byte) 0x55};

    /**
     * 发送轮廓数据前
     */
    private static final byte[] MSG_SEND_EDGE_BEFORE = new byte[] {
            (byte) 0xAA, 0x10, 1, 0, 0, 0, 0, 0, 0, (byte) 0x55};

    /**
     * 发送图片数据完成
     */
    public static final byte[] MSG_SEND_COMPLETED = new byte[] {
            (byte) 0xAA, 0x11, 0, 0, 0, 0, 0, 0, 0, (byte) 0x55};

    /**
     * 开始雕刻
     */
    public static final byte[] MSG_CARVE_START = new byte[] {
            (byte) 0xAA, 0x20, 0, 0, 0, 0, 0, 0, 0, (byte) 0x55};

    /**
     * 暂停雕刻
     */
    public static final byte[] MSG_CARVE_PAUSE = new byte[] {
            (byte) 0xAA, 0x21, 0, 0, 0, 0, 0, 0, 0, (byte) 0x55};

    /**
     * 取消雕刻
     */
    public static final byte[] MSG_CARVE_CANCEL = new byte[] {
            (byte) 0xAA, 0x22, 0, 0, 0, 0, 0, 0, 0, (byte) 0x55};

    /**
     * X轴正转
     */
    public static final byte[] MSG_X_FORWARD = new byte[] {
            (byte) 0xAA, 0x31, 0, 0, 0, 0, 0, 0, 0, (byte) 0x55};

    /**
     * X轴反转
     */
    public static final byte[] MSG_X_BACK = new byte[] {
            (byte) 0xAA, 0x30, 0, 0, 0, 0, 0, 0, 0, (byte) 0x55};

    /**
     * Y轴正转
     */
    public static final byte[] MSG_Y_FORWARD = new byte[] {
            (byte) 0xAA, 0x32, 0, 0, 0, 0, 0, 0, 0, (byte) 0x55};

    /**
     * Y轴反转
     */
    public static final byte[] MSG_Y_BACK = new byte[] {
            (byte) 0xAA, 0x33, 0, 0, 0, 0, 0, 0, 0, (byte) 0x55};

    /**
     * 设置激光灼烧时间
     */
    private static final byte[] MSG_BURN_TIME = new byte[] {
            (byte) 0xAA, 0x40, 0, 0, 0, 0, 0, 0, 0, (byte) 0x55};

    /**
     * 设置激光强度
     */
    private static final byte[] MSG_LASER_INTENSITY = new byte[] {
            (byte) 0xAA, 0x41, 0, 0, 0, 0, 0, 0, 0, (byte) 0x55};

    /**
     * 设置激光待机功率
     */
    private static final byte[] MSG_LASER_STANDBY_POWER = new byte[] {
            (byte) 0xAA, 0x42, 0, 0, 0, 0, 0, 0, 0, (byte) 0x55};

    /**
     * 设置选择位置还原功能
     */
    public static final byte[] MSG_RESTORATION = new byte[] {
            (byte) 0xAA, 0x60, 0, 0, 0, 0, 0, 0, 0, (byte) 0x55};

    /**
     * 设置定位切割(定位框)位置功能
     */
    public static final byte[] MSG_LOCATION = new byte[] {
            (byte) 0xAA, 0x61, 0, 0, 0, 0, 0, 0, 0, (byte) 0x55};

    /**
     * 设置水平调节功能
     */
    public static final byte[] MSG_HORIZON_ADJUST = new byte[] {
            (byte) 0xAA, 0x62, 0, 0, 0, 0, 0, 0, 0, (byte) 0x55};

    /**
     * 快速预览
     */
    public static final byte[] MSG_PREVIEW = new byte[] {
            (byte) 0xAA, 0x50, 0, 0, 0, 0, 0, 0, 0, (byte) 0x55};

    /**
     * 心跳包指令
     */
    public static final byte[] RESP_HEART_DEVICE_STATE = new byte[] {
            (byte) 0xAA, 0x00, 0, 0, 0, 0, 0, 0, 0, (byte) 0x55};

    /**
     * 准备升级
     */
    public static final byte[] MSG_ENTER_UPGRADE_MODE = new byte[] {
            (byte) 0xAA, (byte) 0xFF, 0, 0, 0, 0, 0, 0, 0, (byte) 0x55};

    /**
     * 开始升级
     */
    private static final byte[] MSG_START_UPGRADE = new byte[] {
            (byte) 0xAA, (byte) 0xFF, 0, 0, 0, 0, 0, 0, 0, (byte) 0x55};

    /**
     * 全部升级包发送完毕
     */
    private static final byte[] MSG_SEND_UPGRADE_PKG_START_FINISH = new byte[] {
            (byte) 0xAA, (byte) 0xFF, 0, 0, 0, 0, 0, 0, 0, (byte) 0x55};

    /**
     * 发送轮廓位置数据前
     */
    private static final byte[] MSG_SEND_EDGE_LOCATION_BEFORE = new byte[] {
            (byte) 0xAA, 0x10, 1, 0, 0, 0, 0, 0, 0, (byte) 0x55};

    /**
     * 轮廓像素点传输 0x58 像素点数据
     */
    private static final byte[] DATA_EDGE_PIXEL_LOCATION = new byte[] {
            0x58, 0, 0, 0x59, 0, 0};


    /**
     * Maps a command id to a copy of its frame template. Ids with no case, such as 0x60, return null.
     */
    public static Command createCommand(int commandId) {
        // Case labels are compile-time constants from Constants. Each matching case returns at
        // once with a fresh copy, so no case falls through to the next.
        switch (commandId) {
            case Constants.COMMAND_ID_CONNECT:
                return new Command(MSG_CONNECT);
            case Constants.COMMAND_ID_START_UPGRADE:
                return new Command(MSG_START_UPGRADE);
            case Constants.COMMAND_ID_ENTRY_UPGRADE:
                return new Command(MSG_ENTER_UPGRADE_MODE);
            case Constants.COMMAND_ID_RPE_SEND_BITMAP:
                return new Command(MSG_SEND_BITMAP_BEFORE);
            case Constants.COMMAND_ID_COMPLETE_SEND_BITMAP:
                return new Command(MSG_SEND_COMPLETED);
            case Constants.COMMAND_ID_START_ENGRAVING:
                return new Command(MSG_CARVE_START);
            case Constants.COMMAND_ID_PAUSE_ENGRAVING:
                return new Command(MSG_CARVE_PAUSE);
            case Constants.COMMAND_ID_STOP_ENGRAVING:
                return new Command(MSG_CARVE_CANCEL);
            // Up and down select the X-axis templates (0x30 and 0x31), while left and right select
            // the Y-axis ones (0x32 and 0x33).
            case Constants.COMMAND_ID_LASER_UP:
                return new Command(MSG_X_BACK);
            case Constants.COMMAND_ID_LASER_DOWN:
                return new Command(MSG_X_FORWARD);
            case Constants.COMMAND_ID_LASER_LEFT:
                return new Command(MSG_Y_FORWARD);
            case Constants.COMMAND_ID_LASER_RIGHT:
                return new Command(MSG_Y_BACK);
            case Constants.COMMAND_ID_CONFIGURATION_SPEED:
                return new Command(MSG_BURN_TIME);
            case Constants.COMMAND_ID_CONFIGURATION_POWER:
                return new Command(MSG_LASER_INTENSITY);
            case Constants.COMMAND_ID_CONFIGURATION_PREVIEW_POWER:
                return new Command(MSG_LASER_STANDBY_POWER);
            case Constants.COMMAND_ID_PREVIEW:
                return new Command(MSG_PREVIEW);
            case Constants.COMMAND_ID_LOCATION:
                return new Command(MSG_LOCATION);
            case Constants.COMMAND_ID_HORIZON_ADJUST:
                return new Command(MSG_HORIZON_ADJUST);
        }
        // Any id without a case ends here. The builders below dereference this result without a
        // check, so passing them such an id throws NullPointerException.
        return null;
    }

    /**
     * The array is stored as given, without the copy the template path makes, so later writes by
     * the caller to the same array show up in this command.
     */
    public static Command createCommand(byte[] command) {
        return new Command(true, command);
    }

    public static Command createPreSendBitmapCommand(int commandId,
                                                     boolean isOnlySendEdge,
                                                     int bufferLength,
                                                     int width,
                                                     int height) {
        Command command = createCommand(commandId);
        // Byte 2 holds the edge-only flag, 1 or 0, and replaces whatever value the chosen template
        // had there.
        command.getCommand()[2] = (byte) ((isOnlySendEdge) ? 1 : 0);
        // Bytes 3 to 5 hold the buffer length as 24-bit big-endian. For 70000 (0x011170) they
        // become 0x01, 0x11 and 0x70, and any length above 0xFFFFFF loses its top bits.
        command.getCommand()[3] = (byte) ((bufferLength >> 16) & 0xFF);
        command.getCommand()[4] = (byte) ((bufferLength >> 8) & 0xFF);
        command.getCommand()[5] = (byte) (bufferLength & 0xFF);

        // Width and height each get 12 bits packed into bytes 6 to 8: first width's high 8 bits,
        // then width's low nibble beside height's high nibble, then height's low 8 bits. For width
        // 400 (0x190) and height 300 (0x12C) this gives 0x19, 0x01 and 0x2C, and values over 4095
        // are cut to 12 bits.
        command.getCommand()[6] = (byte) ((width >> 4) & 0xFF);
        command.getCommand()[7] = (byte) ((((width & 0xF) << 4) | ((height >> 8) & 0xF)));
        command.getCommand()[8] = (byte) (height & 0xFF);

        // Bytes 0, 1 and 9 are left alone, so the header, operation code and trailer all come from
        // the template chosen by commandId.
        return command;
    }

    public static Command createConfigurationCommand(int commandId, int level) {
        Command command = createCommand(commandId);
        // The cast keeps only the low 8 bits of level, so 255 is sent as 0xFF and 300 as 0x2C.
        // Bytes 3 to 8 stay zero.
        command.getCommand()[2] = (byte) level;
        return command;
    }

    public static Command createLocationCommand(int commandId, int x, int y) {
        Command command = createCommand(commandId);

        // x and y are written as 16-bit big-endian in bytes 2-3 and 4-5, so x = 1000 gives 0x03,
        // 0xE8. Bytes 6 to 8 stay zero, and values beyond 65535 lose their upper bits.
        command.getCommand()[2] = (byte) ((x >> 8) & 0xFF);
        command.getCommand()[3] = (byte) (x & 0xFF);
        command.getCommand()[4] = (byte) ((y >> 8) & 0xFF);
        command.getCommand()[5] = (byte) (y & 0xFF);

        return command;
    }
}
