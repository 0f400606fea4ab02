/*
 * A shared Observable that completes at once on each subscription without emitting items; as a
 * ScalarCallable returning null, RxJava operators can treat it as empty without subscribing.
 */
package app.rx;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.fuseable.ScalarCallable;

/**
 * 创建空的Observable
 *
 */
public final class EmptyObservable
    extends Observable<Object>
    implements ScalarCallable<Object>
{
    public static final Observable<Object> EMPTY = new EmptyObservable();

    @Override
    public void subscribeActual(Observer<? super Object> observer) {
        EmptyDisposable.complete(observer);
    }

    @Override public Object call()    {
      return null;
    }
}
