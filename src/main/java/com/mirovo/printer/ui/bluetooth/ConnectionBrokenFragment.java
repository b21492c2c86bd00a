/*
 * Shows a screen for a lost connection. Once views are set up it hides the presenter's loading
 * indicator. Its button posts an event on the default EventBus that asks for the connect page.
 */
package com.mirovo.printer.ui.bluetooth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.mirovo.printer.R;
import com.mirovo.printer.event.BaseEvent;
import com.mirovo.printer.ui.BaseMvpFragment;
import com.mirovo.printer.utils.Constants;

import org.greenrobot.eventbus.EventBus;

public class ConnectionBrokenFragment extends BaseMvpFragment {

    public static ConnectionBrokenFragment newInstance() {
        return new ConnectionBrokenFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.connection_broken_fragment, container, false);
    }

    @Override
    public void initView(View view) {
        mPresenter.hideLoading();
    }

    @OnClick(R.id.btn_connect)
    public void onViewClicked() {
        // The second argument is the error code; 0 is what ScanDevicesFragment's handler treats as
        // success, and that handler returns without acting on any non-zero code.
        EventBus.getDefault().post(new BaseEvent(Constants.EVENT_ID_GO_TO_PAGE_CONNECT, 0));
    }
}
