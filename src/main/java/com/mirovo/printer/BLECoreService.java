/*
 * Runs a bound Android service that scans for BLE devices whose names start with a fixed prefix,
 * connects to one, and exchanges command bytes with it. Results are posted to the EventBus rather
 * than returned. Callers use BluetoothConnectionBinder in this order: scan, optionally
 * scanTimeout, stopScan, then connect, which chains the connection, an MTU request, service
 * discovery and notification setup. Sends only reach the device once discovery has stored the
 * write characteristic. Long commands are split into packets sized from the negotiated MTU, and
 * incoming notifications become progress, machine-configuration, engraving-state and response
 * events. Connection work shares servicesDisposable and writeCompositeDisposable, which close()
 * clears when the link drops or the service is destroyed.
 */
package com.mirovo.printer;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.mirovo.printer.bean.EngraveMachineBean;
import com.mirovo.printer.command.Command;
import com.mirovo.printer.event.BaseEvent;
import com.mirovo.printer.event.ConnectionEvent;
import com.mirovo.printer.event.ProgressEvent;
import com.mirovo.printer.event.ResponseEvent;
import com.mirovo.printer.event.ScanDevicesEvent;
import com.mirovo.printer.exception.ScanExceptionHandler;
import com.mirovo.printer.utils.Constants;
import com.mirovo.printer.utils.HexString;
import com.mirovo.printer.view.RxCommon;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.RxBleDeviceServices;
import com.polidea.rxandroidble2.exceptions.BleScanException;
import com.polidea.rxandroidble2.scan.ScanFilter;
import com.polidea.rxandroidble2.scan.ScanResult;
import com.polidea.rxandroidble2.scan.ScanSettings;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 蓝牙连接服务，负责BLE设备扫描连接以及数据传输
 */
public class BLECoreService extends Service implements LifecycleOwner {

    private RxBleClient bleClient;
    /**
     * Running count of bytes acknowledged for the current long command, not a fraction;
     * sendLongCommand resets it to 0 and divides it by the total command length to get progress.
     */
    private float sendProgress;

    //当前连接的雕刻机配置
    private EngraveMachineBean connectingMachine;

    //是否正在雕刻
    private boolean isGraving;

    /**
     * Set by connect before the link is up, so it can name a device that is still connecting;
     * isConnected and getLastConnectedDevice read it, and close() or deleteConnectedDevice set it
     * to null.
     */
    private RxBleDevice lastConnectedDevice;
    /**
     * Subscription of the running scan; stopScan disposes it and sets it to null.
     */
    private Disposable scanTask;
    private Disposable timeoutTask;
    /**
     * Live connection handed over by establishConnection; every write, MTU request, discovery and
     * notification setup goes through it, and close() drops it.
     */
    private RxBleConnection rxBleConnection;

    /**
     * Found during discovery under Constants.UUIDS[2]; short and long commands both write to it,
     * and a short send does nothing while it is null. close() does not reset this or the next two
     * fields.
     */
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothGattCharacteristic writeNotifyCharacteristic;//写通知特征值


    private final CompositeDisposable servicesDisposable = new CompositeDisposable();//订阅，用于记录周期性任务和服务关闭时停止所有任务
    private final CompositeDisposable writeCompositeDisposable = new CompositeDisposable();//数据传输任务订阅，长指令的分包写入使用此订阅

    /**
     * Default of 20 matches the minimum ATT MTU of 23 minus its 3-byte header, and is used until
     * onMtuReceived replaces it.
     */
    private int maxSendLength = 20;//最大每包发送数据长度

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * One client is created on first use, whether from scan or connect, and kept for the service's
     * lifetime.
     */
    private RxBleClient getBleClient() {
        if (bleClient == null) {
            bleClient = RxBleClient.create(getApplicationContext());
        }
        return bleClient;
    }

    /**
     * 检查蓝牙连接状态
     */
    private boolean isConnected() {
        // Only the remembered device is checked, so after deleteConnectedDevice or close() this
        // returns false even if the radio link is still up.
        if (lastConnectedDevice == null) return false;

        return lastConnectedDevice.getConnectionState() == RxBleConnection.RxBleConnectionState.CONNECTED;
    }

