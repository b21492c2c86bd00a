/*
 * Hosts the machine workflow pages in one child container and switches between them from a status
 * value kept in mainViewModel. EventBus messages arrive on the main thread and turn navigation and
 * connection events into new status values. The observer registered in initData replaces the child
 * fragment for each status, and initView starts at the ready-to-connect page. Because LiveData
 * hands its latest value to an observer when it becomes active, the first page appears whether the
 * status is set before or after the observer is attached.
 */
package com.mirovo.printer.ui.engravemachine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirovo.printer.R;
import com.mirovo.printer.event.BaseEvent;
import com.mirovo.printer.event.ConnectionEvent;
import com.mirovo.printer.ui.BaseMvpFragment;
import com.mirovo.printer.ui.action.EngraveActionFragment;
import com.mirovo.printer.ui.bluetooth.ConnectionBrokenFragment;
import com.mirovo.printer.ui.bluetooth.ReadyConnectFragment;
import com.mirovo.printer.ui.bluetooth.ScanDevicesFragment;
import com.mirovo.printer.ui.configuration.MachineConfigurationFragment;
import com.mirovo.printer.ui.materialedit.MaterialEditFragment;
import com.mirovo.printer.ui.materialprepare.MaterialSelectorFragment;
import com.mirovo.printer.utils.Constants;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EngraveMachineFragment extends BaseMvpFragment {

    private static final String TAG = "EngraveMachineFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_engrave_machine, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        super.initData();
        // Bound to the view lifecycle, so the observer is dropped when the view is destroyed and a
        // new view does not add a second one; a status without a case leaves the current page in
        // place.
        mainViewModel.getEngraveMachineFragmentStatus().observe(getViewLifecycleOwner(), status -> {
            switch (status) {
                case Constants.STATUS_READY_CONNECT_FRAGMENT:
                    showReadyConnectFragment();
                    break;
                case Constants.STATUS_SCAN_DEVICES_FRAGMENT:
                    showScanDevicesFragment();
                    break;
                case Constants.STATUS_MATERIAL_SELECTOR_FRAGMENT:
                    showMaterialSelectorFragment();
                    break;
                case Constants.STATUS_CONFIGURATION_FRAGMENT:
                    showConfigurationFragment();
                    break;
                case Constants.STATUS_ENGRAVE_FRAGMENT:
                    showEngraveActionFragment();
                    break;
                case Constants.STATUS_MATERIAL_EDIT_FRAGMENT:
                    showMaterialEditFragment();
                    break;
                case Constants.STATUS_BLUETOOTH_CONNECTION_BROKEN_FRAGMENT:
                    showBluetoothConnectionBrokenFragment();
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void initView(View view) {
        // Each new view starts over at the ready-to-connect page, whatever status was held before.
        mainViewModel.getEngraveMachineFragmentStatus().setValue(Constants.STATUS_READY_CONNECT_FRAGMENT);
    }

    /**
     * Each page helper replaces whatever child sits in the container; commitAllowingStateLoss lets
     * the switch run after the state has been saved, but the change may then be lost if the
     * fragment is restored.
     */
    private void showReadyConnectFragment() {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.containerEngraveMachineFragment, ReadyConnectFragment.newInstance(), ReadyConnectFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    private void showScanDevicesFragment() {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.containerEngraveMachineFragment, ScanDevicesFragment.newInstance(), ScanDevicesFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    private void showMaterialSelectorFragment() {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.containerEngraveMachineFragment, MaterialSelectorFragment.newInstance(), MaterialSelectorFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    private void showMaterialEditFragment() {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.containerEngraveMachineFragment, MaterialEditFragment.newInstance(), MaterialEditFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    /**
     * Unlike the other pages, this one is added without a tag, so findFragmentByTag cannot find
     * it.
     */
    private void showConfigurationFragment() {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.containerEngraveMachineFragment, MachineConfigurationFragment.newInstance(true))
                .commitAllowingStateLoss();
    }

    private void showEngraveActionFragment() {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.containerEngraveMachineFragment, EngraveActionFragment.newInstance(), EngraveActionFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    private void showBluetoothConnectionBrokenFragment() {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.containerEngraveMachineFragment, ConnectionBrokenFragment.newInstance(), ConnectionBrokenFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceive(BaseEvent event) {
        // An event with a nonzero error code is ignored entirely.
        if (event.getErrorCode() == 0) {
            switch (event.getEventId()) {
                case Constants.EVENT_ID_BLUETOOTH_DEVICE_CONNECTION_STATE:
                    // An event with this id is cast to ConnectionEvent; only the clicktoconnect
                    // state reacts, clearing the device map and showing the broken-connection
                    // page, while other states change nothing.
                    if (((ConnectionEvent) event).getConnectionStatus() == Constants.ConnectionStatus.clicktoconnect) {
                        mainViewModel.clearBluetoothDevicesMap();
                        mainViewModel.setEngraveMachineFragmentStatus(Constants.STATUS_BLUETOOTH_CONNECTION_BROKEN_FRAGMENT);
                    }
                    break;
                // Each go-to-page event only sets a status, and the observer in initData then
                // swaps the child fragment.
                case Constants.EVENT_ID_GO_TO_PAGE_ENGRAVE:
                    mainViewModel.setEngraveMachineFragmentStatus(Constants.STATUS_ENGRAVE_FRAGMENT);
                    break;
                case Constants.EVENT_ID_GO_TO_PAGE_CONFIGURATION:
                    mainViewModel.setEngraveMachineFragmentStatus(Constants.STATUS_CONFIGURATION_FRAGMENT);
                    break;
                case Constants.EVENT_ID_GO_TO_PAGE_MATERIAL_EDIT:
                    mainViewModel.setEngraveMachineFragmentStatus(Constants.STATUS_MATERIAL_EDIT_FRAGMENT);
                    break;
                case Constants.EVENT_ID_GO_TO_PAGE_MATERIAL_SELECTOR:
                    mainViewModel.setEngraveMachineFragmentStatus(Constants.STATUS_MATERIAL_SELECTOR_FRAGMENT);
                    break;
                default:
                    break;
            }
        }
    }
}
