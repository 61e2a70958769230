/*
 * Shows one card per scheme holding, with its folio number, returns, amounts and dividend paid. It
 * also carries private helpers that ask a backend service to prepare an account statement and then
 * open the statement PDF with an ACTION_VIEW intent. Rows index straight into valSchemewiseData,
 * but the row count is the schemeSize passed in, so the two must agree. The statement helpers read
 * the shared fields AMCCODE, ARNCODE, FOLIONO and DETAILS, so these must be set before a helper
 * runs; only download_pdf sets FOLIONO itself. Two helpers post directly through a Volley queue
 * behind a progress dialog, the others go through BaseActivity.callWS, and the context must be a
 * BaseActivity.
 */
package pru.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.json.JSONException;
import org.json.JSONObject;

import pru.cd.BaseActivity;
import pru.cd.R;
import pru.cd.model.Scheme;
import pru.util.AppHeart;
import pru.util.CustomJSONObjectRequest;
import pru.util.CustomVolleyRequestQueue;
import pru.util.onResponse;

public class CombinePortfolio_Adapter extends BaseAdapter {
    /**
     * Static, so one field is shared by every adapter instance; each direct request helper
     * reassigns it from the CustomVolleyRequestQueue singleton just before adding its request.
     */
    public static RequestQueue mQueue;
    ArrayList<Scheme> valSchemewiseData = new ArrayList<Scheme>();
    LayoutInflater inflater;
    /**
     * schemeSize is what getCount returns; it must not exceed the size of valSchemewiseData, or
     * getView throws IndexOutOfBoundsException for the extra rows.
     */
    int schemeSize, investorSize;
    Context context;
    /**
     * Shared request state: the helpers read these fields when they build their parameters, and
     * each response handler reads FOLIONO again when the reply arrives. Changing FOLIONO while a
     * request is in flight therefore changes which PDF opens.
     */
    private String AMCCODE, ARNCODE, FOLIONO, DETAILS, KYCFLAG;

    public CombinePortfolio_Adapter(Context context, ArrayList<Scheme> valReportData, int schemeSize, int investorSize) {
        this.context = context;
        // The caller's list is kept by reference, not copied, so later changes to it show up on
        // the next redraw.
        this.valSchemewiseData = valReportData;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.schemeSize = schemeSize;
        this.investorSize = investorSize;
    }

    @Override
    public int getCount() {
        // The count comes from the constructor argument, not the list. For example, schemeSize 3
        // with a list of 5 shows only the first three schemes.
        return schemeSize;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the Scheme; code that needs the row's data must index
        // valSchemewiseData itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // First use of this row view: inflate it and look up every child once, keeping them in a
        // holder stored as the tag so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.recycler_valueation_item,
                    null);
            holder.scheme_name = (TextView) convertView
                    .findViewById(R.id.scheme_name);
            holder.client_name = (TextView) convertView
                    .findViewById(R.id.client_name);
            holder.txt_ratABS = (TextView) convertView
                    .findViewById(R.id.txt_ratABS);
            holder.txt_wegCarg = (TextView) convertView
                    .findViewById(R.id.txt_wegCarg);
            holder.txt_FolioNo = (TextView) convertView
                    .findViewById(R.id.txt_FolioNo);
            holder.txt_total_inv = (TextView) convertView
                    .findViewById(R.id.txt_total_inv);
            holder.txt_current_amount = (TextView) convertView
                    .findViewById(R.id.txt_current_amount);
            holder.scheme_name_block = (LinearLayout) convertView
                    .findViewById(R.id.scheme_name_block);
            holder.c_doc = (ImageView) convertView
                    .findViewById(R.id.c_doc);
            holder.clientIcon = (MaterialIconView) convertView
                    .findViewById(R.id.clientIcon);
            holder.c_info = (MaterialIconView) convertView
                    .findViewById(R.id.c_info);
            holder.btnDownload = (MaterialIconView) convertView
                    .findViewById(R.id.btnDownload);
            holder.txt_DivPaid = (TextView) convertView
                    .findViewById(R.id.txt_div_paid);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only these six text fields are set per row. RetABS passes through AppHeart.convertINR,
        // while the other values are shown as the raw strings the Scheme holds.
        holder.txt_ratABS.setText(AppHeart.convertINR(valSchemewiseData.get(position).getRetABS()));
        holder.txt_wegCarg.setText(valSchemewiseData.get(position).getWegCAGR());
        holder.txt_FolioNo.setText(valSchemewiseData.get(position).getFolioNo());
        holder.txt_total_inv.setText(valSchemewiseData.get(position).getAmtInvest());
        holder.txt_current_amount.setText(valSchemewiseData.get(position).getCurrAmt());
        holder.txt_DivPaid.setText(valSchemewiseData.get(position).getDivPaid());

