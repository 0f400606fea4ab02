/*
 * Turns JavaScript alert and confirm calls into native AlertDialogs. Progress and console messages
 * are passed straight through to the base client. Each dialog answers its JsResult exactly once:
 * confirm comes from the positive button, and cancel comes from the negative button or from
 * cancelling the dialog.
 */
package com.zendavia.cloudtech.activity.web.webutils

import android.app.AlertDialog
import android.webkit.ConsoleMessage
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView

class BaseWebChromeClient : WebChromeClient() {
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        return super.onConsoleMessage(consoleMessage)
    }

    /**
     * Returning true means the alert is handled here. Every way of closing the dialog must call
     * confirm or cancel, or the page's script stays blocked.
     */
    override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {

        // Pressing back or touching outside the dialog cancels it, which runs the cancel listener
        // and so result.cancel.
        AlertDialog.Builder(view.context)
            .setMessage(message)
            .setOnCancelListener { result.cancel() }
            .setPositiveButton("Ok") { di, i ->
                di?.dismiss()
                // dismiss does not fire the cancel listener, so the result is only confirmed and
                // never also cancelled.
                result.confirm()
            }
            .setNegativeButton("Cancel") { di, i ->
                di?.dismiss()
                result.cancel()
            }
            .create()
            .show()
        // Returning true stops the WebView from showing its own default dialog.
        return true
    }

    /**
     * This shows the same dialog as onJsAlert. Here confirm makes the script's confirm() return
     * true, and cancel makes it return false.
     */
    override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
        AlertDialog.Builder(view.context)
            .setMessage(message)
            .setOnCancelListener { result.cancel() }
            .setPositiveButton("Ok") { di, i ->
                di?.dismiss()
                result.confirm()
            }
            .setNegativeButton("Cancel") { di, i ->
                di?.dismiss()
                result.cancel()
            }
            .create()
            .show()
        return true
    }
}
