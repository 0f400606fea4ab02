// Stand-in for the Baidu PlayMCI SDK's com.nortetec.play.PlaySdkManager (vendor SDK, not served by any registry):
// the input side of a session. Key events reach the remote phone (remoteKeys, "action/keyCode"), and keys and
// touches count as input for the idle limit; sensors and settings are taken and logged.
package com.nortetec.play;

import android.os.SystemClock;
import android.util.Log;

import com.nortetec.base.SWPlayInfo;
import com.nortetec.coresdk.CoreSdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlaySdkManager extends CoreSdk {
    protected SWPlayInfo.VideoLevel[] videoLevels;
    public int videoLevel;
    public boolean audioPaused;
    protected boolean notScreenRotation;
    public boolean remoteKeyboardActive;
    /** The key events the remote phone got, as "action/keyCode". */
    public final List<String> remoteKeys = new ArrayList<>();

    public void sendKeyEvent(int action, int keyCode) {
        Log.i(TAG, "key " + action + "/" + keyCode);
        if (playing) {
            remoteKeys.add(action + "/" + keyCode);
            lastInput = SystemClock.uptimeMillis();
        }
    }

    public void sendAVData(int type, int event, byte[] data) {
        Log.i(TAG, "av data " + type + "/" + event + ", " + (data == null ? 0 : data.length) + " bytes");
    }

    public void sendLocationData(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, String time) {
        Log.i(TAG, "touch " + x1 + "," + y1 + " at " + time);
        lastInput = SystemClock.uptimeMillis();
    }

    public void sendSensorData(int type, float[] values) {
        Log.i(TAG, "sensor " + type + " " + Arrays.toString(values));
    }

    public void audioPauseOrResume(boolean pause) {
        audioPaused = pause;
    }

    public void setNotScreenRotation(boolean notRotate) {
        notScreenRotation = notRotate;
    }

    public void setRemoteKeyboardActive(boolean active) {
        remoteKeyboardActive = active;
    }

    public void setVideoLevels(SWPlayInfo.VideoLevel[] levels) {
        videoLevels = levels;
    }

    /** Picks the level whose levelId is given; the stream takes that level's size. */
    public void setVideoLevel(int level) {
        videoLevel = level;
        if (videoLevels != null) {
            for (SWPlayInfo.VideoLevel l : videoLevels) {
                if (l.levelId == level) {
                    width = l.width;
                    height = l.height;
                }
            }
        }
    }
}