        return convertView;
    }

    /**
     * Stores foliono in the shared FOLIONO field and calls the GETSOADetail service through
     * callWS. The reply is parsed as JSON with Response at the top level, and the folio's PDF
     * opens only when Response.Result is Success.
     */
    private void download_pdf(String foliono, String schemecode) {
        FOLIONO = foliono;

        Map<String, String> param = new HashMap<String, String>();
        param.put("FolioNo",foliono);
        param.put("SchemeCode",schemecode);

        ((BaseActivity) context).callWS(context, param, "GETSOADetail", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    JSONObject joRes = jo.getJSONObject("Response");
                    // The comparison ignores case, so "SUCCESS" also passes; any other result ends
                    // silently.
                    if (joRes.getString("Result").equalsIgnoreCase("Success"))
                    {
                        if (FOLIONO != null)
                        {
                            // The path is built from FOLIONO as it stands when the reply arrives,
                            // not from the foliono argument. A second download_pdf call before
                            // this reply therefore decides which file opens.
                            String file_url = "http://statements.example/wservices4/AccStmt/" + FOLIONO + ".pdf";
                            try {
                                // startActivity throws when no installed app can handle the view
                                // intent; the catch turns that into a toast instead of a crash.
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(file_url.trim())));
                            } catch (Exception e){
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
            public void onGetError(String err) {
            }
        });
    }

    /**
     * Shows the activity's progress dialog pd, POSTs the four shared fields as a JSON body to the
     * SaveCAMSFile endpoint, and on Success opens the folio's PDF.
     */
    private void callSaveCAMSFile() {
        ((BaseActivity) context).pd.show();

        Map<String, String> param = new HashMap<String, String>();
        param.put("AmcCode", AMCCODE);
        param.put("ArnCode", ARNCODE);
        param.put("Foliono", FOLIONO);
        // DETAILS is sent under the key RrfNo for SaveCAMSFile but under Details in the
        // SaveSOAKarvy helpers.
        param.put("RrfNo", DETAILS);

        CustomJSONObjectRequest jsonRequest = null;
        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
        jsonRequest = new CustomJSONObjectRequest(Request.Method.POST, "http://statements.example/wservices4/PruCDServices.asmx/SaveCAMSFile", new JSONObject(param),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            JSONObject jo = new JSONObject(response.toString());
                            // The payload arrives as a string inside "d". optString gives a string
                            // even when "d" is absent, so a missing or non-object "d" shows up as
                            // a JSONException and ends in the "No Details Found" toast.
                            JSONObject joRes = new JSONObject(jo.optString("d"));
                            // Re-parsing Response from its text makes a separate object; the
                            // result check below reads from that copy.
                            joRes = new JSONObject(joRes.getJSONObject("Response").toString());
                            if (joRes.getString("Result").equalsIgnoreCase("Success"))
                            {
                                if (FOLIONO != null)
                                {
                                    String file_url = "http://statements.example/wservices4/AccStmt/" + FOLIONO + ".pdf";
                                    try {
                                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(file_url.trim())));
                                    } catch (Exception e){
                                        e.printStackTrace();
                                        AppHeart.Toast(context, "Can not show this url");
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AppHeart.Toast(context, "No Details Found");
                        }
                        ((BaseActivity) context).pd.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the dialog is closed and the error is only logged;
                // the user sees no message.
                Log.d("WPM_CrashReport Error", error.toString());
                ((BaseActivity) context).pd.dismiss();
            }
        });

        // Timeout is 10 * 60000 = 600000 ms, ten minutes, with 0 retries, so a slow save on the
        // server is waited on once and the request is never resent.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        mQueue.add(jsonRequest);
    }

    /**
     * Same flow as callSaveCAMSFile, but posts to the SaveSOAKarvy endpoint and sends DETAILS
     * under the key Details.
     */
    private void callSaveSOAKarvy() {
        ((BaseActivity) context).pd.show();

        Map<String, String> param = new HashMap<String, String>();
        param.put("AmcCode", AMCCODE);
        param.put("ArnCode", ARNCODE);
        param.put("Foliono", FOLIONO);
        param.put("Details", DETAILS);

        CustomJSONObjectRequest jsonRequest = null;
        mQueue = CustomVolleyRequestQueue.getInstance(
                context).getRequestQueue();
        jsonRequest = new CustomJSONObjectRequest(Request.Method.POST, "http://statements.example/wservices4/PruCDServices.asmx/SaveSOAKarvy", new JSONObject(param),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            // The same "d" unwrapping as in callSaveCAMSFile, so the same
                            // JSONException path leads to the "No Details Found" toast.
                            JSONObject jo = new JSONObject(response.toString());
                            JSONObject joRes = new JSONObject(jo.optString("d"));
                            joRes = new JSONObject(joRes.getJSONObject("Response").toString());

                            if (joRes.getString("Result").equalsIgnoreCase("Success"))
                            {
                                if (FOLIONO != null)
                                {
                                    String file_url = "http://statements.example/wservices4/AccStmt/" + FOLIONO + ".pdf";
                                    try {
                                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(file_url.trim())));
                                    } catch (Exception e){
                                        e.printStackTrace();
                                        AppHeart.Toast(context, "Can not show this url");
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AppHeart.Toast(context, "No Details Found");
                        }
                        ((BaseActivity) context).pd.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("WPM_CrashReport Error", error.toString());
                ((BaseActivity) context).pd.dismiss();
            }
        });

        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(jsonRequest);
    }

    /**
     * Sends the same SaveCAMSFile parameters through BaseActivity.callWS instead of the Volley
     * queue. No progress dialog is shown, the reply is parsed with Response at the top level
     * without unwrapping "d", and errors show a toast.
     */
    private void callSaveCAMSFileNew() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("AmcCode",AMCCODE);
        param.put("ArnCode",ARNCODE);
        param.put("Foliono",FOLIONO);
        param.put("RrfNo",DETAILS);

        ((BaseActivity) context).callWS(context, param, "SaveCAMSFile", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    JSONObject joRes = jo.getJSONObject("Response");
                    // Only a Success result, in any letter case, leads on to opening the PDF; any
                    // other result ends silently.
                    if (joRes.getString("Result").equalsIgnoreCase("Success"))
                    {
                        if (FOLIONO != null)
                        {
                            String file_url = "http://statements.example/wservices4/AccStmt/" + FOLIONO + ".pdf";
                            try {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(file_url.trim())));
                            } catch (Exception e){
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
            public void onGetError(String err) {
                AppHeart.Toast(context, "Please try after some time");
            }
        });
    }

    /**
     * The callWS counterpart of callSaveSOAKarvy: it sends the same four parameters with DETAILS
     * under Details, parses Response at the top level, and shows a toast on error.
     */
    private void callSaveSOAKarvyNew() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("AmcCode",AMCCODE);
        param.put("ArnCode",ARNCODE);
        param.put("Foliono",FOLIONO);
        param.put("Details",DETAILS);

        ((BaseActivity) context).callWS(context, param, "SaveSOAKarvy", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    JSONObject joRes = jo.getJSONObject("Response");
                    if (joRes.getString("Result").equalsIgnoreCase("Success"))
                    {
                        if (FOLIONO != null)
                        {
                            // As in the other helpers, the URL uses FOLIONO at reply time, so this
                            // field must still hold the requested folio when the reply arrives.
                            String file_url = "http://statements.example/wservices4/AccStmt/" + FOLIONO + ".pdf";
                            try {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(file_url.trim())));
                            } catch (Exception e){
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
            public void onGetError(String err) {
                AppHeart.Toast(context, "Please try after some time");
            }
        });
    }

    /// ViewHolder
    private class ViewHolder {
        /**
         * Child views cached per row view by getView, so findViewById runs only when a row is
         * first inflated.
         */
        TextView scheme_name, client_name, txt_ratABS, txt_wegCarg, txt_FolioNo, txt_total_inv, txt_current_amount, txt_DivPaid;
        LinearLayout scheme_name_block;
        MaterialIconView clientIcon, c_info, btnDownload;
        ImageView c_doc;
    }
}
