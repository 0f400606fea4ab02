/*
 * A keyed GroupedFlowable that passes its onNext, onError and onComplete calls straight to a
 * GroupDispatcher, which holds the buffered values and state; create builds the dispatcher and the
 * group together for one key.
 */
package rx.operators;

import io.reactivex.internal.operators.flowable.FlowableGroupBy;

public final class GroupedUnicastProcessor<K, T> extends io.reactivex.flowables.GroupedFlowable<K, T> {

    public final GroupDispatcher<T, K> queue;

    public GroupedUnicastProcessor(K key, GroupDispatcher<T, K> queue) {
        super(key);
        this.queue = queue;
    }

    /**
     * The same key goes to both the dispatcher and the group.
     */
    public static <T, K> GroupedUnicastProcessor<K, T> create(K key, int bufferSize, FlowableGroupBy.GroupBySubscriber<?, K, T> parent, boolean delayError) {
        GroupDispatcher<T, K> d = new GroupDispatcher<T, K>(bufferSize, parent, key, delayError);
        return new GroupedUnicastProcessor<K, T>(key, d);
    }

    public void onNext(T t) {
        queue.onNext(t);
    }

    public void onError(Throwable e) {
        queue.onError(e);
    }

    public void onComplete() {
        queue.onComplete();
    }
}
