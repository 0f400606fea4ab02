/*
 * Describes one video quality preset (resolution, bitrate, keyframe interval, frame rates,
 * compression and sound) and converts it into an SWPlayInfo.VideoLevel. Width and height are
 * filled lazily from the resolution code while they are still zero, and getCompressionType folds
 * any value other than 1 into COMPRESSION_TYPE_PD. Instances travel as Parcelables, where
 * writeToParcel and the Parcel constructor share a fixed field order and raw is not carried.
 * compareTo orders presets by level, highest first.
 */
package com.yd.elvetia.gameboxlib.impl.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.nortetec.base.SWPlayInfo;

import org.json.JSONObject;

public class GameQualityInfo implements Comparable, Parcelable {

    public static final int RESOLUTION_INVALID = -1;

    public static final int COMPRESSION_TYPE_PD = 2;

    /**
     * Holds the JSON the preset was parsed from; it is neither parcelled nor used by toVideoLevel.
     */
    public JSONObject raw;

    public int resolutionLevel; //分辨率等级
    public int resolution;
    public int gop = 50; //最大视频关键帧时间
    public int bitRate; //码率
    public int compressionType = COMPRESSION_TYPE_PD; //压缩类型
    public int maxDescentFrame;          //最大降帧数
    public int maxFrameRate = 30; //最大帧率
    public int minDescentFrame;          //最小降帧数
    public int minFrameRate = 30; //最小帧率
    public boolean sound = true; //是否有声音
    public int width, height; //分辨率
    public int level;

    public GameQualityInfo() {
    }

    /**
     * The other fields keep their declared defaults, such as gop 50, frame rates 30 and sound on.
     */
    public GameQualityInfo(int bitRate, int width, int height) {
        this.bitRate = bitRate;
        this.width = width;
        this.height = height;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with sound as one byte where
     * nonzero means true. raw is not restored and stays null.
     */
    public GameQualityInfo(Parcel in) {
        this.resolutionLevel = in.readInt();
        this.resolution = in.readInt();
        this.gop = in.readInt();
        this.bitRate = in.readInt();
        this.compressionType = in.readInt();
        this.maxDescentFrame = in.readInt();
        this.maxFrameRate = in.readInt();
        this.minDescentFrame = in.readInt();
        this.minFrameRate = in.readInt();
        this.sound = in.readByte() != 0;
        this.width = in.readInt();
        this.height = in.readInt();
        this.level = in.readInt();
    }

    public static final Creator<GameQualityInfo> CREATOR = new Creator<GameQualityInfo>() {
        @Override
        public GameQualityInfo createFromParcel(Parcel in) {
            return new GameQualityInfo(in);
        }

        @Override
        public GameQualityInfo[] newArray(int size) {
            return new GameQualityInfo[size];
        }
    };

    /**
     * getWidth, getHeight and getCompressionType can change fields as a side effect, so this call
     * may fill width and height from resolution and normalise compressionType. auto is passed
     * through unchanged.
     */
    public SWPlayInfo.VideoLevel toVideoLevel(int auto) {
        return new SWPlayInfo.VideoLevel(
                getCompressionType(),
                getWidth(),
                getHeight(),
                getMaxFrameRate(),
                getMinFrameRate(),
                getBitRate(),
                getGop(),
                0,
                auto,
                0, 0);
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getCompressionType() {
        // Any value other than 1 is stored back as COMPRESSION_TYPE_PD, so 0 or 3 becomes 2 and
        // the field changes on the first read.
        if (compressionType == 1) {
            compressionType = 1;
        } else {
            compressionType = COMPRESSION_TYPE_PD;
        }
        return compressionType;
    }

    @Override
    public int compareTo(Object o) {
        // A higher level sorts first: this level 1 against another level 3 gives 2, which places
        // this one after the other.
        return ((GameQualityInfo) o).level - level;
    }

    /**
     * Reads resolution, not resolutionLevel. Codes 1 to 4 pick sizes from 432x768 up to 1080x1920,
     * and any other code, 0 included, gives 720x1280. Both dimensions are always set together.
     */
    public void updateResolution() {

        switch (getResolution()) {
            case 1:
                width = 432;
                height = 768;
                break;
            case 2:
                width = 576;
                height = 1024;
                break;
            case 3:
                width = 720;
                height = 1280;
                break;
            case 4:
                width = 1080;
                height = 1920;
                break;
            default:
                width = 720;
                height = 1280;
                break;
        }
    }

    public int getGop() {
        return gop;
    }

    public int getHeight() {
        // Zero means unset. If width was given but height is 0, for example new
        // GameQualityInfo(bitRate, 1080, 0) with resolution 0, this call sets height to 1280 and
        // also replaces width with 720.
        if (height == 0) {
            updateResolution();
        }
        return height;
    }

    public int getMaxDescentFrame() {
        return maxDescentFrame;
    }

    public int getMaxFrameRate() {
        return maxFrameRate;
    }

    public int getMinDescentFrame() {
        return minDescentFrame;
    }

    public int getMinFrameRate() {
        return minFrameRate;
    }

    public int getResolution() {
        return resolution;
    }

    public int getResolutionLevel() {
        return resolutionLevel;
    }

    public boolean isSound() {
        return sound;
    }

    public int getWidth() {
        if (width == 0) {
            updateResolution();
        }
        return width;
    }


    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public void setCompressionType(int compressionType) {
        this.compressionType = compressionType;
    }

    public void setGop(int gop) {
        this.gop = gop;
    }

    public void setMaxDescentFrame(int maxDescentFrame) {
        this.maxDescentFrame = maxDescentFrame;
    }

    public void setMaxFrameRate(int maxFrameRate) {
        this.maxFrameRate = maxFrameRate;
    }

    public void setMinDescentFrame(int minDescentFrame) {
        this.minDescentFrame = minDescentFrame;
    }

    @Override
    public String toString() {
        return "GameQualityInfo{" +
                "raw=" + raw +
                ", resolutionLevel=" + resolutionLevel +
                ", resolution=" + resolution +
                ", gop=" + gop +
                ", bitRate=" + bitRate +
                ", compressionType=" + compressionType +
                ", maxDescentFrame=" + maxDescentFrame +
                ", maxFrameRate=" + maxFrameRate +
                ", minDescentFrame=" + minDescentFrame +
                ", minFrameRate=" + minFrameRate +
                ", sound=" + sound +
                ", width=" + width +
                ", height=" + height +
                ", level=" + level +
                '}';
    }

    public void setMinFrameRate(int minFrameRate) {
        this.minFrameRate = minFrameRate;
    }

    public void setRaw(JSONObject raw) {
        this.raw = raw;
    }

    public void setResolutionLevel(int resolutionLevel) {
        this.resolutionLevel = resolutionLevel;
    }

    /**
     * 0 means off, and any other value, such as 1 or 2, means on.
     */
    public void setSound(int sound) {
        if (0 == sound) {
            this.sound = false;
        } else {
            this.sound = true;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.resolutionLevel);
        dest.writeInt(this.resolution);
        dest.writeInt(this.gop);
        dest.writeInt(this.bitRate);
        dest.writeInt(this.compressionType);
        dest.writeInt(this.maxDescentFrame);
        dest.writeInt(this.maxFrameRate);
        dest.writeInt(this.minDescentFrame);
        dest.writeInt(this.minFrameRate);
        // sound is written as the byte 1 or 0, which the Parcel constructor reads back as
        // nonzero-is-true.
        dest.writeByte(this.sound ? (byte) 1 : (byte) 0);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.level);
    }

}
