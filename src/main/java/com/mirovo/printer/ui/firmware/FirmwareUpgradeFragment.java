/*
 * Runs a Bluetooth firmware upgrade of the connected engraver and shows the machine's version text
 * and the upgrade progress. initData creates the view model and the permission helper, and
 * initView shows the version text or asks the presenter for machine info. onViewClicked loads a
 * firmware image from assets into firmwareBuffer and sends the entry-upgrade command. From then
 * on, onMessageReceive drives the exchange from bus events on the main thread. It scans again
 * after the disconnect, reconnects by device name, sends the image size, and answers each device
 * request from firmwareBuffer while moving the progress bar. The finish event hides the bar.
 */
package com.mirovo.printer.ui.firmware;

import android.Manifest;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.mirovo.printer.R;
import com.mirovo.printer.bean.EngraveMachineBean;
import com.mirovo.printer.command.Command;
import com.mirovo.printer.command.CommandFactory;
import com.mirovo.printer.event.BaseEvent;
import com.mirovo.printer.event.ConnectionEvent;
import com.mirovo.printer.event.ResponseEvent;
import com.mirovo.printer.event.ScanDevicesEvent;
import com.mirovo.printer.rxpermissions.RxPermissions;
import com.mirovo.printer.ui.BaseMvpFragment;
import com.mirovo.printer.utils.Constants;
import com.mirovo.printer.view.Rx3Common;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FirmwareUpgradeFragment extends BaseMvpFragment {
    @BindView(R.id.version_info)
    TextView versionInfo;
    @BindView(R.id.btn_upgrade_firmware)
    Button btnUpgradeFirmware;
    @BindView(R.id.firmware_updating_version)
    TextView firmwareUpdatingVersion;
    @BindView(R.id.firmware_updating_progress)
    ProgressBar firmwareUpdatingProgress;
    @BindView(R.id.container_firmware_updating_layout)
    RelativeLayout containerFirmwareUpdatingLayout;

    /**
     * Assigned in initData; initView dereferences it, so initData must have run before initView.
     */
    private FirmwareViewModel firmwareViewModel;

    /**
     * Set only when a click is granted permission and the asset reads without error. A non-null
     * value after a disconnect makes the fragment scan for the device again. Its limit is both the
     * size sent to the device and the progress total.
     */
    private ByteBuffer firmwareBuffer;

    /**
     * Created in initData and used only to request the storage permissions before the firmware
     * asset is read.
     */
    private RxPermissions rxPermissions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_firmware_upgrade, container, false);
    }

    @Override
    public void initView(View view) {
        // The button is enabled here, so it becomes usable only once some version text has been
        // set.
        firmwareViewModel.getVersionInfo().observe(getViewLifecycleOwner(), s -> {
            btnUpgradeFirmware.setEnabled(true);
            versionInfo.setText(s);
        });

        // The version text needs the machine bean. Without a connection and machine info, the
        // presenter is asked to fetch it, and the COMMAND_CONNECTED event fills the text in later.
        if(mPresenter.isConnected()&&mPresenter.getConnectingMachine()!=null) {
            try {
                firmwareViewModel.setVersionInfo(getVersionInfo());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // An autoUpgrade argument starts the upgrade without a tap. The same check runs again
            // when machine info arrives through the event handler.
            if(getArguments()!=null&&getArguments().getBoolean("autoUpgrade", false)) {
                onViewClicked();
            }
        }
        else {
            mPresenter.obtainMachineInfo();
        }
    }

    /**
     * Builds two lines: the production label, production version, a space and the hardware
     * version, then the firmware label and firmware version. getConnectingMachine must be
     * non-null.
     */
    private String getVersionInfo() throws UnsupportedEncodingException {
        EngraveMachineBean bean = mPresenter.getConnectingMachine();
        StringBuffer stringBuffer = new StringBuffer(getString(R.string.production_version));
        stringBuffer.append(bean.getProductionVersion()).append(" ").append(bean.getHardwareVersionStr()).append("\n")
                .append(getString(R.string.firmware_version)).append(bean.getFirmwareVersionStr());
        return stringBuffer.toString();
    }

    @Override
    public void initData() {
        super.initData();
        // Scoped to this fragment, so the version text is kept by the fragment's ViewModelStore
        // rather than by the view.
        firmwareViewModel = new ViewModelProvider(this).get(FirmwareViewModel.class);
        rxPermissions = new RxPermissions(this);
    }

    @OnClick(R.id.btn_upgrade_firmware)
    public void onViewClicked() {
        // Being disconnected, or previewing or engraving, refuses the upgrade with a toast and
        // changes no state.
        if(!mPresenter.isConnected()) {
            Toast.makeText(requireContext(), getString(R.string.please_connect_devices_first), Toast.LENGTH_SHORT).show();
            return;
        }
        if(mPresenter.isPreviewingOrGraving()) {
            Toast.makeText(requireContext(), getString(R.string.not_allow_operation_while_previewing), Toast.LENGTH_SHORT).show();
            return;
        }
        // Storage permission is asked for before the asset is read, and autoDispose ties the
        // subscription to the activity.
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .doOnDispose(()->{
                    Log.d("chenyl", "will be dispose");
                })
                .to(Rx3Common.autoDispose(getActivity()))
                .subscribe(granted -> {
                    if(granted) {
                        try {
                            // A hardware version below PRODUCTION_HARDWARE_VERSION_30 selects the
                            // 20 image. Equal or higher selects the 30 image.
                            if(mPresenter.getConnectingMachine().getHardwareVersion()<Constants.PRODUCTION_HARDWARE_VERSION_30) {
                                firmwareBuffer = mPresenter.extractFileToBytes(getResources().getAssets().openFd(Constants.PRODUCTION_20_FIRMWARE_PATH));
                            }
                            else {
                                firmwareBuffer = mPresenter.extractFileToBytes(getResources().getAssets().openFd(Constants.PRODUCTION_30_FIRMWARE_PATH));
                            }

                            // After this the button stays disabled until a disconnect back to
                            // clicktoconnect re-enables it. If the asset read throws, nothing is
                            // sent and the button is left as it was.
                            mPresenter.send(CommandFactory.createCommand(Constants.COMMAND_ID_ENTRY_UPGRADE));
                            btnUpgradeFirmware.setEnabled(false);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Log.d("FirmwareUpgrade", "no permission");
                    }
                });
    }

    /**
     * The percent is progress/total*100, truncated to an int. For example, 512 of 2048 gives
     * 0.25*100 = 25.
     */
    private void showProgress(int progress, int total) {
        containerFirmwareUpdatingLayout.setVisibility(View.VISIBLE);
        firmwareUpdatingVersion.setVisibility(View.VISIBLE);
        firmwareUpdatingProgress.setMax(total);
        firmwareUpdatingProgress.setProgress(progress);
        firmwareUpdatingVersion.setText(getString(R.string.firmware_updating_version, (int)(progress*1.0f/total*100)));
    }

    private void hideProgress() {
        containerFirmwareUpdatingLayout.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageReceive(BaseEvent event) {
        if (event.getErrorCode() == 0) {
            switch (event.getEventId()) {
                case Constants.EVENT_ID_BLUETOOTH_DEVICE_CONNECTION_STATE: // connection status changed
                    ConnectionEvent connectionEvent = (ConnectionEvent) event;
                    // Dropping back to clicktoconnect clears the progress view and allows a retry.
                    // During an upgrade the engraver restarts in upgrade mode, so it is looked for
                    // again (event 500 below).
                    if(connectionEvent.getConnectionStatus() == Constants.ConnectionStatus.clicktoconnect) {
                        hideProgress();
                        btnUpgradeFirmware.setEnabled(true);
                        if (firmwareBuffer != null) {
                            mPresenter.scan();
                        }
                    }
                    else if(connectionEvent.getConnectionStatus() == Constants.ConnectionStatus.connected) {
                        mainViewModel.getBluetoothDevicesMap().getValue().clear();
                    }
                    break;

                case Constants.EVENT_ID_BLUETOOTH_DEVICE_COMMAND_CONNECTED: // machine info received
                    try {
                        // Machine info is now present, so the version text is set; through the
                        // observer this also enables the button.
                        firmwareViewModel.setVersionInfo(getVersionInfo());
                        if(getArguments()!=null&&getArguments().getBoolean("autoUpgrade", false)) {
                            onViewClicked();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;

                case Constants.EVENT_ID_BLUETOOTH_DEVICE_COMMAND_ENTRY_UPGRADE: // device asks for the next part of the firmware
                    // limit minus remaining equals the buffer's position, the bytes consumed so
                    // far. The bar is drawn before handleUpgradeCommand answers this request.
                    showProgress(firmwareBuffer.limit()-firmwareBuffer.remaining(), firmwareBuffer.limit());
                    ResponseEvent responseEvent = (ResponseEvent) event;
                    mPresenter.handleUpgradeCommand(responseEvent.command, firmwareBuffer);
                    break;

                case Constants.EVENT_ID_BLUETOOTH_DEVICE_FIRMWARE_UPGRADE_FINISH: // upgrade finished
                    hideProgress();
                    Toast.makeText(requireContext(), getString(R.string.firmware_update_finish), Toast.LENGTH_LONG).show();
                    break;

                case Constants.EVENT_ID_SCAN_BLUETOOTH_DEVICES: // device found while scanning
                    ScanDevicesEvent scanDevicesEvent = (ScanDevicesEvent) event;
                    // The device name must equal PREFIX_DEVICE_NAME exactly. A device with a null
                    // name fails this check, and the scan goes on.
                    if(Constants.PREFIX_DEVICE_NAME.equals(scanDevicesEvent.getBluetoothDevice().getName())) {
                        mPresenter.stopScan();
                        mPresenter.connect(scanDevicesEvent.getBluetoothDevice());
                    }
                    break;

                case Constants.EVENT_ID_BLUETOOTH_DEVICE_CONNECTED_WRITABLE: // send the firmware size
                    // Bytes 2 and 3 of the start-upgrade command carry the image size as two
                    // bytes, high byte first. For example, a limit of 0x1234 gives 0x12 then 0x34.
                    Command command = CommandFactory.createCommand(Constants.COMMAND_ID_START_UPGRADE);
                    command.getCommand()[2] = (byte) ((firmwareBuffer.limit()>>8)&0xff); // 高位
                    command.getCommand()[3] = (byte) (firmwareBuffer.limit()&0xff); // 低位
                    mPresenter.send(command);
                    break;
            }
        }
        else if(event.getErrorCode() == Constants.ERROR_CODE_EVENT_CODE_SEND_LONG_DATA_ERROR) {
            mPresenter.hideLoading();
            btnUpgradeFirmware.setEnabled(false);
            Log.e(getTag(), "send firmware data error");
        }
    }
}
