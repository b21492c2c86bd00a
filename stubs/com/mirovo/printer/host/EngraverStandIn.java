package com.mirovo.printer.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothStatusCodes;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stand-in for the BLE laser engraver (a device, not rebuilt here). It plugs into Robolectric's
 * Bluetooth shadows on the device's side of the radio: it advertises, offers the engraver's GATT
 * service, reads every frame the app writes and answers on the notify characteristic in the app's
 * own format (10-byte frames 0xAA, command, payload, 0x55; byte 1 of a reply names the command
 * it answers). Its state (settings, laser head, received picture and firmware) comes only from
 * what it was sent. Its timings are short, so a test waits seconds.
 */
public class EngraverStandIn {
    public static final String NAME_PREFIX = "BlueLaser-BLE";
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int FIRMWARE_PART = 1024;

    private final BluetoothDevice device;
    private final String normalName;
    private final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "engraver");
        thread.setDaemon(true);
        return thread;
    });
    private final List<Integer> commands = Collections.synchronizedList(new ArrayList<>());

    /** What the engraver knows about itself. */
    private final byte[] production = "LE".getBytes(StandardCharsets.US_ASCII);
    private int hardwareVersion = 30;
    private int firmwareVersion = 36;

    /** Settings, each the last value the app sent. */
    public volatile int speed, power, previewPower, horizon;
    /** The laser head, moved by the direction commands. */
    public volatile int headX, headY;
    /** The last location (0x61) received. */
    public volatile int locationX, locationY;
    /** Header of the picture: 1 when only contour points follow. */
    public volatile int edgeOnly, expectedLength, pictureWidth, pictureHeight;

    private final ByteArrayOutputStream picture = new ByteArrayOutputStream();
    private final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    private int firmwareSize = -1;
    private int partLeft;
    private boolean upgradeMode;

    /** Progress of the current job in percent; ticks while engraving. */
    public volatile int progress;
    private ScheduledFuture<?> engraving;
    public long previewMillis = 300, tickMillis = 40;
    private static final int PROGRESS_STEP = 10;

    /** When set, the link fails after a picture header: the data that follows is refused. */
    public volatile boolean failAfterHeader;

    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;

    /**
     * Switches an engraver on: it advertises under BlueLaser-BLE-suffix, or exactly BlueLaser-BLE
     * when it starts in upgrade mode, and accepts a connection.
     */
    public EngraverStandIn(BluetoothAdapter adapter, String address, String suffix, boolean inUpgradeMode) {
        device = adapter.getRemoteDevice(address);
        normalName = NAME_PREFIX + "-" + suffix;
        upgradeMode = inUpgradeMode;
        shadowOf(device).setName(inUpgradeMode ? NAME_PREFIX : normalName);
        shadowOf(device).setGattConnectionInterceptor(this::onConnect);
        byte[] name = normalName.getBytes(StandardCharsets.US_ASCII);
        byte[] adv = new byte[name.length + 5];
        adv[0] = 2; adv[1] = 0x01; adv[2] = 0x06; adv[3] = (byte) (name.length + 1); adv[4] = 0x09;
        System.arraycopy(name, 0, adv, 5, name.length);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(adv), -50, 0L));
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setHardwareVersion(int version) {
        hardwareVersion = version;
    }

    public boolean isConnected() {
        return gatt != null;
    }

    /** Command ids received, in order (raw picture and firmware data not included). */
    public List<Integer> commands() {
        synchronized (commands) {
            return new ArrayList<>(commands);
        }
    }

    public synchronized byte[] picture() {
        return picture.toByteArray();
    }

    public synchronized byte[] firmware() {
        return firmware.toByteArray();
    }

    /** Like switching the engraver off: the link drops. */
    public void dropLink() {
        radio.execute(this::disconnect);
    }

    private void onConnect(BluetoothGatt newGatt) {
        BluetoothGattService service = new BluetoothGattService(uuid(0), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = new BluetoothGattCharacteristic(uuid(1), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(uuid(2), BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic writeNotify = new BluetoothGattCharacteristic(uuid(3),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(notify);
        service.addCharacteristic(write);
        service.addCharacteristic(writeNotify);
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        BluetoothGattCallback appCallback = shadow.getGattCallback();
        shadow.setGattCallback(new ForwardingCallback(appCallback) {
            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
                byte[] bytes = ch.getValue().clone();
                super.onCharacteristicWrite(g, ch, status);
                radio.execute(() -> receive(bytes));
            }
        });
        radio.schedule(() -> {
            gatt = newGatt;
            app = appCallback;
            shadow.notifyConnection(device.getAddress());
        }, 20, TimeUnit.MILLISECONDS);
    }

    private static UUID uuid(int index) {
        return UUID.fromString(com.mirovo.printer.utils.Constants.UUIDS[index]);
    }

    private void disconnect() {
        stopEngraving();
        if (gatt == null) return;
        BluetoothGatt dropped = gatt;
        gatt = null;
        shadowOf(dropped).notifyDisconnection(device.getAddress());
    }

    /** Restarts in upgrade mode: the link drops and it comes back named exactly BlueLaser-BLE. */
    private void restartInUpgradeMode() {
        // renamed first, so the app's scan that follows the drop can only find the new name
        upgradeMode = true;
        firmwareSize = -1;
        shadowOf(device).setName(NAME_PREFIX);
        disconnect();
    }

    private void reply(int command, int... payload) {
        byte[] frame = new byte[10];
        frame[0] = (byte) 0xAA;
        frame[1] = (byte) command;
        for (int i = 0; i < payload.length; i++) frame[2 + i] = (byte) payload[i];
        frame[9] = 0x55;
        if (gatt == null) return;
        notify.setValue(frame);
        app.onCharacteristicChanged(gatt, notify, frame);
    }

    private synchronized void receive(byte[] bytes) {
        if (gatt == null) return;
        if (expectedLength > picture.size()) {
            picture.write(bytes, 0, bytes.length);
            return;
        }
        if (partLeft > 0) {
            firmware.write(bytes, 0, bytes.length);
            partLeft -= bytes.length;
            if (partLeft <= 0) askForFirmware();
            return;
        }
        if (bytes.length != 10 || (bytes[0] & 0xff) != 0xAA || bytes[9] != 0x55) return;
        int command = bytes[1] & 0xff;
        commands.add(command);
        int p2 = bytes[2] & 0xff, p3 = bytes[3] & 0xff, p4 = bytes[4] & 0xff, p5 = bytes[5] & 0xff;
        switch (command) {
            case 0x00:
                reply(0x00, production[0], production[1], hardwareVersion, firmwareVersion);
                break;
            case 0x10:
                edgeOnly = p2;
                expectedLength = (p3 << 16) | (p4 << 8) | p5;
                pictureWidth = ((bytes[6] & 0xff) << 4) | ((bytes[7] & 0xff) >> 4);
                pictureHeight = ((bytes[7] & 0x0f) << 8) | (bytes[8] & 0xff);
                picture.reset();
                reply(0x10, p2, p3, p4, p5);
                if (failAfterHeader) shadowOf(gatt).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_UNKNOWN);
                break;
            case 0x11:
                // Acknowledged only when every announced byte arrived.
                if (picture.size() == expectedLength) reply(0x11);
                break;
            case 0x61:
                locationX = (p2 << 8) | p3;
                locationY = (p4 << 8) | p5;
                reply(0x61, p2, p3, p4, p5);
                break;
            case 0x40: speed = p2; reply(command, p2); break;
            case 0x41: power = p2; reply(command, p2); break;
            case 0x42: previewPower = p2; reply(command, p2); break;
            case 0x62: horizon = p2; reply(command, p2); break;
            case 0x30: headY--; reply(command); break;
            case 0x31: headY++; reply(command); break;
            case 0x32: headX--; reply(command); break;
            case 0x33: headX++; reply(command); break;
            case 0x50:
                reply(0x50);
                radio.schedule(() -> reply(0x50, 0x05), previewMillis, TimeUnit.MILLISECONDS);
                break;
            case 0x20:
                if (progress >= 100) progress = 0;
                reply(0x20);
                stopEngraving();
                engraving = radio.scheduleAtFixedRate(this::engraveStep, tickMillis, tickMillis, TimeUnit.MILLISECONDS);
                break;
            case 0x21:
                stopEngraving();
                reply(0x21);
                break;
            case 0x22:
                stopEngraving();
                progress = 0;
                reply(0x22);
                break;
            case 0xFF:
                int size = (p2 << 8) | p3;
                if (!upgradeMode || size == 0) {
                    radio.schedule(this::restartInUpgradeMode, 50, TimeUnit.MILLISECONDS);
                } else {
                    firmwareSize = size;
                    firmware.reset();
                    askForFirmware();
                }
                break;
        }
    }

    /**
     * Asks for the next part. A request for 0 bytes reports done: exactly the announced size
     * arrived. More than that is refused with silence.
     */
    private void askForFirmware() {
        int part = Math.min(FIRMWARE_PART, firmwareSize - firmware.size());
        if (part < 0) return;
        partLeft = part;
        reply(0xFF, part >> 8, part & 0xff);
    }

    private synchronized void engraveStep() {
        progress = Math.min(100, progress + PROGRESS_STEP);
        reply(0x51, progress);
        if (progress == 100) {
            stopEngraving();
            reply(0x23);
        }
    }

    private void stopEngraving() {
        if (engraving != null) engraving.cancel(false);
        engraving = null;
    }
}
