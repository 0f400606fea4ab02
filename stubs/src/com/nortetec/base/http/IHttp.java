// Stand-in for the Baidu PlayMCI SDK's com.nortetec.base.http.IHttp (vendor SDK, not served by any registry):
// the result callback of a screenshot download.
package com.nortetec.base.http;

public interface IHttp {
    void onGameScreenshots(String message, byte[] data);

    void onGameScreenshotsFail(String message);
}
