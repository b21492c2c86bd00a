package com.mirovo.printer.ui.bluetooth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mirovo.printer.R;
import com.mirovo.printer.event.BaseEvent;
import com.mirovo.printer.ui.BaseMvpFragment;
import com.mirovo.printer.utils.Constants;

import org.greenrobot.eventbus.EventBus;

/**
 * The page shown before any engraver is connected: the app version and a button to the scan page.
 */
public class ReadyConnectFragment extends BaseMvpFragment {

    @BindView(R.id.tv_version)
    TextView tvVersion;

    public static ReadyConnectFragment newInstance() {
        return new ReadyConnectFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ready_connect_fragment, container, false);
    }

    @Override
    public void initView(View view) {
        tvVersion.setText(getString(R.string.version) + mPresenter.getAppVersion());
        // No step of the bar is lit before a connection.
        EventBus.getDefault().post(new BaseEvent(Constants.EVENT_ID_FLOW_STATUS_DEFAULT, 0));
    }

    @OnClick(R.id.btn_connect_engrave_machine)
    public void onViewClicked() {
        mainViewModel.setEngraveMachineFragmentStatus(Constants.STATUS_SCAN_DEVICES_FRAGMENT);
    }
}
