/*
 * Shows the tab of the combined portfolio report for the fixed code "P", following the same flow
 * as the other report tab. onCreateView inflates the list and totals footer, hides the header and
 * dividend views, and asks the host CombinePortfolioReport for a client-wise or scheme-wise
 * summary based on its static isClientWise flag. The callback replaces pruData, binds a
 * CombineReport_Adapter and writes the footer totals. The absolute-return total is read from
 * column 16 of the response instead of being summed here. A scroll listener uses pruData to show
 * or hide the share button layout through the activity's animate method.
 */
package pru.cd.Report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gun0912.tedpermission.PermissionListener;

import java.util.ArrayList;
import java.util.HashSet;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

import pru.Adapters.CombineReport_Adapter;
import pru.cd.R;
import pru.util.AppHeart;
import pru.util.AutoResizeTextView;

@SuppressLint("ValidFragment")
public class PrudentTab extends Fragment {

    /**
     * Overwritten with getActivity() in onCreateView before the icon or adapter uses it.
     */
    private Context Context;
    /**
     * Column-wise data, one inner list per column, with row i at index i of each; starts empty and
     * is replaced by the callback result, which may be null.
     */
    private ArrayList<ArrayList<String>> pruData = new ArrayList<>();
    String type;
    /**
     * Set to "P" in onCreateView regardless of the constructor argument.
     */
    String cType;
    String clientID;
    private CombineReport_Adapter adapter;
    private ListView listValueation;
    private FloatingActionButton fabShare;
    /**
     * Receives the first visible position whenever the list's scroll state changes.
     */
    int mLastFirstVisibleItem;
    private LinearLayout fabLay;

    TextView as_on, gllt, glst, total_inv, curr_inv, cagr;
    TextView totalDiv, totalRetABS, text_dividend, total_scheme;
    double total_divPaid, total_retABS = 0;
    View view_dividend;
    TextView empty_view;
    private View footerView;
    View headerview;
    View line_view;

    public PrudentTab() {

    }

    /**
     * The no-arg constructor, used when the system re-creates the fragment, leaves Context null
     * until onCreateView sets it from the host activity.
     */
    public PrudentTab(Context context, String type, String cType, String clientID) {
        this.Context = context;
        this.type = type;
        this.cType = cType;
        this.clientID = clientID;
    }

    @SuppressLint("NewApi")
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Context = getActivity();
        View converView = inflater.inflate(R.layout.valuation_report_layout, null);
        listValueation = (ListView) converView.findViewById(R.id.listValueation);


        headerview = converView.findViewById(R.id.title_lay);
        line_view = converView.findViewById(R.id.line_view);
        empty_view = (TextView) converView.findViewById(R.id.empty_view);

        total_scheme = converView.findViewById(R.id.total_schemes);

        fabShare = converView.findViewById(R.id.fabShare);
        fabLay = converView.findViewById(R.id.fabLay);
        // If building the icon throws, the stack trace is printed and the button keeps its layout
        // icon, so the rest of the view setup still runs.
        try {
            fabShare.setImageDrawable(AppHeart.getMaterialICON(Context, MaterialDrawableBuilder.IconValue.SHARE_VARIANT, getActivity().getResources().getColor(R.color.white)));

        } catch (Exception e) {

            e.printStackTrace();
        }

        listValueation.setDrawingCacheEnabled(true);
        // No column header and no dividend total are shown in this tab, so those views start
        // hidden.
        headerview.setVisibility(View.GONE);
        line_view.setVisibility(View.GONE);

        footerView = getActivity().getLayoutInflater().inflate(R.layout.val_report_footer, null);
        footerView.setVisibility(View.VISIBLE);

        as_on = footerView.findViewById(R.id.as_on);
        cagr = footerView.findViewById(R.id.cagr);
        gllt = footerView.findViewById(R.id.gllt);
        glst = footerView.findViewById(R.id.glst);
        total_inv = (AutoResizeTextView) footerView.findViewById(R.id.total_inv);
        curr_inv = (AutoResizeTextView) footerView.findViewById(R.id.curr_inv);
        totalDiv = footerView.findViewById(R.id.totalDiv);
        text_dividend = footerView.findViewById(R.id.text_dividend);
        view_dividend = footerView.findViewById(R.id.view_dividend);
        totalRetABS = footerView.findViewById(R.id.totalRetABS);

        text_dividend.setVisibility(View.GONE);
        totalDiv.setVisibility(View.GONE);
        view_dividend.setVisibility(View.GONE);
        // Fixes the code this tab sends with its summary request.
        cType = "P";


