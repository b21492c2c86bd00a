/*
 * Holds the app's shared numeric and string tables: event and command codes, screen and mode
 * indices, per-material default speed/power settings, and small enums with int-to-value lookups.
 * The material name arrays and the speed/power arrays are parallel, joined by index, and a mode
 * index picks one pair through MODE_MATERIALS and MODE_CONFIGURATION. One helper maps a brand
 * string to a store package name. The only mutable state is four public static fields that are not
 * final.
 */
package com.mirovo.printer.utils;

import android.content.Context;

import com.mirovo.printer.R;

import java.util.Locale;

public class Constants {
    public static final String APP_DOWNLOAD_URL = "https://downloads.example/grave/LaserEngrave-V1.0.8_release_200713.apk";
    public static final int ERROR_CODE_UNABLE_CONNECT_GATT = -1;
    public static final int ERROR_CODE_EVENT_CODE_SUCCESS = 0;
    public static final int ERROR_CODE_EVENT_CODE_SEND_FIRMWARE_DATA_ERROR = -2;
    public static final int ERROR_CODE_EVENT_CODE_SEND_LONG_DATA_ERROR = -3;
    /**
     * Both sizes are floats so DefaultHWRate divides without integer truncation: 88 / 98 ≈ 0.898,
     * where int fields would give 0.
     */
    public static final float DefaultWidth = 98; // 机器工作幅面 mm
    public static final float DefaultHeight = 88; // mm
    public static final float DefaultHWRate = DefaultHeight / DefaultWidth;
    /**
     * The event IDs in the 500, 600 and 700 ranges sit clear of the 0 to 255 range that the
     * command codes and the command-echo event IDs further down use; 1283 is the one event ID
     * outside both.
     */
    public static final int EVENT_ID_BLUETOOTH_SCAN_STOP = 501;//蓝牙停止扫描

    public static final int EVENT_ID_SCAN_BLUETOOTH_DEVICES = 500;
    public static final int EVENT_ID_GO_TO_PAGE_CONFIGURATION = 505;
    public static final int EVENT_ID_GO_TO_PAGE_ENGRAVE = 504;
    public static final int EVENT_ID_GO_TO_PAGE_MATERIAL_EDIT = 506;
    public static final int EVENT_ID_GO_TO_PAGE_MATERIAL_SELECTOR = 507;
    public static final int EVENT_ID_GO_TO_PAGE_CONNECT = 508;
    public static final int EVENT_ID_GO_TO_PAGE_FIRMWARE = 509;
    /**
     * 蓝牙设备设备状态变化
     */
    public static final int EVENT_ID_BLUETOOTH_DEVICE_CONNECTION_STATE = 600;
    public static final int EVENT_ID_BLUETOOTH_DEVICE_CONNECTED_WRITABLE = 601;
    public static final int EVENT_ID_BLUETOOTH_DEVICE_COMMAND_LONGDATA_SEND = 602;
    public static final int EVENT_ID_BLUETOOTH_DEVICE_COMMAND_SEND_PROGRESS = 603;
    public static final int EVENT_ID_ENGRAVE_MACHINE_ENGRAVING_PROGRESS = 604;
    /**
     * Value 0, the same number as COMMAND_ID_CONNECT and ERROR_CODE_EVENT_CODE_SUCCESS.
     */
    public static final int EVENT_ID_BLUETOOTH_DEVICE_COMMAND_CONNECTED = 0;
    public static final int EVENT_ID_BLUETOOTH_DEVICE_COMMAND_RESET = 0x60;
    public static final int EVENT_ID_BLUETOOTH_DEVICE_FIRMWARE_UPGRADE_FINISH = 1283;
    public static final int EVENT_ID_FLOW_STATUS_DEFAULT = 701;
    public static final int EVENT_ID_FLOW_STATUS_CONNECTED = 702;
    public static final int EVENT_ID_FLOW_STATUS_EDITING = 703;
    public static final int EVENT_ID_FLOW_STATUS_ENGRAVE = 704;
    //命令: 蓝牙连接
    public static final int COMMAND_ID_CONNECT = 0x00;

