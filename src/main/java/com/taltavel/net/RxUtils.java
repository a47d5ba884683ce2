/*
 * Supplies a reusable Transformer, applied with compose(), so a server Observable subscribes on
 * the io pool and delivers on the main thread.
 */
package com.taltavel.net;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs a server call on the io threads and hands its result to the main thread.
 */
public class RxUtils {

    public static <T> Observable.Transformer<T, T> rxSchedulerHelper() {
        return observable -> observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
