/*
 * Shows the search screen and, when opened from the phonebook, plays a slide-left exit animation
 * on finish. Both launchers set EXTRA_IS_FROM_PHONE_BOOK, which finish reads back from the intent.
 * Only startFromPhonebook also passes a list string.
 */
package com.mineza.xiaoyue.contacts.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.mineza.xiaoyue.common.base.BaseActivity
import com.mineza.xiaoyue.contacts.R

class SearchActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
    }

    override fun finish() {
        super.finish()
        // Calling overridePendingTransition right after super.finish() replaces the default exit
        // animation; launches without the flag keep the default.
        if (intent.getBooleanExtra(SearchLauncher.EXTRA_IS_FROM_PHONE_BOOK, false)) {
            overridePendingTransition(R.anim.slide_in_form_left, R.anim.slide_out_to_left)
        }
    }

    companion object SearchLauncher {
        const val EXTRA_LIST = "list"
        const val EXTRA_IS_FROM_PHONE_BOOK = "IS_FROM_PHONE_BOOK"

        fun startFromPhonebook(context: Context, list: String) {
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra(EXTRA_LIST, list)
            intent.putExtra(EXTRA_IS_FROM_PHONE_BOOK, true)
            context.startActivity(intent)
        }

        fun start(context: Context, isFromPhoneBook: Boolean = false) {
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra(EXTRA_IS_FROM_PHONE_BOOK, isFromPhoneBook)
            context.startActivity(intent)
        }

    }

}
