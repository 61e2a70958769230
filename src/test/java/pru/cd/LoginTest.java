/*
 * Robolectric tests for the login screen: field checks, a successful login, the forgot-password
 * dialog and the theme buttons. A successful login must finish the screen, start `Dashboard`, fill
 * `USerSingleTon` and `AppHeart.AllChildNav`, and store the user id in the "clientDesk"
 * preferences so the next launch fills it in. Each theme button finishes the screen and passes its
 * theme to the next activity through the intent it starts.
 */
package pru.cd;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pru.util.AppHeart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Login, forgot password and the theme buttons, from the app's start against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Runs once, before any test in this class.
     */
    @BeforeClass
    public static void portal() throws Exception {
        AppRun.portal();
    }

    /**
     * Only types and clicks; it does not wait, so each caller waits for whatever outcome it
     * expects.
     */
    static void type(LoginActivity screen, String user, String password) {
        ((EditText) screen.findViewById(R.id.etUserName)).setText(user);
        ((EditText) screen.findViewById(R.id.etPassword)).setText(password);
        screen.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void logInOpensDashboardAndRemembersTheUser() throws Exception {
        LoginActivity screen = AppRun.launch();
        type(screen, "demo", "demo123");
        // A successful login finishes the login screen, which the test uses as the signal that the
        // request is done.
        AppRun.waitUntil(screen::isFinishing);
        Intent next = AppRun.next(screen);
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
        assertEquals("Demo Client", USerSingleTon.getInstance().getStr_CLIENTNAME());
        assertEquals("2", USerSingleTon.getInstance().getStr_RoleId());
        assertTrue(AppHeart.AllChildNav.containsValue("56"));
        // The user id is saved in the private "clientDesk" preferences under "userId", which is
        // where the next launch reads it from.
        assertEquals("demo", screen.getSharedPreferences("clientDesk", Context.MODE_PRIVATE).getString("userId", ""));
        LoginActivity again = AppRun.launch();
        assertEquals("demo", ((EditText) again.findViewById(R.id.etUserName)).getText().toString());
    }

    @Test
    public void loginRefusals() throws Exception {
        LoginActivity screen = AppRun.launch();
        type(screen, "", "demo123");
        // An empty field is reported on the field itself, and the progress dialog never shows, so
        // this check runs before any request is sent.
        assertEquals(screen.getString(R.string.err_user_id), ((EditText) screen.findViewById(R.id.etUserName)).getError().toString());
        assertFalse(screen.pd.isShowing());
        type(screen, "demo", "");
        assertEquals(screen.getString(R.string.err_password), ((EditText) screen.findViewById(R.id.etPassword)).getError().toString());
        assertFalse(screen.pd.isShowing());
        type(screen, "demo", "wrong");
        // A complete entry shows the progress dialog at once, before the reply; it is hidden again
        // when the refusal arrives.
        assertTrue(screen.pd.isShowing());
        AppRun.waitUntil(() -> !screen.pd.isShowing());
        assertEquals("Invalid Username and Password.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // A refused login keeps the screen open and starts no activity.
        assertNull(AppRun.next(screen));
    }

    static EditText forgotPassword(LoginActivity screen) {
        screen.findViewById(R.id.txtForgotPass).performClick();
        // The dialog has its own `etUserName`, so this is looked up on the latest dialog and not
        // on the screen.
        return ShadowDialog.getLatestDialog().findViewById(R.id.etUserName);
    }

    @Test
    public void forgotPasswordMailsTheUser() throws Exception {
        LoginActivity screen = AppRun.launch();
        EditText user = forgotPassword(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        user.setText("demo");
        dialog.findViewById(R.id.btnSendPass).performClick();
        // A successful send closes the dialog, and the toast names the address the mail went to.
        AppRun.waitUntil(() -> !dialog.isShowing());
        assertEquals("Mail sent on demo@fund-portal.example", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordRefusalsAndButtons() throws Exception {
        LoginActivity screen = AppRun.launch();
        EditText user = forgotPassword(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnSendPass).performClick();
        // Checked with no wait, so the empty-name toast is raised synchronously, before any
        // request.
        assertEquals("Please enter username.", ShadowToast.getTextOfLatestToast());
        user.setText("nobody");
        dialog.findViewById(R.id.btnSendPass).performClick();
        // The wait matches on part of the text, because an earlier toast is already the latest
        // one.
        AppRun.waitUntil(() -> ShadowToast.getTextOfLatestToast().contains("not registered"));
        assertEquals("Your E-Mail is not registered, Please register your E-Mail.", ShadowToast.getTextOfLatestToast());
        // An unknown user leaves the dialog open so the name can be corrected.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnReset).performClick();
        assertEquals("", user.getText().toString());
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void themeButtonsSwitchTheTheme() throws Exception {
        LoginActivity screen = AppRun.launch();
        int first = screen.fetchPrimaryColor();
        screen.findViewById(R.id.thm2).performClick();
        // A theme button finishes the screen and starts it again with the new theme.
        assertTrue(screen.isFinishing());
        Intent next = AppRun.next(screen);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        int second = again.fetchPrimaryColor();
        assertNotEquals(first, second);
        // A screen opened afterwards has the same color, so the chosen theme outlasts the login
        // screen.
        assertEquals(second, Robolectric.buildActivity(AboutUsActivity.class).setup().get().fetchPrimaryColor());
        again.findViewById(R.id.thm1).performClick();
        LoginActivity back = Robolectric.buildActivity(LoginActivity.class, AppRun.next(again)).setup().get();
        // The first theme button brings back the starting color.
        assertEquals(first, back.fetchPrimaryColor());
    }
}
