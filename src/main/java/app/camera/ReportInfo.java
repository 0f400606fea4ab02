/*
 * Gathers session, codec and error statistics and renders them as one JSON object. toString parses
 * each part's own toString as JSON and nests it under its key, leaving out null parts. The enabled
 * flag plays no part in serialization.
 */
package app.camera;

import org.json.JSONObject;

public class ReportInfo {
    public SessionStats baseInfo; //基本信息
    /**
     * Created here, while baseInfo is created in the constructor and errorCodeInfo stays null
     * until set.
     */
    public CodecStats statisticalInfo = new CodecStats(); // 统计信息

    public ErrorInfo errorCodeInfo; // error信息

    public boolean enabled = false;

    public ReportInfo() {
        baseInfo = new SessionStats();
    }

    public SessionStats getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(SessionStats baseInfo) {
        this.baseInfo = baseInfo;
    }

    public void setErrorCodeInfo(ErrorInfo errorCodeInfo) {
        this.errorCodeInfo = errorCodeInfo;
    }

    public void setStatisticalInfo(CodecStats statisticalInfo) {
        this.statisticalInfo = statisticalInfo;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public ErrorInfo getErrorCodeInfo() {
        return errorCodeInfo;
    }

    public CodecStats getStatisticalInfo() {
        return statisticalInfo;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        // If a part's text is not a JSON object, the exception is printed and the keys after it
        // are skipped. The output then holds only the parts added before the failure, or {} at
        // worst.
        try {
            if (null != baseInfo) {
                json.put("baseInfo", new JSONObject(getBaseInfo().toString()));
            }
            if (null != statisticalInfo) {
                json.put("statisticalInfo", new JSONObject(getStatisticalInfo().toString()));
            }
            if (null != errorCodeInfo) {
                json.put("errorCodeInfo", new JSONObject(getErrorCodeInfo().toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
