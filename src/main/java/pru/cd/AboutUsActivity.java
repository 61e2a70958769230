/*
 * Shows the app info screen: it displays the build's version name, then fills a title and a web
 * link from the NCD_getAPPInfo web call, keyed by the broker client id held in USerSingleTon.
 * onCreate sets the layout before init runs, so the view lookups find their views. The request
 * goes through BaseActivity's callWS, and its callback writes straight into the views.
 */
package pru.cd;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import pru.util.AppHeart;
import pru.util.onResponse;

public class AboutUsActivity extends BaseActivity {

    private Context context;
    private TextView txt_title, txt_webLink, txtVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.lay_about_us);
        init();
    }

    private void init() {
        AppHeart.service_selection_text = "App Info";
        setToolBar();
        txtVersion = (TextView) findViewById(R.id.txtVersion);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_webLink = (TextView) findViewById(R.id.txt_webLink);
        // The version comes from the generated BuildConfig, so with its current values this reads
        // "Version : 1.0".
        txtVersion.setText("Version : " + BuildConfig.VERSION_NAME);
        getAppInfo();
    }

    private void getAppInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("mBrokerCid", USerSingleTon.getInstance().getStr_BrokerCID());
        callWS(context, map, "NCD_getAPPInfo", new onResponse() {
            @Override
            public void onGetResponse(String strResult) {
                try {
                    JSONObject mJson = new JSONObject(strResult);
                    JSONArray mArray = mJson.optJSONArray("Response");
                    // Only the first element of Response is used. Both views are filled only when
                    // its MobTitle is non-empty, so a blank title leaves the title and link as
                    // inflated. A missing Response key gives null from optJSONArray, and the
                    // exception that follows is caught below, leaving the views unchanged.
                    if (mArray.length() > 0) {
                        if (!mArray.optJSONObject(0).optString("MobTitle").isEmpty()) {
                            txt_title.setText(mArray.optJSONObject(0).optString("MobTitle"));
                            txt_webLink.setText(mArray.optJSONObject(0).optString("MobWebLink"));
                        }
                    } else {
                        // An empty Response array clears both texts.
                        txt_title.setText("");
                        txt_webLink.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGetError(String error) {

            }
        });
    }
}
