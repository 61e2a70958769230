/*
 * Shows a dividend income statement: it loads the lists that fill a filter dialog, opens that
 * dialog by itself, and on Search sends the chosen client scope and dates to a web service, then
 * lists the rows with a totals footer. For role "0", getSubGroup fills the subgroup spinner and
 * opens the dialog, and each subgroup choice calls getAllClients to refill the client spinner. For
 * other roles, onCreate calls getAllClients with the broker's id, and for role "2" that call opens
 * the dialog. Search resolves type and clientId from the spinner positions, validates FROM_DATE
 * and TO_DATE with CheckDates, and calls getDividentIncomReport. The ID and name lists, the date
 * strings and the spinner fields are shared fields that these callbacks read and rewrite.
 */
package pru.cd.Report;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pru.Adapters.DividendReport_Adapter;
import pru.cd.BaseActivity;
import pru.cd.R;
import pru.cd.USerSingleTon;
import pru.cd.model.Dividend;
import pru.util.AppHeart;
import pru.util.onResponse;

@SuppressWarnings("ALL")
public class DividendIncomeReport extends BaseActivity {

    Context context = this;
    /**
     * FROM_DATE and TO_DATE are the range that CheckDates validates, and setCalender gives them
     * their defaults. The date pickers then overwrite them with each choice.
     */
    String FYEAR = "", FMONTH = "", FDAY = "", TYEAR = "", TMONTH = "", TDAY = "", FROM_DATE = "", TO_DATE = "";
    private ListView dividend_list;
    DividendReport_Adapter dividendAdapter;
    /**
     * One list is reused for every search: it is cleared when a report response arrives and
     * refilled before it is handed to a new adapter.
     */
    private ArrayList<Dividend> dividendReportData = new ArrayList<>();
    private String DATE_FORMATE = "MM/dd/yyyy";
    private RelativeLayout filter_button;
    /**
     * fromFilter stays false for the dialog that opens by itself at start-up, so Cancel there
     * closes the whole screen. It becomes true once the toolbar filter button is used, and Cancel
     * then only closes the dialog.
     */
    private boolean dialogOpen, fromFilter;
    private Spinner sp_subgroup, sp_client, sp_year;
    /**
     * Each ID list runs in parallel with the name list of the same kind on the next line. A
     * spinner position is used directly as the index into the ID list, so index 0 must always be
     * the "0" / "Select All" pair. arr_subCLIENTID stays null until getSubGroup has answered.
     */
    private ArrayList<String> arr_subCLIENTID, arr_CLIENTID = new ArrayList<>();
    private ArrayList<String> arr_subCLIENTNAME, arr_CLIENTNAME = new ArrayList<>();
    private int day;
    private int month;
    private int year;
    private LinearLayout small_lay;
    private TextView total_clients, total_trans;
    private View footerView;
    /**
     * type and clientId are the scope sent as "type" and "clientid" in the report request, and the
     * Search handler reassigns them each time.
     */
    private String roleId, brokerClientId, type, clientId;
    private TextView total_reinv_units, total_divreinv, total_div_payout, total_div;
    /**
     * These running sums are reset at the start of every report request and are written into the
     * footer views once a response has been parsed.
     */
    Double totalReinUnit = 0.00, totalDivReinvest = 0.00, totalDivPayout = 0.00, totalDividend = 0.00;
    private EditText btn_fdate, btn_toDate;
    Calendar calendar;
    Calendar fromCalendar;
    /**
     * fdate and tdate are the date strings actually sent to the server. generateFilterView resets
     * both to empty each time it builds the dialog, so they stay empty until the matching picker
     * sets a date.
     */
    private String fdate, tdate;


