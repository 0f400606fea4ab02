/*
 * Holds one session's playback counters as public fields with no synchronization or validation, so
 * whoever writes them keeps them consistent. toString is the only logic: it reads the fields back
 * by reflection and serializes them. Counts, sums, maxima and averages sit side by side, and
 * nothing here recomputes an average from its sum.
 */
package app.camera;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * Playback statistics of a session (ReportInfo.statisticalInfo), filled by StatsUtils. Samples
 * below a threshold (packetLossSmoothing, maxSamples, frameDelayLimit) are left out of sums and
 * maxima; minima start at the type's maximum. toString gives every field as one JSON object.
 */
public class CodecStats {
    public float packetLossSmoothing;
    public float packetLossSum;
    public int packetLossRateNum;
    public float packetLossRateMax;
    public float packetLossAverage;

    public StringBuilder qualityChangeInfo;

    public long reconnectTimeSum;
    public int reconnectNum;
    public int reconnectMaxNum;
    /**
     * Until a first sample is recorded this reads Integer.MAX_VALUE (2147483647) in the JSON, not
     * 0.
     */
    public int reconnectMinNum = Integer.MAX_VALUE;
    public int reconnectAverageNum;
    public StringBuilder reconnectHistoryNum;
    public long lastReconnectTime;
    public long reconnectMaxTime;
    /**
     * Likewise reads Long.MAX_VALUE (9223372036854775807) until a reconnect time is recorded.
     */
    public long reconnectMinTime = Long.MAX_VALUE;
    public int reconnectMinAverageTime;
    public StringBuilder reconnectHistoryTime;

    public int maxSamples;
    public long netWorkDelaySum;
    public int netWorkDelayNum;
    public int netWorkDelayMax;
    public int netWorkDelayAverage;
    public int networkDelayTotalCount;
    public int networkDelay30LowCount;
    public int networkDelay30to50Count;
    public int networkDelay50to70Count;
    public int networkDelay70to100Count;
    public int networkDelay100to150Count;
    public int networkDelay150to200Count;
    public int networkDelay200to300Count;
    public int networkDelay300HighCount;

    public int playbackfpsTotalCount;
    public int playbackfps5LowCount;
    public int playbackfps5to10Count;
    public int playbackfps10to15Count;
    public int playbackfps15to20Count;
    public int playbackfps20to25Count;
    public int playbackfps25to30Count;
    public int playbackfps30to60Count;
    public int playbackfps60HighCount;

    public int frameDelayLimit;
    public long receiveFrameDelaySum;
    public int receiveFrameDelayNum;
    public int receiveFrameDelayMax;
    public int receiveFrameDelayAverage;

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // getFields returns only public fields, inherited ones included, in no guaranteed
            // order, so the JSON key order can vary between runs.
            for (Field field : CodecStats.class.getFields()) {
                Object value = field.get(this);
                // A StringBuilder history becomes a plain string. A StringBuilder that was never
                // created is null, and org.json drops the key rather than writing null.
                json.put(field.getName(), value instanceof StringBuilder ? value.toString() : value);
            }
        } catch (Exception e) {
            // Any exception ends the loop, such as org.json rejecting a NaN float. The fields
            // already put are still returned.
            e.printStackTrace();
        }
        return json.toString();
    }
}
