/*
 * Checks the dashboard and the screens it opens on Robolectric, logging in with several demo
 * accounts that each show a different case. The tests cover the summary figures and arrow colours,
 * swipe refresh with and without a network, and the drawer's menu ids and their target classes.
 * They also cover the options menu, the logout confirmation and the back key. The change-password
 * tests run the local checks in order and then the server replies. The link screen is checked both
 * with links that open and with links no app can take.
 */
package pru.cd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import pru.cd.Other.FundzBazarCustomizeLink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dashboard: summary, drawer, options menu, logout, and About, Change password and FundzBazar link. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    @BeforeClass
    public static void portal() throws Exception {
        AppRun.portal();
    }

    /**
     * Returns the text of a TextView on the dashboard, looked up by id.
     */
    static String text(Dashboard screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The arrow's drawable must be a ShapeDrawable, otherwise the cast fails. Its paint colour is
     * the colour being tested.
     */
    static int arrowColor(Dashboard screen, int id) {
        return ((ShapeDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getPaint().getColor();
    }

    @Test
    public void summaryShowsTheTotalsAndRefreshes() throws Exception {
        Dashboard screen = AppRun.login("demo", "demo123");
        // The return figure follows from the totals. Current 11,41,900.75 minus invested
        // 10,00,000.00 is 1,41,900.75, which is 14.19 percent. That gain also equals LT
        // 1,20,400.35 plus ST 21,500.40.
        assertEquals("11,41,900.75", text(screen, R.id.txtDbIndicatorVal));
        assertEquals("10,00,000.00", text(screen, R.id.lbl_investment_value));
        assertEquals("14.19", text(screen, R.id.lbl_rbs));
        assertEquals("11.62", text(screen, R.id.lbl_weg));
        assertEquals("3,100.00", text(screen, R.id.lbl_divPaid));
        assertEquals("4,200.00", text(screen, R.id.lbl_divreInv));
        assertEquals("1,20,400.35", text(screen, R.id.lbl_LTgl));
        assertEquals("21,500.40", text(screen, R.id.lbl_STgl));
        assertEquals("25,000.00", text(screen, R.id.lbl_lqdfunds));
        assertEquals("6,12,500.50", text(screen, R.id.c_equity));
        assertEquals("10,00,000.00", text(screen, R.id.i_total));
        assertEquals("11,41,900.75", text(screen, R.id.c_total));
        assertEquals("15/03/2024 10:15 AM", text(screen, R.id.txtLtime));
        int green = screen.getResources().getColor(R.color.green);
        assertEquals(green, arrowColor(screen, R.id.weg_circle));
        assertEquals(green, arrowColor(screen, R.id.ret_circle));

        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeRefreshLayout);
        // SwipeRefreshLayout keeps its listener in a private field, so reflection is used to call
        // onRefresh the same way a swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        ((TextView) screen.findViewById(R.id.c_total)).setText("");
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofMillis(500));
        AppRun.waitUntil(() -> text(screen, R.id.c_total).length() > 0 && !swipe.isRefreshing());
        assertEquals("11,41,900.75", text(screen, R.id.c_total));
        assertFalse(swipe.isRefreshing());

        // A swipe whose request fails stops the spinner too.
        AppRun.offline(() -> {
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
            shadowOf(screen.getMainLooper()).idleFor(Duration.ofMillis(500));
            AppRun.waitUntil(() -> !swipe.isRefreshing());
            return null;
        });
        assertFalse(swipe.isRefreshing());

        // Tapping the arrow opens the client summary screen.
        screen.findViewById(R.id.righ_click).performClick();
        assertEquals(ClientSummary.class.getName(), AppRun.next(screen).getComponent().getClassName());
    }

    @Test
    public void lossesAndMissingTotals() throws Exception {
        Dashboard screen = AppRun.login("group", "group123");
        // This account's current value is below its cost. The gain is 3,81,500 minus 4,00,000,
        // which is -18,500, or -4.625 percent, shown rounded as -4.63. Both arrows turn red.
        assertEquals("-4.63", text(screen, R.id.lbl_rbs));
        // Totals that this account lacks are shown as 0.00.
        assertEquals("0.00", text(screen, R.id.lbl_lqdfunds));
        assertEquals("0.00", text(screen, R.id.i_hybrid));
        assertEquals("4,00,000.00", text(screen, R.id.i_total));
        assertEquals("3,81,500.00", text(screen, R.id.c_total));
        int red = screen.getResources().getColor(R.color.red);
        assertEquals(red, arrowColor(screen, R.id.weg_circle));
        assertEquals(red, arrowColor(screen, R.id.ret_circle));
        // Nothing was started after this login. The newuser login, by contrast, opens
        // ChangePassword straight away.
        assertNull(AppRun.next(screen));
    }

    @Test
    public void drawerOpensEachScreenAndKeepsOneGroupOpen() throws Exception {
        Dashboard screen = AppRun.login("demo", "demo123");
        // Each pair is a menu id and its target class under pru.cd. Ids 13 and 4 both open the
        // valuation report, and ids 51 and 52 both open the SIP tracker.
        String[][] screens = {{"13", "Report.ValuationReportActivity"}, {"4", "Report.ValuationReportActivity"},
                {"56", "Report.CombinePortfolioReport"}, {"6", "Report.NatureWiseReportActivity"},
                {"15", "PostQuery.ACStatementQuery"}, {"16", "PostQuery.StatusReport"},
                {"22", "Report.GainLossReportActivity"}, {"23", "Report.DividendIncomeReport"},
                {"26", "Calculators.SIPCalculator"}, {"27", "Calculators.ChildEducationPlan"},
                {"28", "Calculators.RetirementCalculator"}, {"29", "Calculators.DreamVacation"},
                {"30", "Calculators.LifeInsuranceCalculator"}, {"57", "Calculators.LumpSumCalculator"},
                {"58", "Calculators.LimitedSipCalculator"}, {"51", "Other.SIPTracker"}, {"52", "Other.SIPTracker"},
                {"49", "Report.TransactionReportActivity"}, {"55", "ChangePassword"}, {"63", "Other.UploadMotorPolicy"}};
        for (String[] entry : screens) {
            Intent next = AppRun.openMenu(screen, entry[0]);
            assertEquals(entry[0], "pru.cd." + entry[1], next.getComponent().getClassName());
            // Opening a menu entry also stores its id in AppHeart.service_selection.
            assertEquals(entry[0], pru.util.AppHeart.service_selection);
        }
        // Ids 13 and 4 differ only in the ValTypeClient extra. Each default is chosen opposite to
        // the expected value, so a missing extra fails the check.
        assertTrue(AppRun.openMenu(screen, "13").getBooleanExtra("ValTypeClient", false));
        assertFalse(AppRun.openMenu(screen, "4").getBooleanExtra("ValTypeClient", true));
        assertEquals("child", AppRun.openMenu(screen, "27").getStringExtra("calc"));

        ExpandableListView list = screen.findViewById(R.id.nav_explist);
        int open = 0;
        // Exactly one drawer group may be expanded at any time.
        for (int g = 0; g < screen.adapter.getGroupCount(); g++) open += list.isGroupExpanded(g) ? 1 : 0;
        assertEquals(1, open);
        ((DrawerLayout) screen.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        NetworkImageView icon = list.getChildAt(0).findViewById(R.id.ic_img);
        // Waits up to 100 rounds for the icon to become a bitmap. Each round idles the looper and
        // also sleeps, so real time passes as well.
        for (int i = 0; i < 100 && !(icon.getDrawable() instanceof android.graphics.drawable.BitmapDrawable); i++) {
            shadowOf(screen.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(icon.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);

        screen.findViewById(R.id.fundzBazar_Link).performClick();
        FundzBazarCustomizeLink fb = Robolectric.buildActivity(FundzBazarCustomizeLink.class, AppRun.next(screen)).setup().get();
        AppRun.waitUntil(() -> fb.findViewById(R.id.ll_web_card).hasOnClickListeners());
        fb.findViewById(R.id.ll_web_card).performClick();
        // The web card and the app card each open a view intent that carries the advisor's
        // referral link.
        assertEquals("https://www.fundzbazar.example/register?ref=5001", AppRun.next(fb).getDataString());
        fb.findViewById(R.id.ll_app_card).performClick();
        assertEquals("https://app.fundzbazar.example/install?ref=5001", AppRun.next(fb).getDataString());
    }

    @Test
    public void optionsMenuAboutAndLogout() throws Exception {
        Dashboard screen = AppRun.login("demo", "demo123");
        Menu menu = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
        // The advisor details in the menu come from the logged-in account. The group account uses
        // a different header title, as checked at the end of this test.
        assertEquals("Advisor Detail", menu.findItem(R.id.menu_rm_detail).getTitle().toString());
        assertEquals("Ravi Mehta", menu.findItem(R.id.rm_name).getTitle().toString());
        assertEquals("ravi.mehta@fund-portal.example", menu.findItem(R.id.email).getTitle().toString());

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.about));
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, AppRun.next(screen)).setup().get();
        AppRun.waitUntil(() -> ((TextView) about.findViewById(R.id.txt_title)).length() > 0);
        String shown = AppRun.text(about.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Demo Advisors Client Desk") && shown.contains("www.demo-advisors.example")
                && shown.contains("Version : " + BuildConfig.VERSION_NAME));

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.change_pwd));
        assertEquals(ChangePassword.class.getName(), AppRun.next(screen).getComponent().getClassName());

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.logout));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Answering no to the logout question leaves the dashboard open.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(screen.getMainLooper()).idle();
        assertFalse(confirm.isShowing() || screen.isFinishing());

        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // When the drawer is open, the back key closes the drawer and does not ask to log out. The
        // loop then runs the drawer's closing scroll to its end.
        screen.onBackPressed();
        for (int i = 0; i < 20; i++) {
            shadowOf(screen.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // A second back press brings up the logout question. Answering yes opens the login screen
        // with from set to "logout" and finishes the dashboard.
        screen.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(screen.getMainLooper()).idle();
        Intent next = AppRun.next(screen);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("logout", next.getStringExtra("from"));
        assertTrue(screen.isFinishing());

        Menu group = ((Toolbar) AppRun.login("group", "group123").findViewById(R.id.toolbar)).getMenu();
        assertEquals("RM Detail", group.findItem(R.id.menu_rm_detail).getTitle().toString());
    }

    /**
     * Fills the three password fields and taps Change. The results are read back from toasts and
     * from pd.
     */
    static void change(ChangePassword screen, String old, String fresh, String confirm) {
        ((EditText) screen.findViewById(R.id.old_pwd)).setText(old);
        ((EditText) screen.findViewById(R.id.new_pwd)).setText(fresh);
        ((EditText) screen.findViewById(R.id.conf_pwd)).setText(confirm);
        screen.findViewById(R.id.btnChange).performClick();
    }

    @Test
    public void changePasswordChecksAndReplies() throws Exception {
        Dashboard dashboard = AppRun.login("demo", "demo123");
        ChangePassword screen = Robolectric.buildActivity(ChangePassword.class, AppRun.openMenu(dashboard, "55")).setup().get();
        // Each row holds the old, new and confirm values and the toast they produce. The checks
        // run in this order: empty fields, then the current password, then the match, then the
        // rule. The rule needs letters, numbers and a special character, so "fresh123" and
        // "Fresh123" both fail it.
        String[][] refusals = {{"", "a", "a", "Please enter current password"}, {"x", "", "a", "Please enter new password"},
                {"x", "a", "", "Please enter confirm password"}, {"wrong", "a", "a", "Current Password is invalid"},
                {"demo123", "Fresh@123", "Fresh@124", "Password and Confirm password do not match"},
                {"demo123", "fresh123", "fresh123", "Password must have at least 6 characters including alphabets,numbers and special characters"},
                {"demo123", "Fresh123", "Fresh123", "Password must have at least 6 characters including alphabets,numbers and special characters"}};
        for (String[] r : refusals) {
            change(screen, r[0], r[1], r[2]);
            assertEquals(r[3], ShadowToast.getTextOfLatestToast());
            // A refusal from these local checks never shows the progress dialog.
            assertFalse(screen.pd.isShowing());
        }
        // Reset empties the old-password and confirm-password fields.
        screen.findViewById(R.id.btnReset).performClick();
        assertEquals(0, ((EditText) screen.findViewById(R.id.old_pwd)).length() + ((EditText) screen.findViewById(R.id.conf_pwd)).length());

        // With no network the request fails with a toast, and the screen stays open with its
        // progress dialog closed.
        AppRun.offline(() -> {
            ShadowToast.reset();
            change(screen, "demo123", "Fresh@123", "Fresh@123");
            AppRun.waitUntil(() -> ShadowToast.getLatestToast() != null);
            return null;
        });
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.pd.isShowing() || screen.isFinishing());
        // The reply refuses to let the current password be used again. The wait for pd to close
        // shows the toast came from that reply.
        change(screen, "demo123", "demo@123", "demo@123");
        AppRun.waitUntil(() -> !screen.pd.isShowing());
        assertEquals("Password is already used,Please use different password", ShadowToast.getTextOfLatestToast());
        // A password that is accepted shows a toast and closes the screen.
        change(screen, "demo123", "Fresh@123", "Fresh@123");
        AppRun.waitUntil(screen::isFinishing);
        assertEquals("Password changed successfully.", ShadowToast.getTextOfLatestToast());

        ChangePassword again = Robolectric.buildActivity(ChangePassword.class, AppRun.openMenu(dashboard, "55")).setup().get();
        // On a new screen the reply, not a local check, refuses the new password as the old one.
        // The local check for a wrong current password gives a different toast, with pd never
        // shown.
        change(again, "Fresh@123", "Other@123", "Other@123");
        AppRun.waitUntil(() -> !again.pd.isShowing());
        assertEquals("Please enter correct Old Password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetPasswordLoginOpensChangePassword() throws Exception {
        // This account's login goes straight to ChangePassword, with the selection text set to
        // match.
        Dashboard screen = AppRun.login("newuser", "welcome1");
        Intent next = AppRun.next(screen);
        assertNotNull(next);
        assertEquals(ChangePassword.class.getName(), next.getComponent().getClassName());
        assertEquals("Change Password", pru.util.AppHeart.service_selection_text);
    }

    @Test
    public void drawerGroupWithoutEntriesExpands() throws Exception {
        Dashboard screen = AppRun.login("solo", "solo123");
        ((DrawerLayout) screen.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        ExpandableListView list = screen.findViewById(R.id.nav_explist);
        // Drawer groups are found by their id in listDataHeaderID. Group "25" has no children for
        // this account, yet it still expands.
        int calculators = screen.adapter.listDataHeaderID.indexOf("25");
        list.expandGroup(calculators);
        assertTrue(list.isGroupExpanded(calculators));
        assertEquals(0, screen.adapter.getChildrenCount(calculators));
        assertEquals(ChangePassword.class.getName(), AppRun.openMenu(screen, "55").getComponent().getClassName());
    }

    @Test
    public void fundzBazarLinkThatNoAppOpens() throws Exception {
        Dashboard screen = AppRun.login("group", "group123");
        screen.findViewById(R.id.fundzBazar_Link).performClick();
        FundzBazarCustomizeLink fb = Robolectric.buildActivity(FundzBazarCustomizeLink.class, AppRun.next(screen)).setup().get();
        AppRun.waitUntil(() -> fb.findViewById(R.id.ll_web_card).hasOnClickListeners());
        // As on a device, a view intent that no app takes fails: here a blank link and one without a scheme.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (int card : new int[]{R.id.ll_web_card, R.id.ll_app_card}) {
            ShadowToast.reset();
            fb.findViewById(card).performClick();
            assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
            assertNull(AppRun.next(fb));
        }
    }
}
