/*
 * Shows a withdrawal tracker for one scheme. The launching intent's extras give the period, the
 * scheme and the amounts, which are sent with the broker's client id to a web service. The reply
 * fills a summary footer and a list of collapsible year cards. calculateSWPTracker stores the
 * first result table as parallel column lists in sipData and the distinct years in Dist_Year, then
 * calls inflateScrollview, which reads those two fields to build one card per year holding that
 * year's rows. The shared isClicked array tracks whether each card is expanded.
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

/**
 * Uses pd and callWS, which this class does not declare and so inherits, for the progress dialog
 * and the web-service call.
 */
public class SWPTrackerDtl extends BaseActivity {
    LinearLayout ll_year,ll_main,ll_footer;
    ScrollView scroll_year;
    /**
     * Summary views in the footer, filled from the second and third result tables and from the
     * requested withdrawal amount.
     */
    TextView total_amt_invested,txt_ins_amt,txt_val_amt,txt_no_of_mon,txt_wcagr,txt_retabs,txt_withamt,txt_profit,lbl_val,txt_norecord,scheme_name;
    /**
     * One flag per year card, true while that card's rows are expanded; indexed by the card's
     * position in Dist_Year.
     */
    boolean[] isClicked;
    Context context=this;
    /**
     * Summary values kept as raw strings; an empty string means the reply did not supply the
     * value, and such a value is shown as blank rather than parsed.
     */
    String amtinvested="",amt="",curramt="",ason="",noofmonth="",wegcagr="",retabs="",amtWithdrawn="",profitloss="";
    /**
     * Eight column lists in a fixed order (0 VDate, 1 NAV_RS, 2 UNIT, 3 YEAR, 4 TRANTYPE, 5
     * CASHFLOW, 6 CUNITS, 7 CAMOUNT); position j in every list is the same transaction row.
     */
    ArrayList<ArrayList<String>> sipData=new ArrayList<ArrayList<String>>();
    /**
     * Years in row order, one entry for each run of equal consecutive YEAR values.
     */
    ArrayList<String> Dist_Year=new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swp_tracker_dtl);

        // Must run before the extras are read, because scheme_name is set from them just below.
        init();
        Bundle bundle=getIntent().getExtras();
        // Without extras no request is made, and the footer stays hidden as set in init.
        if(bundle!=null){
            String fmonth=bundle.getString("fmonth");
            String fyear=bundle.getString("fyear");
            String tmonth=bundle.getString("tmonth");
            String tyear=bundle.getString("tyear");
            String schemeid=bundle.getString("schemeid");
            String amount=bundle.getString("amount");
            String with_amt=bundle.getString("with_amount");
            scheme_name.setText(bundle.getString("scheme_name"));
            calculateSWPTracker(fmonth,fyear,tmonth,tyear,schemeid,amount,with_amt,"CCDPD");
        }
    }
    public void init(){
        AppHeart.toolbarPatch(this);
        scroll_year=(ScrollView)findViewById(R.id.scroll_year);
        ll_year=(LinearLayout)findViewById(R.id.ll_year);
        ll_main=(LinearLayout)findViewById(R.id.ll_main);
        ll_footer=(LinearLayout)findViewById(R.id.ll_footer);
        // Hidden until a non-empty reply has been shown.
        ll_footer.setVisibility(View.GONE);
        total_amt_invested=(TextView)findViewById(R.id.total_amt_invested);
        txt_ins_amt=(TextView)findViewById(R.id.txt_ins_amt);
        txt_val_amt=(TextView)findViewById(R.id.txt_val_amt);
        txt_no_of_mon=(TextView)findViewById(R.id.txt_no_of_mon);
        txt_wcagr=(TextView)findViewById(R.id.txt_wcagr);
        txt_retabs=(TextView)findViewById(R.id.txt_retabs);
        txt_withamt=(TextView)findViewById(R.id.txt_withamt);
        txt_profit=(TextView)findViewById(R.id.txt_profit);
        lbl_val=(TextView)findViewById(R.id.lbl_val);
        txt_norecord=(TextView)findViewById(R.id.txt_norecord);
        scheme_name=(TextView)findViewById(R.id.scheme_name);
    }
    public void calculateSWPTracker(String fmonth,String fyear,String tmonth,String tyear,String schemeid,String amount,String with_amt,String desk){

        // Dismissed on every exit of the callback: success, empty reply, parse failure and service
        // error.
        pd.show();
        // Cleared so that a repeated call does not mix rows or years from an earlier reply into
        // the new one.
        sipData.clear();
        Dist_Year.clear();
        Map<String,String> jsonEditDetail=new HashMap<String, String>();
        jsonEditDetail.put("fmonth",fmonth);
        jsonEditDetail.put("fyear",fyear);
        jsonEditDetail.put("tmonth",tmonth);
        jsonEditDetail.put("tyear",tyear);
        jsonEditDetail.put("schemeid",schemeid);
        jsonEditDetail.put("amount",amount);
        jsonEditDetail.put("with_amount",with_amt);
        jsonEditDetail.put("clientid", USerSingleTon.getInstance().getStr_BrokerCID());
        jsonEditDetail.put("desk",desk);

        callWS(  context, jsonEditDetail, "NCD_ACC_SWPCalculator_selectForApp", new onResponse() {
            @Override
            public void onGetResponse(String response) {

                ArrayList<String> Date=new ArrayList<String>();
                ArrayList<String> TRANTYPE=new ArrayList<String>();
                ArrayList<String> CASHFLOW=new ArrayList<String>();
                ArrayList<String> NAV_RS=new ArrayList<String>();
                ArrayList<String> UNIT=new ArrayList<String>();
                ArrayList<String> CUNITS=new ArrayList<String>();
                ArrayList<String> CAMOUNT=new ArrayList<String>();
                ArrayList<String> YEAR=new ArrayList<String>();

                try {

                    // The reply is treated as an array of tables, each itself a JSON array of row
                    // objects.
                    JSONArray jsonArray = AppHeart.parseIT(response);
                    if (jsonArray != null && jsonArray.length()>0) {

                        // Tables are handled by position; any table after the third falls through
                        // the switch and is ignored.
                        for (int i=0;i<jsonArray.length();i++){
                            switch (i){
                                case 0:
                                    JSONArray T0=jsonArray.getJSONArray(0);
                                    for (int j = 0; j < T0.length(); j++) {

                                        // optString yields an empty string for a missing key, so
                                        // every column list gets one entry per row and the lists
                                        // stay the same length.
                                        Date.add(T0.getJSONObject(j).optString("VDate"));
                                        NAV_RS.add(T0.getJSONObject(j).optString("NAV_RS"));
                                        UNIT.add(T0.getJSONObject(j).optString("UNIT"));
                                        YEAR.add(T0.getJSONObject(j).optString("YEAR"));
                                        TRANTYPE.add(T0.getJSONObject(j).optString("TRANTYPE"));
                                        CASHFLOW.add(T0.getJSONObject(j).optString("CASHFLOW"));
                                        CUNITS.add(T0.getJSONObject(j).optString("CUNITS"));
                                        CAMOUNT.add(T0.getJSONObject(j).optString("CAMOUNT"));

                                        // Years are compared only with the previous row, e.g. YEAR
                                        // values 2019, 2019, 2020 give Dist_Year [2019, 2020].
                                        if(j==0){
                                            Dist_Year.add(YEAR.get(j));
                                        }
                                        else {
                                            if(!YEAR.get(j).equals(YEAR.get(j-1))){
                                                Dist_Year.add(YEAR.get(j));
                                            }
                                        }
                                    }
                                    // The add order fixes the column indexes that
                                    // inflateScrollview reads.
                                    sipData.add(Date);
                                    sipData.add(NAV_RS);
                                    sipData.add(UNIT);
                                    sipData.add(YEAR);
                                    sipData.add(TRANTYPE);
                                    sipData.add(CASHFLOW);
                                    sipData.add(CUNITS);
                                    sipData.add(CAMOUNT);
                                    break;
                                case 1:
                                    JSONArray T1=jsonArray.getJSONArray(1);


                                    // Each row overwrites the fields, so only the last row's
                                    // values are kept.
                                    for (int j = 0; j < T1.length(); j++) {

                                        amtinvested=T1.getJSONObject(j).optString("amtinvested");
                                        amt=T1.getJSONObject(j).optString("amtPresent");
                                        // Reads the same key as amt, so txt_ins_amt and
                                        // txt_val_amt show the same number.
                                        curramt=T1.getJSONObject(j).optString("amtPresent");
                                        noofmonth= T1.getJSONObject(j).optString("noofmonth");
                                        retabs= T1.getJSONObject(j).optString("retabs");
                                        amtWithdrawn=T1.getJSONObject(j).optString("amtWithdrawn");
                                        profitloss= T1.getJSONObject(j).optString("profitloss");
                                        ason= T1.getJSONObject(j).optString("ason");
                                    }
                                    break;

                                case 2:
                                    JSONArray T2=jsonArray.getJSONArray(2);

                                    for (int j = 0; j < T2.length(); j++) {
                                        wegcagr=T2.getJSONObject(j).optString("wegcagr");
                                    }
                                    break;
                            }


                            // This block runs after each table inside the loop, so summary fields
                            // not yet filled show their earlier or empty value until the later
                            // tables are read. Non-empty values are shown with two decimals, e.g.
                            // "1234.5" gives "1234.50". A non-numeric value throws
                            // NumberFormatException, which the catch below handles.
                            total_amt_invested.setText(amtinvested.equals("")?"":String.format("%.2f",Double.parseDouble(amtinvested)));
                            txt_ins_amt.setText(amt.equals("")?"":String.format("%.2f",Double.parseDouble(amt)));
                            txt_val_amt.setText(curramt.equals("")?"":String.format("%.2f",Double.parseDouble(curramt)));
                            txt_no_of_mon.setText(noofmonth);
                            txt_wcagr.setText(wegcagr.equals("")?"":String.format("%.2f",Double.parseDouble(wegcagr)));
                            txt_retabs.setText(retabs.equals("")?"":String.format("%.2f",Double.parseDouble(retabs)));
                            // Shows the withdrawal amount from the request rather than a value
                            // from the reply.
                            txt_withamt.setText(with_amt.equals("")?"":String.format("%.2f",Double.parseDouble(with_amt)));
                            txt_profit.setText(profitloss.equals("")?"":String.format("%.2f",Double.parseDouble(profitloss)));
                            lbl_val.setText("Total valuation as on "+ason);
                        }
                        // Runs once, after all tables are parsed, so the year cards see the
                        // complete sipData and Dist_Year.
                        inflateScrollview();
                        pd.dismiss();
                        txt_norecord.setVisibility(View.GONE);
                        ll_main.setVisibility(View.VISIBLE);
                        ll_footer.setVisibility(View.VISIBLE);

                    }else {
                        // Reached when parseIT gives null or an empty array.
                        pd.dismiss();
                        AppHeart.Toast(context, "No record found");
                        txt_norecord.setVisibility(View.VISIBLE);
                        ll_main.setVisibility(View.GONE);
                        ll_footer.setVisibility(View.GONE);
                    }
                }catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    pd.dismiss();
                    AppHeart.Toast(context, "Something went wrong.");
                }

            }

            @Override
            public void onGetError(String error) {
                pd.dismiss();
                AppHeart.Toast(context, "Something went wrong.");
            }
        });
    }

    /**
     * Appends one card per entry of Dist_Year to ll_year. When Dist_Year is non-empty, sipData
     * must already hold the eight column lists, which calculateSWPTracker guarantees whenever it
     * adds years. An empty Dist_Year adds nothing.
     */
    public void  inflateScrollview(){

        for(int i=0;i<Dist_Year.size();i++) {
            final int clicked_position=i;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent; it is attached to ll_year at the end of the loop body.
            final View view = inflater.inflate(R.layout.list_sip_tracker, null, false);
            final TextView lbl_year=(TextView)view.findViewById(R.id.lbl_year);
            CardView card_year=(CardView)view.findViewById(R.id.card_year);
            final MaterialIconView img_plus=(MaterialIconView) view.findViewById(R.id.img_plus);
            Drawable plusIcon = MaterialDrawableBuilder.with(context)
                    .setIcon(MaterialDrawableBuilder.IconValue.PLUS_CIRCLE_OUTLINE)
                    .setColor(context.getResources().getColor(R.color.dark_grey))
                    .setToActionbarSize()
                    .build();
            img_plus.setImageDrawable(plusIcon);

            lbl_year.setText(Dist_Year.get(i));

            final LinearLayout ll_yeardata=(LinearLayout)view.findViewById(R.id.ll_yeardata);
            // Each card starts collapsed, matching its false flag in isClicked and the plus icon.
            ll_yeardata.setVisibility(View.GONE);

            // Every transaction row is checked against each year, so the work grows as years times
            // rows. A row view is inflated even when its year does not match and the view is
            // dropped.
            for(int j=0;j<sipData.get(0).size();j++) {
                View v = inflater.inflate(R.layout.list_swp_tracker_dtl, null, false);
                TextView txtDate=(TextView)v.findViewById(R.id.txtDate);
                TextView txtNAV=(TextView)v.findViewById(R.id.txtNAV);
                TextView txtUnit=(TextView)v.findViewById(R.id.txtUnit);
                TextView txtTType=(TextView)v.findViewById(R.id.txtTType);
                TextView txtCashFlow=(TextView)v.findViewById(R.id.txtCashFlow);
                TextView txtBalUnits=(TextView)v.findViewById(R.id.txtBalUnits);
                TextView txtMktVal=(TextView)v.findViewById(R.id.txtMktVal);

                // the year is the third part of the date, separated by '/' or ' '
                String sel_year="";
                // For example, "15/04/2020" and "15 Apr 2020" both give "2020". A date with fewer
                // than three parts throws ArrayIndexOutOfBoundsException, which the catch in
                // calculateSWPTracker does not handle.
                if(sipData.get(0).get(j).contains("/")){
                    sel_year=sipData.get(0).get(j).split("/")[2];
                }else{
                    sel_year=sipData.get(0).get(j).split(" ")[2];
                }

                // Rows are grouped by the year taken from the date text, not by column 3, so a row
                // appears only when that year text equals a Dist_Year entry built from the YEAR
                // column.
                if(Dist_Year.get(i).equals(sel_year)){
                    txtDate.setText(sipData.get(0).get(j));
                    txtNAV.setText(sipData.get(1).get(j));
                    txtUnit.setText(sipData.get(2).get(j));
                    txtTType.setText(sipData.get(4).get(j));
                    txtCashFlow.setText(sipData.get(5).get(j));
                    txtBalUnits.setText(sipData.get(6).get(j));
                    txtMktVal.setText(sipData.get(7).get(j));
                    ll_yeardata.addView(v);
                }
            }

            // The field is replaced on each pass. Listeners read it only when clicked, so they all
            // use the last array, whose length equals the number of years, e.g. 3 years give
            // indexes 0 to 2. Flags from earlier passes are discarded, which is harmless because
            // no click can happen during inflation.
            isClicked = new boolean[i+1];

            card_year.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag, the visibility and the icon change together, so the next click on
                    // the same card reverses this one.
                    if (!isClicked[clicked_position]) {
                        ll_yeardata.setVisibility(View.VISIBLE);
                        AppHeart.expand(ll_yeardata);
                        isClicked[clicked_position] = true;
                        Drawable minusIcon = MaterialDrawableBuilder.with(context)
                                .setIcon(MaterialDrawableBuilder.IconValue.MINUS_CIRCLE_OUTLINE)
                                .setColor(context.getResources().getColor(R.color.dark_grey))
                                .setToActionbarSize()
                                .build();
                        img_plus.setImageDrawable(minusIcon);
                    } else {
                        AppHeart.collapse(ll_yeardata);
                        // Made GONE right after collapse is called, so the rows take no space once
                        // the card is closed.
                        ll_yeardata.setVisibility(View.GONE);
                        isClicked[clicked_position] = false;
                        Drawable plusIcon = MaterialDrawableBuilder.with(context)
                                .setIcon(MaterialDrawableBuilder.IconValue.PLUS_CIRCLE_OUTLINE)
                                .setColor(context.getResources().getColor(R.color.dark_grey))
                                .setToActionbarSize()
                                .build();
                        img_plus.setImageDrawable(plusIcon);
                    }
                }
            });

            ll_year.addView(view);
        }
    }
}
