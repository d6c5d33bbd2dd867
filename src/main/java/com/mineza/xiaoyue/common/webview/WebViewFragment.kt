/*
 * Loads one URL in a WebView and covers it with a MessageView while loading or after a failure.
 * onPageStarted calls showLoading, which hides the WebView, clears hasError and stores the URL as
 * the retry target. The error callbacks set hasError. onPageFinished calls handlePageFinished,
 * which either shows the WebView or shows the error with a retry that reloads the stored URL. Page
 * titles go to titleListener, and goBackIfPossible lets the host walk the history. Subclasses call
 * showLoading, handlePageFinished and onLoadError from their own WebViewClient.
 */
package com.mineza.xiaoyue.common.webview

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.veltetia.util.Debug
import com.cyveto.utils.NetworkUtils
import com.cyveto.widget.messageview.MessageView
import com.mineza.xiaoyue.common.R
import com.mineza.xiaoyue.common.base.BaseFragment
import com.mineza.xiaoyue.common.isNotBlank
import com.mineza.xiaoyue.common.makeGone
import com.mineza.xiaoyue.common.show
import com.mineza.xiaoyue.common.showToast

open class WebViewFragment : BaseFragment() {


    /**
     * Read from the arguments in onCreate. It is loaded once in onViewCreated and reloaded by the
     * first retry listener.
     */
    private var url: String? = null

    companion object Factory {
        private const val KEY_URL = "key_url"

        fun newInstance(url: String?): WebViewFragment {
            val f = WebViewFragment()
            val bundle = Bundle()
            bundle.putString(KEY_URL, url)
            f.arguments = bundle
            return f
        }
    }

    /**
     * Overlay for the loading and error states, shown while the WebView is hidden.
     */
    var messageView: MessageView? = null

    /**
     * Cleared at each page start and set by the error callbacks. handlePageFinished reads it to
     * choose between the error view and the content.
     */
    private var hasError = false
    /**
     * URL of the last page that started, used as the target of the error retry. It is cleared
     * after a page finishes without error.
     */
    private var retryUrl: String? = null
    /**
     * Set by the host to receive page titles; while it is null, titles are dropped.
     */
    var titleListener: TitleListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        url = arguments?.getString(KEY_URL)
        Debug.out("onCreate: url ---> $url")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        initWebView()

        // Nothing is loaded when no URL was passed.
        url?.let { view?.findViewById<WebView>(R.id.webView)?.loadUrl(it) }

    }


    private fun initWebView() {
        messageView = view?.findViewById<View>(R.id.messageView) as MessageView
        messageView?.setMessageImage(0)

        // The first retry reloads the argument URL. handlePageFinished replaces this listener once
        // a load fails.
        messageView?.setOnRetryListener(View.OnClickListener {
            if (isNotBlank(url)) {
                view?.findViewById<WebView>(R.id.webView)?.loadUrl(url!!)
            }
        })

        view?.findViewById<WebView>(R.id.webView)?.setHorizontalScrollBarEnabled(false)
        view?.findViewById<WebView>(R.id.webView)?.setVerticalScrollBarEnabled(false)
        view?.findViewById<WebView>(R.id.webView)?.settings?.setJavaScriptEnabled(true)
        view?.findViewById<WebView>(R.id.webView)?.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                showLoading(url)
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                handlePageFinished()
                super.onPageFinished(view, url)
            }

            // The request-based overload also reports failing sub-resources; only the main frame's
            // failure marks the page as failed.
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                if (request?.isForMainFrame == true) onLoadError()
                super.onReceivedError(view, request, error)
            }

            // In this older overload, every error marks the page as failed, with no main-frame
            // check.
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                onLoadError()
            }


        }

        view?.findViewById<WebView>(R.id.webView)?.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // Each title is passed on to the host. WebViewActivity shows it when its showTitle
                // is false.
                titleListener?.onTitleChanged(title)
            }
        }
    }

    /**
     * For example, when page A starts, retryUrl becomes A and hasError becomes false. If an error
     * then arrives before the finish, the retry reloads A.
     */
    protected fun showLoading(retryUrl: String?) {
        view?.findViewById<WebView>(R.id.webView)?.makeGone()
        messageView?.show()
        messageView?.showLoading()
        hasError = false
        this.retryUrl = retryUrl
    }


    /**
     * This depends on showLoading having run for the same page, because hasError is only reset
     * there.
     */
    protected fun handlePageFinished() {
        if (hasError) {

            view?.findViewById<WebView>(R.id.webView)?.makeGone()
            messageView?.show()
            messageView?.showError("加载失败")

            // The retry checks the connection first. When offline it only shows a toast and leaves
            // the error view up.
            messageView?.setOnRetryListener(View.OnClickListener {
                if (NetworkUtils.isNetworkConnected(context)) {
                    retryUrl?.let {
                        view?.findViewById<WebView>(R.id.webView)?.loadUrl(it)
                    }
                } else {
                    showToast("网络异常，请重试")
                }
            })
        } else {
            // On success the content is shown and the retry target is dropped.
            view?.findViewById<WebView>(R.id.webView)?.show()
            messageView?.makeGone()
            retryUrl = null
        }
    }

    /**
     * This only records the failure; the screen changes when the page finishes.
     */
    protected fun onLoadError() {
        hasError = true
    }


    /**
     * Returns true when it moved back in the history, so the host treats the back press as
     * handled.
     */
    fun goBackIfPossible(): Boolean {
        val webView = view?.findViewById<WebView>(R.id.webView)
        if (webView!!.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }

    /**
     * Receives page titles from onReceivedTitle, which may pass null.
     */
    interface TitleListener {
        fun onTitleChanged(title: String?)
    }

}
