package valbetia;

import android.text.TextUtils;

import org.json.JSONArray;

import com.zendavia.cloudtech.utils.LogUtils;

public class ValbeTiaData {
    public String warnData = null;public String getData() {
        return this.warnData;
    }


    /**
     * The raw value is stored before parsing, so getData returns it even when it is empty or
     * malformed. Parse errors are logged, not thrown, and arrays with fewer than three elements
     * are ignored.
     */
    public void setData(String data) {
        LogUtils.info("mspl", "DebugValbeTiaData setData:" + data);
        warnData = data;

        if (TextUtils.isEmpty(data)) {
            return;
        }

        try {
            JSONArray arr = new JSONArray(data);
            if (arr.length() >= 3) {
                String mTitle = arr.getString(0);
                String mMsg = arr.getString(1);
                String mTs = arr.getString(2);
            }
        } catch (Throwable e) {
            LogUtils.error(e);
        }

    }
}
