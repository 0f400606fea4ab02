/*
 * Buffers source values the subscriber has not yet requested, using RxJava's onBackpressureBuffer
 * with the stored size, error-delay, unbounded and overflow settings; each subscription builds a
 * fresh buffered chain over the shared source.
 */
package rx.operators;

public final class BackpressureBufferFlowable<T> extends BaseFlowableOperator<T, T> {

    private final int bufferSize;
    private final boolean unbounded;
    private final boolean delayError;
    private final io.reactivex.functions.Action onOverflow;

    public BackpressureBufferFlowable(io.reactivex.Flowable<T> source, int bufferSize, boolean unbounded,
                                      boolean delayError, io.reactivex.functions.Action onOverflow) {
        super(source);
        this.bufferSize = bufferSize;
        this.unbounded = unbounded;
        this.delayError = delayError;
        this.onOverflow = onOverflow;
    }

    @Override
    protected void subscribeActual(org.reactivestreams.Subscriber<? super T> s) {
        // Arguments go in the order size, delayError, unbounded, which differs from the
        // constructor's order.
        source.onBackpressureBuffer(bufferSize, delayError, unbounded, onOverflow).subscribe(s);
    }

}
