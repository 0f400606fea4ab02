// Stand-in for com.volcengine.tos.comm.event.DataTransferListener of the Volcengine TOS Android SDK:
// receives the progress of a putObject.
package com.volcengine.tos.comm.event;

public interface DataTransferListener {

    void dataTransferStatusChange(DataTransferStatus status);
}
