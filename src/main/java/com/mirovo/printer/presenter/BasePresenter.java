package com.mirovo.printer.presenter;

import com.mirovo.printer.view.BaseView;

/**
 * Holds the screen it serves between attachView and detachView.
 */
public class BasePresenter<V extends BaseView> {
    protected V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }
}
