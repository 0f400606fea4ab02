// Stand-in for the Baidu ArmVM SDK's com.baidu.armvm.videodecoder.DecoderStatus (vendor SDK, not served by any
// registry): the result codes of its video decoders.
package com.baidu.armvm.videodecoder;

public enum DecoderStatus {
    ERROR,
    ERR_PARAMETER
}
