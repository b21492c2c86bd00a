/*
 * Holds the current engrave state as an observable integer. setEngraveState uses setValue, so it
 * must run on the main thread.
 */
package com.mirovo.printer.ui.action;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class EngraveActionViewModel extends ViewModel {

    private MutableLiveData<Integer> engraveState = new MutableLiveData<>();

    public MutableLiveData<Integer> getEngraveState() {
        return engraveState;
    }

    public void setEngraveState(Integer value) {
        engraveState.setValue(value);
    }
}