    /**
     * 通过binbder返回代理类与activity或者fragment连接
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new BluetoothConnectionBinder();
    }

    /**
     * 观察连接状态变化，并通知UI
     */
    private void onConnectionStateChange(RxBleDevice device, RxBleConnection.RxBleConnectionState state) {
        Log.d("service", "onConnectionStateChange = " + state.toString());
        // The event carries the observed device, not lastConnectedDevice, which close() and
        // deleteConnectedDevice() set to null. Any state not matched below is reported as
        // connecting.
        ConnectionEvent event = new ConnectionEvent(
                Constants.EVENT_ID_BLUETOOTH_DEVICE_CONNECTION_STATE,
                0,
                Constants.ConnectionStatus.connecting,
                device.getBluetoothDevice()
        );

        if (state == RxBleConnection.RxBleConnectionState.CONNECTING) {
            event.setConnectionStatus(Constants.ConnectionStatus.connecting);
        }

        if (state == RxBleConnection.RxBleConnectionState.CONNECTED) {
            event.setConnectionStatus(Constants.ConnectionStatus.connected);
        }


        if (state == RxBleConnection.RxBleConnectionState.DISCONNECTED) {
            event.setConnectionStatus(Constants.ConnectionStatus.clicktoconnect);
            // close() clears servicesDisposable, which holds this state subscription and the
            // establishConnection subscription, so no further state events arrive for this device;
            // the event below is still posted because the method continues.
            close(); //断开连接要把蓝牙连接相关的资源释放
        }

        EventBus.getDefault().post(event);

    }

    /**
     * 关闭蓝牙连接
     */
    public void close() {
        writeCompositeDisposable.clear(); //数据发送未执行完成，关闭相关发送操作
        // In RxAndroidBle, disposing the establishConnection subscription held here ends the BLE
        // link; it also stops the notification, MTU and discovery subscriptions.
        servicesDisposable.clear();
        rxBleConnection = null;
        connectingMachine = null;
        lastConnectedDevice = null;
    }

    /**
     * 连接建立后请求MTU
     */
    private void onConnecting(RxBleConnection rxBleConnection) {
        this.rxBleConnection = rxBleConnection;
        // MTU negotiation comes first; onMtuReceived then triggers service discovery. 517 is only
        // a request, and the peer may grant less. If the request fails, the minimum MTU of 23 is
        // used.
        Disposable subscribe = rxBleConnection.requestMtu(517)
                .compose(RxCommon.Single_io_main())
                .subscribe(this::onMtuReceived, e -> onMtuReceived(23));
        servicesDisposable.add(subscribe);
    }

    /**
     * 发送短指令
     */
    private void send(Command command) {
        // Short commands are dropped silently when no device is connected or discovery has not yet
        // found the write characteristic; write failures are only logged by onWroteFailure.
        if (!isConnected()) return;
        if (writeCharacteristic == null) return;
        Disposable subscribe = rxBleConnection.writeCharacteristic(writeCharacteristic.getUuid(), command.getCommand())
                .subscribe(this::onCommandWrote, this::onWroteFailure);
        servicesDisposable.add(subscribe);
    }

