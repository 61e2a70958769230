/*
 * Runs a screen that collects a fund, a nature, a scheme, a month range and amounts, checks them,
 * and opens SWPTrackerDtl when isSWP is set or SIPTrackerDtl otherwise. In onCreate the screen
 * reads the client ID and mode, wires the views, asks the server for funds and records today's
 * year and month. Picking a fund or a nature reloads the scheme list, and picking a scheme fetches
 * its inception date, which fills the month spinners and a year range running from the inception
 * year to the current year. The Calculate button validates everything locally, then asks the
 * server about the From month, and only a passing reply starts the detail screen. Three
 * insertion-ordered maps turn the text shown in each spinner back into server IDs, and fundid,
 * natureid and schemeid hold the current picks, where "0" means the placeholder.
 */
package pru.cd.Other;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pru.cd.BaseActivity;
import pru.cd.R;
import pru.cd.USerSingleTon;
import pru.util.AppHeart;
import pru.util.onResponse;

/**
 * Relies on BaseActivity's pd dialog and its callWS helper. Each of the four requests below shows
 * pd before it is sent and dismisses it in both its success and error callbacks.
 */
public class SIPTracker extends BaseActivity {

    public static String startdate = "";
    public static String enddate = "";

    TextInputLayout lblInitAmt;
    LinearLayout ll_incdate, ll_initamt, ll_withamt, date_lay;
    CardView btnCalculate;
    Spinner sp_fund, sp_nature, sp_scheme, sp_fmonth, sp_fyear, sp_tmonth, sp_tyear;
    EditText etIncDate, etInitAmt, etWithAmt, date_from, date_to;
    /**
     * Comes from the user singleton in onCreate, and only the fund-list request sends it.
     */
    String clientid = "";
    Context context = this;
    /**
     * Chooses the withdrawal form with its two amounts, or the single-amount form. The Calculate
     * branch and the detail screen that opens both follow this flag.
     */
    boolean isSWP = false;
    /**
     * These start at the placeholder ID, so Calculate rejects the form until the listeners have
     * stored a real fund ID and scheme ID.
     */
    String fundid = "0", natureid = "0", schemeid = "0";

    /**
     * Each map goes from display text to server ID. Its key order is the item order that setdata
     * gives the spinner, so a position maps back to the same entry.
     */
    LinkedHashMap<String, String> fund_data = new LinkedHashMap<>();
    LinkedHashMap<String, String> nature_data = new LinkedHashMap<>();
    LinkedHashMap<String, String> scheme_data = new LinkedHashMap<>();

    /**
     * Holds the raw NDATE text from the last inception-date reply. It is reset to empty on each
     * reply and copied into etIncDate.
     */
    String inc_date = "";

    DatePickerDialog tpd;
    DatePickerDialog fpd;

