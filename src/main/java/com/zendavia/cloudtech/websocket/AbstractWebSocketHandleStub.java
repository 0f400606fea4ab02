package com.zendavia.cloudtech.websocket;

import com.zendavia.cloudtech.utils.LogUtils;
import com.zendavia.cloudtech.websocket.task.ProcessBinaryOrRawTask;
import com.zendavia.cloudtech.websocket.task.ProcessCloseInBackgroundTask;
import com.zendavia.cloudtech.websocket.task.ProcessTextTask;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;
import okhttp3.WebSocket;
import okio.ByteString;

/**
 * Base of the socket handlers. Frames and close codes are processed in the background by the
 * task classes (subclasses turn them into a map) and the map goes to the observers on the UI
 * thread. Rule 1 is a close, rule 2 a message; an observer added with rule -1 gets both.
 */
public abstract class AbstractWebSocketHandleStub {

    private static final String TAG = "AbstractWebSocketHandleStub";

    private final Map<String, DataObserver> mObservers = new ConcurrentHashMap<>();
    private final Map<String, Integer> mObserverRules = new ConcurrentHashMap<>();

    private ProcessTextTask.OnProcessTextTaskListener mTextListener;
    private ProcessBinaryOrRawTask.OnProcessBinaryOrRawListener mBinaryListener;
    private ProcessCloseInBackgroundTask.OnProcessCloseInBackgroundListener mCloseListener;

    public interface DataObserver {
        void onNotify(int rule, HashMap<String, Object> data);
    }

    public abstract HashMap<String, Object> preProcessMessage(String text);

    public abstract HashMap<String, Object> preProcessMessage(ByteString byteString);

    public abstract HashMap<String, Object> onClseInBackground(int code);

    /**
     * Called by the client wrapper when this handler is set; until then frames are not processed.
     */
    public void initListener() {
        mTextListener = new ProcessTextTask.OnProcessTextTaskListener() {
            @Override
            public void onPreNotify(int rule) {
                preNotify(rule);
            }

            @Override
            public HashMap<String, Object> onPreProcessMessage(String text) {
                return preProcessMessage(text);
            }

            @Override
            public void onNotifyAllObserver(int rule, HashMap<String, Object> target) {
                notifyAllObserver(rule, target);
            }
        };
        mBinaryListener = new ProcessBinaryOrRawTask.OnProcessBinaryOrRawListener() {
            @Override
            public void onPpreNotify(int rule) {
                preNotify(rule);
            }

            @Override
            public HashMap<String, Object> onPreProcessMessage(ByteString byteString) {
                return preProcessMessage(byteString);
            }

            @Override
            public void onNotifyAllObserver(int rule, HashMap<String, Object> target) {
                notifyAllObserver(rule, target);
            }
        };
        mCloseListener = new ProcessCloseInBackgroundTask.OnProcessCloseInBackgroundListener() {
            @Override
            public void onPreNotify(int rule) {
                preNotify(rule);
            }

            @Override
            public HashMap<String, Object> onNotifyClseInBackground(int closeCode) {
                return onClseInBackground(closeCode);
            }

            @Override
            public void onNotifyAllObserver(int rule, HashMap<String, Object> target) {
                notifyAllObserver(rule, target);
            }
        };
    }

    public void handleConnect(WebSocket webSocket, Response response) {
        LogUtils.logSocket(TAG + " handleConnect: " + response);
    }

    public void handleMessage(WebSocket webSocket, String text) {
        new ProcessTextTask(mTextListener).execute(text);
    }

    public void handleMessage(WebSocket webSocket, ByteString bytes) {
        new ProcessBinaryOrRawTask(mBinaryListener).execute(bytes);
    }

    public void handleCloseInfo(WebSocket webSocket, int code, String reason) {
        LogUtils.logSocket(TAG + " handleCloseInfo: " + code + " " + reason);
        new ProcessCloseInBackgroundTask(mCloseListener).execute(code);
    }

    /**
     * A 401 answer to the upgrade means the server no longer takes the token (the account signed
     * in elsewhere); WebSocketHelper then stops dialing with it.
     */
    public void handleFailure(WebSocket webSocket, Throwable t, Response response) {
        LogUtils.logSocket(TAG + " handleFailure: " + t + " " + response);
        if (response != null && response.code() == 401) {
            WebSocketHelper.instance().onTokenRefused(response.request().header("M-Token"));
        }
    }

    /**
     * One observer per name: adding under a name again replaces the earlier one.
     */
    public void addObserver(String name, DataObserver observer, int rule) {
        mObservers.put(name, observer);
        mObserverRules.put(name, rule);
    }

    public void removeObserver(String name) {
        mObservers.remove(name);
        mObserverRules.remove(name);
    }

    public int getListenerSize() {
        return mObservers.size();
    }

    private void preNotify(int rule) {
        LogUtils.logSocket(TAG + " processing rule " + rule + " for " + mObservers.keySet());
    }

    private void notifyAllObserver(int rule, HashMap<String, Object> target) {
        for (Map.Entry<String, DataObserver> entry : mObservers.entrySet()) {
            Integer observerRule = mObserverRules.get(entry.getKey());
            if (observerRule != null && (observerRule == -1 || observerRule == rule)) {
                entry.getValue().onNotify(rule, target);
            }
        }
    }
}
