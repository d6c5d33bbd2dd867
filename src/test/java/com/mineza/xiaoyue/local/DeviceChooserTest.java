/*
 * Opens the first DCIM image in the preview with a TV running but not linked, then taps the next
 * button and expects a ScanDialog. It waits for the TV's row to appear in that dialog and taps it.
 * The test passes once the dialog has closed and the TV has fetched the first image in full.
 */
package com.mineza.xiaoyue.local;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import com.mineza.xiaoyue.dlna.scan.ScanDialog;
import com.mineza.xiaoyue.local.activity.LocalImagePreviewActivity;
import com.mineza.xiaoyue.local.fragment.LocalImageFragment;
import com.mineza.xiaoyue.local.model.Folder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** With no linked TV in reach, casting opens the device chooser: it lists the TVs found and casts to the one picked. */
@RunWith(RobolectricTestRunner.class)
public class DeviceChooserTest extends LocalTestBase {

    @Test
    public void castsToTheTvPickedInTheChooser() throws Exception {
        fillStore();
        Intent intent = open(LocalImageFragment.class, 0);
        Folder folder = (Folder) intent.getSerializableExtra(LocalImagePreviewActivity.EXTRA_FOLDER);
        // false skips storing a device in DeviceCache, so no TV is linked when the preview starts.
        startTv(false);
        LocalImagePreviewActivity preview = Robolectric.buildActivity(LocalImagePreviewActivity.class, intent).setup().get();
        preview.findViewById(R.id.imageNext).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser instanceof ScanDialog);
        RecyclerView rows = chooser.findViewById(R.id.recyclerView);
        // Rows appear only after UPnP discovery finds the TV, so until keeps idling between
        // checks; the expected text is the TV name, then the row's second text, each closed by '|'
        // as texts joins them.
        until(() -> texts(chooser.getWindow().getDecorView()).contains("Stand-in TV|立即加入|"));
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFalse(chooser.isShowing());
        // 3000 is the size fillStore gives a.jpg, the first DCIM item, so this holds only once the
        // TV has fetched that whole image with status 200.
        until(() -> fetched(folder.getList().get(0).getUri(), 3000));
    }
}
