/*
 * Drives the chat screen end to end under Robolectric. Each test registers accounts through the
 * fixture, befriends them, logs one in and opens the chat through Navigator.chatIntent. Messages
 * from the other side come from a second IM client opened under that user's uid, which sends into
 * the conversation id read from the open chat's presenter. The helpers read the message list
 * straight from the RecyclerView adapter and turn each message into its display text through
 * ImMessageHelper, so assertions compare list contents rather than drawn views. openChat must run
 * before conversationId or fromPhoneOf, because the id is null until the presenter has set up the
 * conversation.
 */
package com.mineza.xiaoyue.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageOption;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.mineza.xiaoyue.cache.UserCache;
import com.mineza.xiaoyue.common.Navigator;
import com.mineza.xiaoyue.common.model.User;
import com.mineza.xiaoyue.contacts.activity.NewFriendActivity;
import com.mineza.xiaoyue.contacts.fragment.ChatFragment;
import com.mineza.xiaoyue.facetime.ui.FaceTimeActivity;
import com.mineza.xiaoyue.im.IMManager;
import com.mineza.xiaoyue.im.ImMessageHelper;
import com.mineza.xiaoyue.im.message.CallMessage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppFixture {
    /**
     * Mobiles of the two accounts: friends() logs in as A, and B is the chat partner.
     */
    static final String A = "13900000001", B = "13900000002";
    /**
     * Static because Robolectric creates the Gallery provider with no link to the test instance.
     * It must be set before the picker result is delivered, or query returns a row holding null.
     */
    static String photoPath;
    User a, b;

    /** The gallery: one picture, its file path in the _data column. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, projection and selection, so every image uri under this authority
         * resolves to the one row holding photoPath.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
            cursor.addRow(new Object[] {photoPath});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Reads the adapter item by item. The cast assumes a BaseRecyclerAdapter holding AVIMMessage
     * items. Order follows the adapter, oldest first as historyPagesBack expects.
     */
    static List<AVIMMessage> messages(Activity screen) {
        RecyclerView list = view(screen, "recyclerChat");
        List<AVIMMessage> messages = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            messages.add((AVIMMessage) ((com.veltetia.joker.adapter.recyclerview.BaseRecyclerAdapter<?>) list.getAdapter()).getItem(i));
        }
        return messages;
    }

    /**
     * Non-text messages appear by their display text, as the photo test's "[图片]" entry shows.
     */
    static List<String> texts(Activity screen) {
        List<String> texts = new ArrayList<>();
        for (AVIMMessage m : messages(screen)) texts.add(ImMessageHelper.INSTANCE.getMessageText(m));
        return texts;
    }

    /**
     * Returns the last n entries as a view of list. Math.max clamps the start, so a size of 2 with
     * n of 3 gives subList(0, 2). An n of 0 gives an empty list.
     */
    static List<String> tail(List<String> list, int n) {
        return list.subList(Math.max(0, list.size() - n), list.size());
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list. Callers that may see one check isEmpty
     * first, as aFriendAcceptedOnTheNewFriendsScreenCanBeWrittenAtOnce does.
     */
    static AVIMMessage last(Activity screen) {
        List<AVIMMessage> messages = messages(screen);
        return messages.get(messages.size() - 1);
    }

    /** Pulls the list down, as the finger does. */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        // SwipeRefreshLayout has no public getter for its refresh listener, so the private
        // mListener field is read by reflection and depends on that library's field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is set first, so the layout is refreshing when the listener runs, as it is
        // after a real pull.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** A and B are friends; the app is logged in as A. */
    void friends() throws Exception {
        // register returns each account's token. user(token, mobile) looks up the other account as
        // seen by that token, which gives b from A's side and a from B's side.
        String ta = register(A), tb = register(B);
        befriend(ta, B, tb);
        b = user(ta, B);
        a = user(tb, A);
        login(A);
        // Login fills the user cache later, so the test waits for B to appear before any chat with
        // B is opened.
        waitFor(() -> UserCache.getInstance().hasUser(b.getUid()));
    }

    /**
     * Waits for both a conversation id and the refresh spinner to be off, which means the first
     * history load is over, so callers can read the message list at once. The 1 and null arguments
     * are passed as given.
     */
    Activity openChat(User with) {
        Activity chat = open(Navigator.chatIntent(with, 1, null));
        waitFor(() -> conversationId(chat) != null && !((SwipeRefreshLayout) view(chat, "refreshLayout")).isRefreshing());
        return chat;
    }

    /**
     * Reaches the ChatFragment held in R.id.fragmentChat and asks its presenter for the id.
     */
    static String conversationId(Activity chat) {
        return ((ChatFragment) ((FragmentActivity) chat).getSupportFragmentManager().findFragmentById(R.id.fragmentChat))
                .getPresenter().getConversationId();
    }

    /**
     * Types into etInput and clicks btnSend, the same path a user takes, so the screen's own
     * checks for blank text and non-friends still apply.
     */
    void send(Activity chat, String text) {
        ((EditText) view(chat, "etInput")).setText(text);
        view(chat, "btnSend").performClick();
    }

    /** B's own phone (the same app, elsewhere): its IM client sends into the pair's conversation. */
    static void fromPhoneOf(User who, String conversationId, AVIMTypedMessage... messages) {
        // The client for who's uid is a different client from the app's own, which the app has
        // logged in as A.
        AVIMClient phone = AVIMClient.getInstance(who.getUid());
        phone.open(null);
        // Each settle runs pending work, so the client is open before the messages go out and
        // every send has completed before the client closes.
        settle();
        // Sends in array order with default options and no callback. historyPagesBack expects to
        // get them back in this same order.
        for (AVIMTypedMessage m : messages) phone.getConversation(conversationId).sendMessage(m, new AVIMMessageOption(), null);
        settle();
        phone.close(null);
        settle();
    }

    static AVIMTextMessage text(String text) {
        AVIMTextMessage m = new AVIMTextMessage();
        m.setText(text);
        return m;
    }

    @Test
    public void twoUsersExchangeTextAndPhoto() throws Exception {
        friends();
        Activity chat = openChat(b);
        fromPhoneOf(b, conversationId(chat), text("在吗"));
        waitFor(() -> texts(chat).contains("在吗"));

        send(chat, "你好，B");
        // Waits on the status rather than on the message being present, because the message is
        // listed before the server acknowledges it.
        waitFor(() -> last(chat).getMessageStatus() == AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSent);

        // A real 64x48 JPEG is written into the cache dir, so the path the gallery returns points
        // at a readable image.
        File photo = new File(chat.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        photoPath = photo.getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        view(chat, "btnAdd").performClick();
        settle();
        row(view(chat, "recyclerMenu"), 0).performClick(); // 照片
        // The menu row starts an activity for result. Its intent is captured and answered with
        // RESULT_OK and the gallery uri, as a picker would answer.
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // Requires both an image message in last place and its Sent status, because the upload and
        // send finish after the item appears.
        waitFor(() -> last(chat) instanceof AVIMImageMessage
                && last(chat).getMessageStatus() == AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSent);
        assertEquals(List.of("在吗", "你好，B", "[图片]"), tail(texts(chat), 3));

        // B, on its own phone, opens the chat with A: everything in order, the picture with its address
        login(B);
        // Logging in as B and opening the chat with a reaches the same conversation, so its
        // history must hold the three messages.
        Activity chatB = openChat(a);
        waitFor(() -> texts(chatB).size() >= 3);
        assertEquals(List.of("在吗", "你好，B", "[图片]"), tail(texts(chatB), 3));
        assertTrue(((AVIMImageMessage) last(chatB)).getFileUrl().startsWith("file:"));
    }

    @Test
    public void aFriendAcceptedOnTheNewFriendsScreenCanBeWrittenAtOnce() throws Exception {
        String ta = register(A), tb = register(B);
        api("xy.friends.apply", "token", tb, "mobile", A); // B asks A
        b = user(ta, B);
        login(A);
        Activity requests = open(new Intent(RuntimeEnvironment.getApplication(), NewFriendActivity.class));
        RecyclerView list = view(requests, "recyclerView");
        // Expects two rows: row 0 is the screen's fixed first row (FriendsTest.search clicks it as
        // 添加朋友), and row 1 is B's request.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        row(list, 1).findViewById(id("add")).performClick(); // 接受
        waitFor(() -> UserCache.getInstance().hasUser(b.getUid())); // known without logging in again
        Activity chat = openChat(b);
        send(chat, "你好，B");
        // The isEmpty check keeps last() from throwing while the sent message is not yet listed.
        waitFor(() -> !texts(chat).isEmpty() && last(chat).getMessageStatus() == AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSent);
    }

    @Test
    public void historyPagesBack() throws Exception {
        friends();
        // The first openChat only creates the conversation so its id is known before B sends. The
        // second call opens a fresh screen that loads the history.
        Activity first = openChat(b);
        String id = conversationId(first);
        AVIMTextMessage[] many = new AVIMTextMessage[45];
        for (int i = 0; i < many.length; i++) many[i] = text("第" + i + "条");
        fromPhoneOf(b, id, many);
        Activity chat = openChat(b);
        // 45 − 40 = 5, so the oldest message shown after opening is 第5条.
        assertEquals(40, texts(chat).size());
        assertEquals("第5条", texts(chat).get(0));
        pull(view(chat, "refreshLayout"));
        waitFor(() -> texts(chat).size() > 40);
        // Every position i must hold 第i条, so the five messages loaded by the pull sit before the
        // forty, in the order they were sent.
        List<String> all = tail(texts(chat), 45);
        for (int i = 0; i < 45; i++) assertEquals("第" + i + "条", all.get(i));
    }

    @Test
    public void blankTextSendsNothingAndStrangersCannotBeWritten() throws Exception {
        friends();
        Activity chat = openChat(b);
        // The toast count is taken before the send, so the check below proves no new toast
        // appeared instead of reading a stale latest toast.
        int toasts = ShadowToast.shownToastCount();
        send(chat, "   ");
        settle();
        assertTrue(texts(chat).isEmpty());
        assertEquals(toasts, ShadowToast.shownToastCount());

        String tc = register("13900000003");
        User stranger = user(tc, "13900000003");
        Activity other = openChat(stranger);
        send(other, "你好");
        assertEquals("对方还不是您的好友，请先添加好友", ShadowToast.getTextOfLatestToast());
        // In FriendsTest this same Next button opens a friend's details. For a stranger it must
        // start no activity.
        view(other, "Next").performClick();
        assertEquals(null, shadowOf(other).getNextStartedActivity());
        settle();
        assertTrue(texts(other).isEmpty());
    }

    @Test
    public void callMessagesShowOnlyWhenTheyAskToBeShown() throws Exception {
        friends();
        Activity chat = openChat(b);
        int before = texts(chat).size();
        CallMessage shown = new CallMessage(), hidden = new CallMessage();
        shown.setText("[视频通话] 未接通");
        shown.setAction(1);
        hidden.setText("[视频通话] 信令");
        hidden.setAction(2);
        fromPhoneOf(b, conversationId(chat), hidden, shown);
        waitFor(() -> texts(chat).size() > before);
        // Extra settle time lets the earlier message, if it were going to be listed, show up
        // before the count is checked.
        settle();
        // texts(chat).size() - before is the number of newly listed items, and that must be
        // exactly the one shown message.
        assertEquals(List.of("[视频通话] 未接通"), tail(texts(chat), texts(chat).size() - before));
        assertTrue(last(chat) instanceof CallMessage);
    }

    @Test
    public void aFailedMessageIsResent() throws Exception {
        friends();
        Activity chat = openChat(b);
        IMManager.instance.getLoginClient().close(null); // the connection drops
        settle();
        send(chat, "离线时写的");
        // The failed message stays in the list, which the error-view check below depends on.
        waitFor(() -> last(chat).getMessageStatus() == AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed);
        IMManager.instance.getLoginClient().open(null);
        settle();
        RecyclerView list = view(chat, "recyclerChat");
        // The last row is the failed message. Its error view must be visible, and it is what the
        // user taps to resend.
        View error = row(list, list.getAdapter().getItemCount() - 1).findViewById(id("error"));
        assertEquals(View.VISIBLE, error.getVisibility());
        error.performClick();
        waitFor(() -> last(chat).getMessageStatus() == AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSent);
        assertEquals(List.of("离线时写的"), tail(texts(chat), 1));
    }

    @Test
    public void theMenuTakesAPhotoOrStartsAVideoCall() throws Exception {
        friends();
        Activity chat = openChat(b);
        view(chat, "btnAdd").performClick();
        settle();
        RecyclerView menu = view(chat, "recyclerMenu");
        row(menu, 1).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(chat).getNextStartedActivityForResult().intent.getAction());
        row(menu, 2).performClick();
        Intent call = shadowOf(chat).getNextStartedActivity();
        assertEquals(FaceTimeActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(b.getUid(), ((User) call.getParcelableExtra("user")).getUid());
    }
}
