/*
 * Drives the SIP and SWP tracker form the way a user would. It opens the screen through AppRun,
 * waits for the spinners to fill and the progress dialog `pd` to close, sets the amounts and
 * months, taps Calculate and reads the latest toast. A null toast means the form passed its own
 * checks, and `opened` then learns whether the portal's reply started a detail activity or only
 * toasted. The detail activities are built with Robolectric from the captured intent, or from
 * `detail` when no form is used. The tests share the static `Y` and `M` and the ShadowToast state,
 * which every click resets first.
 */
package pru.cd;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import pru.cd.Other.SIPTracker;
import pru.cd.Other.SIPTrackerDtl;
import pru.cd.Other.SWPTrackerDtl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** SIP and SWP tracker: the form, its checks, and the two detail screens, from the drawer against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TrackerTest {
    /** The current year and month (1 to 12): the months picked are counted from them, so they stay valid. */
    static final int Y = Calendar.getInstance().get(Calendar.YEAR), M = Calendar.getInstance().get(Calendar.MONTH) + 1;

    /**
     * Runs once, before the first test of the class, so every test shares the single
     * AppRun.portal() setup that `open`, `login` and the detail screens' calls use.
     */
    @BeforeClass
    public static void portal() throws Exception {
        AppRun.portal();
    }

    /**
     * Casts the view, so `id` must name a TextView or a subclass such as EditText; any other view
     * throws ClassCastException.
     */
    static String text(BaseActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the tracker from the drawer and picks "Alpha Mutual Fund", Equity and the scheme at the given position. */
    static SIPTracker form(String reportId, int scheme) throws Exception {
        // The caller gets the activity itself, so a wrong report id fails here on the cast to
        // SIPTracker rather than later.
        SIPTracker screen = AppRun.open(reportId);
        Spinner funds = screen.findViewById(R.id.sp_fund), schemes = screen.findViewById(R.id.sp_scheme);
        // Three funds and a closed dialog mark the fund reply as fully shown; reading the spinner
        // earlier could still see it empty.
        AppRun.waitUntil(() -> funds.getCount() == 3 && !screen.pd.isShowing());
        Spinner natures = screen.findViewById(R.id.sp_nature);
        // The nature list is read by position and left at position 0, so every scheme below is
        // loaded for Equity.
        assertEquals("Equity Hybrid Commodity", natures.getItemAtPosition(0) + " " + natures.getItemAtPosition(1) + " " + natures.getItemAtPosition(2));
        // Position 0 of the fund list counts as no fund, as this refusal shows, so real funds
        // start at position 1.
        assertEquals("Please select at least one Fund", calculate(screen));
        funds.setSelection(1);
        // Choosing a fund starts a scheme load; the form is only usable once three entries are in
        // and the dialog has closed.
        AppRun.waitUntil(() -> schemes.getCount() == 3 && !screen.pd.isShowing());
        assertEquals("Please select at least one Scheme", calculate(screen));
        schemes.setSelection(scheme);
        // Picking a scheme fetches its inception date; non-empty date text marks that reply as
        // shown, and the year lists are filled from it.
        AppRun.waitUntil(() -> text(screen, R.id.etIncDate).length() > 0 && !screen.pd.isShowing());
        return screen;
    }

    /** Types the amounts, picks From and To (month 1 to 12, year) and taps Calculate; the toast it shows, if any. */
    static String calc(SIPTracker screen, String amount, String withdrawal, int fmonth, int fyear, int tmonth, int tyear) {
        ((EditText) screen.findViewById(R.id.etInitAmt)).setText(amount);
        ((EditText) screen.findViewById(R.id.etWithAmt)).setText(withdrawal);
        // From is set before To; both only change spinner selections, and nothing is checked until
        // `calculate` taps the button.
        pick(screen.findViewById(R.id.sp_fmonth), screen.findViewById(R.id.sp_fyear), fmonth, fyear);
        // The To spinners are set the same way, from `tmonth` and `tyear`.
        pick(screen.findViewById(R.id.sp_tmonth), screen.findViewById(R.id.sp_tyear), tmonth, tyear);
        return calculate(screen);
    }

    /**
     * Month positions start at 0 for January, hence `m - 1`. The year is found by its label, not
     * by position, because the list starts at the scheme's inception year. If no label matches,
     * for example when the list is empty as for the scheme with a bare year, the selection stays
     * as it was. The items must be Strings for `equals` to match.
     */
    static void pick(Spinner month, Spinner year, int m, int y) {
        month.setSelection(m - 1);
        for (int i = 0; i < year.getCount(); i++) {
            if (year.getItemAtPosition(i).equals(String.valueOf(y))) year.setSelection(i);
        }
    }

    /**
     * The reset makes sure a toast from an earlier step is never mistaken for this click's; a null
     * result means the click showed no toast.
     */
    static String calculate(SIPTracker screen) {
        ShadowToast.reset();
        screen.findViewById(R.id.btnCalculate).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the portal's from-month check and returns the screen it opened, or null after its toast. */
    static Intent opened(SIPTracker screen) throws Exception {
        // Waits for either outcome, because a refused from-month yields only a toast and an
        // accepted one yields only a started activity; waiting for one of them alone would miss
        // the other.
        AppRun.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        return AppRun.next(screen);
    }

    @Test
    public void sipTrackerShowsTheInstalmentsByYear() throws Exception {
        // Position 1 of the Alpha schemes is the one whose name, "Alpha Equity Growth", reaches
        // the detail intent below.
        SIPTracker screen = form("51", 1);
        assertEquals("15 Mar 2005", text(screen, R.id.etIncDate));
        Spinner toYears = screen.findViewById(R.id.sp_tyear);
        // The To-year list runs from the inception year 2005 through the current year: with Y =
        // 2025, index 20 holds "2025" and the count is 21, or Y - 2004.
        assertEquals("2005 " + Y, toYears.getItemAtPosition(0) + " " + toYears.getItemAtPosition(Y - 2005));
        assertEquals(Y - 2004, toYears.getCount());
        // The withdrawal row is hidden for this report id and shown for the SWP id, which is what
        // sets the two forms apart.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_withamt).getVisibility());
        // January of Y - 2 to December of Y - 1 lies wholly in the past and after the inception
        // date, so none of the month checks fire.
        assertNull(calc(screen, "5000", "", 1, Y - 2, 12, Y - 1));
        Intent next = opened(screen);
        assertEquals(SIPTrackerDtl.class.getName(), next.getComponent().getClassName());
        assertEquals("Alpha Equity Growth", next.getStringExtra("scheme_name"));
        // The month travels as its 1-based number in a String extra, not as a spinner position.
        assertEquals("1", next.getStringExtra("fmonth"));
        assertEquals(String.valueOf(Y - 1), next.getStringExtra("tyear"));
        // `opened` only captures the intent, so the detail activity is created and set up here
        // from that same intent.
        SIPTrackerDtl dtl = Robolectric.buildActivity(SIPTrackerDtl.class, next).setup().get();
        // The footer turns visible only once the detail reply is shown, so it is the signal that
        // the figures below are ready.
        AppRun.waitUntil(() -> dtl.findViewById(R.id.ll_footer).getVisibility() == View.VISIBLE);
        assertEquals("Alpha Equity Growth", text(dtl, R.id.scheme_name));
        // The total invested is the instalment times the count: 5000.00 × 3 = 15000.00, using the
        // values checked on the next lines.
        assertEquals("15000.00", text(dtl, R.id.total_amt_invested));
        assertEquals("5000.00", text(dtl, R.id.txt_ins_amt));
        assertEquals("16250.40", text(dtl, R.id.txt_val_amt));
        assertEquals("3", text(dtl, R.id.txt_no_of_mon));
        assertEquals("12.40", text(dtl, R.id.txt_wcagr));
        // The absolute return agrees with the other figures: (16250.40 - 15000.00) / 15000.00 ×
        // 100 = 8.336, which shows as 8.34.
        assertEquals("8.34", text(dtl, R.id.txt_retabs));
        assertEquals("Total valuation as on 31/01/2025", text(dtl, R.id.lbl_val));
        LinearLayout years = dtl.findViewById(R.id.ll_year);
        // One card is made for each year in the reply; a card starts collapsed and shows only its
        // year.
        assertEquals(2, years.getChildCount());
        View card = years.getChildAt(0);
        assertEquals("2024\n", AppRun.text(card));
        card.findViewById(R.id.card_year).performClick();
        // Advances the main looper's clock 300 ms so work posted by the tap has run before the
        // card's text is read.
        shadowOf(dtl.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("2024\nDate\nNAV\nUnits\n05/11/2024\n52.1000\n95.969\n05/12/2024\n50.4000\n99.206\n", AppRun.text(card));
        // A second tap on the same header collapses the card back to its year alone.
        card.findViewById(R.id.card_year).performClick();
        shadowOf(dtl.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("2024\n", AppRun.text(card));
    }

    @Test
    public void swpTrackerShowsTheWithdrawalsByYear() throws Exception {
        SIPTracker screen = form("52", 1);
        // This report id shows the withdrawal row, so the withdrawal amount is read and sent.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_withamt).getVisibility());
        assertNull(calc(screen, "100000", "5000", 1, Y - 2, 12, Y - 1));
        Intent next = opened(screen);
        assertEquals(SWPTrackerDtl.class.getName(), next.getComponent().getClassName());
        // The withdrawal amount is passed on exactly as it was typed, without decimals.
        assertEquals("5000", next.getStringExtra("with_amount"));
        SWPTrackerDtl dtl = Robolectric.buildActivity(SWPTrackerDtl.class, next).setup().get();
        AppRun.waitUntil(() -> dtl.findViewById(R.id.ll_footer).getVisibility() == View.VISIBLE);
        assertEquals("100000.00", text(dtl, R.id.total_amt_invested));
        assertEquals("92834.69", text(dtl, R.id.txt_ins_amt));
        assertEquals("92834.69", text(dtl, R.id.txt_val_amt));
        assertEquals("5000.00", text(dtl, R.id.txt_withamt));
        assertEquals("2834.69", text(dtl, R.id.txt_profit));
        assertEquals("11.92", text(dtl, R.id.txt_wcagr));
        assertEquals("2.84", text(dtl, R.id.txt_retabs));
        LinearLayout years = dtl.findViewById(R.id.ll_year);
        assertEquals(2, years.getChildCount());
        // Index 1 is the second year card, 2025, which holds the withdrawal row.
        View card = years.getChildAt(1);
        card.findViewById(R.id.card_year).performClick();
        shadowOf(dtl.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The row's figures agree with each other: -5000 / 53.7500 = -93.023 units, and 1727.157
        // balance units × 53.7500 = 92834.69, the market value and the valuation in the footer.
        assertEquals("2025\n05/01/2025\nWithdrawal\nNAV\n53.7500\nUnits\n-93.023\nCash flow\n-5000\nBal. units\n1727.157\nMkt. value\n92834.69\n",
                AppRun.text(card));
        card.findViewById(R.id.card_year).performClick();
        shadowOf(dtl.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("2025\n", AppRun.text(card));
    }

    @Test
    public void monthChecksInBothTrackers() throws Exception {
        // The same checks are run on both report ids, each against a fresh form opened on scheme
        // position 1.
        for (String id : new String[]{"51", "52"}) {
            SIPTracker screen = form(id, 1);
            // Each amount is the lowest one its form accepts (100 for SIP; 3000 with 500 for SWP),
            // so only the month checks can refuse.
            String amount = id.equals("51") ? "100" : "3000", withdrawal = id.equals("51") ? "" : "500";
            // Same year, December to January: the To month is earlier, so the form refuses.
            assertEquals("To month should be greater than From month", calc(screen, amount, withdrawal, 12, Y - 3, 1, Y - 3));
            // The To year lies before the From year, which is refused whatever the months are.
            assertEquals("To year should be greater than From year", calc(screen, amount, withdrawal, 1, Y - 2, 1, Y - 3));
            // From and To both in the current year, with To the current month.
            assertEquals("Current month can not be selected", calc(screen, amount, withdrawal, 1, Y, M, Y));
            // With From a year earlier, reaching the current month gives a different message than
            // when both ends are in the current year.
            assertEquals("To month should be less than current month", calc(screen, amount, withdrawal, 1, Y - 1, M, Y));
            // February to December 2005 passes the form's own checks, but it starts before the
            // inception date of 15 Mar 2005, so the portal's check refuses it.
            assertNull(calc(screen, amount, withdrawal, 2, 2005, 12, 2005));
            // The refusal comes as a toast, so no activity is started and `opened` returns null.
            assertNull(opened(screen));
            assertEquals("From month should be greater than inception month", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void sipAmountChecksAndNoRecord() throws Exception {
        // Scheme position 2 is used here; its detail reply below has no rows.
        SIPTracker screen = form("51", 2);
        assertEquals("Please enter amount", calc(screen, "", "", 1, Y - 2, 12, Y - 1));
        // 99 is below the lower bound and is refused.
        assertEquals("Amount should be greater than or equal to 100 and less than 1000000", calc(screen, "99", "", 1, Y - 2, 12, Y - 1));
        assertEquals("Amount should be greater than or equal to 100 and less than 1000000", calc(screen, "1000001", "", 1, Y - 2, 12, Y - 1));
        // The test fixes 1000000 as accepted, while 1000001 is refused on the line above.
        assertNull(calc(screen, "1000000", "", 1, Y - 2, 12, Y - 1));
        // The whole form is accepted, so the detail opens, finds no rows, toasts, and hides both
        // its body and its footer.
        SIPTrackerDtl dtl = Robolectric.buildActivity(SIPTrackerDtl.class, opened(screen)).setup().get();
        AppRun.waitUntil(() -> dtl.findViewById(R.id.txt_norecord).getVisibility() == View.VISIBLE);
        assertEquals("No record found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, dtl.findViewById(R.id.ll_main).getVisibility());
        assertEquals(View.GONE, dtl.findViewById(R.id.ll_footer).getVisibility());
    }

    @Test
    public void swpAmountChecksAndSixInstalments() throws Exception {
        SIPTracker screen = form("52", 2);
        // Each empty field has its own message, with the initial amount checked before the
        // withdrawal.
        assertEquals("Please enter Initial Amount", calc(screen, "", "500", 1, Y - 2, 12, Y - 1));
        assertEquals("Please enter Withdrawal Amount", calc(screen, "3000", "", 1, Y - 2, 12, Y - 1));
        assertEquals("Minimum initial amount should be Rs. 3000/-", calc(screen, "2999", "500", 1, Y - 2, 12, Y - 1));
        assertEquals("Maximum initial amount should be Rs. 1000000000/-", calc(screen, "1000000001", "500", 1, Y - 2, 12, Y - 1));
        // A withdrawal of 499 falls below the 500 minimum, checked once the initial amount is
        // valid.
        assertEquals("Minimum withdrawal amount should be Rs.500/-", calc(screen, "3000", "499", 1, Y - 2, 12, Y - 1));
        assertEquals("Maximum withdrawal amount should be Rs.1000000/-", calc(screen, "1000000000", "1000001", 1, Y - 2, 12, Y - 1));
        // 10000 / 2000 covers only 5 withdrawals, below the 6 that are needed; 6000 / 1000 below
        // covers exactly 6.
        assertEquals("Enter Withdrawal amount for minimum 6 transaction.", calc(screen, "10000", "2000", 1, Y - 2, 12, Y - 1));
        // The months are checked separately from the amounts: January to June is refused, and
        // January to July on the next line is accepted.
        assertEquals("SWP is allowed for minimum 6 Installment", calc(screen, "6000", "1000", 1, Y - 2, 6, Y - 2));
        assertNull(calc(screen, "6000", "1000", 1, Y - 2, 7, Y - 2));
        // The accepted form opens the SWP detail, which finds no rows for this scheme.
        SWPTrackerDtl dtl = Robolectric.buildActivity(SWPTrackerDtl.class, opened(screen)).setup().get();
        AppRun.waitUntil(() -> dtl.findViewById(R.id.txt_norecord).getVisibility() == View.VISIBLE);
        assertEquals("No record found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void calculateWithoutInceptionYears() throws Exception {
        for (String id : new String[]{"51", "52"}) {
            SIPTracker screen = AppRun.open(id);
            Spinner funds = screen.findViewById(R.id.sp_fund), schemes = screen.findViewById(R.id.sp_scheme);
            AppRun.waitUntil(() -> funds.getCount() == 3 && !screen.pd.isShowing());
            // Fund position 2 lists the Beta schemes, which are used to break the inception-date
            // step in two ways.
            funds.setSelection(2);
            AppRun.waitUntil(() -> schemes.getCount() == 3 && !screen.pd.isShowing());
            // Beta Focused Equity: the inception-date call fails, so no year list comes.
            ShadowToast.reset();
            schemes.setSelection(2);
            AppRun.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
            // Without year lists, Calculate stops at the year check before any other check.
            assertEquals("Please select From and To year", calc(screen, "100000", "5000", 1, Y - 2, 12, Y - 1));
            // Beta Equity Growth: the date has no day and month, so it gives no year either.
            schemes.setSelection(1);
            AppRun.waitUntil(() -> text(screen, R.id.etIncDate).length() > 0 && !screen.pd.isShowing());
            assertEquals("2006", text(screen, R.id.etIncDate));
            // The From-year list is empty, so `pick` selects nothing and the same year message
            // comes back.
            assertEquals(0, ((Spinner) screen.findViewById(R.id.sp_fyear)).getCount());
            assertEquals("Please select From and To year", calc(screen, "100000", "5000", 1, Y - 2, 12, Y - 1));
        }
    }

    @Test
    public void failedSchemeReloadLeavesNoOldScheme() throws Exception {
        SIPTracker screen = form("51", 1);
        Spinner schemes = screen.findViewById(R.id.sp_scheme);
        // Changing the nature starts a scheme reload; inside AppRun.offline that reload fails with
        // the generic toast.
        AppRun.offline(() -> {
            ShadowToast.reset();
            ((Spinner) screen.findViewById(R.id.sp_nature)).setSelection(1);
            AppRun.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && !screen.pd.isShowing());
            return null;
        });
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
        // After the failed reload the scheme list holds a single entry, so the scheme chosen
        // before is gone and Calculate asks for a scheme again.
        assertEquals(1, schemes.getCount());
        assertEquals("Please select at least one Scheme", calc(screen, "5000", "", 1, Y - 2, 12, Y - 1));
    }

    /**
     * Builds a detail intent directly with the extras the form's intent was seen to carry, so a
     * detail screen can be tested without going through the form; the months cover January of Y -
     * 2 to December of Y - 1.
     */
    static Intent detail(Class<?> screen, String schemeid) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("fmonth", "1").putExtra("fyear", String.valueOf(Y - 2))
                .putExtra("tmonth", "12").putExtra("tyear", String.valueOf(Y - 1)).putExtra("schemeid", schemeid)
                .putExtra("amount", "5000").putExtra("with_amount", "1000").putExtra("scheme_name", "Beta Equity Growth");
    }

    @Test
    public void detailScreensCloseTheirDialogOnAnUnreadableReply() throws Exception {
        // Logs in first, since these detail screens are built straight from `detail` intents
        // rather than opened from the drawer.
        AppRun.login("demo", "demo123");
        // 906: the rows come as an object, not a list; 907: the invested amount is null.
        for (String schemeid : new String[]{"906", "907"}) {
            ShadowToast.reset();
            SIPTrackerDtl dtl = Robolectric.buildActivity(SIPTrackerDtl.class, detail(SIPTrackerDtl.class, schemeid)).setup().get();
            // Waiting for the dialog to close, rather than for a toast, shows that the dialog is
            // closed even when the reply cannot be read.
            AppRun.waitUntil(() -> !dtl.pd.isShowing());
            assertFalse(dtl.pd.isShowing());
            assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        // The SWP detail is checked only with 907.
        SWPTrackerDtl swp = Robolectric.buildActivity(SWPTrackerDtl.class, detail(SWPTrackerDtl.class, "907")).setup().get();
        AppRun.waitUntil(() -> !swp.pd.isShowing());
        assertFalse(swp.pd.isShowing());
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
    }
}
