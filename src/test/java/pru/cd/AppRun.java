package pru.cd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: the portal stand-in, the app's start, waiting for replies, reading and drawing the screen. */
public class AppRun {
    static Process portal;

    /** Starts stubs/portal/PortalServer.java once, unless pru.server already points at one. */
    public static void portal() throws Exception {
        if (System.getProperty("pru.server") != null) return;
        int port;
        // Port 0 lets the system pick a free port. The socket is closed again so the child process
        // can bind it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // The java launcher runs a single source file directly. Its output goes to
        // target/portal.log, which the tests read.
        portal = new ProcessBuilder("java", "stubs/portal/PortalServer.java", "stubs/portal/data", "" + port)
                .redirectErrorStream(true).redirectOutput(new File("target/portal.log")).start();
        // Ends the child process when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(portal::destroy));
        // Up to 300 tries 100 ms apart (about 30 s) until the port accepts a connection.
        for (int i = 0; i < 300; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                // Set only once the port answers, so later calls return early at the check above.
                System.setProperty("pru.server", "http://127.0.0.1:" + port);
                return;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("portal stand-in did not start");
    }

    /** Starts the manifest's launcher activity the way Android does. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("pru.cd");
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in from the launcher as the user does and returns the dashboard it opens, its summary loaded. */
    public static Dashboard login(String user, String password) throws Exception {
        LoginActivity login = launch();
        ((EditText) login.findViewById(R.id.etUserName)).setText(user);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        // Login starts the dashboard and finishes itself only after the login reply is handled.
        waitUntil(login::isFinishing);
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, next(login)).setup().get();
        // The summary load runs under the refresh spinner, so it has finished once refreshing
        // stops.
        waitUntil(() -> !((android.support.v4.widget.SwipeRefreshLayout) dashboard.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
        return dashboard;
    }

    /** Opens the drawer, expands the entry's group and taps the entry (by REPORTID), as the user does. */
    public static Intent openMenu(Dashboard dashboard, String reportId) throws Exception {
        ((DrawerLayout) dashboard.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        ExpandableListView list = dashboard.findViewById(R.id.nav_explist);
        USerSingleTon user = USerSingleTon.getInstance();
        // An id that is not in the menu gives -1 here, and the lookups below then fail.
        int index = user.getArr_REPORTID().indexOf(reportId);
        String parent = user.getArr_PARENTID().get(index), name = user.getArr_REPORTNAME().get(index);
        int group = dashboard.adapter.listDataHeaderID.indexOf(parent);
        list.expandGroup(group);
        // There is no break, so every child with the same name is clicked.
        for (int child = 0; child < dashboard.adapter.getChildrenCount(group); child++) {
            if (dashboard.adapter.getChild(group, child).equals(name)) {
                // performItemClick takes the position in the flattened, expanded list, not the
                // child index.
                int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
                list.performItemClick(dashboard.adapter.getChildView(group, child, false, null, list), flat, child);
            }
        }
        return next(dashboard);
    }

    /** Logs in as the sample client and opens the menu entry's screen. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(String reportId) throws Exception {
        Intent intent = openMenu(login("demo", "demo123"), reportId);
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the step with every request answered by the given body, as a portal that answers so would. */
    public static <T> T answering(String body, Callable<T> step) throws Exception {
        return failingBut(null, body, step);
    }

    /** Runs the step with every request failing (HTTP 500) except those to the given method (null: all), answered by the body. */
    public static <T> T failingBut(String method, String body, Callable<T> step) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            // Matching is by path suffix, so "/NCD_X" answers method NCD_X.
            boolean answered = method == null || x.getRequestURI().getPath().endsWith("/" + method);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 sends no body, so failed requests carry only the 500 status.
            x.sendResponseHeaders(answered ? 200 : 500, answered ? bytes.length : -1);
            if (answered) x.getResponseBody().write(bytes);
            x.close();
        });
        server.start();
        // Restored afterwards so later steps reach the previous server again.
        String before = System.getProperty("pru.server");
        System.setProperty("pru.server", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            return step.call();
        } finally {
            System.setProperty("pru.server", before);
            server.stop(0);
        }
    }

    /** Starts the screen of the intent with its first requests failing and waits for what it tells the user. */
    public static <T extends Activity> T failedStart(Class<T> type, Intent intent, String method, String body) throws Exception {
        // Counted before the start so that only a new toast ends the wait.
        int toasts = ShadowToast.shownToastCount();
        return failingBut(method, body, () -> {
            T screen = Robolectric.buildActivity(type, intent).setup().get();
            waitUntil(() -> ShadowToast.shownToastCount() > toasts);
            return screen;
        });
    }

    /** Runs the step with every request failing, as with no network (nothing listens on the port). */
    public static <T> T offline(Callable<T> step) throws Exception {
        String before = System.getProperty("pru.server");
        // The port is closed again before the step runs, so connections to it are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("pru.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            return step.call();
        } finally {
            System.setProperty("pru.server", before);
        }
    }

    /** Runs the main looper until the condition holds (Volley replies arrive on it). */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms (about 10 s). It returns without failing when the condition
        // never holds, so callers assert afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A last idle runs whatever the final reply posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The started activity that the given one handed on to, if any. */
    public static Intent next(Activity from) {
        // This also takes the intent off the queue, so a second call gives the next one or null.
        return shadowOf(from).getNextStartedActivity();
    }

    /** The texts shown on a view tree, one a line. */
    public static String text(View v) {
        StringBuilder b = new StringBuilder();
        // Only this view's own visibility is checked. A hidden view drops its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return "";
        // Empty texts are skipped, so no blank lines appear.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            b.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** Draws a view tree into a PNG (with @GraphicsMode(NATIVE) it shows the real screen). */
    public static void screenshot(View v, String path) throws Exception {
        // A view that was never laid out has zero size, and createBitmap rejects zero sizes. So it
        // is laid out at 1080 x 1920.
        if (v.getWidth() == 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 1080, 1920);
        }
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
