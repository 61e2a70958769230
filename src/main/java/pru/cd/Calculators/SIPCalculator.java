/*
 * Computes the future value of a monthly SIP from three inputs. Each input has both a seek bar and
 * an edit box: years (1 to 50), monthly amount (1,000 to 500,000 in steps of 100) and annual
 * return (5 to 20). onCreate sets the layout and calls init, which finds the views, sets the
 * ranges and wires the listeners. The next button validates the inputs, rounds the amount down to
 * a hundred, runs calculation and reveals the result card. calculation turns the annual return
 * into a monthly rate, fills the result views and copies the figures into fields inherited from
 * CalcBase.
 */
package pru.cd.Calculators;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import pru.cd.R;
import pru.util.AppHeart;
import pru.util.ShapeGenerator;

public class SIPCalculator extends CalcBase {

    Context mContext = this;
    EditText txt_years, txt_amount, txt_return;
    DiscreteSeekBar years, amount, returns;
    TextView result_final_total, result_gain, result_total_invest, result_per, result_year, txtYear;
    CardView btn_next, btn_reset,cvMain;
    LinearLayout card_view_result, ll_invest_btns;
    Spinner sp_dec = null;
    ScrollView scrolll;
    ShapeGenerator shapeGenerator;
    /**
     * Holds the gain from the last calculation, which is the future value minus the total paid in.
     */
    double Gain;
    /**
     * Rounded result strings from the last calculation; they feed both the result views and the
     * inherited fields.
     */
    String SIPwealth, SIPInvestment, SIPABSGain, SIPNOofYear, SIPratereturn, SIPAmt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sip_calculator);

        shapeGenerator = new ShapeGenerator();
        init();
        AppHeart.analytics(this,"SIP Calc");
    }

    private void init() {
        AppHeart.toolbarPatch(this);
        calcName = "SIP";
       cvMain = (CardView) findViewById(R.id.cvMain);
        card_view_result = (LinearLayout) findViewById(R.id.card_view_result);
        card_view_result.setVisibility(View.GONE);
        years = (DiscreteSeekBar) findViewById(R.id.years);
        amount = (DiscreteSeekBar) findViewById(R.id.amount);
        returns = (DiscreteSeekBar) findViewById(R.id.returns);

        txt_years = (EditText) findViewById(R.id.txt_years);
        txt_amount = (EditText) findViewById(R.id.txt_amount);
        txt_return = (EditText) findViewById(R.id.txt_return);

        result_final_total = (TextView) findViewById(R.id.result_final_total);
        result_gain = (TextView) findViewById(R.id.result_gain);
        result_total_invest = (TextView) findViewById(R.id.result_total_invest);
        result_per = (TextView) findViewById(R.id.result_per);
        result_year = (TextView) findViewById(R.id.result_year);
        txtYear = (TextView) findViewById(R.id.txtYear);

        scrolll = (ScrollView) findViewById(R.id.scrolll);
        btn_next = (CardView) findViewById(R.id.btn_next);
        btn_reset = (CardView) findViewById(R.id.btn_reset);

        ll_invest_btns = (LinearLayout) findViewById(R.id.ll_invest_btns);

        result_year.setBackground(shapeGenerator.RoundShape(fetchPrimaryColor(), AppHeart.dpToPx(context, 7), AppHeart.dpToPx(context, 7)));

        // Amount seek bar moves in steps of 100
        amount.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                // value / 100 is integer division, so the value is rounded down before Math.round
                // sees it: 1250 gives 12, which becomes 1200.
                return Math.round(value / 100) * 100;
            }
        });

        txt_amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // When the keyboard's Done or Next is pressed, the typed amount is rounded down to
                // a multiple of 100 in the same way (2599 becomes 2500). validValue is then called
                // with the box and its seek bar.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    int mAmountint = getInt(txt_amount);

                    mAmountint = Math.round(mAmountint / 100) * 100;
                    txt_amount.setText(String.valueOf(mAmountint));
                    validValue(txt_amount, amount);
                }
                // Returning false leaves the action unconsumed, so the keyboard still carries out
                // its default Done or Next behaviour.
                return false;
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(validateAllEditTexts(cvMain)) {

                    // The amount is rounded again here because the user can press next without
                    // ever triggering the editor action.
                    int mAmountint = getInt(txt_amount);
                    mAmountint = Math.round(mAmountint / 100) * 100;
                    txt_amount.setText(String.valueOf(mAmountint));

                    calculation();

                    card_view_result.setVisibility(View.VISIBLE);
                    // The scroll is posted so it runs after the result card, just made visible,
                    // has been laid out; run at once, it would stop short of the card.
                    scrolll.post(new Runnable() {
                        @Override
                        public void run() {
                            scrolll.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }
            }
        });
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHeart.resetData(SIPCalculator.this);
            }
        });

        // Seek bar ranges: years 1 to 50, annual return 5 to 20, monthly amount 1,000 to 500,000.
        years.setMin(1);
        years.setMax(50);
        returns.setMin(5);
        returns.setMax(20);
        amount.setMin(1000);
        amount.setMax(500000);

        commonMethod(years, txt_years, 1);
        commonMethod(amount, txt_amount, 100);
        commonMethod(returns, txt_return, 1);
    }


    public void calculation() {

        double Amount, Period, MRate, Investment, Fvalue;

        Amount = getDouble(txt_amount);
        Period = getDouble(txt_years);
        // Monthly rate equivalent to the annual return
        MRate = 100 * (Math.pow((1 + (getDouble(txt_return) / 100)), (double) 1 / 12) - 1);

        // MRate is a percentage. For 12% a year, 1.12^(1/12) − 1 ≈ 0.009489, so MRate ≈ 0.949. fv
        // is given the period in months, so 10 years becomes 120.
        Fvalue = fv(Amount, MRate, Period * 12, 1);
        // The total paid in leaves out returns: 5,000 a month for 10 years is 5,000 × 10 × 12 =
        // 600,000.
        Investment = Amount * Period * 12;
        Gain = Fvalue - Investment;

        SIPwealth = String.valueOf(Math.round(Fvalue));
        SIPInvestment = String.valueOf(Math.round(Investment));
        SIPABSGain = String.valueOf(Math.round(Gain));
        SIPNOofYear = String.valueOf(AppHeart.trimdot(getDouble(txt_years).toString()));
        SIPratereturn = String.valueOf(getDouble(txt_return));
        SIPAmt = String.valueOf(getDouble(txt_amount));

        // Uses the singular label only when the typed year count is 1 or less.
        if (Integer.parseInt(txt_years.getText().toString().trim()) > 1) {
            txtYear.setText(" years");
        } else {
            txtYear.setText(" year");
        }
        // The inherited ageDifference gets the whole number of years.
        ageDifference = getInt(txt_years);

        result_final_total.setText(AppHeart.appendCommas(SIPwealth) + " ₹");
        result_gain.setText(AppHeart.appendCommas(SIPABSGain) + " ₹");
        result_total_invest.setText(AppHeart.appendCommas(SIPInvestment) + " ₹");
        result_per.setText(AppHeart.appendCommas(SIPAmt) + " ₹");
        result_year.setText(String.valueOf(SIPNOofYear));

        // The results go into fields inherited from CalcBase, and FROM_PAGE marks them as coming
        // from this calculator.
        NEED_VALUE = SIPwealth;
        SAVING_VALUE = SIPInvestment;
        CORPUS_VALUE = SIPABSGain;
        INVEST_DURATION = SIPAmt;
        TARGET_VALUE = getDouble(txt_amount);
        FROM_PAGE = "SIP";
    }


}
