/*
 * Tests two push paths: a tapped message notification whose data is broadcast to the app, and a
 * friend request pushed while the app is in the background. The push helper builds the JSON with
 * action, title, alert and payload keys, and userInfo builds the user_info block inside payload.
 * The first test follows the chain from the broadcast to the welcome screen and then to the chat
 * and main intents that screen starts. The second reads the posted notification and the intents
 * its contentIntent carries.
 */
package com.mineza.xiaoyue.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import com.avos.avoscloud.AVPush;
import com.mineza.xiaoyue.common.model.User;
import com.mineza.xiaoyue.contacts.activity.NewFriendActivity;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppFixture {
    final Context app = RuntimeEnvironment.getApplication();

    static JSONObject push(String action, String title, String alert, JSONObject payload) throws Exception {
        return new JSONObject().put("action", action).put("title", title).put("alert", alert).put("payload", payload);
    }

    static JSONObject userInfo(User u) throws Exception {
        return new JSONObject().put("uid", u.getUid()).put("nickname", u.getNickname()).put("mobile", u.getMobile());
    }

    @Test
    public void openingAMessageNotificationOpensThatChat() throws Exception {
        String ta = register("13600000001");
        register("13600000002");
        User b = user(ta, "13600000002");
        login("13600000001");
        // the phone maker's push shows the notification; opening it hands its data to the app
        JSONObject data = push("com.mineza.action.MESSAGE", b.getNickname(), "在吗",
                new JSONObject().put("ctime", System.currentTimeMillis() / 1000).put("text", "在吗").put("user_info", userInfo(b)));
        // setPackage keeps the broadcast inside this app. The push JSON travels as a string under
        // the com.avos.avoscloud.Data extra.
        app.sendBroadcast(new Intent("com.avos.avoscloud.mi_notification_action").setPackage(app.getPackageName())
                .putExtra("com.avos.avoscloud.Data", data.toString()));
        settle();
        // The receiver starts an activity on the application. It is opened here as the welcome
        // screen, which must then finish.
        Activity welcome = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitFor(welcome::isFinishing);
        // The welcome screen starts main and then chat, so the chat intent comes out first.
        Intent chat = shadowOf(welcome).getNextStartedActivity(), main = shadowOf(welcome).getNextStartedActivity(); // last first
        // Strips everything up to the last dot, so ".activity.MainActivity" becomes
        // "MainActivity".
        assertEquals("MainActivity", main.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        Activity opened = open(chat);
        // The opened chat's title must show B's nickname, taken from the payload's user_info.
        assertEquals(b.getNickname(), ((TextView) view(opened, "titleText")).getText().toString());
    }

    @Test
    public void aFriendRequestInTheBackgroundShowsItsNotification() throws Exception {
        open(new Intent(app, NewFriendActivity.class));
        leaveApp();
        String ta = register("13600000001");
        User a = user(ta, "13600000001");
        JSONObject data = push("com.mineza.action.FRIEND", "新的朋友", a.getNickname() + "请求添加您为好友",
                new JSONObject().put("event", "friend_apply").put("ctime", System.currentTimeMillis() / 1000).put("user_info", userInfo(a)));
        AVPush.sendDataInBackground(data, null, null);
        settle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("新的朋友", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        // The last intent in the pending intent's list is the one opened on top, so only that one
        // is checked.
        Intent[] opens = shadowOf(shown.get(0).contentIntent).getSavedIntents();
        assertEquals(NewFriendActivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());
    }
}
