/*
 * Tests adding and managing friends through the app's screens. It covers search by mobile from the
 * new-friends screen, the phonebook reading a test contacts provider, the permission fallback, and
 * a friend's details reached from a chat. Accounts and tokens come from the fixture's register,
 * and server-side results are checked by calling the API directly, as requestsOf does with the
 * applylist call. Screens open one another, and openNext picks up the activity the previous screen
 * started.
 */
package com.mineza.xiaoyue.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.mineza.xiaoyue.cache.UserCache;
import com.mineza.xiaoyue.common.Navigator;
import com.mineza.xiaoyue.common.model.User;
import com.mineza.xiaoyue.contacts.activity.AddFriendActivity;
import com.mineza.xiaoyue.contacts.activity.NewFriendActivity;
import com.mineza.xiaoyue.contacts.activity.PhonebookActivity;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import standin.server.StandinServer;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends AppFixture {
    static final String A = "13700000001", B = "13700000002";

    /** The phone's contacts: rows of display_name and number, as the contacts provider gives them. */
    public static class Contacts extends ContentProvider {
        /**
         * Static and shared: addContact inserts rows through the resolver, and query returns all
         * of them. onCreate clears the list, so each registration of the provider starts empty.
         */
        static final List<Object[]> rows = new ArrayList<>();
        @Override public boolean onCreate() { rows.clear(); return true; }
        /**
         * Ignores uri, projection and selection, so every query gets every row and any filtering
         * seen on screen is done by the app.
         */
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"display_name", "data1"});
            for (Object[] row : rows) cursor.addRow(row);
            return cursor;
        }
        @Override public Uri insert(Uri uri, ContentValues v) {
            // Keeps only display_name and data1, in the column order query declares.
            rows.add(new Object[] {v.getAsString("display_name"), v.getAsString("data1")});
            return uri;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static void addContact(String name, String number) {
        ContentValues v = new ContentValues();
        v.put("display_name", name);
        v.put("data1", number);
        // Goes through the application's resolver to Phone.CONTENT_URI, so it reaches Contacts
        // only after the provider is registered under ContactsContract.AUTHORITY.
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, v);
    }

    static JSONArray requestsOf(String token) throws Exception {
        // The list of requests the token's owner has received. findByMobileAndApply reads the
        // mobile of entry 0.
        return api("xy.friends.applylist", "token", token).getJSONObject("data").getJSONArray("list");
    }

    /**
     * Follows the app's path: row 0 of the new-friends list, then the hub's search button, then
     * the mobile typed in. The IME search action is what starts the lookup, so the returned
     * screen's results are still pending.
     */
    Activity search(String mobile) {
        Activity requests = open(new Intent(RuntimeEnvironment.getApplication(), NewFriendActivity.class));
        RecyclerView list = view(requests, "recyclerView");
        row(list, 0).performClick(); // "添加朋友"
        Activity hub = openNext(requests);
        view(hub, "search").performClick();
        Activity search = openNext(hub);
        EditText input = view(search, "editSearch");
        input.setText(mobile);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search;
    }

    @Test
    public void findByMobileAndApply() throws Exception {
        register(A);
        String tb = register(B);
        login(A);
        Activity search = search(B);
        RecyclerView list = view(search, "recyclerView");
        // Expects two rows: row 0 is the fixed first row, which is also present for an unknown
        // number, and row 1 is the user found.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The expected name is 用户 followed by the last four digits of the mobile, 0002 for B.
        assertEquals("用户0002", text(row(list, 1), "name"));
        row(list, 1).findViewById(id("add")).performClick();
        // The label changes to 已添加 once the request has gone out. The server check below confirms
        // that B received A's request.
        waitFor(() -> "已添加".equals(text(row(list, 1), "add")));
        assertEquals("好友申请已发送", ShadowToast.getTextOfLatestToast());
        assertEquals(A, requestsOf(tb).getJSONObject(0).getString("mobile"));
    }

    @Test
    public void unknownNumberGetsTheAppsMessage() throws Exception {
        register(A);
        login(A);
        Activity search = search("13711112222");
        waitFor(() -> ((TextView) view(search, "message")).getText().toString().equals("该用户不存在"));
        // When no user matches, only the fixed first row is left.
        assertEquals(1, ((RecyclerView) view(search, "recyclerView")).getAdapter().getItemCount());
    }

    @Test
    public void phonebookFindsUsersAmongContacts() throws Exception {
        register(A);
        String tb = register(B);
        login(A);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        addContact("小明", "137 0000 0002");
        addContact("小红", "13711112222");
        // Granted up front so the phonebook reads contacts without the permission screen that the
        // next test exercises.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity hub = open(new Intent(RuntimeEnvironment.getApplication(), AddFriendActivity.class));
        view(hub, "rlPhoneBook").performClick();
        Activity phonebook = openNext(hub);
        RecyclerView list = view(phonebook, "recyclerView");
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("小明", text(row(list, 1), "name"));
        assertEquals("添加", text(row(list, 1), "add"));
        assertEquals("邀请", text(row(list, 2), "add"));
        row(list, 1).findViewById(id("add")).performClick();
        waitFor(() -> "已添加".equals(text(row(list, 1), "add")));
        // Exactly one request has reached B.
        assertEquals(1, requestsOf(tb).length());
        row(list, 2).findViewById(id("add")).performClick(); // 邀请: the server sends the invitation SMS
        waitFor(() -> "已邀请".equals(text(row(list, 2), "add")));
        // The server holds one invitation to 13711112222, sent by A.
        assertEquals(List.of(A), StandinServer.invitations("13711112222"));
        // the search row filters these contacts on the phone
        row(list, 0).findViewById(id("search")).performClick();
        Activity search = openNext(phonebook);
        ((EditText) view(search, "editSearch")).setText("小红");
        RecyclerView found = view(search, "recyclerView");
        // Two rows remain: the fixed first row and 小红 alone.
        waitFor(() -> found.getAdapter().getItemCount() == 2);
        assertEquals("13711112222", text(row(found, 1), "mobile"));
    }

    @Test
    public void phonebookWithoutPermissionOffersToAskAgain() throws Exception {
        // Without READ_CONTACTS granted, opening the phonebook starts TedPermissionActivity. The
        // denial is delivered straight to that activity, after which layoutPermission must show
        // and its openPermission button must start the permission activity again.
        Activity phonebook = open(new Intent(RuntimeEnvironment.getApplication(), PhonebookActivity.class));
        TedPermissionActivity ask = openNext(phonebook);
        // Request code 10 is passed as given, and the result lists READ_CONTACTS as denied.
        ask.onRequestPermissionsResult(10, new String[] {Manifest.permission.READ_CONTACTS}, new int[] {PackageManager.PERMISSION_DENIED});
        settle();
        assertEquals(View.VISIBLE, view(phonebook, "layoutPermission").getVisibility());
        view(phonebook, "openPermission").performClick();
        assertEquals(TedPermissionActivity.class.getName(), shadowOf(phonebook).getNextStartedActivity().getComponent().getClassName());
    }

    /** A and B friends, A logged in with the chat with B open; its title bar's person icon opens B's details. */
    Activity[] chatAndDetails() throws Exception {
        String ta = register(A), tb = register(B);
        befriend(ta, B, tb);
        User b = user(ta, B);
        login(A);
        // The chat is opened only once B is in the user cache.
        waitFor(() -> UserCache.getInstance().hasUser(b.getUid()));
        Activity chat = open(Navigator.chatIntent(b, 1, null));
        view(chat, "Next").performClick();
        Activity details = openNext(chat);
        // Checking the mobile here makes every caller start from B's details screen.
        assertEquals(B, ((TextView) view(details, "textMobile")).getText().toString());
        return new Activity[] {chat, details};
    }

    @Test
    public void remarkShowsInTheChatTitle() throws Exception {
        Activity[] screens = chatAndDetails();
        view(screens[1], "btnChangeRemark").performClick();
        Activity edit = openNext(screens[1]);
        ((EditText) view(edit, "editRemark")).setText("老同学");
        view(edit, "btnSubmit").performClick();
        // The edit screen finishing marks the save as done, and only then are the titles read.
        waitFor(edit::isFinishing);
        assertEquals("老同学", ((TextView) view(screens[0], "titleText")).getText().toString());
        assertEquals("老同学", ((TextView) view(screens[1], "textRemark")).getText().toString());
    }

    @Test
    public void deletingTheFriendClosesTheChat() throws Exception {
        Activity[] screens = chatAndDetails();
        view(screens[1], "btnDelFriend").performClick();
        waitFor(screens[0]::isFinishing);
        assertTrue(screens[1].isFinishing());
        assertEquals("好友删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(UserCache.getInstance().getAllUsers().isEmpty());
    }
}
