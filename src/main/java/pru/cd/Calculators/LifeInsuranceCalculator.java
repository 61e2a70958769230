/*
 * Estimates extra life cover needed. It takes the present value of the family's yearly need over
 * the support years, discounted at the inflation-adjusted return, adds liabilities and planned
 * child and dream costs, and subtracts liquid assets and existing insurance. init pairs each seek
 * bar with its text field and wires Back, which clears the inputs, and Next, which checks the user
 * name and the input card before calling showResult. showResult uses pv, rounds the figure with
 * toFixed, and opens a dialog whose message depends only on the sign of the result. This class
 * also overrides the base pmt with its own formula.
 */
package pru.cd.Calculators;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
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

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import pru.cd.R;
import pru.util.AppHeart;

public class LifeInsuranceCalculator extends CalcBase {

    private EditText etRiskFree, etInflation, etUser, etFamilySupport, etAnnual, etCurLiabiality, etCostOfChild, etDreamCost, etLiquid, etInsurance;
    private DiscreteSeekBar sbFamilySupport, sbAnnual, sbCurLiabiality, sbCostOfChild, sbDreamCost, sbLiquid, sbInsurance, sbRiskFree, sbInflation;
    private CardView btnBack, btnNext, cvPage1, cvResult;
    private ScrollView scrollView;
    private TextView txtResult, lblResult;

