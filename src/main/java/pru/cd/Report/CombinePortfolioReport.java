/*
 * Shows a portfolio summary report in three pager tabs, after a filter dialog picks either one
 * client or the broker's whole subgroup. Startup runs as a fixed chain: onCreate asks
 * CheckValuationRun whether the report is under maintenance, getAllClients then loads the client
 * list, and generateFilterView opens the filter. Only the filter's search button calls setUpTab,
 * which builds the tabs from the chosen type, clientId and cType. The three public summary fetch
 * methods post those same fields and pass the parsed rows and totals to a VolleyCallback as a
 * positional list of string columns. The static isClientWise flag carries the filter switch state
 * beyond this instance.
 */
package pru.cd.Report;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pru.Adapters.PortfolioPagerAdapter;
import pru.cd.BaseActivity;
import pru.cd.R;
import pru.cd.USerSingleTon;
import pru.util.AppHeart;
import pru.util.onResponse;

public class CombinePortfolioReport extends BaseActivity {
    /**
     * Request TYPE sent with every summary fetch and passed to each tab. It stays empty until the
     * filter's search button sets it to SUBGROUP or CLIENT.
     */
    private String type = "";
    /**
     * Starts as the broker's CID from the user singleton. A search with a specific client selected
     * replaces it with that client's id, and a search on Select All restores the broker CID.
     */
    private String clientId;
    private String tabName = "prudent";
    /**
     * Parallel to arr_CLIENTNAME. After a successful load, index 0 is the "0"/"Select All" entry,
     * so one spinner position indexes both lists.
     */
    private ArrayList<String> arr_CLIENTID;
    private ArrayList<String> arr_CLIENTNAME;
    Context context;
    private PagerTabStrip pager_title_strip_portfolio;
    private ViewPager portfolioPager;
    private ArrayList<String> arr_groupCLIENTID;
    private ArrayList<String> arr_groupCLIENTNAME;
    /**
     * Holds the last parsed report as a list of column lists. Every summary fetch replaces it with
     * a new list, and setUpTab hands the current one to the pager adapter, so it is null if no
     * fetch has completed before the first search.
     */
    private ArrayList<ArrayList<String>> prudentData;
    /**
     * Code type of the selected tab, kept in step by the page listener: P for tab 0, O for tab 1,
     * A for tab 2. Its starting value P matches the first tab.
     */
    private String cType = "P";
    /**
     * Titles in pager order. setUpTab pairs index i with fragments[i], so this order must match
     * both the fragment order and the cType mapping in the page listener.
     */
    String[] tab_texts = {"Prudent", "Other Code", "All"};
    Fragment[] fragments = null;
    private SwitchCompat switch_filter;
    private Spinner sp_client;
    private Spinner sp_group;
    private int tabPosition;
    /**
     * Set after the first search goes through. The cancel button uses it to decide whether closing
     * the dialog should also close the activity.
     */
    boolean isFiltered = false;
    private RequestQueue mQueue;

    RelativeLayout filter_button;

