package rx.operators;

public final class ConsumerFlowable<T> extends BaseFlowableOperator<T, T> implements o8.e_2<T> {

    public ConsumerFlowable(i8.d_2<T> source) {
        super(source);
    }

    /**
     * Each value is accepted and ignored; nothing is stored or forwarded.
     */
    @Override
    public void accept(T t) { }

}