    private Toolbar toolbar;
    private AppBarLayout appbarLayout;
    private TextView toolbarTitle;
    private RelativeLayout btnNotification, filterButton;
    private MaterialIconView notifCount, actionFilter;
    private TextView txtCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lifeinsurance_calculator);
        init();
        AppHeart.analytics(this, "LIFE INSURANCE CALCULATOR");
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
        etUser = (EditText) findViewById(R.id.etUser);

        sbFamilySupport = (DiscreteSeekBar) findViewById(R.id.sbFamilySupport);
        etFamilySupport = (EditText) findViewById(R.id.etFamilySupport);

        sbAnnual = (DiscreteSeekBar) findViewById(R.id.sbAnnual);
        etAnnual = (EditText) findViewById(R.id.etAnnual);

        sbCurLiabiality = (DiscreteSeekBar) findViewById(R.id.sbCurLiabiality);
        etCurLiabiality = (EditText) findViewById(R.id.etCurLiabiality);

        sbCostOfChild = (DiscreteSeekBar) findViewById(R.id.sbCostOfChild);
        etCostOfChild = (EditText) findViewById(R.id.etCostOfChild);

        sbDreamCost = (DiscreteSeekBar) findViewById(R.id.sbDreamCost);
        etDreamCost = (EditText) findViewById(R.id.etDreamCost);

        sbLiquid = (DiscreteSeekBar) findViewById(R.id.sbLiquid);
        etLiquid = (EditText) findViewById(R.id.etLiquid);

        sbInsurance = (DiscreteSeekBar) findViewById(R.id.sbInsurance);
        etInsurance = (EditText) findViewById(R.id.etInsurance);

        sbRiskFree = (DiscreteSeekBar) findViewById(R.id.sbRiskFree);
        etRiskFree = (EditText) findViewById(R.id.etRiskFree);

        sbInflation = (DiscreteSeekBar) findViewById(R.id.sbInflation);
        etInflation = (EditText) findViewById(R.id.etInflation);

        btnBack = (CardView) findViewById(R.id.btnBack);
        btnNext = (CardView) findViewById(R.id.btnNext);
        cvResult = (CardView) findViewById(R.id.cvResult);
        lblResult = (TextView) findViewById(R.id.lblResult);
        txtResult = (TextView) findViewById(R.id.txtResult);



        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etUser.setText("");
                // Amounts are reset to "0" rather than emptied, so the fields still hold numbers
                // after a reset.
                resetEditTexts(etFamilySupport, etAnnual, etCurLiabiality, etCostOfChild, etDreamCost, etLiquid, etInsurance, etRiskFree, etInflation);
                txtResult.setText("0");
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is checked before the other fields, so an empty name stops the
                // calculation even when every amount is filled in.
                if (etUser.getText().toString().isEmpty()) {
                    AppHeart.Toast(context, "Please Enter User Name");
                } else if (validateAllEditTexts(cvPage1)) {

                    showResult();
                }
            }
        });

        commonMethod(sbFamilySupport, etFamilySupport);
        commonMethod(sbAnnual, etAnnual, 100);
        commonMethod(sbCurLiabiality, etCurLiabiality, 100);
        commonMethod(sbCostOfChild, etCostOfChild, 100);
        commonMethod(sbDreamCost, etDreamCost, 100);
        commonMethod(sbLiquid, etLiquid, 100);
        commonMethod(sbInsurance, etInsurance, 100);
        commonMethod(sbRiskFree, etRiskFree);
        commonMethod(sbInflation, etInflation);
    }

    private void resetEditTexts(EditText... editTextGroup) {
        for (EditText editText : editTextGroup) {
            editText.setText("0");
        }
    }

    /**
     * The discount rate is the real return, (1 + risk-free/100) / (1 + inflation/100) − 1. For 8%
     * and 5% this gives 1.08 / 1.05 − 1 ≈ 0.02857, so Rate ≈ 2.857.
     */
    public void showResult() {

        //calculate PV
        double risk_free_rate = getDouble(etRiskFree);
        double inflation = getDouble(etInflation);
        // Passing each value through Float.parseFloat of its string cuts it to float precision
        // before it is used as a double again.
        double RealRate = ((1 + Float.parseFloat(String.valueOf(risk_free_rate)) / 100) / (1 + Float.parseFloat(String.valueOf(inflation)) / 100) - 1);
        double Amount = getDouble(etAnnual);
        double Rate = Float.parseFloat(String.valueOf(100 * RealRate));
        double yrs_to_support = getDouble(etFamilySupport);
        double Period = Float.parseFloat(String.valueOf(yrs_to_support));
        // fv is 0, so pv takes the annuity branch with type 1 and treats each yearly amount as
        // paid at the start of the year.
        double pvvalue = pv(0, Rate, Period, Amount, 1);


        // Liquid assets and existing cover are subtracted, so the result can be negative when the
        // user is over-covered.
        double InsNeed = pvvalue + getDouble(etCurLiabiality) +
                getDouble(etCostOfChild) + getDouble(etDreamCost) -
                getDouble(etLiquid) - getDouble(etInsurance);
        txtResult.setText("₹ " + AppHeart.appendCommas(toFixed(InsNeed, 0)));
        // A need of exactly 0 counts as adequately insured.
        if (InsNeed > 0) {
            generateAlert("You are under insured");
        } else {
            generateAlert("You are adequately insured");
        }
    }



    /**
     * Opens a cancellable dialog that shows the message as its title, with a dark-blue alert icon
     * and an OK button that only dismisses it.
     */
    public void generateAlert(String msg) {

        Drawable alertIcon = MaterialDrawableBuilder.with(context)
                .setIcon(MaterialDrawableBuilder.IconValue.ALERT)
                .setColor(context.getResources().getColor(R.color.dark_blue))
                .setToActionbarSize()
                .build();

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setCancelable(true);
        alert.setIcon(alertIcon);
        alert.setTitle(msg);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.create().show();
    }

    /**
     * A positive fv takes precedence and is discounted as a single sum. Otherwise a positive pmt
     * is valued as an annuity: type 1 treats payments as made at the start of each period and
     * multiplies by (1 + r), and any other positive type treats them as made at the end. Zero or
     * negative fv and pmt, or a type of 0 or less, return 0. At r = 0 both annuity cases give pmt
     * × n, so 100,000 over 10 years gives 1,000,000.
     */
    public double pv(double fv, double rate, double years, double pmt, double type) {
        double r = rate / 100;
        double pv = 0;
        double n = years;
        if (fv > 0) {
            if (r != 0) {
                pv = (fv / Math.pow(1 + r, n));
            } else {
                pv = fv;
            }
        } else if (pmt > 0) {
            if (type != 1 && type > 0) {
                if (r != 0) {
                    pv = pmt * ((1 - Math.pow(1 + r, (-n))) / r);
                } else {
                    pv = pmt * n;
                }
            } else if (type > 0) {
                if (r != 0) {
                    pv = ((1 - Math.pow(1 + r, (-n))) / r) * pmt * (1 + r);
                } else {
                    pv = pmt * n;
                }
            }
        }
        return pv;
    }

    @Override
    public double pmt(double fv, double rate, double years, double type) {
        double pmt = 0;
        double r = rate / 100;
        double n = years;

        if (type == 0) {
            pmt = (fv / (((Math.pow(1 + r, n)) - 1) / r));
        }
        if (type == 1) {
            pmt = (fv / ((((Math.pow(1 + r, n)) - 1) / r) * (1 + r)));
        }
        return pmt;

    }

    /**
     * Rounds half up at the given number of decimals, then formats with exactly that many digits,
     * for example 1234.567 with 0 digits gives "1235". The pattern is cut from a string of ten
     * zeros, so digits must be between 0 and 10.
     */
    public static String toFixed(double n, int digits) {
        double scale = Math.pow(10, digits);
        n = Math.round(n * scale) / scale;
        String fmt = (digits == 0) ? "0" : "0.0000000000".substring(0, digits + 2);
        return new DecimalFormat(fmt).format(n);
    }

}
