/*
 * Turns a JSON connection response into a ConnectInfo that holds the instance code, session id,
 * package name, stream-mode order, control groups, WebRTC control groups and remote nodes, and
 * then picks a transport link for it. fromJson unwraps the envelope and chooses which entry to
 * read. It fills the fields through the setters and hands the node and group arrays to
 * parseRemoteNodes and parseControlGroups. chooseConnectMode then walks streamModes in order,
 * checks the first remote node or first control group for usable addresses, and its answer is
 * stored in connectMode. Envelope or field errors make fromJson return null instead of throwing,
 * while errors inside the stream-mode list or inside a single list element are swallowed.
 */
package com.nortetec.base.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A mutable holder whose list fields start empty. setRemoteNodes may store null, because
 * parseRemoteNodes returns null for an empty array, so readers of getRemoteNodes must check for
 * null.
 */
public class ConnectInfo {

    private String instanceCode;
    private String sessionId;

    private String appPackageName;

    /**
     * Set only by fromJson, to the "p2p", "tcpP2P", "gw" or "tcp" string returned by
     * chooseConnectMode; it stays null on an instance built by hand.
     */
    private String connectMode; //操控链路
    /**
     * This order is used unless the response carries a non-empty streamModeList. chooseConnectMode
     * maps "1" to p2p, "2" to tcpP2P, "3" to gw and "4" to tcp, so gw is tried only when the
     * server lists "3".
     */
    private String streamModes[] = {"1", "2", "4"}; //优先级： p2p > tcpP2P > tcp
    private List<ControlGroup> controlGroups = new ArrayList<>();
    /**
     * Consulted only for stream mode "3", which also requires a gateway on the first group.
     */
    private List<ControlGroup> webRtcControlGroups = new ArrayList<>();
    private List<RemoteNode> remoteNodes = new ArrayList<>();

    /**
     * The array is stored as given, and its element order is the priority order chooseConnectMode
     * follows.
     */
    public void setStreamModes(String[] streamModes) {
        this.streamModes = streamModes;
    }



    public String getInstanceCode() {
        return instanceCode;
    }

