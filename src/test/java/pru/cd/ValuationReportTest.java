/*
 * Exercises the valuation report in its client-wise and scheme-wise forms, opened from the drawer
 * by report id. Each search goes through the same steps: wait for the filter AlertDialog,
 * optionally change its spinners, tap Search, then read the list adapter's rows, one line each,
 * with the footer last. AppRun.answering swaps in a fixed portal reply for one block, to cover
 * maintenance, blank and missing fields. The download tests follow one statement from the row's
 * button, through the DownloadManager request and its completion broadcast, to the DeletePdf call
 * logged by the portal.
 */
package pru.cd;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import pru.cd.Report.ValuationReportActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Valuation report from the drawer: client-wise and scheme-wise, the filter dialog and the statement download. */
@RunWith(RobolectricTestRunner.class)
public class ValuationReportTest {
    /**
     * Sets up the portal once, before the first test of the class runs.
     */
    @BeforeClass
    public static void portal() throws Exception {
        AppRun.portal();
    }

    /** Waits for a filter dialog other than the given one and returns it. */
    static AlertDialog filter(ValuationReportActivity screen, Dialog before) throws Exception {
        // ProgressDialog is itself an AlertDialog, so it is excluded by name; `before` keeps a
        // reopened filter from matching the dialog already handled.
        AppRun.waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        // Gives the dialog's spinners 100 ms of looper time to fill before the caller reads or
        // changes them.
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofMillis(100));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Selecting without animation and then idling lets the spinner's listener, and any reload it
     * starts, run before the next step.
     */
    static void select(AlertDialog dialog, int spinner, int position) {
        ((Spinner) dialog.findViewById(spinner)).setSelection(position, false);
        shadowOf(dialog.getContext().getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps Search and returns the rows shown, one a line, then the footer. */
    static String search(ValuationReportActivity screen, AlertDialog dialog) throws Exception {
        ListView list = screen.findViewById(R.id.listValueation);
        // Keeps the current adapter, so the wait below can tell when the search has replaced it.
        Object before = list.getAdapter();
        dialog.findViewById(R.id.search).performClick();
        // A search either installs a new adapter or shows the empty view, so either one ends the
        // wait; the dialog must also have closed.
        AppRun.waitUntil(() -> !screen.pd.isShowing() && (list.getAdapter() != before
                || screen.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE));
        StringBuilder b = new StringBuilder();
        // There is no adapter before the first result, and the empty-view case then yields an
        // empty string.
        if (list.getAdapter() != null) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Each row is built fresh with a null convertView, and its lines are joined by '|'
                // to keep one row per output line.
                b.append(AppRun.text(list.getAdapter().getView(i, null, list)).replace('\n', '|')).append('\n');
            }
        }
        return b.toString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void clientWiseReport() throws Exception {
        ValuationReportActivity screen = AppRun.open("13");
        assertEquals("Clientwise Summary Report", text(screen, R.id.toolbar_title));
        // No filter dialog exists yet, so `null` as `before` accepts the first one shown.
        String shown = search(screen, filter(screen, null));
        // Rows are grouped by investor, and the second row of a group leaves out the name. The
        // footer sums the rows: 4,80,250.50 + 1,06,400.25 + 3,42,750.00 + 2,12,500.00 =
        // 11,41,900.75, and 1,41,900.75 / 10,00,000 × 100 gives 14.19.
        assertEquals("Anil Kumar|Demo Equity Fund - Growth|Folio |1234567/89|Invested |4,00,000.00|Current |4,80,250.50|"
                + "Abs. Ret. |20.06|CAGR |12.40|Dividend Paid |0.00|\n"
                + "Demo Liquid Fund - Growth|Folio |2233445|Invested |1,00,000.00|Current |1,06,400.25|Abs. Ret. |6.40|CAGR |6.10|Dividend Paid |0.00|\n"
                + "Sunita Kumar|Demo Equity Fund - Growth|Folio |1234568/01|Invested |3,00,000.00|Current |3,42,750.00|"
                + "Abs. Ret. |14.25|CAGR |11.05|Dividend Paid |0.00|\n"
                + "Demo Hybrid Fund - Dividend|Folio |3344556|Invested |2,00,000.00|Current |2,12,500.00|Abs. Ret. |6.25|CAGR |5.80|Dividend Paid |3,100.00|\n"
                + "Client wise Summary as on 15/03/2024|Total Investment|10,00,000.00|Current Value|11,41,900.75|Gain/Loss ST|21,500.40|"
                + "Gain/Loss LT|1,20,400.35|Dividend Paid|3,100.00|Abs. Return|14.19|CAGR|11.62|\n", shown);
        // Two investors and four scheme rows, matching the list above.
        assertEquals("Total Client(s): 2", text(screen, R.id.total_clients));
        assertEquals("Total Scheme(s) :4", text(screen, R.id.total_trans));
    }

    @Test
    public void schemeWiseReportAndStatementDownload() throws Exception {
        ValuationReportActivity screen = AppRun.open("4");
        assertEquals("Schemewise Summary Report", text(screen, R.id.toolbar_title));
        // Scheme-wise, the rows are grouped by scheme name and a group's later rows leave that
        // name out.
        String shown = search(screen, filter(screen, null));
        String[] rows = shown.split("\n");
        assertEquals("Demo Equity Fund - Growth|Anil Kumar|Folio |1234567/89|Invested |4,00,000.00|Current |4,80,250.50|"
                + "Abs. Ret. |20.06|CAGR |12.40|Dividend Paid |0.00|", rows[0]);
        assertTrue(rows[1], rows[1].startsWith("Sunita Kumar|Folio |1234568/01|"));
        assertTrue(rows[3], rows[3].startsWith("Demo Liquid Fund - Growth|Anil Kumar|"));
        assertEquals("Scheme wise Summary as on 15/03/2024|Total Investment|10,00,000.00|Current Value|11,41,900.75|Gain/Loss ST|21,500.40|"
                + "Gain/Loss LT|1,20,400.35|Dividend Paid|3,100.00|Abs. Return|14.19|CAGR|11.62|", rows[4]);
        // Three distinct schemes are counted here, although the list holds four holdings.
        assertEquals("Total Scheme(s) :3", text(screen, R.id.total_schemes));

        ListView list = screen.findViewById(R.id.listValueation);
        // Only some rows get a download button: row 3 hides it, while row 0 shows it.
        assertEquals(View.GONE, list.getAdapter().getView(3, null, list).findViewById(R.id.btnDownload).getVisibility());
        View download = list.getAdapter().getView(0, null, list).findViewById(R.id.btnDownload);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        ShadowActivity shadow = shadowOf(screen);
        // Without the permission the click starts an activity for a result; the permission is
        // granted only afterwards, and RESULT_OK is sent back to continue.
        AppRun.waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        DownloadManager manager = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        AppRun.waitUntil(() -> shadowOf(manager).getRequestCount() > 0);
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        // Folio 1234567/89 gives the file name 1234567.pdf, the part before the slash, used both
        // in the URL and in the description.
        assertEquals("https://reports.example/wservices4/AccStmt/1234567.pdf", shadowOf(request).getUri().toString());
        assertEquals("1234567.pdf", shadowOf(request).getDescription().toString());

        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "1234567.pdf");
        pdf.getParentFile().mkdirs();
        // Places a file where the download would land, so the completion handling has one to find.
        Files.write(pdf.toPath(), "%PDF-1.4".getBytes());
        // The broadcast carries the request's own id, which is how the screen's receiver links it
        // to this download.
        screen.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, shadowOf(request).getId()));
        shadowOf(screen.getMainLooper()).idle();
        assertEquals("Download complete...", ShadowToast.getTextOfLatestToast());
        Path log = Path.of("target/portal.log");
        // The DeletePdf call reaches the log asynchronously, so the test polls; a read that fails,
        // such as when the log does not exist yet, counts as not yet.
        AppRun.waitUntil(() -> {
            try {
                return Files.readString(log).contains("DeletePdf {\"fileName\":\"1234567.pdf\"}");
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(Files.readString(log).contains("DeletePdf {\"fileName\":\"1234567.pdf\"}"));
    }

    @Test
    public void filterBranches() throws Exception {
        Dashboard dashboard = AppRun.login("demo", "demo123");
        Intent clientWise = AppRun.openMenu(dashboard, "13");
        // A reply with ValuationRun "1" makes the screen toast that the report is under
        // maintenance and finish itself.
        ValuationReportActivity closed = AppRun.answering("{\"Response\": [{\"ValuationRun\": \"1\"}]}", () -> {
            ValuationReportActivity s = Robolectric.buildActivity(ValuationReportActivity.class, clientWise).setup().get();
            AppRun.waitUntil(s::isFinishing);
            return s;
        });
        assertTrue(closed.isFinishing());
        assertEquals("Report is Under Maintenance, Please try after some time.", ShadowToast.getTextOfLatestToast());

        ValuationReportActivity cancelled = Robolectric.buildActivity(ValuationReportActivity.class, clientWise).setup().get();
        // Cancel on the first filter dialog finishes the screen, since no report has been shown
        // yet.
        filter(cancelled, null).findViewById(R.id.cancel).performClick();
        assertTrue(cancelled.isFinishing());

        ValuationReportActivity screen = Robolectric.buildActivity(ValuationReportActivity.class, clientWise).setup().get();
        AlertDialog first = filter(screen, null);
        assertEquals(View.GONE, first.findViewById(R.id.ll_subgroup).getVisibility());
        assertEquals(3, ((Spinner) first.findViewById(R.id.sp_client)).getCount());
        // Year position 1 switches to the 29/02/2024 figures, and client position 2 narrows the
        // report to Sunita Kumar.
        select(first, R.id.sp_year, 1);
        select(first, R.id.sp_client, 2);
        String shown = search(screen, first);
        assertTrue(shown, shown.startsWith("Sunita Kumar|Demo Equity Fund - Growth|Folio |1234568/01|Invested |3,00,000.00|Current |3,35,000.00|"));
        assertTrue(shown, shown.contains("Client wise Summary as on 29/02/2024|") && shown.contains("|Dividend Paid|2,500.00|Abs. Return|16.57|"));
        screen.findViewById(R.id.filter_button).performClick();
        // Cancel on a dialog reopened with the filter button keeps the screen and its current
        // results.
        filter(screen, first).findViewById(R.id.cancel).performClick();
        assertFalse(screen.isFinishing());

        ValuationReportActivity schemeWise = Robolectric.buildActivity(ValuationReportActivity.class, AppRun.openMenu(dashboard, "4")).setup().get();
        AlertDialog dated = filter(schemeWise, null);
        select(dated, R.id.sp_year, 1);
        shown = search(schemeWise, dated);
        assertTrue(shown, shown.startsWith("Demo Equity Fund - Growth|Anil Kumar|Folio |1234567/89|Invested |4,00,000.00|Current |4,68,000.00|")
                && shown.contains("Scheme wise Summary as on 29/02/2024|"));

        // The group login shows the subgroup row, with three entries in its spinner.
        Intent group = AppRun.openMenu(AppRun.login("group", "group123"), "13");
        ValuationReportActivity family = Robolectric.buildActivity(ValuationReportActivity.class, group).setup().get();
        AlertDialog dialog = filter(family, null);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_subgroup).getVisibility());
        assertEquals(3, ((Spinner) dialog.findViewById(R.id.sp_subgroup)).getCount());
        search(family, dialog);
        // The group's default search returns no rows, so the empty view is shown in place of the
        // list.
        assertEquals(View.VISIBLE, family.findViewById(R.id.empty_view).getVisibility());
        family.findViewById(R.id.filter_button).performClick();
        AlertDialog again = filter(family, dialog);
        select(again, R.id.sp_subgroup, 2);
        // Changing the subgroup reloads the client list; the wait for two entries keeps the next
        // selection from landing on the old list.
        AppRun.waitUntil(() -> ((Spinner) again.findViewById(R.id.sp_client)).getAdapter().getCount() == 2);
        select(again, R.id.sp_client, 1);
        shown = search(family, again);
        assertTrue(shown, shown.startsWith("Rohit Verma|Demo Equity Fund - Growth|Folio |5566778|Invested |2,50,000.00|Current |2,31,250.00|Abs. Ret. |-7.50|"));
    }

    @Test
    public void statementDownloadReleasesItsReceiver() throws Exception {
        ValuationReportActivity screen = AppRun.open("4");
        search(screen, filter(screen, null));
        // Here the permission is granted before the click, so the request is queued straight away
        // and no activity is started for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ListView list = screen.findViewById(R.id.listValueation);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnDownload).performClick();
        DownloadManager manager = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        AppRun.waitUntil(() -> shadowOf(manager).getRequestCount() > 0);
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, shadowOf(shadowOf(manager).getRequest(0)).getId());
        // The completion receiver is registered while the download is pending, and the final
        // assertion shows it is removed once completion is handled.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(done));
        screen.sendBroadcast(done);
        shadowOf(screen.getMainLooper()).idle();
        assertEquals("Download complete...", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(done));
    }

    @Test
    public void blankAmountsAndMissingTotals() throws Exception {
        // The shared row and totals fragments are left open, so each test case adds its own last
        // fields and closes the JSON object.
        String row = "{\"SchemeName\": \"Demo Equity Fund - Growth\", \"InvestorName\": \"Anil Kumar\", \"FolioNo\": \"1234567/89\", "
                + "\"AmtInvest\": \"400000\", \"CurrAmt\": \"480250.50\", \"CAGR\": \"12.40\", \"Weg.CAGR\": \"12.40\", \"ClientCode\": \"6001\", ";
        String totals = "{\"AsOnDate\": \"15/03/2024\", \"TotalAmtInvest\": \"400000\", \"TotalCurrAmt\": \"480250.50\", "
                + "\"TotalGLST\": \"0\", \"TotalGLLT\": \"80250.50\", \"WegCagr\": \"12.40\", ";
        Dashboard dashboard = AppRun.login("demo", "demo123");
        // A row with blank dividend and return counts them as 0.
        ValuationReportActivity screen = Robolectric.buildActivity(ValuationReportActivity.class, AppRun.openMenu(dashboard, "13")).setup().get();
        AlertDialog first = filter(screen, null);
        // Blank Ret_ABS, DivPaid and RetAbs are all shown as 0.00 instead of failing the search.
        String shown = AppRun.answering("{\"Response\": [[" + row + "\"Ret_ABS\": \"\", \"DivPaid\": \"\"}], [" + totals + "\"RetAbs\": \"\"}]]}",
                () -> search(screen, first));
        assertTrue(shown, shown.startsWith("Anil Kumar|Demo Equity Fund - Growth|") && shown.contains("|Dividend Paid|0.00|Abs. Return|0.00|"));

        // A reply without its totals table still shows its rows.
        screen.findViewById(R.id.filter_button).performClick();
        AlertDialog again = filter(screen, first);
        // The reply holds only the rows table; the list still fills, and the count below comes
        // from those rows alone.
        shown = AppRun.answering("{\"Response\": [[" + row + "\"Ret_ABS\": \"20.06\", \"DivPaid\": \"0\"}]]}", () -> search(screen, again));
        assertTrue(shown, shown.startsWith("Anil Kumar|Demo Equity Fund - Growth|Folio |1234567/89|"));
        // One row in the reply gives a count of one scheme.
        assertEquals("Total Scheme(s) :1", text(screen, R.id.total_trans));

        // A blank return in the scheme-wise totals keeps the rows' sum.
        ValuationReportActivity schemeWise = Robolectric.buildActivity(ValuationReportActivity.class, AppRun.openMenu(dashboard, "4")).setup().get();
        AlertDialog dialog = filter(schemeWise, null);
        // With RetAbs blank, the scheme-wise footer shows the row's own 20.06 instead of 0.00.
        shown = AppRun.answering("{\"Response\": [[" + row + "\"Ret_ABS\": \"20.06\", \"DivPaid\": \"0\"}], [" + totals + "\"RetAbs\": \"\"}]]}",
                () -> search(schemeWise, dialog));
        assertTrue(shown, shown.contains("Scheme wise Summary as on 15/03/2024|") && shown.contains("|Abs. Return|20.06|"));
    }
}
