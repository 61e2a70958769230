/*
 * Binds a list of Scheme rows into the valuation report's list items and lets the user fetch a
 * scheme's account statement PDF. Layout depends on the static
 * ValuationReportActivity.isClientWise flag. It picks which name heads a group, which icons show,
 * and whether the download button appears. The download path runs from the row button to
 * download_pdf, which calls GETSOADetail through the host BaseActivity. On success it goes to
 * DownloadPdf, which queues the file with DownloadManager. The onComplete receiver then confirms
 * the local file and asks the server to delete its copy via DeletePdf. Fields such as FOLIONO,
 * fileName, dload_url and lastDownload carry state between these asynchronous steps, and the
 * Context must be a BaseActivity because several methods cast it to one.
 */
package pru.Adapters;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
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
import com.gun0912.tedpermission.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

import org.json.JSONException;
import org.json.JSONObject;

import pru.cd.BaseActivity;
import pru.cd.R;
import pru.cd.Report.ValuationReportActivity;
import pru.cd.model.Scheme;
import pru.util.AppHeart;
import pru.util.CustomJSONObjectRequest;
import pru.util.CustomVolleyRequestQueue;
import pru.util.onResponse;

public class ValuationReport_Adapter extends BaseAdapter {
    /**
     * Static, so every instance of this adapter shares one queue reference. It is reassigned from
     * CustomVolleyRequestQueue on each SaveCAMSFile or SaveSOAKarvy post.
     */
    public static RequestQueue mQueue;
    private String AMCCODE;
    private String ARNCODE;
    private String DETAILS;
    /**
     * Set by download_pdf to the folio prefix of the tapped row. The SaveCAMSFile and SaveSOAKarvy
     * calls read it later to build their request and the statement address.
     */
    private String FOLIONO;
    private String KYCFLAG;
    ArrayList<Scheme> valSchemewiseData = new ArrayList<>();
    Context context;
    int schemeSize, investorSize;
    LayoutInflater inflater;

    /**
     * The list is held by reference, not copied. scheme_size becomes the row count. investor_size
     * is only tested for being above zero when grouping client-wise rows. The context must be a
     * BaseActivity for downloads and web-service calls to work.
     */
    public ValuationReport_Adapter(Context context, ArrayList<Scheme> valReportData, int scheme_size, int investor_size) {
        this.context = context;
        this.valSchemewiseData = valReportData;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        schemeSize = scheme_size;
        investorSize = investor_size;
    }

