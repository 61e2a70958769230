/*
 * Child education or marriage planning screen: an intent extra picks the mode, init binds seven
 * bar and field pairs, and calculate turns their values into a future target. It also grows the
 * existing savings to that date and works out the monthly investment that covers the gap. Tapping
 * next runs CalcBase's validateAllEditTexts on the input card, then calculate, then shows and
 * scrolls to the result layout. calculate writes its figures to the result views, to CalcBase's
 * static fields and to this class's string fields.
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

public class ChildEducationPlan extends CalcBase {
    CardView input_card;
    LinearLayout layout_result, llinvest, llNoInvest;
    ScrollView scrolll;
    DiscreteSeekBar years, expense, inflation, goal, existing, retur, lumpsum;

    EditText txt_years, txt_lumpsum, txt_retur, txt_existing, txt_goal, txt_inflation, txt_education;
    CardView btn_next, btnReset;
    LinearLayout ll_invest_btns;
    TextView investment, fresh_lumpsum_investment, result_year, txtNoInvest, txtYear,
            current_investment, total_corpus_required, plan_more, lbl_high_edu;
    CardView llfresh_lumpsum;
    ShapeGenerator shapeGenerator;
    private TextView send_mail;
    Context mContext = this;
    /**
     * Replaced from the intent in init; any value other than "child" selects marriage mode.
     */
    String calc = "child";
    /**
     * LumpsumSIP holds the last lump-sum monthly payment, floored at 0, and NeedPlan the last
     * shortfall.
     */
    double LumpsumSIP = 0, NeedPlan;

    /**
     * Plain-number copies of the last run's inputs and results, set at the end of calculate.
     */
    String Inflation, EducationExpense, CEMonthInv, CELumpsum,
            CELumpsumSIP, CEcorpus, CEcurrInv, CEplanmore,
            NewInvestment, CEYear, Investmentgoal, ExistingInvestment;
    Spinner sp_dec = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must come first because it sets context, which init uses for dp
        // conversion.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.child_education_plan);
        shapeGenerator = new ShapeGenerator();
        init();
        AppHeart.analytics(this, "Child Education Calc");
    }

    private void init() {
        // init needs the launching intent to carry a "calc" extra, because calc.equals is called
        // on it below.
        calc = getIntent().getStringExtra("calc");
        AppHeart.toolbarPatch(this);
        TextView toolbar_title = (TextView) findViewById(R.id.title_lay).findViewById(R.id.toolbar_title);
        years = (DiscreteSeekBar) findViewById(R.id.years);
        expense = (DiscreteSeekBar) findViewById(R.id.expense);
        inflation = (DiscreteSeekBar) findViewById(R.id.inflation);
        goal = (DiscreteSeekBar) findViewById(R.id.goal);
        existing = (DiscreteSeekBar) findViewById(R.id.existing);
        retur = (DiscreteSeekBar) findViewById(R.id.retur);
        lumpsum = (DiscreteSeekBar) findViewById(R.id.lumpsum);
        txt_years = (EditText) findViewById(R.id.txt_years);
        txt_lumpsum = (EditText) findViewById(R.id.txt_lumpsum);
        txt_retur = (EditText) findViewById(R.id.txt_retur);
        txt_existing = (EditText) findViewById(R.id.txt_existing);
        txt_goal = (EditText) findViewById(R.id.txt_goal);
        txt_inflation = (EditText) findViewById(R.id.txt_inflation);
        txt_education = (EditText) findViewById(R.id.txt_education);
        send_mail = (TextView) findViewById(R.id.send_mail);
        send_mail.setBackgroundDrawable(shapeGenerator.RectShape(getResources().getColor(R.color.dark_blue), send_mail, AppHeart.dpToPx(context, 11), AppHeart.dpToPx(context, 11), AppHeart.dpToPx(context, 11), AppHeart.dpToPx(context, 11), AppHeart.dpToPx(context, 5)));
        scrolll = (ScrollView) findViewById(R.id.scrolll);
        btn_next = (CardView) findViewById(R.id.btn_next);
        btnReset = (CardView) findViewById(R.id.btnReset);
        ll_invest_btns = (LinearLayout) findViewById(R.id.ll_invest_btns);
        total_corpus_required = (TextView) findViewById(R.id.total_corpus_required);
        current_investment = (TextView) findViewById(R.id.current_investment);
        plan_more = (TextView) findViewById(R.id.plan_more);
        investment = (TextView) findViewById(R.id.investment);
        fresh_lumpsum_investment = (TextView) findViewById(R.id.fresh_lumpsum_investment);
        result_year = (TextView) findViewById(R.id.result_year);
        txtNoInvest = (TextView) findViewById(R.id.txtNoInvest);
        txtYear = (TextView) findViewById(R.id.txtYear);
        lbl_high_edu = (TextView) findViewById(R.id.lbl_high_edu);
        llfresh_lumpsum = (CardView) findViewById(R.id.llfresh_lumpsum);
        llinvest = (LinearLayout) findViewById(R.id.llinvest);
        llNoInvest = (LinearLayout) findViewById(R.id.llNoInvest);
        input_card = (CardView) findViewById(R.id.input_card);
        layout_result = (LinearLayout) findViewById(R.id.layout_result);
        // Results stay hidden until a calculation passes validation.
        layout_result.setVisibility(View.GONE);
        result_year.setBackground(shapeGenerator.RoundShape(fetchPrimaryColor(), AppHeart.dpToPx(context, 7), AppHeart.dpToPx(context, 7)));

        if (calc.equals("child")) {
            lbl_high_edu.setText("Current Higher Education Expense");
            toolbar_title.setText(AppHeart.service_selection_text);
            txtNoInvest.setText("Your Current Investment is adequate to meet your Child's Education Expense.");
            // calcName is a static in CalcBase, so the mode name stays set until something
            // overwrites it.
            calcName = "ChildEdu";
        } else {
            calcName = "ChildMrg";
            lbl_high_edu.setText("Current Marriage Expense");
            toolbar_title.setText(AppHeart.service_selection_text);
            txtNoInvest.setText("Your Current Investment is adequate to meet your Child's Marriage Expense.");
        }

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateAllEditTexts(input_card)) {
                    calculate();
                    layout_result.setVisibility(View.VISIBLE);
                    // Posting delays the scroll until the newly visible result layout has been
                    // laid out, so FOCUS_DOWN reaches its real end.
                    scrolll.post(new Runnable() {
                        @Override
                        public void run() {
                            scrolll.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHeart.resetData(ChildEducationPlan.this);
            }
        });

        // Ranges must be set before commonMethod, which reads min and max to build each field's
        // tag and length filter. Years go up to 25 for education and 30 for marriage.
        years.setMin(1);
        years.setMax(calc.equals("child") ? 25 : 30);
        expense.setMin(250000);
        expense.setMax(10000000);
        inflation.setMin(5);
        inflation.setMax(15);
        goal.setMin(0);
        goal.setMax(10000000);
        existing.setMin(5);
        existing.setMax(20);
        retur.setMin(5);
        retur.setMax(20);
        lumpsum.setMin(0);
        lumpsum.setMax(10000000);
        commonMethod(years, txt_years);
        // Money fields move in steps of 100 on the bar; years and percentages move in steps of 1.
        commonMethod(expense, txt_education, 100);
        commonMethod(inflation, txt_inflation);
        commonMethod(goal, txt_goal, 100);
        commonMethod(existing, txt_existing);
        commonMethod(retur, txt_retur);
        commonMethod(lumpsum, txt_lumpsum, 100);
    }

    private boolean isValidName(String name) {
        // Allows only ASCII letters, and also the empty string.
        return name.matches("[a-zA-Z]*");
    }

    private boolean isValidMail(String email) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private boolean isValidMobile(String phone) {
        return android.util.Patterns.PHONE.matcher(phone).matches();
    }

    /**
     * Runs only after validateAllEditTexts passes, so each field is non-empty. The checks below
     * then toast the first minimum that fails and compute nothing. Years is parsed as an int, so
     * it must hold a whole number.
     */
    public void calculate() {
        double PMT;
        if (Integer.parseInt(txt_years.getText().toString().trim()) == 0) {
            AppHeart.Toast(mContext, "Years to Goal must be greater than 0");
        } else if (getDouble(txt_education) < 250000) {
            if (calc.equals("child")) {
                AppHeart.Toast(mContext, "Current Higher Education Expense must be greater than 250000");
            } else {
                AppHeart.Toast(mContext, "Current Marriage Expense must be greater than 250000");
            }
        } else if (getDouble(txt_inflation) < 5) {
            AppHeart.Toast(mContext, "Inflation (%) must be greater than 5");
        } else if (getDouble(txt_existing) < 5) {
            AppHeart.Toast(mContext, "Return on Existing Investment (%) must be greater than 5");
        } else if (getDouble(txt_retur) < 5) {
            AppHeart.Toast(mContext, "Expected Return on New Investment (%) must be greater than 5");
        } else {
            // These alerts do not stop the calculation; they only warn when a short horizon meets
            // a high expected return, such as 3 years at 12 %.
            if ((Integer.parseInt(txt_years.getText().toString().trim())) >= 1 && (Integer.parseInt(txt_years.getText().toString().trim())) <= 3 && getDouble(txt_retur) > 10) {
                generateAlert(ChildEducationPlan.this, "Considering no. of years left to achieve your goal, return expected by you on your future investment is very high and risky.\nIdeal range for return should be 8-10 %");
            }
            if ((Integer.parseInt(txt_years.getText().toString().trim())) >= 4 && (Integer.parseInt(txt_years.getText().toString().trim())) <= 5 && getDouble(txt_retur) > 15) {

                generateAlert(ChildEducationPlan.this, "Considering no. of years left to achieve your goal, return expected by you on your future investment is very high and risky.\nIdeal range for return should be 12-15 %");
            }
            if ((Integer.parseInt(txt_years.getText().toString().trim())) > 1) {
                txtYear.setText(" years");
            } else {
                txtYear.setText(" year");
            }
            // The target is today's expense grown by inflation, and the savings in txt_goal grow
            // at the existing-investment return. Example: expense 500000 at 10 % for 2 years gives
            // 605000, savings 100000 at 10 % give 121000, and NeedPlan is 484000.
            double TotalCorpous = fv(getDouble(txt_education), getDouble(txt_inflation), getDouble(txt_years));
            double CurrentInvestment = fv(getDouble(txt_goal), getDouble(txt_existing), getDouble(txt_years));
            double InterestR = getDouble(txt_retur) / 100;
            // NeedPlan is negative when savings outgrow the target. The monthly payment that
            // follows uses the monthly rate that compounds to the annual return, (1 + R)^(1/12) −
            // 1, passed as a percent, so 12 % a year gives about 0.949 % a month. It runs for 12 ×
            // years start-of-month payments.
            NeedPlan = TotalCorpous - CurrentInvestment;
            // Monthly SIP using the monthly rate equivalent to the annual return
            PMT = pmt(NeedPlan, 100 * (Math.pow((1 + InterestR), 0.083333333333) - 1), 12 * getDouble(txt_years), 1);
            /*Lumpsum SIP*/
            double Lumpsum_CurrentInvestment = fv(getDouble(txt_lumpsum), getDouble(txt_retur), getDouble(txt_years));
            // The lump sum grows at the new-investment return and cuts the shortfall. The monthly
            // payment for what remains is floored at 0, so a lump sum that covers the gap shows no
            // further SIP.
            double Lumpsum_NeedPlan = NeedPlan - Lumpsum_CurrentInvestment;
            double Lumpsum_PMT = pmt(Lumpsum_NeedPlan, 100 * (Math.pow((1 + InterestR), 0.083333333333) - 1), 12 * getDouble(txt_years), 1);
            if (Lumpsum_PMT > 0) {
                LumpsumSIP = Lumpsum_PMT;
            } else {
                LumpsumSIP = 0;
            }
            total_corpus_required.setText(AppHeart.appendCommas(String.valueOf(Math.round(TotalCorpous))) + " ₹");
            current_investment.setText(AppHeart.appendCommas(String.valueOf(Math.round(CurrentInvestment))) + " ₹");
            // With a shortfall, the shown monthly amount and TARGET_VALUE come from the lump-sum
            // plan when a lump sum is entered, and from the plain monthly plan otherwise. With
            // none, the no-investment message replaces the investment block.
            if (NeedPlan > 0) {
                plan_more.setText(AppHeart.appendCommas(String.valueOf(Math.round(NeedPlan))) + " ₹");
                if (Double.parseDouble(txt_lumpsum.getText().toString().trim()) > 0) {
                    llfresh_lumpsum.setVisibility(View.VISIBLE);
                    investment.setText(AppHeart.appendCommas(String.valueOf(Math.round(LumpsumSIP))) + " ₹");
                    TARGET_VALUE = Math.round(LumpsumSIP);
                    fresh_lumpsum_investment.setText(AppHeart.appendCommas(txt_lumpsum.getText().toString().trim()) + " ₹");

                } else {
                    llfresh_lumpsum.setVisibility(View.GONE);
                    investment.setText(AppHeart.appendCommas(String.valueOf(Math.round(PMT))) + " ₹");
                    TARGET_VALUE = Math.round(PMT);
                    fresh_lumpsum_investment.setText("0 ₹");
                }
                llinvest.setVisibility(View.VISIBLE);
                result_year.setText(txt_years.getText().toString().trim());
                llNoInvest.setVisibility(View.GONE);
            } else {
                plan_more.setText("0.00 ₹");
                llinvest.setVisibility(View.GONE);
                llNoInvest.setVisibility(View.VISIBLE);
                llfresh_lumpsum.setVisibility(View.GONE);
            }
            // The statics hold formatted texts with the rupee sign, while the string fields below
            // hold raw rounded numbers. INVEST_DURATION copies the investment view, which keeps
            // its earlier text when NeedPlan is not positive.
            ageDifference = Integer.parseInt(txt_years.getText().toString());
            NEED_VALUE = total_corpus_required.getText().toString();
            SAVING_VALUE = current_investment.getText().toString();
            CORPUS_VALUE = plan_more.getText().toString();
            INVEST_DURATION = investment.getText().toString();
            EducationExpense = String.valueOf(getDouble(txt_education));
            Inflation = String.valueOf(getDouble(txt_inflation));
            CEYear = txt_years.getText().toString().trim();
            Investmentgoal = String.valueOf(getDouble(txt_goal));
            ExistingInvestment = String.valueOf(getDouble(txt_existing));
            NewInvestment = String.valueOf(getDouble(txt_retur));
            CEcorpus = String.valueOf(Math.round(TotalCorpous));
            CEcurrInv = String.valueOf(Math.round(CurrentInvestment));
            CEplanmore = String.valueOf(Math.round(NeedPlan));
            // CEMonthInv holds the plain monthly plan even when the lump-sum plan was the one
            // shown.
            CEMonthInv = String.valueOf(Math.round(PMT));
            CELumpsum = String.valueOf(getDouble(txt_lumpsum));
            CELumpsumSIP = String.valueOf(Math.round(LumpsumSIP));
            // FROM_PAGE gets the same mode name that init gave calcName.
            if (calc.equals("child")) {
                FROM_PAGE = "ChildEdu";
            } else {
                FROM_PAGE = "ChildMrg";
            }
        }
    }
}
