/*
 * Hosts a WebViewFragment full screen. launch packs a title, a URL and a showTitle flag into the
 * intent, and onCreate reads them back, sets up the title bar and attaches the fragment. When
 * showTitle is false, the fragment's TitleListener replaces the bar's title with each page title.
 * A back press first steps back through the web history and closes the screen only when no history
 * is left.
 */
package com.mineza.xiaoyue.common.webview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.cyveto.widget.titlebar.TitleBar
import com.mineza.xiaoyue.common.R
import com.mineza.xiaoyue.common.base.BaseActivity

class WebViewActivity : BaseActivity() {


    companion object WebViewLauncher {

        private const val KEY_URL: String = "key_url"

        private const val KEY_TITLE: String = "key_title"
        private const val KEY_SHOW_TITLE: String = "is_show_title"

        /**
         * showTitle defaults to true, which keeps the passed title fixed; false lets page titles
         * overwrite it.
         */
        fun launch(context: Context, title: String, url: String?, showTitle: Boolean = true) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra(KEY_TITLE, title)
            intent.putExtra(KEY_URL, url)
            intent.putExtra(KEY_SHOW_TITLE, showTitle)
            context.startActivity(intent)

        }

    }

    /**
     * Kept so onBackPressed can ask the fragment to step back; it is null until loadFragment runs.
     */
    private var fragment: WebViewFragment? = null

    private var showTitle = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        val title = intent.getStringExtra(KEY_TITLE)
        val url = intent.getStringExtra(KEY_URL)
        // A missing extra defaults to true, which matches launch's default.
        showTitle = intent.getBooleanExtra(KEY_SHOW_TITLE, true)
        setupTitleBar(title)
        loadFragment(url)
    }

    private fun setupTitleBar(title: String?) {

        (findViewById<View>(R.id.titleBar) as TitleBar).apply {
            setTitle(title)
            // The bar's back button goes through onBackPressed, so it also walks the web history
            // first.
            setOnClickListener(R.id.Back, View.OnClickListener {
                onBackPressed()
            })
        }
    }

    private fun loadFragment(url: String?) {
        val ft = supportFragmentManager.beginTransaction()
        fragment = WebViewFragment.newInstance(url)
        ft.replace(R.id.contentView, fragment!!)
        ft.commit()
        // The listener is set right after commit. Because commit runs later, the listener is in
        // place before the fragment's WebView can report a title.
        fragment?.titleListener = object : WebViewFragment.TitleListener{

            // Without a fixed title, the page's own title is shown
            override fun onTitleChanged(title: String?) {
                if (!showTitle) {
                    findViewById<TitleBar>(R.id.titleBar)?.setTitle(title)
                }
            }
        }
    }

    override fun onBackPressed() {
        // goBackIfPossible returns true when it moved back in the WebView, and the activity then
        // stays open.
        if (fragment?.goBackIfPossible() == true) {
            return
        }
        super.onBackPressed()
    }
}
