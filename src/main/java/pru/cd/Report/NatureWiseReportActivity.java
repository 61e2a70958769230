/*
 * Fetches the AUM report rows for the logged-in user and shows them in a list. onCreate posts the
 * client id and a group or subgroup type to NCD_GetAumRptForApp through callWS. Each row of the
 * reply becomes a Nature, the first row's AsOnDate fills the header, and the rows go to
 * NatureWise_Adapter.
 */
package pru.cd.Report;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pru.Adapters.NatureWise_Adapter;
import pru.cd.BaseActivity;
import pru.cd.R;
import pru.cd.USerSingleTon;
import pru.cd.model.Nature;
import pru.util.AppHeart;
import pru.util.WS_URL_PARAMS;
import pru.util.onResponse;

/**
 * AUM by nature and sub-nature, with its as-on date, for the logged-in user's group or sub-group.
 */
public class NatureWiseReportActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nature_wise_report);
        AppHeart.toolbarPatch(this);
        final ListView list = (ListView) findViewById(R.id.list);
        final TextView as_on = (TextView) findViewById(R.id.as_on);

        Map<String, String> json = new HashMap<>();
        json.put("clientid", USerSingleTon.getInstance().getStr_BrokerCID());
        // Role id "0" asks for the group view; any other role id asks for subgroup.
        json.put("type", USerSingleTon.getInstance().getStr_RoleId().equalsIgnoreCase("0") ? "group" : "subgroup");
        pd.show();
        callWS(this, json, WS_URL_PARAMS.NCD_GetAumRptForApp, new onResponse() {
            @Override
            public void onGetResponse(String response) {
                pd.dismiss();
                ArrayList<Nature> data = new ArrayList<>();
                try {
                    JSONArray jsonArray = AppHeart.parseIT(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo = jsonArray.getJSONObject(i);
                        Nature nature = new Nature();
                        // optString gives an empty string for a missing key, so a row with gaps
                        // still becomes a Nature.
                        nature.setNATURE(jo.optString("NATURE"));
                        nature.setSUBNATURE(jo.optString("SUBNATURE"));
                        nature.setTOTALAUM(jo.optString("TOTALAUM"));
                        nature.setPERC(jo.optString("PERC"));
                        nature.setUNITS(jo.optString("UNITS"));
                        nature.setAsOnDate(jo.optString("AsOnDate"));
                        // Only the first row sets the date; with an empty reply the header keeps
                        // its layout text.
                        if (i == 0)
                            as_on.setText("As on " + nature.getAsOnDate());
                        data.add(nature);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a JSONException, showing the rows parsed before it; an empty
                // reply gives an empty list.
                list.setAdapter(new NatureWise_Adapter(NatureWiseReportActivity.this, data, list));
            }

            @Override
            public void onGetError(String error) {
                pd.dismiss();
            }
        });
    }
}