    /**
     * 分包发送长指令
     */
    private void sendLongCommand(Command command) {
        sendProgress = 0f;
        //拆包，每包最多maxSendLength个字节
        ByteBuffer byteBuffer = ByteBuffer.wrap(command.getCommand());
        //根据不同的零界点把bytebuffer包装成list
        List<ByteBuffer> byteBuffers = null;
        int packetCount = 0;
        //整包发送
        if (command.getCommand().length % maxSendLength == 0) {
            packetCount = command.getCommand().length / maxSendLength;
        } else {
            //不能整除时多发一包
            packetCount = command.getCommand().length / maxSendLength + 1;
        }
        byteBuffers = new ArrayList<>(packetCount);
        for (int i = 0; i < packetCount; i++) {
            // The last packet takes whatever remains, so no packet is padded and the command's
            // byte order is kept.
            if (byteBuffer.remaining() >= maxSendLength) {
                byte[] bytes = new byte[maxSendLength];
                byteBuffer.get(bytes);
                byteBuffers.add(ByteBuffer.wrap(bytes));
            } else {
                byte[] bytes = new byte[byteBuffer.remaining()];
                byteBuffer.get(bytes);
                byteBuffers.add(ByteBuffer.wrap(bytes));
            }
        }

        // Each packet's write is subscribed into writeCompositeDisposable, so close() can cancel
        // writes still queued. A packet that fails to write reports the send as failed (602, -3).
        Disposable disposable = Observable.fromIterable(byteBuffers)
                .map(packet -> rxBleConnection.writeCharacteristic(writeCharacteristic.getUuid(), packet.array()))
                .compose(RxCommon.Obs_io_main())
                .subscribe(bs -> writeCompositeDisposable.add(bs.subscribe(value -> {
                    // For the 45-byte example, progress goes 20/45 ≈ 0.44, then 40/45 ≈ 0.89, then
                    // 45/45 = 1.0, with one event per acknowledged packet.
                    sendProgress += value.length;
                    float progress = sendProgress / command.getCommand().length;
                    EventBus.getDefault().post(new ProgressEvent(Constants.EVENT_ID_BLUETOOTH_DEVICE_COMMAND_SEND_PROGRESS, 0, progress));
                }, err -> EventBus.getDefault().post(new BaseEvent(Constants.EVENT_ID_BLUETOOTH_DEVICE_COMMAND_LONGDATA_SEND, Constants.ERROR_CODE_EVENT_CODE_SEND_LONG_DATA_ERROR)))), err -> {
                    //写错误事件
                    EventBus.getDefault().post(new BaseEvent(Constants.EVENT_ID_BLUETOOTH_DEVICE_COMMAND_LONGDATA_SEND, Constants.ERROR_CODE_EVENT_CODE_SEND_LONG_DATA_ERROR));
                }, () -> {
                    // Reached once the outer stream has handed every packet's write to a
                    // subscription; it does not wait for those inner writes to be acknowledged.
                    EventBus.getDefault().post(new BaseEvent(Constants.EVENT_ID_BLUETOOTH_DEVICE_COMMAND_LONGDATA_SEND, 0));
                });
        servicesDisposable.add(disposable);
    }

    /**
     * 使用异步方式检查gattserver
     */
    private void onDiscovering(RxBleDeviceServices services) {
        // Only the first service whose upper-cased UUID equals Constants.UUIDS[0] is examined. If
        // none matches, no characteristic is stored and no writable event is posted.
        List<BluetoothGattService> bluetoothGattServices = services.getBluetoothGattServices();
        for (BluetoothGattService service : bluetoothGattServices) {
            if (!service.getUuid().toString().toUpperCase().equals(Constants.UUIDS[0])) continue;
            Log.d("service", "found gatt server for uuid " + service.getUuid());
            List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
            for (BluetoothGattCharacteristic characteristic : characteristics) {
                if (characteristic.getUuid().toString().toUpperCase().equals(Constants.UUIDS[1])) {
                    //读取gtt通知
                    notifyCharacteristic = characteristic;
                    // Notifications are set up only while the remembered device is connected;
                    // incoming frames then go to onCommandReceived and errors to
                    // onCommandReceiveError.
                    if (isConnected()) {
                        Disposable subscribe = rxBleConnection.setupNotification(notifyCharacteristic.getUuid())
                                .doOnNext(notificationObservable -> {
                                    Log.d("service", "Notifications has been set up");
                                    // Event 601 tells the UI that short commands can now be sent and
                                    // their answers received. It reaches the main thread after this
                                    // loop, so writeCharacteristic is set by then.
                                    EventBus.getDefault().post(new BaseEvent(Constants.EVENT_ID_BLUETOOTH_DEVICE_CONNECTED_WRITABLE, 0));
                                }).flatMap(observable -> observable)
                                .compose(RxCommon.Obs_io_main())
                                .subscribe(this::onCommandReceived, this::onCommandReceiveError);
                        servicesDisposable.add(subscribe);
                    }
                }
                if (characteristic.getUuid().toString().toUpperCase().equals(Constants.UUIDS[2])) {
                    //写数据特征值
                    writeCharacteristic = characteristic;//短指令特征
                }
                if (characteristic.getUuid().toString().toUpperCase().equals(Constants.UUIDS[3])) {
                    writeNotifyCharacteristic = characteristic;//写通知特征
                }
                // These property checks only log what the characteristic supports; they do not
                // affect which characteristic is stored.
                if (isCharacteristicNotifiable(characteristic)) {
                    Log.d("service", "found notifyCharacter uuid = " + characteristic.getUuid());
                }
                if (isCharacteristicReadable(characteristic)) {
                    Log.d("service", "found readCharacter uuid = " + characteristic.getUuid());
                }
                if (isCharacteristicWriteable(characteristic)) {
                    Log.d("service", "found writeCharacter uuid = " + characteristic.getUuid());
                }
            }
            //找到service，退出循环
            break;
        }
    }