    Calendar calendar;
    /**
     * Keeps these defaults until setDate runs. month follows Calendar and starts at zero, so month
     * + 1 is the 1-based month that the form compares against.
     */
    private int year = 2000, month = 0, day = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sip_tracker);
        clientid = USerSingleTon.getInstance().getStr_BrokerCID();
        // The mode is fixed once, at creation, from AppHeart.service_selection compared without
        // case. Later changes to that value do not affect this screen.
        if (AppHeart.service_selection.equalsIgnoreCase("52"))
            isSWP = true;
        else
            isSWP = false;
        // init must run first, because the request callbacks and setdata write to the spinners
        // that it looks up.
        init();
        getFundData();
        setDate();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            AppHeart.setDropDownWidth(new Spinner[]{sp_fund, sp_nature, sp_scheme,
                    sp_fmonth, sp_fyear, sp_tmonth, sp_tyear});
        }
    }

    public void init() {
        AppHeart.toolbarPatch(SIPTracker.this);
        sp_fund = (Spinner) findViewById(R.id.sp_fund);
        sp_nature = (Spinner) findViewById(R.id.sp_nature);
        sp_scheme = (Spinner) findViewById(R.id.sp_scheme);
        sp_fmonth = (Spinner) findViewById(R.id.sp_fmonth);
        sp_fyear = (Spinner) findViewById(R.id.sp_fyear);
        sp_tmonth = (Spinner) findViewById(R.id.sp_tmonth);
        sp_tyear = (Spinner) findViewById(R.id.sp_tyear);

        // Stays disabled until a real fund is chosen, so a scheme cannot be picked from a list
        // loaded for no fund.
        sp_scheme.setEnabled(false);

        ll_incdate = (LinearLayout) findViewById(R.id.ll_incdate);
        ll_initamt = (LinearLayout) findViewById(R.id.ll_initamt);
        ll_withamt = (LinearLayout) findViewById(R.id.ll_withamt);
        date_lay = (LinearLayout) findViewById(R.id.date_lay);
        // Stays hidden until an inception-date reply arrives, because the year range depends on
        // that reply.
        date_lay.setVisibility(View.GONE);

        lblInitAmt = (TextInputLayout) findViewById(R.id.lblInitAmt);

        etIncDate = (EditText) findViewById(R.id.etIncDate);
        // Only the inception-date reply fills this field, so the user cannot type in it.
        etIncDate.setEnabled(false);
        etInitAmt = (EditText) findViewById(R.id.etInitAmt);
        etWithAmt = (EditText) findViewById(R.id.etWithAmt);
        btnCalculate = (CardView) findViewById(R.id.btnCalculate);

        // Hides the withdrawal field by default and shows it again below only in withdrawal mode,
        // where the amount label also changes.
        ll_withamt.setVisibility(View.GONE);
        lblInitAmt.setHint("Amount");

        if (isSWP) {
            ll_withamt.setVisibility(View.VISIBLE);
            lblInitAmt.setHint("Initial Amount");
        }

        sp_fund.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the "Select Fund" placeholder, which maps to "0". Choosing it
                // resets and locks the scheme spinner; any other fund loads its schemes for the
                // nature currently shown.
                fundid = fund_data.get(sp_fund.getSelectedItem().toString().trim());
                natureid = nature_data.get(sp_nature.getSelectedItem().toString().trim());
                if (position == 0) {
                    sp_scheme.setSelection(0);
                    sp_scheme.setEnabled(false);
                } else {
                    getSchemeData(fundid, natureid);
                    sp_scheme.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        sp_nature.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Each nature change reloads the schemes with whatever fund ID is current, and
                // that can still be the placeholder "0".
                fundid = fund_data.get(sp_fund.getSelectedItem().toString().trim());
                natureid = nature_data.get(sp_nature.getSelectedItem());
                getSchemeData(fundid, natureid);
                sp_scheme.setEnabled(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        sp_scheme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the "Select Scheme" placeholder, which clears the inception date.
                // A real scheme asks the server for its date, which then rebuilds the year
                // spinners.
                schemeid = scheme_data.get(sp_scheme.getSelectedItem());
                if (position == 0) {
                    etIncDate.setText("");
                } else {
                    getInceptionDate(schemeid);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnCalculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each check runs in order, and the first one that fails shows its own toast and
                // stops. Only a form that passes every check reaches the server request.
                if (isSWP) {
                    String initial_amount = "";
                    String withdrawal_amount = "";
                    initial_amount = etInitAmt.getText().toString().trim();
                    withdrawal_amount = etWithAmt.getText().toString().trim();
                    if (fundid.equals("0")) {
                        AppHeart.Toast(context, "Please select at least one Fund");
                    } else if (schemeid.equals("0")) {
                        AppHeart.Toast(context, "Please select at least one Scheme");
                    } else if (initial_amount.equals("")) {
                        AppHeart.Toast(context, "Please enter Initial Amount");
                    } else if (withdrawal_amount.equals("")) {
                        AppHeart.Toast(context, "Please enter Withdrawal Amount");
                    } else if (Long.parseLong(initial_amount) < 3000) {
                        AppHeart.Toast(context, "Minimum initial amount should be Rs. 3000/-");
                    } else if (Long.parseLong(initial_amount) > 1000000000) {
                        AppHeart.Toast(context, "Maximum initial amount should be Rs. 1000000000/-");
                    } else if (Long.parseLong(withdrawal_amount) < 500) {
                        AppHeart.Toast(context, "Minimum withdrawal amount should be Rs.500/-");
                    } else if (Long.parseLong(withdrawal_amount) > 1000000) {
                        AppHeart.Toast(context, "Maximum withdrawal amount should be Rs.1000000/-");
                    } else if (Long.parseLong(initial_amount) < Long.parseLong(withdrawal_amount) * 6) {
                        AppHeart.Toast(context, "Enter Withdrawal amount for minimum 6 transaction.");
                    } else if (sp_fyear.getSelectedItem() == null || sp_tyear.getSelectedItem() == null) {
                        // No year list yet: the inception date failed, is pending or gave no years.
                        AppHeart.Toast(context, "Please select From and To year");
                    } else {
                        // Spinner positions start at zero, so adding one gives month numbers 1 to
                        // 12 that line up with the Jan to Dec list. The years come from the text
                        // of the selected item.
                        int fmonth = sp_fmonth.getSelectedItemPosition() + 1;
                        int fyear = Integer.parseInt(sp_fyear.getSelectedItem().toString());
                        int tmonth = sp_tmonth.getSelectedItemPosition() + 1;
                        int tyear = Integer.parseInt(sp_tyear.getSelectedItem().toString());
                        // The range must run forward: within one year the From month may not come
                        // after the To month, and the From year may not pass the To year.
                        if (fyear == tyear && fmonth > tmonth) {
                            AppHeart.Toast(context, "To month should be greater than From month");
                        } else if (fyear > tyear) {
                            AppHeart.Toast(context, "To year should be greater than From year");
                        } else if (fyear == year && tmonth == month + 1) {
                            AppHeart.Toast(context, "Current month can not be selected");
                        } else if (tyear == year && tmonth >= month + 1) {
                            AppHeart.Toast(context, "To month should be less than current month");
                        } else {
                            //date difference
                            SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy");
                            if (fmonth < 10) {
                                fmonth = Integer.parseInt("0" + fmonth);
                            }
                            if (tmonth < 10) {
                                tmonth = Integer.parseInt("0" + tmonth);
                            }
                            String fromText = "01/" + fmonth + "/" + fyear;
                            String toText = "01/" + tmonth + "/" + tyear;
                            Date fromDate;
                            Date toDate;
                            String daydiff = "";
                            long diff = 0;
                            try {
                                fromDate = myFormat.parse(fromText);
                                toDate = myFormat.parse(toText);
                                diff = toDate.getTime() - fromDate.getTime();
                                // The gap between the first days of the two months is converted to
                                // whole days. For example, Jan to Apr of one year gives about 90
                                // days, which falls between 0 and 180 and shows the
                                // minimum-installment toast.
                                daydiff = String.valueOf(TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));
                                if (Integer.parseInt(daydiff) > 0 && Integer.parseInt(daydiff) < 180) {
                                    AppHeart.Toast(context, "SWP is allowed for minimum 6 Installment");
                                } else {
                                    // Every value is passed as a string. The same request is used
                                    // in both modes; only the withdrawal amount differs, and the
                                    // other branch passes it as empty.
                                    checkInceptionYear(schemeid, String.valueOf(fmonth), String.valueOf(fyear),
                                            String.valueOf(tmonth), String.valueOf(tyear), initial_amount, withdrawal_amount);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                                AppHeart.Toast(context, "Something went wrong");
                            }
                        }

                    }
                } else {
                    String amount = "";
                    // The single-amount form reuses the etInitAmt field, whose hint init set to
                    // "Amount". Its limits of 100 and 1000000 are both inclusive.
                    amount = etInitAmt.getText().toString().trim();

                    if (fundid.equals("0")) {
                        AppHeart.Toast(context, "Please select at least one Fund");
                    } else if (schemeid.equals("0")) {
                        AppHeart.Toast(context, "Please select at least one Scheme");
                    } else if (amount.equals("")) {
                        AppHeart.Toast(context, "Please enter amount");
                    } else if (Long.parseLong(amount) < 100 || Long.parseLong(amount) > 1000000) {
                        AppHeart.Toast(context, "Amount should be greater than or equal to 100 and less than 1000000");
                    } else if (sp_fyear.getSelectedItem() == null || sp_tyear.getSelectedItem() == null) {
                        // The years are null when the scheme's inception date could not be read,
                        // has not arrived yet, or gave an empty year range.
                        AppHeart.Toast(context, "Please select From and To year");
                    } else {
                        int fmonth = sp_fmonth.getSelectedItemPosition() + 1;
                        int fyear = Integer.parseInt(sp_fyear.getSelectedItem().toString());
                        int tmonth = sp_tmonth.getSelectedItemPosition() + 1;
                        int tyear = Integer.parseInt(sp_tyear.getSelectedItem().toString());
                        if (fyear == tyear && fmonth > tmonth) {
                            AppHeart.Toast(context, "To month should be greater than From month");
                        } else if (fyear > tyear) {
                            AppHeart.Toast(context, "To year should be greater than From year");
                        } else if (fyear == year && tmonth == month + 1) {
                            AppHeart.Toast(context, "Current month can not be selected");
                        } else if (tyear == year && tmonth >= month + 1) {
                            AppHeart.Toast(context, "To month should be less than current month");
                        } else {
                            checkInceptionYear(schemeid, String.valueOf(fmonth), String.valueOf(fyear),
                                    String.valueOf(tmonth), String.valueOf(tyear), amount, "");
                        }
                    }
                }
            }
        });
    }

    public void getFundData() {
        pd.show();
        // Both maps are reset to their placeholders before the request, so the lists are rebuilt
        // from scratch each time this runs.
        fund_data.clear();
        // The placeholder is inserted first. LinkedHashMap keeps insertion order, so it stays at
        // spinner position 0, which the position == 0 checks rely on. A server row whose Text repeats an
        // earlier key overwrites that ID but keeps the earlier position.
        fund_data.put("Select Fund", "0");

        scheme_data.clear();
        scheme_data.put("Select Scheme", "0");

        Map<String, String> jsonEditDetail = new HashMap<>();
        jsonEditDetail.put("clientid", clientid);
        // The reply is a JSON array of rows. Each row's Text becomes the shown key and its ID
        // becomes the value.
        callWS(context, jsonEditDetail, "NCD_ACC_ListAllFund", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                pd.dismiss();
                try {
                    JSONArray jsonArray = AppHeart.parseIT(response);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jobj = jsonArray.getJSONObject(i);
                            fund_data.put(jobj.optString("Text"), jobj.optString("ID"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppHeart.Toast(context, "Something went wrong.");
                }
                // This runs even after a JSON error, so the spinner shows whatever rows were read
                // before the failure, plus the placeholder.
                setdata(0);

                // Nature has three fixed entries and no placeholder, so after this its spinner
                // always shows a real nature ID.
                nature_data.clear();
                nature_data.put("Equity", "1");
                nature_data.put("Hybrid", "2");
                nature_data.put("Commodity", "4");
                setdata(1);

                // Only the scheme placeholder is in that map at this point, so the scheme spinner
                // starts with just "Select Scheme".
                setdata(2);
            }

            @Override
            public void onGetError(String error) {
                pd.dismiss();
                AppHeart.Toast(context, "Something went wrong.");
            }
        });
    }

    public void getSchemeData(String fundid, String natureid) {
        pd.show();

        // The old schemes are dropped before the request, so a failed call leaves only the
        // placeholder in the map and in the spinner.
        scheme_data.clear();
        scheme_data.put("Select Scheme", "0");

        Map<String, String> jsonEditDetail = new HashMap<>();
        jsonEditDetail.put("fundid", fundid);
        jsonEditDetail.put("natureid", natureid);
        // The request sends both the fund ID and the nature ID. Rows come back in the same Text
        // and ID shape as the fund list.
        callWS(context, jsonEditDetail, "NCD_ACC_GetMultCalcEqSchemesByNature", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                pd.dismiss();
                try {
                    JSONArray jsonArray = AppHeart.parseIT(response);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jobj = jsonArray.getJSONObject(i);
                            scheme_data.put(jobj.optString("Text"), jobj.optString("ID"));
                        }
                    }
                } catch (JSONException e) {
                    // A JSON error here gives no message. The spinner is still rebuilt below from
                    // the rows read so far.
                    e.printStackTrace();
                }
                setdata(2);
                // Moving back to the placeholder means a scheme from the new list has to be chosen
                // before an inception date is fetched.
                sp_scheme.setSelection(0);
            }

            @Override
            public void onGetError(String error) {
                pd.dismiss();
                AppHeart.Toast(context, "Something went wrong.");
                // The spinner shows the map again, now only the placeholder, so no stale scheme
                // is left to pick.
                setdata(2);
            }
        });
    }

    public void getInceptionDate(String schemeid) {
        pd.show();

        Map<String, String> jsonEditDetail = new HashMap<>();
        jsonEditDetail.put("schemeid", schemeid);
        // On a network error the previous year spinners and inception date are left unchanged.
        callWS(context, jsonEditDetail, "NCD_GetInceptionDate", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                pd.dismiss();
                // The previous scheme's date must not stay in use when this reply has none.
                inc_date = "";
                try {
                    JSONArray jsonArray = AppHeart.parseIT(response);
                    if (jsonArray.length() > 0) {
                        // When the reply has several rows, each one overwrites inc_date, so only
                        // the last row's NDATE is used.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jobj = jsonArray.getJSONObject(i);
                            inc_date = jobj.optString("NDATE");
                        }
                    }
                    //linear date
                    date_lay.setVisibility(View.VISIBLE);
                    // The third space-separated token of NDATE is taken as the inception year. For
                    // example, a value whose third token is 2005 gives 2005. Fewer than three
                    // tokens, or a non-numeric token, leaves no years to pick (see the catch).
                    int inc_year = Integer.parseInt(inc_date.split(" ")[2]);
                    ArrayList<String> month_array = new ArrayList<>();
                    month_array.add("Jan");
                    month_array.add("Feb");
                    month_array.add("Mar");
                    month_array.add("Apr");
                    month_array.add("May");
                    month_array.add("Jun");
                    month_array.add("Jul");
                    month_array.add("Aug");
                    month_array.add("Sep");
                    month_array.add("Oct");
                    month_array.add("Nov");
                    month_array.add("Dec");
                    // The list order is Jan to Dec, so a spinner position plus one equals the
                    // month number used by Calculate.
                    sp_fmonth.setAdapter(AppHeart.spinnerAdapter(context, month_array));
                    sp_tmonth.setAdapter(AppHeart.spinnerAdapter(context, month_array));
                    ArrayList<String> year_array = new ArrayList<>();
                    // The list runs from the inception year up to the current year, both included.
                    // For example, an inception year of 2018 with a current year of 2020 gives
                    // 2018, 2019 and 2020. An inception year after the current year gives an empty
                    // list.
                    for (int i = inc_year; i <= year; i++) {
                        year_array.add(String.valueOf(i));
                    }
                    sp_fyear.setAdapter(AppHeart.spinnerAdapter(context, year_array));
                    sp_tyear.setAdapter(AppHeart.spinnerAdapter(context, year_array));
                } catch (JSONException | ArrayIndexOutOfBoundsException | NumberFormatException e) {
                    e.printStackTrace();
                    // An unreadable date leaves no years, not those of the previous scheme.
                    sp_fyear.setAdapter(null);
                    sp_tyear.setAdapter(null);
                }
                // This runs even after a failure, showing whatever this reply's NDATE held.
                etIncDate.setText(inc_date);
            }

            @Override
            public void onGetError(String error) {
                pd.dismiss();
                AppHeart.Toast(context, "Something went wrong.");
            }
        });
    }

    /**
     * Only the scheme, From month and From year go to the server. The other values are captured as
     * final so that the reply can put them into the bundle.
     */
    public void checkInceptionYear(final String schemeid, final String fmonth, final String fyear, final String tmonth,
                                   final String tyear, final String amount, final String with_amount) {
        pd.show();

        Map<String, String> jsonEditDetail = new HashMap<>();
        jsonEditDetail.put("schemeid", schemeid);
        jsonEditDetail.put("fmonth", fmonth);
        jsonEditDetail.put("fyear", fyear);
        callWS(context, jsonEditDetail, "NCD_SWPCalc_Checkfrommonth", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                try {
                    // The dialog is dismissed before parsing, so a JSON error leaves no dialog and
                    // shows no message.
                    pd.dismiss();
                    JSONArray jsonArray = AppHeart.parseIT(response);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jobj = jsonArray.getJSONObject(i);
                            // Each row in the reply is handled on its own. A Result of "1" means
                            // the From month fails the inception check and shows a toast; any
                            // other value builds the bundle and starts a detail screen.
                            if (jobj.optString("Result").equals("1")) {
                                AppHeart.Toast(context, "From month should be greater than inception month");
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("fmonth", fmonth);
                                bundle.putString("fyear", fyear);
                                bundle.putString("tmonth", tmonth);
                                bundle.putString("tyear", tyear);
                                bundle.putString("schemeid", schemeid);
                                bundle.putString("amount", amount);
                                // The scheme name is read from the spinner when the reply arrives,
                                // not when Calculate was pressed.
                                bundle.putString("scheme_name", sp_scheme.getSelectedItem().toString());
                                if (isSWP) {
                                    // The withdrawal amount is added only in withdrawal mode, so
                                    // the single-amount detail screen never gets that key.
                                    bundle.putString("with_amount", with_amount);
                                    startActivity(new Intent(context, SWPTrackerDtl.class).putExtras(bundle));
                                } else
                                    startActivity(new Intent(context, SIPTrackerDtl.class).putExtras(bundle));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGetError(String error) {
                AppHeart.Toast(context, "Something went wrong.");
                pd.dismiss();
            }
        });
    }

    /**
     * The service number picks the map and spinner: 0 for fund, 1 for nature and 2 for scheme. Any
     * other value changes nothing.
     */
    public void setdata(int service) {
        ArrayList<String> keys = new ArrayList<String>();
        switch (service) {
            case 0:
                // Keys are copied in map order into a new list for the adapter. An empty map
                // leaves the spinner's old adapter in place.
                if (fund_data.size() > 0) {
                    Collection c = fund_data.keySet();
                    Iterator itr = c.iterator();
                    while (itr.hasNext()) {
                        keys.add(String.valueOf(itr.next()));
                    }
                    sp_fund.setAdapter(AppHeart.spinnerAdapter(context, keys));
                }
                break;
            case 1:
                if (nature_data.size() > 0) {
                    Collection c = nature_data.keySet();
                    Iterator itr = c.iterator();
                    while (itr.hasNext()) {
                        keys.add(String.valueOf(itr.next()));
                    }
                    sp_nature.setAdapter(AppHeart.spinnerAdapter(context, keys));
                }
                break;
            case 2:
                if (scheme_data.size() > 0) {
                    Collection c = scheme_data.keySet();
                    Iterator itr = c.iterator();
                    while (itr.hasNext()) {
                        keys.add(String.valueOf(itr.next()));
                    }
                    sp_scheme.setAdapter(AppHeart.spinnerAdapter(context, keys));
                }
                break;
        }
    }

    /**
     * The current year, the zero-based month and the day are stored here. The year caps the year
     * spinners, and the month drives the current-month checks in Calculate.
     */
    public void setDate() {
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }
}
