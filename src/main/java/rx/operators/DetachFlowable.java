/*
 * Wraps the source in onTerminateDetach, dropping upstream and downstream references after
 * termination or cancellation.
 */
package rx.operators;

public final class DetachFlowable<T> extends BaseFlowableOperator<T, T> {

    public DetachFlowable(io.reactivex.Flowable<T> source) {
        super(source);
    }

    @Override
    protected void subscribeActual(org.reactivestreams.Subscriber<? super T> s) {
        source.onTerminateDetach().subscribe(s);
    }
}
