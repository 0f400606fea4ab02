package rx.operators;

/**
 * Element type stays T; the base constructor rejects a null source.
 */
public final class HideFlowable<T> extends BaseFlowableOperator<T, T> {

    public HideFlowable(i8.d_2<T> source) {
        super(source);
    }
}
