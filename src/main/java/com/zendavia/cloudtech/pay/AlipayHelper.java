package com.zendavia.cloudtech.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Pays an order string from the backend with the Alipay app (or its H5 page) and hands the result
 * to the callback on the main thread.
 */
public class AlipayHelper {

    public interface OnAlipayCallback {
        void onPayResult(PayResult payResult);
    }

    private final Activity activity;
    private OnAlipayCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AlipayHelper(Activity activity) {
        this.activity = activity;
    }

    public void setOnAlipayCallback(OnAlipayCallback callback) {
        this.callback = callback;
    }

    /** PayTask blocks until the user leaves Alipay, so it runs on its own thread. */
    public void startAlipay(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                final PayResult payResult = new PayResult(result);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onPayResult(payResult);
                        }
                    }
                });
            }
        }).start();
    }
}
