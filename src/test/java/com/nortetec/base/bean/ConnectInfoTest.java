/*
 * Checks that ConnectInfo.fromJson takes the instance code from the successList entry and chooses
 * the connect mode by walking streamModeList in order.
 */
package com.nortetec.base.bean;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectInfoTest {
    private static final String P2P = "\"remoteList\":[{\"remoteWsIp\":\"ws\",\"remoteWsPort\":1,\"remoteUdpIp\":\"udp\",\"remoteUdpPort\":2}]";

    /**
     * Builds a reply with one pad, AC1, the given stream modes, one P2P remote and one control
     * address; gateway is either empty or a gateway object.
     */
    private static String reply(String modes, String gateway) {
        return "{\"code\":0,\"data\":{\"successList\":[{\"padCode\":\"AC1\",\"streamModeList\":[" + modes + "]," + P2P
                + ",\"webRtcControlList\":[{\"webRtcControlInfoList\":[{\"controlIp\":\"c\",\"controlPort\":3}]" + gateway + "}]}]}}";
    }

    @Test
    public void streamModeListOrderPicksFirstUsableLink() {
        // Modes 3 then 1, with a gateway present, select gw.
        ConnectInfo gw = ConnectInfo.fromJson(reply("\"3\",\"1\"", ",\"gateway\":{\"gatewayIp\":\"g\",\"gatewayPort\":4}"));
        assertEquals("AC1", gw.getInstanceCode());
        assertEquals("gw", gw.getConnectMode());
        // without a gateway the webRtc link is unusable and the next mode in the list wins
        assertEquals("p2p", ConnectInfo.fromJson(reply("\"3\",\"1\"", "")).getConnectMode());
    }
}
