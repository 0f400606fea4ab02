// Stand-in for the Baidu PlayMCI SDK's bean com.nortetec.base.bean.ControlGroup (vendor SDK, not served by any registry).
package com.nortetec.base.bean;

import java.util.ArrayList;
import java.util.List;

public class ControlGroup {
    private String controlCode;
    private final List<ControlServer> controlServers = new ArrayList<>();
    private GatewayServer gateway;

    public void setControlCode(String controlCode) {
        this.controlCode = controlCode;
    }

    public List<ControlServer> getControlServers() {
        return controlServers;
    }

    public GatewayServer getGateway() {
        return gateway;
    }

    public void setGateway(GatewayServer gateway) {
        this.gateway = gateway;
    }
}
