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
        throw new AssertionError("no exception");
    }
}
