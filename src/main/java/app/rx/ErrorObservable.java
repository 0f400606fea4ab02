/*
 * An Observable that signals an error on each subscription and asks the supplier for a new
 * Throwable every time.
 */
package app.rx;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.ObjectHelper;

import java.util.concurrent.Callable;

public final class ErrorObservable<T> extends Observable<T> {

    public final Callable<? extends Throwable> throwableSupplier;

    public ErrorObservable(Callable<? extends Throwable> throwableSupplier) {
        this.throwableSupplier = throwableSupplier;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        Throwable error;
        try {
            // If the supplier returns null, a NullPointerException is thrown here, and the catch
            // below delivers it as the error.
            error = ObjectHelper.requireNonNull(throwableSupplier.call(),
                    "Callable returned null throwable. Null values are generally not allowed in 2.x operators and sources.");
        } catch (Throwable t) {
            error = t;
            // Fatal errors such as VirtualMachineError are rethrown here rather than passed to the
            // observer.
            Exceptions.throwIfFatal(t);
        }
        EmptyDisposable.error(error, observer);
    }
}
