// Stand-in for com.volcengine.tos.TosException of the Volcengine TOS Android SDK (not served by
// Maven Central): the unchecked exception of every TOS call.
package com.volcengine.tos;

public class TosException extends RuntimeException {

    public TosException(String message, Throwable cause) {
        super(message, cause);
    }
}
