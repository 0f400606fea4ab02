/*
 * Holds one device session built from a JSON response: identifiers, a token, a used/total time
 * quota and video quality presets. parseCloudJson fills the scalar fields and a single fallback
 * preset from a response string, and can optionally rewrite the token through resetToken, which
 * reads sessionId. buildJson serialises the state back, turning each preset into JSON through
 * getGame2Json. getDefaultGameQuality picks a preset from the list by defaultGameQualityIndex and
 * falls back to the single compat preset. parseCloudJson never fills the preset list, which comes
 * from setGameQualityInfos or from the list returned by getGameQualityInfos.
 */
package com.yd.elvetia.gameboxlib.impl.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.yd.elvetia.gameboxlib.QueueRankInfo;

public class DeviceInfo implements Serializable {

    /**
     * These are indices into gameQualityInfos. DEFAULT and MEDIUM share 1, and UNKNOWN (-1) makes
     * getDefaultGameQuality fall back to the compat preset.
     */
    public static final int GAME_QUALITY_INDEX_LOW = 0;
    public static final int GAME_QUALITY_DEFAULT_INDEX = 1;
    public static final int GAME_QUALITY_INDEX_MEDIUM = 1;
    public static final int GAME_QUALITY_INDEX_HIGH = 2;
    public static final int GAME_QUALITY_INDEX_UNKNOWN = -1;
    public static final int GAME_QUALITY_SIZE = 3;

    /**
     * Starts as UNKNOWN, so until parseCloudJson or the setter runs, getDefaultGameQuality returns
     * compatGameQualityInfo.
     */
    private int defaultGameQualityIndex = GAME_QUALITY_INDEX_UNKNOWN;
    private List<GameQualityInfo> gameQualityInfos;
    /**
     * Single preset parsed from the response's defaultAppSetting object; it is used when the index
     * does not point into the list.
     */
    private GameQualityInfo compatGameQualityInfo;

    private int id;
    private int status;
    private String deviceId;
    private String token;
    /**
     * 0云游戏，1手机
     */
    private int type;
    private int usedTime;
    private int totalTime;
    private String loadImagePath;
    private int groupId;
    private String sessionId;
    private String marketingDeviceId;
    private String message;
    private QueueRankInfo queueInfo;

    public DeviceInfo() {
        gameQualityInfos = new ArrayList<>();
    }

