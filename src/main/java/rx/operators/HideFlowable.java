/*
 * Subscribes through hide(), which conceals the source Flowable's identity and Subscription from
 * downstream operators.
 */
package rx.operators;

public final class HideFlowable<T> extends BaseFlowableOperator<T, T> {

    public HideFlowable(io.reactivex.Flowable<T> source) {
        super(source);
    }

    @Override
    protected void subscribeActual(org.reactivestreams.Subscriber<? super T> s) {
        source.hide().subscribe(s);
    }
}
