/*
 * Holds the description of one media track: its name, picture size and NAL units, plus audio
 * format fields and codec-specific data. Every field is public and set directly, and the getters
 * return it unchanged; trackType starts at 2 and mediaType at 1 unless reassigned.
 */
package app.camera;

import java.util.List;

/**
 * 媒体包实体类
 */
public class MediaPacket {

    public int trackType = 2;
    public String name;
    public int width;
    public int height;
    public List<byte[]> nalUnits;
    public int mediaType = 1;
    /**
     * Audio format of an audio packet (AudioDecoder.createFormat); the constructor leaves them unset.
     */
    public int sampleRate;
    public int channelCount;
    public int isAdts;
    public int aacProfile;
    /**
     * Not set by the constructor, so it stays null until assigned.
     */
    public List<byte[]> csdList;

    // 构造方法
    public MediaPacket( String name,  int width, int height,
                       List<byte[]> nalUnits) {
        this.name = name;
        this.width = width;
        this.height = height;
        // Stores the caller's list reference itself, so later changes to that list show through
        // getNalUnits.
        this.nalUnits  = nalUnits;
    }
    public int getTrackType() {
        return trackType;
    }

    public int getWidth() {
        return width;
    }

    public List<byte[]> getNalUnits() {
        return nalUnits;
    }


    public int getMediaType() {
        return mediaType;
    }

    public String getName() {
        return name;
    }

    public int getHeight() {
        return height;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getIsAdts() {
        return isAdts;
    }

    public int getAacProfile() {
        return aacProfile;
    }

    public List<byte[]> getCsdList() {
        return csdList;
    }



}
