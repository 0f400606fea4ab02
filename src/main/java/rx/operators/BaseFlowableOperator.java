package rx.operators;

/**
 * Base for operators that take an upstream of T and emit R.
 */
public abstract class BaseFlowableOperator<T, R> extends io.reactivex.Flowable<R> {
    public BaseFlowableOperator(io.reactivex.Flowable<T> upstream) {
        // Only checks that the source is not null; the result is not kept.
        io.reactivex.Flowable<T> checkedUpstream = io.reactivex.internal.functions.ObjectHelper.requireNonNull(upstream, "source is null");
    }
}