    public List<RemoteNode> getRemoteNodes() {
        return remoteNodes;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String[] getStreamModes() {
        return streamModes;
    }

    public List<ControlGroup> getControlGroups() {
        return controlGroups;
    }

    public List<ControlGroup> getWebRtcControlGroups() {
        return webRtcControlGroups;
    }

    public String getConnectMode() {
        return connectMode;
    }

    public void setRemoteNodes(List<RemoteNode> remoteNodes) {
        this.remoteNodes = remoteNodes;
    }

    public void setControlGroups(List<ControlGroup> controlGroups) {
        this.controlGroups = controlGroups;
    }

    public void setInstanceCode(String instanceCode) {
        this.instanceCode = instanceCode;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setConnectMode(String connectMode) {
        this.connectMode = connectMode;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public void setWebRtcControlGroups(List<ControlGroup> webRtcControlGroups) {
        this.webRtcControlGroups = webRtcControlGroups;
    }

    /**
     * Returns null in these cases: malformed JSON, a missing or non-zero code, missing data, a
     * response whose successList is absent or empty while an errorList key exists, or a
     * JSONException while reading the chosen entry's top-level fields.
     */
    public static ConnectInfo fromJson(String json) {

        JSONObject obj = null;
        try {
            obj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (obj != null && obj.has("code")) {
            try {
                if (obj.getInt("code") == 0 && obj.has("data")) {
                    JSONObject data = obj.getJSONObject("data");
                    JSONArray infoArray = null;
                    // infoObj starts as data itself, so a response with no successList and no
                    // errorList is read with its fields directly under data.
                    JSONObject infoObj = data;

                    if (data.has("successList")) {
                        infoArray = data.getJSONArray("successList");
                    }
                    // Only the first successList entry is read. If successList is absent or empty
                    // and an errorList key exists, the call returns null even when that errorList
                    // is empty.
                    if(infoArray != null&&infoArray.length()>0) {
                        infoObj = infoArray.getJSONObject(0);
                    } else if(data.has("errorList")) {
                        JSONArray errors = data.getJSONArray("errorList");
                        if (errors != null && errors.length() > 0) {
                            JSONObject error = errors.getJSONObject(0);
                            String errorStr = null;
                            if(error.has("errorMsg")) {
                                errorStr = "only errorList errorMsg: " + error.getString("errorMsg");
                            }

                            if(error.has("errorCode")) {
                                errorStr += "， errorCode: " + error.getString("errorCode");
                            }

                            TextUtils.isEmpty(errorStr);
                        }
                        return null;
                    }
                    ConnectInfo connectInfo = new ConnectInfo();
                    if (infoObj.has("instanceCode")) {
                        connectInfo.setInstanceCode(infoObj.getString("instanceCode"));
                    }
                    // padCode is read after instanceCode, so when both keys are present padCode
                    // wins.
                    if (infoObj.has("padCode")) {
                        connectInfo.setInstanceCode(infoObj.getString("padCode")); // instanceCode == padcode
                    }
                    if (infoObj.has("sessionId")) {
                        connectInfo.setSessionId(infoObj.getString("sessionId"));
                    }
                    if(infoObj.has("appPackageName")) {
                        connectInfo.setAppPackageName(infoObj.getString("appPackageName"));
                    }

                    // A non-empty list replaces the default order. An empty list, or any
                    // JSONException while reading it, keeps {"1","2","4"}, because setStreamModes
                    // is reached only after every element has been read.
                    if(infoObj.has("streamModeList")) {
                        try {
                            JSONArray streamModeList = infoObj.getJSONArray("streamModeList");
                            if(streamModeList != null && streamModeList.length() >0) {
                                String[] streamModes = new String[streamModeList.length()];

                                for (int i = 0; i < streamModeList.length(); i++) {
                                    streamModes[i] = streamModeList.getString(i);
                                }

                                connectInfo.setStreamModes(streamModes);
                            }
                        } catch(JSONException e) {

                        }
                    }

                    // The lists are read either from a nested connData object or directly from the
                    // entry. When connData exists, the flat keys beside it are ignored.
                    if(infoObj.has("connData")) {
                        JSONObject connData = infoObj.getJSONObject("connData");
                        if(connData != null) {
                            if(connData.has("controlList")) {
                                connectInfo.setControlGroups(parseControlGroups(connData.getJSONArray("controlList")));
                            }
                            if(connData.has("webRtcControlList")) {
                                connectInfo.setWebRtcControlGroups(parseControlGroups(connData.getJSONArray("webRtcControlList")));
                            }
                            if(connData.has("remoteList")) {
                                connectInfo.setRemoteNodes(parseRemoteNodes(connData.getJSONArray("remoteList")));
                            }
                        }
                    } else {
                        if (infoObj.has("controlList")) {
                            connectInfo.setControlGroups(parseControlGroups(infoObj.getJSONArray("controlList")));
                        }
                        if(infoObj.has("webRtcControlList")) {
                            connectInfo.setWebRtcControlGroups(parseControlGroups(infoObj.getJSONArray("webRtcControlList")));
                        }
                        if (infoObj.has("remoteList")) {
                            connectInfo.setRemoteNodes(parseRemoteNodes(infoObj.getJSONArray("remoteList")));
                        }
                    }

                    // This must run after all lists are filled, because the choice inspects
                    // remoteNodes, controlGroups and webRtcControlGroups.
                    String connectMode = chooseConnectMode(connectInfo);

                    if ("none".equals(connectMode)) {
                        //没有可用的音画流传输链路！
                        return null;
                    } else {
                        connectInfo.setConnectMode(connectMode);
                        return connectInfo;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }



    /**
     * Builds one RemoteNode per object and leaves absent IPs and ports at RemoteNode's defaults.
     * An element that is not an object, or whose port cannot be read as an int, throws and drops
     * only that node. The list is created lazily, so null rather than an empty list comes back
     * when the array is null, empty or every element fails.
     */
    private static List<RemoteNode> parseRemoteNodes(JSONArray array) {
        List<RemoteNode> nodes = null;
        if(array != null && array.length() > 0) {
            for(int i = 0; i < array.length(); i++) {
                try {
                    JSONObject obj = array.getJSONObject(i);
                    RemoteNode node;
                    if(obj != null) {
                        node = new RemoteNode();

                        if(obj.has("remoteWsIp")) {
                            node.setRemoteWsIp(obj.getString("remoteWsIp"));
                        }

                        if(obj.has("remoteWsPort")) {
                            node.setRemoteWsPort(obj.getInt("remoteWsPort"));
                        }

                        if(obj.has("remoteUdpIp")) {
                            node.setRemoteUdpIp(obj.getString("remoteUdpIp"));
                        }

                        if(obj.has("remoteUdpPort")) {
                            node.setRemoteUdpPort(obj.getInt("remoteUdpPort"));
                        }

                        if(obj.has("remoteTcpIp")) {
                            node.setRemoteTcpIp(obj.getString("remoteTcpIp"));
                        }

                        if(obj.has("remoteTcpPort")) {
                            node.setRemoteTcpPort(obj.getInt("remoteTcpPort"));
                        }

                        if (nodes == null) {
                            nodes = new ArrayList<>();
                        }
                        nodes.add(node);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return nodes;
    }

    /**
     * Returns the link for the first streamModes entry whose requirements the data meets; empty or
     * unknown entries are skipped. For example, with the default order and a first remote node
     * that has remoteWsIp, a positive remoteWsPort, remoteUdpIp and a positive remoteUdpPort, "1"
     * yields "p2p". If that node lacks the UDP address but has remoteTcpIp with a positive port,
     * "2" yields "tcpP2P". With no remote nodes but a first control group whose first server has
     * an IP and a positive port, "4" yields "tcp".
     */
    private static String chooseConnectMode(ConnectInfo connectInfo) {
        if(connectInfo != null ) {
            String[] streamModes = connectInfo.streamModes;
            if(streamModes != null && streamModes.length>0) {
                for(String streamMode : streamModes) {
                    if(!TextUtils.isEmpty(streamMode)) {
                        switch (streamMode) {

                            case "1":
                                // Only the first remote node is inspected; later nodes never
                                // affect the choice.
                                if (connectInfo.remoteNodes != null &&connectInfo.remoteNodes.size() > 0) {
                                    RemoteNode remoteNode = connectInfo.remoteNodes.get(0);
                                    if (remoteNode != null && !TextUtils.isEmpty(remoteNode.getRemoteWsIp()) && remoteNode.getRemoteWsPort() > 0 && !TextUtils.isEmpty(remoteNode.getRemoteUdpIp()) && remoteNode.getRemoteUdpPort() > 0) {
                                       return "p2p";
                                    }
                                }
                                break;
                            case "2":
                                if (connectInfo.remoteNodes != null &&connectInfo.remoteNodes.size() > 0) {
                                    RemoteNode remoteNode = connectInfo.remoteNodes.get(0);
                                    if (remoteNode != null && !TextUtils.isEmpty(remoteNode.getRemoteTcpIp()) && remoteNode.getRemoteTcpPort() > 0) {
                                        return "tcpP2P";
                                    }
                                }
                                break;

                            case "3":
                                // Besides a first control server with an IP and a positive port,
                                // gw needs the first WebRTC group's gateway to have an IP and a
                                // positive port.
                                if (connectInfo.webRtcControlGroups != null && connectInfo.webRtcControlGroups.size() > 0) {
                                    ControlGroup controlGroup = connectInfo.webRtcControlGroups.get(0);
                                    if (controlGroup != null && controlGroup.getControlServers() != null && controlGroup.getControlServers().size() > 0
                                            && !TextUtils.isEmpty(controlGroup.getControlServers().get(0).getControlIp())
                                            && controlGroup.getControlServers().get(0).getControlPort() > 0
                                            && controlGroup.getGateway() != null && !TextUtils.isEmpty(controlGroup.getGateway().getGatewayIp()) && controlGroup.getGateway().getGatewayPort() > 0
                                    ) {
                                        return "gw";
                                    }

                                }
                                break;
                            case "4":
                                if (connectInfo.controlGroups != null && connectInfo.controlGroups.size() > 0) {
                                    ControlGroup controlGroup = connectInfo.controlGroups.get(0);
                                    if (controlGroup != null && controlGroup.getControlServers() != null && controlGroup.getControlServers().size() > 0
                                            && !TextUtils.isEmpty(controlGroup.getControlServers().get(0).getControlIp())
                                            && controlGroup.getControlServers().get(0).getControlPort() > 0) {
                                        return "tcp";
                                    }

                                }
                              break;

                            default:
                                break;
                        }
                    }
                }
            }
        }

        //没有匹配的链路时默认返回tcp链路
        return "tcp";
    }




    /**
     * Always returns a list, possibly empty. Elements that are not objects, or that
     * parseControlGroup rejects, are skipped, so list positions may not match the JSON array.
     */
    private static List<ControlGroup> parseControlGroups(JSONArray json) {
        List<ControlGroup> controlGroups = new ArrayList<>();
        if (json != null && json.length() > 0) {
            for(int i = 0; i < json.length(); i++) {
                try {
                    ControlGroup controlGroup = parseControlGroup(json.getJSONObject(i));
                    if(controlGroup != null) {
                        controlGroups.add(controlGroup);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return controlGroups;
    }

    /**
     * Any JSONException discards the partly filled group and returns null, and parseControlGroups
     * then leaves it out.
     */
    private static ControlGroup parseControlGroup(JSONObject json) {
        ControlGroup controlGroup = new ControlGroup();
        try {
            if (json.has("controlCode")) {
                controlGroup.setControlCode(json.getString("controlCode"));
            }

            JSONArray jsonControlServers = null;

            if(json.has("controlInfoList")) {
                jsonControlServers = json.getJSONArray("controlInfoList");
            }

            // webRtcControlInfoList is read after controlInfoList, so when both are present only
            // the WebRTC servers are kept.
            if(json.has("webRtcControlInfoList")) {
                jsonControlServers = json.getJSONArray("webRtcControlInfoList");
            }

            if (jsonControlServers != null) {
                // Each server is appended to the list returned by getControlServers. A non-object
                // entry, or a port that is not an int, throws and loses the whole group, not just
                // that server.
                for (int j = 0; j < jsonControlServers.length(); j++) {
                    ControlServer controlLink = new ControlServer();
                    if (jsonControlServers.getJSONObject(j).has("controlIp")) {
                        controlLink.setControlIp(jsonControlServers.getJSONObject(j).getString("controlIp"));
                    }
                    if (jsonControlServers.getJSONObject(j).has("controlPort")) {
                        controlLink.setControlPort(jsonControlServers.getJSONObject(j).getInt("controlPort"));
                    }
                    if (jsonControlServers.getJSONObject(j).has("traceServer")) {
                        controlLink.setTraceServer(jsonControlServers.getJSONObject(j).getString("traceServer"));
                    }
                    controlGroup.getControlServers().add(controlLink);
                }
            }

            // The gateway is optional here; only the "3" stream mode in chooseConnectMode requires
            // it.
            if (json.has("gateway")) {
                GatewayServer gateway = new GatewayServer();
                JSONObject jsonServer = json.getJSONObject("gateway");
                if (jsonServer.has("gatewayIp")) {
                    gateway.setGatewayIp(jsonServer.getString("gatewayIp"));
                }
                if (jsonServer.has("gatewayPort")) {
                    gateway.setGatewayPort(jsonServer.getInt("gatewayPort"));
                }
                controlGroup.setGateway(gateway);
            }

            return controlGroup;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
