package com.core.network.schedulers

import io.reactivex.Observer
import io.reactivex.internal.disposables.DisposableHelper
import java.util.concurrent.atomic.AtomicReference
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.functions.ObjectHelper
import io.reactivex.internal.util.EndConsumerHelper

/**
 * An abstract [Observer] that allows asynchronous cancellation of its subscription and of the
 * resources added through [add]. Clean up references within [onDispose].
 */
abstract class NoLeakSubscriber<T> : Observer<T>, Disposable {
    /** The active subscription.  */
    private val upstream: AtomicReference<Disposable> = AtomicReference<Disposable>()

    /** The resource composite, can never be null.  */
    private val resources: CompositeDisposable = CompositeDisposable()

    /**
     * Adds a resource to the internal [CompositeDisposable] allowing grouped disposal of
     * resources.
     * @param resource the resource to add, not null
     */
    fun add(resource: Disposable) {
        ObjectHelper.requireNonNull(resource, "resource is null")
        resources.add(resource)
    }

    override fun dispose() {
        // DisposableHelper.dispose returns true only for the call that swaps in the disposed
        // marker, so resources and onDispose run once even if dispose is called repeatedly or from
        // several threads.
        if (DisposableHelper.dispose(upstream)) {
            resources.dispose()
            onDispose()
        }
    }

    override fun isDisposed(): Boolean {
        // Only the upstream slot is checked; disposing resources alone does not make this report
        // disposed.
        return DisposableHelper.isDisposed(upstream.get())
    }

    override fun onSubscribe(d: Disposable) {
        // setOnce accepts only the first Disposable and rejects later ones, so onStart runs at
        // most once.
        if (EndConsumerHelper.setOnce(upstream, d, javaClass)) {
            onStart()
        }
    }

    override abstract fun onNext(t: T)

    override abstract fun onError(e: Throwable)

    override abstract fun onComplete()

    /**
     * Called when the downstream disposes this class.
     */
    open fun onDispose() {
        // deliberately no op
    }

    /**
     * Called once the upstream subscription has been set.
     */
    open fun onStart() {
        // deliberately no op
    }
}
