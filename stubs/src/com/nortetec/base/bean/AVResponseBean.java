// Stand-in for the Baidu PlayMCI SDK's bean com.nortetec.base.bean.AVResponseBean (vendor SDK, not served by any
// registry): the cloud phone's camera/microphone request ({"width":..,"height":..,"samples":..}).
package com.nortetec.base.bean;

import org.json.JSONObject;

public class AVResponseBean {
    private int width;
    private int height;
    private int samples;

    /** Returns null when json is not a JSON object. */
    public static AVResponseBean parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            AVResponseBean bean = new AVResponseBean();
            bean.width = o.optInt("width");
            bean.height = o.optInt("height");
            bean.samples = o.optInt("samples");
            return bean;
        } catch (Exception e) {
            return null;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getSamples() {
        return samples;
    }
}
