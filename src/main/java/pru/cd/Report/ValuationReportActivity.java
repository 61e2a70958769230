/*
 * Shows a valuation summary report, either per client or per scheme as chosen by a launch flag,
 * after a chain of web calls where each callback starts the next. A maintenance check runs first,
 * then the valuation dates load, then the subgroup and client lists, and only then does the filter
 * dialog open. The dialog's spinner positions index parallel ID and name lists held in fields. Its
 * search button turns them into a type and client ID for one of two report calls. Each report call
 * parses a nested reply into shared lists, fills the footer totals and rebinds the list, whose
 * scroll listener toggles the summary strips.
 */
package pru.cd.Report;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pru.Adapters.ValuationReport_Adapter;
import pru.cd.BaseActivity;
import pru.cd.R;
import pru.cd.USerSingleTon;
import pru.cd.model.Scheme;
import pru.util.AppHeart;
import pru.util.AutoResizeTextView;
import pru.util.onResponse;

/**
 * Role "0" gets a subgroup spinner and can report at group, subgroup or client level. Role "2"
 * reports on its own ID or on one of its clients. Report state lives in fields, so each new reply
 * replaces the one before it.
 */
public class ValuationReportActivity extends BaseActivity {


    /**
     * These lists are filled in pairs and read by the same index: subgroup IDs with names, job IDs
     * with valuation dates, and the per-reply columns that each report call recreates. The
     * subgroup pair starts with ID "0" and name "Select All", so spinner position 0 means no
     * subgroup.
     */
    private ArrayList<String> arr_subCLIENTID,arr_CLIENTCODE,arr_JobID,arr_VDate,arr_subCLIENTNAME,arr_InvestorName,arr_SchemeName,arr_AsOnDate,arr_TotalAmtInvest,arr_TotalCurrAmt,arr_TotalGLST,arr_TotalGLLT,arr_TotalCAGR,arr_TOTAL_INVEST,arr_TOTAL_CURRAMT;
    /**
     * Client IDs and names run in parallel, with ID "0" and name "Select All" at index 0. These
     * two lists are created once here and are then cleared and refilled in place.
     */
    private ArrayList<String> arr_CLIENTID = new ArrayList<>();
    private ArrayList<String> arr_CLIENTNAME = new ArrayList<>();
    /**
     * Rows of the current report, handed to the list adapter. The list is cleared at the start of
     * each report reply.
     */
    ArrayList<Scheme> listSchemeReportData = new ArrayList<>();
    Context context;
    /**
     * Stays false until the toolbar filter button is tapped. While it is false, Cancel in the
     * filter dialog also closes the activity. It is never set back to false.
     */
    private boolean fromFilter;
    ListView listValueation;
    ValuationReport_Adapter adapter;
    RelativeLayout filter_button;
    TextView as_on, cagr, gllt, glst, total_inv, curr_inv, totalRetABS, totalDiv;
    String roleId, cId, type, clientId;
    Spinner sp_year,sp_client,sp_subgroup;
    private TextView empty_view;
    LinearLayout small_lay1,small_lay2;
    private TextView total_clients,total_trans,total_schemes;
    /**
     * Sums of dividend paid and absolute return, one pair for each report type. Each report call
     * zeroes its own pair before the request.
     */
    double total_divPaid,total_divPaidScheme,total_retABS,total_ratABS_Scheme;
    /**
     * Footer that holds the totals. It is inflated once in init and attached to the list at most
     * once.
     */
    private View footerView;
    /**
     * Static, so it outlives this instance. It starts false, and when the launch intent lacks
     * ValTypeClient it keeps the value from an earlier launch in the same process.
     */
    public static boolean isClientReport;
   /**
    * Set on each search to match isClientReport, then passed to initializeListView to pick which
    * summary strip to show.
    */
   public static boolean isClientWise=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.valuation_report_layout);
        context=this;

        // The value is overwritten only when the extra is present. The default of true applies
        // only if the extra exists but is not a boolean.
        if (getIntent().hasExtra("ValTypeClient")) {
            isClientReport = (getIntent().getBooleanExtra("ValTypeClient", true));
        }
        // The broker CID and role come from the user singleton. For role "0", cId is later
        // replaced by a subgroup ID once one is chosen in the filter dialog.
        cId = USerSingleTon.getInstance().getStr_BrokerCID();
        roleId = USerSingleTon.getInstance().getStr_RoleId();
         init();
        // Starts the call chain; nothing is loaded or shown until it completes.
        checkValuationRun();

    }

    private void init() {

         AppHeart.toolbarPatch(this);
         // The returned layout acts as the filter button. Tapping it reopens the dialog using the
         // lists already loaded, without fetching them again.
         filter_button=AppHeart.toolbarPatch(this,true);
        View title_lay = findViewById(R.id.title_lay);

        Toolbar toolbar = (Toolbar) title_lay.findViewById(R.id.toolbar);

        TextView toolbar_title = (TextView) title_lay.findViewById(R.id.toolbar_title);
        listValueation = (ListView) findViewById(R.id.listValueation);

        filter_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fromFilter=true;
                generateFilterView();
            }
        });

        if (isClientReport){

            toolbar_title.setText("Clientwise Summary Report");

        }else{

            toolbar_title.setText("Schemewise Summary Report");

        }

        empty_view=(TextView)findViewById(R.id.empty_view);
        small_lay1=(LinearLayout)findViewById(R.id.small_lay1);
        small_lay2=(LinearLayout)findViewById(R.id.small_lay2);
        total_clients=(TextView)findViewById(R.id.total_clients);
        total_trans=(TextView)findViewById(R.id.total_trans);
        total_schemes=(TextView)findViewById(R.id.total_schemes);
        // Inflated without a parent so it can be added as a list footer later. Its text views are
        // looked up once here and rewritten by each report.
        footerView= getLayoutInflater().inflate(R.layout.val_report_footer, null);
        footerView.setVisibility(View.VISIBLE);

        as_on=(TextView)footerView.findViewById(R.id.as_on) ;
        cagr=(TextView)footerView.findViewById(R.id.cagr) ;
        gllt=(TextView)footerView.findViewById(R.id.gllt) ;
        glst=(TextView)footerView.findViewById(R.id.glst) ;
        total_inv=(AutoResizeTextView)footerView.findViewById(R.id.total_inv) ;
        curr_inv=(AutoResizeTextView)footerView.findViewById(R.id.curr_inv) ;
        totalDiv=(TextView)footerView.findViewById(R.id.totalDiv) ;
        totalRetABS=(TextView)footerView.findViewById(R.id.totalRetABS) ;



    }


    /**
     * Asks the server whether a valuation is running. A ValuationRun of "1" closes the screen with
     * a notice, and any other value continues to getValDate. If Response has no first element, the
     * lookup throws and is logged, and the chain stops there.
     */
    public void checkValuationRun() {

        pd.show();

        Map<String, String> json = new HashMap<>();
        callWS(context, json, "CheckValuationRun", new onResponse() {

            @Override
            public void onGetResponse(String response) {

                pd.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Response");
                    if(jsonArray.getJSONObject(0).optString("ValuationRun").equals("1")){
                        AppHeart.Toast(context, "Report is Under Maintenance, Please try after some time.");
                        finish();
                    }else {
                        getValDate();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGetError(String error) {

                Log.d("CheckValuationRun", error.toString() + "");
                AppHeart.Toast(context, "Something went wrong.");
            }

        });
    }


    /**
     * Loads the broker's subgroups into the subgroup pair, with "Select All" first, then opens the
     * filter dialog. Only the role "0" path calls this.
     */
    private void getSubGroup() {

        pd.show();
        Map<String, String> json = new HashMap<>();
        json.put("brokercode",USerSingleTon.getInstance().getStr_BROKERCode());
        callWS(context, json, "NCD_GetSGByBrokerIdForApp", new onResponse() {

            @Override
            public void onGetResponse(String response) {

                pd.dismiss();
                // New lists are made for each reply, so repeated calls do not stack entries.
                arr_subCLIENTID = new ArrayList<>(); arr_subCLIENTNAME = new ArrayList<>();
                arr_subCLIENTID.add("0");arr_subCLIENTNAME.add("Select All");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Response");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        arr_subCLIENTID.add(jsonObject2.optString("CLIENTID"));
                        arr_subCLIENTNAME.add(jsonObject2.optString("CLIENTNAME"));
                    }
                    generateFilterView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGetError(String error) {
                Log.d("NCD_GetSchemeSummary", error.toString() + "");
                AppHeart.Toast(context, "Something went wrong.");
            }

        });
    }

    /**
     * Loads clients for the given ID, which is the user's own CID or a subgroup ID chosen in the
     * dialog, into the client pair. A non-empty reply gives "Select All" plus one entry per row,
     * so two rows give three entries. An empty reply gives just "Select All", so index 0 exists
     * afterwards either way.
     */
    private void getAllClients(String cId) {

        pd.show();

        Map<String, String> json = new HashMap<>();
        json.put("clientid",cId);

        callWS(context, json, "NCD_GetCLBySGForApp", new onResponse() {

            @Override
            public void onGetResponse(String response) {

                pd.dismiss();
                // The lists are cleared and refilled in place. For role "0" the client spinner is
                // bound to them again below.
                arr_CLIENTID.clear();
                arr_CLIENTNAME.clear();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Response");
                    if(jsonArray.length()>0){
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            if(i==0){
                                arr_CLIENTID.add("0");
                                arr_CLIENTNAME.add("Select All");
                            }
                            arr_CLIENTID.add(jsonObject2.optString("CLIENTID"));
                            arr_CLIENTNAME.add(jsonObject2.optString("CLIENTNAME"));
                        }
                    }else{
                            arr_CLIENTID.add("0");
                            arr_CLIENTNAME.add("Select All");
                    }

                   // Role "2" reaches here during the first load, so the dialog opens now. Role
                   // "0" reaches here from the subgroup spinner while the dialog is already open,
                   // so only the client spinner is rebound. Other roles get neither step.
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
                Log.d("NCD_GetSchemeSummary", error.toString() + "");
                AppHeart.Toast(context, "Something went wrong.");
            }

        });
    }


    /**
     * Loads valuation dates with their job IDs in matching order. The year spinner shows
     * arr_VDate, and the report calls send arr_JobID at the same position. After that, the code
     * branches on role to load subgroups or clients before the dialog opens.
     */
    private void getValDate() {

        pd.show();

        Map<String, String> json = new HashMap<>();

        callWS(context, json, "NCD_GetValDateForApp", new onResponse() {

            @Override
            public void onGetResponse(String response) {

                pd.dismiss();
                arr_JobID = new ArrayList<>(); arr_VDate = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Response");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        arr_JobID.add(jsonObject2.optString("JobID"));
                        arr_VDate.add(jsonObject2.optString("VDate"));
                    }

                    if (roleId.equalsIgnoreCase("0")) {

                        // Role "0" starts at group level. The client pair gets its "Select All"
                        // entry here because the dialog binds it before any client lookup has run.
                        type = "group";
                        arr_CLIENTID.add("0"); arr_CLIENTNAME.add("Select All");
                        getSubGroup();

                    } else {

                        // Every other role starts at subgroup level and loads the clients under
                        // its own CID.
                        type = "subgroup";
                        getAllClients(cId);
                    }

                } catch (JSONException e) {
                }
            }

            @Override
            public void onGetError(String error) {}

        });
    }

    /**
     * Builds and shows the filter dialog from the already-loaded lists. It runs both on first load
     * and from the toolbar button, creating a new dialog and reassigning the spinner fields each
     * time. Search maps spinner positions to a type and client ID and starts a report. Cancel
     * closes the dialog, and also the activity when the dialog is the first one shown.
     */
    private void generateFilterView() {

        LayoutInflater inflater = getLayoutInflater();
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        View dialogView = inflater.inflate(R.layout.val_rpt_filter, null);
         alert.setView(dialogView);
         alert.setCancelable(true);

        final TextView lbl_year = (TextView) dialogView.findViewById(R.id.lbl_year);
        sp_client = (Spinner) dialogView.findViewById(R.id.sp_client);
        sp_subgroup = (Spinner) dialogView.findViewById(R.id.sp_subgroup);
        sp_year = (Spinner) dialogView.findViewById(R.id.sp_year);
        Button search = (Button) dialogView.findViewById(R.id.search);
        final AppCompatButton cancel = (AppCompatButton) dialogView.findViewById(R.id.cancel);

        final TextView lbl_subgroup = (TextView) dialogView.findViewById(R.id.lbl_subgroup);
        final LinearLayout ll_subgroup = (LinearLayout)dialogView.findViewById(R.id.ll_subgroup);
        // Year positions index arr_VDate here and arr_JobID in the report calls, so both lists
        // must keep the same order.
        sp_year.setAdapter(AppHeart.spinnerAdapter(context, arr_VDate));

        if (roleId.equalsIgnoreCase("0")) {
            ll_subgroup.setVisibility(View.VISIBLE);
            lbl_subgroup.setVisibility(View.VISIBLE);
            sp_subgroup.setAdapter(AppHeart.spinnerAdapter(context, arr_subCLIENTNAME));
            sp_client.setAdapter(AppHeart.spinnerAdapter(context, arr_CLIENTNAME));
            // Choosing position 0 resets the client pair to only "Select All". Choosing a real
            // subgroup replaces cId with that subgroup's ID and fetches its clients.
            sp_subgroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    if (sp_subgroup.getSelectedItemPosition()!=0){
                        cId=arr_subCLIENTID.get(position);
                        // getAllClients answers asynchronously, so the adapter set on the next
                        // line is built from the client lists as they are now. The role "0" branch
                        // of that call's callback rebinds the spinner once the new clients arrive.
                        getAllClients(cId);
                        sp_client.setAdapter(AppHeart.spinnerAdapter(context, arr_CLIENTNAME));
                    }else {
                         // Both lists are cleared together so they stay aligned, leaving position
                         // 0 as the only choice.
                         arr_CLIENTNAME.clear();
                        arr_CLIENTID.clear();
                        arr_CLIENTID.add("0");arr_CLIENTNAME.add("Select All");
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
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // This overrides the builder's cancelable setting, so back presses and outside taps do not
        // dismiss the dialog; only Search or Cancel does.
        dialog.setCancelable(false);
         // Showing is skipped when the activity is closing, since a reply can arrive after
         // finish() has been called.
         if (!isFinishing()) {
            dialog.show();
        }

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Role "0" maps the two spinner positions to a level. Both at 0 gives "group" with
                // the broker CID, and only a subgroup gives "subgroup" with the subgroup ID. Both
                // chosen gives "CLIENT" with the client ID, and only a client gives "subgroup"
                // with the client ID. These four branches cover every pair of zero and non-zero
                // positions.
                if (roleId.equalsIgnoreCase("0")) {

                    type="group";
                    if (sp_subgroup.getSelectedItemPosition()==0
                            &&
                            sp_client.getSelectedItemPosition()==0
                            ){

                        type="group";
                        clientId= USerSingleTon.getInstance().getStr_BrokerCID();

                    }else if (sp_subgroup.getSelectedItemPosition()!=0
                            &&
                            sp_client.getSelectedItemPosition()==0
                            ){

                        type="subgroup";
                         clientId= arr_subCLIENTID.get(sp_subgroup.getSelectedItemPosition());

                    }else if  (sp_client.getSelectedItemPosition()!=0
                            &&
                            sp_subgroup.getSelectedItemPosition()!=0
                            ){

                        type="CLIENT";
                         clientId= arr_CLIENTID.get(sp_client.getSelectedItemPosition())+"";

                    }else if (sp_subgroup.getSelectedItemPosition()==0
                            &&
                            sp_client.getSelectedItemPosition()!=0
                            ){

                        type="subgroup";
                         clientId= arr_CLIENTID.get(sp_client.getSelectedItemPosition())+"";
                    }

                } else if (roleId.equalsIgnoreCase("2")) {

                    // Role "2" defaults to its own CID at subgroup level. It narrows to one client
                    // when anything but "Select All" is picked; for example, position 3 sends the
                    // fourth entry of arr_CLIENTID.
                    type = "subgroup";
                    clientId=cId;

                    if (sp_client.getSelectedItemPosition() != 0) {

                        type = "CLIENT";
                         clientId = arr_CLIENTID.get(sp_client.getSelectedItemPosition());

                    }
                }
                // The launch flag picks which report runs, and isClientWise records the choice for
                // the scroll listener.
                if (isClientReport){
                    isClientWise=true;
                    getClientWiseSummaryReport(type, clientId);

                }else {

                    isClientWise=false;
                    getSchemeWiseSummaryReport(type, clientId);

                }

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Only a dialog opened before the toolbar button has ever been tapped closes the
                // activity. After that, Cancel just dismisses.
                if(!fromFilter){
                    finish();
                }
            }
        });

    }

    /**
     * Requests the client-wise summary for the selected valuation job and level, then rebuilds the
     * list and footer from the reply. Response is an array of arrays: index 0 holds one row per
     * holding and index 1 holds the totals. The switch ignores any later arrays.
     */
    private void getClientWiseSummaryReport(String type, String clientId) {

        total_divPaid=0;total_retABS=0;
        pd.show();
         Map<String, String> json = new HashMap<>();
        // Reads the job ID at the year spinner's position, so this runs only after the dialog has
        // assigned sp_year.
        json.put("oJobID",arr_JobID.get(sp_year.getSelectedItemPosition()));
        json.put("oClientCode", clientId);
        json.put("oType",type);

        callWS(context, json, "NCD_GetClSummaryforApp", new onResponse() {
            @Override
            public void onGetResponse(String response) {

                // Column lists are replaced with new objects for every reply, so nothing from an
                // earlier report is kept.
                arr_SchemeName=new ArrayList<>(); arr_InvestorName=new ArrayList<>();arr_AsOnDate=new ArrayList<>(); arr_TotalAmtInvest=new ArrayList<>();
                arr_TotalCurrAmt=new ArrayList<>(); arr_TotalGLST=new ArrayList<>(); arr_TotalGLLT=new ArrayList<>();
                arr_TotalCAGR=new ArrayList<>();

                listSchemeReportData.clear();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Response");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {

                            // The switch relies on index order. Rows at index 0 are summed before
                            // the totals at index 1 are read, so a RetAbs in the totals can
                            // overwrite the summed return.
                            switch (i) {
                                case 0: {
                                    JSONArray rows = jsonArray.getJSONArray(0);
                                    for (int j = 0; j < rows.length(); j++) {

                                        Scheme objScheme = new Scheme();
                                        JSONObject jsonObject1 = rows.getJSONObject(j);
                                        objScheme.setSchemeName(jsonObject1.optString("SchemeName"));
                                        objScheme.setInvestorName(jsonObject1.optString("InvestorName"));
                                        objScheme.setFolioNo(jsonObject1.optString("FolioNo"));
                                        objScheme.setAmtInvest(jsonObject1.optString("AmtInvest"));
                                        objScheme.setCurrAmt(jsonObject1.optString("CurrAmt"));
                                        objScheme.setRetABS(jsonObject1.optString("Ret_ABS"));
                                        objScheme.setWegCAGR(jsonObject1.optString("CAGR"));
                                        objScheme.setClientCode(jsonObject1.optString("ClientCode"));
                                        objScheme.setDivPaid(jsonObject1.optString("DivPaid"));

                                        // Running totals start from zero in
                                        // getClientWiseSummaryReport and add one row at a time,
                                        // e.g. DivPaid 120.5 and 79.5 give total_divPaid 200.0;
                                        // a missing or blank value counts as 0.
                                        total_divPaid=total_divPaid+jsonObject1.optDouble("DivPaid", 0);
                                        total_retABS=total_retABS+jsonObject1.optDouble("Ret_ABS", 0);

                                        arr_SchemeName.add(jsonObject1.optString("SchemeName"));
                                        arr_InvestorName.add(jsonObject1.optString("InvestorName"));

                                        listSchemeReportData.add(objScheme);
                                    }

                                    break;
                                }
                                case 1: {
                                    JSONArray totals = jsonArray.getJSONArray(1);
                                    for (int j = 0; j < totals.length(); j++) {

                                        JSONObject jsonObject1 = totals.getJSONObject(j);

                                        arr_AsOnDate.add(jsonObject1.optString("AsOnDate"));
                                        arr_TotalAmtInvest.add(jsonObject1.optString("TotalAmtInvest"));
                                        arr_TotalCurrAmt.add(jsonObject1.optString("TotalCurrAmt"));
                                        arr_TotalGLST.add(jsonObject1.optString("TotalGLST"));
                                        arr_TotalGLLT.add(jsonObject1.optString("TotalGLLT"));
                                        arr_TotalCAGR.add(jsonObject1.optString("WegCagr"));

                                        // A non-blank RetAbs replaces the summed per-row return.
                                        // If there are several totals rows, the last non-blank one
                                        // wins.
                                        if(!jsonObject1.optString("RetAbs").trim().equalsIgnoreCase(""))
                                        total_retABS=Double.parseDouble(jsonObject1.optString("RetAbs"));
                                    }
                                    break;
                                }
                            }
                        }
                        // Only the first totals row is read; a rows-only response, or an empty
                        // second array, leaves arr_AsOnDate empty and these footer values unset.
                        if (arr_AsOnDate.size() > 0) {
                        as_on.setText("Client wise Summary as on " + arr_AsOnDate.get(0));
                        cagr.setText(AppHeart.convertINR(arr_TotalCAGR.get(0)));
                        gllt.setText(AppHeart.convertINR(arr_TotalGLLT.get(0)));
                        glst.setText(AppHeart.convertINR(arr_TotalGLST.get(0)));
                        total_inv.setText(AppHeart.convertINR(arr_TotalAmtInvest.get(0)));
                        curr_inv.setText(AppHeart.convertINR(arr_TotalCurrAmt.get(0)));
                        }
                        // The dividend figure is always the per-row sum. The return figure is
                        // either that sum or the server's RetAbs, as chosen above.
                        totalDiv.setText(AppHeart.convertINR(String.valueOf(total_divPaid)));
                        totalRetABS.setText(AppHeart.convertINR(String.valueOf(total_retABS)));
                        small_lay1.setVisibility(View.VISIBLE);

                        // Clients are counted by distinct investor name, while schemes count every
                        // row. For example, rows for A, A and B give 2 clients and 3 schemes.
                        Set<String> setNames = new HashSet<>(arr_InvestorName);
                        total_clients.setText("Total Client(s): "+setNames.size());
                        total_trans.setText("Total Scheme(s) :"+arr_SchemeName.size());
                        empty_view.setVisibility(View.GONE);
                        initializeListView(isClientWise);

                    } else {

                        // An empty Response only shows the empty message; the list view is not
                        // rebuilt.
                        empty_view.setVisibility(View.VISIBLE);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after the try block, so the progress dialog also closes when a
                // JSONException is caught.
                pd.dismiss();
            }

            @Override
            public void onGetError(String error) {

            }
        });
    }

    /**
     * Binds the current report rows to a new adapter on every call, passing the scheme and
     * investor row counts. The footer is added only when none is attached, since each
     * addFooterView call adds another copy. The scroll listener then decides whether the summary
     * strips or the footer totals are in view.
     */
    private void initializeListView(boolean isClientWise) {

         listValueation.setVisibility(View.VISIBLE);
        listValueation.setEmptyView(findViewById(android.R.id.empty));
        adapter = new ValuationReport_Adapter(context, listSchemeReportData,arr_SchemeName.size(),arr_InvestorName.size());
        listValueation.setAdapter(adapter);
        if (listValueation.getFooterViewsCount() <= 0){
            listValueation.addFooterView(footerView);
        }
        listValueation.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            // firstVisibleItem plus visibleItemCount is an int, so the test against totalItemCount
            // minus 0.55 is true exactly when the sum reaches totalItemCount, footer included.
            // With 10 rows plus the footer (11 items), first 6 with 5 visible hides the strips,
            // while 4 visible keeps them.
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

           // Hide the summary strips once the footer totals come into view
           if ((firstVisibleItem + visibleItemCount) >= (totalItemCount-0.55)){

               small_lay1.setVisibility(View.GONE);
               small_lay2.setVisibility(View.GONE);

            }else {

               // When rows exist, the strip for the report type comes back. The isClientWise used
               // here is the parameter captured when this listener was created.
               if (arr_SchemeName.size() > 0 ) {

                   if (isClientWise){

                       small_lay1.setVisibility(View.VISIBLE);
                       small_lay2.setVisibility(View.GONE);

                   }else {

                       small_lay1.setVisibility(View.GONE);
                       small_lay2.setVisibility(View.VISIBLE);

                   }

               }else {

                   small_lay1.setVisibility(View.GONE);
                   small_lay2.setVisibility(View.GONE);

               }
            }
            }
        });

    }

    /**
     * Uses the same request fields as the client-wise report but a different service. Its reply
     * may carry a third array of per-client totals at index 2. Rows also keep SchemeCode, URL and
     * SOA, and they read CAGR from "Weg.CAGR" rather than "CAGR".
     */
    private void getSchemeWiseSummaryReport(String type, String clientId) {

        // Zeroed before each request so totals never carry over from an earlier search.
        total_divPaidScheme=0;total_ratABS_Scheme=0;
        pd.show();

        Map<String, String> json = new HashMap<>();
        json.put("oJobID",arr_JobID.get(sp_year.getSelectedItemPosition()));
        json.put("oClientCode", clientId);
        json.put("oType",type);

        callWS(context, json, "NCD_GetSchemeSummaryForApp", new onResponse() {
            @Override
            public void onGetResponse(String response) {

                arr_CLIENTCODE=new ArrayList<>();arr_SchemeName=new ArrayList<>(); arr_InvestorName=new ArrayList<>();arr_AsOnDate=new ArrayList<>(); arr_TotalAmtInvest=new ArrayList<>();
                arr_TotalCurrAmt=new ArrayList<>(); arr_TotalGLST=new ArrayList<>(); arr_TotalGLLT=new ArrayList<>();
                arr_TotalCAGR=new ArrayList<>();arr_TOTAL_INVEST=new ArrayList<>();arr_TOTAL_CURRAMT=new ArrayList<>();

                listSchemeReportData.clear();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Response");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {

                            switch (i) {
                                case 0: {
                                    JSONArray rows = jsonArray.getJSONArray(0);
                                    for (int j = 0; j < rows.length(); j++) {

                                        Scheme objScheme = new Scheme();
                                        JSONObject jsonObject1 = rows.getJSONObject(j);
                                        objScheme.setSchemeName(jsonObject1.optString("SchemeName"));
                                        objScheme.setInvestorName(jsonObject1.optString("InvestorName"));
                                        objScheme.setFolioNo(jsonObject1.optString("FolioNo"));
                                        objScheme.setAmtInvest(jsonObject1.optString("AmtInvest"));
                                        objScheme.setCurrAmt(jsonObject1.optString("CurrAmt"));
                                        objScheme.setRetABS(jsonObject1.optString("Ret_ABS"));
                                        objScheme.setWegCAGR(jsonObject1.optString("Weg.CAGR"));
                                        objScheme.setClientCode(jsonObject1.optString("ClientCode"));
                                        objScheme.setDivPaid(jsonObject1.optString("DivPaid"));

                                        objScheme.setSchemeCode(jsonObject1.optString("SchemeCode"));
                                        objScheme.setURL(jsonObject1.optString("URL"));
                                        objScheme.setSOA(jsonObject1.optString("SOA"));


                                        // Running sums work as in the client report, with missing
                                        // values counted as 0.
                                        total_divPaidScheme=total_divPaidScheme+jsonObject1.optDouble("DivPaid", 0);
                                        total_ratABS_Scheme=total_ratABS_Scheme+jsonObject1.optDouble("Ret_ABS", 0);

                                        arr_SchemeName.add(jsonObject1.optString("SchemeName"));
                                        arr_InvestorName.add(jsonObject1.optString("InvestorName"));
                                        listSchemeReportData.add(objScheme);
                                    }

                                    break;
                                }
                                case 1: {
                                    JSONArray totals = jsonArray.getJSONArray(1);
                                    for (int j = 0; j < totals.length(); j++) {

                                        JSONObject jsonObject1 = totals.getJSONObject(j);

                                        arr_AsOnDate.add(jsonObject1.optString("AsOnDate"));
                                        arr_TotalAmtInvest.add(jsonObject1.optString("TotalAmtInvest"));
                                        arr_TotalCurrAmt.add(jsonObject1.optString("TotalCurrAmt"));
                                        arr_TotalGLST.add(jsonObject1.optString("TotalGLST"));
                                        arr_TotalGLLT.add(jsonObject1.optString("TotalGLLT"));
                                        arr_TotalCAGR.add(jsonObject1.optString("WegCagr"));
                                        // As in the client report, a non-blank RetAbs replaces
                                        // the per-row sum; a blank value keeps that sum.
                                        if(!jsonObject1.optString("RetAbs").trim().equalsIgnoreCase(""))
                                        total_ratABS_Scheme=Double.parseDouble(jsonObject1.optString("RetAbs"));

                                    }
                                    break;
                                }
                                case 2: {
                                    // Entries from this array are appended after those from the
                                    // totals row. So when case 1 had a row, index 0 of each footer
                                    // list still comes from it.
                                    JSONArray clientTotals = jsonArray.getJSONArray(2);
                                    for (int j = 0; j < clientTotals.length(); j++) {

                                        JSONObject jsonObject1 = clientTotals.getJSONObject(j);

                                        arr_CLIENTCODE.add(jsonObject1.optString("CLIENTCODE"));
                                        arr_TotalAmtInvest.add(jsonObject1.optString("INVESTORNAME"));
                                        arr_TOTAL_INVEST.add(jsonObject1.optString("TOTAL_INVEST"));
                                        arr_TOTAL_CURRAMT.add(jsonObject1.optString("TOTAL_CURRAMT"));
                                    }
                                    break;
                                }
                            }
                        }
                        // As in the client report, the totals row may be missing.
                        if (arr_AsOnDate.size() > 0) {
                        as_on.setText("Scheme wise Summary as on " + arr_AsOnDate.get(0));
                        cagr.setText(AppHeart.convertINR(arr_TotalCAGR.get(0)));
                        gllt.setText(AppHeart.convertINR(arr_TotalGLLT.get(0)));
                        glst.setText(AppHeart.convertINR(arr_TotalGLST.get(0)));
                        total_inv.setText(AppHeart.convertINR(arr_TotalAmtInvest.get(0)));
                        curr_inv.setText(AppHeart.convertINR(arr_TotalCurrAmt.get(0)));
                        }
                        // The dividend figure is the per-row sum. The return figure is that sum or
                        // the server's RetAbs.
                        totalDiv.setText(AppHeart.convertINR(String.valueOf(total_divPaidScheme)));
                        totalRetABS.setText(AppHeart.convertINR(String.valueOf(total_ratABS_Scheme)));
                        // This report shows small_lay2, which the scroll listener later swaps with
                        // the footer.
                        small_lay2.setVisibility(View.VISIBLE);
                        // Counts distinct scheme names, so rows for X, X and Y give 2.
                        Set<String> setNames = new HashSet<>(arr_SchemeName);
                        total_schemes.setText("Total Scheme(s) :"+setNames.size());
                        empty_view.setVisibility(View.GONE);
                        initializeListView(isClientWise);

                    } else {

                        empty_view.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // As in the client report, the progress dialog is dismissed after parsing, whether
                // or not a JSONException was caught.
                pd.dismiss();
            }

            @Override
            public void onGetError(String error) {

            }
        });
    }
}
