// Stand-in for com.volcengine.tos.model.object.PutObjectInput of the Volcengine TOS Android SDK:
// the basic input plus the content stream.
package com.volcengine.tos.model.object;

import java.io.InputStream;

public class PutObjectInput {

    private PutObjectBasicInput putObjectBasicInput;
    private InputStream content;

    public PutObjectBasicInput getPutObjectBasicInput() {
        return putObjectBasicInput;
    }

    public PutObjectInput setPutObjectBasicInput(PutObjectBasicInput putObjectBasicInput) {
        this.putObjectBasicInput = putObjectBasicInput;
        return this;
    }

    public InputStream getContent() {
        return content;
    }

    public PutObjectInput setContent(InputStream content) {
        this.content = content;
        return this;
    }
}
