/*
 * Parcels two nullable strings. writeToParcel writes gameId then packageName, the Parcel
 * constructor reads them back in that order, and CREATOR connects that constructor to Android's
 * unparceling.
 */
package com.yd.elvetia.gameboxlib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 排队中的游戏信息（QueueRankInfo 里随排队信息一起传递）
 */
public class GameInfo implements Parcelable {

    public String gameId;
    public String packageName;

    public GameInfo() {
    }

    public GameInfo(Parcel in) {
        // Reads must follow writeToParcel's order; swapping them would silently exchange the two
        // values.
        this.gameId = in.readString();
        this.packageName = in.readString();
    }

    @Override
    public String toString() {
        return "GameInfo{gameId=" + gameId + ", packageName=" + packageName + '}';
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are parceled.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.gameId);
        dest.writeString(this.packageName);
    }

    public static final Parcelable.Creator<GameInfo> CREATOR = new Parcelable.Creator<GameInfo>() {
        @Override
        public GameInfo createFromParcel(Parcel source) {
            return new GameInfo(source);
        }

        @Override
        public GameInfo[] newArray(int size) {
            return new GameInfo[size];
        }
    };
}
