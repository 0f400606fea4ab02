package rx.operators;

/**
 * Base for operators that take an upstream of T and emit R.
 */
public abstract class BaseFlowableOperator<T, R> extends i8.d_2<R> {
    public BaseFlowableOperator(i8.d_2<T> upstream) {
        // Only checks that the source is not null; the result is not kept.
        i8.d_2<T> checkedUpstream = q8.b_2.d(upstream, "source is null");
    }
}
