/*
 * Keeps the signed-in session in a named preferences file, with each token field as its own string
 * entry and the user profile as one JSON string. The shared instance does nothing until init gives
 * it a Context. Before that, reads return null and writes or removals are skipped. getTokenBean
 * rebuilds a TokenBean only when both the token and the user id are non-empty. saveToken and
 * clearToken work on the same four keys that getTokenBean reads.
 */
package com.mineza.xiaoyue.account

import android.content.Context
import com.veltetia.util.Debug
import com.cyveto.utils.json.GsonUtils
import com.mineza.xiaoyue.common.isNotEmpty
import com.mineza.xiaoyue.common.model.TokenBean
import com.mineza.xiaoyue.common.model.User
import com.mineza.xiaoyue.common.utils.Preferences

class AccountSettingManager private constructor() {
    /**
     * Stays null until init runs, which is why every access uses ?.
     */
    private var prefs: Preferences? = null

    companion object {
        private const val PREF_NAME = "account_setting"

        private const val KEY_TOKEN = "token"
        private const val KEY_USER_ID = "userid"
        private const val KEY_ST = "";
        private const val KEY_USER_INFO = "userinfo"
        private const val KEY_UUID = "uuid"

        /**
         * Uses lazy's default synchronized mode, so one instance is created on first access.
         */
        private val instanceLazy = lazy { AccountSettingManager() }
        val instance: AccountSettingManager by instanceLazy
    }

    /**
     * Returns this so calls can be chained. Calling it again swaps in a Preferences built from the
     * new context.
     */
    fun init(context: Context): AccountSettingManager {
        prefs = Preferences(context, PREF_NAME)
        return this
    }

    fun getUserInfo(): String? {
        return prefs?.getString(KEY_USER_INFO, null)
    }

    /**
     * st and uuid may be null in the result. For example, token "abc" with an empty user id
     * returns null.
     */
    fun getTokenBean(): TokenBean? {
        val token = prefs?.getString(KEY_TOKEN, null)
        val userid = prefs?.getString(KEY_USER_ID, null)
        val st = prefs?.getString(KEY_ST, null)
        val uuid = prefs?.getString(KEY_UUID, null)
        if (token.isNullOrEmpty() || userid.isNullOrEmpty()) {
            return null
        }
        return TokenBean(token, userid, st, uuid)
    }

    fun saveToken(tokenBean: TokenBean) {
        prefs?.putString(KEY_TOKEN, tokenBean.token)
        prefs?.putString(KEY_USER_ID, tokenBean.userid)
        prefs?.putString(KEY_ST, tokenBean.st)
        prefs?.putString(KEY_UUID, tokenBean.uuid)
    }

    /**
     * Leaves the stored user info untouched; clearUserInfo removes that separately.
     */
    fun clearToken() {
        prefs?.remove(KEY_TOKEN)
        prefs?.remove(KEY_USER_ID)
        prefs?.remove(KEY_ST)
        prefs?.remove(KEY_UUID)
    }

    /**
     * A null user keeps the previously stored profile. The full JSON is also logged at error
     * level.
     */
    fun saveUserInfo(user: User?) {
        if (user != null) {
            val userinfo = GsonUtils.toJson(user)
            if (isNotEmpty(userinfo)) {
                Debug.error("---------AccountSettingManager------saveLoginUserInfo------->>>>> $userinfo")
                prefs?.putString(KEY_USER_INFO, userinfo)
            }
        }
    }

    /**
     * Removes only the profile, so the token entries remain.
     */
    fun clearUserInfo() {
        Debug.error("---------AccountSettingManager------clearLoginUserInfo------->>>>>")
        prefs?.remove(KEY_USER_INFO)
    }
}
