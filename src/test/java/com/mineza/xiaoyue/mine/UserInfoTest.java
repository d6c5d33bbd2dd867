/*
 * Checks that profile edits made on the user-info screen reach the server and the cached account,
 * through Robolectric, with a server run by Rig for each test. Each test starts on a
 * UserInfoActivity that is already set up for a logged-in account. The edit helper drives the full
 * round trip for a text field: it opens the edit screen, types, submits, and hands the result
 * back. Server state is read back as JSON from "acct.user.info". The account singleton in
 * AccountManager is compared with it.
 */
package com.mineza.xiaoyue.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;
import com.cyveto.widget.ActionSheetDialog;
import com.cyveto.widget.UserAgeDialog;
import com.mineza.xiaoyue.R;
import com.mineza.xiaoyue.account.AccountManager;
import com.mineza.xiaoyue.mine.activity.EditInfoActivity;
import com.mineza.xiaoyue.mine.activity.UserInfoActivity;
import java.io.File;
import java.io.FileOutputStream;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {
    /**
     * Built fresh in setUp after login, so each test sees the profile of account 13800000001 as it
     * was when the screen loaded.
     */
    private UserInfoActivity screen;

    @Before
    public void setUp() throws Exception {
        // The server must be running before login and before the activity is built, since both
        // talk to it during setup.
        Rig.startServer();
        Rig.login("13800000001");
        screen = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        Rig.stopServer();
    }

    /**
     * Reads the text shown in a TextView, used to check what the screen displays after each edit.
     */
    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns the user record as the server currently holds it, so assertions check stored data
     * and not only the UI.
     */
    private JSONObject serverUser() throws Exception {
        return new JSONObject(Rig.ask("acct.user.info"));
    }

    /** Opens the edit screen from a row, types the text and submits; the edit screen's result goes back. */
    private EditInfoActivity edit(int row, String typed) {
        // Clears the last toast so the wait below cannot be satisfied by a toast left over from an
        // earlier edit.
        ShadowToast.reset();
        screen.findViewById(row).performClick();
        // Robolectric records the request instead of launching it; its intent is reused to build
        // the edit screen and to route the result back.
        IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        EditInfoActivity edit = Robolectric.buildActivity(EditInfoActivity.class, request.intent).setup().get();
        ((EditText) edit.findViewById(R.id.editText)).setText(typed);
        edit.findViewById(R.id.btnSubmit).performClick();
        // A submit either ends in a refusal toast while the screen stays open, or in the screen
        // finishing once the save is done; both end the wait.
        Rig.waitUntil(() -> edit.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        if (edit.isFinishing()) {
            // Robolectric does not chain activity results by itself, so the finished edit screen's
            // code and intent are delivered by hand to the user-info screen.
            shadowOf(screen).receiveResult(request.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        }
        return edit;
    }

    @Test
    public void nicknameSignatureSexAndBirthdayReachTheServer() throws Exception {
        edit(R.id.btnNickname, "小悦");
        edit(R.id.btnSignature, "你好");
        assertEquals("小悦", text(R.id.textNickname));
        assertEquals("你好", text(R.id.textSignature));

        screen.findViewById(R.id.btnSex).performClick();
        ((ActionSheetDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Rig.waitUntil(() -> "女".equals(text(R.id.textSex)));

        screen.findViewById(R.id.btnBirthday).performClick();
        UserAgeDialog age = (UserAgeDialog) ShadowDialog.getLatestDialog();
        // The date is expected back exactly as passed, shown and stored as "1995-7-20" with no
        // zero padding.
        age.updateDate(1995, 7, 20);
        // Dismissing the dialog is what sends the chosen date; the wait then polls until the row
        // shows it.
        age.dismiss();
        Rig.waitUntil(() -> "1995-7-20".equals(text(R.id.textBirthday)));

        JSONObject user = serverUser();
        assertEquals("小悦", user.getString("nickname"));
        assertEquals("你好", user.getString("sign"));
        assertEquals("2", user.getString("sex"));
        assertEquals("1995-7-20", user.getString("birthday"));
        // The nickname must also be updated in the locally cached user, not only on the server.
        assertEquals("小悦", AccountManager.getInstance().getUser().getNickname());

        new com.mineza.xiaoyue.mine.presenter.UserInfoPresenter().setSign(null); // no sign clears it
        Rig.waitUntil(() -> AccountManager.getInstance().getUser().getSign().isEmpty());
    }

    @Test
    public void emptyOrTooLongNicknameIsRefused() throws Exception {
        // A blank entry and a twenty-character entry are both refused on the edit screen itself,
        // so it does not finish and no result is sent.
        assertTrue(!edit(R.id.btnNickname, " ").isFinishing());
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(!edit(R.id.btnNickname, "一二三四五六七八九十一二三四五六七八九十").isFinishing());
        assertEquals("字数超出限制", ShadowToast.getTextOfLatestToast());
        // After both refusals, the server still has the nickname the account had at login.
        assertEquals("用户0001", serverUser().getString("nickname"));
    }

    @Test
    public void avatarPickedCroppedAndUploaded() throws Exception {
        // Permissions and mounted storage are set up front so that any check the avatar flow makes
        // along the way passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // A small file of fixed bytes in the cache dir serves as the picked image; its contents
        // are only copied, never checked.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3});
        }
        screen.findViewById(R.id.btnAvatar).performClick();
        ((ActionSheetDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // Answers the picker with the file's Uri, as if the user had chosen it; the app then
        // starts a crop request.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(300, crop.intent.getIntExtra("outputX", 0));
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test plays the part of the crop app: it writes the picture to the output Uri the app
        // passed in, which the app then uploads.
        java.nio.file.Files.copy(picture.toPath(), new File(output.getPath()).toPath());
        // The crop result carries an empty intent, so the app has to read the cropped image from
        // the output path it chose.
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        Rig.waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        String avatar = serverUser().getString("avatar");
        assertTrue(avatar, avatar.contains("/avatar/"));
        // The avatar URL the server stored must match the one in the cached account.
        assertEquals(avatar, AccountManager.getInstance().getUser().getAvatar());
    }
}
