/*
 * Gives each test a fresh Robolectric application with storage permission granted, an in-memory
 * media provider and a DlnaHttpServer, and afterwards resets the UPnP, DLNA, player and
 * device-cache singletons. Tests fill the provider with media and row, open screens through
 * browser, contents and open, and wait on real background threads with until, which also drains
 * the main looper. fetched and action read what the TV recorded, so they need startTv to have run
 * first.
 */
package com.mineza.xiaoyue.local;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.mineza.xiaoyue.local.activity.LocalActivity;
import com.mineza.xiaoyue.local.activity.LocalListActivity;
import com.mineza.xiaoyue.local.adapter.FolderAdapter;
import com.mineza.xiaoyue.local.dlna.DlnaHttpServer;
import com.mineza.xiaoyue.local.fragment.LocalImageFragment;
import com.mineza.xiaoyue.local.fragment.LocalMusicFragment;
import com.mineza.xiaoyue.local.fragment.LocalVideoFragment;
import com.mineza.xiaoyue.local.model.Folder;
import com.veltetia.upnp.AppAndroidUPnPService;
import com.veltetia.upnp.DeviceCache;
import com.veltetia.upnp.DeviceExtends;
import com.veltetia.upnp.DlnaManager;
import com.veltetia.upnp.RendererPlayer;
import com.veltetia.upnp.UpnpManager;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import standin.tv.StandInTv;

/** Shared set-up of the local media tests: media files + store rows, Wi-Fi on loopback, the phone's file server, the TV. */
public abstract class LocalTestBase {
    /**
     * TemporaryFolder gives each test a new directory for the media files and deletes it
     * afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    protected Application app;
    protected DlnaHttpServer server;
    protected StandInTv tv;
    /**
     * Kept so tear-down can destroy the Cling service; it is null unless startTv ran.
     */
    private ServiceController<AppAndroidUPnPService> upnp;

