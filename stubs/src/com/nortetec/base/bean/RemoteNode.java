// Stand-in for the Baidu PlayMCI SDK's bean com.nortetec.base.bean.RemoteNode (vendor SDK, not served by any registry).
package com.nortetec.base.bean;

public class RemoteNode {
    private String remoteWsIp;
    private int remoteWsPort;
    private String remoteUdpIp;
    private int remoteUdpPort;
    private String remoteTcpIp;
    private int remoteTcpPort;

    public String getRemoteWsIp() {
        return remoteWsIp;
    }

    public void setRemoteWsIp(String remoteWsIp) {
        this.remoteWsIp = remoteWsIp;
    }

    public int getRemoteWsPort() {
        return remoteWsPort;
    }

    public void setRemoteWsPort(int remoteWsPort) {
        this.remoteWsPort = remoteWsPort;
    }

    public String getRemoteUdpIp() {
        return remoteUdpIp;
    }

    public void setRemoteUdpIp(String remoteUdpIp) {
        this.remoteUdpIp = remoteUdpIp;
    }

    public int getRemoteUdpPort() {
        return remoteUdpPort;
    }

    public void setRemoteUdpPort(int remoteUdpPort) {
        this.remoteUdpPort = remoteUdpPort;
    }

    public String getRemoteTcpIp() {
        return remoteTcpIp;
    }

    public void setRemoteTcpIp(String remoteTcpIp) {
        this.remoteTcpIp = remoteTcpIp;
    }

    public int getRemoteTcpPort() {
        return remoteTcpPort;
    }

    public void setRemoteTcpPort(int remoteTcpPort) {
        this.remoteTcpPort = remoteTcpPort;
    }
}
