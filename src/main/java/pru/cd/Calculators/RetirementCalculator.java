/*
 * Runs a two-page retirement savings calculator. Each input is a seek bar paired with a text
 * field. Page one takes ages, monthly expenses, inflation and the post-retirement rate; page two
 * takes existing savings, their return, the return on new investment and an optional lump sum.
 * Each Next button checks its page before swapping which card is visible. The second one runs
 * calculate, which works out the corpus needed at retirement, subtracts what savings will have
 * grown to, and derives a monthly investment. The results go to text views and to inherited
 * fields, and back presses walk the pages in reverse.
 */
package pru.cd.Calculators;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import pru.cd.R;
import pru.util.AppHeart;
import pru.util.ShapeGenerator;

public class RetirementCalculator extends CalcBase {

    private CardView cvPage1, cvPage2, llfresh_lumpsum;
    private LinearLayout ll_calc, ll_invest_btns, ll_adequate, llResult, cvResult;
    private CardView btnBack, btnNext, btnNext2, btnReset;
    private DiscreteSeekBar sbCurrentAge, sbExpectedRetAge, sbLifeExp, sbCurrentMonthExp, sbInflation, sbPostRetIntRate, sbExistingInvest, sbReturnExisting, sbReturnNewInvest, sbLumpsum;
    private EditText txtCurrentAge, txtExpectedRetAge, txtLifeExp, txtCurrentMonthExp, txtInflation, txtPostRetIntRate, txtExistingInvest, txtReturnExisting, txtReturnNewInvest, txtLumpsum;
    private TextView txtLumpsumInvest;
    private TextView resultAdditionalCorpus, resultCurrentSaving, resultRequiredInvest, resultTarget, resultTargetYear, txtYear, send_mail, start_investing;
    /**
     * Formatted result strings; each stays "0" until calculate has run once.
     */
    private String corpusValue = "0", savingValue = "0", reqPlanValue = "0", targetValue = "0", targetYear = "0", lumpSumInvestValue = "0";
    ShapeGenerator shapeGenerator;

    Context mContext = this;
    Spinner sp_dec = null;

    /**
     * Numeric state filled by calculate, except GoalYear, which isValidData2 sets before calculate
     * runs.
     */
    double corpus, Fvvalue, RealRate, currInv, planmore, MRate, RetYear, MonthInv, RETMonthInv2, GoalYear, RETLumpsum, lblPlan;

