// Stand-in for LeanCloud (AVOSCloud SDK): push. Only this install exists in process: when it matches the query,
// data with an "action" is broadcast to this app (extras com.avos.avoscloud.Data / Channel), as the push
// service does; data without one becomes a notification that opens the default push callback.
package com.avos.avoscloud;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import org.json.JSONObject;

public class AVPush {
    private JSONObject data;
    private AVQuery<? extends AVInstallation> query;
    private boolean productionMode;
    private long expirationTime;

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setQuery(AVQuery<? extends AVInstallation> query) {
        this.query = query;
    }

    /**
     * The flag is stored but never read in this stub, whereas the SDK sends it with the push so
     * the service picks the production or development push environment.
     */
    public void setProductionMode(boolean productionMode) {
        this.productionMode = productionMode;
    }

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    public void sendInBackground(final SendCallback callback) {
        final boolean expired = expirationTime > 0 && expirationTime < System.currentTimeMillis() / 1000;
        AVOSCloud.runOnMain(new Runnable() {
            @Override
            public void run() {
                AVException error = null;
                if (AVOSCloud.applicationContext == null) {
                    error = new AVException(AVException.NOT_INITIALIZED, "AVOSCloud is not initialized");
                } else if (!expired && (query == null || query.matches(AVInstallation.getCurrentInstallation()))) {
                    deliver(AVOSCloud.applicationContext, data == null ? new JSONObject() : data);
                }
                if (callback != null) callback.done(error);
            }
        });
    }

    public static void sendDataInBackground(JSONObject data, AVQuery<? extends AVInstallation> query, SendCallback callback) {
        AVPush push = new AVPush();
        push.setData(data);
        push.setQuery(query);
        push.sendInBackground(callback);
    }

    private static void deliver(Context context, JSONObject data) {
        String action = data.optString("action", "");
        if (!action.isEmpty()) {
            Intent intent = new Intent(action);
            intent.setPackage(context.getPackageName());
            intent.putExtra("com.avos.avoscloud.Channel", data.optString("channel", ""));
            intent.putExtra("com.avos.avoscloud.Data", data.toString());
            context.sendBroadcast(intent);
        } else if (PushService.defaultCallback != null) {
            Intent intent = new Intent(context, PushService.defaultCallback);
            intent.putExtra("com.avos.avoscloud.Data", data.toString());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Notification notification = new Notification.Builder(context)
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(data.optString("title", ""))
                    .setContentText(data.optString("alert", ""))
                    .setContentIntent(pending)
                    .setAutoCancel(true)
                    .build();
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .notify((int) (System.currentTimeMillis() & 0xffff), notification);
        }
    }
}
