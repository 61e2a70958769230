/*
 * Exercises each calculator screen as a user would: type values, press Next, and compare the shown
 * results with figures worked by hand in the comments. Screens are reached through the drawer menu
 * by report id via AppRun.open, which logs in first, or built directly with Robolectric when only
 * their own logic matters. Later tests cover the shared CalcBase rules: min-max ranges held in
 * each field's tag, seek bars following fields, correction on Done, validation errors, and the fv
 * and pmt helpers. They also check each screen's refusals and branches. Amounts show with Indian
 * grouping and a rupee sign.
 */
package pru.cd;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Locale;

import pru.cd.Calculators.ChildEducationPlan;
import pru.cd.Calculators.DreamVacation;
import pru.cd.Calculators.LifeInsuranceCalculator;
import pru.cd.Calculators.LimitedSipCalculator;
import pru.cd.Calculators.LumpSumCalculator;
import pru.cd.Calculators.RetirementCalculator;
import pru.cd.Calculators.SIPCalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The seven calculators from the drawer's calculator group, and CalcBase's rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorsTest {
    @BeforeClass
    public static void portal() throws Exception {
        AppRun.portal();
    }

    /** Types the values into the fields, in order, as the user does. */
    static void fill(Activity screen, int[] ids, Object... values) {
        // values[i] goes into ids[i], and String.valueOf lets ints and strings mix. setText fires
        // each field's text watchers as typing would, so the seek bars follow the fields.
        for (int i = 0; i < ids.length; i++) {
            ((EditText) screen.findViewById(ids[i])).setText(String.valueOf(values[i]));
        }
    }

    /** The texts of the views, joined by "|". */
    static String shown(Activity screen, int... ids) {
        StringBuilder b = new StringBuilder();
        // A separator is added only once b holds text, so empty texts at the front add no |. Two
        // empty views give "", which the reset check relies on.
        for (int id : ids) b.append(b.length() > 0 ? "|" : "").append(((TextView) screen.findViewById(id)).getText());
        return b.toString();
    }

    static int progress(DiscreteSeekBar bar) throws Exception {
        // Reads the bar's private field named progress by reflection. If the library renames that
        // field, this throws NoSuchFieldException.
        Field f = DiscreteSeekBar.class.getDeclaredField("progress");
        f.setAccessible(true);
        return f.getInt(bar);
    }

    /**
     * Reads the title of the most recent AlertDialog shown by any screen, so call it right after
     * the action that opens the dialog.
     */
    static String dialogTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void sipCalculator() throws Exception {
        // By hand: r = 1.12^(1/12) - 1 = 0.9489% a month; fv = 5000 * ((1+r)^120 - 1) / r * (1+r) = 11,20,179.
        SIPCalculator screen = AppRun.open("26");
        // 5050 is not a multiple of 100, and Next rounds the amount down to 5000, which every
        // result below uses. That gives 5000 * 120 months = 6,00,000 invested and 11,20,179 -
        // 6,00,000 = 5,20,179 gained.
        fill(screen, new int[]{R.id.txt_years, R.id.txt_amount, R.id.txt_return}, 10, 5050, 12);
        screen.findViewById(R.id.btn_next).performClick();
        assertEquals("5000", shown(screen, R.id.txt_amount));
        assertEquals("10| years|5,000.0 ₹|11,20,179 ₹|5,20,179 ₹|6,00,000 ₹", shown(screen, R.id.result_year, R.id.txtYear,
                R.id.result_per, R.id.result_final_total, R.id.result_gain, R.id.result_total_invest));
        // Reset finishes the screen and starts it again, so the checks below run on a new activity
        // built from the started intent.
        screen.findViewById(R.id.btn_reset).performClick();
        assertTrue(screen.isFinishing());
        SIPCalculator again = Robolectric.buildActivity(SIPCalculator.class, AppRun.next(screen)).setup().get();
        assertEquals("", shown(again, R.id.txt_years, R.id.result_total_invest));
        assertEquals(View.GONE, again.findViewById(R.id.card_view_result).getVisibility());
    }

    @Test
    public void childEducationPlan() throws Exception {
        // By hand: 1000000 * 1.06^10 = 17,90,848; 100000 * 1.08^10 = 2,15,892; the gap 15,74,955 paid monthly
        // at the start of each month at 1.12^(1/12) - 1 over 120 months gives 7,030.
        ChildEducationPlan screen = AppRun.open("27");
        // Values map to fields in the order given: txt_goal takes the 1,00,000 grown at
        // txt_existing's 8%, and txt_retur's 12% is the return on new monthly money, as in the
        // figures above.
        fill(screen, new int[]{R.id.txt_education, R.id.txt_years, R.id.txt_inflation, R.id.txt_goal, R.id.txt_existing,
                R.id.txt_retur, R.id.txt_lumpsum}, 1000000, 10, 6, 100000, 8, 12, 0);
        screen.findViewById(R.id.btn_next).performClick();
        assertEquals("Current Higher Education Expense|17,90,848 ₹|2,15,892 ₹|15,74,955 ₹|7,030 ₹", shown(screen, R.id.lbl_high_edu,
                R.id.total_corpus_required, R.id.current_investment, R.id.plan_more, R.id.investment));
    }

    @Test
    public void retirementCalculator() throws Exception {
        // By hand: 360000 * 1.06^30 a year for 20 years at the real rate 1.08/1.06 - 1, paid at the start of
        // each year, needs 3,48,26,373; 500000 * 1.08^30 = 50,31,328; the rest over 360 months gives 9,671.
        RetirementCalculator screen = AppRun.open("28");
        // The screen has two pages. Next validates page one's ages, expense and rates and then
        // shows page two, which takes existing savings, their return, the return on new money and
        // any lump sum.
        fill(screen, new int[]{R.id.txtCurrentAge, R.id.txtExpectedRetAge, R.id.txtLifeExp, R.id.txtCurrentMonthExp,
                R.id.txtInflation, R.id.txtPostRetIntRate}, 30, 60, 80, 30000, 6, 8);
        screen.findViewById(R.id.btnNext).performClick();
        fill(screen, new int[]{R.id.txtExistingInvest, R.id.txtReturnExisting, R.id.txtReturnNewInvest, R.id.txtLumpsum}, 500000, 8, 12, 0);
        screen.findViewById(R.id.btnNext2).performClick();
        // Gap check: 3,48,26,373 - 50,31,328 = 2,97,95,045, which the monthly 9,671 must build
        // over 30 * 12 = 360 months.
        assertEquals("30| years|3,48,26,373 ₹|50,31,328 ₹|2,97,95,045 ₹|9,671.0 ₹", shown(screen, R.id.resultTargetYear, R.id.txtYear,
                R.id.resultAdditionalCorpus, R.id.resultCurrentSaving, R.id.resultRequiredInvest, R.id.resultTarget));
        // A lump sum invested now grows until retirement: 100000 * 1.12^30 = 29,95,992 off the gap leaves 8,698 a month.
        screen.onBackPressed();
        fill(screen, new int[]{R.id.txtLumpsum}, 100000);
        screen.findViewById(R.id.btnNext2).performClick();
        // The gap left to build monthly is 2,97,95,045 - 29,95,992 = 2,67,99,053.
        assertEquals("8,698.0 ₹|1,00,000.0 ₹", shown(screen, R.id.resultTarget, R.id.txtLumpsumInvest));
        // A post-retirement return equal to inflation leaves no real return: 20 years of 360000 * 1.06^30.
        screen.onBackPressed();
        // From page two, btnBack returns to page one. With a 6% post-retirement return the real
        // rate 1.06/1.06 - 1 is zero, where the annuity formula would divide by zero, so the
        // expected figure is the plain sum.
        screen.findViewById(R.id.btnBack).performClick();
        fill(screen, new int[]{R.id.txtPostRetIntRate}, 6);
        screen.findViewById(R.id.btnNext).performClick();
        screen.findViewById(R.id.btnNext2).performClick();
        assertEquals("4,13,53,136 ₹", shown(screen, R.id.resultAdditionalCorpus));
    }

    @Test
    public void dreamVacation() throws Exception {
        // By hand: 200000 * 1.06^5 = 2,67,645; 50000 * 1.08^5 = 73,466; 1,94,179 over 60 months gives 2,394.
        DreamVacation screen = AppRun.open("29");
        fill(screen, new int[]{R.id.txt_education, R.id.txt_years, R.id.txt_inflation, R.id.txt_goal, R.id.txt_existing,
                R.id.txt_retur, R.id.txt_lumpsum}, 200000, 5, 6, 50000, 8, 12, 0);
        screen.findViewById(R.id.btn_next).performClick();
        assertEquals("2,67,645 ₹|73,466 ₹|1,94,179 ₹|2,394 ₹", shown(screen,
                R.id.total_corpus_required, R.id.current_investment, R.id.plan_more, R.id.investment));
    }

    @Test
    public void lifeInsuranceCalculator() throws Exception {
        // Starts from the layout's values. By hand: 300000 a year for 20 years at 1.08/1.06 - 1 = 1.8868%, paid
        // at the start of each year: 300000 * (1 - 1.018868^-20) / 0.018868 * 1.018868 = 50,53,018.
        LifeInsuranceCalculator screen = AppRun.open("30");
        // Only the user name is typed, and every other input keeps the layout's value. The result
        // equals the whole need of 50,53,018, so nothing is set against it here and the dialog
        // reports under insured.
        fill(screen, new int[]{R.id.etUser}, "Anil");
        screen.findViewById(R.id.btnNext).performClick();
        assertEquals("₹ 50,53,018", shown(screen, R.id.txtResult));
        assertEquals("You are under insured", dialogTitle());
    }

    @Test
    public void limitedSipCalculator() throws Exception {
        // Starts from the layout's values. By hand: 5000 a month for 5 years at 1.12^(1/12) - 1 grows to
        // 4,05,518.07 (the monthly rate held as a float), then 5 more years at 12%: * 1.12^5 = 7,14,661.39.
        LimitedSipCalculator screen = AppRun.open("58");
        DiscreteSeekBar sip = screen.findViewById(R.id.sbSip);
        // The bar starts at the layout's 5000, and each tag holds its field's min-max range.
        assertEquals(5000, progress(sip));
        assertEquals("1000-500000|5-20|1-30|1-40", ((EditText) screen.findViewById(R.id.etSip)).getTag() + "|"
                + ((EditText) screen.findViewById(R.id.etReturn)).getTag() + "|" + ((EditText) screen.findViewById(R.id.etYears)).getTag()
                + "|" + ((EditText) screen.findViewById(R.id.etTen)).getTag());
        screen.findViewById(R.id.btnNext).performClick();
        // result_year shows the 5-year SIP period, not the 10-year total term.
        assertEquals("5|₹ 7,14,661.39", shown(screen, R.id.result_year, R.id.txtResult));
    }

    @Test
    public void decimalCommaLocale() throws Exception {
        Locale before = Locale.getDefault();
        // Under a German default locale, where the decimal mark is a comma, both results must
        // still read with a point and Indian grouping. That shows the formatting and parsing here
        // do not follow the default locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            LimitedSipCalculator limited = Robolectric.buildActivity(LimitedSipCalculator.class).setup().get();
            limited.findViewById(R.id.btnNext).performClick();
            LumpSumCalculator lump = Robolectric.buildActivity(LumpSumCalculator.class).setup().get();
            lump.findViewById(R.id.btnNext).performClick();
            assertEquals("₹ 7,14,661.39|₹ 1,61,051.00", shown(limited, R.id.txtResult) + "|" + shown(lump, R.id.txtResult));
        } finally {
            // Restored in finally so later tests in the same JVM keep the original locale even if
            // an assertion fails.
            Locale.setDefault(before);
        }
    }

    @Test
    public void lumpSumCalculator() throws Exception {
        // Starts from the layout's values. By hand: 100000 * 1.1^5 = 1,61,051.00.
        LumpSumCalculator screen = AppRun.open("57");
        screen.findViewById(R.id.btnNext).performClick();
        assertEquals("₹ 1,61,051.00", shown(screen, R.id.txtResult));
    }

    @Test
    public void seekBarsFieldsAndCalcBaseRules() throws Exception {
        // Built directly, without login or the menu, since these rules need no server data.
        SIPCalculator screen = Robolectric.buildActivity(SIPCalculator.class).setup().get();
        EditText years = screen.findViewById(R.id.txt_years), amount = screen.findViewById(R.id.txt_amount);
        DiscreteSeekBar yearsBar = screen.findViewById(R.id.years), amountBar = screen.findViewById(R.id.amount);
        assertEquals("1-50|1000-500000", years.getTag() + "|" + amount.getTag());
        years.setText("20");
        assertEquals(20, progress(yearsBar));
        // Typing 99 moves the bar only to its maximum of 50. The text stays 99 until editing is
        // done.
        years.setText("99");
        assertEquals(50, progress(yearsBar));
        assertEquals("99", years.getText().toString());
        // Each row holds the typed text, the corrected text and the toast. Empty input counts as
        // below the minimum.
        String[][] corrected = {{"99", "50", "Set to max value 50"}, {"0", "1", "Set to min value 1"}, {"", "1", "Set to min value 1"}};
        for (String[] c : corrected) {
            years.setText(c[0]);
            years.onEditorAction(EditorInfo.IME_ACTION_DONE);
            assertEquals(c[1] + "|" + c[2], years.getText() + "|" + ShadowToast.getTextOfLatestToast());
            assertEquals(Integer.parseInt(c[1]), progress(yearsBar));
        }
        // Seven digits come back as the first six, so the amount field holds at most six
        // characters.
        amount.setText("1234567");
        assertEquals("123456", amount.getText().toString());

        // A press and release at the bar's middle move it by touch. The field then shows the
        // progress rounded down to a hundred, for example 253450 becomes 253400.
        amountBar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, amountBar.getWidth() / 2f, 10, 0));
        amountBar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, amountBar.getWidth() / 2f, 10, 0));
        int dragged = progress(amountBar);
        assertTrue(dragged > 1000 && dragged < 500000);
        assertEquals(String.valueOf(dragged / 100 * 100), amount.getText().toString());

        // An empty field reports "Please enter value", and an out-of-range one reports the range
        // from its tag. On either error the result card stays hidden.
        fill(screen, new int[]{R.id.txt_years, R.id.txt_return}, "", 12);
        screen.findViewById(R.id.btn_next).performClick();
        assertEquals("Please enter value", years.getError().toString());
        years.setText("60");
        screen.findViewById(R.id.btn_next).performClick();
        assertEquals("Please enter value between 1-50", years.getError().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.card_view_result).getVisibility());

        // fv takes payment, rate in percent, periods and type. Type 0 pays at period ends: 1000 *
        // (1.1^2 - 1) / 0.1 = 2100. Type 1 pays at period starts and adds one period's growth:
        // 2100 * 1.1 = 2310. Type 2 gives 0.
        assertEquals(2100, screen.fv(1000.0, 10.0, 2.0, 0), 1e-6);
        assertEquals(2310, screen.fv(1000.0, 10.0, 2.0, 1), 1e-6);
        assertEquals(0, screen.fv(1000.0, 10.0, 2.0, 2), 1e-6);
        // With three arguments fv grows a single sum: 100000 * 1.1^2 = 121000.
        assertEquals(121000, screen.fv(100000, 10, 2), 1e-6);
        // pmt inverts fv with the same type rule: 2100 with end-of-period timing and 2310 with
        // start-of-period timing both need 1000 a period.
        assertEquals(1000, screen.pmt(2100, 10, 2, 0), 1e-6);
        assertEquals(1000, screen.pmt(2310, 10, 2, 1), 1e-6);
        assertEquals(0, screen.pmt(2100, 10, 2, 2), 1e-6);
        // matchPattern needs the whole text to match, so the trailing x fails.
        assertTrue(screen.matchPattern("AB12", "[A-Z]+[0-9]+"));
        assertFalse(screen.matchPattern("AB12x", "[A-Z]+[0-9]+"));
    }

    @Test
    public void screensRefuseAndBranch() throws Exception {
        LimitedSipCalculator limited = Robolectric.buildActivity(LimitedSipCalculator.class).setup().get();
        // The layout's total term is 10 years, 5 of SIP plus 5 more, so a 12-year SIP period is
        // refused with the toast.
        fill(limited, new int[]{R.id.etYears}, 12);
        limited.findViewById(R.id.btnNext).performClick();
        assertEquals("Please enter more than SIP Period", ShadowToast.getTextOfLatestToast());
        // A term equal to the SIP period is accepted. With no years after it, the result is the
        // plain SIP value, matching sipCalculator's 11,20,179.
        fill(limited, new int[]{R.id.etYears, R.id.etTen}, 10, 10);
        limited.findViewById(R.id.btnNext).performClick();
        assertEquals("10|₹ 11,20,179.48", shown(limited, R.id.result_year, R.id.txtResult));
        // btnBack clears the SIP amount, the term and the result to 0.
        limited.findViewById(R.id.btnBack).performClick();
        assertEquals("0|0|0", shown(limited, R.id.etSip, R.id.etTen, R.id.txtResult));

        LumpSumCalculator lump = Robolectric.buildActivity(LumpSumCalculator.class).setup().get();
        // Target mode relabels the amount as a goal and solves for today's sum: 161051 / 1.1^30 =
        // 9,229.60 at the layout's 10% rate.
        lump.findViewById(R.id.rbTarget).performClick();
        fill(lump, new int[]{R.id.etInvAmt, R.id.etYears}, 161051, 30);
        lump.findViewById(R.id.btnNext).performClick();
        assertEquals("Future Goal Value|Investment Required|₹ 9,229.60", shown(lump, R.id.txtInvAmt, R.id.lblResult, R.id.txtResult));
        // Wealth mode allows only 1-25 years, so the 30 accepted in target mode now fails
        // validation and the result is cleared to 0.
        lump.findViewById(R.id.rbWealth).performClick();
        lump.findViewById(R.id.btnNext).performClick();
        assertEquals("Please enter value between 1-25", ((EditText) lump.findViewById(R.id.etYears)).getError().toString());
        assertEquals("Future Value|0", shown(lump, R.id.lblResult, R.id.txtResult));

        LifeInsuranceCalculator life = Robolectric.buildActivity(LifeInsuranceCalculator.class).setup().get();
        // With no user name the screen refuses before computing anything.
        life.findViewById(R.id.btnNext).performClick();
        assertEquals("Please Enter User Name", ShadowToast.getTextOfLatestToast());
        // The result is need - insurance - liquid assets: 50,53,018 - 50,00,000 - 1,00,000 =
        // -46,982. A negative gap picks the adequately insured title.
        fill(life, new int[]{R.id.etUser, R.id.etInsurance, R.id.etLiquid}, "Anil", 5000000, 100000);
        life.findViewById(R.id.btnNext).performClick();
        assertEquals("₹ -46,982", shown(life, R.id.txtResult));
        assertEquals("You are adequately insured", dialogTitle());

        RetirementCalculator ret = Robolectric.buildActivity(RetirementCalculator.class).setup().get();
        int[] page1 = {R.id.txtCurrentAge, R.id.txtExpectedRetAge, R.id.txtLifeExp, R.id.txtCurrentMonthExp, R.id.txtInflation, R.id.txtPostRetIntRate};
        // Page one refuses a retirement age not above the current age, then a life expectancy not
        // above the retirement age, each with its own toast.
        fill(ret, page1, 60, 60, 80, 30000, 6, 8);
        ret.findViewById(R.id.btnNext).performClick();
        assertEquals("Expected Retirement Age can not be less than or equal to your current age.", ShadowToast.getTextOfLatestToast());
        fill(ret, page1, 40, 60, 60, 30000, 6, 8);
        ret.findViewById(R.id.btnNext).performClick();
        assertEquals("Life Expectancy can not be less than or equal to your Expected Retirement Age.", ShadowToast.getTextOfLatestToast());
        // Retiring at 62 from 58 leaves 4 years. The 18% asked on new money over so short a span
        // raises the risk dialog with the 12-15% range, and the adequate panel shows with no
        // monthly investment required.
        fill(ret, page1, 58, 62, 85, 20000, 6, 8);
        ret.findViewById(R.id.btnNext).performClick();
        fill(ret, new int[]{R.id.txtExistingInvest, R.id.txtReturnExisting, R.id.txtReturnNewInvest, R.id.txtLumpsum}, 10000000, 8, 18, 100000);
        ret.findViewById(R.id.btnNext2).performClick();
        assertEquals("Considering no. of years left to achieve your goal, return expected by you on your future investment is very high and risky.\nIdeal range for return should be 12-15 %",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.VISIBLE, ret.findViewById(R.id.ll_adequate).getVisibility());
        assertEquals("0 ₹", shown(ret, R.id.resultRequiredInvest));
        // Back from the result goes to page two, and btnBack from page two goes to page one.
        ret.onBackPressed();
        assertEquals(View.VISIBLE, ret.findViewById(R.id.cvPage2).getVisibility());
        ret.findViewById(R.id.btnBack).performClick();
        assertEquals(View.VISIBLE, ret.findViewById(R.id.cvPage1).getVisibility());

        // Built from the drawer menu's intent for report 27, the way a user opens it.
        ChildEducationPlan child = Robolectric.buildActivity(ChildEducationPlan.class, AppRun.openMenu(AppRun.login("demo", "demo123"), "27")).setup().get();
        int[] goal = {R.id.txt_education, R.id.txt_years, R.id.txt_inflation, R.id.txt_goal, R.id.txt_existing, R.id.txt_retur, R.id.txt_lumpsum};
        // Over 3 years a 12% return gets the 8-10% range instead. The 5,00,000 lump sum shows in
        // its own row beside the monthly 8,417.
        fill(child, goal, 1000000, 3, 6, 100000, 8, 12, 500000);
        child.findViewById(R.id.btn_next).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("Ideal range for return should be 8-10 %"));
        assertEquals(View.VISIBLE, child.findViewById(R.id.llfresh_lumpsum).getVisibility());
        assertEquals("5,00,000 ₹|8,417 ₹", shown(child, R.id.fresh_lumpsum_investment, R.id.investment));

        DreamVacation dream = Robolectric.buildActivity(DreamVacation.class).setup().get();
        // txt_goal's 2,00,000 at 8% for 5 years grows to 2,93,866, more than the 1,33,823 goal
        // (1,00,000 * 1.06^5). So the shortfall shows 0 and the no-investment message appears.
        fill(dream, goal, 100000, 5, 6, 200000, 8, 12, 0);
        dream.findViewById(R.id.btn_next).performClick();
        assertEquals(View.VISIBLE, dream.findViewById(R.id.llNoInvest).getVisibility());
        assertEquals("0 ₹|Your Current Investment is adequate to meet your Dream Vacation Plan.", shown(dream, R.id.plan_more, R.id.txtNoInvest));
    }
}
