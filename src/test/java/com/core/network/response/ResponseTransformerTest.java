/*
 * Checks handleResult, which unwraps each Response into its data or turns it into an ApiException,
 * and which maps upstream errors to ApiException too.
 */
package com.core.network.response;

import android.app.Application;
import com.core.network.exception.ApiException;
import io.reactivex.Observable;
import java.net.ConnectException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResponseTransformerTest {

    @Test
    public void dataIsUnwrappedWhenCodeOrStatusIs200() {
        // 200 in either the second or the third argument is enough; b passes although its third
        // argument is 500.
        Observable.just(new Response<>("a", 0, 200, null, null), new Response<>("b", 200, 500, null, null))
                .compose(ResponseTransformer.INSTANCE.<String>handleResult())
                .test().assertResult("a", "b");
    }

    @Test
    public void otherCodesBecomeApiExceptionWithTheMessage() {
        // Any other value becomes an ApiException whose code is that value and whose display
        // message is the fourth argument.
        Observable.just(new Response<String>(null, 0, 401, "login expired", null))
                .compose(ResponseTransformer.INSTANCE.<String>handleResult())
                .test().assertError(e -> ((ApiException) e).getCode() == 401
                        && "login expired".equals(((ApiException) e).getDisplayMessage()));
    }

    @Test
    public void upstreamFailuresAreMappedToApiException() {
        // A refused connection maps to code 1002 with a fixed Chinese message.
        Observable.<Response<String>>error(new ConnectException("refused"))
                .compose(ResponseTransformer.INSTANCE.<String>handleResult())
                .test().assertError(e -> ((ApiException) e).getCode() == 1002
                        && "连接失败".equals(((ApiException) e).getDisplayMessage()));
    }
}
