package com.mirovo.printer.view;

import com.mirovo.printer.presenter.BasePresenter;

/**
 * What a presenter may ask of the screen it is attached to.
 */
public interface BaseView {

    void showLoading();

    void hideLoading();

    void onError(String msg);

    void onError(Throwable e);

    BasePresenter<BaseView> getPresenter();
}
