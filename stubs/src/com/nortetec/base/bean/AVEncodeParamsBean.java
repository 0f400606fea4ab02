// Stand-in for the Baidu PlayMCI SDK's bean com.nortetec.base.bean.AVEncodeParamsBean (vendor SDK, not served by
// any registry): the encode settings for the camera and microphone streams sent to the cloud phone.
package com.nortetec.base.bean;

public class AVEncodeParamsBean {
    public int width;
    public int height;
    public int videoBitrate;
    public int fps;
    public int iFrameInterval;
    public long repeatPreviousFrameAfter;
    public boolean isSaveVideoData;
    public int audioBitrate;
    public int sampleRate;
    public int channelCount;
    public boolean isSaveAudioData;
}