    //命令: 发送水平位图
    public static final int COMMAND_ID_RPE_SEND_BITMAP = 0x10;
    /**
     * Command codes are grouped by high hex digit: 0x1_ bitmap, 0x2_ engraving, 0x3_ laser jog,
     * 0x4_ configuration, 0x5_ preview, 0x6_ reset, 0xF_ upgrade.
     */
    public static final int COMMAND_ID_COMPLETE_SEND_BITMAP = 0x11;

    //命令: 开始打印
    public static final int COMMAND_ID_START_ENGRAVING = 0x20;
    public static final int COMMAND_ID_PAUSE_ENGRAVING = 0x21;
    public static final int COMMAND_ID_STOP_ENGRAVING = 0x22;
    public static final int COMMAND_ID_FINISH_ENGRAVING = 0x23;

    //命令: 上下左右激光点动
    public static final int COMMAND_ID_LASER_UP = 0x30;
    public static final int COMMAND_ID_LASER_DOWN = 0x31;
    public static final int COMMAND_ID_LASER_LEFT = 0x32;
    public static final int COMMAND_ID_LASER_RIGHT = 0x33;

    //命令: 配置
    public static final int COMMAND_ID_CONFIGURATION_SPEED = 0x40;
    public static final int COMMAND_ID_CONFIGURATION_POWER = 0x41;
    public static final int COMMAND_ID_CONFIGURATION_PREVIEW_POWER = 0x42;

    //命令: 复位
    public static final int COMMAND_ID_LOCATION = 0x61;
    public static final int COMMAND_ID_HORIZON_ADJUST = 0x62;


    //命令: 预览
    public static final int COMMAND_ID_PREVIEW = 0x50;//80
    public static final int EVENT_ID_BLUETOOTH_DEVICE_COMMAND_PREVIEW = 80;
    public static final int EVENT_ID_BLUETOOTH_DEVICE_COMMAND_PREVIEW_BROKEN = 5;
    //机器心跳返回信息
    public static final int EVENT_ID_BLUETOOTH_DEVICE_COMMAND_HEART_BEATS = 81;
    //通过点击预览 或者机器心跳返回机器已经停止工作,表示机器已经可复位
    public static final int EVENT_ID_PREVIEW_FINISH = 518;
    //命令: 入口升级
    public static final int COMMAND_ID_ENTRY_UPGRADE = 0xFF;

    public static final int COMMAND_ID_START_UPGRADE = 0xFE;


    /**
     * Directions run UP, RIGHT, DOWN, LEFT as 0 to 3, while the jog commands run up, down, left,
     * right as 0x30 to 0x33. COMMAND_ID_LASER_UP + direction therefore matches only for UP and
     * DOWN; RIGHT (1) would give 0x31, the down command.
     */
    public static final int UP = 0;
    public static final int RIGHT = 1;
    public static final int DOWN = 2;
    public static final int LEFT = 3;

