/*
 * Adapts MtopCallback to an RxJava Emitter. Success emits the value and then completes, errors
 * pass straight through, and onComplete ends the stream without a value.
 */
package com.aliyun.damo.adlab.nasa.base.network;

import io.reactivex.Emitter;

public class MtopObservableCallback<T> extends MtopCallback<T> {
    private Emitter<T> mEmitter;

    public MtopObservableCallback(Emitter<T> emitter) {
        mEmitter = emitter;
    }

    @Override
    public void onSuccess(T data) {
        mEmitter.onNext(data);
        mEmitter.onComplete();
    }

    @Override
    public void onError(Throwable throwable) {
        mEmitter.onError(throwable);
    }

    public void onComplete() {
        mEmitter.onComplete();
    }
}