    ScrollView scrolll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.retirement_calculator);
        shapeGenerator = new ShapeGenerator();
        init();
        AppHeart.analytics(this, "Retirement Calc");
    }

    private void init() {
        AppHeart.toolbarPatch(this);
        calcName = "Retirement";
        cvPage1 = (CardView) findViewById(R.id.cvPage1);
        sbCurrentAge = (DiscreteSeekBar) findViewById(R.id.sbCurrentAge);
        txtCurrentAge = (EditText) findViewById(R.id.txtCurrentAge);
        sbExpectedRetAge = (DiscreteSeekBar) findViewById(R.id.sbExpectedRetAge);
        txtExpectedRetAge = (EditText) findViewById(R.id.txtExpectedRetAge);
        sbLifeExp = (DiscreteSeekBar) findViewById(R.id.sbLifeExp);
        txtLifeExp = (EditText) findViewById(R.id.txtLifeExp);
        sbCurrentMonthExp = (DiscreteSeekBar) findViewById(R.id.sbCurrentMonthExp);
        txtCurrentMonthExp = (EditText) findViewById(R.id.txtCurrentMonthExp);
        sbInflation = (DiscreteSeekBar) findViewById(R.id.sbInflation);
        txtInflation = (EditText) findViewById(R.id.txtInflation);
        sbPostRetIntRate = (DiscreteSeekBar) findViewById(R.id.sbPostRetIntRate);
        txtPostRetIntRate = (EditText) findViewById(R.id.txtPostRetIntRate);
        btnNext = (CardView) findViewById(R.id.btnNext);
        btnReset = (CardView) findViewById(R.id.btnReset);
        cvPage2 = (CardView) findViewById(R.id.cvPage2);
        sbExistingInvest = (DiscreteSeekBar) findViewById(R.id.sbExistingInvest);
        txtExistingInvest = (EditText) findViewById(R.id.txtExistingInvest);
        sbReturnExisting = (DiscreteSeekBar) findViewById(R.id.sbReturnExisting);
        txtReturnExisting = (EditText) findViewById(R.id.txtReturnExisting);
        sbReturnNewInvest = (DiscreteSeekBar) findViewById(R.id.sbReturnNewInvest);
        txtReturnNewInvest = (EditText) findViewById(R.id.txtReturnNewInvest);
        sbLumpsum = (DiscreteSeekBar) findViewById(R.id.sbLumpsum);
        txtLumpsum = (EditText) findViewById(R.id.txtLumpsum);
        btnBack = (CardView) findViewById(R.id.btnBack);
        btnNext2 = (CardView) findViewById(R.id.btnNext2);
        cvResult = (LinearLayout) findViewById(R.id.cvResult);
        resultAdditionalCorpus = (TextView) findViewById(R.id.resultAdditionalCorpus);
        resultCurrentSaving = (TextView) findViewById(R.id.resultCurrentSaving);
        resultRequiredInvest = (TextView) findViewById(R.id.resultRequiredInvest);
        resultTarget = (TextView) findViewById(R.id.resultTarget);
        resultTargetYear = (TextView) findViewById(R.id.resultTargetYear);
        txtLumpsumInvest = (TextView) findViewById(R.id.txtLumpsumInvest);
        send_mail = (TextView) findViewById(R.id.send_mail);
        start_investing = (TextView) findViewById(R.id.start_investing);
        llResult = (LinearLayout) findViewById(R.id.llResult);
        ll_calc = (LinearLayout) findViewById(R.id.ll_calc);
        ll_adequate = (LinearLayout) findViewById(R.id.ll_adequate);
        llfresh_lumpsum = (CardView) findViewById(R.id.llfresh_lumpsum);
        // The lump-sum result card starts hidden and is shown again only by calculate when a lump
        // sum above zero is entered.
        llfresh_lumpsum.setVisibility(View.GONE);
        txtYear = (TextView) findViewById(R.id.txtYear);
        scrolll = (ScrollView) findViewById(R.id.scrolll);
        ll_invest_btns = (LinearLayout) findViewById(R.id.ll_invest_btns);

        ll_invest_btns.setVisibility(View.GONE);

        // The years-to-retirement badge gets a rounded background in the primary color with a
        // corner size of 7 dp converted to pixels.
        resultTargetYear.setBackground(shapeGenerator.RoundShape(fetchPrimaryColor(), AppHeart.dpToPx(context,7), AppHeart.dpToPx(context,7)));
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Field-level checks on page one run first; the cross-field age checks run only if
                // every field passes.
                if (validateAllEditTexts(cvPage1)) {
                    if (isValidData()) {
                        cvPage1.setVisibility(View.GONE);
                        cvPage2.setVisibility(View.VISIBLE);
                        cvResult.setVisibility(View.GONE);
                        // The scroll is posted so it runs after the layout pass that makes page
                        // two visible; otherwise the scroll view would still measure the old
                        // content height.
                        scrolll.post(new Runnable() {
                            @Override
                            public void run() {
                                scrolll.fullScroll(View.FOCUS_DOWN);
                            }
                        });
                    }
                }
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHeart.resetData(RetirementCalculator.this);
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cvPage1.setVisibility(View.VISIBLE);
                cvPage2.setVisibility(View.GONE);
                cvResult.setVisibility(View.GONE);
            }
        });

        btnNext2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the page two checks pass, the result card is shown before calculate fills it,
                // so calculate's visibility changes inside the card apply to the panel now on
                // screen.
                if (validateAllEditTexts(cvPage2)) {
                    if (isValidData2()) {
                        cvPage1.setVisibility(View.GONE);
                        cvPage2.setVisibility(View.GONE);
                        cvResult.setVisibility(View.VISIBLE);
                        calculate();
                    }
                }
            }
        });
        // These minimums and maximums bound what the seek bars can produce. Expected retirement
        // age (45 to 65) can still fall at or below the current age (20 to 65), which isValidData
        // rejects.
        sbCurrentAge.setMin(20);
        sbCurrentAge.setMax(65);

        sbExpectedRetAge.setMin(45);
        sbExpectedRetAge.setMax(65);

        sbLifeExp.setMin(45);
        sbLifeExp.setMax(100);

        sbCurrentMonthExp.setMin(5000);
        sbCurrentMonthExp.setMax(500000);

        sbInflation.setMin(5);
        sbInflation.setMax(15);

        sbPostRetIntRate.setMin(5);
        sbPostRetIntRate.setMax(20);

        sbExistingInvest.setMin(0);
        sbExistingInvest.setMax(10000000);

        sbReturnExisting.setMin(5);
        sbReturnExisting.setMax(20);

        sbReturnNewInvest.setMin(5);
        sbReturnNewInvest.setMax(20);

        sbLumpsum.setMin(0);
        sbLumpsum.setMax(10000000);

        // Links each seek bar to its text field. The three money fields pass an extra argument of
        // 100, while the age and rate fields do not.
        commonMethod(sbCurrentAge, txtCurrentAge);
        commonMethod(sbExpectedRetAge, txtExpectedRetAge);
        commonMethod(sbLifeExp, txtLifeExp);
        commonMethod(sbCurrentMonthExp, txtCurrentMonthExp, 100);
        commonMethod(sbInflation, txtInflation);
        commonMethod(sbPostRetIntRate, txtPostRetIntRate);
        commonMethod(sbExistingInvest, txtExistingInvest, 100);
        commonMethod(sbReturnExisting, txtReturnExisting);
        commonMethod(sbReturnNewInvest, txtReturnNewInvest);
        commonMethod(sbLumpsum, txtLumpsum, 100);
    }

    private boolean isValidName(String name) {
        return name.matches("[a-zA-Z]*");
    }

    private boolean isValidMail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private boolean isValidMobile(String phone) {
        return Patterns.PHONE.matcher(phone).matches();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void calculate() {
        // Projects one year of expenses to the retirement year with compound inflation. For
        // example, 10,000 a month at 6% over 30 years gives 120,000 × 1.06^30 ≈ 689,000.
        Fvvalue = (fv(getDouble(txtCurrentMonthExp) * 12, getDouble(txtInflation), (getDouble(txtExpectedRetAge) - getDouble(txtCurrentAge))));
        // Real return after inflation, kept as a fraction rather than a percent because the
        // four-argument pv uses its rate as given: (1.08 / 1.06) − 1 ≈ 0.0189 for 8% interest and
        // 6% inflation.
        RealRate = ((1.0 + (getDouble(txtPostRetIntRate)) / 100) / (1.0 + (getDouble(txtInflation)) / 100) - 1);
        // Corpus is the annuity-due present value of that first-year expense paid at the start of
        // every retirement year. Discounting at the real rate lets the yearly expense keep rising
        // with inflation. With 25 years at 0.0189, the factor is about 20.16, so roughly 13.9
        // million.
        corpus = (pv(Fvvalue, RealRate, (getDouble(txtLifeExp) - getDouble(txtExpectedRetAge)), 1));
        // Existing savings are compounded at their own return until retirement, with the return
        // given in percent.
        currInv = ((fv((getDouble(txtExistingInvest)), (getDouble(txtReturnExisting)), (getDouble(txtExpectedRetAge) - getDouble(txtCurrentAge)))));
        // The lump sum invested now is grown at the new-investment return until retirement.
        double NewCurInv = ((fv((getDouble(txtLumpsum)), (getDouble(txtReturnNewInvest)), (getDouble(txtExpectedRetAge) - getDouble(txtCurrentAge)))));
        // Shortfall if no lump sum is added; this sign decides which result panel is shown below.
        planmore = (corpus - currInv);
        // Monthly rate with the same compound effect as the annual return, as a fraction. For
        // example, 12% a year gives 1.12^(1/12) − 1 ≈ 0.00949.
        MRate = (Math.pow((1 + (getDouble(txtReturnNewInvest)) / 100), (1.0 / 12.0)) - 1.0);
        RetYear = ((getDouble(txtExpectedRetAge) - getDouble(txtCurrentAge)) * 12.0);
        // Monthly deposit at the start of each month that grows to the shortfall by retirement.
        MonthInv = (pmt(planmore, MRate, RetYear, 1));
        // Shortfall and deposit after also counting the grown lump sum. These are used only when a
        // lump sum above zero was entered.
        double planmore2 = (corpus - currInv - NewCurInv);
        double MonthInv2 = (pmt(planmore2, MRate, RetYear, 1));
        double RETplanmore = Math.round(planmore);
        RETLumpsum = (Math.round(getDouble(txtLumpsum)));
        lblPlan = planmore;
        corpusValue = AppHeart.appendCommas(String.valueOf(Math.round(corpus))) + " \u20B9";
        reqPlanValue = AppHeart.appendCommas(String.valueOf(Math.round(planmore))) + " \u20B9";
        savingValue = AppHeart.appendCommas(String.valueOf(Math.round(currInv))) + " \u20B9";
        double years = (getDouble(txtExpectedRetAge) - getDouble(txtCurrentAge));
        ageDifference = (int) years;
        targetYear = AppHeart.appendCommas(String.valueOf(Math.round(years)));
        RETMonthInv2 = 0.0;

        // When savings plus the lump sum already exceed the corpus, the deposit comes out negative
        // and is shown as 0.
        if (MonthInv2 > 0.0) {
            RETMonthInv2 = (Math.round(MonthInv2));
        } else {
            RETMonthInv2 = 0.0;
        }

        // A positive rounded shortfall shows the investment plan. Otherwise only the "savings are
        // adequate" panel is shown, and the required amount reads as zero.
        if (RETplanmore > 0.0) {

            if (RETplanmore > 0.0) {
                // With a lump sum, the monthly figure is the reduced one from planmore2, and the
                // lump sum row is shown. Without one, the full monthly deposit is shown and the
                // row is hidden.
                if (RETLumpsum > 0.0) {
                    targetValue = AppHeart.appendCommas(String.valueOf(RETMonthInv2)) + " \u20B9";
                    INVEST_DURATION = String.valueOf(RETMonthInv2);
                    TARGET_VALUE = RETMonthInv2;
                    lumpSumInvestValue = AppHeart.appendCommas(String.valueOf(RETLumpsum)) + " \u20B9";
                    llfresh_lumpsum.setVisibility(View.VISIBLE);
                    txtLumpsumInvest.setVisibility(View.VISIBLE);
                } else {
                    double RETMonthInv = (Math.round(MonthInv));
                    targetValue = AppHeart.appendCommas(String.valueOf(RETMonthInv)) + " \u20B9";
                    INVEST_DURATION = String.valueOf(RETMonthInv);
                    TARGET_VALUE = (int) RETMonthInv;
                    lumpSumInvestValue = "0";
                    llfresh_lumpsum.setVisibility(View.GONE);
                    txtLumpsumInvest.setVisibility(View.GONE);
                }

                ll_calc.setVisibility(View.VISIBLE);
                ll_adequate.setVisibility(View.GONE);
                llResult.setVisibility(View.VISIBLE);
            }
        } else {
            reqPlanValue = "0 \u20B9";
            llfresh_lumpsum.setVisibility(View.GONE);
            txtLumpsumInvest.setVisibility(View.GONE);
            ll_calc.setVisibility(View.GONE);
            llResult.setVisibility(View.GONE);
            ll_adequate.setVisibility(View.VISIBLE);
        }

        // Picks singular or plural, so a gap of exactly 1 year reads " year".
        if (years > 1) {
            txtYear.setText(" years");
        } else {
            txtYear.setText(" year");
        }

        resultAdditionalCorpus.setText(corpusValue);
        resultCurrentSaving.setText(savingValue);
        resultRequiredInvest.setText(reqPlanValue);
        resultTarget.setText(targetValue);
        resultTargetYear.setText(targetYear);
        txtLumpsumInvest.setText(lumpSumInvestValue);

        // Copies the formatted results into inherited fields and tags the page as "Retirement".
        NEED_VALUE = reqPlanValue;
        SAVING_VALUE = savingValue;
        CORPUS_VALUE = corpusValue;

        FROM_PAGE = "Retirement";
    }

    /**
     * Grows pv by compound interest, with yield in percent. For example, 10,000 at 10% for 2
     * periods gives 12,100.
     */
    @Override
    public double fv(double pv, double yield, double nper) {
        double fv = 0;
        double i = yield / 100;
        double n = nper;
        try {
            fv = pv * Math.pow(1.0 + i, n);
        } catch (Exception e) {
            fv = 0;
            e.printStackTrace();
        }
        return fv;
    }

    /**
     * Present value of a level payment with rate as a fraction. Type 0 assumes payments at the end
     * of each period. Type 1 assumes payments at the start and multiplies by (1 + i). For example,
     * 100 at 0.1 for 2 periods with type 1 gives about 190.9, which is 100 + 100/1.1. Any other
     * type returns 0.
     */
    public double pv(double pmt, double rate, double nper, int type) {
        double pv = 0;
        try {
            pv = 0;
            double i = rate;
            double n = nper;
            if (type == 0) {
                pv = pmt * ((1 - Math.pow((1 + i), -n)) / i);
            } else if (type == 1) {
                // A zero rate would divide by zero; with no real return the payments just add up.
                if (i == 0) {
                    pv = pmt * n;
                } else {
                    pv = pmt * ((1 - Math.pow((1 + i), -n)) / i) * (1 + i);
                }

            }
        } catch (Exception e) {
            pv = 0;
        }

        return pv;
    }

    public double pv(double fv, double yield, double nper) {
        double pv = 0;
        double i = yield / 100;
        double n = nper;
        try {
            pv = fv / Math.pow(1.0 + i, n);
        } catch (Exception e) {
            pv = 0;
        }
        return pv;
    }

    /**
     * The first argument is treated as a target amount, with yield as a fraction per period. The
     * result is the level payment whose accumulated value reaches that target. Type 1 divides by
     * an extra (1 + i) because each payment earns interest for one more period. Any other type
     * returns 0.
     */
    public double pmt(double pv, double yield, double nper, int type) {
        double pmt = 0;
        double i = yield;
        double n = nper;

        try {
            if (type == 0) {
                pmt = pv * ((i) / (Math.pow((1 + i), n) - 1));
            }

            // payments at the start of each period
            if (type == 1) {
                pmt = pv * ((i) / ((Math.pow((1 + i), n) - 1) * (1 + i)));
            }
        } catch (Exception e) {
            pmt = 0;
        }
        return pmt;
    }

    /**
     * Rejects a retirement age not above the current age, then a life expectancy not above the
     * retirement age. Each failure shows a toast naming the first broken rule and returns false.
     */
    private boolean isValidData() {
        boolean isvalid = false;
        if (getDouble(txtExpectedRetAge) <= getDouble(txtCurrentAge)) {
            AppHeart.Toast(this, "Expected Retirement Age can not be less than or equal to your current age.");
            isvalid = false;
        } else if (getDouble(txtLifeExp) <= getDouble(txtExpectedRetAge)) {
            AppHeart.Toast(this, "Life Expectancy can not be less than or equal to your Expected Retirement Age.");
            isvalid = false;
        } else {
            isvalid = true;
        }

        return isvalid;
    }

    /**
     * Warns, without blocking, when the expected new-investment return is high for a short
     * horizon. For example, 3 years at 12% raises the alert but still returns true. A gap of 6 or
     * more years passes without checks. Any gap outside these bands, such as under 1 year or
     * between 3 and 4, returns false with no message.
     */
    private boolean isValidData2() {

        GoalYear = (getDouble(txtExpectedRetAge) - getDouble(txtCurrentAge));

        // a high expected return only raises a warning, it does not block the calculation
        if (GoalYear >= 1 && GoalYear <= 3) {
            if (!(getDouble(txtReturnNewInvest) <= 10.00)) {
                generateAlert(this, "Considering no. of years left to achieve your goal, return expected by you on your future investment is very high and risky.\nIdeal range for return should be 8-10 %");
            }
        } else if (GoalYear >= 4 && GoalYear <= 5) {
            if (!(getDouble(txtReturnNewInvest) <= 15.00)) {
                generateAlert(this, "Considering no. of years left to achieve your goal, return expected by you on your future investment is very high and risky.\nIdeal range for return should be 12-15 %");
            }
        } else if (GoalYear >= 6) {
            return true;
        } else {
            return false;
        }
        return true;
    }

    /**
     * Steps back from the result card to page two, and from page two to page one. Only on page one
     * does it leave the screen through the default behavior.
     */
    @Override
    public void onBackPressed() {
        if (cvResult.getVisibility() == View.VISIBLE) {
            cvResult.setVisibility(View.GONE);
            cvPage2.setVisibility(View.VISIBLE);
            cvPage1.setVisibility(View.GONE);
        } else if (cvPage2.getVisibility() == View.VISIBLE) {
            cvResult.setVisibility(View.GONE);
            cvPage2.setVisibility(View.GONE);
            cvPage1.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }
}