    /**
     * Each decimal ID in this block equals a COMMAND_ID above, for example 48 = 0x30 (LASER_UP)
     * and 97 = 0x61 (LOCATION). Some names differ: 64 and 65 equal CONFIGURATION_SPEED and
     * CONFIGURATION_POWER.
     */
    public static final int EVENT_ID_BLUETOOTH_DEVICE_COMMAND_UP = 48;
    public static final int EVENT_ID_BLUETOOTH_DEVICE_COMMAND_RIGHT = 51;
    public static final int EVENT_ID_BLUETOOTH_DEVICE_COMMAND_DOWN = 49;
    public static final int EVENT_ID_BLUETOOTH_DEVICE_COMMAND_LEFT = 50;
    public static final int EVENT_ID_BLUETOOTH_DEVICE_COMMAND_ENGRAVE_START = 32;
    public static final int EVENT_ID_BLUETOOTH_DEVICE_COMMAND_ENGRAVE_PAUSE = 33;
    public static final int EVENT_ID_BLUETOOTH_DEVICE_COMMAND_ENGRAVE_STOP = 34;
    public static final int EVENT_ID_BLUETOOTH_DEVICE_COMMAND_ENGRAVE_FINISH = 35;
    public static final int EVENT_ID_BLUETOOTH_DEVICE_COMMAND_LOCATION = 97;
    public static final int EVENT_ID_BLUETOOTH_DEVICE_COMMAND_HORIZON_ADJUST = 98;
    public static final int EVENT_ID_BLUETOOTH_DEVICE_COMMAND_LASER_STRENGTH = 65;
    public static final int EVENT_ID_BLUETOOTH_DEVICE_COMMAND_ENTRY_UPGRADE = 255;
    public static final int EVENT_ID_BLUETOOTH_DEVICE_COMMAND_LASER_STANDBY_STRENGTH = 66;
    public static final int EVENT_ID_BLUETOOTH_DEVICE_COMMAND_BITMAP_PRE_SEND = 16;
    public static final int EVENT_ID_BLUETOOTH_DEVICE_COMMAND_BITMAP_SEND_FINISH = 17;
    public static final int EVENT_ID_BLUETOOTH_DEVICE_COMMAND_BORN_TIME = 64;
    public static final int STATUS_READY_CONNECT_FRAGMENT = 0;
    public static final int STATUS_SCAN_DEVICES_FRAGMENT = 1;
    public static final int STATUS_MATERIAL_SELECTOR_FRAGMENT = 2;
    public static final int STATUS_CONFIGURATION_FRAGMENT = 3;
    public static final int STATUS_ENGRAVE_FRAGMENT = 4;
    public static final int STATUS_MATERIAL_EDIT_FRAGMENT = 5;
    //蓝牙连接失败
    public static final int STATUS_BLUETOOTH_CONNECTION_BROKEN_FRAGMENT = 6;
    /**
     * Mode index used as the first subscript of MODE_MATERIALS and MODE_CONFIGURATION: 0 selects
     * the engrave tables, 1 the cut tables.
     */
    public static final int MODE_ENGRAVE = 0;
    public static final int MODE_CUT = 1;
    public static final int REQUEST_CODE_START_ACTIVITY_BLUETOOTH_CONNECTION = 10000;
    public static final int REQUEST_CODE_ENABLE_BLUETOOTH = 10001;
    public static final int MAX_PREVIEW_COUNT = 5;
    public static final int MAX_PREVIEW_TIMEOUT = 16000;
    public static final String PREFIX_DEVICE_NAME = "BlueLaser-BLE";
    public static final String HUAHUI = "HUAHUI";
    public static final String SAMSUM = "SAMSUM";
    public static final String HUAWEI = "HUAWEI";
    public static final String BAIDU = "BAIDU";
    public static final String XIAOMI = "XIAOMI";
    public static final String TENGXUN = "TENGXUN";
    public static final String GOOGLE = "GOOGLE";
    public static final String VIVO = "VIVO";
    public static final String OPPO = "OPPO";
    public static final String GOOGLE_PLAY = "com.android.vending";
    public static final String SAMSUM_MARKET = "com.sec.android.app.samsungapps";
    public static final String HUAWEI_MARKET = "com.huawei.appmarket";
    public static final String BAIDU_MARKET = "com.baidu.appsearch";
    public static final String XIAOMI_MARKET = "com.xiaomi.market";
    public static final String TENGXUN_MARKET = "com.tencent.android.qqdownloader";
    public static final String OPPO_MARKET = "com.oppo.market";
    public static final String VIVO_MARKET = "com.bbk.appstore";
    /**
     * These ints are Android string resource IDs, not text; turn them into text with
     * Context.getString.
     */
    public static final int BROWN_PAPER = R.string.BROWN_PAPER;
    public static final int CORK_BOARD = R.string.CORK_BOARD;
    public static final int HARD_WOOD = R.string.HARD_WOOD;
    public static final int PLASTIC = R.string.PLASTIC;
    public static final int METAL_COATING = R.string.METALLIC_PAINT;
    public static final int LEATHER_WOODS = R.string.LEATHER_WOOD;
    public static final int BISCUIT = R.string.BISCUIT;
    /**
     * Order matters: index i here pairs with row i of CONFIGURATION_ENGRAVE_MATERIALS_SPEED_POWER,
     * so HARD_WOOD (index 2) gets {100, 1} and METALLIC_PAINT (index 5) gets {100, 51}.
     */
    public static final int[] ENGRAVE_MATERIALS = new int[]{
            R.string.BROWN_PAPER,
            R.string.CORK_BOARD,
            R.string.HARD_WOOD,
            R.string.PLASTIC,
            R.string.BISCUIT,
            R.string.METALLIC_PAINT,
            R.string.LEATHER_WOOD,
    };

