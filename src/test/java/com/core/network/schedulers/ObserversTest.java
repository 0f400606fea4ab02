/*
 * Checks how BaseObserver routes each Response to onSuccess or onFailure and maps transport errors
 * to a message. Also checks that NoLeakSubscriber disposes its added resources exactly once.
 */
package com.core.network.schedulers;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.core.network.response.Response;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ObserversTest {
    /**
     * Records each callback in order; JUnit creates a new instance for every test method, so each
     * test starts with an empty list.
     */
    private final List<String> log = new ArrayList<>();

    private final BaseObserver<String> observer = new BaseObserver<String>() {
        @Override
        public void onSuccess(String data) {
            log.add("ok:" + data);
        }

        @Override
        public void onFailure(Throwable e, String msg) {
            log.add("fail:" + msg);
        }
    };

    @Test
    public void baseObserverRoutesByCodeAndData() {
        // 10001 in the second argument succeeds with the data. 100 in the third fails with the
        // fifth argument, msg. 500 fails with the fourth, message, even though data is present.
        observer.onNext(new Response<>("d", 10001, 0, "message", "msg"));
        observer.onNext(new Response<String>(null, 0, 100, "message", "msg"));
        observer.onNext(new Response<>("d", 0, 500, "message", "msg"));
        assertEquals(asList("ok:d", "fail:msg", "fail:message"), log);
    }

    @Test
    public void baseObserverReportsTheMappedErrorText() {
        observer.onSubscribe(Disposables.empty());
        // A socket timeout is reported with a fixed Chinese message.
        observer.onError(new SocketTimeoutException());
        assertEquals(asList("fail:连接超时"), log);
    }

    @Test
    public void noLeakSubscriberDisposesResourcesOnce() {
        int[] onDispose = {0};
        NoLeakSubscriber<String> subscriber = new NoLeakSubscriber<String>() {
            @Override public void onNext(String t) { }
            @Override public void onError(Throwable e) { }
            @Override public void onComplete() { }
            @Override public void onDispose() { onDispose[0]++; }
        };
        Disposable resource = Disposables.empty();
        subscriber.add(resource);
        subscriber.onSubscribe(Disposables.empty());
        assertFalse(subscriber.isDisposed());
        subscriber.dispose();
        // Disposing again must not call onDispose a second time, and the added resource is
        // disposed along with the subscriber.
        subscriber.dispose();
        assertTrue(subscriber.isDisposed() && resource.isDisposed());
        assertEquals(1, onDispose[0]);
    }
}
