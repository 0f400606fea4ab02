// Stand-in for the Baidu PlayMCI SDK's com.nortetec.play.localinput.connection.InputListener (vendor SDK, not
// served by any registry): receives what the local soft keyboard types.
package com.nortetec.play.localinput.connection;

public interface InputListener {
    void sendKeyCode(int keyCode);

    void commitText(String text, int newCursorPosition);
}
