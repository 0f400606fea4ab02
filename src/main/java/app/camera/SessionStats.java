/*
 * Collects one streaming session's metrics and serialises them to a JSON string through toString.
 * Most setters are write-once. Numbers keep their first value above zero, connect results keep
 * their first value after the -1 sentinel, and strings keep their first non-empty value, so later
 * reports of the same event are ignored. Current bitrate, fps, resolution and a few descriptive
 * fields are plain overwrites. reset clears the per-playback timing and traffic fields but keeps
 * the identity and start-of-session fields for the next playback.
 */
package app.camera;

import android.text.TextUtils;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class SessionStats {
    public String sdkType = "Android";
    public String sdkVersion;
    public String soVersion;
    public String cloudPhoneType = "android";
    public String sessionId;
    public DeviceInfo2 clientOsInfo;
    public String packageName;
    public String padCode;
    public String logFile;

    /**
     * -1 means not yet set; see setStartPlayTime.
     */
    public long startPlayTime = -1;

    /**
     * Connect results use -1 for not reported, so any reported value, including 0, is kept.
     */
    public int tcpLinkConnectResult = -1;
    public long tcpConnectTime;

    public int signalLinkConnectResult = -1;
    public long signalConnectTime;

    public int webrtcLinkConnectResult = -1;
    public long webrtcLinkConnectTime;

    public long firstFrameTime;
    public long firstFrameReceiveTime;
    public long cloudEncodeType;
    public String sdkDecodeType;

    public int startBitrate;
    public int startFps;
    public String startResolution;
    public int bitrate;
    public int fps;
    public String resolution;
    public String videoStreamingType = "VideoStreaming";
    public String streamingProtocol;
    public String outputFormat;
    public ChangeRecord decodeChangeInfo;
    public String surfaceResolution;

    public long stopPlayTime;
    public long playTime;
    /**
     * setPlayTime subtracts this from playTime.
     */
    public long baseTime;

    public long dataUsageBytes;
    /**
     * Written to the JSON as dataUsageMode; no setter changes it.
     */
    public String dataUsageMode = "Stream";


    /**
     * clientOsInfo is non-null after construction, and toString relies on that.
     */
    public SessionStats() {
        clientOsInfo = new DeviceInfo2();
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSoVersion(String soVersion) {
        this.soVersion = soVersion;
    }

    public void setCloudPhoneType(String cloudPhoneType) {
        this.cloudPhoneType = cloudPhoneType;
    }

    public String getCloudPhoneType() {
        return cloudPhoneType;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setPadCode(String padCode) {
        this.padCode = padCode;
    }

    /**
     * Accepts a value only while the stored one is 0 or below, so the first real start time wins.
     * reset puts it back to -1, which reopens it.
     */
    public void setStartPlayTime(long startPlayTime) {
        if (this.startPlayTime <= 0) {
            this.startPlayTime = startPlayTime;
        }
    }

    /**
     * Only the first result after construction or reset is kept.
     */
    public void setTcpLinkConnectResult(int result) {
        if (tcpLinkConnectResult == -1) {
            tcpLinkConnectResult = result;
        }
    }

    public void setTcpConnectTime(long tcpConnectTime) {
        if (this.tcpConnectTime <= 0) {
            this.tcpConnectTime = tcpConnectTime;
        }
    }

    public void setSignalLinkConnectResult(int result) {
        if (signalLinkConnectResult == -1) {
            signalLinkConnectResult = result;
        }
    }

    public void setSignalConnectTime(long time) {
        if (signalConnectTime <= 0) {
            signalConnectTime = time;
        }
    }

    public void setWebrtcLinkConnectResult(int result) {
        if (webrtcLinkConnectResult == -1) {
            webrtcLinkConnectResult = result;
        }
    }

    public void setWebrtcLinkConnectTime(long time) {
        if (webrtcLinkConnectTime <= 0) {
            webrtcLinkConnectTime = time;
        }
    }

    public void setFirstFrameTime(long firstFrameTime) {
        if (this.firstFrameTime <= 0) {
            this.firstFrameTime = firstFrameTime;
        }
    }

    public void setFirstFrameReceiveTime(long firstFrameReceiveTime) {
        if (this.firstFrameReceiveTime <= 0) {
            this.firstFrameReceiveTime = firstFrameReceiveTime;
        }
    }

    public void setCloudEncodeType(long cloudEncodeType) {
        if (this.cloudEncodeType <= 0) {
            this.cloudEncodeType = cloudEncodeType;
        }
    }

    /**
     * Write-once for strings: a null or empty stored value is replaced, anything else stays. reset
     * does not clear this field, so its value carries into the next playback.
     */
    public void setSdkDecodeType(String sdkDecodeType) {
        if (TextUtils.isEmpty(this.sdkDecodeType)) {
            this.sdkDecodeType = sdkDecodeType;
        }
    }

    public void setStartBitrate(int startBitrate) {
        if (this.startBitrate <= 0) {
            this.startBitrate = startBitrate;
        }
    }

    public void setStartFps(int startFps) {
        if (this.startFps <= 0) {
            this.startFps = startFps;
        }
    }

    public void setStartResolution(String startResolution) {
        if (TextUtils.isEmpty(this.startResolution)) {
            this.startResolution = startResolution;
        }
    }

    /**
     * A plain overwrite, so the latest bitrate is reported, unlike startBitrate.
     */
    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setVideoStreamingType(String videoStreamingType) {
        this.videoStreamingType = videoStreamingType;
    }

    public void setStreamingProtocol(String streamingProtocol) {
        if (TextUtils.isEmpty(this.streamingProtocol)) {
            this.streamingProtocol = streamingProtocol;
        }
    }

    public void setOutputFormat(String outputFormat) {
        if (TextUtils.isEmpty(this.outputFormat)) {
            this.outputFormat = outputFormat;
        }
    }

    public void setDecodeChangeInfo(ChangeRecord decodeChangeInfo) {
        this.decodeChangeInfo = decodeChangeInfo;
    }

    public void setSurfaceResolution(String surfaceResolution) {
        if (TextUtils.isEmpty(this.surfaceResolution)) {
            this.surfaceResolution = surfaceResolution;
        }
    }

    /**
     * Writes when nothing is stored yet or when the new value is 0 or below, so a positive stop
     * time is kept until a non-positive one clears it. For example, with 0 stored, setting 500
     * stores 500, setting 900 is then ignored, and setting 0 stores 0.
     */
    public void setStopPlayTime(long stopPlayTime) {
        if (this.stopPlayTime <= 0 || stopPlayTime <= 0) {
            this.stopPlayTime = stopPlayTime;
        }
    }

    /**
     * Skips only when both the stored and the new value are positive. A positive value above
     * baseTime is stored as the difference, so baseTime 1000 and playTime 5000 store 4000. A value
     * at or below baseTime, including zero or a negative value, is stored as given.
     */
    public void setPlayTime(long playTime) {
        if (!(this.playTime > 0 && playTime > 0)) {
            if (playTime > 0 && playTime > baseTime) {
                this.playTime = playTime - baseTime;
                return;
            }
            this.playTime = playTime;
        }
    }

    /**
     * setPlayTime reads this value, so it must be set first to take effect.
     */
    public void setBaseTime(long baseTime) {
        this.baseTime = baseTime;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setLogFile(String logFile) {
        this.logFile = logFile;
    }

    public void setDataUsageBytes(long dataUsageBytes) {
        this.dataUsageBytes = dataUsageBytes;
    }

    public String getSdkType() {
        return sdkType;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getSoVersion() {
        return soVersion;
    }

    public String getSessionId() {
        return sessionId;
    }

    public DeviceInfo2 getClientOsInfo() {
        return clientOsInfo;
    }

    public String getPadCode() {
        return padCode;
    }

    public long getStartPlayTime() {
        return startPlayTime;
    }

    public int getTcpLinkConnectResult() {
        return tcpLinkConnectResult;
    }

    public long getTcpConnectTime() {
        return tcpConnectTime;
    }

    public int getSignalLinkConnectResult() {
        return signalLinkConnectResult;
    }

    public long getSignalConnectTime() {
        return signalConnectTime;
    }

    public int getWebrtcLinkConnectResult() {
        return webrtcLinkConnectResult;
    }

    public long getWebrtcLinkConnectTime() {
        return webrtcLinkConnectTime;
    }

    public long getFirstFrameTime() {
        return firstFrameTime;
    }

    public long getFirstFrameReceiveTime() {
        return firstFrameReceiveTime;
    }

    public long getCloudEncodeType() {
        return cloudEncodeType;
    }

    public String getSdkDecodeType() {
        return sdkDecodeType;
    }

    public int getStartBitrate() {
        return startBitrate;
    }

    public int getStartFps() {
        return startFps;
    }

    public String getStartResolution() {
        return startResolution;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getFps() {
        return fps;
    }

    public String getResolution() {
        return resolution;
    }

    public String getVideoStreamingType() {
        return videoStreamingType;
    }

    public String getStreamingProtocol() {
        return streamingProtocol;
    }

    public String getOutputFormat() {
        return outputFormat;
    }

    public ChangeRecord getDecodeChangeInfo() {
        return decodeChangeInfo;
    }

    public String getSurfaceResolution() {
        return surfaceResolution;
    }

    public long getStopPlayTime() {
        return stopPlayTime;
    }

    public long getPlayTime() {
        return playTime;
    }

    public long getBaseTime() {
        return baseTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLogFile() {
        return logFile;
    }

    public long getDataUsageBytes() {
        return dataUsageBytes;
    }

    /**
     * Restores the sentinels: -1 for startPlayTime and the connect results, and 0 or null for the
     * other fields listed. Identity fields, start bitrate, start fps, start resolution, decode and
     * encode types, streaming protocol and surface resolution keep their values, so their
     * write-once setters stay closed.
     */
    public void reset() {
        stopPlayTime = 0;

        startPlayTime = -1;
        tcpLinkConnectResult = -1;
        tcpConnectTime = 0;
        signalLinkConnectResult = -1;
        signalConnectTime = 0;
        webrtcLinkConnectResult = -1;
        webrtcLinkConnectTime = 0;
        firstFrameTime = 0;
        firstFrameReceiveTime = 0;
        playTime = 0;
        baseTime = 0;

        bitrate = 0;
        fps = 0;
        resolution = null;

        outputFormat = null;
        decodeChangeInfo = null;
        dataUsageBytes = 0;
    }

    @Override
    public String toString() {
        // The JSON is built key by key; org.json drops a key whose value is null, so unset strings
        // are left out.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sdkType", getSdkType());
            jsonObject.put("sdkVersion", getSdkVersion());
            jsonObject.put("soVersion", getSoVersion());
            jsonObject.put("cloudPhoneType", getCloudPhoneType());
            jsonObject.put("sessionId", getSessionId());
            // clientOsInfo is embedded by parsing its toString output as JSON. If that text does
            // not parse, the JSONException ends the filling here, and every key after it is
            // missing from the result.
            JSONObject clientJson = new JSONObject(getClientOsInfo().toString());
            jsonObject.put("clientOsInfo", clientJson);
            jsonObject.put("packageName", getPackageName());
            jsonObject.put("padCode", getPadCode());

            jsonObject.put("logFile", getLogFile());

            jsonObject.put("startPlayTime", getStartPlayTime());

            jsonObject.put("tcpLinkConnectResult", getTcpLinkConnectResult());
            jsonObject.put("tcpConnectTime", getTcpConnectTime());
            jsonObject.put("signalLinkConnectResult", getSignalLinkConnectResult());
            jsonObject.put("signalConnectTime", getSignalConnectTime());
            jsonObject.put("webrtcLinkConnectResult", getWebrtcLinkConnectResult());
            jsonObject.put("webrtcLinkConnectTime", getWebrtcLinkConnectTime());
            jsonObject.put("firstFrameTime", getFirstFrameTime());
            jsonObject.put("firstFrameReceiveTime", getFirstFrameReceiveTime());
            jsonObject.put("cloudEncodeType", getCloudEncodeType());
            jsonObject.put("sdkDecodeType", getSdkDecodeType());

            jsonObject.put("startBitrate", getStartBitrate());
            jsonObject.put("startFps", getStartFps());
            jsonObject.put("startResolution", getStartResolution());

            jsonObject.put("bitrate", getBitrate());
            jsonObject.put("fps", getFps());
            jsonObject.put("resolution", getResolution());

            jsonObject.put("videoStreamingType", getVideoStreamingType());
            jsonObject.put("streamingProtocol", getStreamingProtocol());

            jsonObject.put("outputFormat", getOutputFormat());
            // decodeChangeInfo is embedded the same way, but only when it is present.
            if (decodeChangeInfo != null) {
                JSONObject changeJson = new JSONObject(getDecodeChangeInfo().toString());
                jsonObject.put("decodeChangeInfo", changeJson);
            }
            jsonObject.put("surfaceResolution", getSurfaceResolution());

            jsonObject.put("stopPlayTime", getStopPlayTime());
            jsonObject.put("playTime", getPlayTime());

            jsonObject.put("dataUsageMode", dataUsageMode);
            // bytes to megabytes
            double dataUsage = dataUsageBytes / (1024.0 * 1024.0);
            // The divisor is 1024 squared, so 1572864 bytes gives 1.5. The #.## pattern keeps at
            // most two decimals and drops trailing zeros, so 2.0 prints as 2.
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            jsonObject.put("dataUsage", decimalFormat.format(dataUsage));

        } catch (JSONException e) {
            // On a JSON failure, the partly filled object is still returned.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


}
