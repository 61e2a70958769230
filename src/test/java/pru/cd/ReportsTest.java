/*
 * Robolectric tests for the transaction report and the nature-wise AUM report, using the filter,
 * search and text helpers from `GainDividendTest`. The transaction report reuses the filter's year
 * spinner as a day count, and `headers` turns each row's visible headers into one string that can
 * be compared. The header tests build every position both fresh and on a recycled view, to prove
 * that the visibility rules are reset for each position.
 */
package pru.cd;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pru.cd.Report.NatureWiseReportActivity;
import pru.cd.Report.TransactionReportActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static pru.cd.GainDividendTest.text;

/** Transaction report and nature-wise AUM report, from the drawer against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    /**
     * Runs once, before any test in this class.
     */
    @BeforeClass
    public static void portal() throws Exception {
        AppRun.portal();
    }

    /**
     * The day spinner holds counts from 1 at position 0 upward, so a count of `days` is at
     * position `days - 1`; for example 30 is position 29.
     */
    static ListAdapter transactions(TransactionReportActivity screen, int days) throws Exception {
        Dialog filter = GainDividendTest.filter();
        ((Spinner) filter.findViewById(R.id.sp_year)).setSelection(days - 1);
        return GainDividendTest.search(filter, (ListView) screen.findViewById(R.id.transaction_list));
    }

    /**
     * This report opens with no filter dialog, so the list's first adapter means the data has
     * loaded.
     */
    static ListAdapter natureWise(NatureWiseReportActivity screen) throws Exception {
        ListView list = screen.findViewById(R.id.list);
        AppRun.waitUntil(() -> list.getAdapter() != null);
        return list.getAdapter();
    }

    /** Which headers a row shows: the texts of the visible ones, "-" for a hidden one. */
    static String headers(View row, int... ids) {
        // The ids come in pairs, a layout then its text view. For example, with the client layout
        // visible and the scheme layout hidden, `headers(row, R.id.client_name_layout,
        // R.id.txt_clientName, R.id.scheme_name_layout, R.id.txt_SchemeName)` gives "Anil
        // Kumar|-".
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < ids.length; i += 2) {
            b.append(i > 0 ? "|" : "").append(row.findViewById(ids[i]).getVisibility() == View.VISIBLE ? text(row, ids[i + 1]) : "-");
        }
        return b.toString();
    }

    @Test
    public void transactionReportFromTheDrawer() throws Exception {
        TransactionReportActivity screen = AppRun.open("49");
        Dialog filter = GainDividendTest.filter();
        Spinner days = filter.findViewById(R.id.sp_year);
        // The year label reads "Days" on this screen, and the spinner offers 30 day counts
        // starting at "1".
        assertEquals("Days", text(filter.getWindow().getDecorView(), R.id.lbl_year));
        assertEquals(30, days.getCount());
        assertEquals("1", days.getSelectedItem());
        assertEquals(3, ((Spinner) filter.findViewById(R.id.sp_client)).getCount());
        ListView list = screen.findViewById(R.id.transaction_list);
        View first = transactions(screen, 30).getView(0, null, list);
        // The screen's public `total_trans` field is read directly, without going through its
        // window.
        assertEquals("Total Transaction(s): 5", screen.total_trans.getText().toString());
        assertEquals("Anil Kumar|Bluechip Equity Fund - Growth|05/03/2024|Purchase|GL1001/11|812.345|25,000.00",
                String.join("|", text(first, R.id.txt_clientName), text(first, R.id.txt_SchemeName), text(first, R.id.txt_tranDate),
                        text(first, R.id.txt_tranType), text(first, R.id.txt_FolioNo), text(first, R.id.txt_units), text(first, R.id.txt_Amount)));

        screen.findViewById(R.id.filter_button).performClick();
        // A window of 1 day gives no rows; the count drops to 0 and the list's empty view shows
        // its text.
        assertEquals(0, transactions(screen, 1).getCount());
        assertEquals("Total Transaction(s): 0", screen.total_trans.getText().toString());
        TextView empty = screen.findViewById(android.R.id.empty);
        assertEquals("No Records Found..!!", empty.getText().toString());
    }

    @Test
    public void natureWiseReportFromTheDrawer() throws Exception {
        // The screen loads its list on start and shows an "as on" date above it.
        NatureWiseReportActivity screen = AppRun.open("6");
        ListAdapter rows = natureWise(screen);
        assertEquals("Nature Wise AUM", text(screen.getWindow().getDecorView(), R.id.toolbar_title));
        assertEquals("As on 15/03/2024", text(screen.getWindow().getDecorView(), R.id.as_on));
        assertEquals(5, rows.getCount());
        View first = rows.getView(0, null, null);
        // The AUM amount uses Indian digit grouping, and the percentage is shown without a sign.
        assertEquals("Equity|4,12,500.50|36.12|Large Cap", String.join("|", text(first, R.id.etNature), text(first, R.id.etAUM),
                text(first, R.id.etAUMPer), text(first, R.id.etSubNature)));
    }

    @Test
    public void headerRules() throws Exception {
        TransactionReportActivity screen = AppRun.open("49");
        ListView list = screen.findViewById(R.id.transaction_list);
        ListAdapter rows = transactions(screen, 30);
        // Row 1 repeats both headers, so both are hidden. Row 3 starts a new client and shows the
        // scheme too, even though it matches the scheme of row 2, so a new client always restarts
        // the scheme header.
        String[] expected = {"Anil Kumar|Bluechip Equity Fund - Growth", "-|-", "-|Short Term Debt Fund - Growth",
                "Sunita Kumar|Short Term Debt Fund - Growth", "-|Corporate Bond Fund - Dividend"};
        View recycled = rows.getView(4, null, list);
        for (int i = 0; i < expected.length; i++) {
            for (View row : new View[]{rows.getView(i, null, list), recycled = rows.getView(i, recycled, list)}) {
                assertEquals(expected[i], headers(row, R.id.client_name_layout, R.id.txt_clientName, R.id.scheme_name_layout, R.id.txt_SchemeName));
                // The divider's visibility always follows the scheme header's visibility.
                assertEquals(row.findViewById(R.id.scheme_name_layout).getVisibility(), row.findViewById(R.id.view).getVisibility());
            }
        }

        // Nature-wise: the column titles above the first row only, a sub-nature line only where there is one.
        ListAdapter natures = natureWise(AppRun.open("6"));
        // The column titles show on row 0 only, and the sub-nature line only on rows 0, 1 and 3.
        String[] shown = {"Nature|Large Cap", "-|Mid Cap", "-|-", "-|Balanced Advantage", "-|-"};
        View reused = natures.getView(4, null, null);
        for (int i = 0; i < shown.length; i++) {
            // A null parent is passed here, so row building for this report must not depend on its
            // parent.
            for (View row : new View[]{natures.getView(i, null, null), reused = natures.getView(i, reused, null)}) {
                String title = row.findViewById(R.id.llTitle).getVisibility() == View.VISIBLE ? "Nature" : "-";
                assertEquals(shown[i], title + "|" + headers(row, R.id.llSubNature, R.id.etSubNature));
            }
        }
    }

    @Test
    public void transactionFailedRequestsAreTold() throws Exception {
        // The client list fails.
        Intent intent = AppRun.openMenu(AppRun.login("demo", "demo123"), "49");
        TransactionReportActivity screen = AppRun.failedStart(TransactionReportActivity.class, intent, "-", "");
        // The client list failure gives exactly one toast when the screen starts.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.pd.isShowing());

        // The report fails.
        TransactionReportActivity report = org.robolectric.Robolectric.buildActivity(TransactionReportActivity.class, intent).setup().get();
        Dialog filter = GainDividendTest.filter();
        // Only the search request fails here, so the count moves from 1 to 2.
        AppRun.failingBut("-", "", () -> {
            filter.findViewById(R.id.search).performClick();
            AppRun.waitUntil(() -> ShadowToast.shownToastCount() == 2);
            return null;
        });
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(report.pd.isShowing());

        // The sub-group list of a group login fails.
        Intent group = AppRun.openMenu(AppRun.login("group", "group123"), "49");
        AppRun.failedStart(TransactionReportActivity.class, group, "-", "");
        // Robolectric's toast count builds up within this test, so the third toast comes from the
        // group login's sub-group list failing.
        assertEquals(3, ShadowToast.shownToastCount());
    }
}