    /**
     * 是否是可通知的特征
     */
    private boolean isCharacteristicNotifiable(BluetoothGattCharacteristic characteristic) {
        return (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0;
    }

    /**
     * 是否可读特征
     */
    private boolean isCharacteristicReadable(BluetoothGattCharacteristic characteristic) {
        return (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0;
    }

    /**
     * 是否可写特征
     */
    private boolean isCharacteristicWriteable(BluetoothGattCharacteristic characteristic) {
        return (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0;
    }

    /**
     * 是否可写特征（含无响应写）
     */
    private boolean isCharacteristicWriteableNoResponse(BluetoothGattCharacteristic characteristic) {
        // Masks both flags together, so this returns true when at least one of them is set.
        return (characteristic.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_WRITE)) != 0;
    }

    /**
     * 是否可写或可通知特征
     */
    private boolean isCharacteristicWriteableAndNotifiable(BluetoothGattCharacteristic characteristic) {
        // As above, true when either the write or the notify bit is set, not only when both are.
        return (characteristic.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY)) != 0;
    }

    /**
     * 是否可签名写特征
     */
    private boolean isCharacteristicSignedWritable(BluetoothGattCharacteristic characteristic) {
        return (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_SIGNED_WRITE) != 0;
    }

    /**
     * 连接的时候发生异常
     */
    private void onConnectException(Throwable e) {
        Log.d("service", "onConnected = " + e.getMessage());
    }

    /**
     * 扫描结果
     */
    private void onScanResult(ScanResult result) {
        Log.d("service", " scan result = " + result.getBleDevice().getName());
        // Unnamed devices and names without Constants.PREFIX_DEVICE_NAME are ignored. With
        // CALLBACK_TYPE_ALL_MATCHES the same device is reported repeatedly, so receivers get one
        // event per advertisement and must drop duplicates themselves.
        if (result.getBleDevice().getName() == null) return;
        if (!result.getBleDevice().getName().startsWith(Constants.PREFIX_DEVICE_NAME)) return;
        EventBus.getDefault().post(new ScanDevicesEvent(Constants.EVENT_ID_SCAN_BLUETOOTH_DEVICES,
                0, result.getBleDevice().getBluetoothDevice()));
    }

    /**
     * 扫描错误
     */
    private void onScanFailure(Throwable e) {
        // Only a BleScanException goes to ScanExceptionHandler; any other scan error is dropped.
        if (e instanceof BleScanException) {
            ScanExceptionHandler.handleException(getApplicationContext(), (BleScanException) e);
        }
    }

    /**
     * 已成功写入
     */
    private void onCommandWrote(byte[] bytes) {
        Log.d("service", "wrote : " + HexString.bytesToHex(bytes));
    }

    /**
     * 写出内容发生异常
     */
    private void onWroteFailure(Throwable throwable) {
        Log.e("service", "onWroteError", throwable);
    }

    /**
     * 接收到命令
     */
    private void onCommandReceived(byte[] command) {
        Log.d("service", "receive : " + HexString.bytesToHex(command));
        // Byte 1 is the command id. A frame shorter than 2 bytes throws here, and the connect
        // reply needs at least 6 bytes for bytes 2 to 5. The progress frame is checked first and
        // returns without a ResponseEvent, passing byte 2 as a signed byte.
        if ((command[1] & 0xff) == 0x51) {
            //进度事件，优先判断
            EventBus.getDefault().post(new ProgressEvent(Constants.EVENT_ID_ENGRAVE_MACHINE_ENGRAVING_PROGRESS,
                    0, command[2]));
            return;
        }
        // Kept until close() and returned by getConnectingMachine.
        if ((command[1] & 0xff) == Constants.COMMAND_ID_CONNECT) {
            //记录当前连接的激光雕刻机的基础配置
            connectingMachine = new EngraveMachineBean(5, command[2], command[3], command[4], command[5]);
        }
        if ((command[1] & 0xff) == Constants.COMMAND_ID_START_ENGRAVING) {
            //已在雕刻状态
            isGraving = true;
        }

        // Only a preview reply whose byte 2 equals
        // EVENT_ID_BLUETOOTH_DEVICE_COMMAND_PREVIEW_BROKEN is posted under that sub-command id and
        // returns early; other preview replies fall through to the generic event below.
        if ((command[1] & 0xff) == Constants.COMMAND_ID_PREVIEW) {
            //子命令为0x05时，以子命令作为响应类型通知
            if ((command[2] & 0xff) == Constants.EVENT_ID_BLUETOOTH_DEVICE_COMMAND_PREVIEW_BROKEN) {
                EventBus.getDefault().post(new ResponseEvent(
                        command[2] & 0xff,
                        0,
                        command));
                return;
            }
        }

        // The stop and finish replies both clear isGraving. The flag changes only from the
        // machine's replies, never when a command is sent.
        if ((command[1] & 0xff) == Constants.COMMAND_ID_STOP_ENGRAVING) {
            //已停止雕刻
            isGraving = false;
        }

        if ((command[1] & 0xff) == Constants.COMMAND_ID_FINISH_ENGRAVING) {
            //已停止雕刻
            isGraving = false;
        }

        // Every frame not returned above, including the connect and start replies, is posted under
        // its command id together with the full frame.
        EventBus.getDefault().post(new ResponseEvent(
                command[1] & 0xff,
                0,
                command));
    }

    private void onCommandReceiveError(Throwable e) {
    }

    /**
     * 返回一个在指定秒数后触发一次的超时事件
     */
    private Observable<Object> timeout(int second) {
        // Emits a single value after the delay and then completes; scanTimeout reacts to that one
        // emission.
        return Observable.timer(second, TimeUnit.SECONDS)
                .compose(RxCommon.Obs_io_main());
    }

    @Override
    public Lifecycle getLifecycle() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Scan and timeout are disposed separately because close() only clears the connection
        // subscriptions.
        if (scanTask != null) scanTask.dispose();
        if (timeoutTask != null) timeoutTask.dispose();
        close();
    }

