/*
 * Inflates the agreement layout into itself. Its terms and privacy text views open WebViewActivity
 * with a URL taken from the cached app config. All three constructors run the same setup.
 */
package com.mineza.xiaoyue.account.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.mineza.xiaoyue.R
import com.mineza.xiaoyue.common.webview.WebViewActivity
import com.mineza.xiaoyue.config.AppConfigCache

/**
 * 用户协议和隐私政策页
 */
class AgreementView : LinearLayout {
    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews()
    }

    /**
     * The !! after findViewById throws if the layout lacks tvClause or tvPrivacy.
     */
    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_login_agreement_view, this)

        findViewById<TextView>(R.id.tvClause)!!.setOnClickListener {
            // The URL is read on each click, so a config loaded later still applies. A missing
            // config passes an empty URL along with the empty title.
            val url = AppConfigCache.getInstance().appConfig?.termsUrl ?: ""
            WebViewActivity.launch(this.context, "", url)
        }

        findViewById<TextView>(R.id.tvPrivacy)!!.setOnClickListener {
            val url = AppConfigCache.getInstance().appConfig?.privacyUrl ?: ""
            WebViewActivity.launch(this.context, "", url)
        }
    }
}
