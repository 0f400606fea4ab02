/*
 * Receives integer notifications on two channels: codes and states.
 */
package app.sdk;

public interface DualIntListener {
    void onCode(int code);

    void onState(int state);
}
