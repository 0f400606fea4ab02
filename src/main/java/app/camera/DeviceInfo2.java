/*
 * Snapshots the platform Build fields when constructed and serializes them, along with a codec
 * name set later, as a JSON string from toString. The values never refresh after construction.
 */
package app.camera;

import android.os.Build;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo2 {
    public int sdkInt;
    public String brand;
    public String model;
    public String decodeName;
    public String cpuAbi;
    public String fingerprint;
    public String product;
    public String version;
    public String manufacturer;
    public String hardware;
    public String display;

    public DeviceInfo2() {
        this.sdkInt = Build.VERSION.SDK_INT;
        this.brand = Build.BRAND;
        this.model = Build.MODEL;
        this.cpuAbi = Build.CPU_ABI;
        this.fingerprint = Build.FINGERPRINT;
        this.product = Build.PRODUCT;
        this.version = Build.VERSION.RELEASE;
        this.manufacturer = Build.MANUFACTURER;
        this.hardware = Build.HARDWARE;
        this.display = Build.DISPLAY;
    }

    public String getBrand() {
        return this.brand;
    }

    /**
     * Only takes effect while the current name is null or empty, so the first non-empty name
     * sticks and later calls are ignored.
     */
    public void setDecodeName(String decodeName) {
        if (TextUtils.isEmpty(this.decodeName)) {
            this.decodeName = decodeName;
        }
    }

    public String getCpuAbi() {
        return this.cpuAbi;
    }

    public String getDecodeName() {
        return this.decodeName;
    }

    public String getDisplay() {
        return this.display;
    }

    public String getFingerprint() {
        return this.fingerprint;
    }

    public String getHardware() {
        return this.hardware;
    }

    public String getManufacturer() {
        return this.manufacturer;
    }

    public String getModel() {
        return this.model;
    }

    public String getProduct() {
        return this.product;
    }

    public int getSdkInt() {
        return this.sdkInt;
    }

    public String getVersion() {
        return this.version;
    }

    @Override
    public String toString() {
        // JSONObject.put drops a key whose value is null, so an unset decodeName or any null Build
        // field is absent from the output. A JSONException is printed, and whatever was added
        // before it is still returned.
        JSONObject obj = new JSONObject();
        try {
            obj.put("sdkInt", this.getSdkInt());
            obj.put("brand", this.getBrand());
            obj.put("model", this.getModel());
            obj.put("cpuAbi", this.getCpuAbi());
            obj.put("fingerprint", this.getFingerprint());
            obj.put("product", this.getProduct());
            obj.put("version", this.getVersion());
            // The manufacturer is written under the key "maker".
            obj.put("maker", this.getManufacturer());
            obj.put("hardware", this.getHardware());
            obj.put("display", this.getDisplay());
            obj.put("decodeName", this.getDecodeName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}//DeviceInfo2
