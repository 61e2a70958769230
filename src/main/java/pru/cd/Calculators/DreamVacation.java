/*
 * Works out how much a user must invest to pay for a dream vacation, or for a dream house when the
 * launching intent sets the dream-house flag. onCreate reads that flag before init, because init
 * chooses labels and seek-bar ranges from it and pairs each seek bar with its text field. Pressing
 * Next checks the input card, runs calculate, and then shows and scrolls to the result layout.
 * calculate grows the current cost by inflation and existing savings by their return, then turns
 * the shortfall into a monthly amount, both with and without a fresh lump sum. The figures go to
 * the screen and into inherited and local fields.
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

public class DreamVacation extends CalcBase {

    CardView btn_next, btnReset, input_card, llfresh_lumpsum;
    ShapeGenerator shapeGenerator;
    TextView result_year, txtYear, txtNoInvest, lbl_high_edu;
    private TextView start_investing, send_mail;
    TextView total_corpus_required, current_investment, plan_more, fresh_lumpsum_investment, investment;
    LinearLayout llResult, llNoInvest, ll_invest_btns, layout_result;
    EditText txt_goal, txt_inflation, txt_lumpsum, txt_retur, txt_years, txt_existing, txt_education;
    DiscreteSeekBar years, expense, inflation, goal, existing, retur, lumpsum;
    /**
     * The activity itself, used as the context for validation toasts.
     */
    Context mContext = this;
    /**
     * NeedPlan is the future cost minus the grown existing savings. VPLumpsumSIP is the monthly
     * amount still needed after the fresh lump sum, clamped so it is never negative.
     */
    double NeedPlan, VPLumpsumSIP;
    /**
     * These are filled only at the end of a calculate run that passes every check. They hold
     * unformatted numbers, not the comma and rupee display text.
     */
    String Investmentgoal, DreamHouseExpense, Inflation, ExistingInvestment, NewInvestment, DHYear, DHcorpus, DHcurrInv, DHplanmore, DHMonthInv, DHLumpsum, DHLumpsumSIP;
    /**
     * Must be set before init runs, since init branches on it for ranges, labels and calcName.
     */
    boolean isDreamHouse = false;
    ScrollView scrolll;
    double Lumpsum = 0;
    Spinner sp_dec = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dream_vacation);
        // A missing extra gives false, so the screen defaults to vacation mode.
        isDreamHouse = getIntent().getBooleanExtra(AppHeart.KEY_DREAM_HOUSE, false);
        shapeGenerator = new ShapeGenerator();
        init();
        AppHeart.analytics(this, "Dream Vacation Calc");
    }

    private void init() {
        AppHeart.toolbarPatch(this);
        View title_lay = findViewById(R.id.title_lay);
        TextView toolbar_title = (TextView) title_lay.findViewById(R.id.toolbar_title);


        years = (DiscreteSeekBar) findViewById(R.id.years);
        expense = (DiscreteSeekBar) findViewById(R.id.expense);
        inflation = (DiscreteSeekBar) findViewById(R.id.inflation);
        goal = (DiscreteSeekBar) findViewById(R.id.goal);
        existing = (DiscreteSeekBar) findViewById(R.id.existing);
        retur = (DiscreteSeekBar) findViewById(R.id.retur);
        lumpsum = (DiscreteSeekBar) findViewById(R.id.lumpsum);

        llResult = (LinearLayout) findViewById(R.id.llResult);
        llNoInvest = (LinearLayout) findViewById(R.id.llNoInvest);
        txt_years = (EditText) findViewById(R.id.txt_years);
        txt_lumpsum = (EditText) findViewById(R.id.txt_lumpsum);
        txt_retur = (EditText) findViewById(R.id.txt_retur);
        txt_existing = (EditText) findViewById(R.id.txt_existing);
        txt_goal = (EditText) findViewById(R.id.txt_goal);
        txt_inflation = (EditText) findViewById(R.id.txt_inflation);
        txt_education = (EditText) findViewById(R.id.txt_education);

        scrolll = (ScrollView) findViewById(R.id.scrolll);

        send_mail = (TextView) findViewById(R.id.send_mail);
        start_investing = (TextView) findViewById(R.id.start_investing);
        btn_next = (CardView) findViewById(R.id.btn_next);
        btnReset = (CardView) findViewById(R.id.btnReset);
        ll_invest_btns = (LinearLayout) findViewById(R.id.ll_invest_btns);

        total_corpus_required = (TextView) findViewById(R.id.total_corpus_required);
        current_investment = (TextView) findViewById(R.id.current_investment);
        plan_more = (TextView) findViewById(R.id.plan_more);
        investment = (TextView) findViewById(R.id.investment);
        fresh_lumpsum_investment = (TextView) findViewById(R.id.fresh_lumpsum_investment);
        result_year = (TextView) findViewById(R.id.result_year);

        txtYear = (TextView) findViewById(R.id.txtYear);
        txtNoInvest = (TextView) findViewById(R.id.txtNoInvest);
        lbl_high_edu = (TextView) findViewById(R.id.lbl_high_edu);
        llfresh_lumpsum = (CardView) findViewById(R.id.llfresh_lumpsum);
        input_card = (CardView)findViewById(R.id.input_card);
        layout_result = (LinearLayout)findViewById(R.id.layout_result);
        // Results stay hidden until a Next press passes validation.
        layout_result.setVisibility(View.GONE);

        // The year badge gets a rounded shape in the primary colour, with both radii given as 7 dp
        // converted to pixels.
        result_year.setBackground(shapeGenerator.RoundShape(fetchPrimaryColor(),AppHeart.dpToPx(context,7),AppHeart.dpToPx(context,7)));
        // This branch sets the labels and calcName for the mode. The expense min and max set here
        // are replaced later by the ranges block in init, which runs afterwards.
        if (isDreamHouse) {
            expense.setMin(2500000);
            expense.setMax(10000000);
            txt_education.setText("2500000");
            lbl_high_edu.setText("Current Cost of Dream House");
            goal.setMax(10000000);
            toolbar_title.setText(AppHeart.service_selection_text);
            txtNoInvest.setText("Your Current Investment is adequate to meet your Dream House Plan.");
            calcName = "DreamHouse";
        } else {
            calcName = "DreamVacation";
            lbl_high_edu.setText("Current Cost of Dream Vacation");
            txtNoInvest.setText("Your Current Investment is adequate to meet your Dream Vacation Plan.");
            toolbar_title.setText(AppHeart.service_selection_text);
        }

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When validation fails, nothing is calculated and the results keep whatever state
                // they had.
                if (validateAllEditTexts(input_card)) {
                    calculate();
                    layout_result.setVisibility(View.VISIBLE);
                    // Posting the scroll defers it until after layout, so the newly visible
                    // results have been measured before scrolling to the bottom.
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
                AppHeart.resetData(DreamVacation.this);
            }
        });

        // These ranges apply in both modes, and because they run last they are the ones in force.
        // In dream-house mode the expense range is 1,000,000 to 100,000,000; otherwise it is
        // 25,000 to 2,500,000.
        years.setMin(1);
        years.setMax(20);
        expense.setMin(isDreamHouse ? 1000000 : 25000);
        expense.setMax(isDreamHouse ? 100000000 : 2500000);
        inflation.setMin(5);
        inflation.setMax(15);
        goal.setMin(0);
        goal.setMax(isDreamHouse ? 10000000 : 1000000);
        existing.setMin(5);
        existing.setMax(20);
        retur.setMin(5);
        retur.setMax(20);
        lumpsum.setMin(0);
        lumpsum.setMax(10000000);

        // Each seek bar is tied to its text field. The three money fields, cost, savings and lump
        // sum, pass an extra 100 that the year and percentage fields do not.
        commonMethod(years, txt_years);
        commonMethod(expense, txt_education, 100);
        commonMethod(inflation, txt_inflation);
        commonMethod(goal, txt_goal, 100);
        commonMethod(existing, txt_existing);
        commonMethod(retur, txt_retur);
        commonMethod(lumpsum, txt_lumpsum, 100);
    }

    private boolean isValidName(String name) {
        // Accepts only ASCII letters, and the star lets an empty string match as well.
        return name.matches("[a-zA-Z]*");
    }

    private boolean isValidMail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private boolean isValidMobile(String phone) {
        return Patterns.PHONE.matcher(phone).matches();
    }

    /**
     * Rejects the first failing input with a toast and stops there. Otherwise it computes the
     * plan, fills the result views and copies the figures into fields. The years text must parse
     * as an integer, or parseInt throws.
     */
    public void calculate() {

        // Checks run in order and only the first failure is reported. The cost floor is 25,000 in
        // both modes.
        if (Integer.parseInt(txt_years.getText().toString().trim()) == 0) {
            AppHeart.Toast(mContext, "Years to Goal must be greater than 0");

        } else if (getDouble(txt_education) < 25000) {
            AppHeart.Toast(mContext, "Current cost of dream vacation must be greater than 25000");

        } else if (getDouble(txt_inflation) < 5) {
            AppHeart.Toast(mContext, "Inflation (%) must be greater than 5");

        } else if (getDouble(txt_existing) < 5) {
            AppHeart.Toast(mContext, "Return on Existing Investment (%) must be greater than 5");

        } else if (getDouble(txt_retur) < 5) {
            AppHeart.Toast(mContext, "Expected Return on New Investment (%) must be greater than 5");
        } else {

            // These risk warnings do not block the calculation. For example, 3 years at 12% warns
            // with the 8 to 10% message, and 5 years at 14% gives no warning because 14 is not
            // above 15.
            if (Integer.parseInt(txt_years.getText().toString().trim()) >= 1 && Integer.parseInt(txt_years.getText().toString().trim()) <= 3 && getDouble(txt_retur) > 10) {
                generateAlert(DreamVacation.this, "Considering no. of years left to achieve your goal, return expected by you on your future investment is very high and risky.\nIdeal range for return should be 8-10 %");
            }
            if (Integer.parseInt(txt_years.getText().toString().trim()) >= 4 && Integer.parseInt(txt_years.getText().toString().trim()) <= 5 && getDouble(txt_retur) > 15) {
                generateAlert(DreamVacation.this, "Considering no. of years left to achieve your goal, return expected by you on your future investment is very high and risky.\nIdeal range for return should be 12-15 %");
            }

            // Chooses the singular suffix for exactly one year; validation has already ruled out
            // zero.
            if (Integer.parseInt(txt_years.getText().toString().trim()) > 1) {
                txtYear.setText(" years");
            } else {
                txtYear.setText(" year");
            }
            // The target grows the current cost at inflation over the years, and the existing
            // savings grow at their own return over the same span.
            double TotalCorpous = fv(getDouble(txt_education), getDouble(txt_inflation), getDouble(txt_years));
            double CurrentInvestment = fv(getDouble(txt_goal), getDouble(txt_existing), getDouble(txt_years));

            // Zero or negative here means existing savings already cover the goal.
            NeedPlan = TotalCorpous - CurrentInvestment;


            // The next line turns the annual return into the monthly rate that compounds to it
            // twelve times, expressed in percent. For 12%, 1.12 to the power of one twelfth, minus
            // 1, gives about 0.009489, so monthly_rate is about 0.949.
            double annualRate = getDouble(txt_retur) / 100;
            // monthly rate (%) equivalent to the expected annual return
            double monthly_rate = 100 * (Math.pow((1 + annualRate), 0.083333333333) - 1);
            // The shortfall is spread over 12 × years monthly payments, with type 1 passed to pmt.
            double PMT = pmt(NeedPlan, monthly_rate, (12 * getDouble(txt_years)), 1);
            // The lump sum is grown at the new-investment return, not the existing one, and is
            // subtracted from the shortfall before the remaining monthly amount is found.
            double Lumpsum_CurrentInvestment = fv(getDouble(txt_lumpsum), getDouble(txt_retur), getDouble(txt_years));
            double Lumpsum_NeedPlan = NeedPlan - Lumpsum_CurrentInvestment;
            double Lumpsum_PMT = pmt(Lumpsum_NeedPlan, monthly_rate, (12 * getDouble(txt_years)), 1);


            total_corpus_required.setText(AppHeart.appendCommas(String.valueOf(Math.round(TotalCorpous))) + " ₹");
            current_investment.setText(AppHeart.appendCommas(String.valueOf(Math.round(CurrentInvestment))) + " ₹");

            // A lump sum large enough to cover the whole shortfall makes Lumpsum_PMT negative, so
            // it is shown as 0.
            if (Lumpsum_PMT > 0) {
                VPLumpsumSIP = Lumpsum_PMT;
            } else {
                VPLumpsumSIP = 0;
            }

            // Only a positive shortfall shows the plan section. Otherwise the adequacy message
            // replaces it and plan_more reads 0.
            if (NeedPlan > 0) {
                plan_more.setText(AppHeart.appendCommas(String.valueOf(Math.round(NeedPlan))) + " ₹");

                // The lump-sum text must parse as an integer. When it is above 0, the
                // after-lump-sum monthly figure is shown; at 0, the plain monthly PMT is shown.
                if (Integer.parseInt(txt_lumpsum.getText().toString().trim()) > 0) {
                    llfresh_lumpsum.setVisibility(View.VISIBLE);
                    fresh_lumpsum_investment.setText(AppHeart.appendCommas(txt_lumpsum.getText().toString().trim()) + " ₹");
                    investment.setText(AppHeart.appendCommas(String.valueOf(Math.round(VPLumpsumSIP))) + " ₹");

                } else {
                    llfresh_lumpsum.setVisibility(View.GONE);
                    investment.setText(AppHeart.appendCommas(String.valueOf(Math.round(PMT))) + " ₹");
                }


                result_year.setText(txt_years.getText().toString().trim());

                llNoInvest.setVisibility(View.GONE);
                llResult.setVisibility(View.VISIBLE);
            } else {
                plan_more.setText("0 ₹");
                llfresh_lumpsum.setVisibility(View.GONE);
                llNoInvest.setVisibility(View.VISIBLE);
                llResult.setVisibility(View.GONE);
            }

            // The remaining assignments keep results in inherited fields. The VALUE fields copy
            // the display strings, so they include commas and the rupee suffix, while TARGET_VALUE
            // holds the rounded after-lump-sum monthly figure.
            ageDifference = Integer.parseInt(txt_years.getText().toString());

            NEED_VALUE = total_corpus_required.getText().toString();
            SAVING_VALUE = current_investment.getText().toString();
            CORPUS_VALUE = plan_more.getText().toString();
            INVEST_DURATION = investment.getText().toString();
            TARGET_VALUE = Math.round(VPLumpsumSIP);
            if (isDreamHouse) {
                FROM_PAGE = "DreamHouse";
            } else {
                FROM_PAGE = "DreamVacation";
            }
            // These record the raw inputs and rounded results as plain strings, separately from
            // the formatted view text.
            DreamHouseExpense = String.valueOf(getDouble(txt_education));
            Inflation = String.valueOf(getDouble(txt_inflation));
            DHYear = txt_years.getText().toString().trim();
            Investmentgoal = String.valueOf(getDouble(txt_goal));
            ExistingInvestment = String.valueOf(getDouble(txt_existing));
            NewInvestment = String.valueOf(getDouble(txt_retur));

            DHcorpus = String.valueOf(Math.round(TotalCorpous));
            DHcurrInv = String.valueOf(Math.round(CurrentInvestment));
            DHplanmore = String.valueOf(Math.round(NeedPlan));
            DHMonthInv = String.valueOf(Math.round(PMT));
            DHLumpsum = txt_lumpsum.getText().toString().trim();
            DHLumpsumSIP = String.valueOf(Math.round(VPLumpsumSIP));
        }

    }

}
