/*
 * Drives the combined portfolio report on Robolectric the way a user would. The search helper
 * fills in the filter dialog and taps Search, then waits until all three pager tabs have either
 * rows or an empty view. The shown helper turns one tab into text so the tests can check rows,
 * totals and counts. The tests cover client-wise and scheme-wise layouts, paging by tap and drag,
 * the maintenance and failure paths, and restoring the tabs after the screen is recreated.
 */
package pru.cd;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import pru.Adapters.PortfolioPagerAdapter;
import pru.cd.Report.CombinePortfolioReport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Combined portfolio report: filter dialog, the three tabs with their rows and totals, client-wise / scheme-wise. */
@RunWith(RobolectricTestRunner.class)
public class CombinePortfolioTest {
    @BeforeClass
    public static void portal() throws Exception {
        // Runs once for the class, before any test opens a screen.
        AppRun.portal();
    }

    /** Waits for the filter dialog, sets it as the user would and taps Search; returns the pager once every tab has loaded. */
    static ViewPager search(CombinePortfolioReport screen, boolean schemeWise, int client) throws Exception {
        // The filter dialog opens by itself once the screen has loaded its clients, so nothing can
        // be set until it is showing.
        AppRun.waitUntil(() -> filter() != null);
        Dialog dialog = filter();
        // Clicking the switch flips the layout to scheme-wise. Leaving it alone keeps client-wise,
        // so callers should only pass true on a freshly shown dialog.
        if (schemeWise) dialog.findViewById(R.id.switch_filter).performClick();
        ((Spinner) dialog.findViewById(R.id.sp_client)).setSelection(client);
        dialog.findViewById(R.id.search).performClick();
        ViewPager pager = screen.findViewById(R.id.portfolioPager);
        // Each of the three tabs must have a view. The && binds tighter than the ||, so a tab
        // counts as loaded when it has a list adapter or a visible empty view. A tab that has
        // neither keeps the wait going.
        AppRun.waitUntil(() -> {
            for (int i = 0; i < 3; i++) {
                View tab = tab(pager, i);
                if (tab == null || ((ListView) tab.findViewById(R.id.listValueation)).getAdapter() == null
                        && tab.findViewById(R.id.empty_view).getVisibility() != View.VISIBLE) return false;
            }
            return true;
        });
        return pager;
    }

