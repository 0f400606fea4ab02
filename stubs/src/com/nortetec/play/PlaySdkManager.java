// Stand-in for the Baidu PlayMCI SDK's com.nortetec.play.PlaySdkManager (vendor SDK, not served by any registry):
// the input side of a session. Keys, touches, sensors and settings are taken and logged; nothing is sent.
package com.nortetec.play;

import android.util.Log;

import com.nortetec.base.SWPlayInfo;
import com.nortetec.coresdk.CoreSdk;

import java.util.Arrays;

public class PlaySdkManager extends CoreSdk {
    protected SWPlayInfo.VideoLevel[] videoLevels;
    protected int videoLevel;
    protected boolean audioPaused;
    protected boolean notScreenRotation;
    protected boolean remoteKeyboardActive;

    public void sendKeyEvent(int action, int keyCode) {
        Log.i(TAG, "key " + action + "/" + keyCode);
    }

    public void sendAVData(int type, int event, byte[] data) {
        Log.i(TAG, "av data " + type + "/" + event + ", " + (data == null ? 0 : data.length) + " bytes");
    }

    public void sendLocationData(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, String time) {
        Log.i(TAG, "touch " + x1 + "," + y1 + " at " + time);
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