    /**
     * Static, so it outlives this activity and every instance shares it. Search sets it to false
     * when the filter switch is on and to true otherwise.
     */
    public static boolean isClientWise = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before checkValuationRun, because the load chain ends in the filter
        // dialog, whose search handler uses portfolioPager, which init looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.combine_portfolio_report_layout);
        context = this;
        clientId = USerSingleTon.getInstance().getStr_BrokerCID();
        init();
        checkValuationRun();
    }

    /**
     * Wires the toolbar filter button and the pager's page listener but loads no data, so the
     * pager has no adapter until a search builds one.
     */
    private void init() {
        // The toolbar patch returns the filter button. Each tap opens a fresh filter dialog over
        // whatever client list is loaded at that moment.
        filter_button = AppHeart.toolbarPatch(CombinePortfolioReport.this, true);
        filter_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateFilterView();
            }
        });

        pager_title_strip_portfolio = (PagerTabStrip) findViewById(R.id.pager_title_strip_portfolio);
        portfolioPager = (ViewPager) findViewById(R.id.portfolioPager);

        portfolioPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Tab index to code type: Prudent, Other code, All
            @Override
            public void onPageSelected(int position) {
                // This only updates the field. Fragments already built keep the cType they
                // received in setUpTab, and a new value reaches the tabs only when the next search
                // rebuilds them.
                if (position == 0) {
                    cType = "P";
                } else if (position == 1) {
                    cType = "O";
                } else {
                    cType = "A";
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * First step of the load chain. It posts an empty parameter map and then either closes the
     * activity or goes on to load the clients.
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

                    // Only the first element's ValuationRun is read. An empty Response array makes
                    // getJSONObject(0) throw, which lands in the catch below, so neither the
                    // maintenance toast nor the client load happens.
                    if (jsonArray.getJSONObject(0).optString("ValuationRun").equals("1")) {
                        AppHeart.Toast(context, "Report is Under Maintenance, Please try after some time.");
                        finish();
                    } else {
                        // The lists are created here because getAllClients clears them rather than
                        // allocating new ones, so getAllClients may only run after this branch.
                        arr_CLIENTID = new ArrayList<>();
                        arr_CLIENTNAME = new ArrayList<>();

                        // This sentinel remains only if getAllClients fails. On success, its
                        // response handler clears both lists and adds its own "0"/"Select All"
                        // entry at index 0.
                        arr_CLIENTNAME.add("Select All");
                        arr_CLIENTID.add("0");

                        getAllClients(clientId);
                    }

                } catch (JSONException e) {
                    // A parse failure is only printed. The progress dialog is already dismissed,
                    // so the screen stays open without a filter dialog.
                    e.printStackTrace();
                }
            }

            @Override
            public void onGetError(String error) {
                // callWS has dismissed the progress dialog; nothing further loads, so the user is
                // told.
                Log.d("CheckValuationRun", error.toString());
                AppHeart.Toast(context, "Something went wrong.");
            }
        });
    }

    /**
     * Rebuilds all three fragments and a new adapter on each search, so every tab reflects the
     * current type and clientId. All three fragments receive the same cType: the one for the tab
     * showing when search is pressed.
     */
    private void setUpTab(ViewPager portfolioPager) {
        fragments = new Fragment[3];
        fragments[0] = new PrudentTab(context, type, cType, clientId);
        fragments[1] = new OtherCodeTab(context, type, cType, clientId);
        fragments[2] = new AllTab(context, type, cType, clientId);

        // prudentData is whatever the last summary fetch stored. It is null if no fetch has
        // completed yet.
        PortfolioPagerAdapter adapter = new PortfolioPagerAdapter(getSupportFragmentManager(), prudentData);

        for (int i = 0; i < tab_texts.length; i++) {
            adapter.addFrag(fragments[i],
                    tab_texts[i]);
        }
        adapter.notifyDataSetChanged();
        // A limit of 3 covers every page of a three-tab pager, so switching tabs does not destroy
        // and recreate the other fragments.
        portfolioPager.setOffscreenPageLimit(3);
        portfolioPager.setCurrentItem(portfolioPager.getCurrentItem());
        portfolioPager.setAdapter(adapter);
    }

    /**
     * Loads the broker's groups into arr_groupCLIENTID and arr_groupCLIENTNAME, each headed by a
     * "0"/"Select Group" entry, then opens the filter dialog.
     */
    private void getGroupData() {
        pd.show();
        Map<String, String> json = new HashMap<>();
        json.put("brokercode", USerSingleTon.getInstance().getStr_BROKERCode());

        callWS(context, json, "NCD_GetSGByBrokerIdForApp", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                pd.dismiss();
                // Both lists are recreated before parsing, so after a parse error they still hold
                // the header entry plus any rows read before the failure.
                arr_groupCLIENTID = new ArrayList<>();
                arr_groupCLIENTNAME = new ArrayList<>();
                arr_groupCLIENTID.add("0");
                arr_groupCLIENTNAME.add("Select Group");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Response");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        arr_groupCLIENTID.add(jsonObject1.optString("CLIENTID"));
                        arr_groupCLIENTNAME.add(jsonObject1.optString("CLIENTNAME"));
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
     * Second step of the load chain: it fetches the clients for clientCode and ends by opening the
     * filter dialog. arr_CLIENTID and arr_CLIENTNAME must already exist, because the response
     * handler clears them.
     */
    private void getAllClients(String clientCode) {
        pd.show();
        Map<String, String> json = new HashMap<>();
        json.put("clientid", clientCode);
        callWS(context, json, "NCD_GetCLBySGForApp", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                pd.dismiss();
                arr_CLIENTID.clear();
                arr_CLIENTNAME.clear();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Response");
                    // The sentinel is added exactly once, either before the first row or in the
                    // else branch, so index 0 is always "0"/"Select All". Example: rows (101, A)
                    // and (102, B) give ids [0, 101, 102] and names [Select All, A, B].
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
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
                    // The dialog opens only after a successful parse. On a parse error the lists
                    // keep the entries added before the exception, and no dialog appears.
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
     * Builds a new dialog on each call and rebinds switch_filter, sp_client and sp_group to its
     * views. The search handler reads those fields, so it always sees the dialog that is showing.
     */
    private void generateFilterView() {
        LayoutInflater inflater = getLayoutInflater();
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        View dialogView = inflater.inflate(R.layout.combine_portfolio_filter, null);
        alert.setView(dialogView);
        alert.setCancelable(true);
        switch_filter = (SwitchCompat) dialogView.findViewById(R.id.switch_filter);
        sp_client = (Spinner) dialogView.findViewById(R.id.sp_client);
        sp_group = (Spinner) dialogView.findViewById(R.id.sp_group);
        Button search = (Button) dialogView.findViewById(R.id.search);
        AppCompatButton cancel = (AppCompatButton) dialogView.findViewById(R.id.cancel);

        // Only the client spinner gets an adapter. Its positions line up with arr_CLIENTID because
        // both lists are filled in the same order.
        sp_client.setAdapter(AppHeart.spinnerAdapter(context, arr_CLIENTNAME));

        final AlertDialog dialog = alert.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.Animation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog-level setCancelable(false) is applied after the builder's true and overrides
        // it. Back presses and outside taps therefore do not close the dialog; only search or
        // cancel does.
        dialog.setCancelable(false);
        // Showing a dialog on a finishing activity can fail with a window error, so the show is
        // skipped in that case. The listeners below are still attached.
        if (!isFinishing()) {
            dialog.show();
        }
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Position 0 is the Select All sentinel, which means the whole subgroup under the
                // broker CID. Any other position takes that client's id from the parallel
                // arr_CLIENTID list, for example position 2 gives "102" in the sample above.
                if (sp_client.getSelectedItemPosition() == 0) {
                    type = "SUBGROUP";
                    clientId = USerSingleTon.getInstance().getStr_BrokerCID();
                } else {
                    type = "CLIENT";
                    clientId = arr_CLIENTID.get(sp_client.getSelectedItemPosition()).toString();
                }

                if (switch_filter.isChecked()) {
                    isClientWise = false;
                } else {
                    isClientWise = true;
                }

                // The tabs are rebuilt before isFiltered is set. Both happen only here, so until
                // one search has gone through, the cancel button also closes the activity.
                setUpTab(portfolioPager);
                isFiltered = true;
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any search the pager has no adapter, so cancelling leaves nothing to show
                // and the activity is closed as well.
                if (isFiltered) {
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    finish();
                }
            }
        });

    }

    /**
     * Receives a parsed report as a list of column lists. The first ten columns are row columns
     * whose entries line up by index, so entry j of each belongs to row j.
     */
    public interface VolleyCallback {
        void onSuccess(ArrayList<ArrayList<String>> result);
    }

    /**
     * Posts the current clientId and type, with the given cType, to the scheme-wise endpoint.
     * Unlike the loaders above it does not show the progress dialog, and on a parse error the
     * callback is never called.
     */
    public void getSchemeWiseSummaryReport(final String cType, final VolleyCallback callback) {
        Map<String, String> json = new HashMap<>();
        json.put("CLIENTID", clientId);
        json.put("TYPE", type);
        json.put("CTYPE", cType);

        callWS(context, json, "GetSchemeSummary_OtherCodeForApp", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                // Each response assigns a new list, so a caller still holding the previous result
                // keeps the old data.
                prudentData = new ArrayList<>();
                prudentData.clear();
                ArrayList<String> arr_SCHEMENAME = new ArrayList<>();
                ArrayList<String> arr_INVESTORNAME = new ArrayList<>();
                ArrayList<String> arr_FOLIONO = new ArrayList<>();

                ArrayList<String> arr_AMTINVEST = new ArrayList<>();
                ArrayList<String> arr_CURRAMT = new ArrayList<>();
                ArrayList<String> arr_RET_ABS = new ArrayList<>();
                ArrayList<String> arr_WEGCAGR = new ArrayList<>();
                ArrayList<String> arr_CLIENTCODE = new ArrayList<>();
                ArrayList<String> arr_SCHEMECODE = new ArrayList<>();
                ArrayList<String> arr_URL = new ArrayList<>();
                ArrayList<String> arr_ARNTYPE = new ArrayList<>();

                ArrayList<String> arr_ASONDATE = new ArrayList<>();
                ArrayList<String> arr_TOTALAMTINVEST = new ArrayList<>();
                ArrayList<String> arr_TOTALCURRAMT = new ArrayList<>();
                ArrayList<String> arr_TOTALGLST = new ArrayList<>();
                ArrayList<String> arr_TOTALGLLT = new ArrayList<>();
                ArrayList<String> arr_totalWEGCAGR = new ArrayList<>();
                ArrayList<String> arr_totalRETABS = new ArrayList<>();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Response");
                    // Response must be an array of arrays: element 0 holds per-row records and
                    // element 1 holds the totals; the switch ignores any further elements. If
                    // Response is empty, the callback receives an empty list.
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            switch (i) {
                                case 0:
                                    JSONArray rows = jsonArray.getJSONArray(0);
                                    for (int j = 0; j < rows.length(); j++) {
                                        JSONObject jsonObject1 = rows.getJSONObject(j);

                                        arr_SCHEMENAME.add(jsonObject1.optString("SCHEMENAME"));
                                        arr_INVESTORNAME.add(jsonObject1.optString("INVESTORNAME"));
                                        arr_FOLIONO.add(jsonObject1.optString("FOLIONO"));
                                        arr_AMTINVEST.add(jsonObject1.optString("AMTINVEST"));
                                        arr_CURRAMT.add(jsonObject1.optString("CURRAMT"));
                                        arr_RET_ABS.add(jsonObject1.optString("RET_ABS"));
                                        // Row records use the key WEG.CAGR, with a dot, while the
                                        // totals record uses WEGCAGR. optString returns an empty
                                        // string for an absent key, so a key mismatch fills the
                                        // column with blanks instead of failing.
                                        arr_WEGCAGR.add(jsonObject1.optString("WEG.CAGR"));
                                        arr_CLIENTCODE.add(jsonObject1.optString("CLIENTCODE"));
                                        arr_SCHEMECODE.add(jsonObject1.optString("SCHEMECODE"));
                                        arr_URL.add(jsonObject1.optString("URL"));
                                        arr_ARNTYPE.add(jsonObject1.optString("ARNTYPE"));
                                    }
                                    break;
                                case 1:
                                    JSONArray totals = jsonArray.getJSONArray(1);
                                    for (int k = 0; k < totals.length(); k++) {
                                        JSONObject jsonObject2 = totals.getJSONObject(k);

                                        arr_ASONDATE.add(jsonObject2.optString("ASONDATE"));
                                        arr_TOTALAMTINVEST.add(jsonObject2.optString("TOTALAMTINVEST"));
                                        arr_TOTALCURRAMT.add(jsonObject2.optString("TOTALCURRAMT"));
                                        arr_TOTALGLST.add(jsonObject2.optString("TOTALGLST"));
                                        arr_TOTALGLLT.add(jsonObject2.optString("TOTALGLLT"));
                                        arr_totalWEGCAGR.add(jsonObject2.optString("WEGCAGR"));
                                        arr_totalRETABS.add(jsonObject2.optString("RETABS"));
                                    }
                                    break;
                            }
                        }
                        // Column order is positional and differs from the parse order: 0
                        // INVESTORNAME, 1 SCHEMENAME, 2 FOLIONO, 3 AMTINVEST, 4 CURRAMT, 5
                        // RET_ABS, 6 WEG.CAGR, 7 CLIENTCODE, 8 SCHEMECODE, 9 ARNTYPE. Reordering
                        // these adds shifts every column a reader indexes.
                        prudentData.add(arr_INVESTORNAME);
                        prudentData.add(arr_SCHEMENAME);
                        prudentData.add(arr_FOLIONO);
                        prudentData.add(arr_AMTINVEST);
                        prudentData.add(arr_CURRAMT);
                        prudentData.add(arr_RET_ABS);
                        prudentData.add(arr_WEGCAGR);
                        prudentData.add(arr_CLIENTCODE);
                        prudentData.add(arr_SCHEMECODE);
                        prudentData.add(arr_ARNTYPE);

                        // Indices 10 to 16 hold the totals columns, from ASONDATE through RETABS.
                        // If Response has no element 1, these columns are still added, but empty.
                        prudentData.add(arr_ASONDATE);
                        prudentData.add(arr_TOTALAMTINVEST);
                        prudentData.add(arr_TOTALCURRAMT);
                        prudentData.add(arr_TOTALGLST);
                        prudentData.add(arr_TOTALGLLT);
                        prudentData.add(arr_totalWEGCAGR);
                        prudentData.add(arr_totalRETABS);
                    }
                    // Called with 17 columns when Response had elements and with an empty list
                    // otherwise, so a receiver must check the size before indexing.
                    callback.onSuccess(prudentData);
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
     * Client-wise counterpart that posts the same three parameters to
     * GetClSummary_OtherCodeforApp. The column layout matches the scheme-wise fetch, except that
     * index 4 is read from CURRENTAMOUNT rather than CURRAMT.
     */
    public void getClientWiseSummaryReport(String cType, final VolleyCallback callback) {
        Map<String, String> json = new HashMap<>();
        json.put("CLIENTID", clientId);
        json.put("TYPE", type);
        json.put("CTYPE", cType);

        callWS(context, json, "GetClSummary_OtherCodeforApp", new onResponse() {
            @Override
            public void onGetResponse(String response) {

                ArrayList<String> arr_INVESTORNAME = new ArrayList<>();
                ArrayList<String> arr_SCHEMENAME = new ArrayList<>();
                ArrayList<String> arr_FOLIONO = new ArrayList<>();
                ArrayList<String> arr_AMTINVEST = new ArrayList<>();
                ArrayList<String> arr_CURRENTAMOUNT = new ArrayList<>();
                ArrayList<String> arr_RET_ABS = new ArrayList<>();
                ArrayList<String> arr_WEGCAGR = new ArrayList<>();
                ArrayList<String> arr_CLIENTCODE = new ArrayList<>();
                ArrayList<String> arr_SCHEMECODE = new ArrayList<>();
                ArrayList<String> arr_ARNTYPE = new ArrayList<>();

                ArrayList<String> arr_ASONDATE = new ArrayList<>();
                ArrayList<String> arr_TOTALAMTINVEST = new ArrayList<>();
                ArrayList<String> arr_TOTALCURRAMT = new ArrayList<>();
                ArrayList<String> arr_TOTALGLST = new ArrayList<>();
                ArrayList<String> arr_TOTALGLLT = new ArrayList<>();
                ArrayList<String> arr_totalWEGCAGR = new ArrayList<>();
                ArrayList<String> arr_totalRETABS = new ArrayList<>();

                // Replaced on every response, as in the scheme-wise fetch, so earlier results held
                // elsewhere are not changed.
                prudentData = new ArrayList<>();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Response");
                    // An empty Response skips the column adds below, so the callback receives an
                    // empty list.
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            switch (i) {
                                case 0:
                                    JSONArray rows = jsonArray.getJSONArray(0);
                                    for (int j = 0; j < rows.length(); j++) {
                                        JSONObject jsonObject1 = rows.getJSONObject(j);
                                        arr_INVESTORNAME.add(jsonObject1.optString("INVESTORNAME"));
                                        arr_SCHEMENAME.add(jsonObject1.optString("SCHEMENAME"));
                                        arr_FOLIONO.add(jsonObject1.optString("FOLIONO"));
                                        arr_AMTINVEST.add(jsonObject1.optString("AMTINVEST"));
                                        arr_CURRENTAMOUNT.add(jsonObject1.optString("CURRENTAMOUNT"));
                                        arr_RET_ABS.add(jsonObject1.optString("RET_ABS"));
                                        arr_WEGCAGR.add(jsonObject1.optString("WEG.CAGR"));
                                        arr_CLIENTCODE.add(jsonObject1.optString("CLIENTCODE"));
                                        arr_SCHEMECODE.add(jsonObject1.optString("SCHEMECODE"));
                                        arr_ARNTYPE.add(jsonObject1.optString("ARNTYPE"));
                                    }
                                    break;
                                case 1:
                                    JSONArray totals = jsonArray.getJSONArray(1);
                                    for (int j = 0; j < totals.length(); j++) {
                                        JSONObject jsonObject1 = totals.getJSONObject(j);

                                        arr_ASONDATE.add(jsonObject1.optString("ASONDATE"));
                                        arr_TOTALAMTINVEST.add(jsonObject1.optString("TOTALAMTINVEST"));
                                        arr_TOTALCURRAMT.add(jsonObject1.optString("TOTALCURRAMT"));
                                        arr_TOTALGLST.add(jsonObject1.optString("TOTALGLST"));
                                        arr_TOTALGLLT.add(jsonObject1.optString("TOTALGLLT"));
                                        arr_totalWEGCAGR.add(jsonObject1.optString("WEGCAGR"));
                                        arr_totalRETABS.add(jsonObject1.optString("RETABS"));
                                    }
                                    break;
                            }
                        }
                        // These adds run once, after every element of "Response" is read, so
                        // prudentData holds the 17 columns.
                        prudentData.add(arr_INVESTORNAME);
                        prudentData.add(arr_SCHEMENAME);
                        prudentData.add(arr_FOLIONO);
                        prudentData.add(arr_AMTINVEST);
                        prudentData.add(arr_CURRENTAMOUNT);
                        prudentData.add(arr_RET_ABS);
                        prudentData.add(arr_WEGCAGR);
                        prudentData.add(arr_CLIENTCODE);
                        prudentData.add(arr_SCHEMECODE);
                        prudentData.add(arr_ARNTYPE);

                        prudentData.add(arr_ASONDATE);
                        prudentData.add(arr_TOTALAMTINVEST);
                        prudentData.add(arr_TOTALCURRAMT);
                        prudentData.add(arr_TOTALGLST);
                        prudentData.add(arr_TOTALGLLT);
                        prudentData.add(arr_totalWEGCAGR);
                        prudentData.add(arr_totalRETABS);
                    }
                    // A parse error skips this call, so the receiver gets no data. A network error
                    // only shows a toast and does not call it either.
                    callback.onSuccess(prudentData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGetError(String error) {
                Log.e("Error", error);
                AppHeart.Toast(context, "Something went wrong.");
            }
        });
    }

    /**
     * Sends the same request and parses the rows the same way as getClientWiseSummaryReport, but
     * never reads or adds the totals RETABS column. The result has 16 columns with WEGCAGR last at
     * index 15, and the per-row RET_ABS column stays at index 5.
     */
    public void getClientWiseSummaryReportWithoutRetAbs(String cType, final VolleyCallback calback) {
        Map<String, String> json = new HashMap<>();
        json.put("CLIENTID", clientId);
        json.put("TYPE", type);
        json.put("CTYPE", cType);
        callWS(context, json, "GetClSummary_OtherCodeforApp", new onResponse() {
            @Override
            public void onGetResponse(String response) {

                ArrayList<String> arr_INVESTORNAME = new ArrayList<>();
                ArrayList<String> arr_SCHEMENAME = new ArrayList<>();
                ArrayList<String> arr_FOLIONO = new ArrayList<>();
                ArrayList<String> arr_AMTINVEST = new ArrayList<>();
                ArrayList<String> arr_CURRENTAMOUNT = new ArrayList<>();
                ArrayList<String> arr_RET_ABS = new ArrayList<>();
                ArrayList<String> arr_WEGCAGR = new ArrayList<>();
                ArrayList<String> arr_CLIENTCODE = new ArrayList<>();
                ArrayList<String> arr_SCHEMECODE = new ArrayList<>();
                ArrayList<String> arr_ARNTYPE = new ArrayList<>();

                ArrayList<String> arr_ASONDATE = new ArrayList<>();
                ArrayList<String> arr_TOTALAMTINVEST = new ArrayList<>();
                ArrayList<String> arr_TOTALCURRAMT = new ArrayList<>();
                ArrayList<String> arr_TOTALGLST = new ArrayList<>();
                ArrayList<String> arr_TOTALGLLT = new ArrayList<>();
                ArrayList<String> arr_totalWEGCAGR = new ArrayList<>();

                prudentData = new ArrayList<>();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Response");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            switch (i) {
                                case 0:
                                    JSONArray rows = jsonArray.getJSONArray(0);
                                    for (int j = 0; j < rows.length(); j++) {
                                        JSONObject jsonObject1 = rows.getJSONObject(j);
                                        arr_INVESTORNAME.add(jsonObject1.optString("INVESTORNAME"));
                                        arr_SCHEMENAME.add(jsonObject1.optString("SCHEMENAME"));
                                        arr_FOLIONO.add(jsonObject1.optString("FOLIONO"));
                                        arr_AMTINVEST.add(jsonObject1.optString("AMTINVEST"));
                                        arr_CURRENTAMOUNT.add(jsonObject1.optString("CURRENTAMOUNT"));
                                        arr_RET_ABS.add(jsonObject1.optString("RET_ABS"));
                                        arr_WEGCAGR.add(jsonObject1.optString("WEG.CAGR"));
                                        arr_CLIENTCODE.add(jsonObject1.optString("CLIENTCODE"));
                                        arr_SCHEMECODE.add(jsonObject1.optString("SCHEMECODE"));
                                        arr_ARNTYPE.add(jsonObject1.optString("ARNTYPE"));
                                    }
                                    break;
                                case 1:
                                    JSONArray totals = jsonArray.getJSONArray(1);
                                    for (int j = 0; j < totals.length(); j++) {
                                        JSONObject jsonObject1 = totals.getJSONObject(j);

                                        arr_ASONDATE.add(jsonObject1.optString("ASONDATE"));
                                        arr_TOTALAMTINVEST.add(jsonObject1.optString("TOTALAMTINVEST"));
                                        arr_TOTALCURRAMT.add(jsonObject1.optString("TOTALCURRAMT"));
                                        arr_TOTALGLST.add(jsonObject1.optString("TOTALGLST"));
                                        arr_TOTALGLLT.add(jsonObject1.optString("TOTALGLLT"));
                                        arr_totalWEGCAGR.add(jsonObject1.optString("WEGCAGR"));
                                    }
                                    break;
                            }
                        }
                        // As above, the 16 lists are appended once, after every "Response"
                        // element is read.
                        prudentData.add(arr_INVESTORNAME);
                        prudentData.add(arr_SCHEMENAME);
                        prudentData.add(arr_FOLIONO);
                        prudentData.add(arr_AMTINVEST);
                        prudentData.add(arr_CURRENTAMOUNT);
                        prudentData.add(arr_RET_ABS);
                        prudentData.add(arr_WEGCAGR);
                        prudentData.add(arr_CLIENTCODE);
                        prudentData.add(arr_SCHEMECODE);
                        prudentData.add(arr_ARNTYPE);

                        prudentData.add(arr_ASONDATE);
                        prudentData.add(arr_TOTALAMTINVEST);
                        prudentData.add(arr_TOTALCURRAMT);
                        prudentData.add(arr_TOTALGLST);
                        prudentData.add(arr_TOTALGLLT);
                        prudentData.add(arr_totalWEGCAGR);
                    }
                    // Only a successful parse reaches this call. The network error handler below
                    // is empty, so on failure no message appears and calback is never called.
                    calback.onSuccess(prudentData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGetError(String error) {
            }
        });
    }
}
