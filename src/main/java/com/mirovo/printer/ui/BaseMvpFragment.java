/*
 * Base fragment that shares its host activity's MainViewModel and presenter. onCreate applies the
 * stored language to the resource configuration. Once the view exists, onViewCreated binds
 * ButterKnife fields, registers with EventBus, and then calls initData and initView in that order.
 * onDestroyView undoes the binding and the registration. The loading and error callbacks do
 * nothing here.
 */
package com.mirovo.printer.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mirovo.printer.MainViewModel;
import com.mirovo.printer.event.BaseEvent;
import com.mirovo.printer.presenter.BasePresenter;
import com.mirovo.printer.presenter.MainPresenter;
import com.mirovo.printer.rxpermissions.RxPermissionsFragment;
import com.mirovo.printer.utils.Constants;
import com.mirovo.printer.view.BaseView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseMvpFragment
        extends RxPermissionsFragment
        implements BaseView {

    /**
     * Not created here. initData copies the host activity's presenter, so the fragment and the
     * activity drive the same object.
     */
    protected MainPresenter mPresenter;
    public MainViewModel mainViewModel;
    private Unbinder unbinder;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding first means the @BindView fields are already set when initView runs.
        unbinder = ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        // initData must run before initView so that subclasses can use the presenter and their
        // view models while building the view.
        initData();
        initView(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity-scoped, so this is the same instance whose language BaseMvpActivity
        // initialised.
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        Configuration configuration = getResources().getConfiguration();
        if (mainViewModel.getCachedLanguage() != null) {
            configuration.locale = Constants.Language.getLocale(mainViewModel.getCachedLanguage());
        } else {
            configuration.locale = Constants.Language.getLocale(mainViewModel.getLanguage().getValue());
        }
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the register in onViewCreated, so a re-created view can register again without
        // EventBus rejecting it as a duplicate.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    public void initData() {
        // The host must implement BaseView and hold a MainPresenter; otherwise these casts throw
        // ClassCastException.
        mPresenter = (MainPresenter) ((BaseView) getActivity()).getPresenter();
    }

    public abstract void initView(View view);

    @Override
    public BasePresenter<BaseView> getPresenter() {
        return mPresenter;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onError(String msg) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceive(BaseEvent msg) {

    }
}
