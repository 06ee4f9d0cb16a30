package com.huawei.hms.videoeditor.ui.p;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * Runs a piece of work on the io scheduler and delivers its result on the main thread.
 */
public class RxTasks {
    public static <T> Subscription run(Func0<Observable<T>> work, Action1<T> onResult) {
        return run(work, onResult, Throwable::printStackTrace);
    }

    public static <T> Subscription run(Func0<Observable<T>> work, Action1<T> onResult, Action1<Throwable> onError) {
        return Observable.defer(work)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onResult, onError);
    }
}
