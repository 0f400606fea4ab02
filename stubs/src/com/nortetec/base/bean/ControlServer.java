// Stand-in for the Baidu PlayMCI SDK's bean com.nortetec.base.bean.ControlServer (vendor SDK, not served by any registry).
package com.nortetec.base.bean;

public class ControlServer {
    private String controlIp;
    private int controlPort;
    private String traceServer;

    public String getControlIp() {
        return controlIp;
    }

    public void setControlIp(String controlIp) {
        this.controlIp = controlIp;
    }

    public int getControlPort() {
        return controlPort;
    }

    public void setControlPort(int controlPort) {
        this.controlPort = controlPort;
    }

    public void setTraceServer(String traceServer) {
        this.traceServer = traceServer;
    }
}
