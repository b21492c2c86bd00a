/*
 * Keeps screen state that survives configuration changes. Language, flow status, a page status and
 * the scanned Bluetooth devices are held as LiveData; the selected device name, picture, floating
 * text list, outline flag and cached language are plain fields. Devices live in one mutable map
 * keyed by address, which methods edit in place and then set again so observers are notified.
 * Material edit state is kept per device, keyed by the selected device name, so that name must be
 * set before a manager is stored or read.
 */
package com.mirovo.printer;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.mirovo.printer.bean.BluetoothDeviceBean;
import com.mirovo.printer.bean.MaterialEditStateManager;
import com.mirovo.printer.bean.PictureEditStateManager;
import com.mirovo.printer.ui.view.FloatText;
import com.mirovo.printer.utils.Constants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainViewModel extends ViewModel {
    private static final String TAG = "MainViewModel";
    private MutableLiveData<Constants.Language> language = new MutableLiveData<>();
    private MutableLiveData<Integer> engraveMachineFragmentStatus = new MutableLiveData<>();
    /**
     * Holds a FlowStatus status int, which MainActivity maps back with FlowStatus.getStatus to
     * redraw its progress bar.
     */
    private MutableLiveData<Integer> flowStatus = new MutableLiveData<>();
    /**
     * Starts with no value; getBluetoothDevicesMap creates the map on first use.
     */
    private MutableLiveData<Map<String, BluetoothDeviceBean>> bluetoothDevicesMap = new MutableLiveData<>();
    /**
     * Keys are device names; HashMap accepts a null key, so a manager stored before any device is
     * selected goes under null.
     */
    private final Map<String, MaterialEditStateManager> mMaterialEditStateManagerMap = new HashMap<>();
    private List<FloatText> mFloatTextList;
    private String mSelectedDeviceName;
    private Uri mSelectedPictureUri;
    private MaterialEditStateManager mMaterialEditStateManager;

    private boolean isOutline;

    public MainViewModel() {
        mMaterialEditStateManager = new MaterialEditStateManager();
        mMaterialEditStateManager.setPictureEditStateManager(new PictureEditStateManager());
    }

    public MutableLiveData<Constants.Language> getLanguage() {
        return language;
    }

    public void setLanguage(Constants.Language language) {
        this.language.setValue(language);
    }

    /**
     * Plain field, not observed; only its accessors set and read it.
     */
    private Constants.Language cachedLanguage;

    public void initLanguage(Context context) {
        // Reads the int that saveLanguage stores under the key "language", and falls back to
        // getLanguage's default argument when nothing has been saved.
        SharedPreferences sharedPreferences = context.getSharedPreferences("language", Context.MODE_PRIVATE);
        setLanguage(Constants.Language.getLanguage(sharedPreferences.getInt("language", 0)));
    }

    /**
     * commit writes synchronously and returns whether it succeeded; a null language writes nothing
     * and returns false.
     */
    public boolean saveLanguage(Context context, Constants.Language language) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("language", Context.MODE_PRIVATE);
        if (language != null) {
            return sharedPreferences.edit().putInt("language", language.language).commit();
        }
        return false;
    }

    public void setEngraveMachineFragmentStatus(Integer status) {
        this.engraveMachineFragmentStatus.setValue(status);
    }

    public MutableLiveData<Integer> getEngraveMachineFragmentStatus() {
        return engraveMachineFragmentStatus;
    }

    /**
     * Setting the same map instance again still notifies observers, which is how in-place edits
     * are published.
     */
    private void setBluetoothDevicesMap(Map<String, BluetoothDeviceBean> bluetoothDevicesMap) {
        this.bluetoothDevicesMap.setValue(bluetoothDevicesMap);
    }

    public void clearBluetoothDevicesMap() {
        // getBluetoothDevicesMap makes sure a map exists before clear runs.
        getBluetoothDevicesMap().getValue().clear();
        setBluetoothDevicesMap(bluetoothDevicesMap.getValue());
    }

    /**
     * Lazily stores an empty HashMap so callers can use getValue() without a null check; this
     * setValue must also run on the main thread.
     */
    public MutableLiveData<Map<String, BluetoothDeviceBean>> getBluetoothDevicesMap() {
        if (bluetoothDevicesMap.getValue() == null) {
            bluetoothDevicesMap.setValue(new HashMap<>());
        }
        return bluetoothDevicesMap;
    }

    /**
     * A device in upgrade mode replaces any entry with the same address, while any other device
     * that is already listed is ignored with no notification. Each stored entry is a new bean
     * starting at clicktoconnect, copying only the device and the upgrade flag. Example: address A
     * is listed and an upgrade bean for A arrives, so A is removed, re-added as clicktoconnect and
     * observers are notified.
     */
    public void addDevice(BluetoothDeviceBean bluetoothDeviceBean) {
        if (bluetoothDeviceBean.isUpgradeMode() && getBluetoothDevicesMap().getValue().containsKey(bluetoothDeviceBean.getBluetoothDevice().getAddress())) {
            getBluetoothDevicesMap().getValue().remove(bluetoothDeviceBean.getBluetoothDevice().getAddress());
        }
        if (!getBluetoothDevicesMap().getValue().containsKey(bluetoothDeviceBean.getBluetoothDevice().getAddress())) {
            getBluetoothDevicesMap().getValue().put(bluetoothDeviceBean.getBluetoothDevice().getAddress(), new BluetoothDeviceBean(
                    Constants.ConnectionStatus.clicktoconnect, bluetoothDeviceBean.getBluetoothDevice(), bluetoothDeviceBean.isUpgradeMode()));
            getBluetoothDevicesMap().setValue(getBluetoothDevicesMap().getValue());
        }
    }

    /**
     * Edits the stored bean in place and re-publishes the map; an unknown address changes nothing
     * and sends no notification.
     */
    public void updateConnectionStatus(String address, Constants.ConnectionStatus connectionStatus) {
        if (getBluetoothDevicesMap().getValue().containsKey(address)) {
            getBluetoothDevicesMap().getValue().get(address).setConnectionStatus(connectionStatus);
            getBluetoothDevicesMap().setValue(getBluetoothDevicesMap().getValue());
        }
    }

    public String getSelectedDeviceName() {
        return mSelectedDeviceName;
    }

    public void setSelectedDeviceName(String deviceName) {
        this.mSelectedDeviceName = deviceName;
    }

    public Map<String, MaterialEditStateManager> getMaterialEditStateManagerMap() {
        return mMaterialEditStateManagerMap;
    }


    /**
     * Stores the manager under the currently selected name, replacing any manager that device
     * already had.
     */
    public void setCurrentMaterialStateManager(MaterialEditStateManager currentMaterialStateManager) {
        mMaterialEditStateManagerMap.put(getSelectedDeviceName(), currentMaterialStateManager);
    }


    /**
     * Returns null when no manager has been stored for the selected name.
     */
    public MaterialEditStateManager getCurrentMaterialStateManager() {
        return mMaterialEditStateManagerMap.get(getSelectedDeviceName());
    }

    public void setMaterialEditStateManager(MaterialEditStateManager mMaterialEditStateManager) {
        this.mMaterialEditStateManager = mMaterialEditStateManager;
    }

    public void setFloatTextList(List<FloatText> floatTextList) {
        this.mFloatTextList = floatTextList;
    }

    public List<FloatText> getFloatTextList() {
        return mFloatTextList;
    }

    public Uri getSelectedPictureUri() {
        return mSelectedPictureUri;
    }

    public void setSelectedPictureUri(Uri selectedPictureUri) {
        this.mSelectedPictureUri = selectedPictureUri;
    }

    public MutableLiveData<Integer> getFlowStatus() {
        return flowStatus;
    }

    /**
     * Must run on the main thread; MainActivity calls it from its main-thread event handler.
     */
    public void setFlowStatus(Integer flowStatus) {
        this.flowStatus.setValue(flowStatus);
    }

    public void setCachedLanguage(Constants.Language cachedLanguage) {
        this.cachedLanguage = cachedLanguage;
    }

    public Constants.Language getCachedLanguage() {
        return cachedLanguage;
    }

    public boolean isOutline() {
        return isOutline;
    }

    public void setOutline(boolean outline) {
        isOutline = outline;
    }
}
