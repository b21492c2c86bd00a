/*
 * Shows the app version and offers an upgrade. initView writes the version label followed by the
 * presenter's app version into versionInfo, and a click on the upgrade button asks the presenter
 * to update the app. Both rely on mPresenter, so it must exist before the view is set up.
 */
package com.mirovo.printer.ui.appupgrade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mirovo.printer.R;
import com.mirovo.printer.ui.BaseMvpFragment;

public class AppUpgradeFragment extends BaseMvpFragment {

    @BindView(R.id.version_info)
    TextView versionInfo;

    public static AppUpgradeFragment newInstance() {
        return new AppUpgradeFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_upgrade_fragment, container, false);
    }

    @Override
    public void initView(View view){
        versionInfo.setText(new StringBuilder(getString(R.string.version)).append(mPresenter.getAppVersion()).toString());
    }

    @Override
    public void initData() {
        super.initData();
    }

    @OnClick(R.id.btn_upgrade_app)
    public void onViewClicked() {
        // requireContext throws if the fragment is not attached, so this works only while the
        // fragment is shown.
        mPresenter.updateApp(requireContext());
    }

}