    @Before
    public void baseSetUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // MediaStore content URIs use the authority "media", so the app's queries reach the rows
        // inserted by row.
        Robolectric.setupContentProvider(Store.class, "media");
        server = new DlnaHttpServer(0);
    }

    @After
    public void baseTearDown() {
        // These singletons outlive a test in the same JVM, so a linked device, a connection flag
        // or a running service would otherwise leak into the next test.
        UpnpManager.Companion.getInstance().release();
        DlnaManager.getInstance().stopService(app);
        DlnaManager.getInstance().unbound();
        RendererPlayer.getInstance().stopTrack();
        DeviceCache.Companion.getInstance().setDevice(null);
        DeviceCache.Companion.getInstance().setConnected(false);
        server.stop();
        if (tv != null) tv.stop();
        if (upnp != null) upnp.destroy();
        // Clears the ports startTv set, so a later test does not inherit them.
        for (String p : new String[]{"tv.ssdp.port", "tv.socket.port", "tv.remote.port", "cling.search.address"}) System.clearProperty(p);
    }

    /** A media file of the given size under dir (created), with distinct bytes. */
    protected File media(String dir, String name, int size) throws IOException {
        File d = new File(tmp.getRoot(), dir);
        d.mkdirs();
        File f = new File(d, name);
        byte[] b = new byte[size];
        // The bytes vary with position and file name, so a wrong range or a wrong file gives
        // different content; for a.jpg, whose name has length 5, they start 5, 12, 19.
        for (int i = 0; i < size; i++) b[i] = (byte) (i * 7 + name.length());
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b);
        }
        return f;
    }

    /** Inserts a media store row: image/video/audio by uri; values as column, value pairs. */
    protected void row(Uri uri, File file, String mime, Object... pairs) {
        ContentValues v = new ContentValues();
        v.put("_data", file.getAbsolutePath());
        v.put("_size", file.length());
        v.put("mime_type", mime);
        v.put("_display_name", file.getName());
        // Cuts from the first dot onward, so "b c.png" becomes "b c".
        v.put("title", file.getName().replaceAll("\\..*", ""));
        // lastModified is in milliseconds, and the store's date_modified column is in seconds.
        v.put("date_modified", file.lastModified() / 1000);
        // Extra values are stored as strings, so "duration", 60000 becomes "60000"; an odd number
        // of pairs throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) v.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        app.getContentResolver().insert(uri, v);
    }

    /** Opens the local media browser and waits until each tab has listed its folders or its empty message. */
    protected LocalActivity browser() {
        LocalActivity activity = Robolectric.buildActivity(LocalActivity.class).setup().get();
        // until idles the main looper between checks, so work posted by the tabs gets to run.
        until(() -> !loading(activity));
        return activity;
    }

    /**
     * True while any tab fragment is missing, has no view yet, or has an empty list without the
     * shared prefix of the empty texts; a tab with items, or with that text, counts as done.
     */
    private static boolean loading(LocalActivity a) {
        for (Class<? extends Fragment> c : new Class[]{LocalImageFragment.class, LocalVideoFragment.class, LocalMusicFragment.class}) {
            Fragment f = fragment(a, c);
            if (f == null || f.getView() == null || (list(f).getAdapter().getItemCount() == 0 && !texts(f.getView()).contains("暂无"))) return true;
        }
        return false;
    }

    protected static Folder folder(LocalActivity a, Class<? extends Fragment> tab) {
        // The adapter item at position 0 is cast to Folder, so the tab must have listed at least
        // one folder.
        return (Folder) ((FolderAdapter) list(fragment(a, tab)).getAdapter()).getItem(0);
    }

    /** Taps the first folder of the tab; returns the folder contents screen it opens. */
    protected LocalListActivity contents(Class<? extends Fragment> tab) {
        LocalActivity activity = browser();
        // The tap only records the start of LocalListActivity, so the screen is built here from
        // that recorded intent.
        list(fragment(activity, tab)).findViewHolderForAdapterPosition(0).itemView.performClick();
        LocalListActivity contents = Robolectric.buildActivity(LocalListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        until(() -> fragment(contents, Fragment.class) != null && fragment(contents, Fragment.class).getView() != null);
        // After the fragment's view exists, the looper clock moves 100 ms ahead, so messages
        // posted with up to that delay run before the caller reads the list.
        idleFor(100);
        return contents;
    }

    /** Taps item n of the tab's first folder; returns the screen that tap starts. */
    protected Intent open(Class<? extends Fragment> tab, int n) {
        // Each call builds a fresh browser and contents screen; item n must already be laid out,
        // or findViewHolderForAdapterPosition returns null and the click throws.
        list(fragment(contents(tab), Fragment.class)).findViewHolderForAdapterPosition(n).itemView.performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Two images, a video and two songs (the first with no artist) in the media store. */
    protected void fillStore() throws IOException {
        row(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media("DCIM", "a.jpg", 3000), "image/jpeg");
        row(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media("DCIM", "b c.png", 2000), "image/png");
        row(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, media("Movies", "clip.mp4", 5000), "video/mp4", "duration", 60000);
        row(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, media("Music", "one.mp3", 4000), "audio/mpeg", "duration", 30000, "artist", "<unknown>");
        row(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, media("Music", "two.mp3", 4500), "audio/mpeg", "duration", 30000, "artist", "Singer");
    }

    /** The visible texts under v, each followed by '|'. */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        // A view that is not visible adds nothing, and neither do its children, because the
        // recursion stops here.
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        // Depth-first in child order, so a row with the texts "DCIM" and a count reads "DCIM|"
        // followed by the count text and '|'.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** The phone is on Wi-Fi with the loopback address. */
    protected void wifi() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    /** Starts the stand-in TV and the app's UPnP stack (as DlnaPresenter does); linked=true makes it the linked TV. */
    protected void startTv(boolean linked) throws Exception {
        wifi();
        int port;
        // A socket on port 0 gets a free UDP port and releases it on close; both the TV's SSDP
        // port and Cling's search address then use it, so discovery stays on loopback.
        try (DatagramSocket s = new DatagramSocket(0)) {
            port = s.getLocalPort();
        }
        System.setProperty("tv.ssdp.port", "" + port);
        System.setProperty("tv.socket.port", "0");
        System.setProperty("tv.remote.port", "0");
        System.setProperty("cling.search.address", "127.0.0.1:" + port);
        tv = new StandInTv().start();
        // Robolectric does not create bound services: hand bindService the Cling service's binder.
        upnp = Robolectric.buildService(AppAndroidUPnPService.class).create();
        // A bindService call for AppAndroidUPnPService now gets the binder of the service built
        // above.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AppAndroidUPnPService.class),
                new ComponentName(app, AppAndroidUPnPService.class), upnp.get().onBind(null));
        if (linked) {  // what App stores after the server names the linked TV
            // Built from the TV's own name, address, manufacturer and uuid, so the cached device
            // describes that TV.
            DeviceCache.Companion.getInstance().setDevice(DeviceExtends.createDevice(tv.name, tv.bind, tv.manufacturer(), tv.uuid));
        }
        DlnaManager.getInstance().startService(app, () -> {
            UpnpManager.Companion.getInstance().init();
            UpnpManager.Companion.getInstance().start();
        });
        // Waits only for a linked TV; with linked false the test waits for the TV itself, as
        // DeviceChooserTest does through the chooser's rows.
        if (linked) until(() -> DeviceCache.Companion.getInstance().isConnected());
    }

    /** Runs the main looper and real threads until the condition holds (10 s at most). */
    protected void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // On timeout, the message adds the actions and fetches the TV recorded, when a TV was
            // started.
            if (System.currentTimeMillis() > end) fail("timed out" + (tv != null ? " " + tv.renderer.actions + " " + tv.renderer.fetches : ""));
            // Sleeping lets the server, Cling and TV threads progress, and idle then runs what
            // they posted to the main looper.
            sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static void idleFor(long ms) {
        // Moves the looper clock forward and runs the messages due within ms, without waiting in
        // real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again, so the calling thread still sees the interrupt.
            Thread.currentThread().interrupt();
        }
    }

    /** The TV fetched this URL's bytes from the phone with status 200. */
    protected boolean fetched(String path, long bytes) {
        // The lists are read under their own monitors, since they are filled while the test polls.
        synchronized (tv.renderer.fetches) {
            // Matches by suffix, so a bare item URI is enough without the base URL; for a.jpg with
            // 3000 bytes, only a complete fetch with status 200 counts.
            return tv.renderer.fetches.stream().anyMatch(f -> f.url.endsWith(path) && f.status == 200 && f.bytes == bytes);
        }
    }

    protected boolean action(String prefix) {
        synchronized (tv.renderer.actions) {
            // True once the TV has recorded any action beginning with prefix.
            return tv.renderer.actions.stream().anyMatch(a -> a.startsWith(prefix));
        }
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first added fragment of that type or null; with Fragment.class this is the
        // activity's first fragment.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return (T) f;
        return null;
    }

    protected static RecyclerView list(Fragment f) {
        // Every screen here keeps its list under the id recyclerView, and f must already have a
        // view.
        return f.getView().findViewById(R.id.recyclerView);
    }

    /** The media store of the tests: keeps inserted rows per uri and answers queries with them, in insertion order. */
    public static class Store extends ContentProvider {
        /**
         * Keyed by the exact insert uri, so images, video and audio stay apart, and a query sees
         * only rows inserted with the same uri.
         */
        private final Map<Uri, List<ContentValues>> rows = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            List<ContentValues> list = rows.computeIfAbsent(uri, u -> new ArrayList<>());
            // _id counts from 1 within each uri, and the returned uri ends with it; the second
            // image gives the images uri plus "/2".
            values.put("_id", list.size() + 1);
            list.add(values);
            return Uri.withAppendedPath(uri, "" + list.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Columns follow the caller's projection, and a column a row lacks comes back null;
            // selection, args and sort are ignored.
            MatrixCursor c = new MatrixCursor(projection);
            // An unknown uri yields an empty cursor, not null.
            for (ContentValues v : rows.getOrDefault(uri, new ArrayList<>())) {
                Object[] r = new Object[projection.length];
                for (int i = 0; i < r.length; i++) r[i] = v.get(projection[i]);
                c.addRow(r);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }
}
