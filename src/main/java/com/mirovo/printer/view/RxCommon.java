/*
 * Apply these with compose, so that subscribing and the upstream work run on the io pool while
 * every emission, error and completion reaches the observer on the main thread, where views can be
 * touched.
 */
package com.mirovo.printer.view;

import io.reactivex.ObservableTransformer;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * RxJava 2 transformers: work on the io scheduler, results on the main thread.
 */
public class RxCommon {

    public static <T> ObservableTransformer<T, T> Obs_io_main() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> SingleTransformer<T, T> Single_io_main() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
