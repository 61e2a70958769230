package pru.cd;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import pru.cd.PostQuery.ACStatementQuery;
import pru.cd.PostQuery.StatusReport;
import pru.util.CustomVolleyRequestQueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account statement query and status of queries, from the drawer against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QueriesTest {
    @BeforeClass
    public static void portal() throws Exception {
        AppRun.portal();
    }

    /** Requests that earlier test classes left on the shared queue: their replies never come back here. */
    static final Set<Object> stale = Collections.newSetFromMap(new IdentityHashMap<>());

    @Before
    public void forgetEarlierRequests() {
        // The filter always returns false, so nothing is cancelled. It only records every request
        // still queued.
        CustomVolleyRequestQueue.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().cancelAll(r -> { stale.add(r); return false; });
    }

    /** Runs the main looper (layout passes included) until no request of this test is left in flight. */
    static void settle() throws Exception {
        // At most 200 rounds of 20 ms looper time and 20 ms sleep. After that it returns without
        // any failure.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            int[] open = {0};
            CustomVolleyRequestQueue.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue()
                    .cancelAll(r -> !stale.contains(r) && ++open[0] < 0);
            if (open[0] == 0) return;
            // Real time for the network threads to deliver their replies.
            Thread.sleep(20);
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends android.app.Activity> T open(Dashboard dashboard, String reportId) throws Exception {
        Intent intent = AppRun.openMenu(dashboard, reportId);
        // The class comes from the intent, so a mismatched T fails at the caller's assignment.
        T screen = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        settle();
        return screen;
    }

    static String items(Spinner spinner) {
        StringBuilder b = new StringBuilder();
        // A spinner with no adapter gives an empty string, not an error.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getCount(); i++) b.append(i > 0 ? "|" : "").append(spinner.getItemAtPosition(i));
        return b.toString();
    }

    static void select(Spinner spinner, int position) throws Exception {
        spinner.setSelection(position);
        settle();
    }

    /** Clicks the view and returns the toast it brings, or null. */
    static String toast(View button) throws Exception {
        // Cleared first so that a toast from an earlier step is not returned.
        ShadowToast.reset();
        button.performClick();
        settle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void accountStatementQuerySubmits() throws Exception {
        ACStatementQuery screen = open(AppRun.login("demo", "demo123"), "15");
        assertEquals("Account Statement", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("Demo Client", ((TextView) screen.findViewById(R.id.client_name)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.lay_subgrp).getVisibility());
        assertEquals("Select All|Anil Kumar|Sunita Kumar", items(screen.findViewById(R.id.sp_client)));
        assertEquals("Alpha Mutual Fund|Beta Mutual Fund", items(screen.findViewById(R.id.sp_fund)));
        assertEquals("1234567/89|1234567/90", items(screen.findViewById(R.id.sp_folio)));
        assertEquals("demo@fund-portal.example", ((EditText) screen.findViewById(R.id.etEmail)).getText().toString());
        assertEquals("Query submitted successfully. Query Id: 9003", toast(screen.findViewById(R.id.btnSubmit)));
    }

    @Test
    public void statusOfQueriesLists() throws Exception {
        StatusReport screen = open(AppRun.login("demo", "demo123"), "16");
        Dialog filter = ShadowDialog.getLatestDialog();
        assertTrue(filter.isShowing());
        assertEquals(View.GONE, filter.findViewById(R.id.ll_subgroup).getVisibility());
        assertEquals("Select All|Anil Kumar|Sunita Kumar", items(filter.findViewById(R.id.sp_client)));
        filter.findViewById(R.id.search).performClick();
        settle();
        assertFalse(filter.isShowing());
        ListView list = screen.findViewById(R.id.list);
        assertEquals(2, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Query Id\n9001\nDate\n20/02/2024\nStatus\nClosed\n", AppRun.text(row));
        assertEquals(View.VISIBLE, row.findViewById(R.id.download).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.download).getVisibility());
        row.findViewById(R.id.btn_card).performClick();
        Intent view = AppRun.next(screen);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://fund-portal.example/files/statement-9001.pdf", view.getDataString());
    }

    @Test
    public void groupHeadBranches() throws Exception {
        Dashboard dashboard = AppRun.login("group", "group123");
        ACStatementQuery query = open(dashboard, "15");
        assertEquals(View.VISIBLE, query.findViewById(R.id.lay_subgrp).getVisibility());
        assertEquals("Kumar Family|Verma Family", items(query.findViewById(R.id.sp_subgrp)));
        assertEquals("Select All|Anil Kumar|Sunita Kumar", items(query.findViewById(R.id.sp_client)));
        assertEquals("Alpha Mutual Fund", items(query.findViewById(R.id.sp_fund)));
        assertEquals("7654321/01", items(query.findViewById(R.id.sp_folio)));
        assertEquals("Query submitted successfully. Query Id: 9101", toast(query.findViewById(R.id.btnSubmit)));

        StatusReport status = open(dashboard, "16");
        Dialog filter = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, filter.findViewById(R.id.ll_subgroup).getVisibility());
        assertEquals("Select All|Kumar Family|Verma Family", items(filter.findViewById(R.id.sp_subgroup)));
        // For a group login, the clients stay at Select All until a sub-group is chosen.
        assertEquals("Select All", items(filter.findViewById(R.id.sp_client)));
        filter.findViewById(R.id.search).performClick();
        settle();
        ListView list = status.findViewById(R.id.list);
        assertEquals("Query Id\n9101\nDate\n14/03/2024\nStatus\nPending\n", AppRun.text(list.getAdapter().getView(0, null, list)));

        status.findViewById(R.id.filter_button).performClick();
        settle();
        filter = ShadowDialog.getLatestDialog();
        select(filter.findViewById(R.id.sp_subgroup), 1);
        assertEquals("Select All|Anil Kumar|Sunita Kumar", items(filter.findViewById(R.id.sp_client)));
        select(filter.findViewById(R.id.sp_client), 1);
        filter.findViewById(R.id.search).performClick();
        settle();
        assertEquals(1, list.getCount());
        assertEquals("Query Id\n9102\nDate\n10/03/2024\nStatus\nClosed\n", AppRun.text(list.getAdapter().getView(0, null, list)));
    }

    static DatePickerDialog pick(View field, int year, int month, int day) throws Exception {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        return picker;
    }

    @Test
    public void statementFormChecksAndStatusDialog() throws Exception {
        Dashboard dashboard = AppRun.login("demo", "demo123");
        ACStatementQuery screen = open(dashboard, "15");
        View submit = screen.findViewById(R.id.btnSubmit);
        EditText email = screen.findViewById(R.id.etEmail), from = screen.findViewById(R.id.date_from), to = screen.findViewById(R.id.date_to);
        email.setText("");
        assertEquals("Please enter email address.", toast(submit));
        email.setText("demo@");
        assertEquals("Please enter valid email address.", toast(submit));
        email.setText("demo@fund-portal.example");

        screen.findViewById(R.id.switch_filter).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.date_lay).getVisibility());
        // The to date is refused until a from date is set.
        assertEquals("Please select From Date first", toast(to));
        assertEquals("Please enter both dates.", toast(submit));
        pick(from, 2024, 0, 15);
        // The date fields use MM/dd/yyyy with zero padding.
        assertEquals("01/15/2024", from.getText().toString());
        assertEquals("Please enter both dates.", toast(submit));
        DatePickerDialog toPicker = pick(to, 2024, 1, 20);
        // The to picker's minimum follows the from date. The added second lets a minimum up to one
        // second before that day's midnight still read as 2024-01-15.
        assertEquals("2024-01-15", new java.text.SimpleDateFormat("yyyy-MM-dd").format(toPicker.getDatePicker().getMinDate() + 1000));
        assertEquals("02/20/2024", to.getText().toString());
        assertEquals("This Query already exists.Query Id 9001. Please wait for CustomerCare Reply.", toast(submit));
        pick(from, 2024, 2, 1);
        // A new from date clears the to date.
        assertEquals("", to.getText().toString());
        screen.findViewById(R.id.switch_filter).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.date_lay).getVisibility());
        // Turning the date filter off hides the dates and also clears them.
        assertEquals("", from.getText().toString());

        select(screen.findViewById(R.id.sp_client), 1);
        assertEquals("Alpha Mutual Fund", items(screen.findViewById(R.id.sp_fund)));
        assertEquals("Something went wrong.", toast(submit));
        select(screen.findViewById(R.id.sp_client), 2);
        // A client with no fund gets an alert and the fund row is hidden, after which submit gives
        // no toast.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No Fund Found", shadowOf(alert).getMessage().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.llFund).getVisibility());
        assertNull(toast(submit));

        StatusReport status = open(dashboard, "16");
        Dialog filter = ShadowDialog.getLatestDialog();
        select(filter.findViewById(R.id.sp_client), 2);
        filter.findViewById(R.id.search).performClick();
        settle();
        assertEquals(View.VISIBLE, status.findViewById(android.R.id.empty).getVisibility());
        status.findViewById(R.id.filter_button).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Cancelling when results are already shown keeps the screen open.
        assertFalse(status.isFinishing());
        status = open(dashboard, "16");
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        // Cancelling on a fresh open closes the screen.
        assertTrue(status.isFinishing());
    }

    @Test
    public void statementQueryWithoutFolios() throws Exception {
        ACStatementQuery query = open(AppRun.login("group", "group123"), "15");
        assertEquals("7654321/01", items(query.findViewById(R.id.sp_folio)));
        // Anil Kumar holds Alpha Mutual Fund but no folio of it under the group.
        select(query.findViewById(R.id.sp_client), 1);
        assertEquals("Alpha Mutual Fund", items(query.findViewById(R.id.sp_fund)));
        assertEquals("", items(query.findViewById(R.id.sp_folio)));
        assertEquals("No Folio Found", toast(query.findViewById(R.id.btnSubmit)));
    }

    @Test
    public void statementToDateAfterRestart() throws Exception {
        ActivityController<ACStatementQuery> controller =
                Robolectric.buildActivity(ACStatementQuery.class, AppRun.openMenu(AppRun.login("demo", "demo123"), "15")).setup();
        settle();
        controller.get().findViewById(R.id.switch_filter).performClick();
        pick(controller.get().findViewById(R.id.date_from), 2024, 0, 15);
        // Recreating checks that the from date survives, and that the to picker's minimum still
        // follows it.
        controller.recreate();
        settle();
        ACStatementQuery screen = controller.get();
        EditText to = screen.findViewById(R.id.date_to);
        assertEquals("01/15/2024", ((EditText) screen.findViewById(R.id.date_from)).getText().toString());
        DatePickerDialog toPicker = pick(to, 2024, 1, 20);
        assertEquals("2024-01-15", new java.text.SimpleDateFormat("yyyy-MM-dd").format(toPicker.getDatePicker().getMinDate() + 1000));
        assertEquals("02/20/2024", to.getText().toString());
    }

    @Test
    public void statusSearchBeforeClientsCome() throws Exception {
        Intent intent = AppRun.openMenu(AppRun.login("group", "group123"), "16");
        // Offline, the client list never arrives, so the spinner has no adapter. Search is then
        // refused and the dialog stays open.
        AppRun.offline(() -> {
            Robolectric.buildActivity(StatusReport.class, intent).setup();
            settle();
            return null;
        });
        Dialog filter = ShadowDialog.getLatestDialog();
        assertEquals("", items(filter.findViewById(R.id.sp_client)));
        assertEquals("Please select client", toast(filter.findViewById(R.id.search)));
        assertTrue(filter.isShowing());
    }
}
