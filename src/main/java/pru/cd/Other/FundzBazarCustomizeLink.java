/*
 * Screen that fetches the current broker's two registration links from a web service and makes two
 * cards open them. onCreate sets the layout and then runs init, which finds both cards before it
 * starts the request, because the response callback attaches the click listeners to them. The
 * callback saves the links in fbWebLink and fbAppLink, and each listener reads its field when it
 * is tapped.
 */
package pru.cd.Other;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pru.cd.BaseActivity;
import pru.cd.R;
import pru.cd.USerSingleTon;
import pru.util.AppHeart;
import pru.util.onResponse;

public class FundzBazarCustomizeLink extends BaseActivity {
    //-------------------------------------------------private variable-------------------------------//
    private Context context;
    private CardView ll_web_card,ll_app_card;
    /**
     * Both stay null until a response with at least one row arrives. When there are several rows,
     * the last row's values are kept.
     */
    private String fbWebLink=null,fbAppLink=null;

    //-----------------------------------------on create method----------------------------------------//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fb_link_layout);
        // Set before init, because the request and the toasts in the click handlers both use it.
        context = this;
       init();
    }
    //----------------------------component initialization method-------------------------------------//
    private void init() {
        // set the toolbar patch
        AppHeart.toolbarPatch(this);

        // Must be found before getFBLink runs, since the response callback sets listeners on these
        // fields.
        ll_web_card = (CardView)findViewById(R.id.ll_web_card);
        ll_app_card = (CardView)findViewById(R.id.ll_app_card);
        // get fundz bazar link list
        getFBLink(USerSingleTon.getInstance().getStr_BrokerCID());
    }

    //-------------------------------fundz bazar link list web api----------------------------------//
    private void getFBLink(String brokeriD) {
        Map<String, String> json = new HashMap<>();
        // The request body carries only the broker id taken from the user singleton.
        json.put("brokerid", brokeriD);
        callWS(context, json, "PD_GetFBRegLinkForApp", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Throws JSONException if "Response" is missing or is not an array; the catch
                    // below then leaves both cards without listeners.
                    JSONArray jsonArray = jsonObject.getJSONArray("Response");

                    // An empty array attaches no listeners, so tapping either card does nothing.
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject row = jsonArray.getJSONObject(i);
                            // optString returns "" for a missing key. Each pass overwrites the
                            // fields, so with two rows the second row's links win.
                            fbWebLink = row.optString("FBRegLink");
                            fbAppLink = row.optString("FBAppLink");
                        }
                        ll_web_card.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Uri uri = Uri.parse(fbWebLink);
                                // A blank link or one without a scheme finds no app to open it.
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                                } catch (ActivityNotFoundException e) {
                                    AppHeart.Toast(context, "Something went wrong.");
                                }
                            }
                        });

                        ll_app_card.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Same handling as the web card: a link no app can open shows a
                                // toast instead of crashing.
                                Uri uri = Uri.parse(fbAppLink);
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                                } catch (ActivityNotFoundException e) {
                                    AppHeart.Toast(context, "Something went wrong.");
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged; the user sees no message.
                    e.printStackTrace();
                }
            }

            // Left empty, so a failed call leaves both cards inert with no feedback.
            @Override
            public void onGetError(String response) {

            }
        });
    }
}
