/*
 * Lets a user request an account statement by email. Cascading drop-downs pick a sub-group,
 * client, fund and folio; an optional switch adds a from/to date range; submit posts the query.
 * Each web-service call in the chain clears its map, fills it from the JSON reply (display text as
 * key, ID as value) and calls setdata, which fills the matching spinner and starts the next call.
 * Role "0" starts at the sub-group list; other roles hide it and start at clients using the broker
 * client ID. Spinner selections rerun the chain from the level below, and the fund step decides
 * whether submit does anything.
 */
package pru.cd.PostQuery;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pru.cd.BaseActivity;
import pru.cd.R;
import pru.cd.USerSingleTon;
import pru.util.AppHeart;
import pru.util.ShapeGenerator;
import pru.util.onResponse;

public class ACStatementQuery extends BaseActivity {

    private Context context;

    private SwitchCompat switch_filter;
    private Spinner spSubgrp, spClient, spFolio, spFund;
    private EditText date_from, date_to, etEmail;
    private CardView btnSubmit;
    private LinearLayout date_lay, layClient, laySubgrp, llFund;
    private TextView client_name;

    /**
     * Set true only when a fund reply has rows and false when it is empty. Submit clicks do
     * nothing while it is false, so a stale folio selection cannot be sent for a client without
     * funds.
     */
    private boolean isSubmitEnable = false;

    /**
     * clientid is the request key for the client list. It is overwritten by a sub-group selection,
     * by the first row of each client reply, and for roles other than "0" by the broker client ID.
     * roleID "0" selects both the sub-group start and the DCD submit service.
     */
    String clientid = "", roleID = "";
    DatePickerDialog tpd;
    private ShapeGenerator shapeGenerator;

    /**
     * Both hold yyyy/MM/dd text written by the date listeners. Being static, they are shared by
     * every instance of this activity; the submit request reads the visible fields instead.
     */
    public static String startdate = "", enddate = "";
    /**
     * Defaults only. setDate replaces them with today before any dialog can open; month is
     * zero-based, as Calendar uses.
     */
    private int year = 2000;
    private int month = 00;
    private int day = 01;

    Calendar calendar;

    DatePickerDialog fpd;

