// Stand-in for the Baidu operation SDK's com.baidu.operationsdk.commonlib.OperationAction (vendor SDK, not served
// by any registry): the action names that the cloud phone sends in transparent messages.
package com.baidu.operationsdk.commonlib;

public enum OperationAction {
    CUSTOM_DATA,
    CLOUD_LOGIN,
    CLIENT_AUTH
}
