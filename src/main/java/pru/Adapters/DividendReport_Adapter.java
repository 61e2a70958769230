/*
 * Backs a list of dividend rows, one per entry of dividendReportData, with consecutive rows for
 * the same investor grouped under one visible name block. Tapping a row's reinvest or payout area
 * sends scheme code, folio, date range and type through the hosting DividendIncomeReport's callWS.
 * The response callback fills four parallel lists and the header fields, then shows a dialog. That
 * dialog's inner DivReinvestAdapter reads those same outer lists, so each new response replaces
 * what any open detail list shows. The Context passed in must be a DividendIncomeReport, because
 * the click path casts it.
 */
package pru.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pru.cd.R;
import pru.cd.Report.DividendIncomeReport;
import pru.cd.model.Dividend;
import pru.util.AppHeart;
import pru.util.onResponse;

public class DividendReport_Adapter extends BaseAdapter {
    ArrayList<Dividend> dividendReportData;
    LayoutInflater inflater;
    Context context;
    LinearLayout reinvest_headers, payout_headers;
    String fDate, tDate;
    ImageView plus;
    int investorSize, schemeSize;
    /**
     * Set true when a detail dialog is shown and reset by that dialog's dismiss listener; while
     * true, a newly built dialog is not shown.
     */
    boolean dialogOpen = false;
    /**
     * Amount, arr_DATE, arr_UNITS and arr_RATE are parallel: index i in each comes from the i-th
     * element of the last response, and all four are cleared together before refilling.
     */
    ArrayList<String> Amount = new ArrayList<>();
    ArrayList<String> arr_DATE = new ArrayList<>();
    ArrayList<String> arr_UNITS = new ArrayList<>();
    ArrayList<String> arr_RATE = new ArrayList<>();

    /**
     * Taken from the first element of the last response and shown in the dialog header.
     */
    String ClientName = null, SchemeName = null, FolioNo = null;
    /**
     * Sum of the Amount values of the last response, reset to zero before each request.
     */
    Double TOTAL = 0.00, totalDividend = 0.0;
    /**
     * Pattern used to build today's date as the default end of the range, e.g. "03/07/2024" for 7
     * March 2024.
     */
    String DATE_FORMATE = "MM/dd/yyyy";

    /**
     * fdate and tdate must be non-null. Only when both are empty is the range widened to
     * 01/01/1900 through today. If just one is empty, both are kept unchanged.
     */
    public DividendReport_Adapter(Context context, ArrayList<Dividend> dividendReportData, String fdate, String tdate,
                                  int investorSize, int schemeSize) {

        this.context = context;
        this.dividendReportData = dividendReportData;
        this.fDate = fdate;
        this.tDate = tdate;
        this.investorSize = investorSize;
        this.schemeSize = schemeSize;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Assigns the fields rather than the parameters, so the click handlers later send these
        // defaults.
        if (fDate.equalsIgnoreCase("") && tDate.equalsIgnoreCase("")) {
            fDate = "01/01/1900";
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat(DATE_FORMATE);
            this.tDate = df.format(c.getTime());
        }

    }