        // The activity's static flag chooses the request; both callbacks fill the same views with
        // different as-on labels.
        if (CombinePortfolioReport.isClientWise) {
            ((CombinePortfolioReport) getActivity()).getClientWiseSummaryReport(cType, new CombinePortfolioReport.VolleyCallback() {
                @Override
                public void onSuccess(ArrayList<ArrayList<String>> array) {

                    pruData = array;

                    // A null result, an empty column list, or a first column with no rows shows
                    // the empty message and hides the list.
                    if (pruData != null && pruData.size() > 0 && pruData.get(0).size() > 0) {


                        adapter = new CombineReport_Adapter(Context, pruData, CombinePortfolioReport.isClientWise);
                        listValueation.setAdapter(adapter);
                        empty_view.setVisibility(View.GONE);
                        // The adapter was just set with this same list, so this call only repeats
                        // the refresh that setAdapter already triggers.
                        adapter.notifyDataSetChanged();

                        // Footer figures are the first entries of columns 10 to 16; the date in
                        // column 10 is shown as is, the others are formatted by
                        // AppHeart.convertINR.
                        as_on.setText("Client wise Summary as on " + pruData.get(10).get(0));
                        cagr.setText(AppHeart.convertINR(pruData.get(15).get(0)));
                        gllt.setText(AppHeart.convertINR(pruData.get(14).get(0)));
                        glst.setText(AppHeart.convertINR(pruData.get(13).get(0)));
                        total_inv.setText(AppHeart.convertINR(pruData.get(11).get(0)));
                        curr_inv.setText(AppHeart.convertINR(pruData.get(12).get(0)));
                        totalRetABS.setText(AppHeart.convertINR(pruData.get(16).get(0)));
                        HashSet<String> hs = new HashSet<String>(pruData.get(0).size());
                        // The transaction count is the length of column 1.
                        total_scheme.setText("Total Transaction(s) :" + pruData.get(1).size());
                        ((CombinePortfolioReport) getActivity()).animate(fabLay, true);
                    } else {
                        empty_view.setVisibility(View.VISIBLE);
                        listValueation.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            ((CombinePortfolioReport) getActivity()).getSchemeWiseSummaryReport(cType, new CombinePortfolioReport.VolleyCallback() {
                @Override
                public void onSuccess(ArrayList<ArrayList<String>> array) {
                    // Same steps as the client-wise callback, apart from the label prefix.
                    pruData = array;

                    if (pruData != null && pruData.size() > 0 && pruData.get(0).size() > 0) {


                        adapter = new CombineReport_Adapter(Context, pruData, CombinePortfolioReport.isClientWise);
                        listValueation.setAdapter(adapter);
                        empty_view.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();

                        as_on.setText("Scheme wise Summary as on " + pruData.get(10).get(0));
                        cagr.setText(AppHeart.convertINR(pruData.get(15).get(0)));
                        gllt.setText(AppHeart.convertINR(pruData.get(14).get(0)));
                        glst.setText(AppHeart.convertINR(pruData.get(13).get(0)));
                        total_inv.setText(AppHeart.convertINR(pruData.get(11).get(0)));
                        curr_inv.setText(AppHeart.convertINR(pruData.get(12).get(0)));
                        totalRetABS.setText(AppHeart.convertINR(pruData.get(16).get(0)));

                        HashSet<String> hs = new HashSet<String>(pruData.get(0).size());

                        total_scheme.setText("Total Transaction(s) :" + pruData.get(1).size());
                        ((CombinePortfolioReport) getActivity()).animate(fabLay, true);
                    } else {
                        empty_view.setVisibility(View.VISIBLE);
                        listValueation.setVisibility(View.GONE);
                    }
                }
            });
        }

        // Guards against attaching the footer a second time.
        if (listValueation.getFooterViewsCount() <= 0)
            listValueation.addFooterView(footerView);
        listValueation.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (view.getId() == listValueation.getId()) {
                    mLastFirstVisibleItem = listValueation.getFirstVisiblePosition();

                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


                // With int counts, this is true once the last row, the footer, is visible: 12
                // items with first 9 and 3 visible gives 12 >= 11.45 and hides the button, while
                // first 8 gives 11 and does not.
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 0.55) {
                    ((CombinePortfolioReport) getActivity()).animate(fabLay, false);

                } else if (pruData.get(0).size() > 0) {
                    // This check reads the flag on ValuationReportActivity, but both branches show
                    // the button, so the result does not depend on it.
                    if (ValuationReportActivity.isClientWise) {
                        ((CombinePortfolioReport) getActivity()).animate(fabLay, true);

                    } else {
                        ((CombinePortfolioReport) getActivity()).animate(fabLay, true);

                    }
                } else {
                    ((CombinePortfolioReport) getActivity()).animate(fabLay, false);

                }
            }
        });


        return converView;
    }

    /**
     * Granting storage permission re-clicks the share button so its listener runs; a denial is
     * ignored.
     */
    private PermissionListener permissionlistenerStorage = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            fabShare.performClick();
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
        }
    };
}
