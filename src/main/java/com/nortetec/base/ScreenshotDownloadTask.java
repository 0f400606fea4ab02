/*
 * Runnable that downloads one screenshot URL through HttpUtils, passing its save path and mode,
 * plus a callback that reads listener and requestId from this task.
 */
package com.nortetec.base;

import com.nortetec.base.http.HttpUtils;

class ScreenshotDownloadTask implements Runnable {

    public final String url;
    public final String savePath;
    public final int mode;

    public final SWDataSourceListener listener;
    public final int requestId;

    public ScreenshotDownloadTask(SWDataSourceListener listener, String url, String savePath, int mode, SWDataSourceListener screenshotsListener, int requestId) {
        this.url = url;
        this.savePath = savePath;
        this.mode = mode;
        this.listener = screenshotsListener;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        // Runs on whichever thread calls run; onGameScreenshots starts one new thread per request.
        HttpUtils.download(url, savePath, mode, new ScreenshotDownloadCallback(this));
    }
}
