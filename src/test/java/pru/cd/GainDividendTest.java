/*
 * Robolectric tests open the gain/loss and dividend income report screens and drive them through
 * their filter dialogs, rows, footers and detail dialogs. The static helpers `filter`,
 * `yearFilter`, `search`, `pick`, `settle` and `text` are shared by these tests, and `ReportsTest`
 * calls `filter`, `search` and `text` too. Each search is treated as finished only when the list
 * holds a new adapter object, so every check reads the rows of that search. `AppRun.answering` and
 * `AppRun.failedStart` swap in the given replies or failures for single steps, to reach the
 * blank-value and failure branches.
 */
package pru.cd;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pru.cd.Report.DividendIncomeReport;
import pru.cd.Report.GainLossReportActivity;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Gain/loss report and dividend income report, from the drawer against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GainDividendTest {
    /**
     * Runs once, before any test in this class.
     */
    @BeforeClass
    public static void portal() throws Exception {
        AppRun.portal();
    }

    /** The report's filter dialog once it is showing. */
    static Dialog filter() throws Exception {
        // All three conditions must hold; the search button is what marks the latest dialog as the
        // filter rather than, say, a date picker or a detail dialog.
        AppRun.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.search) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the filter's year list loaded. */
    static Dialog yearFilter() throws Exception {
        Dialog filter = filter();
        // The year spinner getting an adapter is taken as the sign that its years are loaded, so
        // selecting or reading a year before this point would act on an empty spinner.
        AppRun.waitUntil(() -> ((Spinner) filter.findViewById(R.id.sp_year)).getAdapter() != null);
        return filter;
    }

    /**
     * The id must exist under `v` and be a `TextView`; otherwise this throws a
     * `NullPointerException` or a `ClassCastException` instead of failing an assertion.
     */
    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The check is on identity, not equality: the wait ends only when the list has an adapter
     * object other than the one it held before the click, so a search that sets no new adapter
     * never satisfies it.
     */
    static ListAdapter search(Dialog filter, ListView list) throws Exception {
        ListAdapter before = list.getAdapter();
        filter.findViewById(R.id.search).performClick();
        AppRun.waitUntil(() -> list.getAdapter() != before);
        return list.getAdapter();
    }

    /**
     * Month is zero-based as in `DatePickerDialog`, so `pick(filter, R.id.btn_fdate, 2024, 2, 31)`
     * sets 31 March 2024, which the field then shows as "3/31/2024"; the click must open the
     * picker as the latest dialog or the cast fails.
     */
    static void pick(Dialog filter, int field, int year, int month, int day) throws Exception {
        filter.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition is already true, so this call serves only for what `waitUntil` does before
        // it checks, not to wait on any state.
        AppRun.waitUntil(() -> true);
    }

    static void settle() throws Exception {
        // Ten such calls in a row, for places where the test expects nothing to change and so has
        // no condition of its own to wait on.
        for (int i = 0; i < 10; i++) AppRun.waitUntil(() -> true);
    }

    @Test
    public void gainLossReportFromTheDrawer() throws Exception {
        // No click is needed: the filter dialog is already up once the screen opens, which is why
        // `yearFilter` is called directly.
        GainLossReportActivity screen = AppRun.open("22");
        Dialog filter = yearFilter();
        assertEquals("2023-2024", ((Spinner) filter.findViewById(R.id.sp_year)).getSelectedItem());
        assertEquals(3, ((Spinner) filter.findViewById(R.id.sp_client)).getCount());
        assertEquals(View.GONE, filter.findViewById(R.id.ll_subgroup).getVisibility());
        ListView list = screen.findViewById(R.id.list_client);
        ListAdapter rows = search(filter, list);
        // The count in the header comes from the search, not from the adapter, and is read from
        // the activity's own window.
        assertEquals("Total Transaction(s) : 4", text(screen.getWindow().getDecorView(), R.id.total_schemes));
        View first = rows.getView(0, null, list);
        // Row amounts use Indian digit grouping, 150000 showing as "1,50,000.00", while GLST and
        // GLLT carry a label prefix.
        assertEquals("Anil Kumar|Equity|Bluechip Equity Fund - Growth|GL1001/11|1,50,000.00|1,71,250.50|14.17|12.4|120.50|GLST : 3200.25|GLLT : 18050.25",
                String.join("|", text(first, R.id.client_name), text(first, R.id.txt_nature), text(first, R.id.scheme_name),
                        text(first, R.id.txt_FolioNo), text(first, R.id.txt_total_inv), text(first, R.id.txt_current_amount),
                        text(first, R.id.txt_ratABS), text(first, R.id.txt_wegCarg), text(first, R.id.txt_div_paid),
                        text(first, R.id.txt_glst), text(first, R.id.txt_gllt)));
        first.findViewById(R.id.btnDownload).performClick();
        // The download click starts an activity; the test waits until one is queued and then takes
        // its intent with `AppRun.next`.
        AppRun.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent pdf = AppRun.next(screen);
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("https://reports.example/wservices4/AccStmt/GL1001.pdf", pdf.getDataString());
    }

    @Test
    public void gainLossGroupsByInvestorAndNatureAndTotals() throws Exception {
        GainLossReportActivity screen = AppRun.open("22");
        ListView list = screen.findViewById(R.id.list_client);
        ListAdapter rows = search(yearFilter(), list);
        // Each entry is the investor and nature header, with "-" where the header block is hidden.
        // Row 1 repeats both headers of row 0, row 2 keeps the investor but changes nature, and
        // row 3 starts a new investor.
        String[] expected = {"Anil Kumar Equity", "- -", "- Debt", "Sunita Kumar Equity"};
        // The view reused below begins as row 3, which shows headers, so recycling it proves
        // hidden and visible states are reset for each position.
        View recycled = rows.getView(3, null, list);
        for (int i = 0; i < expected.length; i++) {
            // Each position is built twice, once fresh and once on the recycled view carried over
            // from the previous position, and both must agree.
            for (View row : new View[]{rows.getView(i, null, list), recycled = rows.getView(i, recycled, list)}) {
                String investor = row.findViewById(R.id.scheme_name_block).getVisibility() == View.VISIBLE ? text(row, R.id.client_name) : "-";
                String nature = row.findViewById(R.id.nature_card).getVisibility() == View.VISIBLE ? text(row, R.id.txt_nature) : "-";
                assertEquals(expected[i], investor + " " + nature);
            }
        }
        // Position 4 follows the four data rows and is the totals footer.
        View footer = rows.getView(4, null, list);
        assertEquals("4,00,000.00|4,52,300.50|8200.25|44100.25|11.2|250.00|13.08",
                String.join("|", text(footer, R.id.total_inv), text(footer, R.id.curr_inv), text(footer, R.id.glst),
                        text(footer, R.id.gllt), text(footer, R.id.cagr), text(footer, R.id.totalDiv), text(footer, R.id.totalABS)));

        // A second search from the toolbar's filter starts the sums again and keeps one footer.
        screen.findViewById(R.id.filter_button).performClick();
        // The toolbar's filter button reopens the same filter dialog, whose years must load again
        // before selecting.
        Dialog again = yearFilter();
        ((Spinner) again.findViewById(R.id.sp_client)).setSelection(2);
        rows = search(again, list);
        assertEquals("Total Transaction(s) : 1", text(screen.getWindow().getDecorView(), R.id.total_schemes));
        assertEquals("Sunita Kumar", text(rows.getView(0, null, list), R.id.client_name));
        // The footer view taken before this search now shows the new total of 50.00, so the one
        // footer is updated in place rather than a new one being added.
        assertEquals("50.00", text(footer, R.id.totalDiv));
        assertEquals(1, list.getFooterViewsCount());
    }

    @Test
    public void gainLossFilterBranchesAndErrors() throws Exception {
        GainLossReportActivity screen = AppRun.open("22");
        Dialog filter = yearFilter();
        ((Spinner) filter.findViewById(R.id.sp_year)).setSelection(1);
        filter.findViewById(R.id.search).performClick();
        TextView empty = screen.findViewById(R.id.empty_view_client);
        AppRun.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No Records Found..!", empty.getText().toString());
        // With no records, both the list and the `small_lay2` block are hidden and only the empty
        // text shows.
        assertEquals(View.GONE, screen.findViewById(R.id.list_client).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.small_lay2).getVisibility());

        screen.findViewById(R.id.filter_button).performClick();
        yearFilter().findViewById(R.id.cancel).performClick();
        assertFalse(screen.isFinishing());

        ListView list = screen.findViewById(R.id.list_client);
        screen.findViewById(R.id.filter_button).performClick();
        View row = search(yearFilter(), list).getView(0, null, list);
        // With an empty JSON object as the reply to the download request, a toast is shown and no
        // activity is started.
        AppRun.answering("{}", () -> {
            row.findViewById(R.id.btnDownload).performClick();
            AppRun.waitUntil(() -> ShadowToast.getLatestToast() != null);
            return null;
        });
        assertEquals("Please try after some time", ShadowToast.getTextOfLatestToast());
        assertNull(AppRun.next(screen));

        GainLossReportActivity closing = AppRun.open("22");
        yearFilter().findViewById(R.id.cancel).performClick();
        assertTrue(closing.isFinishing());

        // A group login picks a sub-group first; its clients then narrow the report to one client.
        Intent intent = AppRun.openMenu(AppRun.login("group", "group123"), "22");
        // The group login's intent is built into the activity directly, since `AppRun.open` would
        // use the other login.
        GainLossReportActivity group = org.robolectric.Robolectric.buildActivity(GainLossReportActivity.class, intent).setup().get();
        Dialog groupFilter = yearFilter();
        Spinner subgroup = groupFilter.findViewById(R.id.sp_subgroup), client = groupFilter.findViewById(R.id.sp_client);
        assertEquals(View.VISIBLE, groupFilter.findViewById(R.id.ll_subgroup).getVisibility());
        assertEquals("Verma Family", subgroup.getItemAtPosition(2));
        subgroup.setSelection(2);
        // Choosing a sub-group reloads the client spinner, which then holds two entries for "Verma
        // Family".
        AppRun.waitUntil(() -> client.getCount() == 2);
        client.setSelection(1);
        ListView groupList = group.findViewById(R.id.list_client);
        View rohit = search(groupFilter, groupList).getView(0, null, groupList);
        // The client header and nature of the narrowed report's first row read "Rohit Verma Debt".
        assertEquals("Rohit Verma Debt", text(rohit, R.id.client_name) + " " + text(rohit, R.id.txt_nature));
    }

    @Test
    public void dividendIncomeReportFromTheDrawer() throws Exception {
        DividendIncomeReport screen = AppRun.open("23");
        // The plain `filter` wait is enough here, since this test reads only the client spinner
        // and the date fields.
        Dialog filter = filter();
        assertEquals(3, ((Spinner) filter.findViewById(R.id.sp_client)).getCount());
        pick(filter, R.id.btn_fdate, 2024, 0, 1);
        pick(filter, R.id.btn_toDate, 2024, 2, 31);
        // The date fields show month/day/year without zero padding, so the zero-based month 0
        // becomes "1/1/2024".
        assertEquals("1/1/2024 3/31/2024", text(filter.getWindow().getDecorView(), R.id.btn_fdate) + " "
                + text(filter.getWindow().getDecorView(), R.id.btn_toDate));
        ListView list = screen.findViewById(R.id.dividend_list);
        ListAdapter rows = search(filter, list);
        View top = screen.getWindow().getDecorView();
        // There are 2 clients but 3 scheme rows, so one client has two schemes.
        assertEquals("Total Clients : 2|Total Schemes : 3", text(top, R.id.total_clients) + "|" + text(top, R.id.total_trans));
        View first = rows.getView(0, null, list);
        // The row's amount is reinvestment plus payout: 1500.75 (the total in the history dialog
        // below) + 800.00 = 2,300.75.
        assertEquals("Anil Kumar|Bluechip Equity Fund - Dividend|DV1001|45.125|800.00|2,300.75",
                String.join("|", text(first, R.id.client_name), text(first, R.id.scheme_name), text(first, R.id.txtFolioNo),
                        text(first, R.id.reinvest_unit), text(first, R.id.payout_rs), text(first, R.id.amuont_rs)));
        // Position 3 follows the three data rows and is the footer. Footer totals carry no digit
        // grouping, unlike the row amounts.
        View footer = rows.getView(3, null, list);
        // The overall total is the reinvestment total plus the payout total: 3500.75 + 2000.50 =
        // 5501.25.
        assertEquals("105.625|3500.75|2000.50|5501.25", String.join("|", text(footer, R.id.total_reinv_units),
                text(footer, R.id.total_divreinv), text(footer, R.id.total_div_payout), text(footer, R.id.total_div)));
    }

    @Test
    public void dividendRowsHistoryDialogAndDates() throws Exception {
        DividendIncomeReport screen = AppRun.open("23");
        ListView list = screen.findViewById(R.id.dividend_list);
        ListAdapter rows = search(filter(), list);
        View first = rows.getView(0, null, list), second = rows.getView(1, null, list), third = rows.getView(2, null, list);
        // The second row belongs to the same client as the first, so its client header is hidden.
        assertEquals(View.GONE, second.findViewById(R.id.scheme_name_block).getVisibility());
        assertEquals("Sunita Kumar", text(third, R.id.client_name));
        // A row with nothing to show on one side hides that side's icon and disables its layout,
        // so that detail dialog cannot open from it.
        assertEquals(View.GONE, second.findViewById(R.id.imgPayout).getVisibility());
        assertFalse(second.findViewById(R.id.ll_payout).isEnabled());
        assertEquals(View.GONE, third.findViewById(R.id.imgReinvest).getVisibility());
        assertFalse(third.findViewById(R.id.ll_reInvest).isEnabled());

        // The reinvestment layout opens a detail dialog; its list view is what tells it apart from
        // the filter.
        first.findViewById(R.id.ll_reInvest).performClick();
        AppRun.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.list_divrein) != null);
        AlertDialog history = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Dividend Reinvestment Detail|Anil Kumar|Bluechip Equity Fund - Dividend|DV1001|1500.75",
                String.join("|", text(history.getWindow().getDecorView(), R.id.lblSIPFreq), text(history.getWindow().getDecorView(), R.id.inv_name),
                        text(history.getWindow().getDecorView(), R.id.scheme_name), text(history.getWindow().getDecorView(), R.id.foliono),
                        text(history.getWindow().getDecorView(), R.id.total)));
        // The same dialog layout serves both kinds of detail, and the reinvestment view hides the
        // payout column headers.
        assertEquals(View.GONE, history.findViewById(R.id.payout_headers).getVisibility());
        ListView reinvest = history.findViewById(R.id.list_divrein);
        View line = reinvest.getAdapter().getView(1, null, reinvest);
        assertEquals(2, reinvest.getAdapter().getCount());
        // The detail lines show raw numbers without fixed decimals, for example "800.5" next to
        // the total "1500.75".
        assertEquals("15/02/2024 33.25 24.075 800.5", text(line, R.id.date) + " " + text(line, R.id.rate) + " "
                + text(line, R.id.reinvest_unit) + " " + text(line, R.id.reinvest_rs));
        history.findViewById(R.id.plus).performClick();
        // The `plus` view closes the detail dialog.
        assertFalse(history.isShowing());

        first.findViewById(R.id.imgPayout).performClick();
        // This waits for a dialog other than the closed reinvestment one, because the latest
        // dialog would still match the list check until the payout dialog opens.
        AppRun.waitUntil(() -> ShadowDialog.getLatestDialog() != history && ShadowDialog.getLatestDialog().findViewById(R.id.list_divrein) != null);
        AlertDialog payout = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Dividend Payout Detail", text(payout.getWindow().getDecorView(), R.id.lblSIPFreq));
        assertEquals("800.00", text(payout.getWindow().getDecorView(), R.id.total));
        assertEquals(View.GONE, payout.findViewById(R.id.reinvest_headers).getVisibility());
        ListView paid = payout.findViewById(R.id.list_divrein);
        View paidLine = paid.getAdapter().getView(0, null, paid);
        assertEquals("15/03/2024 800", text(paidLine, R.id.payout_date) + " " + text(paidLine, R.id.payout_reinvest_rs));
        payout.findViewById(R.id.plus).performClick();

        // A reply with an empty `Response` array gives the "no data" toast instead of a dialog.
        AppRun.answering("{\"Response\": []}", () -> {
            first.findViewById(R.id.imgReinvest).performClick();
            AppRun.waitUntil(() -> ShadowToast.getLatestToast() != null);
            return null;
        });
        assertEquals("No Data Found..!!", ShadowToast.getTextOfLatestToast());

        // A from date after the to date sends no search.
        screen.findViewById(R.id.filter_button).performClick();
        Dialog filter = filter();
        // A from date of 31 March with a to date of 1 January is the invalid case.
        pick(filter, R.id.btn_fdate, 2024, 2, 31);
        pick(filter, R.id.btn_toDate, 2024, 0, 1);
        filter.findViewById(R.id.search).performClick();
        // No request is expected here, so there is nothing to wait on; the adapter must still be
        // the one from the first search.
        settle();
        assertSame(rows, list.getAdapter());
        // The filter is dismissed even though no search is sent.
        assertFalse(filter.isShowing());
    }

    @Test
    public void dividendHistoryWithABlankAmount() throws Exception {
        DividendIncomeReport screen = AppRun.open("23");
        ListView list = screen.findViewById(R.id.dividend_list);
        View first = search(filter(), list).getView(0, null, list);
        // The count taken before the click lets the wait below look for a new toast rather than
        // one left over from earlier.
        int toasts = ShadowToast.shownToastCount();
        // A blank "Amount" in the history reply ends in the general retry toast, and the screen
        // stays open.
        AppRun.answering("{\"Response\": [{\"SchemeName\": \"Bluechip Equity Fund - Dividend\", \"FolioNo\": \"DV1001\", "
                + "\"ClientName\": \"Anil Kumar\", \"DATE\": \"15/01/2024\", \"Amount\": \"\", \"UNITS\": \"\", \"RATE\": \"\"}]}", () -> {
            first.findViewById(R.id.ll_reInvest).performClick();
            AppRun.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
            return null;
        });
        assertEquals("Please try after some time", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void gainLossRowWithBlankAmounts() throws Exception {
        GainLossReportActivity screen = AppRun.open("22");
        Dialog filter = yearFilter();
        ListView list = screen.findViewById(R.id.list_client);
        // The reply holds two arrays, the rows and then the totals. Blank "RET_ABS" and "DivPaid"
        // in the row must still give a listed row.
        ListAdapter rows = AppRun.answering("{\"Response\": [[{\"Investorname\": \"Anil Kumar\", \"Nature\": \"1\", "
                + "\"SchemeName\": \"Bluechip Equity Fund - Growth\", \"FolioNo\": \"GL1001/11\", \"AmtInvest\": \"150000\", "
                + "\"CurrentAmount\": \"171250.5\", \"RET_ABS\": \"\", \"DivPaid\": \"\"}], [{\"TotalAmtInvest\": \"150000\", "
                + "\"TotalCurrAmt\": \"171250.5\", \"RetAbs\": \"14.17\"}]]}", () -> search(filter, list));
        assertEquals("Total Transaction(s) : 1", text(screen.getWindow().getDecorView(), R.id.total_schemes));
        assertEquals("Anil Kumar", text(rows.getView(0, null, list), R.id.client_name));
        // Position 1 is the footer after the one row, and the blank "DivPaid" counts as 0.00 in
        // the dividend total.
        assertEquals("0.00", text(rows.getView(1, null, list), R.id.totalDiv));
    }

    @Test
    public void dividendBlankAmountAndNewFromDate() throws Exception {
        DividendIncomeReport screen = AppRun.open("23");
        ListView list = screen.findViewById(R.id.dividend_list);
        Dialog first = filter();
        ListAdapter rows = AppRun.answering("{\"Response\": [{\"Investorname\": \"Anil Kumar\", \"SchemeName\": \"Bluechip Equity Fund - Dividend\", "
                + "\"FolioNo\": \"DV1001\", \"ClientCode\": \"6001\", \"Schemecode\": \"DVEQ01\", \"TotalReinvest\": \"1500.75\", "
                + "\"TotalPayout\": \"\", \"REINVESTUNIT\": \"45.125\"}]}", () -> search(first, list));
        View footer = rows.getView(1, null, list);
        // The blank "TotalPayout" counts as zero, so the overall total equals the reinvestment
        // total: 1500.75 + 0.00 = 1500.75.
        assertEquals("45.125|1500.75|0.00|1500.75", String.join("|", text(footer, R.id.total_reinv_units),
                text(footer, R.id.total_divreinv), text(footer, R.id.total_div_payout), text(footer, R.id.total_div)));

        // A new from date blanks the to date, and the search runs as shown.
        screen.findViewById(R.id.filter_button).performClick();
        Dialog again = filter();
        pick(again, R.id.btn_fdate, 2024, 0, 1);
        pick(again, R.id.btn_toDate, 2024, 0, 31);
        pick(again, R.id.btn_fdate, 2024, 2, 1);
        // Picking a new from date clears the previously picked to date.
        assertEquals("", text(again.getWindow().getDecorView(), R.id.btn_toDate));
        // The search still runs with the to date cleared, and it gives a new adapter.
        assertNotSame(rows, search(again, list));
        assertEquals("Total Schemes : 3", text(screen.getWindow().getDecorView(), R.id.total_trans));
    }

    @Test
    public void dividendClientListFailureIsTold() throws Exception {
        Intent intent = AppRun.openMenu(AppRun.login("demo", "demo123"), "23");
        // The client list fails to load when the screen starts; the screen must tell the user with
        // a toast and dismiss its progress dialog.
        DividendIncomeReport screen = AppRun.failedStart(DividendIncomeReport.class, intent, "-", "");
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.pd.isShowing());
    }
}
