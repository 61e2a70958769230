/*
 * Shows one tab of the combined portfolio report for the fixed code "O". onCreateView inflates the
 * list layout and a totals footer, hides the header and dividend views, then asks the host
 * CombinePortfolioReport for either a client-wise or a scheme-wise summary, depending on the
 * static CombinePortfolioReport.isClientWise. The callback stores the columnar result in pruData,
 * binds it to a CombineReport_Adapter and fills the footer. A scroll listener then reads pruData
 * to show or hide the share button layout through the activity's animate method. Every activity
 * call casts getActivity(), so the host must be a CombinePortfolioReport.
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
public class OtherCodeTab extends Fragment {

    /**
     * Reassigned from getActivity() in onCreateView, so the adapter and icon use the host activity
     * even when the constructor value was never set.
     */
    private Context Context;
    /**
     * Holds the data column by column: each inner list is one column, and index i in every column
     * belongs to row i, so get(0).size() is the row count. It stays null until a report callback
     * runs.
     */
    private ArrayList<ArrayList<String>> pruData;
    String type;
    /**
     * Whatever the constructor passes, onCreateView overwrites this with "O" before the request is
     * made.
     */
    String cType;
    String clientID;
    private CombineReport_Adapter adapter;
    private ListView listValueation;
    private FloatingActionButton fabShare;
    /**
     * Updated to the list's first visible position on every scroll-state change.
     */
    int mLastFirstVisibleItem;
    private LinearLayout fabLay;

    TextView as_on, gllt, glst, total_inv, curr_inv, cagr;
    TextView totalDiv, totalRetABS, text_dividend, total_scheme;
    /**
     * total_retABS is rebuilt in each callback as the sum of column 5 over all rows.
     */
    double total_divPaid, total_retABS = 0;
    View view_dividend;
    TextView empty_view;
    private View footerView;
    View headerview;
    View line_view;


    public OtherCodeTab() {
        super();
    }
    /**
     * A system re-creation goes through the empty constructor instead; onCreateView then sets
     * Context from the host activity.
     */
    public OtherCodeTab(Context context,String type,String cType,String clientID) {
        this.Context = context;
        this.type = type;
        this.cType=cType;
        this.clientID=clientID;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container,savedInstanceState);
        Context = getActivity();
        View converView = inflater.inflate(R.layout.valuation_report_layout, null);
        listValueation = (ListView)converView. findViewById(R.id.listValueation);

        headerview = converView.findViewById(R.id.title_lay);
        line_view = converView.findViewById(R.id.line_view);
        empty_view = (TextView)converView. findViewById(R.id.empty_view);

        // The footer is attached to the list below rather than placed in the layout, so the totals
        // scroll with the rows and appear after the last one.
        footerView = getActivity().getLayoutInflater().inflate(R.layout.val_report_footer, null);
        footerView.setVisibility(View.VISIBLE);


        as_on = footerView.findViewById(R.id.as_on);
        cagr = footerView.findViewById(R.id.cagr);
        gllt = footerView.findViewById(R.id.gllt);
        glst = footerView.findViewById(R.id.glst);
        text_dividend = footerView.findViewById(R.id.text_dividend);
        view_dividend = footerView.findViewById(R.id.view_dividend);
        total_inv = (AutoResizeTextView) footerView.findViewById(R.id.total_inv);
        curr_inv = (AutoResizeTextView) footerView.findViewById(R.id.curr_inv);
        totalDiv = footerView.findViewById(R.id.totalDiv);
        totalRetABS = footerView.findViewById(R.id.totalRetABS);
        total_scheme = converView.findViewById(R.id.total_schemes);
        fabShare=converView.findViewById(R.id.fabShare);
        fabLay=converView.findViewById(R.id.fabLay);
        fabShare.setImageDrawable(AppHeart.getMaterialICON(Context, MaterialDrawableBuilder.IconValue.SHARE_VARIANT,getActivity().getResources().getColor(R.color.white)));
        listValueation.setDrawingCacheEnabled(true);

        // This tab shows no column header and no dividend total, so those views are hidden before
        // any data arrives.
        headerview.setVisibility(View.GONE);
        line_view.setVisibility(View.GONE);

        text_dividend.setVisibility(View.GONE);
        totalDiv.setVisibility(View.GONE);
        view_dividend.setVisibility(View.GONE);
        // Fixes the code sent with the summary request for this tab.
        cType="O";

        // The static flag on the activity picks the request; both callbacks fill the same views
        // and differ only in the as-on label.
        if (CombinePortfolioReport.isClientWise) {
            ((CombinePortfolioReport)getActivity()).getClientWiseSummaryReport(cType, new CombinePortfolioReport.VolleyCallback() {
                @Override
                public void onSuccess(ArrayList<ArrayList<String>> array) {
                    pruData = array;

                    // A null result, no columns, or a first column with no rows all take the else
                    // path, which shows the empty message and hides the list.
                    if (pruData != null && pruData.size() > 0 && pruData.get(0).size() > 0) {


                        adapter = new CombineReport_Adapter(Context, pruData,CombinePortfolioReport.isClientWise);
                        listValueation.setAdapter(adapter);
                        empty_view.setVisibility(View.GONE);

                        // Reset first so a repeated callback does not add onto the previous total.
                        total_retABS = 0;
                        for (int i = 0; i < pruData.get(0).size(); i++) {
                            // Each entry must parse as a double, or NumberFormatException leaves
                            // onSuccess; for example column 5 holding "1.5" and "2.5" gives 4.0,
                            // passed on as "4.0".
                            total_retABS += Double.parseDouble(pruData.get(5).get(i));
                        }
                        // Footer figures come from the first entry of columns 10 to 15; column 10
                        // is shown after the label as is, the rest go through AppHeart.convertINR.
                        as_on.setText("Client wise Summary as on " + pruData.get(10).get(0));
                        cagr.setText(AppHeart.convertINR(pruData.get(15).get(0)));
                        gllt.setText(AppHeart.convertINR(pruData.get(14).get(0)));
                        glst.setText(AppHeart.convertINR(pruData.get(13).get(0)));
                        total_inv.setText(AppHeart.convertINR(pruData.get(11).get(0)));
                        curr_inv.setText(AppHeart.convertINR(pruData.get(12).get(0)));
                        totalRetABS.setText(AppHeart.convertINR(String.valueOf(total_retABS)));
                        HashSet<String> hs = new HashSet<String>(pruData.get(0).size());

                        // Uses the length of column 1, which equals the row count when all columns
                        // have the same size.
                        total_scheme.setText("Total Transaction(s) :"+pruData.get(1).size());
                        ((CombinePortfolioReport)getActivity()).animate(fabLay,true);
                    } else {
                        // Only the list's visibility changes here; the footer, being part of the
                        // list, is hidden with it.
                        empty_view.setVisibility(View.VISIBLE);
                        listValueation.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            ((CombinePortfolioReport)getActivity()).getSchemeWiseSummaryReport( cType,new CombinePortfolioReport.VolleyCallback() {
                @Override
                public void onSuccess(ArrayList<ArrayList<String>> array) {
                    // Same handling as the client-wise callback above.
                    pruData = array;

                    if (pruData != null && pruData.size() > 0 && pruData.get(0).size() > 0) {

                        adapter = new CombineReport_Adapter(Context, pruData,CombinePortfolioReport.isClientWise);
                        listValueation.setAdapter(adapter);
                        empty_view.setVisibility(View.GONE);

                        total_retABS = 0;
                        for (int i = 0; i < pruData.get(0).size(); i++) {
                            total_retABS += Double.parseDouble(pruData.get(5).get(i));
                        }
                        as_on.setText("Scheme wise Summary as on " + pruData.get(10).get(0));
                        cagr.setText(AppHeart.convertINR(pruData.get(15).get(0)));
                        gllt.setText(AppHeart.convertINR(pruData.get(14).get(0)));
                        glst.setText(AppHeart.convertINR(pruData.get(13).get(0)));
                        total_inv.setText(AppHeart.convertINR(pruData.get(11).get(0)));
                        curr_inv.setText(AppHeart.convertINR(pruData.get(12).get(0)));
                        totalRetABS.setText(AppHeart.convertINR(String.valueOf(total_retABS)));
                        HashSet<String> hs = new HashSet<String>(pruData.get(0).size());

                        total_scheme.setText("Total Transaction(s) :"+pruData.get(1).size());
                        ((CombinePortfolioReport)getActivity()).animate(fabLay,true);
                    } else {
                        empty_view.setVisibility(View.VISIBLE);
                        listValueation.setVisibility(View.GONE);
                    }
                }
            });
        }

        // Adds the footer only when the list has none, so it is never attached twice.
        if (listValueation.getFooterViewsCount()<=0)
            listValueation.addFooterView(footerView);
        listValueation.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Records the position only for events from this tab's own list.
                if (view.getId() == listValueation.getId())

                {
                    mLastFirstVisibleItem = listValueation.getFirstVisiblePosition();

                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Both sides are ints apart from the 0.55, so this holds exactly when the last
                // row, the footer, is on screen: with 10 items, first 7 and 3 visible gives 10 >=
                // 9.45 and hides the button; first 6 gives 9 and keeps it shown.
                if (firstVisibleItem + visibleItemCount >= totalItemCount -0.55) {

                    ((CombinePortfolioReport)getActivity()).animate(fabLay,false);

                }

                else if(pruData.get(0).size()>0){
                    // Both branches make the same call, so the button is shown whenever rows exist
                    // and the end is not reached.
                    if (CombinePortfolioReport.isClientWise) {
                        ((CombinePortfolioReport)getActivity()).animate(fabLay,true);

                    }
                    else {
                        ((CombinePortfolioReport)getActivity()).animate(fabLay,true);

                    }
                }
                else{
                    ((CombinePortfolioReport)getActivity()).animate(fabLay,false);

                }
            }
        });

        return converView;
    }


    /**
     * On a storage grant, clicks the share button again so its click listener runs; a denial does
     * nothing.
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
