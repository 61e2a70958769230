/*
 * Shows a status report filtered by a sub-group and a client that the user picks in a dialog. init
 * opens the dialog and starts the lookups for the role: role "0" loads sub-groups first, and other
 * roles load clients directly. Each lookup reply fills a label-to-id LinkedHashMap, and setdata
 * copies that map's keys into the matching spinner in insertion order. Search turns the chosen
 * labels into ids through getSubGroupID and getClientID, then calls the report service. The reply
 * is stored in listdata before a new StatusReport_Adapter is set on the list.
 */
package pru.cd.PostQuery;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pru.Adapters.StatusReport_Adapter;
import pru.cd.BaseActivity;
import pru.cd.R;
import pru.cd.USerSingleTon;
import pru.util.AppHeart;
import pru.util.onResponse;

public class StatusReport extends BaseActivity{

    private ListView list;
    private Spinner sp_subgroup,sp_client;

    /**
     * roleId drives every branch: "0" shows the sub-group spinner and loads sub-groups first, and
     * any other value goes straight to clients. clientid is shared state: it is the parameter of
     * the client lookup, and both the sub-group selection and the first row of each client reply
     * rewrite it.
     */
    private String roleId, clientid;
    private RelativeLayout filter_button;
    private Context context;
    /**
     * Both maps go from display label to id and keep insertion order, which becomes spinner order,
     * so the "Select All" entry put first lands at position 0. A repeated label keeps its first
     * position but takes the last id.
     */
    private LinkedHashMap<String, String> subgroup_data = new LinkedHashMap<>(), client_data = new LinkedHashMap<>();
    /**
     * Set by the first search; it decides whether cancel only closes the dialog or also leaves the
     * screen.
     */
    boolean isFiltered = false;
    /**
     * Holds the last report reply; it is assigned just before the list adapter is built with only
     * a context.
     */
    public JSONArray listdata = new JSONArray();
    private void init() {
        AppHeart.toolbarPatch(this);
        filter_button = AppHeart.toolbarPatch(this, true);
        list = (ListView)findViewById(R.id.list);

        generateFilterView();


        filter_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateFilterView();
            }
        });
        // On first launch both maps are still empty, so generateFilterView has already started
        // this same lookup and it is requested twice. Each request clears its map when made, and
        // the replies put the same keys, so the map ends with one entry per label.
        if (roleId.equalsIgnoreCase("0")) {
            callNCD_GetSGByBrokerIdForApp();
            clientid = USerSingleTon.getInstance().getStr_BrokerCID();

        } else {
            clientid = USerSingleTon.getInstance().getStr_BrokerCID();
            callNCD_GetCLBySGForApp();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.status_report);
        this.context=this;
        // Must be read before init, which branches on it.
        roleId = USerSingleTon.getInstance().getStr_RoleId();
        init();
    }

    public void callNCD_GetSGByBrokerIdForApp() {
        // Cleared when the request is made, not in the reply, so the spinner keeps its old adapter
        // until setdata(0) runs.
        subgroup_data.clear();
        Map<String, String> jsonEditDetail = new HashMap<>();
        jsonEditDetail.put("brokercode", USerSingleTon.getInstance().getStr_BROKERCode());

        callWS(context, jsonEditDetail, "NCD_GetSGByBrokerIdForApp", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                try {
                    JSONArray jsonArray = AppHeart.parseIT(response);
                    // Put before the rows even when the reply is empty, mapping to the broker's
                    // client id, so the sub-group spinner always has a position 0 for the
                    // listener's reset branch.
                    subgroup_data.put("Select All", USerSingleTon.getInstance().getStr_BrokerCID());
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jobj = jsonArray.getJSONObject(i);
                            subgroup_data.put(jobj.optString("CLIENTNAME"), jobj.optString("CLIENTID"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after a JSON error too, so whatever was parsed before the error still
                // reaches the spinner.
                setdata(0);
            }

            @Override
            public void onGetError(String error) {
                AppHeart.Toast(context, "Something went wrong.");
            }
        });
    }

    /**
     * Sends the current clientid: the chosen sub-group's id when called from the sub-group
     * listener, or the broker client id when called from init.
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
                        // Unlike the sub-group reply, "Select All" is added only when there are
                        // rows. An empty reply leaves client_data empty, so setdata(1) falls
                        // through to setEmptySpinner.
                        client_data.put("Select All", USerSingleTon.getInstance().getStr_BrokerCID());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jobj = jsonArray.getJSONObject(i);
                            client_data.put(jobj.optString("CLIENTNAME"), jobj.optString("CLIENTID"));
                            // clientid then holds the first listed client's id until a sub-group
                            // is selected again.
                            if (i == 0)
                                clientid = jobj.optString("CLIENTID");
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
    public void callNCD_QM_EQuery_SelectCCDForApp() {
        Map<String, String> jsonEditDetail = new HashMap<>();
        // Both ids are read from the dialog's spinners while this map is built; see getSubGroupID
        // and getClientID for how "Select All" is resolved.
        jsonEditDetail.put("subgroupid", getSubGroupID());
        jsonEditDetail.put("clientid", getClientID());

        callWS(context, jsonEditDetail, "NCD_QM_EQuery_SelectCCDForApp", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                try {
                    listdata= AppHeart.parseIT(response);
                    // The empty view is attached on each reply, so an empty result shows it
                    // instead of rows.
                    list.setEmptyView(findViewById(android.R.id.empty));
                    // A new adapter is made per search; it gets only the context, with the rows in
                    // listdata assigned just above.
                    list.setAdapter( new StatusReport_Adapter(context));
                } catch (Exception e) {
                    e.printStackTrace();
                    AppHeart.Toast(context, "Something went wrong.");
                }
            }

            @Override
            public void onGetError(String error) {
                AppHeart.Toast(context, "Something went wrong.");
            }
        });
    }
    /**
     * service 0 fills the sub-group spinner and 1 fills the client spinner; other values do
     * nothing. Keys are copied in map order, so labels line up with positions.
     */
    public void setdata(int service) {
        ArrayList<String> keys = new ArrayList<>();
        switch (service) {
            case 0:
                // An empty sub-group map leaves that spinner as it was; only the client case falls
                // back to a lone "Select All".
                if (subgroup_data.size() > 0) {
                    Collection c = subgroup_data.keySet();
                    Iterator itr = c.iterator();
                    while (itr.hasNext()) {
                        keys.add(String.valueOf(itr.next()));
                    }
                    sp_subgroup.setAdapter(AppHeart.spinnerAdapter(context, keys));
                }
                break;
            case 1:
                if (client_data.size() > 0) {
                    Collection c = client_data.keySet();
                    Iterator itr = c.iterator();

                    while (itr.hasNext()) {
                        keys.add(String.valueOf(itr.next()));
                    }
                    sp_client.setAdapter(AppHeart.spinnerAdapter(context, keys));
                } else setEmptySpinner(client_data, 1);
                break;


        }
    }
    /**
     * Builds a fresh dialog on each call and points the sp_subgroup and sp_client fields at its
     * spinners, so later setdata calls from network replies fill the latest dialog.
     */
    private void generateFilterView() {
        LayoutInflater inflater = getLayoutInflater();
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        final View dialogView = inflater.inflate(R.layout.val_rpt_filter, null);
        alert.setView(dialogView);

        alert.setCancelable(true);

        RadioGroup rb_grp = (RadioGroup) dialogView.findViewById(R.id.rb_grp);
        // The radio group and date row of this shared filter layout do not apply to this report
        // and are hidden.
        rb_grp.setVisibility(View.GONE);
        sp_subgroup = (Spinner) dialogView.findViewById(R.id.sp_subgroup);
        sp_client = (Spinner) dialogView.findViewById(R.id.sp_client);
        Button search = (Button) dialogView.findViewById(R.id.search);
        AppCompatButton cancel = (AppCompatButton) dialogView.findViewById(R.id.cancel);
        TextView lbl_subgroup = (TextView) dialogView.findViewById(R.id.lbl_subgroup);
        LinearLayout ll_subgroup = (LinearLayout) dialogView.findViewById(R.id.ll_subgroup);
        LinearLayout date_lay = (LinearLayout) dialogView.findViewById(R.id.date_lay);
        date_lay.setVisibility(View.GONE);


        sp_subgroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The id is looked up by the selected label (the row view is null when the two
                // sub-group replies swap the adapter before a layout), so labels must match the keys.
                clientid = subgroup_data.get(parent.getItemAtPosition(position).toString().trim());
                // Position 0 is "Select All". Choosing it resets the client list locally to that
                // single entry, mapped to the broker client id, instead of asking the server.
                if (position != 0)
                    callNCD_GetCLBySGForApp();
                else {
                    client_data.clear();
                    client_data.put("Select All", USerSingleTon.getInstance().getStr_BrokerCID());
                    setdata(1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // When the dialog is reopened with cached data, the spinners are refilled from the maps
        // without a request. Setting the new sub-group adapter can fire the listener above, which
        // reloads or resets the clients for the selected row.
        if (subgroup_data.size() > 0 || client_data.size() > 0) {
            setdata(0);
            setdata(1);
        }else{
            if (roleId.equalsIgnoreCase("0")) {
                callNCD_GetSGByBrokerIdForApp();
                clientid = USerSingleTon.getInstance().getStr_BrokerCID();

            } else {
                clientid = USerSingleTon.getInstance().getStr_BrokerCID();
                callNCD_GetCLBySGForApp();
            }
        }
        final AlertDialog dialog = alert.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.Animation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Overrides the builder's setCancelable(true): back presses and outside touches do not
        // close the dialog, so only cancel or search does.
        dialog.setCancelable(false);
        if (!StatusReport.this.isFinishing())
            dialog.show();

        // Only role "0" can pick a sub-group; other roles see just the client row and always send
        // the broker client id as the sub-group.
        if (roleId.equalsIgnoreCase("0")) {
            ll_subgroup.setVisibility(View.VISIBLE);
            lbl_subgroup.setVisibility(View.VISIBLE);
        } else {
            ll_subgroup.setVisibility(View.GONE);
            lbl_subgroup.setVisibility(View.GONE);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // pd is dismissed in both branches. Before any search has run there is nothing to
                // show, so cancelling leaves the activity.
                if (isFiltered) {
                    StatusReport.this.pd.dismiss();
                    dialog.dismiss();
                } else {
                    StatusReport.this.pd.dismiss();
                    dialog.dismiss();
                    finish();
                }

            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the client lookup fills the spinner there is no client to search for.
                if (sp_client.getSelectedItem() == null) {
                    AppHeart.Toast(context, "Please select client");
                    return;
                }
                // The request is built before dismissing, while the spinners still hold the chosen
                // rows.
                callNCD_QM_EQuery_SelectCCDForApp();
                dialog.dismiss();
                isFiltered = true;  // once a search has run, cancel only closes the dialog

            }
        });
    }
    /**
     * Turns the client spinner's label into an id through the maps. For role "0", "Select All"
     * stands for the whole selected sub-group, so that sub-group's id is returned; for example,
     * sub-group "Select All" plus client "Select All" gives the broker client id. An exception
     * leaves the initial empty value, and a label missing from the map gives null.
     */
    public String getClientID() {
        String local_clientid = "";
        try {
            if (USerSingleTon.getInstance().getStr_RoleId().equalsIgnoreCase("0")) {
                if (sp_client.getSelectedItem().toString().equalsIgnoreCase("select all")) {
                    local_clientid = subgroup_data.get(sp_subgroup.getSelectedItem());
                } else {
                    local_clientid = client_data.get(sp_client.getSelectedItem());
                }
            } else {
                if (sp_client.getSelectedItem().toString().equalsIgnoreCase("select all")) {
                    local_clientid = USerSingleTon.getInstance().getStr_BrokerCID();
                } else {
                    local_clientid = client_data.get(sp_client.getSelectedItem());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return local_clientid;
    }
    /**
     * For role "0" with a specific client, this sends the selected sub-group's id; with client
     * "Select All" it sends the broker client id, while getClientID returns the sub-group's id for
     * that case. Other roles always send the broker client id.
     */
    public String getSubGroupID() {
        String local_subgrp;
        if (USerSingleTon.getInstance().getStr_RoleId().equalsIgnoreCase("0")) {

            if (sp_client.getSelectedItem().toString().equalsIgnoreCase("select all")) {
                local_subgrp = USerSingleTon.getInstance().getStr_BrokerCID();
            } else
                local_subgrp = subgroup_data.get(sp_subgroup.getSelectedItem());
        } else {
            local_subgrp = USerSingleTon.getInstance().getStr_BrokerCID();
        }
        return local_subgrp;
    }

    /**
     * Leaves data holding only "Select All" mapped to the broker client id, then redraws.
     * setdata(1) calls back here only for an empty map, so the second pass finds one entry and
     * stops.
     */
    public void setEmptySpinner(LinkedHashMap<String, String> data, int pos) {
        data.clear();
        data.put("Select All", USerSingleTon.getInstance().getStr_BrokerCID());
        setdata(pos);
    }
}
