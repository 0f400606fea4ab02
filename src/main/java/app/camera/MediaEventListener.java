/*
 * Callback contract for media events: state codes, frame size changes, errors tagged with their
 * source, format changes and text messages.
 */
package app.camera;

import android.media.MediaFormat;

public interface MediaEventListener {
    void onState(int state);

    void onSizeChanged(int width, int height);

    void onErrorCode(int errorFrom, Exception e);

    void onFormatChanged(MediaFormat format);

    void onMessage(String message);
}
