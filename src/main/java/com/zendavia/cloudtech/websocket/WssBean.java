package com.zendavia.cloudtech.websocket;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * A push message: {cmd, data:{package:{type, data:{txt, uname}}}, ext:{msgId}}.
 */
public class WssBean {

    private String cmd;
    private DataBean data;

    public String getCmd() {
        return cmd;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The package object; its JSON text parses as an ExpireBean.
         */
        @SerializedName("package")
        private JsonElement data;

        public JsonElement getData() {
            return data;
        }
    }
}
