/*
 * Declares what a connected remote device offers. It can send game pad keys, touches, mouse
 * events, raw input, control commands and audio, and it can set resolution, frame rate, volume,
 * mute, cursor visibility and lock state. It can also report or end the connection. Callers
 * register a ControlListener and a SizeListener through the matching setters to get events back.
 * StatusListener and SessionListener have no setter in this class.
 */
package app.sdk;

import android.app.Activity;

import com.yd.elvetia.gameboxlib.GamePadKey;
import com.yd.elvetia.gameboxlib.impl.model.DeviceInfo;

import java.util.Map;

public abstract class RemoteDevice {

    public abstract DeviceInfo getDeviceInfo();

    public interface StatusListener {
        void onStatus(int status);
    }

    public interface SizeListener {
        void onSizeChanged(int width, int height);
    }

    public abstract void sendGamePadKey(GamePadKey gamePadKey);

    /**
     * touchInfo is varargs, so the signature does not fix how many coordinate values come with
     * each touch.
     */
    public abstract void sendTouch(int type, int pointerId, float... touchInfo);

    public abstract void sendMouse(int button, int wheel);

    public abstract void sendInput(byte[] bytes);

    public abstract void sendControl(int cmdId, int controlType, byte[] controlData);

    public abstract void setResolution(int round, int width);

    public abstract void setFrameRate(int frameRate);

    /**
     * The outcome comes back as a String through the callback rather than as a return value.
     */
    public abstract void requestActivityResult(final Activity activity, final int requestCode, final ApiCallback<String> callback);

    public abstract void sendAudioData(byte[] audioData, boolean b);

    public abstract void setMuted(boolean muted);

    public abstract void setCursorVisible(boolean visible);

    public abstract void setControlListener(ControlListener listener);

    public abstract void setSizeListener(SizeListener listener);

    public abstract boolean isConnected();

    public abstract void disconnect();

    public abstract void setVolume(int volume);

    public abstract void setLocked(boolean locked);

    public interface SessionListener {
        void onInfo(Map<String, String> infoMap);

        void onHeaders(Map<String, String> headers);

        void onSessionStart();

        void onData(byte[] data);

        void onError(String message);
    }

    public interface ControlListener {
        void onDecodeVideoType(int type);

        void onPlayInfo(String info);

        void onOutputBright(float outputBright);

        void onTelphoneCall(String statusDesc);

        void onScreenChange(int screenCount);

        void onPingUpdate(int delay, int lossRate);

        void onRequestPermission(String permissions);

        void onVideoSizeChanged(int videoWidth, int videoHeight);

        void onCopyToRemoteRes(int copyToRemote);

        void onCopyFromRemote(String copyData);

        /**
         * Unlike the other callbacks, this one returns a boolean, so the listener can answer the
         * implementation once inactivity reaches timeoutSec.
         */
        boolean onNoOpsTimeout(int timeoutSec, long lastActiveTimeMs);
    }

}