    /**
     * Writes the scalar fields, the compat preset as defaultAppSetting and every listed preset
     * under appSettingList. On a JSONException the stack trace is printed and the object built so
     * far is returned, so later keys may be missing. parseCloudJson does not read appSettingList
     * back.
     */
    public String buildJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("defaultGameQualityIndex", defaultGameQualityIndex);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("status", status);
            jsonObject.put("usedTime", usedTime);
            jsonObject.put("totalTime", totalTime);
            jsonObject.put("token", token);
            jsonObject.put("type", type);
            if (compatGameQualityInfo != null) {
                jsonObject.put("defaultAppSetting", getGame2Json(compatGameQualityInfo));
            }
            if (gameQualityInfos != null) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < gameQualityInfos.size(); i++) {
                    JSONObject object = getGame2Json(gameQualityInfos.get(i));
                    jsonArray.put(object);
                }
                jsonObject.put("appSettingList", jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public GameQualityInfo getCompatGameQualityInfo() {
        return compatGameQualityInfo;
    }

    public GameQualityInfo getDefaultGameQuality() {
        // The index must lie in [0, size). For example, index 2 with two presets, or index -1,
        // returns the compat preset, which may itself be null.
        if (defaultGameQualityIndex >= 0 && defaultGameQualityIndex < gameQualityInfos.size()) {
            return gameQualityInfos.get(defaultGameQualityIndex);
        }
        return compatGameQualityInfo;
    }

    public int getDefaultGameQualityIndex() {
        return defaultGameQualityIndex;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Returns an empty object when gameQualityInfos is null. Both level and resolution carry
     * resolutionLevel, so the value survives parseGameQualityInfoToken, which reads resolution
     * last.
     */
    public JSONObject getGame2Json(GameQualityInfo qualityInfo) throws JSONException {
        JSONObject appSetting = new JSONObject();
        if (gameQualityInfos != null) {
            appSetting.put("level", qualityInfo.getResolutionLevel());
            appSetting.put("gop", qualityInfo.getGop());
            appSetting.put("codeRate", qualityInfo.getBitRate());
            appSetting.put("compactedType", qualityInfo.getCompressionType());
            appSetting.put("maxDropFrame", qualityInfo.getMaxDescentFrame());
            appSetting.put("minDropFrame", qualityInfo.getMinDescentFrame());
            appSetting.put("maxFrameRate", qualityInfo.getMaxFrameRate());
            appSetting.put("minFrameRate", qualityInfo.getMinFrameRate());
            appSetting.put("resolution", qualityInfo.getResolutionLevel());
            appSetting.put("voiceStatus", qualityInfo.isSound());
        }
        return appSetting;
    }

    public List<GameQualityInfo> getGameQualityInfos() {
        return gameQualityInfos;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getId() {
        return id;
    }

    public String getLoadImagePath() {
        return loadImagePath;
    }

    public String getMarketingDeviceId() {
        return marketingDeviceId;
    }

    public String getMessage() {
        return message;
    }

    public QueueRankInfo getQueueInfo() {
        return queueInfo;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public int getType() {
        return type;
    }

    public int getUsedTime() {
        return usedTime;
    }

    /**
     * True once used time reaches the quota: 30 of 30 is expired. Two zero values, the field
     * defaults, also count as expired.
     */
    public boolean isExpired() {
        return usedTime >= totalTime;
    }

    /**
     * Only the JSONObject constructor can throw here, so malformed input leaves every field
     * unchanged. Missing keys give empty strings or 0 through optString and optInt, so a missing
     * index becomes 0, not UNKNOWN. The preset list is left untouched, and compatGameQualityInfo
     * keeps its old value when defaultAppSetting is absent.
     */
    public void parseCloudJson(String json, boolean resetToken) {
        try {
            JSONObject response = new JSONObject(json);
            this.deviceId = response.optString("deviceId");
            this.status = response.optInt("status");
            this.usedTime = response.optInt("usedTime");
            this.totalTime = response.optInt("totalTime");
            this.token = response.optString("token");
            // This runs after token is read, so the new token, not the previous one, gets
            // sessionId and userId added; sessionId should be set before this call.
            if (resetToken) {
                resetToken();
            }
            this.defaultGameQualityIndex = response.optInt("defaultGameQualityIndex");
            JSONObject defaultAppSetting = response.optJSONObject("defaultAppSetting");
            if (defaultAppSetting != null) {
                this.compatGameQualityInfo = parseGameQualityInfoToken(defaultAppSetting);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Missing numeric keys become 0 through optInt, which replaces field defaults such as gop 50
     * or frame rates 30.
     */
    public GameQualityInfo parseGameQualityInfoToken(JSONObject jsonObject) {
        GameQualityInfo qualityInfo = new GameQualityInfo();
        qualityInfo.setRaw(jsonObject);
        // The resolution read further down overwrites this value, so the final resolutionLevel
        // comes from resolution, or 0 when that key is absent.
        qualityInfo.setResolutionLevel(jsonObject.optInt("level", GameQualityInfo.RESOLUTION_INVALID));
        qualityInfo.setGop(jsonObject.optInt("gop"));
        qualityInfo.setBitRate(jsonObject.optInt("codeRate"));
        // compactedType is read second, so it wins when both keys exist. With neither key, the
        // field default COMPRESSION_TYPE_PD stays.
        if (jsonObject.has("compressionType")) {
            qualityInfo.setCompressionType(jsonObject.optInt("compressionType", GameQualityInfo.COMPRESSION_TYPE_PD));
        }
        if (jsonObject.has("compactedType")) {
            qualityInfo.setCompressionType(jsonObject.optInt("compactedType", GameQualityInfo.COMPRESSION_TYPE_PD));
        }
        qualityInfo.setMaxDescentFrame(jsonObject.optInt("maxDropFrame"));
        qualityInfo.setMinDescentFrame(jsonObject.optInt("minDropFrame"));
        qualityInfo.setMaxFrameRate(jsonObject.optInt("maxFrameRate"));
        qualityInfo.setMinFrameRate(jsonObject.optInt("minFrameRate"));
        qualityInfo.setResolutionLevel(jsonObject.optInt("resolution"));
        qualityInfo.setSound(jsonObject.optInt("voiceStatus"));

        return qualityInfo;
    }

    /**
     * token must hold a JSON object; otherwise the exception is printed and token stays as it was.
     */
    public void resetToken() {
        try {
            JSONObject jsonObject = new JSONObject(token);
            jsonObject.put("sessionId", this.sessionId);
            // Math.random() lies in [0, 1), so the ceiling of it times 100000 is a whole number
            // from 0 to 100000, stored as a double.
            jsonObject.put("userId", Math.ceil(Math.random() * 100000));
            this.token = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setCompatGameQualityInfo(GameQualityInfo compatGameQualityInfo) {
        this.compatGameQualityInfo = compatGameQualityInfo;
    }

    public void setDefaultGameQualityIndex(int defaultGameQualityIndex) {
        this.defaultGameQualityIndex = defaultGameQualityIndex;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setGameQualityInfos(List<GameQualityInfo> gameQualityInfos) {
        this.gameQualityInfos = gameQualityInfos;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLoadImagePath(String loadImagePath) {
        this.loadImagePath = loadImagePath;
    }

    public void setMarketingDeviceId(String marketingDeviceId) {
        this.marketingDeviceId = marketingDeviceId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setQueueInfo(QueueRankInfo queueInfo) {
        // The queue info is not stored.
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUsedTime(int usedTime) {
        this.usedTime = usedTime;
    }

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "defaultGameQualityIndex=" + defaultGameQualityIndex +
                ", gameQualityInfos=" + gameQualityInfos +
                ", compatGameQualityInfo=" + compatGameQualityInfo +
                ", id=" + id +
                ", status=" + status +
                ", deviceId='" + deviceId + '\'' +
                ", token='" + token + '\'' +
                ", type=" + type +
                ", usedTime=" + usedTime +
                ", totalTime=" + totalTime +
                ", groupId=" + groupId +
                ", queueInfo=" + getQueueInfo() +
                '}';
    }

    /**
     * Numeric codes matching the values of the type field.
     */
    public enum DeviceType {
        PHONE(1), GAME(0);
        public int type;

        DeviceType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
