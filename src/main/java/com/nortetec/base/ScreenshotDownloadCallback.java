/*
 * Routes the outcome of a screenshot download back to the task's listener. Download failures and
 * exceptions thrown by the listener are reported through ErrorReporter with the task's request id.
 */
package com.nortetec.base;

import com.nortetec.base.g.ErrorReporter;
import com.nortetec.base.http.IHttp;

class ScreenshotDownloadCallback implements IHttp {

    public final ScreenshotDownloadTask task;

    public ScreenshotDownloadCallback(ScreenshotDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onGameScreenshots(String message, byte[] data) {
        try {
            // Null or empty data is skipped silently, with no error report.
            if (null != data && data.length > 0 && null != task.listener) {
                task.listener.onGameScreenshots(message, data);
            }
        } catch (Exception e) {
            ErrorReporter.report(20011, e.getMessage(), task.requestId);
        }
    }

    @Override
    public void onGameScreenshotsFail(String message) {
        ErrorReporter.report(20011, message, task.requestId);
    }
}
