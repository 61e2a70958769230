/*
 * Shows a filterable list of Scheme rows and lets the user open a scheme's account statement as a
 * PDF. getView binds each row through a cached ViewHolder, and filter narrows the shown list by
 * scheme name. The download icon calls download_pdf, which posts the folio and scheme code to a
 * web service through the hosting BaseActivity and, on a "Success" result, opens a PDF URL built
 * from the folio. The shown list is the caller's own list, the unfiltered copy stays in
 * allSchemes, and FOLIONO carries the last requested folio to the two save methods.
 */
package pru.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.json.JSONException;
import org.json.JSONObject;

import pru.cd.BaseActivity;
import pru.cd.R;
import pru.cd.model.Scheme;
import pru.util.AppHeart;
import pru.util.AutoResizeTextView;
import pru.util.onResponse;

public class SCSummary_Adapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * This is the list object the caller passed in, not a copy, so filter's clear-and-refill
     * changes the caller's list as well.
     */
    ArrayList<Scheme> arr_SchemeName;
    /**
     * Snapshot taken once in the constructor and used as the source for every filter pass; schemes
     * added to the caller's list afterwards never appear in filter results.
     */
    private List<Scheme> allSchemes;
    /**
     * Request values for the save methods; of these, only FOLIONO is assigned in this class, by
     * download_pdf.
     */
    private String AMCCODE, ARNCODE, FOLIONO, DETAILS, KYCFLAG;


    public SCSummary_Adapter(Context context, ArrayList<Scheme> listSchemeName) {
        this.context = context;
        arr_SchemeName = listSchemeName;
        allSchemes = new ArrayList<>();
        allSchemes.addAll(arr_SchemeName);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arr_SchemeName.size();
    }

    @Override
    public Object getItem(final int position) {
        return arr_SchemeName.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The id is the position in the current filtered list, so after a filter the same id can
        // refer to a different scheme.
        return position;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        ViewHolder holder;
        View rowView = view;
        if (rowView == null) {
            // The row is inflated without a parent, so its root layout_ attributes are not
            // applied; the holder kept in the tag lets recycled rows skip the findViewById
            // lookups.
            rowView = inflater.inflate(R.layout.scheme_summary_row, null);
            holder = new ViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // The position indexes arr_SchemeName, so after filtering it counts only matching schemes.
        initializeViews((Scheme) getItem(position), holder);

        return rowView;
    }

    private void initializeViews(final Scheme item, ViewHolder holder) {
        holder.txtSchemeName.setText(item.getSchemeName());
        holder.currentAmount.setText(item.getCurrAmt());
        holder.folioNo.setText(item.getFolioNo());
        holder.retABS.setText(item.getRetABS());
        holder.wcagr.setText(item.getWegCAGR());
        holder.totalINVS.setText(item.getAmtInvest());
        holder.txt_div_paid.setText(item.getDivPaid());
        // Only an SOA flag of "1", ignoring case and surrounding spaces, shows the icon; for
        // example " 1 " shows it and "0" or "" hides it. A null SOA value would throw here.
        holder.btnDownload.setVisibility(item.getSOA().trim().equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);

        // The listener is replaced on every bind, so a recycled row always downloads for the
        // scheme it currently shows.
        holder.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // the statement is requested for the folio part before the "/"
                download_pdf(item.getFolioNo().split("/")[0], item.getSchemeCode());

            }
        });

    }

    /**
     * Rebuilds the shown list from allSchemes by case-insensitive substring match on the scheme
     * name; for example "eq" keeps "Equity Fund" and drops "Debt Plan". An empty string restores
     * every scheme, and a null argument throws.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase();
        arr_SchemeName.clear();
        if (charText.length() == 0) {
            arr_SchemeName.addAll(allSchemes);
        } else {
            for (Scheme scheme : allSchemes) {
                if (scheme.getSchemeName().toLowerCase().contains(charText)) {
                    arr_SchemeName.add(scheme);
                }
            }
        }
        // The ListView must be told about the change, because getCount now returns the filtered
        // size.
        notifyDataSetChanged();
    }

    /**
     * Posts the AMC, ARN and folio values, with DETAILS under "RrfNo", to SaveCAMSFile; on success
     * it opens the same PDF URL that download_pdf builds, using the stored FOLIONO.
     */
    private void callSaveCAMSFileNew() {
        Map<String, String> json = new HashMap<>();
        json.put("AmcCode", AMCCODE);
        json.put("ArnCode", ARNCODE);
        json.put("Foliono", FOLIONO);
        json.put("RrfNo", DETAILS);
        ((BaseActivity) context).callWS(context, json, "SaveCAMSFile", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                try {
                    JSONObject reply = new JSONObject(response).getJSONObject("Response");
                    // Any result other than "Success" (case ignored) ends silently with no toast.
                    // The PDF is opened only when FOLIONO is set.
                    if (reply.getString("Result").equalsIgnoreCase("Success") && FOLIONO != null) {
                        String file_url = "https://fundhost.example/wservices4/AccStmt/" + FOLIONO + ".pdf";
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(file_url.trim())));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            AppHeart.Toast(context, "Please try after some time");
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
     * Requests the statement for one folio and scheme from GETSOADetail and, if the service
     * reports success, opens "<folio>.pdf" under the statement URL in whatever app handles
     * ACTION_VIEW.
     */
    private void download_pdf(String folio, String schemecode) {
        // This stores the folio for the save methods, which build their PDF URL from FOLIONO
        // rather than from a parameter.
        FOLIONO = folio;
        Map<String, String> json = new HashMap<>();
        json.put("FolioNo", folio);
        json.put("SchemeCode", schemecode);
        ((BaseActivity) context).callWS(context, json, "GETSOADetail", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                try {
                    JSONObject reply = new JSONObject(response).getJSONObject("Response");
                    // Here the captured parameter is used rather than FOLIONO, so a later download
                    // request cannot change which file this response opens.
                    if (reply.getString("Result").equalsIgnoreCase("Success") && folio != null) {
                        String file_url = "https://fundhost.example/wservices4/AccStmt/" + folio + ".pdf";
                        try {
                            // If no app can view the URL, the launch exception is caught and the
                            // user gets the retry toast instead of a crash.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(file_url.trim())));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            AppHeart.Toast(context, "Please try after some time");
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
     * Same flow as callSaveCAMSFileNew, but it calls SaveSOAKarvy and sends DETAILS under
     * "Details" instead of "RrfNo".
     */
    private void callSaveSOAKarvyNew() {
        Map<String, String> json = new HashMap<>();
        json.put("AmcCode", AMCCODE);
        json.put("ArnCode", ARNCODE);
        json.put("Foliono", FOLIONO);
        json.put("Details", DETAILS);
        ((BaseActivity) context).callWS(context, json, "SaveSOAKarvy", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                try {
                    JSONObject reply = new JSONObject(response).getJSONObject("Response");
                    if (reply.getString("Result").equalsIgnoreCase("Success") && FOLIONO != null) {
                        String file_url = "https://fundhost.example/wservices4/AccStmt/" + FOLIONO + ".pdf";
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(file_url.trim())));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            AppHeart.Toast(context, "Please try after some time");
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

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Holds the row's views, found once per inflated row, so rebinding a recycled row only sets
     * text and visibility.
     */
    protected class ViewHolder {
        private AutoResizeTextView currentAmount, folioNo, retABS, wcagr, totalINVS, txt_div_paid;
        private MaterialIconView btnDownload;
        private TextView txtSchemeName;

        public ViewHolder(View view) {
            txtSchemeName = view.findViewById(R.id.txtSchemeName);
            totalINVS = view.findViewById(R.id.totalINVS);
            currentAmount = view.findViewById(R.id.currentAmount);
            folioNo = view.findViewById(R.id.folioNo);
            retABS = view.findViewById(R.id.retABS);
            wcagr = view.findViewById(R.id.wcagr);
            txt_div_paid = view.findViewById(R.id.txt_div_paid);
            btnDownload = view.findViewById(R.id.btnDownload);
        }
    }
}
