/*
 * Drives the client summary screen the way a user reaches it: log in, tap the dashboard's summary
 * card, then work the client list, each client's scheme list, the shared search box, statement
 * downloads and Back. Data comes from the local portal server made ready before the class runs:
 * the demo login has two clients and the group login none. Odd or failing replies come from
 * AppRun.answering and AppRun.offline, which repoint pru.server only while one step runs.
 */
package pru.cd;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import pru.cd.Fragments.ClientFrag;
import pru.cd.Fragments.SchemeFrag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Client summary from the dashboard: clients, their schemes, search, statement and Back. */
@RunWith(RobolectricTestRunner.class)
public class ClientSummaryTest {
    @BeforeClass
    public static void portal() throws Exception {
        AppRun.portal();
    }

    /** Logs in and taps the dashboard's summary card, as the user does. */
    static ClientSummary open(String user, String password) throws Exception {
        // Goes through the real login and dashboard, so the screen receives the same intent the
        // summary card sends.
        Dashboard dashboard = AppRun.login(user, password);
        dashboard.findViewById(R.id.righ_click).performClick();
        ClientSummary screen = Robolectric.buildActivity(ClientSummary.class, AppRun.next(dashboard)).setup().get();
        // Polls the main looper until the client list view exists. The screen is returned even if
        // waitUntil gives up.
        AppRun.waitUntil(() -> screen.findViewById(R.id.listClient) != null);
        return screen;
    }

    static ListView list(ClientSummary screen, int id) {
        return screen.findViewById(id);
    }

    static String row(ListView list, int i) {
        // Builds a fresh row view for position i and joins its texts with |, so each row compares
        // as one string ending in |.
        return AppRun.text(list.getAdapter().getView(i, null, list)).replace('\n', '|');
    }

    /**
     * The search box belongs to whichever fragment currently fills frag_container, so the same
     * helper filters clients or schemes.
     */
    static void search(ClientSummary screen, String text) {
        ((EditText) screen.getSupportFragmentManager().findFragmentById(R.id.frag_container).getView()
                .findViewById(R.id.edt_search)).setText(text);
    }

    static String title(ClientSummary screen) {
        return ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void clientsSchemesStatementAndBack() throws Exception {
        ClientSummary screen = open("demo", "demo123");
        ListView clients = list(screen, R.id.listClient);
        assertEquals("Clientwise Summary", title(screen));
        assertEquals(2, clients.getAdapter().getCount());
        assertEquals("Anil Kumar|Invested|500000|Current Value|5,86,650.75|", row(clients, 0));
        assertEquals("Sunita Kumar|Invested|500000|Current Value|5,55,250.00|", row(clients, 1));

        // The filter ignores case, as the lowercase searches below also show, and clearing it
        // brings back every row.
        search(screen, "SUN");
        assertEquals(1, clients.getAdapter().getCount());
        assertTrue(row(clients, 0).startsWith("Sunita Kumar"));
        search(screen, "");
        // Tapping a client row swaps in the scheme fragment. executePendingTransactions applies
        // the swap before the lookups that follow.
        clients.getAdapter().getView(0, null, clients).performClick();
        screen.getSupportFragmentManager().executePendingTransactions();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.frag_container) instanceof SchemeFrag);
        assertEquals("Schemewise Summary", title(screen));
        ListView schemes = list(screen, R.id.listScheme);
        assertEquals(2, schemes.getAdapter().getCount());
        assertEquals("Demo Equity Fund - Growth|Folio|1234567/89|Invested|4,00,000.00|Current|4,80,250.50|Div. Paid|0.00|Abs. Return|20.06|CAGR|12.40|",
                row(schemes, 0));
        View liquid = schemes.getAdapter().getView(1, null, schemes);
        // Only some schemes offer a statement, and here the second one hides its download button.
        assertEquals(View.GONE, liquid.findViewById(R.id.btnDownload).getVisibility());

