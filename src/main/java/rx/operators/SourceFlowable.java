package rx.operators;

/**
 * Built from a source typed by the same element type T.
 */
public final class SourceFlowable<T> extends io.reactivex.Flowable<T> {

    private final io.reactivex.Observable<T> source;

    public SourceFlowable(io.reactivex.Observable<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(org.reactivestreams.Subscriber<? super T> s) {
        // The Observable has no backpressure: every value goes on whatever was requested.
        source.toFlowable(io.reactivex.BackpressureStrategy.MISSING).subscribe(s);
    }
}
