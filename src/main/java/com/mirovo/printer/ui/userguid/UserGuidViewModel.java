/*
 * Keeps the guide URL in LiveData so it outlives view recreation and reaches the fragment's
 * observer; setValue must be called on the main thread.
 */
package com.mirovo.printer.ui.userguid;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class UserGuidViewModel extends ViewModel {
	private MutableLiveData<String> mUrl = new MutableLiveData<>();

	public void setUrl(String url) {
		mUrl.setValue(url);
	}

	public LiveData<String> getUrl() {
		return mUrl;
	}
}
