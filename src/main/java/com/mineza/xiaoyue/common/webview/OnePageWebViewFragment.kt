/*
 * Shows one page and sends every link it opens to a new screen. After the base class has set up
 * the WebView and started loading, this class installs its own WebViewClient. That client repeats
 * the base loading, finished and error handling and also intercepts navigation. Each intercepted
 * URL opens in a new WebViewActivity with showTitle false, so that screen's title bar follows the
 * page title.
 */
package com.mineza.xiaoyue.common.webview

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.mineza.xiaoyue.common.R

class OnePageWebViewFragment : WebViewFragment() {

    companion object Factory {
        private const val KEY_URL = "key_url"

        /**
         * The URL is stored under the same key the base onCreate reads, so the inherited load in
         * onViewCreated picks it up.
         */
        fun newInstance(url: String?): OnePageWebViewFragment {
            val f = OnePageWebViewFragment()
            val bundle = Bundle()
            bundle.putString(KEY_URL, url)
            f.arguments = bundle
            return f
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after super, so it replaces the client set up in initWebView. The loading,
        // finished and error hooks are repeated because the replacement would otherwise drop them.
        view?.findViewById<WebView>(R.id.webView)?.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                showLoading(url)
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                handlePageFinished()
                super.onPageFinished(view, url)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // Sub-resources are reported here too; only the main frame's failure fails the page.
                if (request?.isForMainFrame == true) onLoadError()
                super.onReceivedError(view, request, error)
            }

            // In this older overload, every error marks the page as failed, with no main-frame
            // check.
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                onLoadError()
            }

            // Every link opens in its own WebViewActivity instead of this page
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {

                if (url != null) {
                    // An empty title with showTitle false makes the new activity show the page's
                    // own title.
                    WebViewActivity.launch(context, "", url, false)

                    // Returning true cancels the load in this WebView, so the current page stays.
                    return true
                }

                // A null URL is left to the WebView to handle.
                return false
            }
        }

    }

}
