/*
 * Shows a gain/loss report screen. On creation it reads the user's role and broker client id from
 * USerSingleTon, then fetches sub-groups for role "0" or clients for other roles through callWS
 * before opening a filter dialog. The dialog fills the year, sub-group and client spinners, and
 * picking a sub-group starts a fresh client fetch. Its search button turns the selections into a
 * type and a client id for getGainLossSummaryReport. That method parses the reply's row set and
 * totals set into Scheme objects and footer text and binds them to the list. Parallel id and name
 * lists let a spinner position index the matching id directly.
 */
package pru.cd.Report;

import android.app.AlertDialog;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pru.Adapters.GainLossReport_Adapter;
import pru.cd.BaseActivity;
import pru.cd.R;
import pru.cd.USerSingleTon;
import pru.cd.model.Scheme;
import pru.util.AppHeart;
import pru.util.AutoResizeTextView;
import pru.util.onResponse;

/**
 * When this class fills the client and sub-group lists, index 0 always holds the "Select All"
 * entry with id "0", so spinner position 0 means "no narrowing" in the search handler.
 */
public class GainLossReportActivity extends BaseActivity {

    public TextView client_name;
    TextView total_schemes;
    private TextView total_trans, empty_view_client;
    TextView glst, gllt, cagr;
    TextView totalDiv, totalABS;
    /**
     * Assigned at construction, so it is ready before onCreate and serves as the Context for
     * dialogs, adapters and callWS.
     */
    Context context = this;
    private ListView list_client;
    private boolean dialogOpen = true;
    Spinner sp_client,sp_subgroup, sp_year;
    RelativeLayout filter_button;
    private String clientId;
    private View footerView;
    AutoResizeTextView total_inv, curr_inv;
    private LinearLayout small_lay2;
    private RadioGroup rb_grp;
    MaterialIconView action_filter;
    /**
     * Set only when the toolbar button opens the dialog, so cancelling the dialog shown
     * automatically after loading closes the whole screen instead.
     */
    private boolean fromFilter;
    TextView as_on;
    /**
     * Sent as the "type" parameter of the report request, taking one of the values "group",
     * "subgroup" or "CLIENT".
     */
    private String type, roleId;
    GainLossReport_Adapter GainLossAdapter;
    /**
     * Cleared and refilled on each report reply and passed to GainLossReport_Adapter.
     */
    ArrayList<Scheme> GainLossData = new ArrayList<>();
    /**
     * Reset at the start of every report request and summed over the reply's rows.
     */
    double totalDividentPaid = 0.0, totalRetABS = 0.0;
    /**
     * Parallel to arr_CLIENTNAME: the client spinner shows names, and its selected position reads
     * the id from here.
     */
    private ArrayList<String> arr_CLIENTID = new ArrayList<>();
    private ArrayList<String> arr_CLIENTNAME = new ArrayList<>();
    private ArrayList<String> arr_subCLIENTID;
    /**
     * Parallel to arr_FINYEAR with no sentinel entry, so the year spinner position indexes the
     * year id directly. It stays null until the first year reply arrives.
     */
    private ArrayList<String> arr_ID;
    private ArrayList<String> arr_subCLIENTNAME;
    private ArrayList<String> arr_FINYEAR;
    private ArrayList<String> arr_INVESTORNAME;
    private ArrayList<String> arr_SchemeName,arr_Nature;
    /**
     * Starts as the broker CID and is replaced by the chosen sub-group id in role "0". For role
     * "2", search uses it as the sub-group client id.
     */
    private String cId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gainloss_report_layout);

        init();
        roleId = USerSingleTon.getInstance().getStr_RoleId();
        cId = USerSingleTon.getInstance().getStr_BrokerCID();
        // roleId must be non-null here because equalsIgnoreCase is called on it.
        if (roleId.equalsIgnoreCase("0")) {
            // Role "0" seeds the client lists with only the sentinel, so the client spinner has a
            // single entry until a sub-group is picked.
            arr_CLIENTID.add("0");
            arr_CLIENTNAME.add("Select All");
            type = "group";
            getSubGroup();
        } else {
            type = "subgroup";
            // Other roles load clients for the broker CID straight away. The reply opens the
            // dialog only when the role is "2".
            getAllClients(cId);
        }
    }

    /**
     * Sends the broker code and rebuilds the sub-group lists as the sentinel followed by each
     * CLIENTID/CLIENTNAME pair, then opens the filter dialog. optString yields "" for a missing
     * key.
     */
    private void getSubGroup() {
        pd.show();
        Map<String, String> json = new HashMap<>();
        json.put("brokercode", USerSingleTon.getInstance().getStr_BROKERCode());
        callWS(context, json, "NCD_GetSGByBrokerIdForApp", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                pd.dismiss();
                // Fresh lists on every reply, so repeated calls replace the entries rather than
                // adding to them.
                arr_subCLIENTID = new ArrayList<>();
                arr_subCLIENTNAME = new ArrayList<>();
                arr_subCLIENTID.add("0");
                arr_subCLIENTNAME.add("Select All");
                try {
                    // Throws JSONException if "Response" is missing or is not an array; the catch
                    // below then skips opening the dialog.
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
                // On failure the dialog is not opened; the error is logged and a toast is shown.
                Log.d("NCD_GetSchemeSummary", error.toString());
                AppHeart.Toast(context, "Something went wrong.");
            }
        });
    }

    /**
     * Fetches the clients under the given id and rebuilds arr_CLIENTID/arr_CLIENTNAME with the
     * sentinel first.
     */
    private void getAllClients(String cId) {
        pd.show();
        Map<String, String> json = new HashMap<>();
        json.put("clientid", cId);
        callWS(context, json, "NCD_GetCLBySGForApp", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                pd.dismiss();
                // Clearing first makes each reply replace the list. For example, two rows give ids
                // ["0", id1, id2], and zero rows give just ["0"].
                arr_CLIENTID.clear();
                arr_CLIENTNAME.clear();
                try {
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("Response");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            // Adding the sentinel at i == 0 puts it ahead of the first real
                            // client, keeping spinner positions aligned with ids.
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
                    // Only role "2" opens the filter dialog from this callback, because for role
                    // "0" getSubGroup opens it instead and this method only refreshes the client
                    // list, binding the client spinner to it again.
                    if (roleId.equalsIgnoreCase("2"))
                        generateFilterView();
                    else if (roleId.equalsIgnoreCase("0"))
                        sp_client.setAdapter(AppHeart.spinnerAdapter(context, arr_CLIENTNAME));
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

    //Loads the financial years into the year spinner
    private void GetGLYear() {

        pd.show();
        Map<String, String> json = new HashMap<>();

        // The year service takes no parameters, so the map is sent empty.
        callWS(context, json, "NCD_GetGLYear", new onResponse() {
            @Override
            public void onGetResponse(String response) {

                pd.dismiss();
                // Replaced on each reply. generateFilterView reassigns sp_year before calling
                // this, so the adapter lands on the newest dialog's spinner.
                arr_ID = new ArrayList<>();
                arr_FINYEAR = new ArrayList<>();

                try {
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("Response");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        arr_ID.add(jsonObject1.optString("ID"));
                        arr_FINYEAR.add(jsonObject1.optString("FINYEAR"));
                    }
                    sp_year.setAdapter(AppHeart.spinnerAdapter(context, arr_FINYEAR));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Nothing is done on error. sp_year then has no adapter, and the search handler skips
            // the report request.
            @Override
            public void onGetError(String error) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    //Initialization
    private void init() {
        /**Toolbar**/
        AppHeart.toolbarPatch(this);
        // The returned layout serves as the filter button that reopens the dialog.
        filter_button = AppHeart.toolbarPatch(this, true);
        filter_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before opening so that cancel only closes the dialog and keeps the current
                // report on screen.
                fromFilter = true;
                generateFilterView();
            }
        });

        /**List View**/
        list_client = (ListView) findViewById(R.id.list_client);
        client_name = (TextView) findViewById(R.id.client_name);
        empty_view_client = (TextView) findViewById(R.id.empty_view_client);
        small_lay2 = (LinearLayout) findViewById(R.id.small_lay2);
        // Shown at start; the scroll listener and the empty-result branch hide it later.
        small_lay2.setVisibility(View.VISIBLE);

        total_schemes = (TextView) findViewById(R.id.total_schemes);

        /**Footer View**/
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once with no parent. It is attached to the list on the first report with rows,
        // and its text views are updated in place on later reports.
        footerView = inflater.inflate(R.layout.report_footer, null,
                false);

        as_on = (TextView) footerView.findViewById(R.id.as_on);
        cagr = (TextView) footerView.findViewById(R.id.cagr);
        gllt = (TextView) footerView.findViewById(R.id.gllt);
        glst = (TextView) footerView.findViewById(R.id.glst);
        total_inv = (AutoResizeTextView) footerView.findViewById(R.id.total_inv);
        curr_inv = (AutoResizeTextView) footerView.findViewById(R.id.curr_inv);
        totalDiv = (TextView) footerView.findViewById(R.id.totalDiv);
        totalABS = (TextView) footerView.findViewById(R.id.totalABS);

    }

    //Generate client Filter Popup
    private void generateFilterView() {

        // Each call inflates a new dialog and rebinds sp_client, sp_subgroup and sp_year to its
        // spinners, so later callbacks write into the latest dialog.
        LayoutInflater inflater = this.getLayoutInflater();
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        View dialogView = inflater.inflate(R.layout.val_rpt_filter, null);
        alert.setView(dialogView);
        alert.setCancelable(true);

        final TextView lbl_year = (TextView) dialogView.findViewById(R.id.lbl_year);
        sp_client = (Spinner) dialogView.findViewById(R.id.sp_client);
        sp_subgroup = (Spinner) dialogView.findViewById(R.id.sp_subgroup);
        sp_year = (Spinner) dialogView.findViewById(R.id.sp_year);

        Button search = (Button) dialogView.findViewById(R.id.search);
        AppCompatButton cancel = (AppCompatButton) dialogView.findViewById(R.id.cancel);

        final TextView lbl_subgroup = (TextView) dialogView.findViewById(R.id.lbl_subgroup);
        final LinearLayout ll_subgroup = (LinearLayout) dialogView.findViewById(R.id.ll_subgroup);

        lbl_year.setText("Year");
        // Requested on every open, so the year spinner stays empty until this reply arrives.
        GetGLYear();
        sp_client.setAdapter(AppHeart.spinnerAdapter(context, arr_CLIENTNAME));

        // Only role "0" shows the sub-group row and lets the sub-group choice drive the client
        // list.
        if (roleId.equalsIgnoreCase("0")) {
            ll_subgroup.setVisibility(View.VISIBLE);
            lbl_subgroup.setVisibility(View.VISIBLE);
            sp_subgroup.setAdapter(AppHeart.spinnerAdapter(context, arr_subCLIENTNAME));
            sp_client.setAdapter(AppHeart.spinnerAdapter(context, arr_CLIENTNAME));

            sp_subgroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    if (sp_subgroup.getSelectedItemPosition() != 0) {
                        // position equals the selected index, so it picks the sub-group id from
                        // the parallel list. That id becomes cId and is used for the client fetch.
                        cId = arr_subCLIENTID.get(position);
                        // getAllClients fills arr_CLIENTNAME asynchronously, so the adapter set on
                        // the next line is built before the new client names arrive; the reply
                        // binds the spinner again.
                        getAllClients(cId);
                        sp_client.setAdapter(AppHeart.spinnerAdapter(context, arr_CLIENTNAME));
                    } else {
                        // Choosing the sub-group sentinel shrinks the client lists back to the
                        // single "Select All" entry.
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
        // Animation and transparent background are set on the window before show so they apply to
        // the first display.
        dialog.getWindow().getAttributes().windowAnimations = R.style.Animation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This overrides the builder's setCancelable(true), so back and outside taps do not close
        // the dialog. Only the search and cancel buttons dismiss it.
        dialog.setCancelable(false);

        // Skips showing the dialog when the activity is already finishing, for example when a late
        // web reply arrives after leaving.
        if (!isFinishing()) {
            dialog.show();
        }

        dialogOpen = true;


        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Role "0" maps the spinner pair to a request. For example, sub-group 0 with
                // client 0 gives "group" with the broker CID. Sub-group 2 with client 0 gives
                // "subgroup" with arr_subCLIENTID[2]. Sub-group 2 with client 3 gives "CLIENT"
                // with arr_CLIENTID[3].
                if (roleId.equalsIgnoreCase("0")) {
                    type = "group";
                    if(sp_subgroup.getSelectedItemPosition() == 0 && sp_client.getSelectedItemPosition() == 0)
                    {
                        type = "group";
                        clientId = USerSingleTon.getInstance().getStr_BrokerCID();
                    }
                    else if(sp_subgroup.getSelectedItemPosition() != 0 && sp_client.getSelectedItemPosition() == 0)
                    {
                        type = "subgroup";
                        clientId = arr_subCLIENTID.get(sp_subgroup.getSelectedItemPosition());
                    }
                    else if(sp_client.getSelectedItemPosition() != 0 && sp_subgroup.getSelectedItemPosition() != 0)
                    {
                        type = "CLIENT";
                        clientId = arr_CLIENTID.get(sp_client.getSelectedItemPosition()).toString();
                    }
                    else if (sp_subgroup.getSelectedItemPosition() == 0 && sp_client.getSelectedItemPosition() == 0){
                        type = "subgroup";
                        clientId = arr_CLIENTID.get(sp_client.getSelectedItemPosition()).toString();
                        }

                } else if (roleId.equalsIgnoreCase("2")) {
                    // Role "2" defaults to the whole sub-group in cId. A nonzero client position
                    // narrows the request, for example position 1 gives "CLIENT" with
                    // arr_CLIENTID[1], the first real client.
                    type = "subgroup";
                    clientId = cId;
                    if (sp_client.getSelectedItemPosition() != 0) {
                        type = "CLIENT";
                        clientId = arr_CLIENTID.get(sp_client.getSelectedItemPosition());
                    }
                }
                // A missing year adapter means the year reply has not arrived. The request is
                // skipped because it needs arr_ID at the selected year position.
                if (sp_year.getAdapter() != null)
                    getGainLossSummaryReport(type, clientId);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Only the dialog opened automatically after loading ends the screen on cancel.
                if (!fromFilter)
                    finish();
            }
        });

    }

    //Loads the gain/loss report for the selected filter
    private void getGainLossSummaryReport(String type, String clientId) {
        // Reset before each request so the sums do not carry over from the previous report.
        totalDividentPaid = 0.0;
        totalRetABS = 0.0;
        pd.show();
        Map<String, String> json = new HashMap<>();
        json.put("type", type);
        json.put("clientid", clientId);
        // Relies on arr_ID being filled, which the adapter check in the search handler ensures.
        json.put("yearid", arr_ID.get(sp_year.getSelectedItemPosition()));

        callWS(context, json, "NCD_GLCliForApp", new onResponse() {
            @Override
            public void onGetResponse(String response) {

                pd.dismiss();

                // Rebuilt per reply. Each row adds one entry to each list, so their sizes all
                // equal the row count passed to the adapter.
                arr_INVESTORNAME = new ArrayList<>();
                arr_SchemeName = new ArrayList<>();
                arr_Nature = new ArrayList<>();

                // These stay null when the reply has no second set.
                String totalAmtInvest = null, totalDivReinvest = null, totalUnits = null, totalCurrAmt = null,
                     totalDivAmt = null, totalGLST = null, totalGLLT = null, retAbs = null, wegCagr = null;

                GainLossData.clear();

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    JSONArray jsonArray = jsonObject.getJSONArray("Response");

                    // "Response" is read as an array of arrays: index 0 holds the scheme rows and
                    // index 1 holds the totals. The switch ignores any further index.
                    if (jsonArray.length() > 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1;

                            switch (i) {
                                case 0:
                                    JSONArray rows = jsonArray.getJSONArray(0);
                                    for (int j = 0; j < rows.length(); j++) {
                                        Scheme objScheme = new Scheme();

                                        jsonObject1 = rows.getJSONObject(j);
                                        objScheme.setGLST(jsonObject1.optString("GLST"));
                                        objScheme.setGLLT(jsonObject1.optString("GLLT"));
                                        objScheme.setSchemeCode(jsonObject1.optString("Schemecode"));
                                        objScheme.setSchemeName(jsonObject1.optString("SchemeName"));
                                        objScheme.setInvestorName(jsonObject1.optString("Investorname"));
                                        objScheme.setFolioNo(jsonObject1.optString("FolioNo"));
                                        objScheme.setAmtInvest(jsonObject1.optString("AmtInvest"));
                                        objScheme.setCurrAmt(jsonObject1.optString("CurrentAmount"));
                                        objScheme.setRetABS(jsonObject1.optString("RET_ABS"));
                                        objScheme.setWegCAGR(jsonObject1.optString("Weg.CAGR"));
                                        objScheme.setClientCode(jsonObject1.optString("ClientCode"));
                                        objScheme.setDivPaid(jsonObject1.optString("DivPaid"));
                                        objScheme.setNature(jsonObject1.optString("Nature"));

                                        arr_INVESTORNAME.add(jsonObject1.optString("Investorname"));
                                        arr_SchemeName.add(jsonObject1.optString("SchemeName"));
                                        arr_Nature.add(jsonObject1.optString("Nature"));

                                        // Summed here rather than read from the totals set, so
                                        // totalDiv reflects the parsed rows. A missing or blank
                                        // "DivPaid" or "RET_ABS" counts as 0.
                                        totalDividentPaid = totalDividentPaid + jsonObject1.optDouble("DivPaid", 0);
                                        totalRetABS = totalRetABS + jsonObject1.optDouble("RET_ABS", 0);

                                        GainLossData.add(objScheme);
                                    }
                                    break;

                                case 1:
                                    JSONArray totals = jsonArray.getJSONArray(1);
                                    // If the totals set holds several objects, the last one's
                                    // values win.
                                    for (int j = 0; j < totals.length(); j++) {
                                        JSONObject jsonObject2 = totals.getJSONObject(j);

                                        totalAmtInvest = jsonObject2.optString("TotalAmtInvest");
                                        totalDivReinvest = jsonObject2.optString("TotalDivReinvest");
                                        totalUnits = jsonObject2.optString("TotalUnits");
                                        totalCurrAmt = jsonObject2.optString("TotalCurrAmt");
                                        totalDivAmt = jsonObject2.optString("TotalDivAmt");
                                        totalGLST = jsonObject2.optString("TotalGLST");
                                        totalGLLT = jsonObject2.optString("TotalGLLT");
                                        retAbs = jsonObject2.optString("RetAbs");
                                        wegCagr = jsonObject2.optString("WegCagr");
                                    }
                                    break;
                            }
                        }
                        // GLLT, GLST and CAGR are shown as received, while amounts go through
                        // AppHeart.convertINR.
                        gllt.setText(totalGLLT);
                        glst.setText(totalGLST);
                        cagr.setText(wegCagr);
                        total_inv.setText(AppHeart.convertINR (totalAmtInvest));
                        curr_inv.setText(AppHeart.convertINR(totalCurrAmt));
                        // Uses the client-side sum. For example, rows with DivPaid 100.5 and 20
                        // give 120.5, which becomes "120.5" before formatting.
                        totalDiv.setText(AppHeart.convertINR(String.valueOf(totalDividentPaid)));
                        totalABS.setText(AppHeart.convertINR(retAbs));

                        list_client.setEmptyView(findViewById(android.R.id.empty));
                        // Each reply gets a new adapter built from the refreshed list and the
                        // three per-row list sizes.
                        GainLossAdapter = new GainLossReport_Adapter(context, GainLossData,arr_INVESTORNAME.size(),arr_Nature.size(),arr_SchemeName.size());

                        list_client.setAdapter(GainLossAdapter);
                        list_client.setVisibility(View.VISIBLE);
                        total_schemes.setText("Total Transaction(s) : " + arr_SchemeName.size());

                        // The footer is added only once, so repeated searches reuse the existing
                        // footer instead of stacking copies.
                        if (list_client.getFooterViewsCount() <= 0)
                            list_client.addFooterView(footerView);

                        //To hide tab on scrolling
                        list_client.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {
                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                                // lastItem is an int, so the test holds once lastItem reaches
                                // totalItemCount. For example, with 10 items, lastItem 10 hides
                                // the summary bar (10 >= 9.45), while lastItem 9 shows it.
                                final int lastItem = firstVisibleItem + visibleItemCount;
                                if (lastItem >= totalItemCount - 0.55) {
                                    small_lay2.setVisibility(View.GONE);
                                } else {
                                    small_lay2.setVisibility(View.VISIBLE);
                                }
                            }
                        });

                        // Hides the "No Records" text left over from an earlier empty result.
                        empty_view_client.setVisibility(View.GONE);

                    } else {
                        // An empty "Response" array hides the list and summary bar and shows the
                        // message. A non-empty array with no rows still shows an empty list.
                        small_lay2.setVisibility(View.GONE);
                        list_client.setVisibility(View.GONE);
                        empty_view_client.setVisibility(View.VISIBLE);
                        empty_view_client.setText("No Records Found..!");
                    }
                } catch (JSONException e) {
                    // On a parse failure, the views keep their previous contents; the progress
                    // dialog was already dismissed above.
                    e.printStackTrace();
                }
            }

            // Errors are ignored here, so the screen keeps whatever report it showed before.
            @Override
            public void onGetError(String error) {


            }
        });
    }
}
