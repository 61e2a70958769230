/*
 * Shows a client's portfolio summary screen and acts as the hub for the side-drawer menu, the
 * options menu and logout. onCreate builds the views in init and then requests
 * "NCD_DashboardSummary" through callWS, using the client id and role id from USerSingleTon. The
 * JSON reply holds up to three result sets, which are parsed into the string fields.
 * setNatureWiseReport and setData then copy those fields into labels, and setChart picks up or
 * down arrows from the sign of two returns. Drawer child clicks go through redirection, which sets
 * the static AppHeart.service_selection values before it starts the matching activity. init must
 * run before any summary call, because that call and its callbacks use swipeRefreshLayout and the
 * labels that init looks up.
 */
package pru.cd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

import org.json.JSONArray;
import org.json.JSONException;

import pru.Adapters.Navigation_Adapter;
import pru.cd.Calculators.ChildEducationPlan;
import pru.cd.Calculators.DreamVacation;
import pru.cd.Calculators.LifeInsuranceCalculator;
import pru.cd.Calculators.LimitedSipCalculator;
import pru.cd.Calculators.LumpSumCalculator;
import pru.cd.Calculators.RetirementCalculator;
import pru.cd.Calculators.SIPCalculator;
import pru.cd.Other.FundzBazarCustomizeLink;
import pru.cd.Other.SIPTracker;
import pru.cd.Other.UploadMotorPolicy;
import pru.cd.PostQuery.ACStatementQuery;
import pru.cd.PostQuery.StatusReport;
import pru.cd.Report.CombinePortfolioReport;
import pru.cd.Report.DividendIncomeReport;
import pru.cd.Report.GainLossReportActivity;
import pru.cd.Report.NatureWiseReportActivity;
import pru.cd.Report.TransactionReportActivity;
import pru.cd.Report.ValuationReportActivity;
import pru.util.AppHeart;
import pru.util.ShapeGenerator;
import pru.util.onResponse;

public class Dashboard extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener{
    /**
     * Built only in init, and only when USerSingleTon's sideDrawer data is non-empty. The
     * group-expand listener and redirection both read it: one for its group count, the other for
     * the header ids in listDataHeaderID.
     */
    Navigation_Adapter adapter;
    /**
     * The summary strings below are set by the NCD_DashboardSummary response and read later by
     * setData, setChart and setNatureWiseReport. Until a response sets them they are null, so a
     * later refresh that lacks a result set leaves the earlier values in place.
     */
    private String strAsOnDate;
    private String strTotalAmtInvest;
    private String strTotalUnits;
    private String strTotalCurrAmt;
    private String strTotalGLST, strTotalGLLT;
    private String strTotalDivPayout, strDividend;
    private String strTotalDivReinvest;
    private String strClientCode;
    private String strRetAbs, strWegCagr;
    /**
     * Each category pair holds the current value in the str field and the invested value in the
     * i-prefixed field. Both come from the third result set.
     */
    private String strEquity, iEQUITY;
    private String strDebt, iDEBT;
    private String strHybrid, iHYBRID;
    private String strCommodity, iCOMMODITY;
    private TextView txtDbUn, txtDbIndicatorVal, lblRbs, lblWeg, lblInvestmentValue, lblDivPaid, lblDivreInv, lblLTgl, lblSTgl, txtLtime;
    private MaterialIconView weg_circle, ret_circle;
    private ShapeGenerator shaper;
    /**
     * Sums of the four current and the four invested category values. They stay null until the
     * third result set has been parsed.
     */
    private Double investedTotal, currentTotal;
    private SwipeRefreshLayout swipeRefreshLayout;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle toggle;
    private LinearLayout logout, aboutus ,fundzBazar_Link;
    /**
     * Holds the report id list from USerSingleTon, assigned once in init.
     */
    private List<String> rid_list;
    private Context context;
    private TextView lbl_gllt, lbl_glst, lbl_sips, lbl_STGain, lbl_Liq, lbl_lqdfunds;
    /**
     * Unlike the other summary strings, this one starts with a value instead of null.
     */
    private String strTotalLiquid = "";
    private ExpandableListView nav_explist;
    RelativeLayout righ_click;
    TextView i_equity, i_debt, i_commodity, i_hybrid, i_total;
    TextView c_equity, c_debt, c_commodity, c_hybrid, c_total;