    private void onMtuReceived(Integer mtu) {
        // 23 is the minimum ATT MTU, so a smaller value is treated as a failure.
        // onConnectException only logs it, and no service discovery follows for this connection.
        if (mtu >= 23) {
            // Subtracts the 3-byte ATT header: an MTU of 23 gives 20 payload bytes per packet, and
            // 517 gives 514.
            maxSendLength = mtu - 3;
            Disposable subscribe = rxBleConnection.discoverServices()
                    .compose(RxCommon.Single_io_main())
                    .subscribe(this::onDiscovering, this::onConnectException);
            servicesDisposable.add(subscribe);
        } else {
            onConnectException(new Throwable("MTU Overload"));
        }
    }

    /**
     * 蓝牙绑定代理类，用来与Activity或是Fragment建立连接
     */
    public class BluetoothConnectionBinder extends Binder {

        /**
         * 刪除已連接設備
         */
        public void deleteConnectedDevice() {
            // Only forgets the device; the connection and its subscriptions remain, but
            // isConnected now returns false and short sends are dropped.
            lastConnectedDevice = null;
        }

        /**
         * 关闭与蓝牙的连接
         */
        public void close() {
            BLECoreService.this.close();
        }

        /**
         * 最后一次连接的蓝牙设备
         */
        public BluetoothDevice getLastConnectedDevice() {
            // Null when nothing has been connected since the last close() or
            // deleteConnectedDevice.
            return lastConnectedDevice == null ? null : lastConnectedDevice.getBluetoothDevice();
        }