    @Override
    public int getCount() {
        // The row count comes from schemeSize rather than the list size, so schemeSize must not
        // exceed dividendReportData.size(), since getView indexes the list by position.
        return schemeSize;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public class ViewHolder {
        ImageView c_doc, doc, imgReinvest, imgPayout;
        TextView client_name, scheme_name, reinvest_unit, txtFolioNo, reinvest_rs, payout_rs, amount_rs;
        LinearLayout scheme_name_block, ll_reInvest, ll_payout;
        MaterialIconView c_info;

    }

    /**
     * Binds row data, applies investor grouping, enables or disables the reinvest and payout
     * areas, and attaches click handlers that open the detail dialog for this row.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;

        // Views are inflated once and their child lookups cached in the tag. Recycled views reuse
        // the holder, so every field below must be set again on each bind.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.dividend_report_row, null);
            holder.client_name = (TextView) convertView.findViewById(R.id.client_name);
            holder.scheme_name = (TextView) convertView.findViewById(R.id.scheme_name);
            holder.reinvest_unit = (TextView) convertView.findViewById(R.id.reinvest_unit);
            holder.txtFolioNo = (TextView) convertView.findViewById(R.id.txtFolioNo);
            holder.payout_rs = (TextView) convertView.findViewById(R.id.payout_rs);
            holder.amount_rs = (TextView) convertView.findViewById(R.id.amuont_rs);

            holder.scheme_name_block = (LinearLayout) convertView.findViewById(R.id.scheme_name_block);
            holder.ll_reInvest = (LinearLayout) convertView.findViewById(R.id.ll_reInvest);
            holder.ll_payout = (LinearLayout) convertView.findViewById(R.id.ll_payout);

            holder.c_doc = (ImageView) convertView.findViewById(R.id.c_doc);
            holder.doc = (ImageView) convertView.findViewById(R.id.doc);
            holder.imgPayout = (ImageView) convertView.findViewById(R.id.imgPayout);
            holder.imgReinvest = (ImageView) convertView.findViewById(R.id.imgReinvest);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.client_name.setText(dividendReportData.get(position).getInvestorName());
        holder.scheme_name.setText(dividendReportData.get(position).getSchemeName());
        // Reinvested units go through convertINR3 while rupee amounts go through convertINR, so
        // the two columns are formatted differently.
        holder.reinvest_unit.setText(AppHeart.convertINR3(dividendReportData.get(position).getReInvestUnit()));
        holder.txtFolioNo.setText(dividendReportData.get(position).getFolioNo());
        holder.payout_rs.setText(AppHeart.convertINR(dividendReportData.get(position).getTotalPayout()));
        holder.amount_rs.setText(AppHeart.convertINR(dividendReportData.get(position).getTotDividend()));

        Drawable docDrawable = MaterialDrawableBuilder.with(context)
                .setIcon(MaterialDrawableBuilder.IconValue.FILE_DOCUMENT)
                .setColor(context.getResources().getColor(R.color.dark_blue)).setSizeDp(20)
                .build();


        holder.c_doc.setImageDrawable(docDrawable);


        // Grouping compares only with the previous position, ignoring case. For names A, a, B, row
        // 1 gets a blank name and a hidden block, and row 2 shows its block again.
        if (position != 0) {
            if (investorSize > 0 && dividendReportData.get(position).getInvestorName().equalsIgnoreCase(dividendReportData.get(position - 1).getInvestorName())) {

                holder.client_name.setText("");
                holder.scheme_name_block.setVisibility(View.GONE);
            } else {
                holder.scheme_name_block.setVisibility(View.VISIBLE);
                holder.client_name.setText(dividendReportData.get(position).getInvestorName());
            }
        } else {
            // With investorSize 0 at position 0, neither the name nor the block visibility is
            // touched here, so they keep what was set earlier in this bind or on the recycled
            // view.
            if (investorSize > 0) {
                holder.scheme_name_block.setVisibility(View.VISIBLE);
                holder.client_name.setText(dividendReportData.get(position).getInvestorName());
            }
        }

        // Only the exact text "0.0" (in any case) counts as zero. A value such as "0.00" or "0"
        // leaves the area enabled and its icon visible.
        if (dividendReportData.get(position).getTotalReinvest().equalsIgnoreCase("0.0")) {
            holder.imgReinvest.setVisibility(View.GONE);
            holder.ll_reInvest.setEnabled(false);
        } else {
            holder.ll_reInvest.setEnabled(true);
            holder.imgReinvest.setVisibility(View.VISIBLE);
        }
        if (dividendReportData.get(position).getTotalPayout().equalsIgnoreCase("0.0")) {
            holder.imgPayout.setVisibility(View.GONE);
            holder.ll_payout.setEnabled(false);
        } else {
            holder.imgPayout.setVisibility(View.VISIBLE);
            holder.ll_payout.setEnabled(true);
        }


        // Listeners are replaced on every bind so a recycled view captures the current position.
        // Both the icon and its surrounding layout trigger the same request.
        holder.imgReinvest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DisplayReinvestPayoutData(dividendReportData.get(position).getSchemeCode(),
                        dividendReportData.get(position).getFolioNo(), fDate, tDate, "REINVEST");
            }
        });
        holder.ll_reInvest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DisplayReinvestPayoutData(dividendReportData.get(position).getSchemeCode(),
                        dividendReportData.get(position).getFolioNo(), fDate, tDate, "REINVEST");
            }
        });
        //PAYOUT
        holder.imgPayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DisplayReinvestPayoutData(dividendReportData.get(position).getSchemeCode(),
                        dividendReportData.get(position).getFolioNo(), fDate, tDate, "PAYOUT");
            }
        });
        holder.ll_payout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DisplayReinvestPayoutData(dividendReportData.get(position).getSchemeCode(),
                        dividendReportData.get(position).getFolioNo(), fDate, tDate, "PAYOUT");
            }
        });
        return convertView;
    }

    /**
     * The fDate and tDate parameters shadow the fields of the same name. Callers pass the fields,
     * so the request uses the constructor's possibly defaulted range. The call returns at once,
     * and all UI work happens in the onResponse callback.
     */
    private void DisplayReinvestPayoutData(final String schemeCode, String folioNo, String fDate, String tDate, final String divType) {
        // Reset before the request so the total covers only the rows of the coming response.
        TOTAL = 0.00;
        Map<String, String> json = new HashMap<String, String>();
        json.put("schemeCode", schemeCode);
        json.put("foliono", folioNo);
        json.put("fdate", fDate);
        json.put("tdate", tDate);
        json.put("divType", divType);
        ((DividendIncomeReport) context).callWS(context, json, "NCD_GLDivHistoryForApp", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                // Cleared before parsing so results from an earlier tap never mix with this one,
                // including when the response is empty or fails to parse.
                arr_DATE.clear();
                Amount.clear();
                arr_UNITS.clear();
                arr_RATE.clear();
                try {
                    // An empty body shows "No Data Found" instead of attempting to parse.
                    if (response.length() > 0) {
                        JSONObject jsonObject = new JSONObject(response);
                        // A body without a "Response" array throws JSONException, which the catch
                        // turns into the retry toast.
                        JSONArray jsonArray = jsonObject.getJSONArray("Response");
                        if (jsonArray.length() > 0) {
                            JSONObject jo = null;

                            for (int i = 0; i < jsonArray.length(); i++) {
                                jo = jsonArray.getJSONObject(i);
                                // Header fields are read from the first element only and assumed
                                // to hold for every row of the response.
                                if (i == 0) {
                                    SchemeName = jo.optString("SchemeName").trim();
                                    FolioNo = jo.optString("FolioNo").trim();
                                    ClientName = jo.optString("ClientName").trim();

                                }

                                // optString yields an empty string for a missing key, so a row
                                // without Amount reaches parseDouble as "" and ends in the retry
                                // toast.
                                arr_DATE.add(jo.optString("DATE"));
                                Amount.add(jo.optString("Amount"));
                                arr_UNITS.add(jo.optString("UNITS"));
                                arr_RATE.add(jo.optString("RATE"));
                                // Each Amount must parse as a double, else the catch below shows the
                                // retry toast. Example: amounts "12.5" and "3.25" give TOTAL 15.75.
                                TOTAL = TOTAL + Double.parseDouble(Amount.get(i));
                            }

                            AlertDialog.Builder alert = new AlertDialog.Builder(context);
                            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View dialogView = inflater.inflate(R.layout.dialog_reinvest_payout, null);
                            alert.setView(dialogView);
                            final AlertDialog dialog = alert.create();
                            // Must come before the dialog is shown, otherwise the window feature
                            // cannot be requested.
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.getWindow().getAttributes().windowAnimations = R.style.Animation;
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                            if (dialog != null) {
                                // Show only if no detail dialog is already open
                                if (!dialogOpen)
                                    dialog.show();
                                // Set to true whether or not this dialog was actually shown.
                                dialogOpen = true;
                            }

                            // The dialog view is filled after show(); since it is the same view,
                            // the contents still appear. Reinvest headers are the default and are
                            // switched below for payout.
                            reinvest_headers = (LinearLayout) dialogView.findViewById(R.id.reinvest_headers);
                            payout_headers = (LinearLayout) dialogView.findViewById(R.id.payout_headers);
                            reinvest_headers.setVisibility(View.VISIBLE);
                            payout_headers.setVisibility(View.GONE);
                            ListView list_divreinv = (ListView) dialogView.findViewById(R.id.list_divrein);
                            TextView lblSIPFreq = (TextView) dialogView.findViewById(R.id.lblSIPFreq);
                            // The comparison ignores case, so "PAYOUT" sent by the click handlers
                            // selects the payout title.
                            lblSIPFreq.setText(divType.equalsIgnoreCase("payout") ? "Dividend Payout Detail" : "Dividend Reinvestment Detail");
                            TextView inv_name = (TextView) dialogView.findViewById(R.id.inv_name);
                            TextView scheme = (TextView) dialogView.findViewById(R.id.scheme_name);
                            TextView foliono = (TextView) dialogView.findViewById(R.id.foliono);
                            TextView total = (TextView) dialogView.findViewById(R.id.total);
                            inv_name.setText(ClientName);
                            scheme.setText(SchemeName);
                            foliono.setText(FolioNo);
                            // Two decimals in the default locale, so a total of 15.7 shows as
                            // "15.70".
                            total.setText(String.format("%.2f", TOTAL));

                            plus = (ImageView) dialogView.findViewById(R.id.plus);
                            plus.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            // Clearing the flag on dismiss, whether through the plus icon or any
                            // other dismissal, lets the next tap show a new dialog.
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    dialogOpen = false;
                                }
                            });
                            // The divType sent with the request also picks the header block and
                            // the row layout through the "P" or "R" type code.
                            if (divType.equalsIgnoreCase("PAYOUT")) {
                                payout_headers.setVisibility(View.VISIBLE);
                                reinvest_headers.setVisibility(View.GONE);
                                list_divreinv.setAdapter(new DivReinvestAdapter(context, "P"));

                            } else {
                                payout_headers.setVisibility(View.GONE);
                                reinvest_headers.setVisibility(View.VISIBLE);
                                list_divreinv.setAdapter(new DivReinvestAdapter(context, "R"));

                            }
                        } else {
                            // An empty "Response" array produces no dialog; the lists stay
                            // cleared.
                            AppHeart.Toast(context, "No Data Found..!!");
                        }
                    } else {
                        AppHeart.Toast(context, "No Data Found..!!");
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    AppHeart.Toast(context, "Please try after some time");
                }

            }