    /**
     * Seven {speed, power} rows, one per ENGRAVE_MATERIALS entry. Adding or reordering a material
     * without the same change here shifts every later pairing.
     */
    public static final int[][] CONFIGURATION_ENGRAVE_MATERIALS_SPEED_POWER = {new int[]{60, 1},
            new int[]{75, 1},
            new int[]{100, 1},
            new int[]{100, 1},
            new int[]{70, 1},
            new int[]{100, 51},
            new int[]{60, 1}
    };

    public static final int PAPER = R.string.PAPER;
    public static final int PLANK = R.string.PLANK;
    public static final int LEATHER = R.string.LEATHER;
    public static final int CLOTH = R.string.CLOTH;
    public static final int PAPERBOARD = R.string.PASTEBOARD;
    /**
     * Index-aligned with CONFIGURATION_CUTGRAVE_MATERIALS_SPEED_POWER: CLOTH gets {100, 21},
     * PASTEBOARD {100, 51}, PLANK {100, 71}.
     */
    public static final int[] CUT_MATERIALS = new int[]{
            R.string.CLOTH,
            R.string.PASTEBOARD,
            R.string.PAPER,
            R.string.LEATHER,
            R.string.PLANK
    };

    //雕刻切割默认配置 速度切 功率
    public static final int[][] CONFIGURATION_CUTGRAVE_MATERIALS_SPEED_POWER = {
            new int[]{100, 21},
            new int[]{100, 51},
            new int[]{100, 11},
            new int[]{100, 31},
            new int[]{100, 71},
    };
    /**
     * MODE_MATERIALS[m][i] and MODE_CONFIGURATION[m][i] describe one material; for example m = 1,
     * i = 3 gives LEATHER with {100, 31}. Both hold the same array objects as the fields above, so
     * an element changed through either path shows in both.
     */
    public static final int[][] MODE_MATERIALS = new int[][]{
            Constants.ENGRAVE_MATERIALS,
            Constants.CUT_MATERIALS,
    };
    /**
     * Subscripts are mode, then material, then 0 for speed or 1 for power.
     */
    public static final int[][][] MODE_CONFIGURATION = new int[][][]{
            Constants.CONFIGURATION_ENGRAVE_MATERIALS_SPEED_POWER,
            Constants.CONFIGURATION_CUTGRAVE_MATERIALS_SPEED_POWER,
    };

    public static final int SPEED = R.string.text_speed;
    public static final int POWER = R.string.text_power;
    public static final String[] UUIDS = {
            "49535343-FE7D-4AE5-8FA9-9FAFD205E455",
            "49535343-1E4D-4BD9-BA61-23C647249616",
            "49535343-8841-43F4-A8D4-ECBE34729BB3",
            "49535343-ACA3-481C-91EC-D85E28A60318"
    };
    /**
     * 1960 × 1760 is exactly 20 times the 98 × 88 working area, so it keeps the DefaultHWRate
     * ratio.
     */
    public static final int MAX_BORD_WIDTH = 1960;
    public static final int MAX_BORD_HEIGHT = 1760;
    public static final int PREVIEW_POWER_SHIFT = 5;
    public static final int PREVIEW_POWER_MAXIMUM = 20;

