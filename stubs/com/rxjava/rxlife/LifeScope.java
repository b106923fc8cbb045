// Part of the RxLife stand-in: watches one owner's lifecycle for one subscription. The lifecycle
// is only touched on the main thread, so subscribing from any thread is fine.
package com.rxjava.rxlife;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.disposables.Disposable;

final class LifeScope implements LifecycleEventObserver {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Lifecycle lifecycle;
    private volatile Disposable disposable;
    /** Set once the subscription has ended (terminated or disposed). */
    private volatile boolean released;

    LifeScope(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    /** Starts watching the lifecycle for the subscription d, unless d has already ended. */
    Disposable bind(final Disposable d) {
        disposable = d;
        onMain(() -> {
            if (released || d.isDisposed()) {
                return;
            }
            if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                d.dispose();
                return;
            }
            lifecycle.addObserver(this);
        });
        return d;
    }

    /** Called when the subscription ends; stops watching the lifecycle. */
    void release() {
        released = true;
        onMain(() -> lifecycle.removeObserver(this));
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            Disposable d = disposable;
            if (d != null) {
                d.dispose();
            }
        }
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
