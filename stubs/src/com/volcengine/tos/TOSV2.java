// Stand-in for com.volcengine.tos.TOSV2 (the client) of the Volcengine TOS Android SDK, with only
// putObject. It reads the content stream, reports STARTED, RW (per block) and SUCCEED or FAILED to
// the input's DataTransferListener, and writes the bytes:
// - endpoint "file:/dir": to the file dir/<bucket>/<key>;
// - endpoint with a scheme ("http://host:port"): HTTP PUT to <endpoint>/<bucket>/<key>;
// - bare host (as the app names it): HTTP PUT to https://<bucket>.<endpoint>/<key>.
// The STS token goes in the x-tos-security-token header; requests are not signed.
package com.volcengine.tos;

import com.volcengine.tos.comm.event.DataTransferListener;
import com.volcengine.tos.comm.event.DataTransferStatus;
import com.volcengine.tos.comm.event.DataTransferType;
import com.volcengine.tos.model.object.PutObjectBasicInput;
import com.volcengine.tos.model.object.PutObjectInput;
import com.volcengine.tos.model.object.PutObjectOutput;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

public class TOSV2 {

    private static final OkHttpClient HTTP = new OkHttpClient();

    /**
     * The region, access key and secret key are stored but never read in this stub, whereas the
     * real TOS client uses them to sign every request.
     */
    private final String region;
    private final String endpoint;
    private final String accessKey;
    private final String secretKey;
    private final String securityToken;

    TOSV2(String region, String endpoint, String accessKey, String secretKey, String securityToken) {
        this.region = region;
        this.endpoint = endpoint;
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.securityToken = securityToken;
    }

    public PutObjectOutput putObject(PutObjectInput input) {
        PutObjectBasicInput basic = input.getPutObjectBasicInput();
        long total = basic.getOptions() == null ? -1 : basic.getOptions().getContentLength();
        Progress progress = new Progress(basic.getDataTransferListener(), total);
        progress.report(DataTransferType.DATA_TRANSFER_STARTED);
        String etag = null;
        try {
            if (endpoint.startsWith("file:")) {
                File target = new File(new File(URI.create(endpoint)), basic.getBucket() + "/" + basic.getKey());
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    progress.copy(input.getContent(), out);
                }
            } else {
                String url = endpoint.contains("://")
                        ? endpoint + "/" + basic.getBucket() + "/" + basic.getKey()
                        : "https://" + basic.getBucket() + "." + endpoint + "/" + basic.getKey();
                RequestBody body = new RequestBody() {
                    @Override
                    public MediaType contentType() {
                        return null;
                    }

                    @Override
                    public long contentLength() {
                        return total;
                    }

                    @Override
                    public boolean isOneShot() {
                        return true;
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {
                        progress.copy(input.getContent(), sink.outputStream());
                    }
                };
                Request request = new Request.Builder().url(url)
                        .header("x-tos-security-token", securityToken).put(body).build();
                try (Response response = HTTP.newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        progress.report(DataTransferType.DATA_TRANSFER_FAILED);
                        throw new TosException("tos: put object returned HTTP " + response.code(), null);
                    }
                    etag = response.header("ETag");
                }
            }
        } catch (IOException e) {
            progress.report(DataTransferType.DATA_TRANSFER_FAILED);
            throw new TosClientException("tos: put object failed", e);
        }
        progress.report(DataTransferType.DATA_TRANSFER_SUCCEED);
        return new PutObjectOutput(etag);
    }

    private static final class Progress {
        final DataTransferListener listener;
        final long total;
        long consumed;

        Progress(DataTransferListener listener, long total) {
            this.listener = listener;
            this.total = total;
        }

        void copy(InputStream in, OutputStream out) throws IOException {
            byte[] block = new byte[8192];
            for (int n; (n = in.read(block)) != -1; ) {
                out.write(block, 0, n);
                consumed += n;
                report(DataTransferType.DATA_TRANSFER_RW);
            }
            out.flush();
        }

        void report(DataTransferType type) {
            if (listener != null) {
                listener.dataTransferStatusChange(new DataTransferStatus(type, consumed, total));
            }
        }
    }
}
