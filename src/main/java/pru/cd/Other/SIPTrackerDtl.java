/*
 * Shows a SIP calculation for one scheme: onCreate reads the period, scheme id and amount from the
 * launching intent and passes them to calculateSIPTracker, which sends them with the broker client
 * id to the NCD_ACC_SIPCalculator_selectForApp call. The response is a JSON array of up to three
 * sections, per-instalment rows, amount totals and a CAGR value, read by position. The rows go
 * into the shared sipData and Dist_Year lists, and the totals into the string fields shown in the
 * footer. inflateScrollview must run after those lists are filled; it builds one tappable card per
 * year that expands to that year's rows.
 */
package pru.cd.Other;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

import org.json.JSONArray;
import org.json.JSONException;

import pru.cd.BaseActivity;
import pru.cd.R;
import pru.cd.USerSingleTon;
import pru.util.AppHeart;
import pru.util.onResponse;

public class SIPTrackerDtl extends BaseActivity{
    ScrollView scroll_year;
    LinearLayout ll_year, ll_main, ll_footer;
    Context context = this;
    /**
     * These start empty so the blank-or-format checks in the response handler show nothing for
     * values the response never supplies; they hold the last value parsed.
     */
    String amtinvested="", amt="", curramt="", noofmonth="", wegcagr="", retabs="", ason="";
    TextView lbl_val, txt_ins_amt, txt_val_amt, txt_no_of_mon, txt_wcagr, txt_retabs, total_amt_invested, txt_norecord;
    /**
     * Four parallel lists in order Date, NAV_RS, UNIT, YEAR, so index j in each refers to the same
     * instalment row.
     */
    ArrayList<ArrayList<String>> sipData = new ArrayList<>();
    /**
     * Year labels in first-seen order, one per card built by inflateScrollview.
     */
    ArrayList<String> Dist_Year = new ArrayList<>();
    /**
     * One expanded flag per year card, read by the card click listeners.
     */
    boolean[] isClicked;
    TextView scheme_name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sip_tracker_dtl);
        // init must run first, because scheme_name is set from the extras right after it.
        init();
        Bundle b = getIntent().getExtras();
        // Without extras no request is made and the footer stays hidden as init left it.
        if (b != null) {
            String fmonth = b.getString("fmonth");
            String fyear = b.getString("fyear");
            String tmonth = b.getString("tmonth");
            String tyear = b.getString("tyear");
            String schemeid = b.getString("schemeid");
            String amount = b.getString("amount");
            scheme_name.setText(b.getString("scheme_name"));
            calculateSIPTracker(fmonth,fyear,tmonth,tyear,schemeid,amount,"CCDPD");

        }
    }

    public void init(){
        AppHeart.toolbarPatch(this);
        scroll_year = (ScrollView) findViewById(R.id.scroll_year);
        ll_year = (LinearLayout) findViewById(R.id.ll_year);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        ll_footer = (LinearLayout) findViewById(R.id.ll_footer);
        // Kept hidden until a non-empty response has been shown.
        ll_footer.setVisibility(View.GONE);
        total_amt_invested = (TextView) findViewById(R.id.total_amt_invested);
        txt_ins_amt = (TextView) findViewById(R.id.txt_ins_amt);
        txt_val_amt = (TextView) findViewById(R.id.txt_val_amt);
        txt_no_of_mon = (TextView) findViewById(R.id.txt_no_of_mon);
        txt_wcagr = (TextView) findViewById(R.id.txt_wcagr);
        txt_retabs = (TextView) findViewById(R.id.txt_retabs);
        lbl_val = (TextView) findViewById(R.id.lbl_val);
        txt_norecord = (TextView) findViewById(R.id.txt_norecord);
        scheme_name = (TextView) findViewById(R.id.scheme_name);
    }

    /**
     * Clears sipData and Dist_Year before the request so a repeat call starts from empty lists,
     * then fills them and the summary fields only inside the asynchronous callback.
     */
    public void calculateSIPTracker(String fmonth, String fyear, String tmonth, String tyear, String schemeid, String amount,String desk){
        // pd is dismissed in each branch of the callback below: data, no data, parse error and
        // onGetError.
        pd.show();
        sipData.clear();
        Dist_Year.clear();
        Map<String, String> jsonEditDetail = new HashMap<String, String>();
        jsonEditDetail.put("fmonth", fmonth);
        jsonEditDetail.put("fyear", fyear);
        jsonEditDetail.put("tmonth", tmonth);
        jsonEditDetail.put("tyear", tyear);
        jsonEditDetail.put("schemeid", schemeid);
        jsonEditDetail.put("amount", amount);
        jsonEditDetail.put("clientid", USerSingleTon.getInstance().getStr_BrokerCID());
        jsonEditDetail.put("desk", desk);
        callWS(context, jsonEditDetail, "NCD_ACC_SIPCalculator_selectForApp", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                ArrayList<String> Date = new ArrayList<>();
                ArrayList<String> NAV_RS = new ArrayList<>();
                ArrayList<String> UNIT = new ArrayList<>();
                ArrayList<String> YEAR = new ArrayList<>();

                try {
                    JSONArray jsonArray = AppHeart.parseIT(response);
                    // A null or empty parse result takes the no-record branch, which hides the
                    // main and footer layouts.
                    if (jsonArray != null && jsonArray.length() > 0){
                        for (int i = 0;i<jsonArray.length();i++){
                            // Sections are chosen by position: 0 is the row list, 1 the amount
                            // totals, 2 the CAGR; any further section matches no case but still
                            // triggers the refresh below.
                            switch (i){
                                case 0:
                                    JSONArray dateArray = jsonArray.getJSONArray(0);
                                    for (int j = 0; j < dateArray.length();j++){
                                        Date.add(dateArray.getJSONObject(j).optString("Date"));
                                        NAV_RS.add(dateArray.getJSONObject(j).optString("NAV_RS"));
                                        UNIT.add(dateArray.getJSONObject(j).optString("UNIT"));
                                        YEAR.add(dateArray.getJSONObject(j).optString("YEAR"));
                                        // A year is added only when it differs from the row
                                        // before, so only adjacent repeats collapse: YEAR values
                                        // 2019, 2019, 2020 give [2019, 2020], but 2019, 2020, 2019
                                        // would give 2019 twice.
                                        if (j == 0){
                                            Dist_Year.add(YEAR.get(j));
                                        } else {
                                            if (!YEAR.get(j).equals(YEAR.get(j-1))){
                                                Dist_Year.add(YEAR.get(j));
                                            }
                                        }
                                    }
                                    // Added in this order because inflateScrollview reads index 0
                                    // as dates, 1 as NAV and 2 as units.
                                    sipData.add(Date);
                                    sipData.add(NAV_RS);
                                    sipData.add(UNIT);
                                    sipData.add(YEAR);
                                    break;
                                case 1:
                                    JSONArray amountArray = jsonArray.getJSONArray(1);
                                    for (int j = 0; j <amountArray.length();j++){
                                        // Each row overwrites the fields, so with several rows
                                        // only the last row's values are shown.
                                        amtinvested = amountArray.getJSONObject(j).optString("amtinvested");
                                        amt = amountArray.getJSONObject(j).optString("amount");
                                        curramt = amountArray.getJSONObject(j).optString("curramt");
                                        noofmonth = amountArray.getJSONObject(j).optString("noofmonth");
                                        retabs = amountArray.getJSONObject(j).optString("retabs");
                                        ason = amountArray.getJSONObject(j).optString("ason");
                                    }
                                    break;
                                case 2:
                                    JSONArray cagrArray = jsonArray.getJSONArray(2);
                                    for (int j = 0; j <cagrArray.length();j++){
                                        // As above, only the last row's wegcagr is kept.
                                        wegcagr = cagrArray.getJSONObject(j).optString("wegcagr");
                                    }
                                    break;

                            }

                            // These fields are refreshed on every pass of the outer loop, so each
                            // pass shows whatever sections have been read so far; the final pass
                            // shows all three. An empty string stays blank, and any other value
                            // must parse as a number to be shown with two decimals.
                            total_amt_invested.setText(amtinvested.equals("") ? "" : String.format("%.2f", Double.parseDouble(amtinvested)));
                            txt_ins_amt.setText(amt.equals("") ? "" : String.format("%.2f", Double.parseDouble(amt)));
                            // curramt and noofmonth are shown as received, without number
                            // formatting.
                            txt_val_amt.setText(curramt);
                            txt_no_of_mon.setText(noofmonth);
                            txt_wcagr.setText(wegcagr.equals("") ? "" : String.format("%.2f", Double.parseDouble(wegcagr)));
                            txt_retabs.setText(retabs.equals("") ? "" : String.format("%.2f", Double.parseDouble(retabs)));
                            lbl_val.setText("Total valuation as on " + ason);
                        }
                        // Runs once, after all sections are read, so the cards see the complete
                        // sipData and Dist_Year.
                        inflateScrollview();
                        pd.dismiss();
                        txt_norecord.setVisibility(View.GONE);
                        ll_main.setVisibility(View.VISIBLE);
                        ll_footer.setVisibility(View.VISIBLE);
                    } else {
                        AppHeart.Toast(context,"No record found");
                        pd.dismiss();
                        txt_norecord.setVisibility(View.VISIBLE);
                        ll_main.setVisibility(View.GONE);
                        ll_footer.setVisibility(View.GONE);
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    AppHeart.Toast(context,"Something went wrong.");
                    pd.dismiss();
                }
            }

            @Override
            public void onGetError(String error) {
                AppHeart.Toast(context,"Something went wrong.");
                pd.dismiss();
            }
        });
    }

    public void inflateScrollview() {
        // Appends to ll_year without removing earlier cards.
        for (int i = 0; i < Dist_Year.size(); i++) {
            final LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = layoutInflater.inflate(R.layout.list_sip_tracker, null,
                    false);
            final TextView lbl_year = (TextView) view.findViewById(R.id.lbl_year);
            final CardView card_year = (CardView) view.findViewById(R.id.card_year);
            final MaterialIconView img_plus = (MaterialIconView) view.findViewById(R.id.img_plus);
            Drawable plusIcon = MaterialDrawableBuilder.with(context)
                    .setIcon(MaterialDrawableBuilder.IconValue.PLUS_CIRCLE_OUTLINE)
                    .setColor(getResources().getColor(R.color.dark_grey))
                    .setToActionbarSize()
                    .build();
            img_plus.setImageDrawable(plusIcon);
            lbl_year.setText(Dist_Year.get(i));
            final LinearLayout ll_yeardata = (LinearLayout) view.findViewById(R.id.ll_yeardata);
            final LinearLayout ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
            // Each year's rows and column titles stay hidden until its card is tapped.
            ll_yeardata.setVisibility(View.GONE);
            ll_title.setVisibility(View.GONE);
            // Every year scans all rows, matching on the year cut from the Date text rather than
            // the YEAR column; with 3 years and 36 rows that is 108 checks.
            for (int j = 0; j < sipData.get(0).size(); j++) {
                View convertView = layoutInflater.inflate(R.layout.list_sip_tracker_dtl, null,
                        false);
                TextView txtDate = (TextView) convertView
                        .findViewById(R.id.txtDate);
                TextView txtNAV = (TextView) convertView
                        .findViewById(R.id.txtNAV);
                TextView txtUnit = (TextView) convertView
                        .findViewById(R.id.txtUnit);
                // The year is the third part of the date, separated by "/" or " "
                String sel_year = sipData.get(0).get(j).contains("/")? sipData.get(0).get(j).split("/")[2] : sipData.get(0).get(j).split(" ")[2];
                // A row view is inflated for every row but only rows of this card's year are
                // added; for example "05/03/2019" yields "2019" and joins the 2019 card.
                if (Dist_Year.get(i).equals(sel_year)) {
                    txtDate.setText(sipData.get(0).get(j));
                    txtNAV.setText(sipData.get(1).get(j));
                    txtUnit.setText(sipData.get(2).get(j));
                    ll_yeardata.addView(convertView);
                }
            }
            // Listeners read the isClicked field when tapped, not this array, so they all use the
            // array made on the last pass, which has one slot per year; its slots start false, so
            // each card's first tap expands it.
            isClicked = new boolean[i + 1];
            // The loop index is copied into a final local so the listener can index isClicked.
            final int clicked_position = i;
            card_year.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // False means the card is collapsed: show the rows and title, expand, set the
                    // flag and switch to the minus icon.
                    if (isClicked[clicked_position] == false) {
                        ll_yeardata.setVisibility(View.VISIBLE);
                        ll_title.setVisibility(View.VISIBLE);
                        AppHeart.expand(ll_yeardata);
                        isClicked[clicked_position] = true;
                        Drawable minusIcon = MaterialDrawableBuilder.with(context)
                                .setIcon(MaterialDrawableBuilder.IconValue.MINUS_CIRCLE_OUTLINE)
                                .setColor(getResources().getColor(R.color.dark_grey))
                                .setToActionbarSize()
                                .build();
                        img_plus.setImageDrawable(minusIcon);
                    } else {
                        // Otherwise collapse and hide the rows, clear the flag and restore the
                        // plus icon so the next tap expands again.
                        AppHeart.collapse(ll_yeardata);
                        ll_yeardata.setVisibility(View.GONE);
                        ll_title.setVisibility(View.GONE);
                        isClicked[clicked_position] = false;
                        Drawable plusIcon = MaterialDrawableBuilder.with(context)
                                .setIcon(MaterialDrawableBuilder.IconValue.PLUS_CIRCLE_OUTLINE)
                                .setColor(getResources().getColor(R.color.dark_grey))
                                .setToActionbarSize()
                                .build();
                        img_plus.setImageDrawable(plusIcon);
                    }
                }
            });
            // Cards are added in Dist_Year order, so they appear in the order years first occur in
            // the data.
            ll_year.addView(view);
        }
    }
}
