// Stand-in for the Baidu PlayMCI SDK's bean com.nortetec.base.bean.GatewayServer (vendor SDK, not served by any registry).
package com.nortetec.base.bean;

public class GatewayServer {
    private String gatewayIp;
    private int gatewayPort;

    public String getGatewayIp() {
        return gatewayIp;
    }

    public void setGatewayIp(String gatewayIp) {
        this.gatewayIp = gatewayIp;
    }

    public int getGatewayPort() {
        return gatewayPort;
    }

    public void setGatewayPort(int gatewayPort) {
        this.gatewayPort = gatewayPort;
    }
}
