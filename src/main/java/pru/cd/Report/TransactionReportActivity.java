/*
 * Shows a transaction report for the logged-in user after they pick a scope and a number of days
 * in a filter dialog. On start the user's role picks the first web-service call: role "0" loads
 * subgroups, and any other role loads the clients under its own id. For role "0" and role "2",
 * that response handler then opens the filter dialog. For role "0", choosing a subgroup in the
 * dialog fetches that subgroup's clients into the dialog's client spinner. Search turns the
 * spinner positions into a type and a client id, and getTransactionReport fetches the rows and
 * binds them to the list. The subgroup and client id and name lists follow spinner positions, with
 * a "0"/"Select All" entry at index 0.
 */
package pru.cd.Report;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pru.Adapters.TransactionReport_Adapter;
import pru.cd.BaseActivity;
import pru.cd.R;
import pru.cd.USerSingleTon;
import pru.cd.model.Transaction;
import pru.util.AppHeart;
import pru.util.onResponse;

public class TransactionReportActivity extends BaseActivity {

    private boolean dialogOpen;
    private Spinner sp_subgroup, sp_client, sp_year;
    private ListView transaction_list;
    /**
     * brokerClientId starts as the user's own broker client id, but for group users it is
     * overwritten with the subgroup id each time a subgroup is picked. clientId and type hold the
     * scope that search sends to the report call.
     */
    private String brokerClientId, roleId, type, clientId;
    public TextView total_trans;
    private RelativeLayout filter_button;
    /**
     * arr_subCLIENTID and arr_subCLIENTNAME run in parallel, so a spinner position indexes both.
     * arr_Client and arr_SchemeName are rebuilt from every report response.
     */
    private ArrayList<String> arr_subCLIENTID, arr_subCLIENTNAME, arr_SchemeName, arr_Client, arr_Days;
    private int Days;
    TransactionReport_Adapter tranAdapter;
    /**
     * fromFilter is set only by the toolbar filter button and never cleared, so after the first
     * manual open, cancel just closes the dialog.
     */
    private boolean fromFilter;
    Context context = this;
    private ArrayList<Transaction> TranReportData;
    /**
     * The client lists are created here because getSubGroup appends its sentinel to them and
     * generateFilterView binds them before any client fetch has run.
     */
    private ArrayList<String> arr_CLIENTID = new ArrayList<>(), arr_CLIENTNAME = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_report_layout);
        TranReportData = new ArrayList<>();
        brokerClientId = USerSingleTon.getInstance().getStr_BrokerCID();
        roleId = USerSingleTon.getInstance().getStr_RoleId();
        // The day limit arrives as a string from the user singleton, and parseInt throws if it is
        // not a plain integer.
        Days = Integer.parseInt(USerSingleTon.getInstance().getStr_Days());
        arr_Days = new ArrayList<>();
        // With a limit of 3 this gives "1", "2", "3", so spinner position p stands for p + 1 days.
        for (int i = 1; i <= Days; i++) {
            arr_Days.add(String.valueOf(i));
        }
        init();
        // The type chosen here is only a starting value, because the search handler always sets it
        // again before the report call.
        if (roleId.equalsIgnoreCase("0")) {
            type = "GROUP";
            getSubGroup();
        } else {
            type = "SUBGROUP";
            getAllClients(brokerClientId);
        }
    }

    private void init() {
        AppHeart.toolbarPatch(this);
        // This toolbarPatch overload returns the toolbar's filter button, which reopens the dialog
        // on demand.
        filter_button = AppHeart.toolbarPatch(this, true);
        transaction_list = findViewById(R.id.transaction_list);
        total_trans = findViewById(R.id.total_trans);
        filter_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fromFilter = true;
                generateFilterView();
            }
        });
    }

    private void getSubGroup() {
        // callWS dismisses the progress dialog on an error; the error callback logs it and tells
        // the user.
        pd.show();
        Map<String, String> json = new HashMap<>();
        json.put("brokercode", USerSingleTon.getInstance().getStr_BROKERCode());
        callWS(context, json, "NCD_GetSGByBrokerIdForApp", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                pd.dismiss();
                // The subgroup lists are rebuilt from scratch, and the sentinel goes in first. For
                // two returned subgroups A and B, the ids become ["0", A, B], and position 2 picks
                // B.
                arr_subCLIENTID = new ArrayList<>();
                arr_subCLIENTNAME = new ArrayList<>();
                arr_subCLIENTID.add("0");
                arr_subCLIENTNAME.add("Select All");
                JSONObject jsonObject;
                JSONObject jsonObject1;
                try {
                    jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Response");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject1 = jsonArray.getJSONObject(i);
                        arr_subCLIENTID.add(jsonObject1.optString("CLIENTID"));
                        arr_subCLIENTNAME.add(jsonObject1.optString("CLIENTNAME"));
                    }
                    // A lone "Select All" client is seeded so the client spinner has a valid
                    // position 0 before any subgroup is chosen.
                    arr_CLIENTID.add("0");
                    arr_CLIENTNAME.add("Select All");
                    // The dialog opens only after the subgroups are in the lists, because
                    // generateFilterView binds them straight away.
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

    private void getAllClients(String brokerClientId) {
        pd.show();
        Map<String, String> json = new HashMap<>();
        json.put("clientid", brokerClientId);
        callWS(context, json, "NCD_GetCLBySGForApp", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                pd.dismiss();
                // Both lists are cleared before parsing, so a new subgroup choice replaces the old
                // clients instead of appending to them.
                arr_CLIENTID.clear();
                arr_CLIENTNAME.clear();
                JSONObject jsonObject;
                JSONObject jsonObject1;
                try {
                    jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Response");
                    // Both branches put the sentinel at index 0, so the client list is never
                    // empty. Client ids then sit at positions 1 onward.
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject1 = jsonArray.getJSONObject(i);
                            if (i == 0) {
                                arr_CLIENTID.add("0");
                                arr_CLIENTNAME.add("Select All");
                            }
                            arr_CLIENTID.add(jsonObject1.optString("CLIENTID"));
                            arr_CLIENTNAME.add(jsonObject1.optString("CLIENTNAME"));
                        }
                    } else {
                        arr_CLIENTID.add("0");
                        arr_CLIENTNAME.add("Select All");
                    }
                    // Only role "2" opens the filter here; for group users this call runs from the
                    // subgroup spinner while the dialog is already showing, so its client spinner
                    // is bound to the clients just loaded.
                    if (roleId.equalsIgnoreCase("2")) {
                        generateFilterView();
                    } else if (roleId.equalsIgnoreCase("0")) {
                        sp_client.setAdapter(AppHeart.spinnerAdapter(context, arr_CLIENTNAME));
                    }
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


    private void generateFilterView() {
        LayoutInflater inflater = getLayoutInflater();
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        // A fresh view is inflated on every call, and the sp_ fields are pointed at its spinners.
        // Later callbacks and the focus handler therefore act on the most recent dialog.
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.val_rpt_filter, null);
        alert.setView(dialogView);
        alert.setCancelable(true);
        TextView lbl_year = dialogView.findViewById(R.id.lbl_year);
        sp_client = dialogView.findViewById(R.id.sp_client);
        sp_subgroup = dialogView.findViewById(R.id.sp_subgroup);
        sp_year = dialogView.findViewById(R.id.sp_year);
        Button search = dialogView.findViewById(R.id.search);
        AppCompatButton cancel = dialogView.findViewById(R.id.cancel);
        TextView lbl_subgroup = dialogView.findViewById(R.id.lbl_subgroup);
        LinearLayout ll_subgroup = dialogView.findViewById(R.id.ll_subgroup);
        lbl_year.setText("Days");
        sp_year.setAdapter(AppHeart.spinnerAdapter(context, arr_Days));
        if (roleId.equalsIgnoreCase("0")) {
            ll_subgroup.setVisibility(View.VISIBLE);
            lbl_subgroup.setVisibility(View.VISIBLE);
            sp_subgroup.setAdapter(AppHeart.spinnerAdapter(context, arr_subCLIENTNAME));
            sp_client.setAdapter(AppHeart.spinnerAdapter(context, arr_CLIENTNAME));
            sp_subgroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Position 0 is the "Select All" subgroup. Picking it does not call the
                    // server: it cuts the client list back to the sentinel, so the client position
                    // can only be 0 while no subgroup is chosen.
                    if (sp_subgroup.getSelectedItemPosition() != 0) {
                        brokerClientId = arr_subCLIENTID.get(position);
                        getAllClients(brokerClientId);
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
        final AlertDialog dialog = alert.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.Animation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This overrides the builder's setCancelable(true), so back presses and outside taps do
        // not close the dialog. Only search or cancel can close it.
        dialog.setCancelable(false);
        if (!isFinishing())
            dialog.show();
        dialogOpen = true;

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Pick the report scope (group, subgroup or single client) from the spinner selections
                if (roleId.equalsIgnoreCase("0")) {
                    type = "group";
                    // With both spinners at "Select All", the report covers the whole group. It
                    // uses the singleton's broker id, not the field, which a subgroup choice may
                    // have overwritten.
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
                    // Role "2" reports on its own subgroup by default and narrows to a single
                    // client only when a client other than "Select All" is chosen.
                    type = "subgroup";
                    clientId = brokerClientId;
                    if (sp_client.getSelectedItemPosition() != 0) {
                        type = "CLIENT";
                        clientId = arr_CLIENTID.get(sp_client.getSelectedItemPosition());
                    }
                }
                getTransactionReport(type, clientId);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // When the dialog opened on its own after loading, no report has been shown yet,
                // so cancelling closes the activity.
                if (!fromFilter) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window gains focus, the dropdown widths are set again for the spinners of
        // the latest dialog.
        if (hasFocus) {
            AppHeart.setDropDownWidth(new Spinner[]{sp_client, sp_subgroup, sp_year});
        }
    }

    private void getTransactionReport(String type, String clientId) {
        pd.show();
        Map<String, String> json = new HashMap<>();
        json.put("clientid", clientId);
        json.put("type", type);
        // The days value is read back from arr_Days at the spinner position. Position 6 sends "7".
        json.put("days", arr_Days.get(sp_year.getSelectedItemPosition()));
        callWS(context, json, "NCD_GetTranRptForApp", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                pd.dismiss();
                arr_Client = new ArrayList<>();
                arr_SchemeName = new ArrayList<>();
                JSONObject jsonObject;
                JSONObject jsonObject1;
                // The shared row list is cleared before parsing, so each search replaces the
                // previous report instead of adding to it.
                TranReportData.clear();
                try {
                    jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Response");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each row becomes one Transaction, and missing keys come through
                            // optString as empty strings rather than exceptions.
                            Transaction objTransaction = new Transaction();
                            jsonObject1 = jsonArray.getJSONObject(i);
                            objTransaction.setClient(jsonObject1.optString("Client"));
                            objTransaction.setSchemeName(jsonObject1.optString("SchemeName"));
                            objTransaction.setFolioNo(jsonObject1.optString("FolioNo"));
                            objTransaction.setTranDate(jsonObject1.optString("TranDate"));
                            objTransaction.setTranType(jsonObject1.optString("TranType"));
                            objTransaction.setAmount(jsonObject1.optString("Amount"));
                            objTransaction.setUnits(jsonObject1.optString("Units"));
                            objTransaction.setTrDate(jsonObject1.optString("TrDate"));
                            objTransaction.setClientId(jsonObject1.optString("ClientID"));
                            objTransaction.setSchCode(jsonObject1.optString("SchCode"));
                            arr_Client.add(jsonObject1.optString("Client"));
                            arr_SchemeName.add(jsonObject1.optString("SchemeName"));
                            TranReportData.add(objTransaction);
                        }
                    }

                    // arr_SchemeName gets one entry per row, so its size is the number of rows
                    // returned. An empty array shows 0.
                    total_trans.setText("Total Transaction(s): " + arr_SchemeName.size());
                    // The empty view and its text are set on every response, so an empty result
                    // shows the message in place of the list.
                    transaction_list.setEmptyView(findViewById(android.R.id.empty));
                    // A new adapter is built on each response, taking the row list together with
                    // the scheme-name and client counts, which are always equal here.
                    tranAdapter = new TransactionReport_Adapter(context, TranReportData, arr_SchemeName.size(), arr_Client.size());
                    transaction_list.setAdapter(tranAdapter);
                    ((TextView)transaction_list.getEmptyView()).setText("No Records Found..!!");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGetError(String error) {
                // Unlike the other calls, this error handler only shows the toast and logs
                // nothing.
                AppHeart.Toast(context, "Something went wrong.");
            }
        });

    }


}
