/*
 * Tests the dial pad reached from the main screen against the server started by Rig. Digits are
 * typed by clicking the key views and then dialCall is pressed. The outcome is read from toasts,
 * the intent that starts FaceTimeActivity, and the server's call log. Each test starts the server
 * before it runs, stops it afterwards, and opens a fresh MainActivity.
 */
package com.mineza.xiaoyue.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.mineza.xiaoyue.R;
import com.mineza.xiaoyue.activity.MainActivity;
import com.mineza.xiaoyue.common.model.User;
import com.mineza.xiaoyue.facetime.ui.FaceTimeActivity;
import com.mineza.xiaoyue.mine.Rig;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialPadTest {
    /**
     * Key view ids indexed by digit, so KEYS[c - '0'] maps '7' to R.id.number7.
     */
    private static final int[] KEYS = {R.id.number0, R.id.number1, R.id.number2, R.id.number3, R.id.number4,
            R.id.number5, R.id.number6, R.id.number7, R.id.number8, R.id.number9};
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Rig.startServer();
    }

    @After
    public void tearDown() {
        Rig.stopServer();
    }

    /**
     * Clicks one key per digit, then resets toasts so that the latest toast afterwards comes from
     * the call press alone. An empty number presses only dialCall.
     */
    private void dial(String number) {
        for (char c : number.toCharArray()) main.findViewById(KEYS[c - '0']).performClick();
        ShadowToast.reset();
        main.findViewById(R.id.dialCall).performClick();
    }

    private void openDialPad() {
        // Builds and fully sets up MainActivity, taps the facetime tab, and runs queued work so
        // the pad's views exist.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layoutFacetime).performClick();
        Rig.idle();
    }

    @Test
    public void dialedNumberIsResolvedLoggedAndCalled() {
        User peer = Rig.register("13800000002");
        Rig.login("13800000001");
        openDialPad();
        dial("13800000002");
        Intent call = null;
        // Resolving a number to a user goes through the server, so the test polls for up to 10
        // seconds in 50 ms steps for an intent to FaceTimeActivity.
        for (long end = System.currentTimeMillis() + 10_000; call == null && System.currentTimeMillis() < end; ) {
            Rig.settle(50);
            call = Rig.startedTo(FaceTimeActivity.class);
        }
        User callee = call.getParcelableExtra("user");
        assertEquals(peer.getUid(), callee.getUid());
        // Action 1 is the same extra VideoCallTest.callB passes for a dialed call.
        assertEquals(1, call.getIntExtra("action", 0));
        Rig.waitUntil(() -> Rig.ask("bigear.video_call.getUserCallLog").contains("13800000002"));
        assertTrue(Rig.ask("bigear.video_call.getUserCallLog").contains("\"status\":\"1\"")); // outgoing
    }

    @Test
    public void blankOwnAndUnknownNumbersAreRefused() {
        Rig.login("13800000001");
        openDialPad();
        dial("");
        assertEquals("号码不能为空", ShadowToast.getTextOfLatestToast());
        dial("13800000001");
        assertEquals("请不要自己给自己打电话...", ShadowToast.getTextOfLatestToast());
        // Long-pressing delete clears the number left from the previous dial, so the next dial
        // enters 13900000009 alone.
        main.findViewById(R.id.dialDel).performLongClick();
        dial("13900000009");
        // The unregistered answer comes from the server, so the test waits for a toast. Because
        // dial reset the toasts, null means none has come yet.
        Rig.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("该号码未注册", ShadowToast.getTextOfLatestToast());
        assertTrue(Rig.startedTo(FaceTimeActivity.class) == null);
    }
}
