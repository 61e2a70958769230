/*
 * Shows the "all" tab of a combined portfolio report: a list of rows with a footer of totals and a
 * share button. onCreateView asks the host CombinePortfolioReport for client-wise or scheme-wise
 * summary data, chosen by its static isClientWise flag, always with type "A". The callback
 * receives column-major data: column 0 sets the row count, column 5 is summed into a return total,
 * and row 0 of columns 10 to 15 fills the footer. A scroll listener hides the share button when
 * the end of the list is on screen, and the host must be a CombinePortfolioReport for the casts to
 * work.
 */
package pru.cd.Report;

import android.content.Context;
import android.os.Bundle;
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

public class AllTab extends Fragment {
    /**
     * Column-major reply: each inner list is one column, and index i within it is row i. Column
     * 0's size is the row count.
     */
    private ArrayList<ArrayList<String>> pruData;
    private ListView listValueation;
    TextView total_scheme,as_on,cagr,gllt,glst,total_inv,curr_inv,totalDiv,totalRetABS;
    private View footerView;
    private CombineReport_Adapter adapter;
    TextView empty_view;
    double total_divPaid;
    View headerview,line_view;
    private FloatingActionButton fabShare;
    private LinearLayout fabLay;
    /**
     * First visible position, recorded whenever the scroll state changes.
     */
    int mLastFirstVisibleItem;
    String type,cType,clientID;
    TextView  text_dividend;
    View view_dividend;

    /**
     * After storage permission is granted, a tap on the share button is replayed so sharing
     * continues without a second tap; a denial does nothing.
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

    /**
     * The framework recreates fragments with this no-arg constructor, which leaves type and
     * clientID null; Context is set again from the host activity in onCreateView.
     */
    public AllTab() {
    }

    private Context Context;

    /**
     * The cType passed in here is replaced with "A" in onCreateView.
     */
    public AllTab(Context context, String type, String cType,String cID) {
        this.Context = context;
        this.type = type;
        this.cType = cType;
        this.clientID=cID;
    }

    /**
     * Sum of column 5, reset before each sum so a repeated reply does not add onto the previous
     * total.
     */
    double total_retABS = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Context = getActivity();

        View converView = inflater.inflate(R.layout.valuation_report_layout, null);
        listValueation = (ListView) converView.findViewById(R.id.listValueation);

        headerview = converView.findViewById(R.id.title_lay);
        line_view = converView.findViewById(R.id.line_view);
        empty_view = (TextView) converView.findViewById(R.id.empty_view);
        // The footer carries the totals; it is inflated without a parent and attached to the list
        // further down.
        footerView = getActivity().getLayoutInflater().inflate(R.layout.val_report_footer, null);

        footerView.setVisibility(View.VISIBLE);
        as_on = (TextView)footerView.findViewById(R.id.as_on);

        cagr = (TextView)footerView.findViewById(R.id.cagr);
        gllt = (TextView)footerView.findViewById(R.id.gllt);
        glst = (TextView)footerView.findViewById(R.id.glst);
        // Both views are cast to AutoResizeTextView, so the footer layout must use that class for
        // these ids or the cast throws.
        total_inv = (AutoResizeTextView)footerView.findViewById(R.id.total_inv);
        curr_inv = (AutoResizeTextView)footerView.findViewById(R.id.curr_inv);
        totalDiv=(TextView)footerView.findViewById(R.id.totalDiv);
        totalRetABS=(TextView)footerView.findViewById(R.id.totalRetABS);
        total_scheme = (TextView) converView.findViewById(R.id.total_schemes);
        text_dividend=(TextView)footerView.findViewById(R.id.text_dividend);
        view_dividend =(View)footerView.findViewById(R.id.view_dividend);

        fabShare = (FloatingActionButton) converView.findViewById(R.id.fabShare);
        fabLay = (LinearLayout) converView.findViewById(R.id.fabLay);
        fabShare.setImageDrawable(AppHeart.getMaterialICON(Context, MaterialDrawableBuilder.IconValue.SHARE_VARIANT, getActivity().getResources().getColor(R.color.white)));

        listValueation.setDrawingCacheEnabled(true);

        // This tab has no column header and no dividend total, so those views are hidden.
        headerview.setVisibility(View.GONE);
        line_view.setVisibility(View.GONE);
        text_dividend.setVisibility(View.GONE);
        totalDiv.setVisibility(View.GONE);
        view_dividend.setVisibility(View.GONE);

