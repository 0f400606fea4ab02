package rx.operators;

/**
 * Input and output element types are both T.
 */
public final class BackpressureBufferFlowable<T> extends BaseFlowableOperator<T, T> {

    public BackpressureBufferFlowable(i8.d_2<T> source, int bufferSize, boolean unbounded,
                                      boolean delayError, o8.a_2 onOverflow) {
        super(source);
    }

}
