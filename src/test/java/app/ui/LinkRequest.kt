package app.ui

import android.net.Uri
import android.webkit.WebResourceRequest

/** A tap on a page link, as the WebView hands it to its client. */
fun linkRequest(url: String): WebResourceRequest = object : WebResourceRequest {
    override fun getUrl(): Uri = Uri.parse(url)
    override fun isForMainFrame() = true
    override fun isRedirect() = false
    override fun hasGesture() = true
    override fun getMethod() = "GET"
    override fun getRequestHeaders(): Map<String, String> = emptyMap()
}
