// Stand-in for com.volcengine.tos.model.object.ObjectMetaRequestOptions of the Volcengine TOS
// Android SDK (only the content length the app sets).
package com.volcengine.tos.model.object;

public class ObjectMetaRequestOptions {

    private long contentLength = -1;

    public long getContentLength() {
        return contentLength;
    }

    public ObjectMetaRequestOptions setContentLength(long contentLength) {
        this.contentLength = contentLength;
        return this;
    }
}