    /**
     * Formats the picked date twice. For example, pmonth 2 and pday 5 become "03" and "05", giving
     * startdate "Y/03/05" and field text "03/05/Y" for year Y. The picker month is zero-based,
     * hence the +1.
     */
    DatePickerDialog.OnDateSetListener fDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int pyear, int pmonth, int pday) {

            Integer fyear = pyear;
            Integer fmonth = pmonth + 1;
            Integer fday = pday;

            String FMONTH, FDAY, FYEAR;
            if (fmonth < 10)
                FMONTH = "0" + fmonth;
            else
                FMONTH = fmonth.toString();

            if (fday < 10)
                FDAY = "0" + fday;
            else
                FDAY = fday.toString();

            FYEAR = fyear.toString();

            month = fmonth;
            day = fday;
            startdate = FYEAR + "/" + FMONTH + "/" + FDAY;
            date_from.setText(FMONTH + "/" + FDAY + "/" + FYEAR);

            // Clearing "to" stops a date chosen against an earlier "from" date from surviving once
            // the lower bound changes.
            date_to.setText("");

            // the "to" picker cannot go before the chosen "from" date
            tpd = new android.app.DatePickerDialog(context, R.style.DialogTheme, tDateListener, pyear, pmonth, pday);
            Calendar c = Calendar.getInstance();
            c.set(pyear, pmonth, pday);
            // The minimum is one second before the current time of day on the chosen "from" day,
            // taken from a fresh Calendar whose date fields are replaced.
            tpd.getDatePicker().setMinDate(c.getTime().getTime() - 1000);
            tpd.setTitle("");
        }
    };

    /**
     * Writes enddate and the "to" field in the same padded forms as the "from" listener. The only
     * ordering check is the minimum date set on tpd.
     */
    private DatePickerDialog.OnDateSetListener tDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int pyear, int pmonth, int pday) {

            Integer tyear = pyear;
            Integer tmonth = pmonth + 1;
            Integer tday = pday;

            String TMONTH, TDAY, TYEAR;
            if (tmonth < 10)
                TMONTH = "0" + tmonth;
            else
                TMONTH = tmonth.toString();

            if (tday < 10)
                TDAY = "0" + tday;
            else
                TDAY = tday.toString();

            TYEAR = tyear.toString();
            ACStatementQuery.enddate = TYEAR + "/" + TMONTH + "/" + TDAY;
            date_to.setText(TMONTH + "/" + TDAY + "/" + TYEAR);
        }
    };

    /**
     * Insertion-ordered maps keep spinner rows in reply order. A repeated display name keeps its
     * first position but takes the later ID, so one row stands for both.
     */
    LinkedHashMap<String, String> subgroup_data = new LinkedHashMap<>();
    LinkedHashMap<String, String> client_data = new LinkedHashMap<>();
    LinkedHashMap<String, String> fund_data = new LinkedHashMap<>();
    LinkedHashMap<String, String> folio_data = new LinkedHashMap<>();

    /**
     * Held after the first build; generateAlert uses it to avoid creating a second alert.
     */
    AlertDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_state_query);
        // context must be set before init, because init builds drawables and starts web-service
        // calls with it.
        context = this;

        init();
        // setDate runs after init but before any click can happen. onCreateDialog reads calendar
        // and would fail if it were still null.
        setDate();
    }

    @Override
    public void onWindowFocusChanged(boolean hasfocus) {
        super.onWindowFocusChanged(hasfocus);
        if (hasfocus) {
            AppHeart.setDropDownWidth(new Spinner[]{spSubgrp, spClient, spFolio, spFund});
        }
    }

    private void init() {

        AppHeart.toolbarPatch(this);

        spSubgrp = ((Spinner) findViewById(R.id.sp_subgrp));
        spClient = ((Spinner) findViewById(R.id.sp_client));
        spFund = ((Spinner) findViewById(R.id.sp_fund));
        spFolio = ((Spinner) findViewById(R.id.sp_folio));
        etEmail = ((EditText) findViewById(R.id.etEmail));


        date_lay = ((LinearLayout) findViewById(R.id.date_lay));
        llFund = (LinearLayout) findViewById(R.id.llFund);
        date_to = ((EditText) findViewById(R.id.date_to));
        date_from = ((EditText) findViewById(R.id.date_from));
        laySubgrp = ((LinearLayout) findViewById(R.id.lay_subgrp));
        layClient = ((LinearLayout) findViewById(R.id.lay_client));
        client_name = (TextView) findViewById(R.id.client_name);
        btnSubmit = (CardView) findViewById(R.id.btnSubmit);
        switch_filter = (SwitchCompat) findViewById(R.id.switch_filter);

        shapeGenerator = new ShapeGenerator();

        // Turning the filter off clears both dates, so a later submit sends empty fdate and tdate
        // with type "SI".
        switch_filter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    date_lay.setVisibility(View.VISIBLE);
                } else {
                    date_lay.setVisibility(View.GONE);
                    date_from.setText("");
                    date_to.setText("");
                }
            }
        });

        // The email field starts from the logged-in user's stored address but stays editable;
        // submit validates whatever is there.
        etEmail.setText(USerSingleTon.getInstance().getStr_EMAIL());
        Drawable CALENDAR = MaterialDrawableBuilder.with(context) // provide a context
                .setIcon(MaterialDrawableBuilder.IconValue.CALENDAR)
                .setColor(context.getResources().getColor(R.color.dark_blue)) // set the color
                .setToActionbarSize() // set the size to standard actionbar icon size
                .build();

        date_from.setCompoundDrawablesWithIntrinsicBounds(null, null, CALENDAR, null);
        date_to.setCompoundDrawablesWithIntrinsicBounds(null, null, CALENDAR, null);

        date_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The IDs 999 and 1000 must match the branches in onCreateDialog.
                showDialog(999);
            }
        });

        date_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(1000);
            }
        });

        client_name.setText(USerSingleTon.getInstance().getStr_CLIENTNAME());

        spSubgrp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The ID is found by the tapped row's displayed text, which must equal a
                // subgroup_data key. The client list is then reloaded for that sub-group.
                clientid = subgroup_data.get(((TextView) view).getText().toString().trim());
                callNCD_GetCLBySGForApp();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spClient.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // A new client reloads funds, and through setdata folios as well.
                callNCD_QM_GetAMCByClientForApp();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spFund.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                callNCD_QM_ListFolioByClFundForApp();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Clicks do nothing until a fund list has loaded. After that come the email checks, then
        // the date check, which applies only when the filter is on, then the folio check.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSubmitEnable) {
                    if (etEmail.getText().toString().isEmpty()) {
                        AppHeart.Toast(context, "Please enter email address.");
                    } else if (!Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString().trim()).matches()) {
                        AppHeart.Toast(context, "Please enter valid email address.");
                    } else if (switch_filter.isChecked() && (date_from.getText().toString().trim().isEmpty() || date_to.getText().toString().trim().isEmpty())) {
                        AppHeart.Toast(context, "Please enter both dates.");
                    } else if (spFolio.getSelectedItem() == null || !folio_data.containsKey(spFolio.getSelectedItem().toString().trim())) {
                        AppHeart.Toast(context, "No Folio Found");
                    } else {
                        callNCD_QM_EQueryInsertCCDForApp();
                    }
                }
            }
        });

        // Chooses where the chain starts. Role "0" first loads sub-groups; any other role skips
        // that level and asks for clients directly.
        roleID = USerSingleTon.getInstance().getStr_RoleId();
        if (roleID.equalsIgnoreCase("0")) {
            callNCD_GetSGByBrokerIdForApp();
        } else {
            laySubgrp.setVisibility(View.GONE);
            clientid = USerSingleTon.getInstance().getStr_BrokerCID();
            callNCD_GetCLBySGForApp();
        }
    }

    public void setDate() {

        // Captured once, so the "from" picker always opens at the date the screen was created,
        // even if it stays open past midnight.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

    }

    /**
     * Both branches show their picker here and return null, so the framework is given no dialog to
     * manage.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        Date d = calendar.getTime();
        // Resets year, month and day from the stored calendar each time, so the "from" picker
        // opens on that day, not on the last picked date.
        if (id == 999) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            long now = d.getTime();
            fpd = new DatePickerDialog(context, R.style.DialogTheme, fDateListener, year, month, day);

            fpd.show();
        } else if (id == 1000) {

            // tpd is created only in fDateListener. A restarted screen restores the "from" field
            // but not tpd, so it is built again from that field's MM/dd/yyyy date.
            if (date_from.getText().toString().length() > 0) {
                if (tpd == null) {
                    String[] from = date_from.getText().toString().split("/");
                    // Example: the text "03/05/Y" splits into from[0] "03", from[1] "05" and
                    // from[2] "Y". The call passes year Y, zero-based month 2 and day 5. It also
                    // clears the "to" field and resets startdate, as a real pick would.
                    fDateListener.onDateSet(null, Integer.parseInt(from[2]), Integer.parseInt(from[0]) - 1, Integer.parseInt(from[1]));
                }
                tpd.show();
            } else
                AppHeart.Toast(context, "Please select From Date first");
        }
        return null;
    }

    /**
     * Loads sub-groups for the broker code, keyed by CLIENTNAME with CLIENTID as value. An empty
     * reply leaves the map empty, and setdata then stops the chain.
     */
    public void callNCD_GetSGByBrokerIdForApp() {
        subgroup_data.clear();
        Map<String, String> jsonEditDetail = new HashMap<>();
        jsonEditDetail.put("brokercode", USerSingleTon.getInstance().getStr_BROKERCode());
        callWS(context, jsonEditDetail, "NCD_GetSGByBrokerIdForApp", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                try {
                    JSONArray jsonArray = AppHeart.parseIT(response);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jobj = jsonArray.getJSONObject(i);
                            subgroup_data.put(jobj.optString("CLIENTNAME"), jobj.optString("CLIENTID"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a JSONException, with whatever rows were added before the
                // failure.
                setdata(0);
            }

            @Override
            public void onGetError(String error) {
                // On error only a toast appears. The map was already cleared, but the spinners
                // keep their old rows.
                AppHeart.Toast(context, "Something went wrong.");
            }
        });
    }

    /**
     * Uses the current clientid as the parent key and then moves on to funds through setdata(1).
     */
    public void callNCD_GetCLBySGForApp() {
        client_data.clear();
        Map<String, String> jsonEditDetail = new HashMap<>();
        jsonEditDetail.put("clientid", clientid);
        callWS(context, jsonEditDetail, "NCD_GetCLBySGForApp", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                try {
                    JSONArray jsonArray = AppHeart.parseIT(response);
                    if (jsonArray.length() > 0) {
                        // "Select All" goes in first so it is the default client row. getClientID
                        // resolves it to a parent ID rather than looking it up here.
                        client_data.put("Select All", USerSingleTon.getInstance().getStr_BrokerCID());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jobj = jsonArray.getJSONObject(i);
                            client_data.put(jobj.optString("CLIENTNAME"), jobj.optString("CLIENTID"));
                            if (i == 0) {
                                // clientid takes the first real client's ID, so it no longer holds
                                // the sub-group ID once the reply is parsed.
                                clientid = jobj.optString("CLIENTID");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setdata(1);
            }

            @Override
            public void onGetError(String error) {
                AppHeart.Toast(context, "Something went wrong.");
            }
        });
    }

    public void callNCD_QM_GetAMCByClientForApp() {
        fund_data.clear();
        Map<String, String> jsonEditDetail = new HashMap<>();
        // The key comes from getClientID, so "Select All" requests funds for the sub-group or
        // broker as a whole.
        jsonEditDetail.put("clientid", getClientID());
        callWS(context, jsonEditDetail, "NCD_QM_GetAMCByClientForApp", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                try {
                    JSONArray jsonArray = AppHeart.parseIT(response);
                    if (jsonArray.length() > 0) {
                        llFund.setVisibility(View.VISIBLE);
                        isSubmitEnable=true;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jobj = jsonArray.getJSONObject(i);
                            fund_data.put(jobj.optString("Text"), jobj.optString("Id"));
                        }
                    } else {
                        isSubmitEnable=false;
                        llFund.setVisibility(View.GONE);
                        // An empty fund reply hides the fund row and blocks submit. setdata(2)
                        // then does nothing, so the folio load is not started.
                        generateAlert();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setdata(2);
            }

            @Override
            public void onGetError(String error) {
                AppHeart.Toast(context, "Something went wrong.");
            }
        });
    }

    public void callNCD_QM_ListFolioByClFundForApp() {
        folio_data.clear();
        Map<String, String> jsonEditDetail = new HashMap<>();
        // Role "2" sends "0" as the broker client ID; every other role sends the stored broker
        // client ID.
        jsonEditDetail.put("brokercid", USerSingleTon.getInstance().getStr_RoleId().equalsIgnoreCase("2") ? "0" : USerSingleTon.getInstance().getStr_BrokerCID());
        jsonEditDetail.put("clientid", getClientID());
        // With no funds loaded, "0" is sent instead of reading a selection that does not exist.
        jsonEditDetail.put("amc", fund_data.size() > 0 ? fund_data.get(spFund.getSelectedItem().toString().trim()) : "0");
        callWS(context, jsonEditDetail, "NCD_QM_ListFolioByClFundForApp", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                try {
                    JSONArray jsonArray = AppHeart.parseIT(response);
                    if (jsonArray.length() > 0) {
                        // A first row with a blank ID means no folios, so folio_data stays empty
                        // and the folio spinner is emptied.
                        if (jsonArray.length() > 0 && jsonArray.getJSONObject(0).optString("ID").trim().length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jobj = jsonArray.getJSONObject(i);
                                folio_data.put(jobj.optString("TEXT"), jobj.optString("ID"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setdata(3);
            }

            @Override
            public void onGetError(String error) {
                AppHeart.Toast(context, "Something went wrong.");
            }
        });
    }

    public void callNCD_QM_EQueryInsertCCDForApp() {
        Map<String, String> jsonEditDetail = new HashMap<>();
        // Role "0" always submits under the broker client ID; other roles submit the resolved
        // client ID.
        jsonEditDetail.put("clientid", roleID.equals("0") ? USerSingleTon.getInstance().getStr_BrokerCID() : getClientID());
        jsonEditDetail.put("amc", fund_data.get(spFund.getSelectedItem().toString().trim()));
        jsonEditDetail.put("foliono", folio_data.get(spFolio.getSelectedItem().toString().trim()));
        // "SI" when the date filter is off, "PW" when it is on.
        jsonEditDetail.put("type", !switch_filter.isChecked() ? "SI" : "PW");
        // The dates go out as MM/dd/yyyy field text, not in the yyyy/MM/dd form kept in startdate
        // and enddate. Both are empty when the filter is off.
        jsonEditDetail.put("fdate", date_from.getText().toString().trim());
        jsonEditDetail.put("tdate", date_to.getText().toString().trim());
        jsonEditDetail.put("email", etEmail.getText().toString().trim());

        String ws;
        if (roleID.equalsIgnoreCase("0")) {
            // The service name depends on role: role "0" uses the DCD insert, all others the CCD
            // insert.
            ws = "NCD_QM_EQueryInsertDCDForApp";
        } else {
            ws = "NCD_QM_EQueryInsertCCDForApp";
        }
        callWS(context, jsonEditDetail, ws, new onResponse() {
            @Override
            public void onGetResponse(String response) {
                try {
                    JSONArray jsonArray = AppHeart.parseIT(response);
                    if (jsonArray != null && jsonArray.length() > 0) {
                        // Only the first row is read. IsExists "0" means a new query was stored;
                        // any other value means a matching one already existed. In both cases
                        // QueryId is shown. An empty or null reply shows nothing.
                        if (jsonArray.length() > 0 && jsonArray.getJSONObject(0).optString("IsExists").trim().equalsIgnoreCase("0")) {
                            AppHeart.Toast(context, "Query submitted successfully. Query Id: " + jsonArray.getJSONObject(0).optString("QueryId"));
                        } else {
                            AppHeart.Toast(context, "This Query already exists.Query Id " + jsonArray.getJSONObject(0).optString("QueryId") + ". Please wait for CustomerCare Reply.");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGetError(String error) {
                AppHeart.Toast(context, "Something went wrong.");
            }
        });
    }

    /**
     * Fills one spinner from its map's keys, then starts the next load. 0 is sub-group, 1 client,
     * 2 fund, 3 folio. An empty map ends the chain at that level; an empty folio map empties its spinner.
     */
    public void setdata(int service) {

        ArrayList<String> keys;
        switch (service) {
            case 0:
                if (subgroup_data.size() > 0) {
                    keys = new ArrayList<>();
                    Collection c = subgroup_data.keySet();
                    Iterator itr = c.iterator();
                    while (itr.hasNext()) {
                        keys.add(String.valueOf(itr.next()));
                    }
                    spSubgrp.setAdapter(AppHeart.spinnerAdapter(context, keys));
                    // The selected item is the first key right after the adapter is set, so its ID
                    // seeds the client request.
                    clientid = subgroup_data.get(spSubgrp.getSelectedItem());
                    callNCD_GetCLBySGForApp();
                }
                break;

            case 1:
                if (client_data.size() > 0) {
                    keys = new ArrayList<>();
                    Collection c = client_data.keySet();
                    Iterator itr = c.iterator();
                    while (itr.hasNext()) {
                        keys.add(String.valueOf(itr.next()));
                    }
                    spClient.setAdapter(AppHeart.spinnerAdapter(context, keys));
                    // Funds load right after the client spinner is filled, using its default row,
                    // which is "Select All".
                    callNCD_QM_GetAMCByClientForApp();
                }
                break;

            case 2:
                if (fund_data.size() > 0) {
                    keys = new ArrayList<>();
                    Collection c = fund_data.keySet();
                    Iterator itr = c.iterator();
                    while (itr.hasNext()) {
                        keys.add(String.valueOf(itr.next()));
                    }
                    spFund.setAdapter(AppHeart.spinnerAdapter(context, keys));
                    // Chained here, and again whenever the fund selection changes through spFund's
                    // listener.
                    callNCD_QM_ListFolioByClFundForApp();
                }
                break;

            case 3:
                if (folio_data.size() > 0) {
                    keys = new ArrayList<>();
                    Collection c = folio_data.keySet();
                    Iterator itr = c.iterator();
                    while (itr.hasNext()) {
                        keys.add(String.valueOf(itr.next()));
                    }
                    spFolio.setAdapter(AppHeart.spinnerAdapter(context, keys));
                } else spFolio.setAdapter(AppHeart.spinnerAdapter(context, new ArrayList<String>()));
                break;
        }
    }

    /**
     * Maps the client spinner to an ID. For role "0", "Select All" gives the selected sub-group's
     * ID. For other roles it gives the broker client ID. Any other row is looked up in client_data
     * by its text. The result is null if the spinner has no selection.
     */
    public String getClientID() {
        String local_clientid;
        if (USerSingleTon.getInstance().getStr_RoleId().equalsIgnoreCase("0")) {
            if (spClient.getSelectedItem().toString().equalsIgnoreCase("select all"))
                local_clientid = subgroup_data.get(spSubgrp.getSelectedItem());
            else
                local_clientid = client_data.get(spClient.getSelectedItem());
        } else {
            if (spClient.getSelectedItem().toString().equalsIgnoreCase("select all")) {
                local_clientid = USerSingleTon.getInstance().getStr_BrokerCID();
            } else {
                local_clientid = client_data.get(spClient.getSelectedItem());
            }
        }
        return local_clientid;
    }

    public void generateAlert() {
        // Because dialog is kept once built, the alert is created and shown only on the first
        // empty fund reply for this activity instance; later empty replies show nothing.
        if (dialog == null) {
            Drawable alertIcon = MaterialDrawableBuilder.with(context)
                    .setIcon(MaterialDrawableBuilder.IconValue.ALERT)
                    .setColor(context.getResources().getColor(R.color.dark_blue))
                    .setToActionbarSize()
                    .build();
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setCancelable(true);
            alert.setIcon(alertIcon);
            alert.setTitle("Alert");
            alert.setMessage("No Fund Found");
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Dismisses only the dialog; the fund row stays hidden and submit stays
                    // disabled.
                    dialog.dismiss();
                }
            });
            dialog = alert.create();
            dialog.show();
        }
    }
}
