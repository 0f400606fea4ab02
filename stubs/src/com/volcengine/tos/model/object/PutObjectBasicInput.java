// Stand-in for com.volcengine.tos.model.object.PutObjectBasicInput of the Volcengine TOS Android
// SDK: bucket, key, options and progress listener of a putObject.
package com.volcengine.tos.model.object;

import com.volcengine.tos.comm.event.DataTransferListener;

public class PutObjectBasicInput {

    private String bucket;
    private String key;
    private ObjectMetaRequestOptions options;
    private DataTransferListener dataTransferListener;

    public String getBucket() {
        return bucket;
    }

    public PutObjectBasicInput setBucket(String bucket) {
        this.bucket = bucket;
        return this;
    }

    public String getKey() {
        return key;
    }

    public PutObjectBasicInput setKey(String key) {
        this.key = key;
        return this;
    }

    public ObjectMetaRequestOptions getOptions() {
        return options;
    }

    public PutObjectBasicInput setOptions(ObjectMetaRequestOptions options) {
        this.options = options;
        return this;
    }

    public DataTransferListener getDataTransferListener() {
        return dataTransferListener;
    }

    public PutObjectBasicInput setDataTransferListener(DataTransferListener dataTransferListener) {
        this.dataTransferListener = dataTransferListener;
        return this;
    }
}
