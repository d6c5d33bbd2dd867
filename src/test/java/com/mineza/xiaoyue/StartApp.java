package com.mineza.xiaoyue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.net.DatagramSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import com.veltetia.upnp.AppAndroidUPnPService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import standin.server.StandinServer;
import standin.tv.StandInTv;

/**
 * The host's start command (README): starts the server stand-in and a stand-in TV on loopback (the phone
 * on Wi-Fi with them; -Dtv=off leaves the TV out), launches the app from its
 * launcher activity in Robolectric, follows every screen it opens, prints the texts on each screen it
 * reaches and writes a PNG of it under target/screens. Optional steps, separated by ';', drive it:
 * {@code tap:<id>}, {@code row:<list id>=<position>}, {@code type:<id>=<text>}, {@code sms:<id>=<mobile>} (types the code the server
 * stand-in sent), {@code grant} (the user allows the permissions the screen asks for), {@code back},
 * {@code wait:<seconds>}. Toasts are printed as they show. Not part of the test run (surefire excludes it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON) // the app starts once its server is up, as on a phone

public class StartApp {
    /**
     * Every activity built by open, oldest first; finished ones stay in the list and top skips
     * them.
     */
    private final List<Activity> screens = new ArrayList<>();
    /**
     * Running picture count, so file names sort in the order the screens were reached, e.g. 01-…,
     * 02-….
     */
    private int shot;
    /**
     * Toast text already printed; a toast is printed again only when its text differs from this.
     */
    private CharSequence lastToast;

    @Test
    public void start() throws Exception {
        // The server must be up and its URL in the property before the application is first
        // fetched below, since the application is created lazily.
        StandinServer.start(0);
        System.setProperty("xiaoyue.api.url", StandinServer.baseUrl());
        StandInTv tv = null;
        if (!"off".equals(System.getProperty("tv"))) {
            try (DatagramSocket socket = new DatagramSocket(0)) {
                System.setProperty("tv.ssdp.port", String.valueOf(socket.getLocalPort()));
                System.setProperty("cling.search.address", "127.0.0.1:" + socket.getLocalPort());
            }
            tv = new StandInTv().start();
        }
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks Wi-Fi as connected and as the active network, so the app's network checks see the
        // phone on Wi-Fi.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // Android creates a bound service; Robolectric hands over the one built here.
        Service upnp = Robolectric.buildService(AppAndroidUPnPService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AppAndroidUPnPService.class), upnp.onBind(null));
        // open resolves this through the package manager, the same way a home screen finds the
        // launcher activity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        open(launcher);
        settle(3);
        // An empty property gives one empty step, which is skipped; e.g. "back; wait:5" presses
        // back, then lets five seconds pass, with the two-second settle after each.
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("> " + step);
            run(step);
            settle(2);
        }
        if (tv != null) tv.stop();
        StandinServer.stop();
    }

    /**
     * Every step acts on whichever screen is on top when it runs.
     */
    private void run(String step) {
        Activity top = top();
        // The argument is everything after the first colon, so "row:list=3" gives "list=3", which
        // is split at the first '=' into the view id "list" and position 3.
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        if (step.startsWith("tap:")) {
            find(top, arg).performClick();
        } else if (step.startsWith("row:")) {
            RecyclerView list = (RecyclerView) find(top, arg.substring(0, arg.indexOf('=')));
            // The position has to be a row that is currently laid out, as
            // findViewHolderForAdapterPosition returns null for the others.
            list.findViewHolderForAdapterPosition(Integer.parseInt(arg.substring(arg.indexOf('=') + 1))).itemView.performClick();
        } else if (step.startsWith("type:") || step.startsWith("sms:")) {
            String id = arg.substring(0, arg.indexOf('='));
            String text = arg.substring(arg.indexOf('=') + 1);
            ((EditText) find(top, id)).setText(step.startsWith("sms:") ? StandinServer.lastSmsCode(text) : text);
        } else if (step.equals("grant")) {
            // Takes the top screen's most recent permission request, grants those permissions to
            // the application, then reports the result to the activity.
            ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
            shadowOf(top.getApplication()).grantPermissions(request.requestedPermissions);
            // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED, so
            // every requested permission is reported as granted.
            int[] results = new int[request.requestedPermissions.length];
            top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        } else if (step.equals("back")) {
            top.onBackPressed();
        } else if (!step.startsWith("wait:")) {
            throw new IllegalArgumentException("unknown step " + step);
        } else {
            settle(Integer.parseInt(arg));
        }
    }

    private View find(Activity activity, String name) {
        // getIdentifier returns 0 when the name has no id resource in the app's package; both that
        // case and a view missing from this screen throw with the screen's name.
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        View view = id == 0 ? null : activity.findViewById(id);
        if (view == null) throw new IllegalArgumentException("no view " + name + " on " + activity.getClass().getSimpleName());
        return view;
    }

    /** Lets time pass (the clock and real threads both), opening each screen the app starts. */
    private void settle(int seconds) {
        // Ten rounds per second, each moving the paused main-looper clock by 100 ms and sleeping
        // 20 ms of real time for background threads; settle(3) thus moves the clock 3 s in 30
        // rounds.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Only the latest toast can be read here, so a toast replaced within one round is
            // never printed.
            CharSequence toast = ShadowToast.getTextOfLatestToast();
            if (toast != null && !toast.equals(lastToast)) System.out.println("   (toast: " + toast + ")");
            lastToast = toast;
            Intent next;
            // Each intent started since the last check is consumed and opened, including intents
            // started by screens opened in this same loop.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                open(next);
            }
        }
        // After the last round, the texts and a picture are taken of whichever screen is on top.
        Activity top = top();
        if (top != null) print(top);
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        // An intent that no activity of the app answers is reported and skipped instead of failing
        // the run.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            System.out.println("(no screen for " + intent + ")");
            return;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
            // setup takes the new activity through its start-up lifecycle to a resumed, visible
            // state, so it can be drawn and clicked.
            screens.add(Robolectric.buildActivity(type, intent).setup().get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private Activity top() {
        // Scans from the newest screen backwards; the result is null when no screen was opened or
        // every one is finishing.
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).isFinishing()) return screens.get(i);
        }
        return null;
    }

    private void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        texts(root);
        try {
            File dir = new File("target/screens");
            dir.mkdirs();
            // Bitmap.createBitmap rejects zero sizes, so a window that has not been measured still
            // gives a 1×1 picture.
            int width = Math.max(root.getWidth(), 1), height = Math.max(root.getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // e.g. a third picture taken of WelcomeActivity is saved as 03-WelcomeActivity.png.
            File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   (picture: " + file + ")");
        } catch (Exception e) {
            // Any failure while drawing or writing the picture is printed, and the run goes on.
            System.out.println("   (no picture: " + e + ")");
        }
    }

    private void texts(View view) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in brackets instead, so input boxes still show in the
            // listing.
            if (text.getText().length() > 0) System.out.println("   " + text.getText());
            else if (text.getHint() != null) System.out.println("   [" + text.getHint() + "]");
        }
        // A WebView's content is not a text view, so its page URL is printed in its place.
        if (view instanceof WebView) System.out.println("   (page: " + ((WebView) view).getUrl() + ")");
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i));
        }
    }
}
