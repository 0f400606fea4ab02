// Stand-in for com.volcengine.tos.comm.common.ACLType of the Volcengine TOS Android SDK (only the
// constant the app names).
package com.volcengine.tos.comm.common;

public enum ACLType {
    ACL_PRIVATE
}
