/*
 * Keeps the help center URL as LiveData. setUrl changes it, and getUrl exposes it read-only to
 * observers.
 */
package com.mirovo.printer.ui.helpcenter;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class HelpCenterViewModel extends ViewModel {
    private MutableLiveData<String> mUrl;

    public HelpCenterViewModel() {
        mUrl = new MutableLiveData<String>();
    }

    public void setUrl(String url) {
        mUrl.setValue(url);
    }

    /**
     * Returned as LiveData, so callers can observe the URL but can only change it through setUrl.
     */
    public LiveData<String> getUrl() {
        return mUrl;
    }
}