        search(screen, "liquid");
        assertEquals(1, schemes.getAdapter().getCount());
        search(screen, "");
        // The download sends a request, and its reply opens the returned PDF address with
        // ACTION_VIEW. The test waits until that activity has been started.
        schemes.getAdapter().getView(0, null, schemes).findViewById(R.id.btnDownload).performClick();
        AppRun.waitUntil(() -> org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        Intent statement = AppRun.next(screen);
        assertEquals(Intent.ACTION_VIEW, statement.getAction());
        assertEquals("https://fundhost.example/wservices4/AccStmt/1234567.pdf", statement.getDataString());

        // The first Back pops the scheme fragment and restores the client title. Only the second
        // Back finishes the activity.
        screen.onBackPressed();
        screen.getSupportFragmentManager().executePendingTransactions();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.frag_container) instanceof ClientFrag);
        assertEquals("Clientwise Summary", title(screen));
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void searchAfterBackStatementRepliesMaintenanceAndNoRows() throws Exception {
        ClientSummary screen = open("demo", "demo123");
        ListView clients = list(screen, R.id.listClient);
        search(screen, "sunita");
        clients.getAdapter().getView(0, null, clients).performClick();
        screen.getSupportFragmentManager().executePendingTransactions();
        ListView schemes = list(screen, R.id.listScheme);
        schemes.getAdapter().getView(1, null, schemes).findViewById(R.id.btnDownload).performClick();
        int[] waited = {0};
        // The counter lets waitUntil run a fixed 21 checks of about 50 ms each. After that, this
        // scheme's download must still have started no viewer.
        AppRun.waitUntil(() -> ++waited[0] > 20);
        assertNull(AppRun.next(screen));
        // An empty JSON object as the reply yields the retry toast and still opens nothing.
        AppRun.answering("{}", () -> {
            schemes.getAdapter().getView(0, null, schemes).findViewById(R.id.btnDownload).performClick();
            AppRun.waitUntil(() -> ShadowToast.getLatestToast() != null);
            return null;
        });
        assertEquals("Please try after some time", ShadowToast.getTextOfLatestToast());
        assertNull(AppRun.next(screen));
        screen.onBackPressed();
        screen.getSupportFragmentManager().executePendingTransactions();
        // Back returns to the client list. Clearing the search must show both clients again, even
        // though a filter was typed earlier.
        search(screen, "");
        assertEquals(2, list(screen, R.id.listClient).getAdapter().getCount());

        // A reply whose first Response entry has ValuationRun 1 makes the screen show the
        // maintenance toast and finish on its own.
        ClientSummary closed = AppRun.answering("{\"Response\": [{\"ValuationRun\": \"1\"}]}", () -> {
            ClientSummary s = Robolectric.buildActivity(ClientSummary.class).setup().get();
            AppRun.waitUntil(s::isFinishing);
            return s;
        });
        assertTrue(closed.isFinishing());
        assertEquals("Report is Under Maintenance, Please try after some time.", ShadowToast.getTextOfLatestToast());

        // The group login has no clients, so both the no-record text and the list's empty view
        // show.
        ClientSummary none = open("group", "group123");
        assertEquals(View.VISIBLE, none.findViewById(R.id.txt_norecord).getVisibility());
        assertEquals(0, list(none, R.id.listClient).getAdapter().getCount());
        assertEquals(View.VISIBLE, none.findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void schemesSurviveRecreation() throws Exception {
        Dashboard dashboard = AppRun.login("demo", "demo123");
        dashboard.findViewById(R.id.righ_click).performClick();
        ActivityController<ClientSummary> controller = Robolectric.buildActivity(ClientSummary.class, AppRun.next(dashboard)).setup();
        AppRun.waitUntil(() -> controller.get().findViewById(R.id.listClient) != null);
        ListView clients = list(controller.get(), R.id.listClient);
        clients.getAdapter().getView(0, null, clients).performClick();
        controller.get().getSupportFragmentManager().executePendingTransactions();
        // Turned while offline: the restored scheme list stays, as no fresh client list replaces it, and the
        // failed valuation check is told.
        ShadowToast.reset();
        ClientSummary again = AppRun.offline(() -> {
            // recreate runs the destroy-and-create cycle with saved state, inside offline so every
            // request fails to connect.
            ClientSummary recreated = controller.recreate().get();
            AppRun.waitUntil(() -> ShadowToast.getLatestToast() != null);
            return recreated;
        });
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
        // The progress dialog must be dismissed on the failure path as well.
        assertFalse(again.pd.isShowing());
        assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.frag_container) instanceof SchemeFrag);
        assertEquals(2, list(again, R.id.listScheme).getAdapter().getCount());
    }
}