        /**
         * 检测是否正在雕刻
         */
        public boolean isGraving() {
            return isGraving;
        }

        public void scan() {
            // A scan still running is stopped first, so it is not left running unreferenced.
            if (scanTask != null) scanTask.dispose();
            // The empty ScanFilter matches every device, and name filtering happens in
            // onScanResult. The scan runs until stopScan, the scanTimeout timer or onDestroy
            // disposes it.
            scanTask = getBleClient().scanBleDevices(new ScanSettings.Builder()
                    //高速扫描
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                    .build(), new ScanFilter.Builder()
                    .build())
                    .compose(RxCommon.Obs_io_main())
                    .subscribe(BLECoreService.this::onScanResult, BLECoreService.this::onScanFailure);
        }

        public void scanTimeout(int second) {
            // After the given number of seconds stopScan() runs, which also posts event 501. An
            // earlier timeout is cancelled, so it cannot stop a newer scan early.
            if (timeoutTask != null) timeoutTask.dispose();
            timeoutTask = timeout(second)
                    .subscribe(value -> stopScan());
        }

        public void stopScan() {
            //停止扫描
            if (scanTask != null && !scanTask.isDisposed()) {
                scanTask.dispose();
            }
            //停止超时
            if (timeoutTask != null && !timeoutTask.isDisposed()) {
                timeoutTask.dispose();
            }
            timeoutTask = null;
            scanTask = null;
            EventBus.getDefault().post(new BaseEvent(Constants.EVENT_ID_BLUETOOTH_SCAN_STOP, 0));
        }


        public EngraveMachineBean getConnectingMachine() {
            return connectingMachine;
        }

        public boolean isConnected() {
            return BLECoreService.this.isConnected();
        }


        public void send(Command command) {
            // The command object chooses the path: long commands are split into MTU-sized packets,
            // and all others go out as a single write.
            if (command.isLongCommand()) {
                //是长指令
                sendLongCommand(command);
            } else {
                //正常指令
                BLECoreService.this.send(command);
            }
        }


        public void connect(BluetoothDevice device) {
            //尝试连接,并订阅连接结果
            RxBleDevice rxDevice = getBleClient().getBleDevice(device.getAddress());
            // Stored before the connection exists, so isConnected can follow this device from
            // CONNECTING to CONNECTED.
            lastConnectedDevice = rxDevice;

            // Subscribing to state changes before establishConnection means the transitions it
            // causes are reported; both subscriptions live in servicesDisposable and end with
            // close().
            Disposable connectionStates = rxDevice.observeConnectionStateChanges()
                    .compose(RxCommon.Obs_io_main())
                    .subscribe(state -> onConnectionStateChange(rxDevice, state));

            // autoConnect false requests a direct connection attempt; on success onConnecting
            // starts the MTU, discovery and notification chain, and connection errors are only
            // logged.
            Disposable connecting = rxDevice.establishConnection(false)
                    .compose(RxCommon.Obs_io_main())
                    .subscribe(BLECoreService.this::onConnecting, BLECoreService.this::onConnectException);
            servicesDisposable.add(connectionStates);
            servicesDisposable.add(connecting);
        }


    }

}
