/*
 * Shared base for the calculator screens: static fields that a calculator fills with its last
 * results, formulas for future value and payment per period, and helpers that tie each
 * DiscreteSeekBar to an EditText. commonMethod writes a "min-max" tag on the field and keeps bar
 * and text in step. validateAllEditTexts later walks a view tree through getAllEditTexts and
 * checks each field against that tag. editTexts is instance state shared by those two methods, and
 * context is set in onCreate, so subclasses may use it only after super.onCreate.
 */
package pru.cd.Calculators;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import pru.cd.BaseActivity;
import pru.util.AppHeart;

public class CalcBase extends BaseActivity {
    /**
     * These statics belong to the class, not to one activity, so each calculator run overwrites
     * them and they keep the last run's values.
     */
    public static String NEED_VALUE = "";
    public static String SAVING_VALUE = "";
    public static String CORPUS_VALUE = "";
    public static String INVEST_DURATION = "";
    public static double TARGET_VALUE = 0.0;
    public static RequestQueue mQueue;
    public static String FROM_PAGE = "";
    public static int ageDifference = 0;
    public static String calcName = "";
    /**
     * Null until onCreate runs.
     */
    Context context;
    ArrayList<EditText> editTexts = new ArrayList<>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    /**
     * Future value of equal payments, with rate as a percent per period and years as the number of
     * periods. Type 0 puts each payment at the end of a period and type 1 at the start, which adds
     * one more period of growth; any other type returns 0. Example: pmt 1000, rate 10, years 2
     * gives 1000 × (1.21 − 1) / 0.1 = 2100 for type 0 and 2310 for type 1.
     */
    public Double fv(Double pmt, Double rate, Double years, int type)
    {
        double fv = 0;
        double r = rate/100;
        double n = years;
        if(type==0)
            fv = pmt * ((Math.pow(1+r,n)-1)/r);
        else if(type==1)
            fv = pmt * ((Math.pow(1+r,n)-1)/r) * (1+r);
        return fv;
    }

