/*
 * Binds a list of Scheme gain/loss rows into cards inflated from valuation_report_row, and lets
 * each card request its account statement. getView fills the per-row values. It compares each row
 * with the one before it and shows the investor block and the Equity/Debt nature card only where
 * that value changes, so rows come out grouped under headers. The download button calls
 * download_pdf, which posts the folio and scheme code through BaseActivity.callWS and opens the
 * resulting PDF link in a viewer on a Success reply. The context passed in must be a BaseActivity,
 * since every service call and colour lookup casts it.
 */
package pru.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

import org.json.JSONException;
import org.json.JSONObject;

import pru.cd.BaseActivity;
import pru.cd.R;
import pru.cd.model.Scheme;
import pru.util.AppHeart;
import pru.util.onResponse;

public class GainLossReport_Adapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<Scheme> gainLossData;
    /**
     * Header flags: a value of zero or less turns off the investor header (investorSize) or the
     * nature card (natureSize) on every row after the first. Only the sign is tested, never the
     * exact count.
     */
    int investorSize;
    int natureSize;
    /**
     * Row count reported by getCount. getView indexes gainLossData with every position below it,
     * so this must not exceed the list's size or get throws IndexOutOfBoundsException.
     */
    int schemeSize;
    private String KYCFLAG;
    /**
     * Arguments for the SaveCAMSFile and SaveSOAKarvy requests. FOLIONO is also written by
     * download_pdf, so those requests send and open whichever folio was last downloaded.
     */
    private String AMCCODE, ARNCODE, FOLIONO, DETAILS;

    public GainLossReport_Adapter(Context context, ArrayList<Scheme> gainLList, int investorSize, int natureSize, int schemeSize) {
        this.context = context;
        gainLossData = gainLList;
        this.investorSize = investorSize;
        this.natureSize = natureSize;
        this.schemeSize = schemeSize;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Uses schemeSize rather than gainLossData.size(), so the caller decides how many rows
        // appear.
        return schemeSize;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the Scheme at that position; row
        // data is read straight from gainLossData.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated view. It is stored as
     * the view's tag and read back when the view is recycled.
     */
    public class ViewHolder {
        TextView scheme_name;
        TextView txt_ratABS;
        TextView txt_wegCarg;
        TextView txt_FolioNo;
        TextView txt_total_inv;
        TextView txt_current_amount;
        TextView txt_div_paid;
        TextView txt_gllt;
        TextView txt_glst;
        MaterialIconView clientIcon;
        MaterialIconView btnDownload;
        TextView client_name;
        ImageView c_doc;
        ImageView doc;

        ImageView imgStrp2;
        ImageView imgStrp;
        MaterialIconView c_info;
        CardView nature_card;
        TextView txt_nature;
        LinearLayout scheme_name_block;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;

        // A fresh view is inflated and its holder filled, while a recycled one brings its holder
        // back from the tag. Both branches then decide the headers, since a recycled view still
        // carries the visibility and text of the row it last showed.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.valuation_report_row, null);
            viewHolder.scheme_name = (TextView) convertView.findViewById(R.id.scheme_name);
            viewHolder.txt_div_paid = (TextView) convertView.findViewById(R.id.txt_div_paid);
            viewHolder.client_name = (TextView) convertView.findViewById(R.id.client_name);
            viewHolder.txt_ratABS = (TextView) convertView.findViewById(R.id.txt_ratABS);
            viewHolder.txt_wegCarg = (TextView) convertView.findViewById(R.id.txt_wegCarg);
            viewHolder.txt_FolioNo = (TextView) convertView.findViewById(R.id.txt_FolioNo);
            viewHolder.txt_total_inv = (TextView) convertView.findViewById(R.id.txt_total_inv);
            viewHolder.txt_current_amount = (TextView) convertView.findViewById(R.id.txt_current_amount);
            viewHolder.scheme_name_block = (LinearLayout) convertView.findViewById(R.id.scheme_name_block);
            viewHolder.txt_gllt = (TextView) convertView.findViewById(R.id.txt_gllt);
            viewHolder.txt_glst = (TextView) convertView.findViewById(R.id.txt_glst);
            viewHolder.c_doc = (ImageView) convertView.findViewById(R.id.c_doc);
            viewHolder.clientIcon = (MaterialIconView) convertView.findViewById(R.id.clientIcon);
            viewHolder.c_info = (MaterialIconView) convertView.findViewById(R.id.c_info);
            viewHolder.doc = (ImageView) convertView.findViewById(R.id.doc);
            viewHolder.imgStrp2 = (ImageView) convertView.findViewById(R.id.imgStrp2);
            viewHolder.imgStrp = (ImageView) convertView.findViewById(R.id.imgStrp);


            viewHolder.nature_card = (CardView) convertView.findViewById(R.id.nature_card);
            viewHolder.txt_nature = (TextView) convertView.findViewById(R.id.txt_nature);
            viewHolder.btnDownload = (MaterialIconView) convertView.findViewById(R.id.btnDownload);

            // A header shows only when this row's value differs, ignoring case, from the previous
            // row's. Example: if row 3 has investor "ABC" and row 2 "abc", the block is hidden and
            // its name cleared; if row 2 had "XYZ" it shows "ABC". When the flag is positive, this
            // row's name and nature must not be null.
            if (position != 0) {
                if (investorSize <= 0 || gainLossData.get(position).getInvestorName().equalsIgnoreCase(gainLossData.get(position - 1)
                        .getInvestorName())) {
                    viewHolder.client_name.setText("");
                    viewHolder.scheme_name_block.setVisibility(View.GONE);
                } else {
                    viewHolder.scheme_name_block.setVisibility(View.VISIBLE);
                    viewHolder.client_name.setText(gainLossData.get(position).getInvestorName());

                }
                if (natureSize <= 0 || gainLossData.get(position).getNature().equalsIgnoreCase(gainLossData.get(position - 1)
                        .getNature())) {
                    viewHolder.nature_card.setVisibility(View.GONE);
                } else {
                    viewHolder.nature_card.setVisibility(View.VISIBLE);
                    // A nature of "1" is labelled Equity; every other value is labelled Debt.
                    viewHolder.txt_nature.setText(gainLossData.get(position).getNature().equalsIgnoreCase("1") ?
                            "Equity" : "Debt");
                }

            } else {
                // The first row has no predecessor, so it shows each header whose flag is
                // positive. With a flag of zero or less, this branch leaves that header's
                // visibility and text as the inflated layout or the previous binding set them.
                if (investorSize > 0) {
                    viewHolder.scheme_name_block.setVisibility(View.VISIBLE);
                    viewHolder.client_name.setText(gainLossData.get(position).getInvestorName());
                }

                if (natureSize > 0) {
                    viewHolder.nature_card.setVisibility(View.VISIBLE);
                    viewHolder.txt_nature.setText(gainLossData.get(position).getNature().equalsIgnoreCase("1") ?
                            "Equity" : "Debt");
                }


            }

            convertView.setTag(viewHolder);

        } else {

            // The tag is always a ViewHolder, because every view this adapter inflates gets one
            // set before it is returned.
            viewHolder = (ViewHolder) convertView.getTag();


            if (position != 0) {
                if (investorSize <= 0 || gainLossData.get(position).getInvestorName().equalsIgnoreCase(gainLossData.get(position - 1)
                        .getInvestorName())) {
                    viewHolder.client_name.setText("");
                    viewHolder.scheme_name_block.setVisibility(View.GONE);
                } else {
                    viewHolder.scheme_name_block.setVisibility(View.VISIBLE);
                    viewHolder.client_name.setText(gainLossData.get(position).getInvestorName());

                }
                if (natureSize <= 0 || gainLossData.get(position).getNature().equalsIgnoreCase(gainLossData.get(position - 1)
                        .getNature())) {
                    viewHolder.nature_card.setVisibility(View.GONE);
                } else {
                    viewHolder.nature_card.setVisibility(View.VISIBLE);
                    viewHolder.txt_nature.setText(gainLossData.get(position).getNature().equalsIgnoreCase("1") ?
                            "Equity" : "Debt");
                }

            } else {
                if (investorSize > 0) {
                    viewHolder.scheme_name_block.setVisibility(View.VISIBLE);
                    viewHolder.client_name.setText(gainLossData.get(position).getInvestorName());
                }

                if (natureSize > 0) {
                    viewHolder.nature_card.setVisibility(View.VISIBLE);
                    viewHolder.txt_nature.setText(gainLossData.get(position).getNature().equalsIgnoreCase("1") ?
                            "Equity" : "Debt");
                }

            }
        }

        // Per-row values are set on every bind, recycled or not. Only the absolute return goes
        // through AppHeart.convertINR; the other amounts and the CAGR are shown as the Scheme
        // returns them.
        viewHolder.scheme_name.setText(gainLossData.get(position).getSchemeName());
        viewHolder.txt_ratABS.setText(AppHeart.convertINR(gainLossData.get(position).getRetABS()));
        viewHolder.txt_wegCarg.setText(gainLossData.get(position).getWegCAGR());
        viewHolder.txt_FolioNo.setText(gainLossData.get(position).getFolioNo());
        viewHolder.txt_total_inv.setText(gainLossData.get(position).getAmtInvest());
        viewHolder.txt_current_amount.setText(gainLossData.get(position).getCurrAmt());
        // GLLT and GLST share the row, so each value is prefixed with its label.
        viewHolder.txt_gllt.setText("GLLT : " + gainLossData.get(position).getGLLT());
        viewHolder.txt_glst.setText("GLST : " + gainLossData.get(position).getGLST());
        viewHolder.txt_div_paid.setText(gainLossData.get(position).getDivPaid());

        // Strip colours come from the hosting BaseActivity. imgStrp2 gets the accent colour as
        // background plus a login_btn tint passed through getIntColor, while imgStrp gets only an
        // accent tint.
        viewHolder.imgStrp2.setBackgroundColor(((BaseActivity) context).fetchAccentColor());
        viewHolder.imgStrp2.setColorFilter(((BaseActivity) context).getIntColor(context.getResources()
                .getColor(R.color.login_btn)));

        viewHolder.imgStrp.setColorFilter(((BaseActivity) context).fetchAccentColor());

        // A new listener replaces the old one on each bind, so a recycled view downloads the row
        // it now shows, captured through the final position parameter.
        viewHolder.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the part of the folio before the first slash is sent: for "12345/67" split
                // gives "12345", and a folio with no slash is sent whole.
                download_pdf(gainLossData.get(position).getFolioNo().split("/")[0], gainLossData.get(position)
                        .getSchemeCode());
            }
        });


        // The document icon is rebuilt on each bind as a 20 dp FILE_DOCUMENT drawable in
        // dark_blue, then set on c_doc.
        Drawable docDrawable = MaterialDrawableBuilder.with(context) // provide a context
                .setIcon(MaterialDrawableBuilder.IconValue.FILE_DOCUMENT) // provide an icon
                .setColor(context.getResources().getColor(R.color.dark_blue)) // set the icon color
                .setSizeDp(20) // set the icon size
                .build();


        viewHolder.c_doc.setImageDrawable(docDrawable);


        return convertView;
    }

    /**
     * Asks the GETSOADetail service to prepare the statement and opens the PDF when the service
     * replies with Success; a failed request shows the retry toast. Each reply opens the folio of
     * the row that was tapped.
     */
    private void download_pdf(String folio, String schemecode) {
        // Also stored in the shared FOLIONO field, which the two save requests read later.
        FOLIONO = folio;
        Map<String, String> json = new HashMap<>();
        json.put("FolioNo", folio);
        json.put("SchemeCode", schemecode);
        ((BaseActivity) context).callWS(context, json, "GETSOADetail", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                try {
                    // A body that is not JSON, or that lacks Response or Result, throws
                    // JSONException and lands in the catch below with the retry toast.
                    JSONObject jsonObject = new JSONObject(response);

                    //  {"Response" : { "Result" : "Success" }}
                    String res = jsonObject.getJSONObject("Response").getString("Result");

                    // Any Result other than Success, in any case, ends the callback silently, with
                    // no viewer and no toast.
                    if (res.equalsIgnoreCase("Success")) {
                        if (folio != null) {
                            // The PDF name is the folio sent in the request; for example, folio
                            // "12345" opens .../AccStmt/12345.pdf.
                            String file_url = "https://reports.example/wservices4/AccStmt/" + folio + ".pdf";

                            try {
                                // ACTION_VIEW hands the link to whatever app handles it. If none
                                // does, startActivity throws and the toast is shown instead.
                                context.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(file_url.trim())));
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppHeart.Toast(context, "Please try after some time");
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    AppHeart.Toast(context, "Please try after some time");
                }

            }

            @Override
            public void onGetError(String error) {
                // callWS reports failures here; the error text itself is not shown, only the retry
                // toast.
                AppHeart.Toast(context, "Please try after some time");
            }
        });


    }

    /**
     * Sends the AMCCODE, ARNCODE, FOLIONO and DETAILS fields to SaveCAMSFile, with DETAILS under
     * the key RrfNo, and on Success opens the same AccStmt PDF as download_pdf. The folio in the
     * link is read from FOLIONO when the reply arrives, not when the request was made.
     */
    private void callSaveCAMSFileNew() {
        Map<String, String> jsonArgs = new HashMap<>();
        jsonArgs.put("AmcCode", AMCCODE);
        jsonArgs.put("ArnCode", ARNCODE);
        jsonArgs.put("Foliono", FOLIONO);
        jsonArgs.put("RrfNo", DETAILS);

        ((BaseActivity) context).callWS(context, jsonArgs, "SaveCAMSFile", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    //  {"Response" : { "Result" : "Success" }}
                    String res = jsonObject.getJSONObject("Response").getString("Result");

                    if (res.equalsIgnoreCase("Success")) {

                        // FOLIONO stays null until download_pdf has run once; while it is null, a
                        // Success reply opens nothing.
                        if (FOLIONO != null) {
                            String file_url = "https://reports.example/wservices4/AccStmt/" + FOLIONO + ".pdf";
                            try {
                                context.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(file_url.trim())));
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppHeart.Toast(context, "Please try after some time");
                            }
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    AppHeart.Toast(context, "Please try after some time");
                }


            }

            @Override
            public void onGetError(String error) {

                AppHeart.Toast(context, "Please try after some time");
            }
        });
    }

    /**
     * Same flow as callSaveCAMSFileNew, but against SaveSOAKarvy, with DETAILS sent under the key
     * Details instead of RrfNo.
     */
    private void callSaveSOAKarvyNew() {
        Map<String, String> jsonArgs = new HashMap<>();
        jsonArgs.put("AmcCode", AMCCODE);
        jsonArgs.put("ArnCode", ARNCODE);
        jsonArgs.put("Foliono", FOLIONO);
        jsonArgs.put("Details", DETAILS);

        ((BaseActivity) context).callWS(context, jsonArgs, "SaveSOAKarvy", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    //  {"Response" : { "Result" : "Success" }}
                    String res = jsonObject.getJSONObject("Response").getString("Result");

                    if (res.equalsIgnoreCase("Success")) {

                        if (FOLIONO != null) {
                            String file_url = "https://reports.example/wservices4/AccStmt/" + FOLIONO + ".pdf";
                            try {
                                context.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(file_url.trim())));
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppHeart.Toast(context, "Please try after some time");
                            }
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    AppHeart.Toast(context, "Please try after some time");
                }


            }

            @Override
            public void onGetError(String error) {

                // Errors from SaveSOAKarvy only show the retry toast; the request is not repeated.
                AppHeart.Toast(context, "Please try after some time");
            }
        });
    }
}
