package rx.operators;

public final class ConsumerFlowable<T> extends BaseFlowableOperator<T, T> implements io.reactivex.functions.Consumer<T> {

    public ConsumerFlowable(io.reactivex.Flowable<T> source) {
        super(source);
    }

    /**
     * Each value is accepted and ignored; nothing is stored or forwarded.
     */
    @Override
    public void accept(T t) { }

    @Override
    protected void subscribeActual(org.reactivestreams.Subscriber<? super T> s) {
        // Values that the subscriber has not requested go to accept, which drops them.
        source.onBackpressureDrop(this).subscribe(s);
    }

}
