/*
 * Checks the two small Observable types: the empty one completes with no items, and the error one
 * calls its supplier for a fresh exception per subscriber.
 */
package app.rx;

import static org.junit.Assert.assertNotSame;

import io.reactivex.observers.TestObserver;
import org.junit.Test;

public class RxObservablesTest {

    @Test
    public void emptyCompletesWithoutItems() {
        EmptyObservable.EMPTY.test().assertResult();
    }

    @Test
    public void errorCallsTheSupplierPerSubscriptionAndRejectsNull() {
        ErrorObservable<Object> error = new ErrorObservable<>(IllegalStateException::new);
        TestObserver<Object> first = error.test();
        TestObserver<Object> second = error.test();
        first.assertError(IllegalStateException.class);
        assertNotSame(first.errors().get(0), second.errors().get(0));
        // A supplier returning null ends in a NullPointerException delivered to the observer.
        new ErrorObservable<>(() -> null).test().assertError(NullPointerException.class);
    }
}
