package com.galvalix.common.interfaces;

import io.reactivex.disposables.Disposable;

/**
 * A host that keeps subscriptions and disposes them when it closes.
 */
public interface DisposableHandler {
    void addDisposable(Disposable d);
}