    /**
     * These four are not final, so any code can reassign them at runtime and every later reader
     * sees the new value.
     */
    public static int PRODUCTION_HARDWARE_VERSION_30 = 30;
    public static int PRODUCTION_HARDWARE_VERSION_20 = 20;
    public static String PRODUCTION_30_FIRMWARE_PATH = "firmware/update_hw30_3.6.bin";
    public static String PRODUCTION_20_FIRMWARE_PATH = "firmware/update_hw20_3.6.bin";

    /**
     * The match is exact and case-sensitive, since a switch on a String uses equals; mixed-case
     * text falls to the default branch. A null brand throws NullPointerException.
     */
    public static String getMarket(String brand) {
        String market;
        switch (brand) {
            case GOOGLE:
                market = GOOGLE_PLAY;
                break;
            case SAMSUM:
                market = SAMSUM_MARKET;
                break;
            case HUAWEI:
                market = HUAWEI_MARKET;
                break;
            case BAIDU:
                market = BAIDU_MARKET;
                break;
            case XIAOMI:
                market = XIAOMI_MARKET;
                break;
            case TENGXUN:
                market = TENGXUN_MARKET;
                break;
            case OPPO:
                market = OPPO_MARKET;
                break;
            case VIVO:
                market = VIVO_MARKET;
                break;
            default:
                market = HUAHUI;
                break;
        }
        return market;
    }

    /**
     * status repeats each constant's declaration order (0 to 3); getConnectionStatusString takes
     * that raw int, so clicktoconnect.status (1) resolves to R.string.click_to_connect.
     */
    public enum ConnectionStatus {
        clicktomatch(0),
        clicktoconnect(1),
        connecting(2),
        connected(3);

        public int status;

        ConnectionStatus(int status) {
            this.status = status;
        }
        /**
         * Needs a Context to resolve the resources; any int outside 0 to 3 returns an empty string
         * instead of throwing.
         */
        public static String getConnectionStatusString(int status,Context context){
            switch (status){
                case 0:
                    return context.getString(R.string.click_to_match);
                case 1:
                    return context.getString(R.string.click_to_connect);
                case 2:
                    return context.getString(R.string.connecting);
                case 3:
                    return context.getString(R.string.connected);
            }
            return "";
        }

    }

    public enum EngraveStatus {
        willStart(0),
        willPause(1),
        finish(2);

        public int status;

        EngraveStatus(int status) {
            this.status = status;
        }

        /**
         * 1 and 2 map to willPause and finish; 0 and every other int, negatives included, give
         * willStart.
         */
        public static EngraveStatus getStatus(int status){
            switch (status){
                case 1:
                    return willPause;
                case 2:
                    return finish;
                default: return willStart;
            }
        }
    }

    public enum FlowStatus {
        defaultStatus(0),
        selectMaterial(1),
        editMaterial(2),
        engrave(3);

        public int status;

        FlowStatus(int status) {
            this.status = status;
        }

        /**
         * Any int other than 1 to 3 gives defaultStatus, the same constant as 0.
         */
        public static FlowStatus getStatus(int status){
            switch (status){
                case 1:return selectMaterial;
                case 2:return editMaterial;
                case 3:return engrave;
            }
            return defaultStatus;
        }
    }

    public enum Language {
        system(0),
        chinese(1),
        english(2),
        japanese(3);

        public int language;

        Language(int language) {
            this.language = language;
        }
        /**
         * Anything but 1 to 3 falls back to system; getLocale then resolves system through
         * Locale.getDefault() at call time.
         */
        public static Language getLanguage(int language){
            switch (language){
                case 1:
                    return chinese;
                case 2:
                    return english;
                case 3:
                    return japanese;
            }
            return system;
        }
        /**
         * A null language throws NullPointerException at the switch. The trailing return is needed
         * because javac never treats a switch statement on an enum as exhaustive.
         */
        public static Locale getLocale(Language language){
            switch (language){
                case system:
                    return Locale.getDefault();
                case chinese:
                    return Locale.CHINESE;
                case english:
                    return Locale.ENGLISH;
                case japanese:
                    return Locale.JAPANESE;
            }
            return Locale.getDefault();
        }
    }
}
