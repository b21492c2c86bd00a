/*
 * Holds the version text that FirmwareUpgradeFragment observes; each set pushes the new string to
 * active observers.
 */
package com.mirovo.printer.ui.firmware;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class FirmwareViewModel extends ViewModel {
    private MutableLiveData<String> versionInfo = new MutableLiveData<>();

    public MutableLiveData<String> getVersionInfo() {
        return versionInfo;
    }

    /**
     * Uses setValue, which LiveData requires to be called on the main thread.
     */
    public void setVersionInfo(String versionInfo) {
        this.versionInfo.setValue(versionInfo);
    }
}