    /**
     * Returns the latest dialog only while it is showing and holds a Search button. Other dialogs,
     * such as a progress dialog, read as no filter.
     */
    static Dialog filter() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.search) != null ? d : null;
    }

    static View tab(ViewPager pager, int i) {
        // Reads the tab's fragment view through the pager adapter. The result is null until that
        // page has been created.
        return ((PortfolioPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    /** The tab's rows, footer and count as shown, one text a line. */
    static String shown(ViewPager pager, int i) {
        View tab = tab(pager, i);
        ListView list = tab.findViewById(R.id.listValueation);
        StringBuilder b = new StringBuilder();
        ListAdapter rows = list.getAdapter();
        // A null adapter means no rows. The loop still falls through to the empty view and the
        // count.
        for (int r = 0; rows != null && r < rows.getCount(); r++) b.append(AppRun.text(rows.getView(r, null, list)));
        b.append(AppRun.text(tab.findViewById(R.id.empty_view))).append(AppRun.text(tab.findViewById(R.id.total_schemes)));
        // Any line that ends in a space is joined to the next one. A label and its value then read
        // as a single line, as in "Invested 1,00,000.00".
        return b.toString().replace(" \n", " ");
    }

    /** Runs the pager's page change to its end, as the frames on a device would. */
    static void settle(ViewPager pager) {
        // Twenty steps of 50 ms give one second of looper time. Calling computeScroll at each step
        // moves the pager's scroller along so the page change finishes.
        for (int i = 0; i < 20; i++) {
            shadowOf(pager.getContext().getMainLooper()).idleFor(Duration.ofMillis(50));
            pager.computeScroll();
        }
    }

    @Test
    public void reportShowsEachTabsRowsAndTotals() throws Exception {
        // Menu id "56" opens this report.
        CombinePortfolioReport screen = AppRun.open("56");
        AppRun.waitUntil(() -> filter() != null);
        Spinner clients = filter().findViewById(R.id.sp_client);
        // There are three client entries. Index 0 is passed to search for the client-wise run
        // below.
        assertEquals(3, clients.getCount());
        assertEquals("Sunita Kumar", clients.getItemAtPosition(2));
        ViewPager pager = search(screen, false, 0);
        String prudent = shown(pager, 0);
        assertTrue(prudent, prudent.startsWith("Anil Kumar\nBluechip Equity Fund - Growth\nFolio 1001/11\nInvested 1,00,000.00\nCurrent 1,25,000.50\nAbs. Ret. 25\nCAGR 12.1\n"
                + "Midcap Opportunities Fund - Growth\nFolio 2002/22\n"));
        assertTrue(prudent, prudent.contains("Sunita Kumar\nBluechip Equity Fund - Growth\nFolio 1003/33\n"));
        // The Prudent tab's gain adds up: 15,000.25 ST plus 25,000.50 LT is 40,000.75, which is
        // 2,65,000.75 minus 2,25,000.00. Dividing, 40,000.75 / 2,25,000.00 is 17.78 percent.
        assertTrue(prudent, prudent.endsWith("Client wise Summary as on 15/03/2024\nTotal Investment\n2,25,000.00\nCurrent Value\n2,65,000.75\n"
                + "Gain/Loss ST\n15,000.25\nGain/Loss LT\n25,000.50\nAbs. Return\n17.78\nCAGR\n11.05\nTotal Transaction(s) :3\n"));
        String other = shown(pager, 1);
        assertTrue(other, other.startsWith("Anil Kumar\nValue Discovery Fund - Growth\nFolio 4005/55\n") && other.contains("Sunita Kumar\nLiquid Fund - Growth\n"));
        // The Other Code tab follows the same rule: 1,600 plus 6,000 is 7,600, which is 1,07,600
        // minus 1,00,000.
        assertTrue(other, other.endsWith("Total Investment\n1,00,000.00\nCurrent Value\n1,07,600.00\nGain/Loss ST\n1,600.00\nGain/Loss LT\n6,000.00\n"
                + "Abs. Return\n13.50\nCAGR\n7.20\nTotal Transaction(s) :2\n"));
        String all = shown(pager, 2);
        // The All tab adds the two tabs together. Investment is 2,25,000 plus 1,00,000, which is
        // 3,25,000. Transactions are 3 plus 2, which is 5.
        assertTrue(all, all.endsWith("Total Investment\n3,25,000.00\nCurrent Value\n3,72,600.75\nGain/Loss ST\n16,600.25\nGain/Loss LT\n31,000.50\n"
                + "Abs. Return\n62.50\nCAGR\n10.02\nTotal Transaction(s) :5\n"));
        assertEquals(View.VISIBLE, tab(pager, 0).findViewById(R.id.fabLay).getVisibility());
        assertEquals(View.VISIBLE, tab(pager, 2).findViewById(R.id.fabLay).getVisibility());
        assertNotNull(((FloatingActionButton) tab(pager, 0).findViewById(R.id.fabShare)).getDrawable());

        // The strip shows only the titles around the current page. On page 0 that is "Prudent" and
        // "Other Code".
        PagerTabStrip strip = screen.findViewById(R.id.pager_title_strip_portfolio);
        assertEquals("Prudent\nOther Code\n", AppRun.text(strip));
        long t = SystemClock.uptimeMillis();
        // A touch 5 px inside the right edge lands on the next page's title, so tapping there
        // moves the pager to page 1.
        float x = strip.getWidth() - 5, y = strip.getHeight() / 2f;
        strip.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        strip.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(1, pager.getCurrentItem());
        settle(pager);
        pager.beginFakeDrag();
        // Dragging left by 70 percent of the width goes past the halfway point, so the pager moves
        // to page 2.
        pager.fakeDragBy(-0.7f * pager.getWidth());
        pager.endFakeDrag();
        assertEquals(2, pager.getCurrentItem());
        settle(pager);
        assertEquals("Other Code\nAll\n", AppRun.text(strip));
        ListView l = tab(pager, 2).findViewById(R.id.listValueation);
        // Scrolling the list to its last row hides the share button layout.
        l.setSelection(l.getCount() - 1);
        settle(pager);
        assertEquals(View.GONE, tab(pager, 2).findViewById(R.id.fabLay).getVisibility());
    }

    @Test
    public void schemeWiseAndClientChoice() throws Exception {
        CombinePortfolioReport screen = AppRun.open("56");
        ViewPager pager = search(screen, true, 0);
        String prudent = shown(pager, 0);
        // In scheme-wise mode each row starts with the scheme and then the client, which is the
        // reverse of client-wise.
        assertTrue(prudent, prudent.startsWith("Bluechip Equity Fund - Growth\nAnil Kumar\nFolio 1001/11\n"));
        assertTrue(prudent, prudent.contains("Folio 1001/11\nInvested 1,00,000.00\nCurrent 1,25,000.50\nAbs. Ret. 25\nCAGR 12.1\nSunita Kumar\nFolio 1003/33\n"));
        assertTrue(prudent, prudent.contains("Scheme wise Summary as on 15/03/2024\n"));
        assertTrue(shown(pager, 2), shown(pager, 2).endsWith("Abs. Return\n62.50\nCAGR\n10.02\nTotal Transaction(s) :5\n"));
        // The screen keeps its mode in a static flag, which the tests read directly.
        assertFalse(CombinePortfolioReport.isClientWise);

        // The filter button reopens the dialog. Searching for client index 2 leaves one row on the
        // Prudent tab and empty views on the other two.
        screen.findViewById(R.id.filter_button).performClick();
        pager = search(screen, false, 2);
        assertTrue(CombinePortfolioReport.isClientWise);
        String one = shown(pager, 0);
        assertTrue(one, one.startsWith("Sunita Kumar\nBluechip Equity Fund - Growth\n") && one.endsWith("Abs. Return\n12.00\nCAGR\n10.20\nTotal Transaction(s) :1\n"));
        assertEquals("No Records Found..!\n", shown(pager, 1));
        assertEquals("No Records Found..!\n", shown(pager, 2));

        screen.findViewById(R.id.filter_button).performClick();
        // Cancelling a dialog that was reopened leaves the report open. Cancelling the first
        // dialog in maintenanceAndCancel closes it.
        filter().findViewById(R.id.cancel).performClick();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void maintenanceAndCancel() throws Exception {
        Intent report = AppRun.openMenu(AppRun.login("demo", "demo123"), "56");
        // A ValuationRun of "1" in the reply makes the screen show a toast and finish instead of
        // offering the filter.
        CombinePortfolioReport closed = AppRun.answering("{\"Response\": [{\"ValuationRun\": \"1\"}]}", () -> {
            CombinePortfolioReport s = Robolectric.buildActivity(CombinePortfolioReport.class, report).setup().get();
            AppRun.waitUntil(s::isFinishing);
            return s;
        });
        assertTrue(closed.isFinishing());
        assertEquals("Report is Under Maintenance, Please try after some time.", ShadowToast.getTextOfLatestToast());

        // This screen is built outside the "1" reply, and it shows the filter dialog.
        CombinePortfolioReport screen = Robolectric.buildActivity(CombinePortfolioReport.class, report).setup().get();
        AppRun.waitUntil(() -> filter() != null);
        filter().findViewById(R.id.cancel).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void failedRequestsAreTold() throws Exception {
        Intent report = AppRun.openMenu(AppRun.login("demo", "demo123"), "56");
        CombinePortfolioReport checkFailed = AppRun.failedStart(CombinePortfolioReport.class, report, "-", "");
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
        // After the failure the progress dialog pd is closed as well as the toast being shown.
        assertFalse(checkFailed.pd.isShowing());

        CombinePortfolioReport clientsFailed = AppRun.failedStart(CombinePortfolioReport.class, report,
                "CheckValuationRun", "{\"Response\": [{\"ValuationRun\": \"0\"}]}");
        // Toasts are not reset between the two starts, so the count of 2 is one toast from each.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(clientsFailed.pd.isShowing());
    }

    @Test
    public void tabsAfterTheScreenIsRecreated() throws Exception {
        ActivityController<CombinePortfolioReport> controller = Robolectric.buildActivity(CombinePortfolioReport.class,
                AppRun.openMenu(AppRun.login("demo", "demo123"), "56")).setup();
        search(controller.get(), false, 0);
        // The wait for the dialog makes sure the recreated screen has finished loading before its
        // fragments are counted.
        controller.recreate();
        AppRun.waitUntil(() -> filter() != null);
        java.util.List<android.support.v4.app.Fragment> tabs = controller.get().getSupportFragmentManager().getFragments();
        assertEquals(3, tabs.size());
        for (android.support.v4.app.Fragment restored : tabs) {
            // Each restored tab still sets a drawable on its share button.
            assertNotNull(((FloatingActionButton) restored.getView().findViewById(R.id.fabShare)).getDrawable());
        }
    }
}
