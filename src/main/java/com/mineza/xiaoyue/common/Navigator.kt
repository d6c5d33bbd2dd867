/*
 * Starts app screens with implicit intents whose actions are the strings below, so each target
 * activity must declare a matching intent filter. Every start method catches any Throwable,
 * including a missing target activity, and only logs it. The chat and face-time screens take their
 * intents from builder methods that return null when there is no user, and then nothing is
 * started. The extra keys set here must match the keys the receiving activities read.
 */
package com.mineza.xiaoyue.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.veltetia.util.Debug
import com.mineza.xiaoyue.common.model.User

/**
 * 页面跳转处理工具类，用于原生android ACTION径直启动页面
 */
object Navigator {
    /**
     * Intent resolution compares these strings exactly with the actions in the target activities'
     * intent filters.
     */
    private val ACTION_MAIN = "com.mineza.xiaoyue.MAIN"
    private val ACTION_LOGIN = "com.mineza.xiaoyue.LOGIN"
    private val ACTION_MESSAGEBOARD = "com.mineza.xiaoyue.MESSAGEBOARD"
    private val ACTION_FACETIME = "com.mineza.xiaoyue.FACETIME"
    private val ACTION_CHAT = "com.mineza.xiaoyue.CHAT"
    private val ACTION_RELEVANCE = "com.mineza.xiaoyue.RELEVANCE"

    @JvmStatic
    fun startMain(context: Context, index: Int = 0) {
        try {
            val intent = Intent()
            intent.action = ACTION_MAIN
            if (context !is Activity) {// 非activity context 后台启动页面必须 添加此标识
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("current_index", index)
            context.startActivity(intent)
        } catch (t: Throwable) {
            Debug.printStackTrace(t)
        }

    }

    @JvmStatic
    fun startLogin(context: Context) {
        try {
            val intent = Intent()
            intent.action = ACTION_LOGIN
            context.startActivity(intent)
        } catch (t: Throwable) {
            Debug.printStackTrace(t)
        }

    }

    @JvmStatic
    fun startMessageBoard(context: Context) {
        try {
            val intent = Intent()
            intent.action = ACTION_MESSAGEBOARD
            context.startActivity(intent)
        } catch (t: Throwable) {
            Debug.printStackTrace(t)
        }

    }

    @JvmStatic
    fun startFaceTime(context: Context, user: User?, status: Int, orientation: Boolean = true) {
        try {
            // A null user gives a null intent, which makes the whole call do nothing.
            val intent = faceTimeIntent(user, status, orientation)
            if (context !is Activity && intent != null) {// 非activity context启动页面必须 添加此标识
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            if (intent != null) {
                context.startActivity(intent)
            }
        } catch (t: Throwable) {
            Debug.printStackTrace(t)
        }

    }

    @JvmStatic
    fun faceTimeIntent(user: User?, status: Int, orientation: Boolean = true): Intent? {
        user?.let {
            val intent = Intent()
            intent.action = ACTION_FACETIME
            intent.putExtra("user", user)
            intent.putExtra("action", status)
            intent.putExtra("orientation", orientation)
            return intent
        }
        return null
    }

    @JvmStatic
    fun startChat(context: Context, user: User?, action: Int, conversationId: String? = null) {
        try {
            val intent = chatIntent(user, action, conversationId)
            if (intent != null) {
                context.startActivity(intent)
            }
        } catch (t: Throwable) {
            Debug.printStackTrace(t)
        }

    }

    @JvmStatic
    fun chatIntent(user: User?, action: Int, conversationId: String? = null): Intent? {
        user?.let {
            val intent = Intent()
            intent.action = ACTION_CHAT
            intent.putExtra("user", user)
            intent.putExtra("action", action)
            intent.putExtra("conversation_id", conversationId)
            return intent
        }
        return null
    }

    @JvmStatic
    fun startRelevance(context: Context) {
        try {
            val intent = Intent()
            intent.action = ACTION_RELEVANCE
            if (context !is Activity) {// 同上
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (t: Throwable) {
            Debug.printStackTrace(t)
        }

    }

}
