// Stand-in for com.volcengine.tos.comm.event.DataTransferType of the Volcengine TOS Android SDK:
// the kinds of transfer progress events.
package com.volcengine.tos.comm.event;

public enum DataTransferType {
    DATA_TRANSFER_STARTED,
    DATA_TRANSFER_RW,
    DATA_TRANSFER_SUCCEED,
    DATA_TRANSFER_FAILED
}
