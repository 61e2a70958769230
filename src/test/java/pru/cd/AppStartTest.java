/*
 * Checks the app's start on the JVM under Robolectric: the launcher screen and its visible text, a
 * silently reported exception reaching the local portal server's log, and the shared callWS path.
 * callWS must hand a reply to onGetResponse and an HTTP error to onGetError. The class-level setup
 * makes pru.server point at a listening server before any test runs.
 */
package pru.cd;

import android.app.Activity;

import org.acra.ACRA;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import pru.util.onResponse;

import static org.junit.Assert.assertTrue;

/** The app's start and the shared request path (issue: build and shared classes). */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @BeforeClass
    public static void portal() throws Exception {
        // AppRun.portal returns at once if pru.server is already set, so classes run later in the
        // same JVM reuse the server started here.
        AppRun.portal();
    }

    @Test
    public void startShowsTheLoginScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ClientDeskApp);
        Activity screen = AppRun.launch();
        assertTrue(screen instanceof LoginActivity);
        String text = AppRun.text(screen.getWindow().getDecorView());
        assertTrue(text, text.contains("LOGIN") && text.contains("Forgot Password?"));
    }

    @Test
    public void crashReportReachesThePortal() throws Exception {
        ACRA.getErrorReporter().handleSilentException(new IllegalStateException("crash-for-test"));
        // The report is sent in the background, so the test polls the server's log file. waitUntil
        // gives up after about 200 rounds of 50 ms, and the assertion then prints the log.
        AppRun.waitUntil(() -> log().contains("NCD_CrashReport"));
        String log = log();
        assertTrue(log, log.contains("NCD_CrashReport") && log.contains("crash-for-test")
                && log.contains("IllegalStateException"));
    }

    @Test
    public void callWSHandsOnReplyAndError() throws Exception {
        LoginActivity screen = AppRun.launch();
        // Index 0 takes the reply and index 1 the error, so one listener serves both calls below.
        String[] got = new String[2];
        onResponse listener = new onResponse() {
            @Override
            public void onGetResponse(String str) {
                got[0] = str;
            }

            @Override
            public void onGetError(String str) {
                got[1] = str;
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("userID", "demo");
        params.put("password", "demo123");
        screen.callWS(screen, params, "NCD_CCDLoginForAppNew", listener);
        // The server does not know this method, so the same listener must get the error branch
        // carrying the 404 status.
        screen.callWS(screen, params, "NoSuchMethod", listener);
        AppRun.waitUntil(() -> got[0] != null && got[1] != null);
        assertTrue(got[0], got[0].contains("Demo Client"));
        assertTrue(got[1], got[1].contains("404"));
    }

    /**
     * Reads the server's output file. Any read failure, such as the file not existing yet, yields
     * an empty string, so waitUntil simply keeps polling.
     */
    static String log() {
        try {
            return new String(Files.readAllBytes(Paths.get("target/portal.log")));
        } catch (Exception e) {
            return "";
        }
    }
}
