/*
 * Accumulates playback statistics into a ReportInfo: codec counters, error codes, resolution
 * history, decoder switches and session timing. Most recorders return early on a null target. They
 * then create any missing CodecStats, ErrorInfo, SessionStats or ChangeRecord before writing, so
 * callers can start from an empty ReportInfo. Running sums and counts sit beside maxima and
 * averages that are recomputed on each accepted sample. handleNetworkInfo and handleResolutionJson
 * parse JSON strings and feed the same structures. appendTransition must run before recordResult,
 * which does nothing without a ChangeRecord.
 */
package app.camera;

import android.text.TextUtils;

import com.baidu.armvm.log.SWLog;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsUtils {

    /**
     * Only samples at or above packetLossSmoothing count; e.g. with a threshold of 0.5, losses 1.0
     * and 3.0 give sum 4.0, num 2, max 3.0 and average 2.0.
     */
    public static void recordPacketLoss(final ReportInfo reportInfo, final float lossRate) {
        if (reportInfo == null) {
            return;
        }
        // The CodecStats is created and attached before the threshold check, so even a rejected
        // sample leaves one in place.
        CodecStats codecStats = reportInfo.getStatisticalInfo();
        if (codecStats == null) {
            codecStats = new CodecStats();
            reportInfo.setStatisticalInfo(codecStats);
        }
        if (codecStats.packetLossSmoothing <= lossRate) {
            SWLog.h("handlerPackageLoss packetLoss: " + lossRate);
            codecStats.packetLossSum += lossRate;
            codecStats.packetLossRateNum++;
            codecStats.packetLossRateMax = Math.max(lossRate, codecStats.packetLossRateMax);
            if (codecStats.packetLossRateNum > 0) {
                // The average is recomputed from the running sum on each accepted sample rather
                // than updated incrementally.
                codecStats.packetLossAverage = codecStats.packetLossSum / codecStats.packetLossRateNum;
            }
        }
    }

    /**
     * Records the latest error code, replacing any earlier one, and closes the current play period
     * on the base info.
     */
    public static void recordStatusCode(final ReportInfo reportInfo, final int code) {
        if ((reportInfo == null)) {
            return;
        }
        ErrorInfo errorInfo = reportInfo.getErrorCodeInfo();
        if (errorInfo == null) {
            errorInfo = new ErrorInfo();
            reportInfo.setErrorCodeInfo(errorInfo);
        }
        SessionStats sessionStats = reportInfo.getBaseInfo();
        if (sessionStats != null) {
            // Stamping stopPlayTime here is what endSegment later reads to add the stopped
            // interval to baseTime.
            final long stopPlayTime = System.currentTimeMillis();
            sessionStats.setStopPlayTime(stopPlayTime);
            sessionStats.setPlayTime(stopPlayTime - sessionStats.getStartPlayTime());
        }
        errorInfo.errTime = System.currentTimeMillis();
        errorInfo.errorCode = code;
        final String s = String.valueOf(code);
        // Classification is by decimal prefix: code 100123 becomes "100123", starts with "100" and
        // is flagged as an SDK error, while 500 is flagged as a server error. Negative codes start
        // with "-" and so are always server errors.
        if (s.startsWith("262") || s.startsWith("100") || s.startsWith("131") || s.startsWith("262") ||
                s.startsWith("655")) {
            errorInfo.sdkErrFlag = true;
            errorInfo.serverErrFlag = false;
        } else {
            errorInfo.sdkErrFlag = false;
            errorInfo.serverErrFlag = true;
        }
    }

    /**
     * Starts a decoder switch by recording the from and to types, the start time and the chain
     * text. With an empty history, A to B gives "A -> B"; a later switch to C appends only the
     * target, giving "A -> B -> C".
     */
    public static void appendTransition(final String originType, final String targetType,
            final SessionStats sessionStats) {
        if ((sessionStats == null)) {
            return;
        }
        ChangeRecord changeRecord = sessionStats.getDecodeChangeInfo();
        if (changeRecord == null) {
            changeRecord = new ChangeRecord();
            sessionStats.setDecodeChangeInfo(changeRecord);
        }
        changeRecord.setStartTime(System.currentTimeMillis());
        changeRecord.setOriginalType(originType);
        changeRecord.setTargetType(targetType);
        String decodeSwitchRecord = changeRecord.getHistoricalInfo();
        if (TextUtils.isEmpty(decodeSwitchRecord)) {
            decodeSwitchRecord = originType + " -> " + targetType;
        } else {
            decodeSwitchRecord += " -> " + targetType;
        }
        changeRecord.setHistoricalInfo(decodeSwitchRecord);
    }

    /**
     * Closes the switch opened by appendTransition: true maps to 0, false to -1, and changeTime is
     * the elapsed milliseconds since its startTime.
     */
    public static void recordResult(final SessionStats sessionStats, final boolean result) {
        if ((sessionStats == null)) {
            return;
        }
        final ChangeRecord changeRecord = sessionStats.getDecodeChangeInfo();
        if (changeRecord == null) {
            return;
        }
        changeRecord.setChangeResult(result ? 0 : -1);
        final long changeTime = System.currentTimeMillis();
        changeRecord.setEndTime(changeTime);
        changeRecord.setChangeTime(changeTime - changeRecord.getStartTime());
    }

    /**
     * The quality history gains an entry only on first use or when reportInfo.enabled is set, and
     * the flag is then cleared. For example, a first call with 1280, 720, 4000, 30 writes "1280 x
     * 720, 4000, 30". A later enabled call appends " -> " plus the next entry, while calls without
     * re-enabling only update the base info.
     */
    public static void recordResolution(final ReportInfo reportInfo, final int width, final int height,
            final int videoKbps, final int videoFps) {
        if (reportInfo == null) {
            return;
        }
        CodecStats codecStats = reportInfo.getStatisticalInfo();
        if (codecStats == null) {
            codecStats = new CodecStats();
            reportInfo.setStatisticalInfo(codecStats);
        }
        boolean isNull = false;
        if (codecStats.qualityChangeInfo == null) {
            codecStats.qualityChangeInfo = new StringBuilder();
            isNull = true;
        }
        if (reportInfo.enabled || isNull) {
            reportInfo.enabled = false;
            if (!isNull) {
                codecStats.qualityChangeInfo.append(" -> ");
            }
            codecStats.qualityChangeInfo.append(width).append(" x ").append(height).append(", ").append(videoKbps)
                    .append(", ")
                    .append(videoFps);
        }

        // Resolution, fps and bitrate on the base info are overwritten on every call, whether or
        // not the history changed.
        if (null == reportInfo.getBaseInfo()) {
            reportInfo.setBaseInfo(new SessionStats());
        }

        reportInfo.getBaseInfo().setResolution(width + "x" + height);
        reportInfo.getBaseInfo().setFps(videoFps);
        reportInfo.getBaseInfo().setBitrate(videoKbps);
    }

    /**
     * Keeps two parallel sets of figures. frameCount feeds reconnectTimeSum, reconnectNum and the
     * reconnect*Num fields (max, min, average, history). reconnectTime feeds lastReconnectTime and
     * the *Time fields.
     */
    public static void recordFrameStats(final ReportInfo reportInfo, final int frameCount, final long reconnectTime) {
        if (reportInfo == null) {
            return;
        }
        CodecStats codecStats = reportInfo.getStatisticalInfo();
        if (codecStats == null) {
            codecStats = new CodecStats();
            reportInfo.setStatisticalInfo(codecStats);
        }
        codecStats.reconnectTimeSum += frameCount;
        codecStats.reconnectNum++;
        codecStats.reconnectMaxNum = Math.max(frameCount, codecStats.reconnectMaxNum);
        codecStats.reconnectMinNum = Math.min(frameCount, codecStats.reconnectMinNum);
        if (codecStats.reconnectNum > 0) {
            codecStats.reconnectAverageNum = (int) (codecStats.reconnectTimeSum / codecStats.reconnectNum);
        }

        // History strings start with the bare value and join later ones with "->", e.g. 3, 5, 2
        // become "3->5->2".
        if (codecStats.reconnectHistoryNum == null) {
            codecStats.reconnectHistoryNum = new StringBuilder();
            codecStats.reconnectHistoryNum.append(frameCount);
        } else {
            codecStats.reconnectHistoryNum.append("->").append(frameCount);
        }

        codecStats.lastReconnectTime += reconnectTime;
        codecStats.reconnectMaxTime = Math.max(reconnectTime, codecStats.reconnectMaxTime);
        codecStats.reconnectMinTime = Math.min(reconnectTime, codecStats.reconnectMinTime);

        // lastReconnectTime holds the running total of reconnect times, divided here by the shared
        // reconnectNum; e.g. times 100 and 300 give 200.
        if (codecStats.reconnectNum > 0) {
            codecStats.reconnectMinAverageTime = (int) (codecStats.lastReconnectTime / codecStats.reconnectNum);
        }

        if (codecStats.reconnectHistoryTime == null) {
            codecStats.reconnectHistoryTime = new StringBuilder();
            codecStats.reconnectHistoryTime.append(reconnectTime);
        } else {
            codecStats.reconnectHistoryTime.append("->").append(reconnectTime);
        }
    }

    /**
     * Parses the same JSON string three times, once each for delay, fps and downRate, so a bad
     * value under one key does not stop the others. A null reportInfo still parses but records
     * nothing.
     */
    public static void handleNetworkInfo(ReportInfo reportInfo, String networkInfoJson) {
        if (TextUtils.isEmpty(networkInfoJson)) {
            return;
        }
        int networkDelay = -1;
        int videoFps = -1;
        int playDataUsage = -1;
        try {
            JSONObject playDataUsageJson = new JSONObject(networkInfoJson);
            // delayTime wins when present; otherwise half the round trip is used, e.g. rtt 80
            // gives 40. Without either key the delay stays -1 and is skipped.
            if (playDataUsageJson.has("delayTime")) {
                networkDelay = playDataUsageJson.getInt("delayTime");
            } else if (playDataUsageJson.has("rtt")) {
                networkDelay = playDataUsageJson.getInt("rtt") / 2;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (networkDelay >= 0 && reportInfo != null) {
            CodecStats codecStats = reportInfo.getStatisticalInfo();
            if (codecStats == null) {
                codecStats = new CodecStats();
                reportInfo.setStatisticalInfo(codecStats);
            }

            // maxSamples filters which delays enter the sum, max and average, but every
            // non-negative delay is still counted in the histogram below.
            if (codecStats.maxSamples <= networkDelay) {
                SWLog.h("handlerNetWorkDelay networkDelay: " + networkDelay);
                codecStats.netWorkDelaySum += networkDelay;
                codecStats.netWorkDelayNum += 1;
                codecStats.netWorkDelayMax = Math.max(networkDelay, codecStats.netWorkDelayMax);
                if (codecStats.netWorkDelayNum > 0) {
                    codecStats.netWorkDelayAverage = (int) (codecStats.netWorkDelaySum / codecStats.netWorkDelayNum);
                }
            }

            // Buckets are upper-inclusive: 30 lands in the lowest bucket, 31 to 50 in the next,
            // and anything over 300 in the last.
            codecStats.networkDelayTotalCount += 1;
            if (networkDelay <= 30) {
                codecStats.networkDelay30LowCount += 1;
            } else if (networkDelay <= 50) {
                codecStats.networkDelay30to50Count += 1;
            } else if (networkDelay <= 70) {
                codecStats.networkDelay50to70Count += 1;
            } else if (networkDelay <= 100) {
                codecStats.networkDelay70to100Count += 1;
            } else if (networkDelay <= 150) {
                codecStats.networkDelay100to150Count += 1;
            } else if (networkDelay <= 200) {
                codecStats.networkDelay150to200Count += 1;
            } else if (networkDelay <= 300) {
                codecStats.networkDelay200to300Count += 1;
            } else {
                codecStats.networkDelay300HighCount += 1;
            }
        }
        try {
            JSONObject videoFpsJson = new JSONObject(networkInfoJson);
            if (videoFpsJson.has("videoFps")) {
                videoFps = videoFpsJson.getInt("videoFps");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (videoFps >= 0 && reportInfo != null) {
            CodecStats codecStats = reportInfo.getStatisticalInfo();
            if (codecStats == null) {
                codecStats = new CodecStats();
                reportInfo.setStatisticalInfo(codecStats);
            }
            codecStats.playbackfpsTotalCount += 1;
            // fps buckets follow the same upper-inclusive scheme, e.g. 24 counts as 20 to 25 and
            // 61 as above 60.
            if (videoFps <= 5) {
                codecStats.playbackfps5LowCount += 1;
            } else if (videoFps <= 10) {
                codecStats.playbackfps5to10Count += 1;
            } else if (videoFps <= 15) {
                codecStats.playbackfps10to15Count += 1;
            } else if (videoFps <= 20) {
                codecStats.playbackfps15to20Count += 1;
            } else if (videoFps <= 25) {
                codecStats.playbackfps20to25Count += 1;
            } else if (videoFps <= 30) {
                codecStats.playbackfps25to30Count += 1;
            } else if (videoFps <= 60) {
                codecStats.playbackfps30to60Count += 1;
            } else {
                codecStats.playbackfps60HighCount += 1;
            }
        }
        try {
            JSONObject usageJson = new JSONObject(networkInfoJson);
            if (usageJson.has("downRate")) {
                playDataUsage = usageJson.getInt("downRate");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (playDataUsage >= 0 && reportInfo != null) {
            if (reportInfo.getBaseInfo() == null) {
                reportInfo.setBaseInfo(new SessionStats());
            }
            // Each non-negative downRate sample is added to the running dataUsageBytes total.
            reportInfo.getBaseInfo().setDataUsageBytes(
                    reportInfo.getBaseInfo().getDataUsageBytes() + playDataUsage);
        }
    }

    /**
     * When a stop was recorded, the gap between stopPlayTime and now is added to baseTime, e.g. a
     * stop 5000 ms ago adds 5000. stopPlayTime and playTime are then zeroed, so a second call adds
     * nothing until the next stop. Clearing the error info makes the next recordStatusCode create
     * a fresh ErrorInfo.
     */
    public static void endSegment(ReportInfo reportInfo, SessionStats sessionStats) {
        if (sessionStats != null && sessionStats.getStopPlayTime() > 0) {
            final long stopPlayTime = System.currentTimeMillis();
            sessionStats.setBaseTime(sessionStats.getBaseTime() + (stopPlayTime - sessionStats.getStopPlayTime()));
            sessionStats.setStopPlayTime(0L);
            sessionStats.setPlayTime(0L);
        }
        if (reportInfo != null) {
            reportInfo.setErrorCodeInfo(null);
        }
    }

    public static void recordLatency(ReportInfo reportInfo, int latency) {
        if (reportInfo == null) {
            return;
        }

        CodecStats codecStats = reportInfo.getStatisticalInfo();
        if (codecStats == null) {
            codecStats = new CodecStats();
            reportInfo.setStatisticalInfo(codecStats);
        }

        // The threshold-filtered running stats work as for packet loss, here for frame latency;
        // e.g. with the limit at 0, latencies 40 and 61 give an average of 50 after the int cast
        // (101 / 2).
        if (codecStats.frameDelayLimit <= latency) {
            codecStats.receiveFrameDelaySum += latency;
            codecStats.receiveFrameDelayNum += 1;
            codecStats.receiveFrameDelayMax = Math.max(latency, codecStats.receiveFrameDelayMax);
            if (codecStats.receiveFrameDelayNum > 0) {
                codecStats.receiveFrameDelayAverage = (int) (codecStats.receiveFrameDelaySum
                        / codecStats.receiveFrameDelayNum);
            }
        }
    }

    /**
     * Passes values to recordResolution only when all four keys are present and positive. A zero
     * or negative value returns at once.
     */
    public static void handleResolutionJson(ReportInfo reportInfo, String resolutionJson) {
        if (reportInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(resolutionJson)) {
            int videoWidth = -1;
            int videoHeight = -1;
            int videoBitrate = -1;
            int videoFrameRate = -1;
            try {
                JSONObject resolution = new JSONObject(resolutionJson);
                if (resolution.has("width")) {
                    videoWidth = resolution.getInt("width");
                    if (videoWidth <= 0) {
                        return;
                    }
                }
                if (resolution.has("height")) {
                    videoHeight = resolution.getInt("height");
                    if (videoHeight <= 0) {
                        return;
                    }
                }
                if (resolution.has("bitrate")) {
                    videoBitrate = resolution.getInt("bitrate");
                    if (videoBitrate <= 0) {
                        return;
                    }
                }
                if (resolution.has("fps")) {
                    videoFrameRate = resolution.getInt("fps");
                    if (videoFrameRate <= 0) {
                        return;
                    }
                }

                // Catches keys that were absent and so still hold -1, since the per-key checks
                // only run when a key exists.
                if (videoWidth <= 0 || videoHeight <= 0 || videoBitrate <= 0 || videoFrameRate <= 0) {
                    return;
                }
                recordResolution(reportInfo, videoWidth, videoHeight, videoBitrate, videoFrameRate);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
