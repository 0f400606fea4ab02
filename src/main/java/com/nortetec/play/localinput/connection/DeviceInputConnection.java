/*
 * Forwards an input method's editing calls to an InputListener as committed text and key codes.
 * Composing text is held in pendingText by setComposingText and handed over by flushPendingText
 * when text is committed, composing finishes, or a key goes down, so the listener sees settled
 * text rather than every intermediate update. Each override except deleteSurroundingText still
 * calls the BaseInputConnection superclass first. Until setListener is called, key codes are
 * dropped and text stays buffered.
 */
package com.nortetec.play.localinput.connection;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;

import com.nortetec.play.localinput.DeviceInputEditText;

import app.camera.LogSwitch;

public class DeviceInputConnection extends BaseInputConnection {
    private InputListener listener;
    /**
     * Holds the latest composing or committed text not yet delivered; null or empty means there is
     * nothing to send.
     */
    private String pendingText = null;

    public DeviceInputConnection(DeviceInputEditText targetView, boolean fullEditor) {
        super(targetView, fullEditor);
    }

    public void setListener(InputListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        super.commitText(text, newCursorPosition);
        // This replaces any buffered composing text with the final text, so composing "hel" and
        // then committing "hello" delivers only "hello".
        pendingText = text.toString();
        LogSwitch.logEvent("InputConnection", "newCursorPosition: text:" + pendingText + " newCursorPosition" + newCursorPosition);

        flushPendingText();
        return true;
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        LogSwitch.logEvent("InputConnection", "deleteSurroundingText beforeLength=" + beforeLength + " afterLength=" + afterLength);
        // A single backspace is forwarded as a DEL key press
        if (beforeLength == 1 && afterLength == 0) {
            if (listener != null) {
                listener.sendKeyCode(KeyEvent.KEYCODE_DEL);
            }
        }
        return true;
    }

    @Override
    public boolean finishComposingText() {
        super.finishComposingText();
        LogSwitch.logEvent("InputConnection", "finishComposingText:" + pendingText);

        flushPendingText();
        return true;
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        super.sendKeyEvent(event);
        LogSwitch.logEvent("InputConnection", "sendKeyEvent:action " + event.getAction() + " event code " + event.getKeyCode());
        // Only ACTION_DOWN is acted on, so a press and release yields one key code; flushing first
        // makes text typed before the key, e.g. "ab" then Enter, reach the listener ahead of the
        // key code.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            flushPendingText();

            if (listener != null) {
                listener.sendKeyCode(event.getKeyCode());
            }
        }
        return true;
    }

    @Override
    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        super.setComposingText(text, newCursorPosition);
        LogSwitch.logEvent("InputConnection", "setComposingText:" + text.toString() + "  newCursorPosition:" + newCursorPosition);
        // Each call overwrites the previous composing text, so only the latest version is
        // delivered on flush.
        pendingText = text.toString();
        return true;
    }

    // Hands any buffered text to the listener and clears the buffer once delivered
    private void flushPendingText() {
        // With no listener the text stays buffered for a later flush, and an empty string is never
        // sent.
        if (!TextUtils.isEmpty(pendingText) && listener != null) {
            listener.commitText(pendingText, 1);
            pendingText = null;
        }
    }
}
