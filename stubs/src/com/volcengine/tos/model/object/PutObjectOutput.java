// Stand-in for com.volcengine.tos.model.object.PutObjectOutput of the Volcengine TOS Android SDK:
// the ETag the endpoint returned (null for a local folder).
package com.volcengine.tos.model.object;

public class PutObjectOutput {

    private final String etag;

    public PutObjectOutput(String etag) {
        this.etag = etag;
    }

    public String getEtag() {
        return etag;
    }
}
