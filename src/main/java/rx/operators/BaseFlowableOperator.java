package rx.operators;

/**
 * Base for operators that take an upstream of T and emit R.
 */
public abstract class BaseFlowableOperator<T, R> extends io.reactivex.Flowable<R> {
    protected final io.reactivex.Flowable<T> source;

    public BaseFlowableOperator(io.reactivex.Flowable<T> upstream) {
        // Checks that the source is not null and keeps it for subscribeActual.
        this.source = io.reactivex.internal.functions.ObjectHelper.requireNonNull(upstream, "source is null");
    }
}
