// Stand-in for com.volcengine.tos.TosClientException of the Volcengine TOS Android SDK: a failure on
// the client side (bad input, I/O).
package com.volcengine.tos;

public class TosClientException extends TosException {

    public TosClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
