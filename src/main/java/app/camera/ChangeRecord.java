/*
 * Holds the timing, result and type-change fields of one change event and renders them as a JSON
 * string through toString(). Plain setters and getters give access to the fields, which are also
 * public, and nothing checks their values.
 */
package app.camera;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeRecord {
    public long startTime;

    public long endTime;

    public long changeTime;
    public int changeResult;
    public String originalType;
    public String targetType;

    public String historicalInfo;


    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setChangeTime(long changeTime) {
        this.changeTime = changeTime;
    }

    public void setChangeResult(int changeResult) {
        this.changeResult = changeResult;
    }

    public void setOriginalType(String originalType) {
        this.originalType = originalType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }


    public void setHistoricalInfo(String historicalInfo) {
        this.historicalInfo = historicalInfo;
    }


    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getChangeTime() {
        return changeTime;
    }

    public int getChangeResult() {
        return changeResult;
    }

    public String getOriginalType() {
        return originalType;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getHistoricalInfo() {
        return historicalInfo;
    }

    @Override
    public String toString() {
        // The JSON key names differ from the field names (changeStartTime, changeEndTime), so
        // anything that parses this string must use these keys.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("changeStartTime", getStartTime()); //类型改变开始时间
            jsonObject.put("changeEndTime", getEndTime()); //类型改变结束时间
            jsonObject.put("changeTime", getChangeTime()); //类型改变花费的时间
            // The key is spelled "changResult" exactly; a reader looking for "changeResult" will
            // not find it.
            jsonObject.put("changResult", getChangeResult());
            jsonObject.put("originalType", getOriginalType());
            jsonObject.put("targetType", getTargetType());
            jsonObject.put("historicalInfo",getHistoricalInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
}