    /**
     * Used only by CheckDates. Because parsing with it is lenient about digits, an unpadded month
     * or day such as "3/5/" parses the same as "03/05/".
     */
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat dfDate = new SimpleDateFormat("MM/dd/yyyy");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dividend_report_layout);
        brokerClientId = USerSingleTon.getInstance().getStr_BrokerCID();
        roleId = USerSingleTon.getInstance().getStr_RoleId();
        init();
        setCalender();

        // The role decides which list is fetched first. Role "0" starts with the placeholder
        // client entry and fetches subgroups, and every other role fetches the clients of its own
        // broker id at once.
        if (roleId.equalsIgnoreCase("0")) {
            type = "GROUP";
            arr_CLIENTID.add("0");
            arr_CLIENTNAME.add("Select All");
            getSubGroup();
        } else {
            type = "SUBGROUP";
            getAllClients(brokerClientId);
        }

    }

    @SuppressLint("SimpleDateFormat")
    private void setCalender() {
        // The default range is the last three months up to today. calendar and fromCalendar also set
        // where the to and from pickers first open.
        calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMATE);
        TO_DATE = sdf.format(calendar.getTime());

        fromCalendar = Calendar.getInstance();
        fromCalendar.add(Calendar.MONTH, -3);
        FROM_DATE = sdf.format(fromCalendar.getTime());
    }

    /**
     * Wires the toolbar filter button and inflates the totals footer once. The footer's TextViews
     * are kept in fields so each report response can update them without inflating the footer
     * again.
     */
    private void init() {
        AppHeart.toolbarPatch(this);
        filter_button = AppHeart.toolbarPatch(this, true);

        dividend_list = (ListView) findViewById(R.id.dividend_list);
        small_lay = (LinearLayout) findViewById(R.id.small_lay);
        total_clients = (TextView) findViewById(R.id.total_clients);
        total_trans = (TextView) findViewById(R.id.total_trans);

        filter_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fromFilter = true;
                generateFilterView();
            }
        });

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.dividend_report_footer, null, false);
        total_reinv_units = (TextView) footerView.findViewById(R.id.total_reinv_units);
        total_divreinv = (TextView) footerView.findViewById(R.id.total_divreinv);
        total_div_payout = (TextView) footerView.findViewById(R.id.total_div_payout);
        total_div = (TextView) footerView.findViewById(R.id.total_div);
    }

    /**
     * Fetches the clients under the given id and rebuilds arr_CLIENTID and arr_CLIENTNAME in
     * place. Role "0" uses it when a subgroup is chosen, and role "2" uses it at start-up, where
     * it is the call that opens the filter.
     */
    private void getAllClients(String brokerClientId) {
        pd.show();
        Map<String, String> json = new HashMap<>();
        json.put("clientid", brokerClientId);
        callWS(context, json, "NCD_GetCLBySGForApp", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                pd.dismiss();
                arr_CLIENTID.clear();
                arr_CLIENTNAME.clear();
                try {
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("Response");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            // The placeholder goes in just before the first row, so with rows A
                            // and B the lists become "Select All", A, B and positions 1 and 2 map
                            // to their IDs.
                            if (i == 0) {
                                arr_CLIENTID.add("0");
                                arr_CLIENTNAME.add("Select All");
                            }
                            arr_CLIENTID.add(jsonObject1.optString("CLIENTID"));
                            arr_CLIENTNAME.add(jsonObject1.optString("CLIENTNAME"));
                        }
                    } else {
                        // An empty response still leaves the single placeholder, so position 0 is
                        // always valid for the Search handler.
                        arr_CLIENTID.add("0");
                        arr_CLIENTNAME.add("Select All");
                    }
                    // Only role "2" opens the filter from here. For role "0", this call happens
                    // while the filter is already open, after a subgroup was picked, so the client
                    // spinner is bound again to the clients just loaded.
                    if (roleId.equalsIgnoreCase("2")) {
                        generateFilterView();
                    } else if (roleId.equalsIgnoreCase("0")) {
                        sp_client.setAdapter(AppHeart.spinnerAdapter(context, arr_CLIENTNAME));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppHeart.Toast(context, "Something went wrong.");
                }
            }

            @Override
            public void onGetError(String error) {
                Log.d("NCD_GetSchemeSummary", error.toString());
                AppHeart.Toast(context, "Something went wrong.");
            }
        });
    }

    /**
     * Fetches the broker's subgroups into new lists that start with the placeholder, then opens
     * the filter dialog. A JSON error leaves the dialog unopened.
     */
    private void getSubGroup() {
        pd.show();
        Map<String, String> json = new HashMap<>();
        json.put("brokercode", USerSingleTon.getInstance().getStr_BROKERCode());
        callWS(context, json, "NCD_GetSGByBrokerIdForApp", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                pd.dismiss();
                arr_subCLIENTID = new ArrayList<>();
                arr_subCLIENTNAME = new ArrayList<>();
                arr_subCLIENTID.add("0");
                arr_subCLIENTNAME.add("Select All");
                try {
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("Response");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        arr_subCLIENTID.add(jsonObject1.optString("CLIENTID"));
                        arr_subCLIENTNAME.add(jsonObject1.optString("CLIENTNAME"));
                    }
                    generateFilterView();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGetError(String error) {
                Log.d("NCD_GetSchemeSummary", error.toString());
                AppHeart.Toast(context, "Something went wrong.");
            }
        });
    }

    /**
     * Builds a new dialog on every call and points sp_client, sp_subgroup, btn_fdate and
     * btn_toDate at its views. Later callbacks, such as the client reload in getAllClients,
     * therefore always act on the most recent dialog.
     */
    private void generateFilterView() {
        LayoutInflater inflater = getLayoutInflater();
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        View dialogView = inflater.inflate(R.layout.divident_report_filter, null);
        alert.setView(dialogView);
        alert.setCancelable(true);
        TextView lblYear = (TextView) dialogView.findViewById(R.id.lbl_year);
        sp_client = (Spinner) dialogView.findViewById(R.id.sp_client);
        sp_subgroup = (Spinner) dialogView.findViewById(R.id.sp_subgroup);
        sp_year = (Spinner) dialogView.findViewById(R.id.sp_year);

        Button search = (Button) dialogView.findViewById(R.id.search);
        AppCompatButton cancel = (AppCompatButton) dialogView.findViewById(R.id.cancel);
        TextView lbl_subgroup = (TextView) dialogView.findViewById(R.id.lbl_subgroup);
        LinearLayout ll_subgroup = (LinearLayout) dialogView.findViewById(R.id.ll_subgroup);

        btn_fdate = (EditText) dialogView.findViewById(R.id.btn_fdate);
        btn_toDate = (EditText) dialogView.findViewById(R.id.btn_toDate);

        fdate = "";
        tdate = "";

        btn_fdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar.getInstance(TimeZone.getDefault());
                // The from picker opens on fromCalendar, which is three months back until a date is
                // chosen.
                DatePickerDialog datePicker = new DatePickerDialog(context, R.style.DialogTheme, datePickerFrom, fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DATE));
                datePicker.setCancelable(false);
                // The upper bound is the moment the picker opens, so no future date can be chosen.
                // The to picker below uses the same limit.
                datePicker.getDatePicker().setMaxDate(new Date().getTime());
                datePicker.show();
            }
        });
        btn_toDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The to picker opens on calendar, which is today until datePickerTo moves it to
                // the last date chosen.
                DatePickerDialog datePicker = new DatePickerDialog(context, R.style.DialogTheme, datePickerTo, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                datePicker.setCancelable(false);
                datePicker.getDatePicker().setMaxDate(new Date().getTime());
                datePicker.show();
            }
        });
        // Only role "0" sees the subgroup row. Every other role gets only the client spinner,
        // already filled by getAllClients.
        if (roleId.equalsIgnoreCase("0")) {
            ll_subgroup.setVisibility(View.VISIBLE);
            lbl_subgroup.setVisibility(View.VISIBLE);
            sp_subgroup.setAdapter(AppHeart.spinnerAdapter(context, arr_subCLIENTNAME));
            sp_client.setAdapter(AppHeart.spinnerAdapter(context, arr_CLIENTNAME));
            sp_subgroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Choosing a subgroup reloads the client list from the server. The client
                    // spinner is rebound right away to the shared list, and again once the response
                    // has filled it. Going back to "Select All" resets the clients to the single
                    // placeholder entry.
                    if (sp_subgroup.getSelectedItemPosition() != 0) {
                        // The spinner position indexes arr_subCLIENTID directly; this works
                        // because both lists put the placeholder at index 0.
                        brokerClientId = arr_subCLIENTID.get(position);
                        getAllClients(brokerClientId);
                        sp_client.setAdapter(AppHeart.spinnerAdapter(context, arr_CLIENTNAME));

                    } else {
                        arr_CLIENTNAME.clear();
                        arr_CLIENTID.clear();
                        arr_CLIENTID.add("0");
                        arr_CLIENTNAME.add("Select All");
                        sp_client.setAdapter(AppHeart.spinnerAdapter(context, arr_CLIENTNAME));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        } else {
            ll_subgroup.setVisibility(View.GONE);
            lbl_subgroup.setVisibility(View.GONE);
            sp_client.setAdapter(AppHeart.spinnerAdapter(context, arr_CLIENTNAME));
        }
        // setCancelable(false) here overrides the builder's earlier true, so Back and outside taps
        // do nothing, and the dialog closes only through Search or Cancel.
        final android.app.AlertDialog dialog = alert.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.Animation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        // The dialog is shown only while the activity is not finishing, since a response that
        // arrives late could otherwise try to attach a window to a closing activity.
        if (!isFinishing()) {
            dialog.show();
        }
        dialogOpen = true;
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the date check, so a failed check closes it
                // without loading anything; the user must reopen it from the filter button.
                dialog.dismiss();
                // Example for role "0": subgroup at position 2 with client at position 0 gives
                // type "subgroup" and the id at arr_subCLIENTID index 2. Picking client 3 as well
                // gives type "CLIENT" and the id at arr_CLIENTID index 3.
                if (roleId.equalsIgnoreCase("0")) {
                    type = "group";
                    if (sp_subgroup.getSelectedItemPosition() == 0 && sp_client.getSelectedItemPosition() == 0) {
                        type = "group";
                        clientId = USerSingleTon.getInstance().getStr_BrokerCID();
                    } else if (sp_subgroup.getSelectedItemPosition() != 0 && sp_client.getSelectedItemPosition() == 0) {
                        type = "subgroup";
                        clientId = arr_subCLIENTID.get(sp_subgroup.getSelectedItemPosition());
                    } else if (sp_client.getSelectedItemPosition() != 0 && sp_subgroup.getSelectedItemPosition() != 0) {
                        type = "CLIENT";
                        clientId = arr_CLIENTID.get(sp_client.getSelectedItemPosition()).toString();
                    } else if (sp_subgroup.getSelectedItemPosition() == 0 && sp_client.getSelectedItemPosition() == 0) {
                        type = "subgroup";
                        clientId = arr_CLIENTID.get(sp_client.getSelectedItemPosition()).toString();
                    }
                } else if (roleId.equalsIgnoreCase("2")) {
                    // Role "2" defaults to its own subgroup id and narrows to one client only when
                    // a real client, not the placeholder, is selected.
                    type = "subgroup";
                    clientId = brokerClientId;
                    if (sp_client.getSelectedItemPosition() != 0) {
                        type = "CLIENT";
                        clientId = arr_CLIENTID.get(sp_client.getSelectedItemPosition());
                    }
                }
                // The check reads FROM_DATE and TO_DATE, which always hold dates, but the request
                // sends fdate and tdate, which are empty for any picker left untouched since the
                // dialog opened.
                if (CheckDates(FROM_DATE, TO_DATE)) {
                    getDividentIncomReport(type, clientId, fdate, tdate);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (!fromFilter) {
                    finish();
                }
            }
        });

    }

    /**
     * Sends the scope and dates to the report service and, on success, rebuilds the list, the
     * summary strip and the footer totals from the response array.
     */
    private void getDividentIncomReport(String type, String clientId, String fdate, String tdate) {
        totalDivReinvest = 0.00;
        totalDivPayout = 0.00;
        totalReinUnit = 0.00;
        totalDividend = 0.00;
        Map<String, String> json = new HashMap<>();
        json.put("clientid", clientId);
        json.put("type", type);
        json.put("fdate", fdate);
        json.put("tdate", tdate);
        callWS(context, json, "NCD_DivIncStatForApp", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                ArrayList<String> arr_Investorname = new ArrayList<>();
                ArrayList<String> arr_SchemeName = new ArrayList<>();
                dividendReportData.clear();
                try {
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("Response");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Dividend objDividend = new Dividend();
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            // getString throws when a key is absent, which jumps to the catch
                            // below and skips every UI update that follows. The optDouble reads
                            // under it instead treat a missing or non-numeric amount as 0.
                            objDividend.setInvestorName(jsonObject1.getString("Investorname"));
                            objDividend.setSchemeName(jsonObject1.getString("SchemeName"));
                            objDividend.setFolioNo(jsonObject1.getString("FolioNo"));
                            objDividend.setTotalReinvest(jsonObject1.getString("TotalReinvest"));
                            objDividend.setTotalPayout(jsonObject1.getString("TotalPayout"));
                            objDividend.setClientCode(jsonObject1.getString("ClientCode"));
                            objDividend.setSchemeCode(jsonObject1.getString("Schemecode"));
                            objDividend.setReInvestUnit(jsonObject1.getString("REINVESTUNIT"));
                            arr_Investorname.add(jsonObject1.getString("Investorname"));
                            arr_SchemeName.add(jsonObject1.getString("SchemeName"));
                            totalDivReinvest = totalDivReinvest + jsonObject1.optDouble("TotalReinvest", 0);
                            totalDivPayout = totalDivPayout + jsonObject1.optDouble("TotalPayout", 0);
                            totalReinUnit = totalReinUnit + jsonObject1.optDouble("REINVESTUNIT", 0);
                            // The grand total adds reinvest and payout for each row, so it always
                            // equals the reinvest total plus the payout total. A blank or
                            // non-numeric amount counts as 0.
                            totalDividend = totalDividend + (jsonObject1.optDouble("TotalReinvest", 0) + jsonObject1.optDouble("TotalPayout", 0));
                            // The per-row total is a double turned into text, so reinvest 100 and
                            // payout 50.5 give "150.5", not a formatted amount.
                            objDividend.setTotDividend((jsonObject1.optDouble("TotalReinvest", 0) + jsonObject1.optDouble("TotalPayout", 0)) + "");
                            dividendReportData.add(objDividend);
                        }
                        small_lay.setVisibility(View.VISIBLE);
                        // Schemes are counted by row, duplicates included, while clients are
                        // counted as distinct investor names. Rows (A, S1), (A, S2) and (B, S1)
                        // show "Total Schemes : 3" and "Total Clients : 2".
                        total_trans.setText("Total Schemes : " + arr_SchemeName.size());
                        total_clients.setText("Total Clients : " + new HashSet<>(arr_Investorname).size());
                    } else {
                        small_lay.setVisibility(View.GONE);
                    }
                    // A new adapter is built for every response, and it receives the dates sent
                    // and the row counts.
                    dividendAdapter = new DividendReport_Adapter(context, dividendReportData, fdate, tdate, arr_Investorname.size(), arr_SchemeName.size());
                    dividend_list.setEmptyView(findViewById(android.R.id.empty));
                    dividend_list.setAdapter(dividendAdapter);
                    ((TextView) dividend_list.getEmptyView()).setText("No Records Found..!!");
                    // The footer is added only if none is attached yet, so repeated searches reuse
                    // the one footer and do not stack copies.
                    if (dividend_list.getFooterViewsCount() <= 0) {
                        dividend_list.addFooterView(footerView);
                    }

                    // The summary strip hides once the end of the list scrolls into view, so it
                    // does not sit over the footer totals.
                    dividend_list.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                        }

                        @Override
                        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            int lastItem = firstVisibleItem + visibleItemCount;
                            // Both sides of the comparison start as whole numbers, so it holds
                            // exactly when lastItem reaches totalItemCount. With 9 rows plus the
                            // footer, totalItemCount is 10. Showing items 5 to 9 gives lastItem
                            // 10, which is at least 9.45, so the strip hides; showing items 4 to 8
                            // gives 9, so it stays visible.
                            if (lastItem >= totalItemCount - 0.55) {
                                small_lay.setVisibility(View.GONE);
                            } else if (jsonArray.length() > 0) {
                                small_lay.setVisibility(View.VISIBLE);
                            } else {
                                small_lay.setVisibility(View.GONE);
                            }
                        }
                    });

                    // Units are shown with three decimals and money with two. String.format uses
                    // the default locale, so the decimal separator follows the device settings.
                    total_reinv_units.setText(String.format("%.3f", totalReinUnit));
                    total_divreinv.setText(String.format("%.2f", totalDivReinvest));
                    total_div_payout.setText(String.format("%.2f", totalDivPayout));
                    total_div.setText(String.format("%.2f", totalDividend));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGetError(String error) {
            }
        });
    }

    /**
     * Returns true when the from date is on or before the to date, for example when both name the
     * same day. A string that does not parse, an empty one included, makes it return false.
     */
    public boolean CheckDates(String fdate, String tdate) {
        boolean inOrder = false;
        try {
            if (dfDate.parse(fdate).before(dfDate.parse(tdate))) {
                inOrder = true;
            } else {
                inOrder = dfDate.parse(fdate).equals(dfDate.parse(tdate));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return inOrder;
    }

    /**
     * Stores the chosen to date in the unpadded M/d/yyyy form in both TO_DATE and tdate. The order
     * against the from date is checked only when Search is pressed.
     */
    DatePickerDialog.OnDateSetListener datePickerTo = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            String year = String.valueOf(selectedYear);
            // DatePicker months are zero-based, so January arrives as 0 and is written as "1".
            String month = String.valueOf(selectedMonth + 1);
            String day = String.valueOf(selectedDay);
            TO_DATE = month + "/" + day + "/" + year;
            tdate = TO_DATE;
            btn_toDate.setText(TO_DATE);
            // Moving calendar makes the to picker reopen on the date just chosen.
            calendar.set(selectedYear, selectedMonth, selectedDay);
        }


    };

    /**
     * Stores the chosen from date, moves fromCalendar so the from picker reopens there, and resets
     * the to side.
     */
    DatePickerDialog.OnDateSetListener datePickerFrom = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            String year = String.valueOf(selectedYear);
            String month = String.valueOf(selectedMonth + 1);
            String day = String.valueOf(selectedDay);
            FROM_DATE = month + "/" + day + "/" + year;
            btn_fdate.setText(FROM_DATE);
            // fdate takes the unpadded string before FROM_DATE is formatted again further down.
            fdate = FROM_DATE;

            fromCalendar.set(selectedYear, selectedMonth, selectedDay);
            // Picking a new from date clears the to date, shown and sent, as when the dialog
            // opens; the check then takes today as the to date until another one is chosen.
            btn_toDate.setText("");
            tdate = "";
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMATE);
            // TO_DATE falls back to today so that CheckDates has a value to compare while tdate is
            // empty.
            TO_DATE = sdf.format(new Date());
            // FROM_DATE is formatted again from fromCalendar, so it becomes zero-padded, for example
            // "03/05/2024". The fdate value sent to the server keeps the unpadded form,
            // "3/5/2024".
            FROM_DATE = sdf.format(fromCalendar.getTime());

        }
    };
}
