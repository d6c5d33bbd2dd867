package com.mineza.xiaoyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import com.mineza.xiaoyue.account.view.activity.LoginIntroduceActivity;
import com.mineza.xiaoyue.activity.IntroduceActivity;
import com.mineza.xiaoyue.activity.WelcomeActivity;
import com.mineza.xiaoyue.config.AppConfigCache;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import standin.server.StandinServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)

public class StartTest {
    @Test
    public void firstStartShowsIntroThenLogin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The splash waits on the looper clock, so 3 s of it have to pass before it starts the
        // next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(IntroduceActivity.class.getName(), next.getComponent().getClassName());

        IntroduceActivity intro = Robolectric.buildActivity(IntroduceActivity.class, next).setup().get();
        intro.findViewById(R.id.tvGo).performClick();
        Intent login = shadowOf(intro).getNextStartedActivity();
        // Compares the class that the intent resolves to, not a component set on the intent.
        assertEquals(LoginIntroduceActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(login, 0).activityInfo.name);

        // A second splash in the same process finds the intro already done and asks for the login
        // action instead.
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        Intent second = shadowOf(again).getNextStartedActivity();
        assertEquals("com.mineza.xiaoyue.LOGIN", second.getAction());
    }

    @Test
    public void firstStartAgreementLinkOpensTheServersTerms() throws Exception {
        StandinServer.start(0);
        System.setProperty("xiaoyue.api.url", StandinServer.baseUrl());
        AppConfigCache.getInstance().setAppConfig(null); // nothing loaded yet, as in a new process
        try {
            RuntimeEnvironment.getApplication(); // App.onCreate with the server up
            // Waits up to 10 s of real time for the config, idling the main looper between 20 ms
            // sleeps so that posted results get delivered; on timeout the test goes on, and the
            // URL assertion then fails.
            long end = System.currentTimeMillis() + 10_000;
            while (AppConfigCache.getInstance().getAppConfig() == null && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            LoginIntroduceActivity intro = Robolectric.buildActivity(LoginIntroduceActivity.class).setup().get();
            intro.findViewById(R.id.tvClause).performClick();
            Intent page = shadowOf(intro).getNextStartedActivity();
            assertEquals(StandinServer.baseUrl() + "page/terms", page.getStringExtra("key_url"));
        } finally {
            // Runs even when an assertion fails, so the next test neither inherits the property
            // nor reaches a stopped server.
            StandinServer.stop();
            System.clearProperty("xiaoyue.api.url");
        }
    }
}
