/*
 * Abstract base for Observables that keep an upstream source for subclasses to use.
 */
package app.rx;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public abstract class SourceWrapper<T, U> extends Observable<U> {

    public final ObservableSource<T> source;

    public SourceWrapper(ObservableSource<T> source) {
        this.source = source;
    }
}
