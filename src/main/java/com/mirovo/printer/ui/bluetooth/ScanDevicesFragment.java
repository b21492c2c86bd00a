/*
 * Lists nearby Bluetooth devices held in the shared view model and connects to the one the user
 * taps. The scan button requests permissions and starts the presenter's scan, and it stays
 * disabled until a scan-stop event arrives or the request is denied. Results come back as EventBus
 * events on the main thread. Scan events add device beans to the view model's map, and state
 * events update a device's status. The writable-connection event fetches machine info and posts
 * navigation to the firmware or material selector page. The list redraws from the map's values
 * whenever that LiveData changes.
 */
package com.mirovo.printer.ui.bluetooth;

import android.Manifest;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mirovo.printer.R;
import com.mirovo.printer.bean.BluetoothDeviceBean;
import com.mirovo.printer.event.BaseEvent;
import com.mirovo.printer.event.ConnectionEvent;
import com.mirovo.printer.event.ScanDevicesEvent;
import com.mirovo.printer.rxpermissions.RxPermissions;
import com.mirovo.printer.ui.BaseMvpFragment;
import com.mirovo.printer.ui.adapter.EngraveMachineListAdapter;
import com.mirovo.printer.utils.Constants;
import com.mirovo.printer.view.Rx3Common;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScanDevicesFragment extends BaseMvpFragment {

    @BindView(R.id.rv_available_devices)
    RecyclerView rvAvailableDevices;
    @BindView(R.id.btn_scan)
    ConstraintLayout btnScan;

    private EngraveMachineListAdapter availableDevicesAdapter;
    private RxPermissions rxPermissions;


    public static ScanDevicesFragment newInstance() {
        return new ScanDevicesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scan_devices, container, false);
    }

    @Override
    public void initView(View view) {
        //增加观察者
        mainViewModel.getBluetoothDevicesMap().observe(getViewLifecycleOwner(), map -> availableDevicesAdapter.setDataSource(mainViewModel.getBluetoothDevicesMap().getValue().values()));
        // The adapter is backed by the map's values collection, so the map LiveData must already
        // hold a map when this view is set up; the observer above reads getValue() again rather
        // than using its argument.
        availableDevicesAdapter = new EngraveMachineListAdapter(mainViewModel.getBluetoothDevicesMap().getValue().values());
        rvAvailableDevices.setLayoutManager(new LinearLayoutManager(requireContext()));
        rvAvailableDevices.setAdapter(availableDevicesAdapter);

        // Addresses are compared in lower case. getLastConnectedDevice is dereferenced only after
        // isConnected returns true.
        availableDevicesAdapter.setOnItemClickListener((position, device) -> {
            //设置选定的蓝牙设备名称
            mainViewModel.setSelectedDeviceName(device.getName());
            if (mPresenter.isConnected() && mPresenter.getLastConnectedDevice().getAddress().toLowerCase().equals(device.getAddress().toLowerCase())){
                //如果是已经连接的设备，直接跳转到控制界面
                mainViewModel.updateConnectionStatus(mPresenter.getLastConnectedDevice().getAddress(), Constants.ConnectionStatus.connected);
                EventBus.getDefault().post(new BaseEvent(Constants.EVENT_ID_GO_TO_PAGE_MATERIAL_SELECTOR, 0));
            }
            else {
                if (mPresenter.isConnected()){   //如果已经连接其他设备，将其状态重置为待连接
                    mainViewModel.updateConnectionStatus(mPresenter.getLastConnectedDevice().getAddress(), Constants.ConnectionStatus.clicktoconnect);
                }
                // The result of connect arrives later as connection-state and connected-writable
                // events, handled in onMessageReceive.
                mPresenter.connect(device);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // rxPermissions is created here, so initData must run before the scan button can be
        // clicked.
        rxPermissions = new RxPermissions(this);
    }

    @OnClick({R.id.btn_scan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_scan:
                // Disabling the button blocks repeated scans while one is running; only the
                // scan-stop event or a denied request turns it back on.
                btnScan.setEnabled(false);
                // All four permissions are asked for in one request, and the callback receives a
                // single boolean; the subscription is tied to the view lifecycle owner.
                rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .to(Rx3Common.autoDispose(getViewLifecycleOwner()))
                        .subscribe(granted -> {
                            if (granted) {
                                // The scan runs only when the request reports granted.
                                mPresenter.scan();
                            } else {
                                // No scan runs, so no event 501 will enable the button.
                                btnScan.setEnabled(true);
                                Log.d("chenyl", "no permission");
                            }
                        });
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageReceive(BaseEvent baseBleEvent) {
        Log.d("chenyl", "receive event=" + baseBleEvent.getClass().getSimpleName());
        // A non-zero error code drops the event before dispatch, so a failed scan or connection
        // changes neither the list nor the button.
        if (baseBleEvent.getErrorCode() != 0) {
            return;
        }
        switch (baseBleEvent.getEventId()) {
            case Constants.EVENT_ID_SCAN_BLUETOOTH_DEVICES:
                // The cast relies on the event id matching the event subclass; a different
                // subclass under this id would throw ClassCastException.
                ScanDevicesEvent scanDevicesEvent = (ScanDevicesEvent) baseBleEvent;
                // Only an exact name match, not a prefix match, takes the three-argument
                // constructor with true; every device starts as clicktoconnect.
                if (scanDevicesEvent.getBluetoothDevice().getName().equals(Constants.PREFIX_DEVICE_NAME)) {
                    mainViewModel.addDevice(new BluetoothDeviceBean(Constants.ConnectionStatus.clicktoconnect, scanDevicesEvent.getBluetoothDevice(),true));
                }
                else{
                    mainViewModel.addDevice(new BluetoothDeviceBean(Constants.ConnectionStatus.clicktoconnect, scanDevicesEvent.getBluetoothDevice()));
                }
                break;
            case Constants.EVENT_ID_BLUETOOTH_DEVICE_CONNECTION_STATE:
                ConnectionEvent connectionEvent = (ConnectionEvent) baseBleEvent;
                // Status is keyed by address, the same key the item click uses when it resets or
                // marks devices.
                mainViewModel.updateConnectionStatus(connectionEvent.getBluetoothDevice().getAddress(), connectionEvent.getConnectionStatus());
                break;
            case Constants.EVENT_ID_BLUETOOTH_DEVICE_CONNECTED_WRITABLE: {
                mPresenter.obtainMachineInfo();
                // The last connected device must already be in the map under that exact address
                // key, which scan events put there.
                BluetoothDeviceBean device = mainViewModel.getBluetoothDevicesMap().getValue().get(mPresenter.getLastConnectedDevice().getAddress());
                // Machine info is requested before either navigation event, so it is asked for on
                // both pages.
                if (device.isUpgradeMode()){    //升级模式
                    EventBus.getDefault().post(new BaseEvent(Constants.EVENT_ID_GO_TO_PAGE_FIRMWARE, 0));
                }else{
                    EventBus.getDefault().post(new BaseEvent(Constants.EVENT_ID_GO_TO_PAGE_MATERIAL_SELECTOR, 0));
                }
            }
            break;
            case Constants.EVENT_ID_BLUETOOTH_SCAN_STOP:
                // Re-enables the button that onViewClicked disabled when the scan started.
                btnScan.setEnabled(true);
                break;
        }
    }
}