            @Override
            public void onGetError(String err) {

            }
        });

    }

    /**
     * Reads the outer adapter's parallel lists directly rather than copying them, so it always
     * reflects the latest response.
     */
    private class DivReinvestAdapter extends BaseAdapter {

        Context context;
        LayoutInflater inflater;
        String type;

        public DivReinvestAdapter(Context c, String divType) {
            this.context = c;
            type = divType;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            // Since all four lists grow together, using arr_RATE for "R" and arr_DATE otherwise
            // gives the same count.
            return type.equalsIgnoreCase("R") ? arr_RATE.size() : arr_DATE.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class VIEWHolder {
            TextView date;
            TextView rate;
            TextView reinvest_unit;
            TextView reinvest_rs;
            TextView payout_date;
            TextView payout_reinvest_rs;
        }


        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // Each dialog's list uses a single type, so recycled views always come from the same
            // layout and their tags hold the matching holder fields.
            if (type.equalsIgnoreCase("R")) {
                // A fresh holder is built on every call and replaced by the tagged one when a view
                // is reused.
                VIEWHolder viewHolder = new VIEWHolder();

                if (view == null) {
                    view = inflater.inflate(R.layout.list_divreinvest, null);
                    viewHolder.date = (TextView) view.findViewById(R.id.date);
                    viewHolder.rate = (TextView) view.findViewById(R.id.rate);
                    viewHolder.reinvest_unit = (TextView) view.findViewById(R.id.reinvest_unit);
                    viewHolder.reinvest_rs = (TextView) view.findViewById(R.id.reinvest_rs);

                    view.setTag(viewHolder);
                } else {
                    viewHolder = (VIEWHolder) view.getTag();
                }

                // Guards against an empty rate list. getCount returns that size, so with no rows
                // this method is not normally reached.
                if(arr_RATE.size()>0){
                    viewHolder.date.setText(arr_DATE.get(i));
                    viewHolder.rate.setText(arr_RATE.get(i));
                    viewHolder.reinvest_unit.setText(arr_UNITS.get(i));
                    viewHolder.reinvest_rs.setText(Amount.get(i));
                }

            } else {

                // Payout rows bind only the date and amount; units and rate are not shown.
                VIEWHolder viewHolder = new VIEWHolder();

                if (view == null) {
                    view = inflater.inflate(R.layout.list_divpayout, null);
                    viewHolder.payout_reinvest_rs = (TextView) view.findViewById(R.id.payout_reinvest_rs);
                    viewHolder.payout_date = (TextView) view.findViewById(R.id.payout_date);
                    view.setTag(viewHolder);
                } else {
                    viewHolder = (VIEWHolder) view.getTag();
                }

                // Index i is valid because getCount for the payout type returns arr_DATE.size()
                // and Amount has the same length.
                viewHolder.payout_date.setText(arr_DATE.get(i));
                viewHolder.payout_reinvest_rs.setText(Amount.get(i));
            }


            return view;
        }
    }

}
