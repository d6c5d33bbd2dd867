/*
 * Coordinates a fixed splash delay with an asynchronous token check, and whichever finishes last
 * tells the DevicePresenter view to release or reset. splashDone and status are the shared state:
 * the delayed runnable reads status, and the token callbacks read splashDone. checkToken returns
 * early when the user is not logged in or has no token bean, which leaves startSplash to call
 * reset.
 */
package com.mineza.xiaoyue.presenter

import android.os.Handler
import com.veltetia.util.Debug
import com.mineza.xiaoyue.account.AccountManager
import com.mineza.xiaoyue.account.callback.TokenCallback
import com.mineza.xiaoyue.common.base.presenter.BasePresenter2
import com.mineza.xiaoyue.common.model.ErrorMessage
import com.mineza.xiaoyue.common.showToast
import com.mineza.xiaoyue.device.DevicePresenter

class WelcomePresenter : BasePresenter2<DevicePresenter>() {

    private var splashDone: Boolean = false
    private val splashDelay = 2000L

    private var status: CheckStatus = CheckStatus.CHECKING


    fun startSplash() {
        // Handler() binds to the calling thread's Looper, so startSplash must run on a thread that
        // has one.
        Handler().postDelayed({
            splashDone = true

            if (AccountManager.getInstance().isLoggedIn() && AccountManager.getInstance().getTokenBean() != null) {
                // Example: a valid token at 500 ms sets SUCCESS, so release runs here at 2000 ms.
                // If status is still CHECKING, nothing happens now and the callback acts later.
                when (status) {
                    CheckStatus.SUCCESS -> getView()?.release()
                    CheckStatus.FAILURE -> getView()?.reset()
                    else -> {
                    }
                }
                splashDone = true
            } else {
                getView()?.reset()
            }
        }, splashDelay)
    }

    fun checkToken() {
        Debug.out("Welcome 检查Token是否失效:  ---> ${AccountManager.getInstance().isLoggedIn()}, token: ${AccountManager.getInstance().getTokenBean()}")

        if (!AccountManager.getInstance().isLoggedIn() || AccountManager.getInstance().getTokenBean() == null) {
            return
        }

        AccountManager.getInstance().checkToken(2, object : TokenCallback {
            override fun onStart() {
                Debug.out("Welcome: token 有效")
                // onStart is treated as a valid token.
                status = CheckStatus.SUCCESS
                if (splashDone) {
                    getView()?.release()
                }
            }

            override fun onError(errorMessage: ErrorMessage?) {
                Debug.out("Welcome: token 失效")
                errorMessage?.message?.let { showToast(it) }
                status = CheckStatus.FAILURE

                if (splashDone) {
                    getView()?.reset()
                }
            }
        })
    }

    enum class CheckStatus {
        CHECKING, SUCCESS, FAILURE
    }

}
