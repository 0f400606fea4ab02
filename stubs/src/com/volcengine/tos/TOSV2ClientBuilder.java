// Stand-in for com.volcengine.tos.TOSV2ClientBuilder of the Volcengine TOS Android SDK: builds a
// client for one region and endpoint with STS credentials.
package com.volcengine.tos;

public class TOSV2ClientBuilder {

    public TOSV2 build(String region, String endpoint, String accessKey, String secretKey,
                       String securityToken) {
        return new TOSV2(region, endpoint, accessKey, secretKey, securityToken);
    }
}
