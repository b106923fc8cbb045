// Stand-in for RxLife (RxJava 2 flavour): binds a subscription to a LifecycleOwner, so that it is
// disposed when the owner is destroyed.
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.ObservableConverter;

public final class RxLife {

    private RxLife() {
    }

    /**
     * Use as {@code observable.as(RxLife.as(owner)).subscribe(...)}.
     */
    public static <T> ObservableConverter<T, ObservableLife<T>> as(final LifecycleOwner owner) {
        return upstream -> new ObservableLife<>(upstream, owner);
    }
}
