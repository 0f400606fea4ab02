package rx.operators;

/**
 * Input and output element types are both T.
 */
public final class BackpressureBufferFlowable<T> extends BaseFlowableOperator<T, T> {

    public BackpressureBufferFlowable(io.reactivex.Flowable<T> source, int bufferSize, boolean unbounded,
                                      boolean delayError, io.reactivex.functions.Action onOverflow) {
        super(source);
    }

}
