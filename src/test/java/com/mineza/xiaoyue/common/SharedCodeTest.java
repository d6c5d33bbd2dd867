/*
 * Checks small shared helpers on their own under Robolectric: page counting, badge and space
 * formatting, a matcher-based list search, manifest meta-data lookup, MediaCache with null input,
 * and the listener list of VideoViewPlayerManager. Each test builds its own inputs and asserts
 * directly on return values or on what the listeners recorded.
 */
package com.mineza.xiaoyue.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyveto.utils.CommonUtils;
import com.cyveto.utils.CountFormatUtils;
import com.cyveto.utils.StringUtils;
import com.mineza.lib.player.VideoViewPlayerManager;
import com.mineza.xiaoyue.local.MediaCache;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.app.util.CollectionUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shared helpers the screens rest on: counts, text, lookups, caches and the player's listeners. */
@RunWith(RobolectricTestRunner.class)
public class SharedCodeTest {

    @Test
    public void countsTextAndLookups() {
        // The page count rounds up. 10 items at 5 per page give exactly 2 pages, and 11 items need
        // a third page for the one left over.
        assertEquals(2, CommonUtils.pageCount(10, 5));
        assertEquals(3, CommonUtils.pageCount(11, 5));
        // The count arrives as a string, and anything above 99 is capped to the badge text "99+".
        assertEquals("99+", CountFormatUtils.formatBadgeCount("150"));
        // Only the ideographic space U+3000 becomes an ordinary space. The pipe is left as it is.
        assertEquals("a|b c", StringUtils.normalizeSpaces("a|b\u3000c"));
        // The matcher ignores its first argument and accepts any input longer than one character.
        // find returns the first match in list order, so "bb" wins over "ccc".
        CollectionUtils.BiMatcher<Object, String> longer = (reference, input) -> input.length() > 1;
        assertEquals("bb", CollectionUtils.find(Arrays.asList("a", "bb", "ccc"), longer));
        // A meta-data key that is not in the manifest gives null instead of an exception.
        assertNull(CommonUtils.getApplicationMetaData(RuntimeEnvironment.getApplication(), "none"));
    }

    @Test
    public void mediaCacheTakesAMissingCoverOrKey() {
        // Storing a null cover has to be accepted. Reading it back gives null, and so does reading
        // with a null key.
        MediaCache.getInstance().put("no-cover", null);
        assertNull(MediaCache.getInstance().get("no-cover"));
        assertNull(MediaCache.getInstance().get(null));
    }

    @Test
    public void aListenerThatLeavesInItsCallbackLetsTheOthersHearTheEvent() {
        VideoViewPlayerManager player = new VideoViewPlayerManager();
        List<String> heard = new ArrayList<>();
        // Each of the three listeners removes itself inside its own callback, so notification has
        // to survive the list shrinking mid-iteration. The expected order a, b, c shows that no
        // listener was skipped.
        for (String name : new String[] {"a", "b", "c"}) {
            player.addEventListener(new com.mineza.lib.common.PlayerEventListener() {
                @Override
                public void onPlayerEvent(int event) {
                    heard.add(name);
                    player.removeEventListener(this);
                }
            });
        }
        player.notifyPlayerEvent(com.mineza.lib.common.PlayerCodes.EVENT_START);
        assertEquals(Arrays.asList("a", "b", "c"), heard);
    }
}
