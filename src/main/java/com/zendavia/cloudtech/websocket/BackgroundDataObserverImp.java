package com.zendavia.cloudtech.websocket;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.zendavia.cloudtech.bean.ExpireBean;

import java.util.HashMap;

/**
 * Observer of the resumed activity (GameStreamInit adds it on resume and removes it on pause): a
 * "service expired" push is shown there as a dialog with the server's text.
 */
public class BackgroundDataObserverImp implements AbstractWebSocketHandleStub.DataObserver {

    private final Context mActivity;

    public BackgroundDataObserverImp(Context activity) {
        mActivity = activity;
    }

    @Override
    public void onNotify(int rule, HashMap<String, Object> data) {
        if (data == null) {
            return;
        }
        ExpireBean expireBean = (ExpireBean) data.get(CloudPcWebsocketHandleStub.TYPE_SERVER_EXPIRE);
        if (expireBean == null || expireBean.getData() == null || TextUtils.isEmpty(expireBean.getData().getTxt())) {
            return;
        }
        new AlertDialog.Builder(mActivity)
                .setMessage(expireBean.getData().getTxt())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
