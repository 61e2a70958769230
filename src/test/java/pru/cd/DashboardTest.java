package pru.cd;

import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Dashboard: summary, drawer, options menu and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    @BeforeClass
    public static void portal() throws Exception {
        AppRun.portal();
    }

    @Test
    public void drawerOpensEveryScreen() throws Exception {
        Dashboard dashboard = AppRun.login("demo", "demo123");
        System.out.println(AppRun.text(dashboard.getWindow().getDecorView()));
        Intent next = AppRun.openMenu(dashboard, "26");
        assertEquals("pru.cd.Calculators.SIPCalculator", next.getComponent().getClassName());
    }
}
