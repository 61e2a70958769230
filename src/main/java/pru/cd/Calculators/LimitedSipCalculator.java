/*
 * Computes the maturity value of a plan with monthly payments for a number of SIP years, after
 * which the money stays invested with no further payments until a longer tenure ends. The next
 * button first checks that the SIP years do not exceed the tenure and that every field in the
 * first card is valid. CalculateDblFV then makes two fv calls, the first monthly and the second
 * yearly, and shows the result as a rupee string with commas. The back button sets every input and
 * both result views to zero.
 */
package pru.cd.Calculators;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import pru.cd.R;
import pru.util.AppHeart;
import pru.util.ShapeGenerator;

public class LimitedSipCalculator extends CalcBase {

    private AppBarLayout appbarLayout;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private RelativeLayout btnNotification, filterButton;
    private MaterialIconView notifCount, actionFilter;
    private TextView txtCount;
    private ScrollView scrollView;
    private CardView cvPage1;
    private DiscreteSeekBar sbSip, sbReturn, sbYears, sbTen;
    private EditText etSip, etReturn, etYears, etTen;
    private CardView btnBack, btnNext;
    private CardView cvResult;
    private TextView lblResult, txtResult, result_year;

    ShapeGenerator shapeGenerator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.limited_sip_calculator);

        // The shape generator has to exist before init, because init uses it for the year badge
        // background.
        shapeGenerator = new ShapeGenerator();
        init();

        //---------------Analytics----------------
        AppHeart.analytics(this, "LIMITED PERIOD SIP CALCULATOR");
    }

    private void init() {
        AppHeart.toolbarPatch(this);
        appbarLayout = (AppBarLayout) findViewById(R.id.appbarLayout);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        btnNotification = (RelativeLayout) findViewById(R.id.btn_notification);
        notifCount = (MaterialIconView) findViewById(R.id.notif_count);
        txtCount = (TextView) findViewById(R.id.txt_count);
        filterButton = (RelativeLayout) findViewById(R.id.filter_button);
        actionFilter = (MaterialIconView) findViewById(R.id.action_filter);

        scrollView = (ScrollView) findViewById(R.id.scrollView);

        cvPage1 = (CardView) findViewById(R.id.cvPage1);
        sbSip = (DiscreteSeekBar) findViewById(R.id.sbSip);
        etSip = (EditText) findViewById(R.id.etSip);
        sbReturn = (DiscreteSeekBar) findViewById(R.id.sbReturn);
        etReturn = (EditText) findViewById(R.id.etReturn);
        sbYears = (DiscreteSeekBar) findViewById(R.id.sbYears);
        etYears = (EditText) findViewById(R.id.etYears);

        sbTen = (DiscreteSeekBar) findViewById(R.id.sbTen);
        etTen = (EditText) findViewById(R.id.etTen);

        btnBack = (CardView) findViewById(R.id.btnBack);
        btnNext = (CardView) findViewById(R.id.btnNext);
        cvResult = (CardView) findViewById(R.id.cvResult);
        lblResult = (TextView) findViewById(R.id.lblResult);
        txtResult = (TextView) findViewById(R.id.txtResult);
        result_year = (TextView) findViewById(R.id.result_year);

        // The year badge gets a rounded shape in the primary colour, built from two 7 dp values
        // converted to pixels.
        result_year.setBackground(shapeGenerator.RoundShape(fetchPrimaryColor(), AppHeart.dpToPx(context, 7), AppHeart.dpToPx(context, 7)));

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting writes "0" into all four inputs and both result views, and nothing is
                // recalculated.
                txtResult.setText("0");
                etSip.setText("0");
                etReturn.setText("0");
                etYears.setText("0");
                etTen.setText("0");
                result_year.setText("0");
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Equal SIP and tenure years pass this check, and the second fv call then gets
                // zero periods and returns the SIP corpus unchanged. Only a SIP longer than the
                // tenure shows the toast and skips the calculation.
                if(getDouble(etYears) > getDouble(etTen)) {
                    AppHeart.Toast(context, "Please enter more than SIP Period");
                }
                else {
                    if (validateAllEditTexts(cvPage1)) {
                        double Amount = getDouble(etSip);
                        double Rate = getDouble(etReturn);
                        double Period = getDouble(etYears);
                        double Tenure = getDouble(etTen);

                        // The arguments go in the order rate, SIP years, tenure, monthly amount,
                        // which is not the order the fields are read.
                        CalculateDblFV(Rate, Period, Tenure, Amount);
                    }
                }
            }
        });

        commonMethod(sbSip, etSip, 100);
        commonMethod(sbReturn, etReturn);
        commonMethod(sbYears, etYears);
        commonMethod(sbTen, etTen);
    }

    /**
     * Converts the annual rate to the equivalent monthly percent, builds up start-of-month
     * payments over Period*12 months, then compounds that corpus yearly at the annual rate for
     * Tenure minus Period years. Example: 1000 a month at 12 percent with 1 SIP year and a tenure
     * of 3 gives MRate about 0.9489 and a corpus of about 12,766, and times 1.12 squared that is
     * about 16,014.
     */
    public void CalculateDblFV(double Rate, double Period, double Tenure, double Amount) {

        // The growth factor passes through float parsing, so the monthly rate has only float
        // precision before fv rounds it to 8 decimals.
        double MRate = (Math.pow(Float.parseFloat(String.valueOf(1.0 + (Float.parseFloat(String.valueOf(Rate)) / 100.0F))), 1.0 / 12) - 1) * 100;
        // Amount is passed negated, so this corpus comes back negative. The next call negates it
        // again as its present amount, which makes the final value positive.
        double lumpInvestmentFV = fv(MRate, Period *  12, -Amount, 0, 1);

        // With a payment of 0 the start-of-period flag has no effect, and the corpus simply grows
        // by 1 + Rate/100 for each remaining year.
        double futureGoalValue = fv(Rate, (Tenure - Period), 0, -lumpInvestmentFV, 1); //along with interest generated by lumpsum investment

        txtResult.setText("₹ " + AppHeart.appendCommas(toFixed(futureGoalValue,2)));
        // The badge shows the SIP years as typed and trimmed, not the tenure.
        result_year.setText(etYears.getText().toString().trim());
    }

    /**
     * Adds the future value of a payment stream to the compounded present amount, with the rate as
     * a percent per period. Type 0 means end-of-period payments, and any other value adds one
     * extra factor of 1 + rate for start-of-period payments. The result keeps the sign of its
     * inputs, and inputs are rounded first: the rate to 8 decimals, the amounts to 4.
     */
    public double fv(double iRate, double nPeriod, double psiAmount, double priAmount, double type) {
        double iRateNew = Double.parseDouble(toFixed(iRate, 8));
        double psiAmountNew = Double.parseDouble(toFixed(psiAmount, 4));
        double priAmountNew = Double.parseDouble(toFixed(priAmount, 4));
        double fvalue;
        try {
            // With a zero rate or zero periods, this branch returns only the rounded present
            // amount and ignores payments.
            if (iRate == 0 || nPeriod == 0) {
                fvalue = Double.parseDouble(String.valueOf(priAmountNew));
            } else {
                // Only the end-of-period branch parses the growth base and the rate divisor
                // through float, so it has less precision than the other branch.
                if (type == 0)
                    fvalue = (Math.pow(Float.parseFloat(String.valueOf((1 + iRateNew / 100))), nPeriod) - 1) / Float.parseFloat(String.valueOf(iRateNew / 100)) * (psiAmountNew) + Math.pow((1 + iRateNew / 100), nPeriod) * (priAmountNew);
                else
                    fvalue = (Math.pow((1 + iRateNew / 100), nPeriod) - 1) / (iRateNew / 100) * (psiAmountNew) * (1 + iRateNew / 100) + Math.pow((1 + iRateNew / 100), nPeriod) * (priAmountNew);
            }
        } catch (Exception e) {
            // Any exception during parsing or arithmetic is printed and gives a result of 0.
            e.printStackTrace();
            fvalue = 0;
        }
        return fvalue;
    }

    /**
     * When lumpsum_amt is positive it is discounted over nPeriod periods. Otherwise goal_amt_value
     * is valued as a payment made each period, as an ordinary annuity for type 0, as an annuity
     * due for type 1, and as 0 for any other type.
     */
    public  double pv(double goal_amt_value, double iRate, double nPeriod, double lumpsum_amt, double type) {
        double pvalue;
        double rate = iRate / 100;
        double time = nPeriod;
        if (lumpsum_amt > 0) {
            pvalue = lumpsum_amt / Math.pow(1+rate, time);
        } else {
            if (type == 0)
                pvalue = goal_amt_value * ((1 - Math.pow(1+rate, -time)) / rate);
            else if (type == 1)
                pvalue = ((1 - Math.pow(1+rate, -time)) / rate) * (goal_amt_value) * (1 + rate);
            else
                pvalue = 0.0;
        }
        return pvalue;
    }

    /**
     * Rounds half-up to the given number of decimals and formats the result with exactly that many
     * digits. The decimal count must be between 0 and 10, or substring throws. Example:
     * toFixed(2.345, 2) gives "2.35". The decimal separator is always a dot, whatever the locale,
     * so the result parses back.
     */
    public static String toFixed(double n, int decimal) {
        double scale = Math.pow(10, decimal);
        // Math.round returns a long that saturates at Long.MAX_VALUE, so with 8 decimals any value
        // above about 9.2e10 comes back capped.
        n = (Math.round(n * scale)) / scale;
        String pattern = "0.0000000000";
        if(decimal == 0){
            pattern = "0";
        }
        // The pattern is cut to a zero, a dot and the requested number of zeros, so 2 gives
        // "0.00".
        DecimalFormat decimalFormat = new DecimalFormat(pattern.substring(0, decimal + 2), DecimalFormatSymbols.getInstance(Locale.US));
        return decimalFormat.format(n);
    }
}
