/*
 * Hosts the app's single navigation screen. It sets up the toolbar, the drawer and the navigation
 * controller, binds BLECoreService and hands the binder to a MainPresenter, and loads a native
 * library. EventBus events received on the main thread either navigate to a page or write a flow
 * status into MainViewModel. The LiveData observer registered in onCreate then redraws the
 * three-step progress bar through one of four methods. ButterKnife fills the view fields in
 * onCreate, so the bar methods and the loading overlay rely on that binding being in place until
 * onDestroy releases it.
 */
package com.mirovo.printer;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.navigation.NavigationView;
import com.mirovo.printer.event.BaseEvent;
import com.mirovo.printer.presenter.BasePresenter;
import com.mirovo.printer.presenter.MainPresenter;
import com.mirovo.printer.ui.BaseMvpActivity;
import com.mirovo.printer.utils.Constants;
import com.mirovo.printer.view.BaseView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The presenter is typed as BasePresenter<BaseView> but is created as a MainPresenter in onCreate,
 * and the service callbacks cast it back to that type.
 */
public class MainActivity extends BaseMvpActivity<BasePresenter<BaseView>> {

    /**
     * Overlay shown by showLoading and hidden by hideLoading and by both onError methods.
     */
    @BindView(R.id.loadingView)
    RelativeLayout loadingView;
    /**
     * Icons, labels and the two connector lines of the three-step bar (material, edit, carve);
     * each of the four status methods restyles all eight of these views.
     */
    @BindView(R.id.iv_bar_icon_select_material)
    ImageView ivBarIconSelectMaterial;
    @BindView(R.id.iv_bar_icon_select_edit)
    ImageView ivBarIconSelectEdit;
    @BindView(R.id.iv_bar_icon_select_carve)
    ImageView ivBarIconSelectCarve;
    @BindView(R.id.tv_bar_icon_select_material)
    TextView tvBarIconSelectMaterial;
    @BindView(R.id.tv_bar_icon_select_edit)
    TextView tvBarIconSelectEdit;
    @BindView(R.id.tv_bar_icon_select_carve)
    TextView tvBarIconSelectCarve;
    @BindView(R.id.v_line1)
    View vLine1;
    @BindView(R.id.v_line2)
    View vLine2;
    /**
     * Returned by ButterKnife.bind; released and then nulled in onDestroy.
     */
    private Unbinder unbinder;
    /**
     * Built in onCreate and shared by onSupportNavigateUp and the settings click, which reaches
     * the drawer through it.
     */
    private AppBarConfiguration mAppBarConfiguration;
    /**
     * Kept so onDestroy can unbind the same connection that onCreate bound.
     */
    private ServiceConnection serviceConnection;
    /**
     * Scoped to this activity; its flow status drives the progress bar.
     */
    private MainViewModel mainViewModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainViewModel = new ViewModelProvider(this).get(MainViewModel.class);
        // Binding must come after setContentView because it looks up views in the inflated layout.
        unbinder = ButterKnife.bind(this);
        mPresenter = new MainPresenter();
        // The presenter is attached before the service is bound, so the connection callbacks below
        // have a MainPresenter to cast and call.
        mPresenter.attachView(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_engrave_machine, R.id.nav_configuration, R.id.nav_help_center, R.id.nav_user_guid, R.id.nav_app_upgrade,
                R.id.nav_firmware_update, R.id.nav_language, R.id.nav_privacy_agreement, R.id.nav_user_agreement)
                .setDrawerLayout(drawer)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // With the configuration above, the toolbar shows the drawer toggle on the nine listed
        // destinations and an up arrow on any other destination.
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        // Drawer menu items navigate to the destination whose id matches the item id.
        NavigationUI.setupWithNavController(navigationView, navController);
        // Removes the destination the graph opened at, so the engrave-machine page pushed next
        // replaces it instead of sitting on top of it.
        navController.popBackStack();
        navController.navigate(R.id.nav_engrave_machine);
        // onServiceConnected passes the raw binder to the presenter. onServiceDisconnected runs
        // only when a live connection is lost, not on unbindService, so the presenter is told to
        // drop the binder only in that case.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ((MainPresenter) mPresenter).bindService(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                ((MainPresenter) mPresenter).unBindService();
            }
        };
        // BIND_AUTO_CREATE starts the service if it is not already running; the binding lasts
        // until onDestroy.
        bindService(new Intent(MainActivity.this, BLECoreService.class), serviceConnection, Service.BIND_AUTO_CREATE);
        // The observer follows this activity's lifecycle, so a status set while the activity is
        // stopped is applied once it is visible again. The int is mapped back to a FlowStatus and
        // checked against four values, and any other result leaves the bar unchanged.
        mainViewModel.getFlowStatus().observe(this, status -> {
            if (Constants.FlowStatus.getStatus(status) == Constants.FlowStatus.defaultStatus) {
                defaultStatus();
            } else if (Constants.FlowStatus.getStatus(status) == Constants.FlowStatus.selectMaterial) {
                onConnected();
            } else if (Constants.FlowStatus.getStatus(status) == Constants.FlowStatus.editMaterial) {
                onEditing();
            } else if (Constants.FlowStatus.getStatus(status) == Constants.FlowStatus.engrave) {
                onGraving();
            }
        });
        // Loads the native library at the end of creation; a native method backed by this library
        // fails if it is called before this line has run.
        System.loadLibrary("laser_engrave");
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    @Override
    protected void onDestroy() {
        // Nulling the Unbinder after unbinding keeps the bindings from being cleared twice, which
        // would throw.
        unbinder.unbind();
        unbinder = null;
        // Releases the binding made in onCreate; unbinding a connection that is not bound throws
        // IllegalArgumentException.
        unbindService(serviceConnection);
        super.onDestroy();
    }

    /**
     * Both views get debounced listeners through ButterKnife, and this method switches on the
     * clicked view's id.
     */
    @OnClick({R.id.cl_setting_btn, R.id.iv_connect_machine})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cl_setting_btn:
                if (mAppBarConfiguration != null) {
                    // getOpenableLayout returns the drawer that was passed to setDrawerLayout in
                    // onCreate.
                    mAppBarConfiguration.getOpenableLayout().open();
                }
                break;
            case R.id.iv_connect_machine:
                // Returns to the device page from whatever screen is showing.
                Navigation.findNavController(this, R.id.nav_host_fragment).navigate(R.id.nav_engrave_machine);
                break;
        }
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The message and the throwable are both ignored; an error only removes the loading overlay.
     */
    @Override
    public void onError(String msg) {
        hideLoading();
    }

    @Override
    public void onError(Throwable e) {
        hideLoading();
    }


    /**
     * Delivered on the main thread, so the navigation calls and LiveData.setValue calls here are
     * allowed. Events with a non-zero error code are dropped, and so are event ids not listed.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceive(BaseEvent event) {
        if (event.getErrorCode() == 0) {
            switch (event.getEventId()) {
                case Constants.EVENT_ID_GO_TO_PAGE_FIRMWARE:
                    Bundle bundle = new Bundle();
                    // Passed as a navigation argument to the firmware-update destination.
                    bundle.putBoolean("autoUpgrade", true);
                    Navigation.findNavController(this, R.id.nav_host_fragment).navigate(R.id.nav_firmware_update, bundle);
                    break;
                case Constants.EVENT_ID_GO_TO_PAGE_CONNECT:
                    Navigation.findNavController(this, R.id.nav_host_fragment).navigate(R.id.nav_engrave_machine);
                    break;
                case Constants.EVENT_ID_FLOW_STATUS_DEFAULT:
                    // The four flow events only store a status. The observer in onCreate turns it
                    // into a bar method: for example, EVENT_ID_FLOW_STATUS_CONNECTED stores
                    // selectMaterial, which runs onConnected.
                    mainViewModel.setFlowStatus(Constants.FlowStatus.defaultStatus.status);
                    break;
                case Constants.EVENT_ID_FLOW_STATUS_CONNECTED:
                    mainViewModel.setFlowStatus(Constants.FlowStatus.selectMaterial.status);
                    break;
                case Constants.EVENT_ID_FLOW_STATUS_EDITING:
                    mainViewModel.setFlowStatus(Constants.FlowStatus.editMaterial.status);
                    break;
                case Constants.EVENT_ID_FLOW_STATUS_ENGRAVE:
                    mainViewModel.setFlowStatus(Constants.FlowStatus.engrave.status);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 未连接设备
    public void defaultStatus() {
        // Every icon, label and line gets the dim _25 resources.
        ivBarIconSelectMaterial.setImageResource(R.drawable.circle_25);
        ivBarIconSelectCarve.setImageResource(R.drawable.circle_25);
        ivBarIconSelectEdit.setImageResource(R.drawable.circle_25);
        vLine1.setBackgroundResource(R.color.color_ffffff_25);
        vLine2.setBackgroundResource(R.color.color_ffffff_25);
        tvBarIconSelectMaterial.setTextColor(getResources().getColor(R.color.color_ffffff_25));
        tvBarIconSelectEdit.setTextColor(getResources().getColor(R.color.color_ffffff_25));
        tvBarIconSelectCarve.setTextColor(getResources().getColor(R.color.color_ffffff_25));
    }

    // 选择材料
    public void onConnected() {
        // Only the first step is lit; both connector lines stay dim.
        ivBarIconSelectMaterial.setImageResource(R.drawable.bg_circle_white_bg);
        ivBarIconSelectCarve.setImageResource(R.drawable.circle_25);
        ivBarIconSelectEdit.setImageResource(R.drawable.circle_25);
        vLine1.setBackgroundResource(R.color.color_ffffff_25);
        vLine2.setBackgroundResource(R.color.color_ffffff_25);
        tvBarIconSelectMaterial.setTextColor(getResources().getColor(R.color.color_ffffff));
        tvBarIconSelectEdit.setTextColor(getResources().getColor(R.color.color_ffffff_25));
        tvBarIconSelectCarve.setTextColor(getResources().getColor(R.color.color_ffffff_25));
    }

    // 编辑字符
    public void onEditing() {
        ivBarIconSelectMaterial.setImageResource(R.drawable.bg_circle_white_bg);
        ivBarIconSelectCarve.setImageResource(R.drawable.circle_25);
        ivBarIconSelectEdit.setImageResource(R.drawable.bg_circle_white_bg);
        vLine1.setBackgroundResource(R.color.color_ffffff);
        vLine2.setBackgroundResource(R.color.color_ffffff_25);
        tvBarIconSelectMaterial.setTextColor(getResources().getColor(R.color.color_ffffff));
        tvBarIconSelectEdit.setTextColor(getResources().getColor(R.color.color_ffffff));
        tvBarIconSelectCarve.setTextColor(getResources().getColor(R.color.color_ffffff_25));
    }

    // 雕刻中
    public void onGraving() {
        // Every icon, label and line gets the lit resources.
        ivBarIconSelectMaterial.setImageResource(R.drawable.bg_circle_white_bg);
        ivBarIconSelectCarve.setImageResource(R.drawable.bg_circle_white_bg);
        ivBarIconSelectEdit.setImageResource(R.drawable.bg_circle_white_bg);
        vLine1.setBackgroundResource(R.color.color_ffffff);
        vLine2.setBackgroundResource(R.color.color_ffffff);
        tvBarIconSelectMaterial.setTextColor(getResources().getColor(R.color.color_ffffff));
        tvBarIconSelectEdit.setTextColor(getResources().getColor(R.color.color_ffffff));
        tvBarIconSelectCarve.setTextColor(getResources().getColor(R.color.color_ffffff));
    }
}