    @Override
    public int getCount() {
        // The row count comes from the scheme_size argument rather than the list length. getView
        // indexes the list by position, so scheme_size must not exceed valSchemewiseData.size() or
        // binding throws IndexOutOfBoundsException.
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Standard view recycling: on the first inflate, every child view is looked up once and
        // cached in a ViewHolder stored as the view's tag. Recycled views skip the findViewById
        // calls.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.recycler_valueation_item, null);
            viewHolder.scheme_name = (TextView) convertView.findViewById(R.id.scheme_name);
            viewHolder.client_name = (TextView) convertView.findViewById(R.id.client_name);
            viewHolder.txt_ratABS = (TextView) convertView.findViewById(R.id.txt_ratABS);
            viewHolder.txt_wegCarg = (TextView) convertView.findViewById(R.id.txt_wegCarg);
            viewHolder.txt_FolioNo = (TextView) convertView.findViewById(R.id.txt_FolioNo);
            viewHolder.txt_total_inv = (TextView) convertView.findViewById(R.id.txt_total_inv);
            viewHolder.txt_current_amount = (TextView) convertView.findViewById(R.id.txt_current_amount);
            viewHolder.scheme_name_block = (LinearLayout) convertView.findViewById(R.id.scheme_name_block);
            viewHolder.c_doc = (ImageView) convertView.findViewById(R.id.c_doc);
            viewHolder.clientIcon = (MaterialIconView) convertView.findViewById(R.id.clientIcon);
            viewHolder.c_info = (MaterialIconView) convertView.findViewById(R.id.c_info);
            viewHolder.btnDownload = (MaterialIconView) convertView.findViewById(R.id.btnDownload);
            viewHolder.txt_DivPaid = (TextView) convertView.findViewById(R.id.txt_div_paid);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only the absolute return goes through AppHeart.convertINR. The other figures are shown
        // exactly as the Scheme getters return them.
        viewHolder.txt_ratABS.setText(AppHeart.convertINR(valSchemewiseData.get(position).getRetABS()));
        viewHolder.txt_wegCarg.setText(valSchemewiseData.get(position).getWegCAGR());
        viewHolder.txt_FolioNo.setText(valSchemewiseData.get(position).getFolioNo());
        viewHolder.txt_total_inv.setText(valSchemewiseData.get(position).getAmtInvest());
        viewHolder.txt_current_amount.setText(valSchemewiseData.get(position).getCurrAmt());
        viewHolder.txt_DivPaid.setText(valSchemewiseData.get(position).getDivPaid());


        // The download button is offered only in scheme-wise mode, and only when the row's SOA
        // flag equals "1", ignoring case. A null SOA would throw here, so every Scheme shown
        // scheme-wise needs a non-null SOA value.
        if (!ValuationReportActivity.isClientWise) {
            if (valSchemewiseData.get(position).getSOA().equalsIgnoreCase("1")) {
                viewHolder.btnDownload.setVisibility(View.VISIBLE);
            } else {
                viewHolder.btnDownload.setVisibility(View.GONE);
            }
        } else {
            viewHolder.btnDownload.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind, so a recycled view drops the listener from its
        // previous row. The current position is captured for the click.
        viewHolder.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the part of the folio number before the first slash is sent. For example,
                // "12345/67" becomes "12345", and "12345" with no slash is passed unchanged.
                download_pdf(valSchemewiseData.get(position).getFolioNo().split("/")[0], valSchemewiseData.get(position).getSchemeCode());
            }
        });


        // Client-wise grouping assumes rows with the same investor sit next to each other. The
        // header block is shown on the first row of each run and hidden on the rest. For example,
        // investors "A", "a", "B" at positions 0 to 2 show headers at 0 and 2 only, because the
        // comparison ignores case.
        if (ValuationReportActivity.isClientWise) {
            viewHolder.client_name.setText(valSchemewiseData.get(position).getInvestorName());
            viewHolder.scheme_name.setText(valSchemewiseData.get(position).getSchemeName());
            // Position 0 has no previous row to compare with, so it is handled separately. Its
            // header shows whenever investorSize is above zero.
            if (position != 0) {
                if (investorSize > 0 && valSchemewiseData.get(position).getInvestorName().equalsIgnoreCase(valSchemewiseData.get(position - 1).getInvestorName())) {
                    viewHolder.client_name.setText("");
                    viewHolder.scheme_name_block.setVisibility(View.GONE);
                } else {
                    viewHolder.scheme_name_block.setVisibility(View.VISIBLE);
                    viewHolder.client_name.setText(valSchemewiseData.get(position).getInvestorName());
                }
            } else if (investorSize > 0) {
                viewHolder.scheme_name_block.setVisibility(View.VISIBLE);
                viewHolder.client_name.setText(valSchemewiseData.get(position).getInvestorName());
            }
        } else {
            // Scheme-wise mode applies the same run-based header rule, comparing scheme names with
            // the previous row and ignoring case. The group test is gated on schemeSize above
            // zero.
            if (position != 0) {
                if (schemeSize > 0 && valSchemewiseData.get(position).getSchemeName().equalsIgnoreCase(valSchemewiseData.get(position - 1).getSchemeName())) {
                    viewHolder.client_name.setText("");
                    viewHolder.scheme_name_block.setVisibility(View.GONE);
                } else {
                    viewHolder.scheme_name_block.setVisibility(View.VISIBLE);
                    viewHolder.client_name.setText(valSchemewiseData.get(position).getSchemeName());
                }
            } else if (schemeSize > 0) {
                viewHolder.scheme_name_block.setVisibility(View.VISIBLE);
                viewHolder.client_name.setText(valSchemewiseData.get(position).getSchemeName());
            }
            viewHolder.client_name.setText(valSchemewiseData.get(position).getSchemeName());
            viewHolder.scheme_name.setText(valSchemewiseData.get(position).getInvestorName());
        }

        // c_info and c_doc swap icons between modes: scheme-wise shows the document icon in c_info
        // and the account icon in c_doc, and client-wise does the reverse. Both are redrawn on
        // every bind, so recycled views never keep the other mode's icons.
        viewHolder.c_info.setVisibility(View.VISIBLE);
        if (!ValuationReportActivity.isClientWise) {
            Drawable contentDrawable = MaterialDrawableBuilder.with(context)
                    .setIcon(MaterialDrawableBuilder.IconValue.FILE_DOCUMENT)
                    .setColor(context.getResources().getColor(R.color.dark_blue))
                    .setSizeDp(20)
                    .build();
            viewHolder.c_info.setImageDrawable(contentDrawable);
        } else {
            Drawable contentDrawable = MaterialDrawableBuilder.with(context)
                    .setIcon(MaterialDrawableBuilder.IconValue.ACCOUNT_CIRCLE)
                    .setColor(context.getResources().getColor(R.color.dark_blue))
                    .setSizeDp(20)
                    .build();
            viewHolder.c_info.setImageDrawable(contentDrawable);
        }

        if (!ValuationReportActivity.isClientWise) {
            Drawable contentDrawable = MaterialDrawableBuilder.with(context)
                    .setIcon(MaterialDrawableBuilder.IconValue.ACCOUNT_CIRCLE)
                    .setColor(context.getResources().getColor(R.color.dark_blue))
                    .setSizeDp(20)
                    .build();
            viewHolder.c_doc.setImageDrawable(contentDrawable);
        } else {
            Drawable contentDrawable = MaterialDrawableBuilder.with(context)
                    .setIcon(MaterialDrawableBuilder.IconValue.FILE_DOCUMENT)
                    .setColor(context.getResources().getColor(R.color.dark_blue))
                    .setSizeDp(20)
                    .build();
            viewHolder.c_doc.setImageDrawable(contentDrawable);
        }
        return convertView;
    }

    /**
     * Records the folio number, then asks the GETSOADetail service to prepare the statement for
     * this folio and scheme. Any result other than "Success" does nothing. A JSON parse failure or
     * service error shows a retry toast.
     */
    private void download_pdf(String folioNo, String schemeCode) {
        FOLIONO = folioNo;
        Map<String, String> json = new HashMap<String, String>();
        json.put("FolioNo", folioNo);
        json.put("SchemeCode", schemeCode);
        ((BaseActivity) context).callWS(context,
                json,
                "GETSOADetail",
                new onResponse() {
                    @Override
                    public void onGetResponse(String response) {
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            JSONObject data = jsonResponse.getJSONObject("Response");
                            // Only a "Success" result, matched ignoring case, continues. Any other
                            // value is dropped with no message to the user.
                            if (data.getString("Result").equalsIgnoreCase("Success")) {
                                if (folioNo != null) {
                                    try {
                                        // The address and file name are stored in fields before
                                        // the permission check. DownloadPdf takes no arguments and
                                        // may run later from the permission callback, so it reads
                                        // both from these fields. A folio of "12345" produces a
                                        // file named "12345.pdf".
                                        dload_url = "https://reports.example/wservices4/AccStmt/" + folioNo + ".pdf";
                                        fileName = folioNo + ".pdf";
                                        // With write permission already held, the download starts
                                        // at once. Otherwise a permission request is raised, and
                                        // permissionlistenerStorage starts the download only if
                                        // the user grants it.
                                        if (AppHeart.checkWriteExternalPermission(context)) {
                                            DownloadPdf();
                                        } else {
                                            AppHeart.PermissionStorage(context, permissionlistenerStorage);
                                        }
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
     * Posts the AMC, ARN, folio and reference values to SaveCAMSFile on the shared Volley queue
     * while the host's progress dialog is showing. The dialog is dismissed on success, on a parse
     * failure and on a network error.
     */
    private void callSaveCAMSFile() {
        ((BaseActivity) context).pd.show();
        Map<String, String> json = new HashMap<String, String>();
        json.put("AmcCode", AMCCODE);
        json.put("ArnCode", ARNCODE);
        json.put("Foliono", FOLIONO);
        json.put("RrfNo", DETAILS);

        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
        CustomJSONObjectRequest jsonRequest = new CustomJSONObjectRequest(
                Request.Method.POST,
                "https://reports.example/wservices4/CDServices.asmx/SaveCAMSFile",
                new JSONObject(json),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject JSONObjectresponse) {
                        try {
                            // The service wraps its payload as a JSON string under "d", so it is
                            // parsed a second time. For example,
                            // {"d":"{\"Response\":{\"Result\":\"Success\"}}"} yields Result
                            // "Success". A missing "d" gives an empty string, which fails to parse
                            // and lands in the "No Details Found" branch.
                            JSONObject jsonResponse = new JSONObject(JSONObjectresponse.toString());
                            JSONObject data = new JSONObject(jsonResponse.optString("d"));
                            JSONObject responseFinal = data.getJSONObject("Response");
                            if (responseFinal.getString("Result").equalsIgnoreCase("Success")) {
                                if (FOLIONO != null) {
                                    String file_url = "https://reports.example/wservices4/AccStmt/" + FOLIONO + ".pdf";
                                    try {
                                        // Opens the statement address with ACTION_VIEW so another
                                        // installed app, usually a browser, shows the PDF. If no
                                        // activity can handle it, the exception is caught and a
                                        // toast is shown.
                                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(file_url.trim())));
                                    } catch (Exception e) {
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

        // Arguments are initial timeout in milliseconds, retry count and backoff multiplier. The
        // timeout is 6 * 100000 = 600,000 ms, or ten minutes, with zero retries, so a slow request
        // is sent only once.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                6 * 100000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(jsonRequest);
    }

    /**
     * Same flow as callSaveCAMSFile, but it posts to SaveSOAKarvy and sends the reference value
     * under the key "Details" instead of "RrfNo".
     */
    private void callSaveSOAKarvy() {
        ((BaseActivity) context).pd.show();
        Map<String, String> json = new HashMap<String, String>();
        json.put("AmcCode", AMCCODE);
        json.put("ArnCode", ARNCODE);
        json.put("Foliono", FOLIONO);
        json.put("Details", DETAILS);

        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
        CustomJSONObjectRequest jsonRequest = new CustomJSONObjectRequest(
                Request.Method.POST,
                "https://reports.example/wservices4/CDServices.asmx/SaveSOAKarvy",
                new JSONObject(json),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject JSONObjectresponse) {
                        try {
                            JSONObject jsonResponse = new JSONObject(JSONObjectresponse.toString());
                            JSONObject data = new JSONObject(jsonResponse.optString("d"));
                            JSONObject responseFinal = data.getJSONObject("Response");
                            if (responseFinal.getString("Result").equalsIgnoreCase("Success")) {
                                if (FOLIONO != null) {
                                    String file_url = "https://reports.example/wservices4/AccStmt/" + FOLIONO + ".pdf";
                                    try {
                                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(file_url.trim())));

                                    } catch (Exception e) {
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

        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                6 * 100000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(jsonRequest);
    }


    /**
     * Same request as callSaveCAMSFile, but it goes through the host's callWS helper. The response
     * there is read directly as an object with "Response", with no "d" wrapper, and no progress
     * dialog is shown here.
     */
    private void callSaveCAMSFileNew() {
        Map<String, String> json = new HashMap<String, String>();
        json.put("AmcCode", AMCCODE);
        json.put("ArnCode", ARNCODE);
        json.put("Foliono", FOLIONO);
        json.put("RrfNo", DETAILS);
        ((BaseActivity) context).callWS(context, json, "SaveCAMSFile", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    JSONObject responseFinal = jsonResponse.getJSONObject("Response");
                    if (responseFinal.getString("Result").equalsIgnoreCase("Success")) {
                        if (FOLIONO != null) {
                            String file_url = "https://reports.example/wservices4/AccStmt/" + FOLIONO + ".pdf";
                            try {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(file_url.trim())));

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
     * Variant of callSaveSOAKarvy routed through callWS. Its response handling matches
     * callSaveCAMSFileNew, and any failure shows the same retry toast.
     */
    private void callSaveSOAKarvyNew() {
        Map<String, String> json = new HashMap<String, String>();
        json.put("AmcCode", AMCCODE);
        json.put("ArnCode", ARNCODE);
        json.put("Foliono", FOLIONO);
        json.put("Details", DETAILS);
        ((BaseActivity) context).callWS(context, json, "SaveSOAKarvy", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    JSONObject responseFinal = jsonResponse.getJSONObject("Response");
                    if (responseFinal.getString("Result").equalsIgnoreCase("Success")) {
                        if (FOLIONO != null) {
                            String file_url = "https://reports.example/wservices4/AccStmt/" + FOLIONO + ".pdf";
                            try {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(file_url.trim())));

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

    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            // Only this adapter's last download counts; DownloadPdf registers again for the next one.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) != lastDownload) return;
            // The receiver unregisters itself through the adapter's context, which is the same
            // context DownloadPdf registered it with. Unregistering before the file check stops
            // later completion broadcasts from reaching this instance.
            context.unregisterReceiver(this);
            AppHeart.Toast(context, "Download complete...");
            checkFileDownload();
        }
    };

    /**
     * Registers onComplete, then queues the download stored in dload_url and fileName. The
     * receiver is registered before enqueue, so a completion that arrives right after enqueue is
     * still caught.
     */
    private void DownloadPdf() {
        context.registerReceiver(onComplete,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        Uri uri = Uri.parse(dload_url);


        mgr = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        // Downloads over Wi-Fi or mobile data but not while roaming, and notifies only once the
        // file is finished. The file is saved as fileName in the public Downloads folder. The
        // returned id is kept so onComplete can ignore other downloads.
        lastDownload = mgr.enqueue(new DownloadManager.Request(uri)
                .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                        | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle("Partner Desk")
                .setDescription(fileName)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                        fileName));
    }

    /**
     * Called after the runtime storage permission request from download_pdf. Granting it starts
     * the pending download from the stored fields, and denying it leaves the download unstarted
     * with no message.
     */
    private PermissionListener permissionlistenerStorage = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            DownloadPdf();
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
        }

    };

    private String fileName;
    String dload_url = "";
    private String FilePath;
    private DownloadManager mgr = null;
    /**
     * A value of -1 means no download has been queued by this adapter yet. DownloadPdf replaces it
     * with the id from DownloadManager.enqueue.
     */
    private long lastDownload = -1L;

    // Once the PDF is saved locally, the copy on the server is deleted.
    private void checkFileDownload() {
        File file_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        file_path.listFiles();
        // Uses the same Downloads folder and fileName given to DownloadManager in DownloadPdf. The
        // server deletion is requested only after the file is confirmed on the device.
        File file = new File(file_path + "/" + fileName);
        if (file.exists()) {
            removePdfFileFromServer(fileName);
        }
    }

    /**
     * Asks the DeletePdf service to remove the named file, for example "12345.pdf". A successful
     * reply is ignored and an error is only logged, so the user sees nothing either way.
     */
    private void removePdfFileFromServer(String fileName) {
        Map<String, String> json = new HashMap<String, String>();
        json.put("fileName", fileName);
        ((BaseActivity) context).callWS(context, json, "DeletePdf", new onResponse() {
            @Override
            public void onGetResponse(String response) {
            }

            @Override
            public void onGetError(String error) {
                Log.d("checkFileUploadComplete", error.toString());
            }
        });
    }

    /**
     * Holds the child views found once per inflated row, so getView can rebind recycled rows
     * without searching the view tree again.
     */
    private class ViewHolder {
        TextView scheme_name;
        TextView txt_ratABS;
        TextView txt_wegCarg;
        TextView txt_FolioNo;
        TextView txt_total_inv;
        TextView txt_DivPaid;
        TextView txt_current_amount;
        TextView client_name;
        MaterialIconView clientIcon;
        MaterialIconView c_info;
        MaterialIconView btnDownload;
        ImageView c_doc;
        LinearLayout scheme_name_block;
    }

}
