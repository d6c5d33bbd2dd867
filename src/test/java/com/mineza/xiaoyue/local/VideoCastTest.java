/*
 * Robolectric tests for the local video player, casting that video to a TV, and driving the TV
 * from the DLNA remote screen. playVideo runs first in each test: it opens the video folder, gives
 * the clip a 60000 ms fake length and builds the player screen. Robolectric makes no surface, so
 * it then reports one as created to every callback on the first SurfaceView it finds, and waits
 * for playback. The cast test builds the remote screen from the intent the player started, then
 * checks seeking, swiping, volume, pause and power-off against the test TV.
 */
package com.mineza.xiaoyue.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import com.cyveto.utils.ScreenUtils;
import com.cyveto.widget.ResourceIds;
import com.mineza.xiaoyue.local.activity.DLNAPlayerUrlActivity;
import com.mineza.xiaoyue.local.fragment.LocalVideoFragment;
import com.mineza.xiaoyue.local.model.LocalFile;
import com.mineza.xiaoyue.player.video.LocalVideoViewActivity;
import com.mineza.xiaoyue.player.video.LocalVideoViewFragment;
import com.veltetia.upnp.Renderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Local video player, video cast and the DLNA remote screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoCastTest extends LocalTestBase {
    /**
     * Set by playVideo: the player screen and the file it plays.
     */
    private LocalVideoViewActivity local;
    private LocalFile video;

    /** Taps the video in its folder: the phone plays it. */
    private void playVideo() throws Exception {
        fillStore();
        Intent intent = open(LocalVideoFragment.class, 0);
        video = (LocalFile) intent.getSerializableExtra(DLNAPlayerUrlActivity.EXTRA_FILE);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        local = Robolectric.buildActivity(LocalVideoViewActivity.class, intent).setup().get();
        // Playback waits on the surface, so without these callbacks isPlaying would never become
        // true.
        SurfaceView view = surface(local.getWindow().getDecorView());  // Robolectric makes no surface: report it made
        for (SurfaceHolder.Callback c : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(view.getHolder());
        until(() -> fragment(local, LocalVideoViewFragment.class).isPlaying());
    }

    /**
     * A depth-first search that returns the first SurfaceView under v, or null when there is none.
     */
    private static SurfaceView surface(View v) {
        if (v instanceof SurfaceView) return (SurfaceView) v;
        // A view that is not a ViewGroup has no children to visit, so the loop stops at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            SurfaceView s = surface(((ViewGroup) v).getChildAt(i));
            if (s != null) return s;
        }
        return null;
    }

    /**
     * The text of every view on the remote screen, which the cast test searches for titles and
     * state labels.
     */
    private String screen(DLNAPlayerUrlActivity remote) {
        return texts(remote.getWindow().getDecorView());
    }

    @Test
    public void playPauseShowsWhatTheNextTapDoes() throws Exception {
        playVideo();
        ImageView button = local.findViewById(R.id.playPause);
        button.performClick();
        until(() -> !fragment(local, LocalVideoViewFragment.class).isPlaying());
        // Once paused, the button shows the play icon, that is, what the next tap will do.
        assertEquals(R.mipmap.ic_player_play, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        // The icon switches at once on the click, without waiting for the player.
        assertEquals(R.mipmap.ic_player_pause, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void castsThePlayingVideoAndDrivesTheTvFromTheRemoteScreen() throws Exception {
        playVideo();
        startTv(true);
        local.findViewById(R.id.remote).performClick();
        // Robolectric only records the started intent, so the test builds the remote screen from
        // it by hand.
        DLNAPlayerUrlActivity remote = Robolectric.buildActivity(DLNAPlayerUrlActivity.class,
                shadowOf(local).getNextStartedActivity()).setup().get();
        // The screen counts as ready once the TV has fetched the video, and the screen shows the
        // file name and "正在播放..." (playing).
        until(() -> fetched(video.getUri(), 5000) && screen(remote).contains("clip.mp4|") && screen(remote).contains("正在播放..."));
        SeekBar bar = remote.findViewById(R.id.seekBar);
        // This seek bar counts in seconds: 30 on the bar becomes 30 elapsed seconds on the TV and
        // a position of 30000 ms on the screen.
        bar.setProgress(30);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        until(() -> tv.renderer.getElapsedSeconds() >= 30 && remote.getPosition() >= 30000);  // the screen heard it
        View pad = remote.findViewById(R.id.dlnaPlayerController);
        int width = ScreenUtils.getScreenWidth(remote);  // a swipe over the screen width moves on a quarter of the video
        for (int[] move : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, width}, {MotionEvent.ACTION_UP, width}}) {
            // Each event is built at x = move[1] and y = 100, so the swipe goes from 0 to the full
            // screen width.
            shadowOf(pad).getOnTouchListener().onTouch(pad, MotionEvent.obtain(0, 0, move[0], move[1], 100, 0));
        }
        // A quarter of 60 s is 15 s, and 30 + 15 = 45, so the TV lands at 44 or more and below 50.
        until(() -> tv.renderer.getElapsedSeconds() >= 44);
        assertTrue(tv.renderer.getElapsedSeconds() < 50);
        // Waits until the app knows the starting volume of 50, so one tap can be checked as a step
        // to 40.
        until(() -> Renderer.getInstance().getPlayerInfo().getVolume() == 50);
        remote.findViewById(R.id.volumeDown).performClick();
        until(() -> tv.renderer.getVolume() == 40);
        remote.findViewById(R.id.playPause).performClick();
        // The screen label "暂停中..." (paused) and the TV's transport state must both show the
        // pause.
        until(() -> screen(remote).contains("暂停中...") && "PAUSED_PLAYBACK".equals(tv.renderer.getTransportState()));
        remote.findViewById(R.id.powerOff).performClick();
        // Power-off asks first; confirming finishes the remote screen and stops the TV.
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.ViewIds.positive).performClick();
        assertTrue(remote.isFinishing());
        until(() -> "STOPPED".equals(tv.renderer.getTransportState()));
    }

    @Test
    public void castingOffWifiOnlyWarns() throws Exception {
        // No TV has been started here, so the cast button finds no usable network.
        playVideo();
        local.findViewById(R.id.remote).performClick();
        assertEquals("网络异常，请检查WIFI是否连接", ShadowToast.getTextOfLatestToast());
        // Only the warning appears; the remote screen is never started.
        assertEquals(null, shadowOf(local).getNextStartedActivity());
    }
}
