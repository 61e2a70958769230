/*
 * Lets the user pick a document and upload it in two steps. The choose button checks storage
 * permission, asking for it when missing, then opens the system picker; onActivityResult stores
 * the picked Uri and display name in fileUri and fileName. Once a file is chosen, the upload
 * button builds a multipart body in memory and POSTs it. The reply, the saved name, goes to
 * saveDocument, which records it through callWS. pd stays shown from the start of the upload until
 * the second call ends.
 */
package pru.cd.Other;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.gun0912.tedpermission.PermissionListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pru.cd.BaseActivity;
import pru.cd.R;
import pru.cd.USerSingleTon;
import pru.util.AppHeart;
import pru.util.CustomVolleyRequestQueue;
import pru.util.WS_URL_PARAMS;
import pru.util.onResponse;

/**
 * Motor insurance policy upload: the user picks the policy document, it is posted as a multipart
 * form to FILE_UPLOAD_URL, then NCD_GetInsDocUpload records it for the logged-in client.
 */
public class UploadMotorPolicy extends BaseActivity {
    /**
     * Request code that ties the picker's result back to onActivityResult.
     */
    private static final int PICK_FILE = 1;
    private Context context;
    private TextView txt_file_name;
    /**
     * Null until a file is picked, and set back to null after the portal accepts it; the upload
     * button checks it before uploading.
     */
    private Uri fileUri;
    /**
     * Display name of the picked file, also sent as the filename in the multipart part header.
     */
    private String fileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_motor_policy);
        context = this;
        AppHeart.toolbarPatch(this);
        txt_file_name = (TextView) findViewById(R.id.txt_file_name);
        findViewById(R.id.btnChoose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens only once write-storage permission is held; otherwise
                // TedPermission asks, and chooseFile runs from the granted callback.
                if (AppHeart.checkWriteExternalPermission(context)) {
                    chooseFile();
                } else {
                    AppHeart.PermissionStorage(context, new PermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            chooseFile();
                        }

                        @Override
                        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                            AppHeart.Toast(context, "Permission Denied");
                        }
                    });
                }
            }
        });
        findViewById(R.id.btnUpload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fileUri == null) {
                    AppHeart.Toast(context, "Please choose the policy document");
                } else {
                    uploadFile();
                }
            }
        });
    }

    private void chooseFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, PICK_FILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled picker and a result without a Uri are ignored, so any
        // earlier choice stays.
        if (requestCode == PICK_FILE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            fileUri = data.getData();
            // Fallback name, used when the query returns no cursor or no row.
            fileName = fileUri.getLastPathSegment();
            Cursor cursor = getContentResolver().query(fileUri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // The provider's DISPLAY_NAME column replaces the fallback when a row is
                    // present.
                    fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
                cursor.close();
            }
            txt_file_name.setText(fileName);
        }
    }

    /** Posts the chosen file as the form's "file" part; the reply is the name the portal saved it under. */
    private void uploadFile() {
        final byte[] body;
        // The timestamp gives each upload its own boundary; the same string goes into the body and
        // into the Content-Type header so the server can split the parts.
        final String boundary = "----ClientDesk" + System.currentTimeMillis();
        try {
            InputStream in = getContentResolver().openInputStream(fileUri);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The body is a single part: boundary line, headers, blank line, raw file bytes, then
            // the closing boundary. A boundary of ----ClientDesk5 gives a first line of
            // ------ClientDesk5 and a last line of ------ClientDesk5--.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            byte[] buffer = new byte[8192];
            // Copies until read returns -1 at the end of the stream; the whole file is held in
            // memory before sending.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            body = out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            AppHeart.Toast(context, "Unable to read the file");
            return;
        }
        // The dialog is shown only after the file has been read, so a read failure returns without
        // leaving it open.
        pd.show();
        StringRequest request = new StringRequest(Request.Method.POST, WS_URL_PARAMS.FILE_UPLOAD_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // trim drops surrounding whitespace or line breaks from the reply before
                        // it is used as the saved file name.
                        saveDocument(response.trim());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                AppHeart.Toast(context, "Please try after some time");
            }
        }) {
            // These overrides supply the prebuilt bytes and the matching boundary in place of
            // StringRequest's own form encoding.
            @Override
            public String getBodyContentType() {
                return "multipart/form-data; boundary=" + boundary;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return body;
            }
        };
        // 30 second timeout, no retries, backoff multiplier 1.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        CustomVolleyRequestQueue.getInstance(context).getRequestQueue().add(request);
    }

    /**
     * Records savedName against the logged-in client's id through NCD_GetInsDocUpload.
     */
    private void saveDocument(String savedName) {
        Map<String, String> json = new HashMap<>();
        json.put("clientid", USerSingleTon.getInstance().getStr_BrokerCID());
        json.put("filename", savedName);
        callWS(context, json, WS_URL_PARAMS.NCD_GetInsDocUpload, new onResponse() {
            @Override
            public void onGetResponse(String response) {
                // pd has been showing since uploadFile and ends here when a reply arrives.
                pd.dismiss();
                try {
                    JSONArray jsonArray = AppHeart.parseIT(response);
                    // An empty or unparseable reply makes parseIT return an empty array, so
                    // getJSONObject(0) throws and the catch shows the retry toast.
                    JSONObject row = jsonArray.getJSONObject(0);
                    AppHeart.Toast(context, row.getString("Msg"));
                    // Only Result "1" clears the choice; any other result shows Msg and keeps the
                    // file chosen for another try.
                    if (row.getString("Result").equals("1")) {
                        fileUri = null;
                        txt_file_name.setText("No file chosen");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppHeart.Toast(context, "Please try after some time");
                }
            }

            @Override
            public void onGetError(String error) {
                // callWS's error listener has already dismissed pd before this runs.
                AppHeart.Toast(context, "Please try after some time");
            }
        });
    }
}
