/*
 * Applies profile edits for the logged-in user: each setter skips null, blank or unchanged input,
 * then sends one field through UserApi or uploads an avatar path. A successful response is merged
 * into the cached user, shown on the view and announced with a ModifyUserInfoEvent, while failures
 * only show a toast. Loading is shown before each request and hidden from onFinish, and again from
 * onFailure.
 */
package com.mineza.xiaoyue.mine.presenter

import android.net.Uri
import com.veltetia.widget.Toast
import com.mineza.xiaoyue.account.AccountManager
import com.mineza.xiaoyue.api.callback.ApiCallback
import com.mineza.xiaoyue.api.impl.UserApi
import com.mineza.xiaoyue.common.base.presenter.BasePresenter2
import com.mineza.xiaoyue.common.isNotEmpty
import com.mineza.xiaoyue.common.model.StatusModel
import com.mineza.xiaoyue.common.model.User
import com.mineza.xiaoyue.mine.ModifyUserInfoEvent
import com.mineza.xiaoyue.mine.view.UserInfoView
import org.greenrobot.eventbus.EventBus
import retrofit2.Call

//:用户信息修改Presenter
class UserInfoPresenter : BasePresenter2<UserInfoView>() {

    private val userApi by lazy(LazyThreadSafetyMode.NONE) { UserApi() }
    /**
     * Read once on first use and then kept. Every setter does nothing while it is null, and
     * updateLocalUser writes into this same object.
     */
    private val loginUser: User? by lazy(LazyThreadSafetyMode.NONE) {
        AccountManager.getInstance().user
    }

    fun setSign(text: String?) {
        // Unlike the other setters, this one accepts null or blank text, so a sign can be cleared,
        // and null is sent as an empty string.
        if (loginUser != null && text != loginUser?.sign) {
            updateUserInfo(mutableMapOf(SIGN to text.orEmpty()), true)
        }
    }

    fun setNickname(text: String?) {
        // Blank names are rejected, and the isNullOrBlank check guarantees the !! cannot throw.
        if (loginUser != null && !text.isNullOrBlank() && text != loginUser?.nickname) {
            updateUserInfo(mutableMapOf(NICKNAME to text!!))
        }
    }

    fun setSex(text: String?) {
        if (loginUser != null && !text.isNullOrBlank() && text != loginUser?.sex) {
            updateUserInfo(mutableMapOf(SEX to text!!))
        }
    }

    fun setBirthday(text: String?) {
        if (loginUser != null && !text.isNullOrBlank() && text != loginUser?.birthday) {
            updateUserInfo(mutableMapOf(BIRTHDAY to text!!))
        }
    }

    fun setAvatar(uri: Uri?) {
        // Only the Uri's path string is passed on, and a Uri with a null or blank path is ignored.
        if (loginUser != null && uri != null && !uri.path.isNullOrBlank()) {
            uploadAvatar(uri.path)
        }
    }

    private fun uploadAvatar(path: String) {
        view?.showLoading(true)
        userApi.updateUserAvatar(null, path).enqueue(object : ApiCallback<User>() {

            override fun onFinish() {
                view?.showLoading(false)
            }

            override fun onSuccess(call: Call<StatusModel<User>>?, user: User?) {
                user?.let {
                    updateLocalUser(it)
                    Toast.show("修改成功")
                }
            }

            override fun onError(code: Int, errorMsg: String) {
                Toast.show(errorMsg)
            }

            override fun onFailure(call: Call<StatusModel<User>>?, t: Throwable?) {
                view?.showLoading(false)
                Toast.show("网络连接异常，请检查您的网络状态")
            }
        })
    }

    /**
     * isSign is passed through to updateLocalUser so that only sign edits copy the returned sign
     * into the local user.
     */
    private fun updateUserInfo(map: Map<String, String>, isSign: Boolean = false) {
        view?.showLoading(true)
        userApi.updateUserInfo(map).enqueue(object : ApiCallback<User>() {

            override fun onFinish() {
                view?.showLoading(false)
            }

            override fun onSuccess(call: Call<StatusModel<User>>?, user: User?) {
                user?.let {
                    updateLocalUser(it, isSign)
                    Toast.show("修改成功")
                }
            }

            override fun onError(code: Int, errorMsg: String) {
                Toast.show(errorMsg)
            }

            override fun onFailure(call: Call<StatusModel<User>>?, t: Throwable?) {
                view?.showLoading(false)
                Toast.show("网络连接异常，请检查您的网络状态")
            }
        })
    }

    /**
     * Copies only the non-empty returned fields, so a response with an empty nickname keeps the
     * old local nickname. The sign is copied even when empty, but only for sign edits, which lets
     * a sign be cleared.
     */
    private fun updateLocalUser(user: User?, isSign: Boolean = false) {
        user?.let {
            if (it.nickname.isNotEmpty()) loginUser?.nickname = it.nickname
            if (it.avatar.isNotEmpty()) loginUser?.avatar = it.avatar
            if (it.sex.isNotEmpty()) loginUser?.sex = it.sex
            if (it.birthday.isNotEmpty()) loginUser?.birthday = it.birthday
            if (isSign) loginUser?.sign = it.sign

            // The view receives the server's user object, not the merged local one.
            view?.showUserInfo(it)
            // Posted only after the merge, so the cached user already holds the new values when
            // subscribers are notified.
            EventBus.getDefault().post(ModifyUserInfoEvent())
        }
    }

    companion object {
        private const val NICKNAME = "nickname"
        private const val SIGN = "sign"
        private const val BIRTHDAY = "birthday"
        private const val SEX = "sex"
    }
}
