package rx.operators;

/**
 * Built from a source typed by the same element type T.
 */
public final class SourceFlowable<T> extends io.reactivex.Flowable<T> {

    public SourceFlowable(io.reactivex.Observable<T> source) {

    }
}
