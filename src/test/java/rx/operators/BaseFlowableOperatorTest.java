/*
 * Checks the rx.operators base class and the operators built on it. A null source is refused, each
 * pass-through wrapper emits 1, 2, 3 as its source does, and request limits or a full buffer
 * change what arrives.
 */
package rx.operators;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.reactivestreams.Subscriber;

public class BaseFlowableOperatorTest {

    @Test
    public void nullSourceIsRejected() {
        try {
            new BaseFlowableOperator<Object, Object>(null) {
                @Override
                protected void subscribeActual(Subscriber<? super Object> s) { }
            };
        } catch (NullPointerException e) {
            assertEquals("source is null", e.getMessage());
            return;
        }
        // Reached only if the constructor accepted null, since the catch block returns.
        throw new AssertionError("no exception");
    }

    @Test
    public void operatorsPassTheirSourceOn() {
        io.reactivex.Flowable<Integer> src = io.reactivex.Flowable.range(1, 3);
        new HideFlowable<>(src).test().assertResult(1, 2, 3);
        new DetachFlowable<>(src).test().assertResult(1, 2, 3);
        new SourceFlowable<>(io.reactivex.Observable.range(1, 3)).test().assertResult(1, 2, 3);
        new ConsumerFlowable<>(src).test(1).assertResult(1); // what is not requested is dropped
        boolean[] overflow = {false};
        // A one-slot buffer with nothing requested: the next item overflows, the action sets the
        // flag, and the subscriber gets MissingBackpressureException.
        new BackpressureBufferFlowable<>(src, 1, false, false, () -> overflow[0] = true).test(0)
                .assertError(io.reactivex.exceptions.MissingBackpressureException.class);
        assertEquals(true, overflow[0]);
    }
}
