/*
 * Posts system notifications for the app and keeps a small amount of notification state. Every
 * show method funnels into showNotificationWithBitmapAndId, which builds a high-priority,
 * auto-cancelling notification whose tap opens the given intent. The auto-id variant first draws
 * the next id from a counter persisted in preferences, so ids keep advancing across restarts.
 * Separately, a list of active string keys can be added, removed and queried, and
 * cancelAllNotifications clears both the system tray and the notificationIds map.
 */
package com.mineza.xiaoyue.im.utils

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.support.v4.app.NotificationCompat
import android.support.v4.app.TaskStackBuilder

import com.avos.avoscloud.AVOSCloud
import com.mineza.xiaoyue.account.R
import com.mineza.xiaoyue.common.utils.PreferenceUtils

import java.util.LinkedList

object NotificationHelper {
    private const val PREF_NOTIFICATION_KEY = "notification_key";
    private const val PREF_LAST_NOTIFICATION_KEY = "last_notification_key";

    /**
     * -1 means the counter has not yet been loaded from preferences; the first
     * showNotificationAutoId call replaces it with the stored value.
     */
    private var notificationCounter: Int = -1;
    val notificationIds = hashMapOf<String, Int>()
    private val preferenceUtils by lazy {
        PreferenceUtils(AVOSCloud.applicationContext, PREF_NOTIFICATION_KEY)
    }

    /**
     * Kept free of duplicates by addActiveKey; null keys are ignored by all three key methods.
     */
    private val activeKeys = LinkedList<String>();

    fun addActiveKey(key: String?) {
        key?.let {
            if (!activeKeys.contains(it)) {
                activeKeys.add(it)
            }
        }
    }

    fun removeActiveKey(key: String?) {
        key?.let {
            activeKeys.remove(it)
        }
    }

    fun isActiveKey(key: String?): Boolean {
        return null != key && activeKeys.contains(key)
    }

    /**
     * A positive icon is treated as a drawable resource id and decoded into the large icon bitmap;
     * 0 or less means no large icon. Returns -1 without posting when context, title or content is
     * null.
     */
    fun showNotificationWithIcon(context: Context?, title: String?, content: String?, intent: Intent?,
                                 icon: Int = 0, soundPath: String? = null): Int {
        if (context == null || title == null || content == null) {
            return -1
        }

        return NotificationHelper.showNotificationAutoId(context, title, content, intent, if (icon > 0)
            BitmapFactory.decodeResource(context.resources, icon) else null, soundPath)
    }

    fun showNotificationAutoId(context: Context?, title: String?, content: String?, intent: Intent?,
                               bigPicture: Bitmap? = null, soundPath: String? = null): Int {
        if (notificationCounter == -1) {
            notificationCounter = preferenceUtils.getInt(PREF_LAST_NOTIFICATION_KEY, 0)
        }

        // 通知 id 自增，超过 10000 后从 0 重新开始
        notificationCounter = if (notificationCounter <= 10000) notificationCounter + 1 else 0

        // Persisted on every call. Tracing it: a stored 10000 becomes 10001, and the next call,
        // seeing 10001 > 10000, yields 0, so ids range over 0 to 10001.
        preferenceUtils.putInt(PREF_LAST_NOTIFICATION_KEY, notificationCounter)

        return showNotificationWithBitmapAndId(context, title, content, intent, bigPicture,
                notificationCounter, soundPath)
    }

    fun showNotificationWithIconAndId(context: Context?, title: String?, content: String?, intent: Intent?,
                                      icon: Int = 0, notificationId: Int, soundPath: String? = null): Int {
        if (context == null || title == null || content == null) {
            return -1
        }

        return NotificationHelper.showNotificationWithBitmapAndId(context, title, content, intent, if (icon > 0)
            BitmapFactory.decodeResource(context.resources, icon) else null, notificationId, soundPath)
    }

    fun showNotificationWithBitmapAndId(context: Context?, title: String?, content: String?, intent: Intent?,
                                        bigPicture: Bitmap? = null, notificationId: Int, soundPath: String? = null): Int {
        if (context == null || title == null || content == null) {
            return -1
        }

        // Using notificationId as the request code keeps each notification's PendingIntent
        // distinct, so a later notification does not reuse an earlier one's intent.
        val contentIntent = TaskStackBuilder.create(context)
                .addNextIntent(intent).getPendingIntent(notificationId, 0);

        var builder = NotificationCompat.Builder(context)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_LIGHTS);
        builder.applyCustomSound(soundPath);
        builder = builder.setLargeIcon(bigPicture)
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .notify(notificationId, builder.build())

        return notificationId
    }

    private fun NotificationCompat.Builder.applyCustomSound(soundPath: String?) = apply {
        soundPath?.let {
            if (!it.isBlank()) {
                setSound(Uri.parse("android.resource://" + soundPath));
            }
        }
    }

    /**
     * Also empties notificationIds even when context is null and nothing is cancelled in the tray.
     */
    fun cancelAllNotifications(context: Context?) {
        val manager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        manager?.cancelAll()

        notificationIds.clear()
    }
}
