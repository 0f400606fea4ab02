// Stand-in for the Baidu PlayMCI SDK's com.nortetec.play.localinput.LocalInputHelper (vendor SDK, not served by any
// registry): shows and hides the local keyboard on a DeviceInputEditText and hands typed text and keys to a Callback.
package com.nortetec.play.localinput;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.nortetec.play.localinput.connection.InputListener;

public class LocalInputHelper {
    public interface Callback {
        void onTextInput(String text);

        void onKeyInput(int keyCode);
    }

    private final DeviceInputEditText editText;

    public LocalInputHelper(DeviceInputEditText editText, final Callback callback) {
        this.editText = editText;
        editText.inputListener = new InputListener() {
            @Override
            public void sendKeyCode(int keyCode) {
                callback.onKeyInput(keyCode);
            }

            @Override
            public void commitText(String text, int newCursorPosition) {
                callback.onTextInput(text);
            }
        };
    }

    public void showKeyboard() {
        editText.requestFocus();
        imm().showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideKeyboard(View view) {
        imm().hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private InputMethodManager imm() {
        return (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
