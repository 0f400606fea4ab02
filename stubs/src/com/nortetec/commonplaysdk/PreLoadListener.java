// Stand-in for the Baidu PlayMCI SDK's com.nortetec.commonplaysdk.PreLoadListener (vendor SDK, not served by any
// registry): told when the SDK's preload has finished (code 0 = loaded).
package com.nortetec.commonplaysdk;

public abstract class PreLoadListener {
    public abstract void onLoad(int code, String msg);
}
