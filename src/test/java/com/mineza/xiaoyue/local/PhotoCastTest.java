/*
 * Robolectric tests for the image preview screen while it casts photos to a TV. castFirstPhoto
 * runs first in each test: it fills the store, opens the first image folder, starts the TV and
 * builds the preview. It then taps imageNext and waits until the TV has fetched the first photo.
 * The tests turn pages and check what the TV fetches next, the auto-play timer, the exit
 * confirmation and the error toasts. The @After resets the RxJava hooks that the auto-play test
 * replaces.
 */
package com.mineza.xiaoyue.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import com.cyveto.widget.ResourceIds;
import com.mineza.xiaoyue.local.activity.LocalImagePreviewActivity;
import com.mineza.xiaoyue.local.fragment.LocalImageFragment;
import com.mineza.xiaoyue.local.model.Folder;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;

/** Image preview and photo cast to the linked TV. */
@RunWith(RobolectricTestRunner.class)
public class PhotoCastTest extends LocalTestBase {
    /**
     * Set by castFirstPhoto and shared by every test.
     */
    private LocalImagePreviewActivity preview;
    private Folder folder;

    private void castFirstPhoto() throws Exception {
        fillStore();
        Intent intent = open(LocalImageFragment.class, 0);
        folder = (Folder) intent.getSerializableExtra(LocalImagePreviewActivity.EXTRA_FOLDER);
        startTv(true);
        preview = Robolectric.buildActivity(LocalImagePreviewActivity.class, intent).setup().get();
        preview.findViewById(R.id.imageNext).performClick();
        // The cast counts as started only once the TV has fetched the first photo's URI.
        until(() -> fetched(folder.getList().get(0).getUri(), 3000));
    }

    private ViewPager pager() {
        return preview.findViewById(R.id.viewPager);
    }

    @After
    public void resetClock() {
        RxJavaHooks.reset();
    }

    @Test
    public void castsTheCurrentPhotoAndFollowsThePage() throws Exception {
        castFirstPhoto();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.autoPlay).getVisibility());
        pager().setCurrentItem(1);
        // The title counts pages from 1 out of the folder's two photos ("第2张（共2张）", photo 2 of 2).
        assertEquals("第2张（共2张）", ((TextView) preview.findViewById(R.id.imageTitle)).getText().toString());
        // The TV fetches the new page's photo only after this idle time.
        idleFor(800);
        until(() -> fetched(folder.getList().get(1).getUri(), 2000));
    }

    @Test
    public void autoPlayTurnsThePageEverySevenSeconds() throws Exception {
        castFirstPhoto();
        TestScheduler clock = new TestScheduler();
        // The auto-play timer runs on the computation scheduler, so it moves only when the test
        // advances this clock, while new-thread work runs inline.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        RxJavaHooks.setOnNewThreadScheduler(s -> Schedulers.immediate());
        preview.findViewById(R.id.autoPlay).performClick();
        // 6900 ms is still short of the 7000 ms period, so the page must not have moved yet.
        clock.advanceTimeBy(6900, TimeUnit.MILLISECONDS);
        idleFor(10);
        assertEquals(0, pager().getCurrentItem());
        // 6900 + 100 = 7000 ms, and the pager turns to page 1.
        clock.advanceTimeBy(100, TimeUnit.MILLISECONDS);
        until(() -> pager().getCurrentItem() == 1);
        idleFor(800);
        until(() -> fetched(folder.getList().get(1).getUri(), 2000));
        // The second page is the last, so auto-play ends with the "播放完毕" (playback finished)
        // toast.
        assertEquals("播放完毕", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingWhileCastingAsksFirstThenStopsTheTv() throws Exception {
        castFirstPhoto();
        preview.onBackPressed();
        // Back alone leaves the screen open and asks first.
        assertFalse(preview.isFinishing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("是否退出当前投屏？"));
        confirm.findViewById(ResourceIds.ViewIds.positive).performClick();
        assertTrue(preview.isFinishing());
        // Confirming both finishes the screen and sends a Stop action to the TV.
        until(() -> action("Stop"));
    }

    @Test
    public void aGonePhotoOrAGoneTvGetsItsMessage() throws Exception {
        castFirstPhoto();
        // The file is deleted before its page is shown, so turning to it brings up the
        // missing-image toast.
        new java.io.File(folder.getList().get(1).getPath()).delete();
        pager().setCurrentItem(1);
        idleFor(800);
        assertEquals("该图片不存在或已删除", ShadowToast.getTextOfLatestToast());
        // With the TV stopped, turning back to a page that still exists fails with the "投屏失败，请重试"
        // (cast failed, try again) toast.
        tv.stop();
        pager().setCurrentItem(0);
        idleFor(800);
        until(() -> "投屏失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
    }
}
