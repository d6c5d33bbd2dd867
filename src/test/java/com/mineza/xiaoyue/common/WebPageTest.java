/*
 * Drives WebViewActivity by firing its WebViewClient callbacks by hand, because the shadow WebView
 * only records what it is asked to load. Each test opens the screen with title and URL extras and
 * takes the client from the shadow. It then calls onPageStarted, onReceivedError and
 * onPageFinished in the order a real load would. The assertions read which of the web view and the
 * message view is visible, the message text, the last loaded URL and the back-navigation count.
 * Rig starts the server before each test and stops it afterwards.
 */
package com.mineza.xiaoyue.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import com.mineza.xiaoyue.R;
import com.mineza.xiaoyue.common.webview.WebViewActivity;
import com.mineza.xiaoyue.mine.Rig;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.server.StandinServer;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    private String page;

    @Before
    public void setUp() throws Exception {
        Rig.startServer();
        page = StandinServer.baseUrl() + "page/help";
    }

    @After
    public void tearDown() {
        Rig.stopServer();
    }

    /**
     * Runs the full create, start and resume setup and returns only the activity.
     */
    private WebViewActivity open(String url) {
        return build(url).setup().get();
    }

    /**
     * Kept apart from open so a test can keep the controller and recreate the activity later.
     */
    private ActivityController<WebViewActivity> build(String url) {
        // The screen takes its title and its URL from the key_title and key_url extras.
        return Robolectric.buildActivity(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("key_title", "使用帮助").putExtra("key_url", url));
    }

    @Test
    public void pageLoadsWithLoadingMessageAndRetriesAfterAnError() {
        WebViewActivity screen = open(page);
        WebView web = screen.findViewById(R.id.webView);
        View message = screen.findViewById(R.id.messageView);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Starting a load hides the web view and shows the message view with the loading text.
        client.onPageStarted(web, page, null);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        assertEquals("加载中...", ((TextView) message.findViewById(R.id.message)).getText().toString());
        // This is the four-argument, main-frame error. Once it is followed by finish, the failure
        // text stays up and the page is not revealed.
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", page);
        client.onPageFinished(web, page);
        assertEquals("加载失败", ((TextView) message.findViewById(R.id.message)).getText().toString());

        // A second URL fails in the same way. Retry must then reload this most recent failed URL,
        // not the one the screen was opened with.
        String next = StandinServer.baseUrl() + "page/terms";
        client.onPageStarted(web, next, null);
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", next);
        client.onPageFinished(web, next);
        message.findViewById(R.id.retry).performClick();
        assertEquals(next, shadowOf(web).getLastLoadedUrl());
        // The reload finishes without an error, so the screen swaps back: the web view becomes
        // visible and the message view is gone.
        client.onPageStarted(web, next, null);
        client.onPageFinished(web, next);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, message.getVisibility());
    }

    @Test
    public void backWalksThePageHistoryThenCloses() {
        WebViewActivity screen = open(page);
        WebView web = screen.findViewById(R.id.webView);
        // With two history entries, the first back press calls goBack instead of closing. After
        // that the shadow sits on its first entry, so the second press finishes the screen.
        shadowOf(web).pushEntryToHistory(page);
        shadowOf(web).pushEntryToHistory(StandinServer.baseUrl() + "page/terms");
        screen.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aFailedPictureKeepsThePageAndATurnKeepsOnePage() {
        ActivityController<WebViewActivity> controller = build(page).setup();
        WebView web = controller.get().findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, page, null);
        // The dynamic proxy answers false to isForMainFrame and null to every other method. The
        // error therefore reads as a failed subresource, not a failed page.
        WebResourceRequest picture = (WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("isForMainFrame") ? false : null);
        // An error that is not for the main frame must not switch to the failure message, so the
        // page is still visible after finish.
        client.onReceivedError(web, picture, null);
        client.onPageFinished(web, page);
        assertEquals(View.VISIBLE, web.getVisibility());

        // After recreation there is exactly one fragment. The screen therefore does not add a new
        // fragment on top of the one the fragment manager restores.
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }
}
