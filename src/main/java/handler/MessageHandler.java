package handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread Handler that passes each message to its owner's callback, so background work can
 * post results back to a screen.
 */
public class MessageHandler extends Handler {

    public interface MessageCallback {
        void handleMessage(Message msg);
    }

    private final MessageCallback callback;

    public MessageHandler(MessageCallback callback) {
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        callback.handleMessage(msg);
    }
}
