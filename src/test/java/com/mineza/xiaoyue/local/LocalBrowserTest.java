/*
 * Builds LocalActivity and LocalListActivity over the Store rows from the base class. It checks
 * the folder each tab groups, the item count of each contents screen, and how both screens end
 * when storage permission is denied or no folder is passed. Each test starts either with fillStore
 * or with an empty Store, so the expected counts come straight from the rows inserted there.
 */
package com.mineza.xiaoyue.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.mineza.xiaoyue.local.activity.LocalActivity;
import com.mineza.xiaoyue.local.activity.LocalListActivity;
import com.mineza.xiaoyue.local.fragment.LocalImageFragment;
import com.mineza.xiaoyue.local.fragment.LocalMusicFragment;
import com.mineza.xiaoyue.local.fragment.LocalVideoFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Local media browser (three tabs of folders from the media store) and the folder contents screen. */
@RunWith(RobolectricTestRunner.class)
public class LocalBrowserTest extends LocalTestBase {

    @Test
    public void tabsListTheMediaFoldersOfTheStore() throws Exception {
        fillStore();
        LocalActivity activity = browser();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // fillStore puts a.jpg and b c.png under DCIM, clip.mp4 under Movies and one.mp3 and
        // two.mp3 under Music, which gives these names and sizes.
        assertEquals("DCIM 2", folder(activity, LocalImageFragment.class).getName() + " " + folder(activity, LocalImageFragment.class).getList().size());
        assertEquals("Movies 1", folder(activity, LocalVideoFragment.class).getName() + " " + folder(activity, LocalVideoFragment.class).getList().size());
        assertEquals("Music 2", folder(activity, LocalMusicFragment.class).getName() + " " + folder(activity, LocalMusicFragment.class).getList().size());
        // The folder row shows its name, then a second text carrying the count 2, joined by texts
        // with '|'.
        assertTrue(texts(list(fragment(activity, LocalImageFragment.class))).contains("DCIM|2个文件|"));
        // a tab tap turns the page
        ((android.widget.RadioButton) activity.findViewById(R.id.tabMusic)).setChecked(true);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void anEmptyStoreShowsTheEmptyMessages() {
        // Without fillStore every query returns an empty cursor, so browser stops waiting only
        // once each tab shows its empty text.
        LocalActivity activity = browser();
        assertTrue(texts(fragment(activity, LocalImageFragment.class).getView()).contains("暂无图片"));
        assertTrue(texts(fragment(activity, LocalVideoFragment.class).getView()).contains("暂无视频"));
        assertTrue(texts(fragment(activity, LocalMusicFragment.class).getView()).contains("暂无音乐"));
    }

    @Test
    public void deniedStoragePermissionClosesTheBrowser() {
        shadowOf(app).denyPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocalActivity activity = Robolectric.buildActivity(LocalActivity.class).setup().get();
        // The browser asks for permission by starting an activity, and Robolectric only records
        // that start; building TedPermissionActivity from the recorded intent is what issues the
        // request answered below.
        Intent ask = shadowOf(activity).getNextStartedActivity();
        TedPermissionActivity request = Robolectric.buildActivity(TedPermissionActivity.class, ask).setup().get();
        String[] asked = shadowOf(request).getLastRequestedPermission().requestedPermissions;
        // Both results are DENIED, one for each permission asked, and the browser is expected to
        // finish before any tab fragment is added.
        request.onRequestPermissionsResult(shadowOf(request).getLastRequestedPermission().requestCode, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        assertEquals(null, fragment(activity, LocalImageFragment.class));
    }

    @Test
    public void aFolderOpensItsContents() throws Exception {
        fillStore();
        // contents opens the first folder of each tab; the adapter counts equal the files
        // fillStore inserted into that folder.
        assertEquals(2, list(fragment(contents(LocalImageFragment.class), Fragment.class)).getAdapter().getItemCount());
        assertEquals(1, list(fragment(contents(LocalVideoFragment.class), Fragment.class)).getAdapter().getItemCount());
        assertEquals(2, list(fragment(contents(LocalMusicFragment.class), Fragment.class)).getAdapter().getItemCount());
    }

    @Test
    public void aMissingFolderClosesTheContentsScreen() {
        // Started without any intent extras, so there is no folder to show; the screen finishes at
        // once and shows its toast.
        LocalListActivity contents = Robolectric.buildActivity(LocalListActivity.class).setup().get();
        assertTrue(contents.isFinishing());
        assertEquals("文件夹为空", ShadowToast.getTextOfLatestToast());
    }
}