    /**
     * Shows a cancelable dialog with an empty title and one OK button that only closes it.
     */
    public void generateAlert(Context context, String mSG) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setCancelable(true);
        alert.setMessage(mSG);
        alert.setTitle("");
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.create().show();
    }

    /**
     * Checks each EditText under viewGroup in layout order and stops at the first failure, setting
     * an error on that field and returning false. A tagged field must parse as a number within its
     * bounds, inclusive; an untagged one is only checked for being non-empty. The result turns
     * true only on the last field, and only if that field is tagged and in range. Example: tag
     * "5-15" with text "20" shows "Please enter value between 5-15".
     */
    public boolean validateAllEditTexts(ViewGroup viewGroup) {
        boolean isEditDone=false;
        // editTexts is shared state filled by getAllEditTexts, so it is cleared before each run.
        editTexts.clear();
        getAllEditTexts(viewGroup);
        for(int i=0;i<editTexts.size();i++) {
            EditText edittext = editTexts.get(i);
            String value = edittext.getText().toString();
            String tagValue = "";
            if(edittext.getTag()==null)
            {
                tagValue = "";
            }
            else
            {
                tagValue = edittext.getTag().toString();
            }
            if(!value.isEmpty() && tagValue!=null && !tagValue.isEmpty())
            {
                // The tag is split on "-", so index 0 is the lower and index 1 the upper bound, as
                // commonMethod writes them.
                if (value.length() > 0 && (Double.parseDouble(value)>Double.parseDouble(tagValue.split("-")[1])
                        || Double.parseDouble(value)<Double.parseDouble(tagValue.split("-")[0]))) {
                    edittext.setError("Please enter value between " + edittext.getTag().toString());
                    return isEditDone;
                } else {
                    edittext.setError(null, null);
                    if(i==editTexts.size()-1)
                    {
                        isEditDone = true;
                    }
                }
            }
            if (value.isEmpty()) {
                edittext.setError("Please enter value");
                return isEditDone;
            }
        }
        return isEditDone;
    }

    /**
     * Depth-first walk that adds EditTexts to editTexts in layout order. It does not clear it
     * first.
     */
    public void getAllEditTexts(ViewGroup viewGroup) {
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                getAllEditTexts((ViewGroup) view);
            } else if (view instanceof EditText) {
                EditText edittext = (EditText) view;
                editTexts.add(edittext);
            }
        }
    }
    /**
     * Blank or whitespace-only text reads as 0.0; any other text must parse as a double.
     */
    public Double getDouble(EditText textview) {
        return (!textview.getText().toString().trim().isEmpty())? Double.parseDouble(textview.getText().toString().trim()):0.0;
    }

    public int getInt(EditText textview) {
        return (!textview.getText().toString().trim().isEmpty())?Integer.parseInt(textview.getText().toString().trim()):0;
    }
    /**
     * Inverse of the payment form of fv: the equal payment per period that reaches fv after years
     * periods at rate percent, with type 0 for end-of-period and type 1 for start-of-period
     * payments. Example: fv 2310, rate 10, years 2, type 1 gives 2310 / (2.1 × 1.1) = 1000. Other
     * types leave the result 0, and -1 marks a thrown exception.
     */
    public double pmt(double fv, double rate, double years, double type)
    {
        double PMT = 0;
        try
        {
            double r = rate/100;
            double n = years;
            if(type==0)
                PMT = fv/((Math.pow(1+r,n)-1)/r);
            if(type==1)
                PMT = fv/((Math.pow(1+r,n)-1)/r * (1+r));
        }
        catch (Exception e)
        {
            PMT = -1;
        }

        return PMT;
    }
    /**
     * Compound growth of one amount, CurExpend × (1 + Inflation/100)^years; 250000 at 10 for 2
     * years gives 302500.
     */
    public double fv(double CurExpend, double Inflation, double years)
    {
        double FV = -1;
        double r = Inflation/100;
        double n = years;
        try
        {
            FV = CurExpend*Math.pow(1+r,n);
        }
        catch (Exception ex)
        {

        }

        return FV;
    }

    public void commonMethod(final DiscreteSeekBar seekBar, final EditText textView){
        commonMethod(seekBar,textView,1);
    }
    /**
     * Links a bar and its field both ways. The tag feeds validateAllEditTexts, and the length
     * filter allows as many characters as max has digits, so max 10000000 allows 8. value/steps is
     * integer division, so displayed and dragged values round down to a multiple of steps: 1234
     * with steps 100 gives 1200.
     */
    public void commonMethod(final DiscreteSeekBar seekBar, final EditText textView, final int steps){
        textView.setTag(seekBar.getMin()+"-"+seekBar.getMax());
        int maxLength = String.valueOf(seekBar.getMax()).length();
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        textView.setFilters(FilterArray);
        seekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                int r = Math.round(value/steps);

                return r * steps;
            }
        });
        seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                if (fromUser){
                    int r = Math.round(value/steps);
                    textView.setText(String.valueOf(r * steps));

                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });

        textView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                validValue(textView, seekBar);
            }
        });

        textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false lets the keyboard action go on as usual after the value is
                // clamped.
                if(actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT){
                    validValue(textView, seekBar);
                }
                return false;
            }
        });

        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence str, int start, int before, int count) {
                String s = str.toString();
                // Moves the bar while typing without touching the text: an in-range value goes to
                // the bar as is, a positive value below min or above max goes to that bound, and
                // blank or zero goes to min.
                if(s.trim().length() > 0 && (Integer.parseInt(s) <= seekBar.getMax() && Integer.parseInt(s) >= seekBar.getMin())) {
                    seekBar.setProgress(Integer.parseInt(s));
                }
                else if (s.trim().length() > 0 && Integer.parseInt(s) > 0 &&  Integer.parseInt(s) < seekBar.getMin()){
                    seekBar.setProgress(seekBar.getMin());
                }
                else if (s.trim().length() > 0 && Integer.parseInt(s) > 0 &&  Integer.parseInt(s) > seekBar.getMax()){
                    seekBar.setProgress(seekBar.getMax());
                }
                else {
                    seekBar.setProgress(seekBar.getMin());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Clamps the field to the bar's range and moves the bar to match, with a toast naming the new
     * value. An in-range value is left as typed, and a blank or below-min value becomes min.
     */
    public void validValue(final EditText textView,final DiscreteSeekBar seekBar){
        String s = textView.getText().toString();
        if(s.trim().length() > 0 && (Integer.parseInt(s) <= seekBar.getMax() && Integer.parseInt(s) >= seekBar.getMin()))
            seekBar.setProgress(Integer.parseInt(s));
        else if  (s.trim().length() > 0 && Integer.parseInt(s) < seekBar.getMin()) {
            textView.setText(""+seekBar.getMin());
            textView.setError(null,null);
            AppHeart.Toast(textView.getContext(), "Set to min value " + seekBar.getMin());
            seekBar.setProgress(Integer.parseInt(textView.getText().toString()));
        }
        else if  (s.trim().length() > 0 && Integer.parseInt(s) > seekBar.getMax()) {
            textView.setText(""+seekBar.getMax());
            s = textView.getText().toString();
            textView.setError(null, null);
            AppHeart.Toast(textView.getContext(), "Set to max value " + seekBar.getMax());
            seekBar.setProgress(Integer.parseInt(s));
        }
        else {
            textView.setText(""+seekBar.getMin());
            s = textView.getText().toString();
            textView.setError(null,null);
            AppHeart.Toast(textView.getContext(), "Set to min value " + seekBar.getMin());
            seekBar.setProgress(Integer.parseInt(s));
        }
    }


    /**
     * True only when the whole line matches, not just part of it; the pattern is compiled anew on
     * each call.
     */
    public boolean matchPattern(String line, String pattern) {

        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(line);
        return m.matches();
    }


}
