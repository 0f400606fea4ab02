/*
 * Carries a game, its queue ranking and its queue wait time between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must keep one field order (game, then
 * ranking, then wait time), and CREATOR rebuilds instances through that constructor.
 */
package com.yd.elvetia.gameboxlib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 排队信息封装类
 */
public class QueueRankInfo implements Parcelable {

    public GameInfo gameInfo;
    public long queueWaitTime;
    public long queueRanking;

    public QueueRankInfo() {
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("QueueRankInfo{");
        sb.append("gameInfo=").append(gameInfo);
        sb.append(", queueRanking=").append(queueRanking);
        sb.append(", queueWaitTime=").append(queueWaitTime);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order differs from toString but must match the reads in the Parcel constructor;
        // swapping the two longs would exchange ranking and wait time on the receiving side.
        dest.writeParcelable(this.gameInfo, flags);
        dest.writeLong(this.queueRanking);
        dest.writeLong(this.queueWaitTime);
    }

    public QueueRankInfo(Parcel in) {
        // GameInfo's class loader lets the nested Parcelable be found, and a null gameInfo written
        // by writeToParcel comes back as null.
        this.gameInfo = in.readParcelable(GameInfo.class.getClassLoader());
        this.queueRanking = in.readLong();
        this.queueWaitTime = in.readLong();
    }

    public static final Parcelable.Creator<QueueRankInfo> CREATOR = new Parcelable.Creator<QueueRankInfo>() {
        @Override
        public QueueRankInfo createFromParcel(Parcel source) {
            return new QueueRankInfo(source);
        }

        @Override
        public QueueRankInfo[] newArray(int size) {
            return new QueueRankInfo[size];
        }
    };
}
