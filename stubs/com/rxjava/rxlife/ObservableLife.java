// Stand-in for RxLife's ObservableLife: what RxLife.as converts an Observable into. Each subscribe
// subscribes upstream and disposes that subscription when the owner reaches ON_DESTROY; a
// subscription made after the owner is destroyed is disposed at once.
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public final class ObservableLife<T> {

    private final Observable<T> upstream;
    private final LifecycleOwner owner;

    ObservableLife(Observable<T> upstream, LifecycleOwner owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    public Disposable subscribe(Consumer<? super T> onNext) {
        LifeScope scope = new LifeScope(owner.getLifecycle());
        return scope.bind(upstream.doFinally(scope::release).subscribe(onNext));
    }

    public Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        LifeScope scope = new LifeScope(owner.getLifecycle());
        return scope.bind(upstream.doFinally(scope::release).subscribe(onNext, onError));
    }

    public Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError,
                                Action onComplete) {
        LifeScope scope = new LifeScope(owner.getLifecycle());
        return scope.bind(upstream.doFinally(scope::release)
                .subscribe(onNext, onError, onComplete));
    }
}