    /**
     * Views are initialised before the summary call, because callNCD_DashboardSummary switches on
     * swipeRefreshLayout straight away. When the reset-password count from USerSingleTon parses to
     * a number above zero, ChangePassword is started on top of the dashboard with service
     * selection "55". That is the same selection the Change Password menu item uses.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_new);
        context = this;
        init();
        callNCD_DashboardSummary();
        if (Integer.parseInt(USerSingleTon.getInstance().getStr_RESETPWD()) > 0) {
            AppHeart.service_selection_text = "Change Password";
            AppHeart.service_selection = "55";
            startActivity(new Intent(context, ChangePassword.class));
        }
    }

    private void init() {
        txtDbIndicatorVal = (TextView) findViewById(R.id.txtDbIndicatorVal);
        lblRbs = (TextView) findViewById(R.id.lbl_rbs);
        lbl_lqdfunds = (TextView) findViewById(R.id.lbl_lqdfunds);

        // Two theme colours drive the small round markers on the legend labels. lbl_gllt and
        // lbl_STGain use the accent colour; lbl_glst, lbl_sips and lbl_Liq use the dashboard
        // colour.
        int pColor = fetchDashColor();
        int sColor = fetchAccentColor();

        ShapeGenerator shapeGenerator = new ShapeGenerator();

        lbl_gllt = (TextView) findViewById(R.id.lbl_gllt);
        lbl_glst = (TextView) findViewById(R.id.lbl_glst);
        lbl_sips = (TextView) findViewById(R.id.lbl_sips);
        lbl_STGain = (TextView) findViewById(R.id.lbl_STGain);
        lbl_Liq = (TextView) findViewById(R.id.lbl_Liq);

        // Each marker is a 7 dp by 7 dp round shape, set as a left compound drawable so it sits
        // before the label text.
        lbl_gllt.setCompoundDrawablesWithIntrinsicBounds(shapeGenerator.RoundShape(sColor, AppHeart.dpToPx(context, 7), AppHeart.dpToPx(context, 7)), null, null, null);
        lbl_glst.setCompoundDrawablesWithIntrinsicBounds(shapeGenerator.RoundShape(pColor, AppHeart.dpToPx(context, 7), AppHeart.dpToPx(context, 7)), null, null, null);
        lbl_STGain.setCompoundDrawablesWithIntrinsicBounds(shapeGenerator.RoundShape(sColor, AppHeart.dpToPx(context, 7), AppHeart.dpToPx(context, 7)), null, null, null);
        lbl_sips.setCompoundDrawablesWithIntrinsicBounds(shapeGenerator.RoundShape(pColor, AppHeart.dpToPx(context, 7), AppHeart.dpToPx(context, 7)), null, null, null);
        lbl_Liq.setCompoundDrawablesWithIntrinsicBounds(shapeGenerator.RoundShape(pColor, AppHeart.dpToPx(context, 7), AppHeart.dpToPx(context, 7)), null, null, null);

        lblWeg = (TextView) findViewById(R.id.lbl_weg);
        lblInvestmentValue = (TextView) findViewById(R.id.lbl_investment_value);
        lblDivPaid = (TextView) findViewById(R.id.lbl_divPaid);
        lblDivreInv = (TextView) findViewById(R.id.lbl_divreInv);
        lblLTgl = (TextView) findViewById(R.id.lbl_LTgl);
        lblSTgl = (TextView) findViewById(R.id.lbl_STgl);
        txtDbUn = (TextView) findViewById(R.id.txtDbUn);
        txtLtime = (TextView) findViewById(R.id.txtLtime);
        logout = (LinearLayout) findViewById(R.id.logout);
        aboutus = (LinearLayout) findViewById(R.id.aboutus);
        fundzBazar_Link = (LinearLayout) findViewById(R.id.fundzBazar_Link);
        // The About Us row in the drawer is hidden, but the options menu still opens
        // AboutUsActivity through its about item.
        aboutus.setVisibility(View.GONE);
        i_equity = (TextView) findViewById(R.id.i_equity);
        c_equity = (TextView) findViewById(R.id.c_equity);
        i_debt = (TextView) findViewById(R.id.i_debt);
        c_debt = (TextView) findViewById(R.id.c_debt);
        i_commodity = (TextView) findViewById(R.id.i_commodity);
        c_commodity = (TextView) findViewById(R.id.c_commodity);
        i_hybrid = (TextView) findViewById(R.id.i_hybrid);
        c_hybrid = (TextView) findViewById(R.id.c_hybrid);
        i_total = (TextView) findViewById(R.id.i_total);
        c_total = (TextView) findViewById(R.id.c_total);
        txtDbUn.setText(USerSingleTon.getInstance().getStr_CLIENTNAME());
        // Placeholder text that setData replaces with the inherited strLastLogin once a response
        // arrives.
        txtLtime.setText("Coming Soon");
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getMatColor("300"));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload is delayed by 500 ms after the swipe. The spinner is switched on
                // again by callNCD_DashboardSummary and off by setData or a failed request.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callNCD_DashboardSummary();
                    }
                }, 500);
            }
        });

        // navigation drawer setup
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        nav_explist = (ExpandableListView) findViewById(R.id.nav_explist);
        Toolbar toolbar = (Toolbar) findViewById(R.id.title_lay).findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        rid_list = USerSingleTon.getInstance().getArr_REPORTID();
        // Besides opening and closing the drawer, the toggle calls invalidateOptionsMenu each time
        // the drawer settles. That makes onCreateOptionsMenu rebuild the relationship-manager
        // details.
        toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            /**
             * Called when a drawer has settled in a completely open state.
             */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }

            /**
             * Called when a drawer has settled in a completely closed state.
             */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }
        };
        mDrawerLayout.setDrawerListener(toggle);
        // The drawer list gets an adapter only when USerSingleTon's sideDrawer value is non-null
        // and non-empty; otherwise nav_explist keeps no adapter.
        if (USerSingleTon.getInstance().sideDrawer != null && USerSingleTon.getInstance().sideDrawer.length() > 0) {
            adapter = new Navigation_Adapter(context);
            nav_explist.setAdapter(adapter);
        }
        // Works as an accordion. The expanded group is selected so the list moves to it, and every
        // other group is collapsed, so at most one group stays open.
        nav_explist.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                nav_explist.setSelectedGroup(groupPosition);
                int len = adapter.getGroupCount();
                for (int i = 0; i < len; i++) {
                    if (i != groupPosition) {
                        nav_explist.collapseGroup(i);
                    }
                }
            }
        });

        // Expects each child row to be a LinearLayout whose first child is a TextView. That label
        // text is the key redirection looks up in AppHeart.AllChildNav. The drawer is closed
        // before the new screen starts. Returning false leaves the click unconsumed by this
        // listener.
        nav_explist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                view.setSelected(true);
                LinearLayout ll = (LinearLayout) view;
                TextView childLabel = (TextView) ll.getChildAt(0);
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                }
                redirection(groupPosition, childPosition, childLabel.getText().toString());
                return false;
            }
        });
        aboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, AboutUsActivity.class));
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                generateLogout();
            }
        });

        // Only the selection text is set here; AppHeart.service_selection keeps whatever value an
        // earlier navigation left in it.
        fundzBazar_Link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHeart.service_selection_text = "FundzBazar Registration";
                startActivity(new Intent(context, FundzBazarCustomizeLink.class));
            }
        });
    }

    /**
     * Fills the invested row from the i-prefixed values and the current row from the category
     * strings. The totals come from investedTotal and currentTotal, so both must be non-null before this
     * is called.
     */
    public void setNatureWiseReport() {

        i_equity.setText(AppHeart.convertINR(iEQUITY));
        i_debt.setText(AppHeart.convertINR(iDEBT));
        i_hybrid.setText(AppHeart.convertINR(iHYBRID));
        i_commodity.setText(AppHeart.convertINR(iCOMMODITY));

        c_equity.setText(AppHeart.convertINR(strEquity));
        c_debt.setText(AppHeart.convertINR(strDebt));
        c_hybrid.setText(AppHeart.convertINR(strHybrid));
        c_commodity.setText(AppHeart.convertINR(strCommodity));

        // investedTotal is the sum of the four invested values and currentTotal is the sum of the four
        // current values. For example, current figures 100, 50, 25 and 0 give a total of 175.0.
        i_total.setText(AppHeart.convertINR(investedTotal.toString()));
        c_total.setText(AppHeart.convertINR(currentTotal.toString()));

    }

    /**
     * Runs on every successful setData, so the views are looked up again and the arrow drawables
     * are rebuilt on each refresh. An arrow points up only for a value strictly above zero. For
     * example, strWegCagr "0" or "-1.2" shows the red down arrow, while "3.4" shows the green up
     * arrow. Text that cannot be parsed counts as 0 through getFloatValue.
     */
    private void setChart() {
        weg_circle = (MaterialIconView) findViewById(R.id.weg_circle);
        ret_circle = (MaterialIconView) findViewById(R.id.ret_circle);
        Drawable arrow_down = MaterialDrawableBuilder.with(context)
                .setIcon(MaterialDrawableBuilder.IconValue.ARROW_DOWN)
                .setColor(getResources().getColor(R.color.red))
                .setSizeDp(20)
                .build();

        Drawable arrow_up = MaterialDrawableBuilder.with(context)
                .setIcon(MaterialDrawableBuilder.IconValue.ARROW_UP)
                .setColor(getResources().getColor(R.color.green))
                .setSizeDp(20)
                .build();
        weg_circle.setImageDrawable(getFloatValue(strWegCagr) > 0 ? arrow_up : arrow_down);
        ret_circle.setImageDrawable(getFloatValue(strRetAbs) > 0 ? arrow_up : arrow_down);
        // One ShapeGenerator instance serves as the background of both arrow circles.
        shaper = new ShapeGenerator(getResources().getColor(R.color.light_gray));
        weg_circle.setBackground(shaper);
        ret_circle.setBackground(shaper);
        // Tapping this area opens ClientSummary, using the enter/exit animations in place of the
        // default transition.
        righ_click = (RelativeLayout) findViewById(R.id.righ_click);
        righ_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ClientSummary.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
    }

    public void setChartData() {

    }

    /**
     * Any failure to parse, including a null string, is swallowed and gives 0f. For example,
     * "12.5" gives 12.5f, and "abc" or null gives 0f.
     */
    private float getFloatValue(String s) {
        float f = 0f;
        try {
            f = Float.parseFloat(s);
        } catch (Exception e) {

        }
        return f;
    }

    /**
     * Back first closes an open drawer. Otherwise it does not finish the activity but shows the
     * logout confirmation, so the dashboard can only be left through that dialog or a screen it
     * starts.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            generateLogout();
        }
    }

    /**
     * Asks for confirmation before logging out. The dialog can be cancelled with back or an
     * outside tap, which has the same effect as "No".
     */
    public void generateLogout() {
        Drawable alertIcon = MaterialDrawableBuilder.with(context)
                .setIcon(MaterialDrawableBuilder.IconValue.ALERT)
                .setColor(context.getResources().getColor(R.color.dark_blue))
                .setToActionbarSize()
                .build();
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setCancelable(true);
        alert.setMessage("Are you sure you want to Logout?");
        alert.setIcon(alertIcon);
        alert.setTitle("Alert");
        alert.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // LoginActivity is started with the extra "from" = "logout" and
                        // FLAG_ACTIVITY_CLEAR_TOP. finish() then removes the dashboard so Back
                        // cannot return to it.
                        Intent i = new Intent(context, LoginActivity.class).putExtra("from", "logout");
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                    }
                });
        alert.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alert.create().show();
    }


    /**
     * Turns on the refresh spinner before the call. setData turns it off after a response, and
     * onGetError when the call fails.
     */
    private void callNCD_DashboardSummary() {
        swipeRefreshLayout.setRefreshing(true);
        Map<String, String> jsonEditDetail = new HashMap<>();
        // The request carries two parameters: the broker client id as "clientid" and the role id
        // as "roleid".
        jsonEditDetail.put("clientid", USerSingleTon.getInstance().getStr_BrokerCID());
        jsonEditDetail.put("roleid", USerSingleTon.getInstance().getStr_RoleId());
        callWS(context, jsonEditDetail, "NCD_DashboardSummary", new onResponse() {
            @Override
            public void onGetResponse(String data) {
                try {
                    // AppHeart.parseIT turns the reply into an array of result sets. A null or
                    // empty array skips all parsing but still reaches setData, which then shows
                    // the values from the previous load.
                    JSONArray jsonArray = AppHeart.parseIT(data);
                    if (!(jsonArray == null) && jsonArray.length() > 0) {
                        // The switch is keyed on the result-set index. Index 0 holds the totals, 1
                        // the dividends and 2 the category split; any further sets are ignored.
                        // Only the first object of each set is read.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            switch (i) {
                                case 0:
                                    JSONArray totals = jsonArray.getJSONArray(0);
                                    strAsOnDate = totals.getJSONObject(0).getString("AsOnDate");
                                    // org.json's getString returns the text "null" for a JSON
                                    // null. Each total is therefore replaced by "0" in that case,
                                    // so the formatting step never receives the word "null".
                                    strTotalAmtInvest = totals.getJSONObject(0).getString("TotalAmtInvest").equals("null") ? "0" : totals.getJSONObject(0).getString("TotalAmtInvest");
                                    strTotalUnits = totals.getJSONObject(0).getString("TotalUnits").equals("null") ? "0" : totals.getJSONObject(0).getString("TotalUnits");
                                    strTotalCurrAmt = totals.getJSONObject(0).getString("TotalCurrAmt").equals("null") ? "0" : totals.getJSONObject(0).getString("TotalCurrAmt");
                                    strTotalGLST = totals.getJSONObject(0).getString("TotalGLST").equals("null") ? "0" : totals.getJSONObject(0).getString("TotalGLST");
                                    strTotalGLLT = totals.getJSONObject(0).getString("TotalGLLT").equals("null") ? "0" : totals.getJSONObject(0).getString("TotalGLLT");
                                    strRetAbs = totals.getJSONObject(0).getString("RetAbs").equals("null") ? "0" : totals.getJSONObject(0).getString("RetAbs");
                                    strWegCagr = totals.getJSONObject(0).getString("WegCagr").equals("null") ? "0" : totals.getJSONObject(0).getString("WegCagr");
                                    strTotalLiquid = totals.getJSONObject(0).getString("TotalLiquid").equals("null") ? "0" : totals.getJSONObject(0).getString("TotalLiquid");
                                    break;
                                case 1:
                                    JSONArray dividends = jsonArray.getJSONArray(1);
                                    // No "null" replacement is applied to the dividend fields, so
                                    // a JSON null here reaches setData as the text "null".
                                    strClientCode = dividends.getJSONObject(0).getString("ClientCode");
                                    strTotalDivReinvest = dividends.getJSONObject(0).getString("TotalDivReinvest");
                                    strTotalDivPayout = dividends.getJSONObject(0).getString("TotalDivPayout");
                                    strDividend = dividends.getJSONObject(0).getString("Dividend");
                                    break;
                                case 2:
                                    JSONArray categories = jsonArray.getJSONArray(2);
                                    // For Equity only, the value is trimmed before the "null"
                                    // check, but the stored value stays untrimmed. The other three
                                    // category strings are compared without trimming.
                                    strEquity = categories.getJSONObject(0).getString("Equity").trim().equals("null") ? "0" : categories.getJSONObject(0).getString("Equity");
                                    strDebt = categories.getJSONObject(0).getString("Debt").equals("null") ? "0" : categories.getJSONObject(0).getString("Debt");
                                    strHybrid = categories.getJSONObject(0).getString("Hybrid").equals("null") ? "0" : categories.getJSONObject(0).getString("Hybrid");
                                    strCommodity = categories.getJSONObject(0).getString("Commodity").equals("null") ? "0" : categories.getJSONObject(0).getString("Commodity");

                                    // The invested values use optString and are stored trimmed. A
                                    // JSON null is replaced by "0" in the same way as the current
                                    // values.
                                    iEQUITY = categories.getJSONObject(0).optString("IEquityValue").toString().trim().equals("null") ? "0" : categories.getJSONObject(0).optString("IEquityValue").toString().trim();
                                    iDEBT = categories.getJSONObject(0).optString("IDebtValue").toString().trim().equals("null") ? "0" : categories.getJSONObject(0).optString("IDebtValue").toString().trim();
                                    iHYBRID = categories.getJSONObject(0).optString("IHybridValue").toString().trim().equals("null") ? "0" : categories.getJSONObject(0).optString("IHybridValue").toString().trim();
                                    iCOMMODITY = categories.getJSONObject(0).optString("ICommodityValue").toString().trim().equals("null") ? "0" : categories.getJSONObject(0).optString("ICommodityValue").toString().trim();

                                    // Both totals are summed from the eight strings. If any single
                                    // one fails to parse, every category value and both totals are
                                    // reset to zero together, so the table never shows a mix of
                                    // real and zeroed figures. For example, a Debt value of "12a"
                                    // makes all ten cells read as zero.
                                    try {
                                        currentTotal = Double.parseDouble(strEquity) + Double.parseDouble(strDebt)
                                                + Double.parseDouble(strHybrid) + Double.parseDouble(strCommodity);

                                        investedTotal = Double.parseDouble(iEQUITY) + Double.parseDouble(iDEBT)
                                                + Double.parseDouble(iHYBRID) + Double.parseDouble(iCOMMODITY);
                                    } catch (NumberFormatException e) {
                                        currentTotal = 0.0;
                                        investedTotal = 0.0;
                                        strEquity = "0";
                                        strDebt = "0";
                                        strHybrid = "0";
                                        strCommodity = "0";

                                        iEQUITY = "0";
                                        iDEBT = "0";
                                        iHYBRID = "0";
                                        iCOMMODITY = "0";

                                        e.printStackTrace();
                                    }

                                    // setNatureWiseReport reads investedTotal and currentTotal, so it
                                    // must run only after the sums above have been assigned or
                                    // reset; calling it earlier would dereference null Doubles.
                                    setNatureWiseReport();

                                    break;
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setData();
            }

            @Override
            public void onGetError(String error) {
                // A failed request only stops the spinner. Every label keeps the value from the
                // last successful load.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    /**
     * Every amount goes through AppHeart.convertINR before it is shown, including the absolute
     * return and the weighted CAGR. The spinner is turned off only after setChart has rebuilt the
     * arrows.
     */
    private void setData() {
        txtLtime.setText(strLastLogin);
        txtDbIndicatorVal.setText(AppHeart.convertINR(strTotalCurrAmt));
        lblRbs.setText(AppHeart.convertINR(strRetAbs));
        lblWeg.setText(AppHeart.convertINR(strWegCagr));
        lblInvestmentValue.setText(AppHeart.convertINR(strTotalAmtInvest));
        lblDivPaid.setText(AppHeart.convertINR(strDividend));
        lblDivreInv.setText(AppHeart.convertINR(strTotalDivReinvest));
        lblLTgl.setText(AppHeart.convertINR(strTotalGLLT));
        lblSTgl.setText(AppHeart.convertINR(strTotalGLST));
        lbl_lqdfunds.setText(AppHeart.convertINR(strTotalLiquid));
        setChart();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        toggle.syncState();
    }

    /**
     * Every item behaves the same here: the drawer is closed, and true is returned so the item
     * counts as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Finds the drawer group's header id from adapter.listDataHeaderID at grp_pos and the child's
     * code from AppHeart.AllChildNav keyed by the label. It stores both in AppHeart statics before
     * starting an activity. The label is stored even when no branch starts anything, for example a
     * code not listed in its group. For example, a child in group "25" whose label maps to "58"
     * opens LimitedSipCalculator, and "57" opens LumpSumCalculator.
     */
    public void redirection(int grp_pos, int child_pos, String Name) {
        AppHeart.service_selection_text = Name;
        if (adapter.listDataHeaderID.get(grp_pos).equalsIgnoreCase("14")) {
            AppHeart.service_selection = AppHeart.AllChildNav.get(Name);
            if (AppHeart.service_selection.equals("15"))
                startActivity(new Intent(context, ACStatementQuery.class));
            if (AppHeart.service_selection.equals("16"))
                startActivity(new Intent(context, StatusReport.class));
        } else if (adapter.listDataHeaderID.get(grp_pos).equalsIgnoreCase("5")) {
            AppHeart.service_selection = AppHeart.AllChildNav.get(Name);
            startActivity(new Intent(context, NatureWiseReportActivity.class));
        } else if (adapter.listDataHeaderID.get(grp_pos).equalsIgnoreCase("3")) {
            AppHeart.service_selection = AppHeart.AllChildNav.get(Name);
            // Role "2" may open codes 13, 4 and 56, where 56 goes to CombinePortfolioReport. Other
            // roles reach ValuationReportActivity only for 13 and 4. The ValTypeClient extra is
            // true for "13" and false for "4".
            if (USerSingleTon.getInstance().getStr_RoleId().equalsIgnoreCase("2")) {
                if (AppHeart.service_selection.equalsIgnoreCase("13") || AppHeart.service_selection.equalsIgnoreCase("4") || AppHeart.service_selection.equalsIgnoreCase("56")) {
                    if (AppHeart.service_selection.equals("56"))
                        startActivity(new Intent(context, CombinePortfolioReport.class));
                    else
                        startActivity(new Intent(context, ValuationReportActivity.class).putExtra("ValTypeClient", AppHeart.service_selection.equalsIgnoreCase("13") ? true : false));
                }
            } else {
                if (AppHeart.service_selection.equalsIgnoreCase("13") || AppHeart.service_selection.equalsIgnoreCase("4")) {
                    startActivity(new Intent(context, ValuationReportActivity.class).putExtra("ValTypeClient", AppHeart.service_selection.equalsIgnoreCase("13") ? true : false));
                }
            }
        } else if (adapter.listDataHeaderID.get(grp_pos).equalsIgnoreCase("25")) {
            AppHeart.service_selection = AppHeart.AllChildNav.get(Name);
            if (AppHeart.service_selection.equals("26"))
                startActivity(new Intent(context, SIPCalculator.class));
            else if (AppHeart.service_selection.equals("27"))
                startActivity(new Intent(context, ChildEducationPlan.class).putExtra("calc", "child"));
            else if (AppHeart.service_selection.equals("28"))
                startActivity(new Intent(context, RetirementCalculator.class));
            else if (AppHeart.service_selection.equals("29"))
                startActivity(new Intent(context, DreamVacation.class));
            else if (AppHeart.service_selection.equals("30"))
                startActivity(new Intent(context, LifeInsuranceCalculator.class));
            else if (AppHeart.service_selection.equals("58"))
                startActivity(new Intent(context, LimitedSipCalculator.class));
            else if (AppHeart.service_selection.equals("57"))
                startActivity(new Intent(context, LumpSumCalculator.class));
        } else if (adapter.listDataHeaderID.get(grp_pos).equalsIgnoreCase("21")) {
            AppHeart.service_selection = AppHeart.AllChildNav.get(Name);
            if (AppHeart.service_selection.equals("22"))
                startActivity(new Intent(context, GainLossReportActivity.class));
            else if (AppHeart.service_selection.equals("23"))
                startActivity(new Intent(context, DividendIncomeReport.class));
        } else if (adapter.listDataHeaderID.get(grp_pos).equalsIgnoreCase("47")) {
            AppHeart.service_selection = AppHeart.AllChildNav.get(Name);
            // Codes "51" and "52" both open SIPTracker; "55" opens ChangePassword, the same screen
            // the options menu reaches.
            if (AppHeart.service_selection.equals("51") || AppHeart.service_selection.equals("52")) {
                startActivity(new Intent(context, SIPTracker.class));
            } else if (AppHeart.service_selection.equals("49")) {
                startActivity(new Intent(context, TransactionReportActivity.class));
            } else if (AppHeart.service_selection.equals("55")) {
                startActivity(new Intent(context, ChangePassword.class));
            } else if (AppHeart.service_selection.equals("63")) {
                startActivity(new Intent(context, UploadMotorPolicy.class));
            }
        }
    }


    /**
     * Returns value * 100 / cagr, rounded to two decimals by formatting with "%.2f" and parsing
     * the result back. For example, value 25 and cagr 200 give 12.5. Any value of zero or below
     * returns 0 without dividing.
     */
    private float CalculatePercentage(Float value, Float cagr) {
        Float Ans = 0f;
        if (value > 0) {
            Ans = (value * 100) / cagr;
            Ans = Float.parseFloat(String.format("%.2f", Ans));
            return Ans;
        }
        return Ans;
    }

    /**
     * Runs again whenever invalidateOptionsMenu is called, such as when the drawer opens or
     * closes. The relationship manager's name, mobile and email are shown as item titles. The
     * email title is shrunk to 70% of normal size over its full length.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.custom_menu, menu);

        MenuItem rm_name = menu.findItem(R.id.rm_name);
        rm_name.setTitle(USerSingleTon.getInstance().getStr_RMNAME());

        MenuItem rm_mobile = menu.findItem(R.id.mobile_no);
        rm_mobile.setTitle(USerSingleTon.getInstance().getStr_RMMOBILE());

        MenuItem rm_email = menu.findItem(R.id.email);
        rm_email.setTitle(USerSingleTon.getInstance().getStr_RMEMAIL());
        SpannableString s = new SpannableString(rm_email.getTitle());
        s.setSpan(new RelativeSizeSpan(0.7f), 0, s.length(), 0);
        rm_email.setTitle(s);

        MenuItem menu_rm_detail = menu.findItem(R.id.menu_rm_detail);
        // Role "0" labels the contact header "RM Detail"; every other role sees "Advisor Detail".
        if(USerSingleTon.getInstance().getStr_RoleId().equals("0"))
            menu_rm_detail.setTitle("RM Detail");
        else
            menu_rm_detail.setTitle("Advisor Detail");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.about:
                startActivity(new Intent(context, AboutUsActivity.class));
                return true;

            // Sets the same selection text and code "55" that onCreate uses when a password reset
            // is pending.
            case R.id.change_pwd:
                AppHeart.service_selection_text = "Change Password";
                AppHeart.service_selection = "55";
                startActivity(new Intent(context, ChangePassword.class));
                return true;

            case R.id.logout:
                generateLogout();
                return true;
            // Items not handled here, such as those from the rest of the menu, are passed on to
            // the superclass.
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
