/*
 * Holds the message shape that WebSocketHandleG parses from decrypted server text: a command
 * string, a data object whose "package" field stays raw JSON, and an ext object carrying the
 * message id that gets acknowledged.
 */
package com.zendavia.cloudtech.websocket.business;

import com.google.gson.JsonElement;

import com.google.gson.annotations.SerializedName;

public class WebSocketBeanG {

  /**
   * A cmd equal to this value makes WebSocketHandleG drop the socket without sending an
   * acknowledgement.
   */
  public static final String INVALID = "invalid";
  private String cmd;
  private DataBean data;
  private ExtBean ext;

  public String getCmd() {
    return cmd;
  }

  public DataBean getData() {
    return data;
  }

  public ExtBean getExt() {
    return ext;
  }

  public void setCmd(String cmd) {
    this.cmd = cmd;
  }

  public void setData(DataBean data) {
    this.data = data;
  }

  public void setExt(ExtBean ext) {
    this.ext = ext;
  }

  public static class DataBean {

    /**
     * Mapped from the JSON key "package", which is a Java keyword; kept as an untyped element so a
     * payload of any shape parses.
     */
    @SerializedName("package")
    private JsonElement packageX;

    public JsonElement getPackageX() {
      return packageX;
    }

    public void setPackageX(JsonElement packageX) {
      this.packageX = packageX;
    }
  }

  public static class ExtBean {

    private String msgId;

    public String getMsgId() {
      return msgId;
    }

    public void setMsgId(String msgId) {
      this.msgId = msgId;
    }
  }
}
