/*
 * Robolectric tests drive the local music player screen and the MusicService it binds, then cast
 * the playing song to a TV. playFirstSong must run first: it fills the fields that the helpers
 * current, tap and seek rely on, gives every song in the folder a 30-second fake length, and
 * routes bindService to the service's binder. The activity is created before the service, and the
 * service before the activity starts. The @After puts the play mode back to LOOP, because the mode
 * lives in the MusicCache singleton and would otherwise carry over to the next test.
 */
package com.mineza.xiaoyue.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.SeekBar;
import com.cyveto.widget.ResourceIds;
import com.mineza.xiaoyue.local.activity.LocalMusicPlayerActivity;
import com.mineza.xiaoyue.local.fragment.LocalMusicFragment;
import com.mineza.xiaoyue.local.model.Folder;
import com.mineza.xiaoyue.local.model.LocalFile;
import com.mineza.xiaoyue.player.music.MusicCache;
import com.mineza.xiaoyue.player.music.MusicPlayerControl;
import com.mineza.xiaoyue.player.music.MusicPlayerManager;
import com.mineza.xiaoyue.player.music.MusicService;
import com.mineza.xiaoyue.player.music.PlayMode;
import com.veltetia.upnp.Renderer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Local music player (service, controls by play mode, seek) and music cast to the linked TV. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest extends LocalTestBase {
    /**
     * Set by playFirstSong: the player screen, the service's player and the folder that the screen
     * was opened with.
     */
    private LocalMusicPlayerActivity screen;
    private MusicPlayerControl player;
    private Folder folder;

    /** Taps the first song of the Music folder: the player screen binds the music service and plays it. */
    private void playFirstSong() throws Exception {
        fillStore();
        Intent intent = open(LocalMusicFragment.class, 0);
        folder = (Folder) intent.getSerializableExtra(LocalMusicPlayerActivity.ARGS_FOLDER);
        for (LocalFile f : folder.getList()) {
            // Each song reports a 30000 ms length and no prepare delay, so idling 31000 ms always
            // plays a song to its end.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(30000, 0));
        }
        // Robolectric creates no bound service: hand bindService the service's binder, create it once the screen set the list.
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class);
        // Any bindService call with this intent now receives the binder of this not-yet-created
        // service, so the screen and the test reach the same player.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MusicService.class),
                new ComponentName(app, MusicService.class), service.get().onBind(null));
        ActivityController<LocalMusicPlayerActivity> controller = Robolectric.buildActivity(LocalMusicPlayerActivity.class, intent).create();
        service.create();
        // The screen is resumed only after the service exists, so by then the bound connection has
        // a created service behind it.
        screen = controller.start().postCreate(null).resume().visible().get();
        player = service.get().getPlayer();
        // Playback starts asynchronously, so the test waits for it instead of asserting right
        // away.
        until(() -> player.isPlaying());
    }

    private String current() {
        // The name includes the extension, for example "one.mp3".
        return MusicPlayerManager.getInstance().getCurrentMusic().getName();
    }

    private void tap(int id) {
        screen.findViewById(id).performClick();
        // The click only posts the work, so the short idle lets it run before the next assertion.
        idleFor(10);
    }

    private void seek(int ms) {
        SeekBar bar = screen.findViewById(R.id.seekBar);
        bar.setProgress(ms);
        // setProgress alone does not reach the listener, and the screen seeks only when tracking
        // stops, so the test calls that callback itself. Progress here is in milliseconds.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idleFor(10);
    }

    @After
    public void loopMode() {
        // The playModeDecidesWhatComesNext test leaves the mode on single repeat.
        MusicCache.Companion.getInstance().setPlayMode(PlayMode.LOOP);
    }

    @Test
    public void playsPausesSkipsAndSeeksTheFolder() throws Exception {
        playFirstSong();
        assertEquals("one.mp3", current());
        // The window shows the title without its extension and the placeholder for an unknown
        // artist ("未知歌手").
        assertTrue(texts(screen.getWindow().getDecorView()).contains("one|未知歌手|"));
        tap(R.id.playPause);
        assertFalse(player.isPlaying());
        tap(R.id.playPause);
        assertTrue(player.isPlaying());
        tap(R.id.next);
        until(() -> player.isPlaying() && current().equals("two.mp3"));
        tap(R.id.prev);
        until(() -> player.isPlaying() && current().equals("one.mp3"));
        seek(12000);
        // seek(12000) gives a position of 12000 ms, and 12000 / 1000 = 12.
        assertEquals(12, player.getCurrentPosition() / 1000);
    }

    @Test
    public void theServiceStopsCleanlyWhenNothingWasPlayed() {
        // As on a device, a call the player's state does not allow throws.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        Robolectric.buildService(MusicService.class).create().destroy(); // stops and releases a player that never played
        // Cleared so that players created in later tests keep the default invalid-state behaviour.
        ShadowMediaPlayer.setCreateListener(null);
    }

    @Test
    public void playModeDecidesWhatComesNext() throws Exception {
        playFirstSong();
        tap(R.id.prev);  // before the first comes the last
        until(() -> player.isPlaying() && current().equals("two.mp3"));
        // Two taps move the mode on to single repeat ("单曲循环"), which the toast confirms.
        tap(R.id.playMode);
        tap(R.id.playMode);
        assertEquals("单曲循环", ShadowToast.getTextOfLatestToast());
        idleFor(31000);  // the song ends: the single mode plays it again
        // With a 30000 ms song, a position below 30000 shows that the song restarted instead of
        // resting at its end.
        until(() -> player.isPlaying() && current().equals("two.mp3") && player.getCurrentPosition() < 30000);
        // A third tap brings the cycle back to loop.
        tap(R.id.playMode);  // loop: the end moves on
        idleFor(31000);
        // In loop mode, the song after the last one is the first.
        until(() -> player.isPlaying() && current().equals("one.mp3"));
    }

    @Test
    public void castsTheSongAndControlsTheTv() throws Exception {
        playFirstSong();
        startTv(true);
        tap(R.id.remote);
        // Waits until the TV has fetched the first song's URI and the app's renderer state reports
        // it as playing.
        until(() -> fetched(folder.getList().get(0).getUri(), 4000) && Renderer.getInstance().getPlayerInfo().isPlaying());
        assertFalse(player.isPlaying());  // the phone stops playing itself
        tap(R.id.playPause);
        until(() -> "PAUSED_PLAYBACK".equals(tv.renderer.getTransportState()));
        // The same seek helper now moves the TV: 20000 ms becomes 20 elapsed seconds on the
        // renderer.
        seek(20000);
        until(() -> tv.renderer.getElapsedSeconds() == 20);
        until(() -> ((SeekBar) screen.findViewById(R.id.seekBar)).getProgress() == 20000);  // progress follows the TV
        // Waits until the app knows the TV's starting volume of 50, so that one key press can be
        // checked as a step to 60.
        until(() -> Renderer.getInstance().getPlayerInfo().getVolume() == 50);
        screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
        until(() -> tv.renderer.getVolume() == 60);
        // Resumes the TV before the last seek, so that playback can reach the end.
        tap(R.id.playPause);
        seek(28000);  // the TV plays to the end: the next song follows
        until(() -> fetched(folder.getList().get(1).getUri(), 4500));
        // The TV has moved on to the second file, and the screen's current song follows it.
        assertEquals("two.mp3", current());
    }

    @Test
    public void leavingTheCastAsksFirstThenPlaysOnThePhone() throws Exception {
        playFirstSong();
        startTv(true);
        tap(R.id.remote);
        until(() -> Renderer.getInstance().getPlayerInfo().isPlaying());
        // Back is consumed (returns true) and shows a confirm dialog instead of closing the
        // screen.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.ViewIds.positive).performClick();
        until(() -> "STOPPED".equals(tv.renderer.getTransportState()) && player.isPlaying());
        // Confirming ends the cast, not the screen: playback returns to the phone.
        assertFalse(screen.isFinishing());
    }
}