        // The summary type sent to the host is always "A" for this tab.
        cType = "A";
        try {
            // Both callbacks below fill the same views; they differ only in which host method is
            // called and in the as-on label text.
            if (CombinePortfolioReport.isClientWise) {
                ((CombinePortfolioReport) getActivity()).getClientWiseSummaryReport(cType, new CombinePortfolioReport.VolleyCallback() {
                    @Override
                    public void onSuccess(ArrayList<ArrayList<String>> array) {
                        pruData = array;
                        // Rendering needs a non-null reply with a non-empty first column. The code
                        // then reads columns 1, 5 and 10 to 15, so a usable reply has at least 16
                        // columns; otherwise the empty view replaces the list.
                        if(pruData!=null&&pruData.size()>0&&pruData.get(0).size()>0) {
                            adapter = new CombineReport_Adapter(Context, pruData, ((CombinePortfolioReport) getActivity()).isClientWise);
                            listValueation.setAdapter(adapter);
                            empty_view.setVisibility(View.GONE);
                            total_retABS = 0;
                            // Each column 5 entry must parse as a double. For example, "1.5" and
                            // "2.5" give 4.0, which is shown through convertINR("4.0").
                            for (int i = 0; i < pruData.get(0).size(); i++) {
                                total_retABS += Double.parseDouble(pruData.get(5).get(i));
                            }

                            // Columns 10 to 15 are read at row 0 only: 10 is the as-on text, and
                            // 11 to 15 are currency-formatted into the footer.
                            as_on.setText("Client wise Summary as on "+pruData.get(10).get(0));
                            cagr.setText(AppHeart.convertINR(pruData.get(15).get(0)));
                            gllt.setText(AppHeart.convertINR(pruData.get(14).get(0)));
                            glst.setText(AppHeart.convertINR(pruData.get(13).get(0)));
                            total_inv.setText(AppHeart.convertINR(pruData.get(11).get(0)));
                            curr_inv.setText(AppHeart.convertINR(pruData.get(12).get(0)));
                            totalRetABS.setText(AppHeart.convertINR(String.valueOf(total_retABS)));

                            HashSet<String> set = new HashSet<String>(pruData.get(0).size());

                            // The count uses column 1's size, while the checks and loop above use
                            // column 0's size.
                            total_scheme.setText("Total Transaction(s) :" + pruData.get(1).size());
                            ((CombinePortfolioReport) getActivity()).animate(fabLay,true);
                        }
                        else{
                            empty_view.setVisibility(View.VISIBLE);
                            listValueation.setVisibility(View.GONE);
                        }
                    }
                });
            }
            else {
                ((CombinePortfolioReport) getActivity()).getSchemeWiseSummaryReport(cType, new CombinePortfolioReport.VolleyCallback() {
                    @Override
                    public void onSuccess(ArrayList<ArrayList<String>> array) {
                        pruData = array;
                        // Same checks, column reads and totals as the client-wise callback; only
                        // the as-on label differs.
                        if (pruData != null && pruData.size() > 0 && pruData.get(0).size() > 0) {
                            adapter = new CombineReport_Adapter(Context, pruData, ((CombinePortfolioReport) getActivity()).isClientWise);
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

                            HashSet<String> set = new HashSet<String>(pruData.get(0).size());

                            total_scheme.setText("Total Transaction(s) :" + pruData.get(1).size());
                            ((CombinePortfolioReport) getActivity()).animate(fabLay, true);
                        } else {
                            empty_view.setVisibility(View.VISIBLE);
                            listValueation.setVisibility(View.GONE);
                        }
                    }
                });

            }
        }catch(NullPointerException npe){
            npe.printStackTrace();

        }
        // Adds the totals footer once, whether or not a reply has filled the list yet.
        if (listValueation.getFooterViewsCount() <= 0) {
            listValueation.addFooterView(footerView);
        }
        listValueation.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                if( view.getId() == listValueation.getId() )
                {
                    mLastFirstVisibleItem = listValueation.getFirstVisiblePosition();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


                // totalItemCount includes the footer, and because the counts are ints, comparing
                // against totalItemCount - 0.55 is true once lastInScreen reaches totalItemCount.
                // For example, 10 rows plus the footer give 11; with 6 visible from position 5, 11
                // >= 10.45 hides the share button.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                // hide the share button once the footer is reached
                if (lastInScreen >= totalItemCount-0.55)
                    ((CombinePortfolioReport)getActivity()).animate(fabLay,false);
                else if(pruData.get(0).size() >0) {
                    if(((CombinePortfolioReport)getActivity()).isClientWise)
                        ((CombinePortfolioReport)getActivity()).animate(fabLay,true);
                    else
                        ((CombinePortfolioReport)getActivity()).animate(fabLay,true);
                }
                else
                    ((CombinePortfolioReport)getActivity()).animate(fabLay,false);
            }
        });


        // Returned whether or not a callback has filled the list yet.
        return converView;
    }
}
