/*
 * Assigns each gamepad button a fixed integer code, readable through the public key field or
 * through getKey.
 */
package com.yd.elvetia.gameboxlib;

public enum GamePadKey {
    GAMEPAD_DPAD_UP(103), GAMEPAD_DPAD_DOWN(108),
    GAMEPAD_DPAD_LEFT(105), GAMEPAD_DPAD_RIGHT(106), GAMEPAD_CENTER(28),
    GAMEPAD_BACK(158), GAMEPAD_HOME(172), GAMEPAD_MENU(127);
    public int key;

    GamePadKey(int key) {
        this.key = key;
    }

    public int getKey() {
        return this.key;
    }
}
