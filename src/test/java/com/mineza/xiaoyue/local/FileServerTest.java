/*
 * Fills the store, puts the phone on loopback Wi-Fi and reads the file server's base URL, then
 * requests the URIs that the browser's folder items carry. Each response is reduced by get to one
 * line, so one string equality checks the status, content type, length, Content-Range and the
 * number of body bytes.
 */
package com.mineza.xiaoyue.local;

import static org.junit.Assert.assertEquals;

import com.mineza.xiaoyue.local.activity.LocalActivity;
import com.mineza.xiaoyue.local.dlna.DlnaHttpServer;
import com.mineza.xiaoyue.local.fragment.LocalImageFragment;
import com.mineza.xiaoyue.local.fragment.LocalMusicFragment;
import com.mineza.xiaoyue.local.model.LocalFile;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The phone's file server: what the lists' URIs serve (type, length, ranges, HEAD) and 404 for anything else. */
@RunWith(RobolectricTestRunner.class)
public class FileServerTest extends LocalTestBase {

    /**
     * Returns "status type length range count", and an absent header prints as null; the body is
     * read only below 400 because getInputStream throws on error statuses, so a 404 counts 0
     * bytes.
     */
    private static String get(String url, String method, String range) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (range != null) c.setRequestProperty("Range", range);
        int n = 0;
        if (c.getResponseCode() < 400) {
            try (InputStream in = c.getInputStream()) {
                while (in.read() >= 0) n++;
            }
        }
        return c.getResponseCode() + " " + c.getContentType() + " " + c.getHeaderField("Content-Length") + " "
                + c.getHeaderField("Content-Range") + " " + n;
    }

    @Test
    public void servesEachListedFileByItsUri() throws Exception {
        fillStore();
        wifi();
        LocalActivity activity = browser();
        String base = DlnaHttpServer.getBaseUrl(app);
        assertEquals("http://127.0.0.1:", base.substring(0, base.lastIndexOf(':') + 1));
        // The base URL is read again under a locale with other digits, and the test expects it
        // unchanged, so the port must not be formatted with locale digits.
        java.util.Locale shown = java.util.Locale.getDefault();
        java.util.Locale.setDefault(new java.util.Locale("fa")); // a phone showing Persian digits
        try {
            assertEquals(base, DlnaHttpServer.getBaseUrl(app));
        } finally {
            java.util.Locale.setDefault(shown);
        }
        // Item 1 of the DCIM folder is b c.png, 2000 bytes, so a plain GET returns all of it with
        // no Content-Range.
        LocalFile png = folder(activity, LocalImageFragment.class).getList().get(1);
        assertEquals("200 image/png 2000 null 2000", get(base + png.getUri(), "GET", null));
        LocalFile song = folder(activity, LocalMusicFragment.class).getList().get(0);
        // For the 4000-byte one.mp3, bytes=100-199 gives 100 bytes marked 100-199/4000, and the
        // suffix range bytes=-500 on the next line means the last 500 bytes, 3500-3999.
        assertEquals("206 audio/mpeg 100 bytes 100-199/4000 100", get(base + song.getUri(), "GET", "bytes=100-199"));
        assertEquals("206 audio/mpeg 500 bytes 3500-3999/4000 500", get(base + song.getUri(), "GET", "bytes=-500"));
        // HEAD reports the full length of 4000 but sends no body, hence the count 0.
        assertEquals("200 audio/mpeg 4000 null 0", get(base + song.getUri(), "HEAD", null));
        // /audio_99 matches no listed file, so the server answers 404 with no content type.
        assertEquals("404 null 0 null 0", get(base + "/audio_99", "GET", null));
    }
}
