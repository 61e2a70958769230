/*
 * Works out either what a single lump sum grows to or what lump sum is needed today for a goal,
 * compounding yearly at the entered return. A radio group switches between the two modes, changing
 * the labels, the upper limit of the years seek bar and the isWealth flag that the next button
 * reads. After every field in the first card validates, wealth mode calls fv with the amount as
 * the present value and no payments, and target mode calls pv with the goal as the lump to
 * discount. Both modes write a rupee string with commas, and the back button sets the inputs, the
 * result and MRate to zero.
 */
package pru.cd.Calculators;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class LumpSumCalculator extends CalcBase {

    private AppBarLayout appbarLayout;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private RelativeLayout btnNotification, filterButton;
    private MaterialIconView notifCount, actionFilter;
    private TextView txtCount;
    private ScrollView scrollView;
    private CardView cvPage1;
    private RadioGroup rgCalc;
    private RadioButton rbWealth, rbTarget;
    private TextView txtInvAmt;
    private DiscreteSeekBar sbInvAmt, sbReturnCagr, sbYears;
    private EditText etInvAmt, etReturnCagr, etYears;
    private CardView btnBack, btnNext;
    private CardView cvResult;
    private TextView lblResult, txtResult;

    private boolean isWealth;
    private double MRate; // Monthly Rate

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lumpsum_calculator);

        init();

        //---------------Analytics----------------
        AppHeart.analytics(this, "Lumpsum Calc");
    }

    private void init() {
        AppHeart.toolbarPatch(this);
        calcName = "LumpSum";
        appbarLayout = (AppBarLayout) findViewById(R.id.appbarLayout);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        btnNotification = (RelativeLayout) findViewById(R.id.btn_notification);
        notifCount = (MaterialIconView) findViewById(R.id.notif_count);
        txtCount = (TextView) findViewById(R.id.txt_count);
        filterButton = (RelativeLayout) findViewById(R.id.filter_button);
        actionFilter = (MaterialIconView) findViewById(R.id.action_filter);

        scrollView = (ScrollView) findViewById(R.id.scrollView);

        cvPage1 = (CardView) findViewById(R.id.cvPage1);
        rgCalc = (RadioGroup) findViewById(R.id.rgCalc);
        rbWealth = (RadioButton) findViewById(R.id.rbWealth);
        rbTarget = (RadioButton) findViewById(R.id.rbTarget);
        txtInvAmt = (TextView) findViewById(R.id.txtInvAmt);
        sbInvAmt = (DiscreteSeekBar) findViewById(R.id.sbInvAmt);
        etInvAmt = (EditText) findViewById(R.id.etInvAmt);
        sbReturnCagr = (DiscreteSeekBar) findViewById(R.id.sbReturnCagr);
        etReturnCagr = (EditText) findViewById(R.id.etReturnCagr);
        sbYears = (DiscreteSeekBar) findViewById(R.id.sbYears);
        etYears = (EditText) findViewById(R.id.etYears);
        btnBack = (CardView) findViewById(R.id.btnBack);
        btnNext = (CardView) findViewById(R.id.btnNext);

        cvResult = (CardView) findViewById(R.id.cvResult);
        txtResult = (TextView) findViewById(R.id.txtResult);
        lblResult = (TextView) findViewById(R.id.lblResult);

        // The listener is attached only after this, so checking the wealth button here does not
        // fire it. isWealth is set by hand to match, and the years tag is not written until the
        // user changes mode.
        isWealth = true;
        rbWealth.setChecked(true);

        rgCalc.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Clearing the result on every switch stops a value from the other mode from
                // showing under the new label.
                txtResult.setText("0");
                switch (checkedId) {
                    case R.id.rbWealth:
                        sbYears.setMax(25);
                        isWealth = true;
                        lblResult.setText("Future Value");
                        txtInvAmt.setText("Investment Amount");
                        break;
                    case R.id.rbTarget:
                        sbYears.setMax(30);
                        lblResult.setText("Investment Required");
                        txtInvAmt.setText("Future Goal Value");
                        isWealth = false;
                        break;
                }
                // The years field's tag gets the bar's current range as "min-max" text, so it
                // follows the new maximum of 25 or 30.
                etYears.setTag(sbYears.getMin() + "-" + sbYears.getMax());
            }
        });


        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MRate = 0;
                txtResult.setText("0");
                etInvAmt.setText("0");
                etReturnCagr.setText("0");
                etYears.setText("0");
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateAllEditTexts(cvPage1)) {
                    double value;
                    if (isWealth) {
                        Double Amount = getDouble(etInvAmt);
                        Double Period = getDouble(etYears);
                        Double Rate = getDouble(etReturnCagr);
                        // MRate holds the monthly equivalent percent of the annual return, while
                        // the value below compounds yearly at Rate itself.
                        MRate = (Math.pow((1 + (Rate / 100)), 1.0 / 12) - 1) * 100;
                        // With no payments, fv comes down to Amount times (1 + Rate/100) to the
                        // power Period. For example, 100000 at 10 percent for 5 years gives
                        // 161051.00, and a zero rate or zero years returns the amount rounded to 4
                        // decimals.
                        value = fv(Rate, Period, 0, Amount, 1);
                        // The value is rounded to 2 decimals before AppHeart.appendCommas formats
                        // it.
                        txtResult.setText("₹ " + AppHeart.appendCommas(LumpSumCalculator.toFixed(value,2)));
                    } else { // isTarget
                        Double Fvalue = getDouble(etInvAmt);
                        Double Rate = getDouble(etReturnCagr);
                        Double Period = getDouble(etYears);
                        MRate = 0;
                        MRate = (Math.pow((1 + (Rate / 100)), 1.0 / 12) - 1) * 100;
                        // The goal goes in as lumpsum_amt, so pv divides it by (1 + Rate/100) to
                        // the power Period, and 161051 at 10 percent for 5 years gives 100000.00.
                        // A goal that is not positive makes pv take its annuity branch with a
                        // payment of 1 instead.
                        value = pv(1, Rate, Period, Fvalue, 0);
                        txtResult.setText("₹ " + AppHeart.appendCommas(LumpSumCalculator.toFixed(value,2)));
                    }
                }
            }
        });
        commonMethod(sbInvAmt, etInvAmt, 100);
        commonMethod(sbReturnCagr, etReturnCagr);
        commonMethod(sbYears, etYears);
    }

    /**
     * Future value in spreadsheet style, the same as in the limited SIP calculator. iRate is a
     * percent per period and type 0 means end-of-period payments. Zero rate or zero periods returns
     * the rounded present amount.
     */
    public double fv(double iRate, double nPeriod, double psiAmount, double priAmount, double type) {
        // Going through toFixed fixes the rate at 8 decimals and both amounts at 4 before any
        // formula uses them, so digits past those places are dropped.
        double iRateNew = Double.parseDouble(toFixed(iRate, 8));
        double psiAmountNew = Double.parseDouble(toFixed(psiAmount, 4));
        double priAmountNew = Double.parseDouble(toFixed(priAmount, 4));
        double fvalue;
        try {
            if (iRate == 0 || nPeriod == 0) {
                fvalue = Double.parseDouble(String.valueOf(priAmountNew));
            } else {
                // Type 0 is for end-of-period payments, and its growth base and divisor are parsed
                // as float, which narrows precision. Any other type multiplies the payment part by
                // one more factor of 1 + rate for start-of-period payments.
                if (type == 0)
                    fvalue = (Math.pow(Float.parseFloat(String.valueOf((1 + iRateNew / 100))), nPeriod) - 1) / Float.parseFloat(String.valueOf(iRateNew / 100)) * (psiAmountNew) + Math.pow((1 + iRateNew / 100), nPeriod) * (priAmountNew);
                else
                    fvalue = (Math.pow((1 + iRateNew / 100), nPeriod) - 1) / (iRateNew / 100) * (psiAmountNew) * (1 + iRateNew / 100) + Math.pow((1 + iRateNew / 100), nPeriod) * (priAmountNew);
            }
        } catch (Exception e) {
            // Any exception is printed, and the method returns 0 in place of a value.
            e.printStackTrace();
            fvalue = 0;
        }
        return fvalue;
    }

    /**
     * Present value with the rate as a percent per period. With a payment of 1 at 10 percent over
     * 5 periods, type 0 gives about 3.7908 and type 1 about 4.1699.
     */
    public  double pv(double goal_amt_value, double iRate, double nPeriod, double lumpsum_amt, double type) {
        double pvalue;
        double rate = iRate / 100;
        double time = nPeriod;
        // A positive lump takes priority, and goal_amt_value and type are then ignored.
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
     * Rounds half-up and formats to a fixed number of decimals, from 0 to 10. The output separator
     * is a dot whatever the locale.
     */
    public static String toFixed(double n, int decimal) {
        double scale = Math.pow(10, decimal);
        // Math.round saturates at Long.MAX_VALUE, so a value whose scaled size is beyond about
        // 9.2e18 comes back capped.
        n = (Math.round(n * scale)) / scale;
        String pattern = "0.0000000000";
        if(decimal == 0){
            pattern = "0";
        }
        // The ten-zero pattern is cut to the requested length, so 4 gives "0.0000", and the US
        // symbols keep the separator a dot.
        DecimalFormat decimalFormat = new DecimalFormat(pattern.substring(0, decimal + 2), DecimalFormatSymbols.getInstance(Locale.US));
        return decimalFormat.format(n);
    }
}
