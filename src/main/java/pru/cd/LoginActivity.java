/*
 * Signs a client in and offers a forgotten-password request, both through the callWS web-service
 * helper. On start it wires the views, clears the inputs unless AppHeart.shortcut is set, and
 * prefills the last user id saved in the clientDesk preferences. Login first checks the user id
 * and the password rule, then posts the credentials. The reply's first block fills the profile
 * fields and its second fills the menu lists, and all of it is copied into the USerSingleTon
 * instance before the id is saved and Dashboard replaces this screen. The forgot-password dialog
 * sends only a user id and reports where the mail went.
 */
package pru.cd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pru.util.AppHeart;
import pru.util.AutoResizeTextView;
import pru.util.Utils;
import pru.util.onResponse;

public class LoginActivity extends BaseActivity {
    private EditText etUserName, etPassword;
    private CardView btnLogin;
    private TextView txtForgotPass;
    private Context context;

    private LinearLayout ll_userName, ll_password;
    private AppCompatButton thm1, thm2;
    AutoResizeTextView welcome;
    /**
     * Profile values read from the first row of the login reply; they are kept here only until
     * they are copied into the singleton.
     */
    private String str_CLIENTNAME, str_BROKERID, str_BrokerCID, str_Days, str_EMAIL, str_RESETPWD, str_RoleId;
    private String str_RMNAME, str_RMMOBILE, str_RMEMAIL;
    AwesomeValidation mAwesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
    /**
     * Menu columns filled side by side, one entry per menu row, so index j in every list refers to
     * the same row; all five are recreated on every login reply.
     */
    private List<String> arr_REPORTID, arr_REPORTNAME, arr_PARENTID, arr_REDIRECTURL, arr_IMAGEURL;
    private SharedPreferences mSharedPreferences;
    int i = 0;

    /**
     * Holds the trimmed password after a successful login; being static, it outlives this activity
     * after finish().
     */
    public static String generate_pwd = "";

    /**
     * Static list of the non-empty menu image URLs; it is cleared at the start of each login reply
     * so repeated attempts do not pile up entries.
     */
    public static ArrayList<String> img_array = new ArrayList<String>() {{}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        // initView must run after setContentView, since every findViewById call in it needs the
        // inflated layout.
        initView();

        welcome = findViewById(R.id.welcome);
        welcome.setTypeface(Typeface.createFromAsset(getAssets(), "robotoregular.ttf"));
    }

    private void initView() {
        etPassword = findViewById(R.id.etPassword);
        btnLogin = findViewById(R.id.btnLogin);
        txtForgotPass = findViewById(R.id.txtForgotPass);
        ll_userName = findViewById(R.id.ll_userName);
        ll_password = findViewById(R.id.ll_password);
        etUserName = findViewById(R.id.etUserName);
        thm1 = findViewById(R.id.thm1);
        thm2 = findViewById(R.id.thm2);
        thm1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.changeToTheme((Activity) BaseContext, 0);
            }
        });
        thm2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.changeToTheme((Activity) BaseContext, 1);
            }
        });

        // Private preferences file that persists across launches: a successful login writes userId
        // and the logIn flag to it, and userId is read back below to prefill the user name.
        mSharedPreferences = getSharedPreferences("clientDesk", Context.MODE_PRIVATE);


        // Needs etUserName and etPassword already bound, because it attaches the emoji filter to
        // those two fields.
        setValidation();

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickLogin();
            }
        });


        txtForgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                generateFPDialog();
            }
        });

        // Unless AppHeart.shortcut is set, both inputs start empty; the saved user id below can
        // then refill the user name.
        if (!AppHeart.shortcut) {
            etUserName.setText("");
            etPassword.setText("");
        }
        // An empty default means no id was saved; both branches keep the user name row visible,
        // and only the second one prefills it.
        String user = mSharedPreferences.getString("userId", "");
        if (user.equalsIgnoreCase("")) {
            ll_userName.setVisibility(View.VISIBLE);
        } else {
            ll_userName.setVisibility(View.VISIBLE);
            etUserName.setText(user);
        }
    }


    private void setValidation() {
        AppHeart.setEmojiFilter(new EditText[]{etUserName, etPassword});
        // The password must be 1 to 100 characters of any kind, so an empty field fails and so
        // does one of 101 characters.
        mAwesomeValidation.addValidation(
                LoginActivity.this,
                R.id.etPassword,
                "^.{1,100}$",
                R.string.err_password
        );
    }


    private void clickLogin() {
        // The user id is checked by hand after trimming, so a field holding only spaces counts as
        // empty. The password rule runs only when the id passes, and the request is sent only when
        // both checks pass.
        if (etUserName.getText().toString().trim().isEmpty()) {
            etUserName.setError(getResources().getString(R.string.err_user_id));
            etUserName.requestFocus();
        }
        else if (mAwesomeValidation.validate()) {

            callValidateCCDUser();
        }
    }

    private void callValidateCCDUser() {
        // The progress dialog is shown before the call and dismissed at the end of onGetResponse,
        // whether parsing succeeds or fails.
        pd.show();
        Map<String, String> jsonEditDetail = new HashMap<>();
        jsonEditDetail.put("userID", etUserName.getText().toString().trim());
        jsonEditDetail.put("password", etPassword.getText().toString().trim());
        // regId and IOSToken are sent empty, and OSFlag is A, for every request from this screen.
        jsonEditDetail.put("regId", "");
        jsonEditDetail.put("IOSToken", "");
        jsonEditDetail.put("OSFlag", "A");
        jsonEditDetail.put("pkgName", getApplicationContext().getPackageName());
        callWS(context, jsonEditDetail, "NCD_CCDLoginForAppNew", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                // Fresh lists per reply, so a later reply never appends to lists already handed to
                // the singleton.
                arr_REPORTID = new ArrayList<>();
                arr_REPORTNAME = new ArrayList<>();
                arr_PARENTID = new ArrayList<>();
                arr_REDIRECTURL = new ArrayList<>();
                arr_IMAGEURL = new ArrayList<>();

                img_array.clear();

                try {
                    // The reply is read as an array of blocks: block 0 holds the profile row and
                    // block 1 the menu rows, and any further blocks fall through the switch
                    // unused. An empty array is treated as bad credentials.
                    JSONArray jsonArray = AppHeart.parseIT(response);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            switch (i) {
                                case 0:
                                    JSONArray profile = jsonArray.getJSONArray(i);
                                    // i is 0 in this case, so the first profile row is read; a
                                    // missing key throws JSONException and ends in the
                                    // invalid-credentials toast.
                                    str_CLIENTNAME = profile.getJSONObject(i).getString("CLIENTNAME");
                                    str_BROKERID = profile.getJSONObject(i).getString("BROKERID");
                                    str_BrokerCID = profile.getJSONObject(i).getString("BrokerCID");
                                    str_Days = profile.getJSONObject(i).getString("Days");
                                    str_EMAIL = profile.getJSONObject(i).getString("EMAIL");
                                    str_RESETPWD = profile.getJSONObject(i).getString("RESETPWD");
                                    str_RoleId = profile.getJSONObject(i).getString("RoleId");
                                    str_RMNAME = profile.getJSONObject(i).getString("RMNAME");

                                    str_RMMOBILE = profile.getJSONObject(i).getString("RMMOBILE");
                                    str_RMEMAIL = profile.getJSONObject(i).getString("RMEMAIL");

                                    // LastLogin goes into strLastLogin rather than into the
                                    // singleton.
                                    strLastLogin = profile.getJSONObject(i).getString("LastLogin");
                                    break;
                                case 1:

                                    JSONArray menu = jsonArray.getJSONArray(i);

                                    // The raw menu array is kept on the singleton as well as being
                                    // split into the lists below.
                                    USerSingleTon.getInstance().sideDrawer = menu;

                                    for (int j = 0; j < menu.length(); j++) {
                                        JSONObject menuEntry = menu.getJSONObject(j);
                                        arr_REPORTID.add(menuEntry.getString("REPORTID"));
                                        arr_REPORTNAME.add(menuEntry.getString("NEWREPORTNAME"));
                                        arr_PARENTID.add(menuEntry.getString("PARENTID"));
                                        arr_REDIRECTURL.add(menuEntry.getString("REDIRECTURL"));
                                        // optString returns an empty string when NewImageURL is
                                        // absent, so the lists stay aligned and only non-empty
                                        // URLs reach img_array.
                                        arr_IMAGEURL.add(menuEntry.optString("NewImageURL"));


                                        if (!arr_IMAGEURL.get(j).equals("")) {
                                            img_array.add(arr_IMAGEURL.get(j));
                                        }

                                        // Each menu name is also entered in AppHeart.AllChildNav
                                        // against its report id.
                                        AppHeart.AllChildNav.put(menuEntry.getString("NEWREPORTNAME"), menuEntry.getString("REPORTID"));
                                    }
                                    break;

                            }

                        }
                        // Every value is copied into the singleton before Dashboard is started, so
                        // it is in place by the time the next screen runs.
                        USerSingleTon.getInstance().setStr_UserName(etUserName.getText().toString().trim());
                        USerSingleTon.getInstance().setStr_CLIENTNAME(str_CLIENTNAME);
                        USerSingleTon.getInstance().setStr_BROKERCode(str_BROKERID);
                        USerSingleTon.getInstance().setStr_BrokerCID(str_BrokerCID);
                        USerSingleTon.getInstance().setStr_Days(str_Days);
                        USerSingleTon.getInstance().setStr_EMAIL(str_EMAIL);
                        USerSingleTon.getInstance().setStr_RESETPWD(str_RESETPWD);
                        USerSingleTon.getInstance().setStr_RoleId(str_RoleId);
                        USerSingleTon.getInstance().setStr_RMNAME(str_RMNAME);
                        USerSingleTon.getInstance().setStr_RMMOBILE(str_RMMOBILE);
                        USerSingleTon.getInstance().setStr_RMEMAIL(str_RMEMAIL);

                        USerSingleTon.getInstance().setArr_REPORTID(arr_REPORTID);
                        USerSingleTon.getInstance().setArr_REPORTNAME(arr_REPORTNAME);
                        USerSingleTon.getInstance().setArr_PARENTID(arr_PARENTID);
                        USerSingleTon.getInstance().setArr_REDIRECTURL(arr_REDIRECTURL);
                        USerSingleTon.getInstance().setArr_IMAGEURL(arr_IMAGEURL);

                        // The id and the logIn flag are saved only after the reply parses without
                        // error; apply writes them asynchronously.
                        SharedPreferences.Editor editor = mSharedPreferences.edit();
                        editor.putString("userId", etUserName.getText().toString().trim());
                        editor.putBoolean("logIn", true);
                        editor.apply();

                        generate_pwd = etPassword.getText().toString().trim();
                        startActivity(new Intent(context, Dashboard.class));
                        // finish removes the login screen, so pressing Back on Dashboard does not
                        // return here.
                        finish();
                    } else {
                        AppHeart.Toast(context, "Invalid Username and Password.");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppHeart.Toast(context, "Invalid Username and Password.");
                }
                pd.dismiss();
            }

            @Override
            public void onGetError(String response) {
                AppHeart.Toast(context, "Something went wrong.");
            }
        });
    }

    public void generateFPDialog() {
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(context);
        View dialogView = getLayoutInflater().inflate(R.layout.activity_forgot_password, null);
        alert.setView(dialogView);
        final EditText userName = dialogView.findViewById(R.id.etUserName);
        final AppCompatButton btnReset = dialogView.findViewById(R.id.btnReset);
        final AppCompatButton btnSendPass = dialogView.findViewById(R.id.btnSendPass);
        final TextView close = dialogView.findViewById(R.id.close);
        // The dialog is not cancelable, so Back and outside touches leave it open; only the close
        // label or a successful send dismisses it.
        alert.setCancelable(false);

        final android.app.AlertDialog dialog = alert.create();
        // The no-title feature is requested before show, because a window feature cannot be
        // requested once the dialog's content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.show();

        btnSendPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed user id must be non-empty; the dialog is passed along so that the
                // reply handler can dismiss it.
                if (userName.getText().toString().trim().length() > 0) {
                    callNCD_GetClientDetailForgetPass(userName.getText().toString().trim(), dialog);
                } else {
                    AppHeart.Toast(context, "Please enter username.");
                }
            }
        });
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset only clears the field and leaves the dialog open.
                userName.setText("");
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void callNCD_GetClientDetailForgetPass(String userid, final android.app.AlertDialog dialog) {
        Map<String, String> jsonEditDetail = new HashMap<>();
        jsonEditDetail.put("userID", userid);
        jsonEditDetail.put("pkgName", getApplicationContext().getPackageName());
        callWS(context, jsonEditDetail, "NCD_GetClientDetailForgetPass", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                JSONArray jsonArray = AppHeart.parseIT(response);
                // An empty array leaves the dialog open with no message.
                if (jsonArray.length() > 0) {
                    try {
                        // First tries the nested shape [[{...}]]. A result of "0" means no
                        // registered e-mail and keeps the dialog open, an EMAIL key reports where
                        // the mail went and closes it, and any other object does nothing.
                        JSONObject jsonObject = jsonArray.getJSONArray(0).getJSONObject(0);
                        if (jsonObject.has("result") && jsonObject.optString("result").equalsIgnoreCase("0")) {
                            AppHeart.Toast(context, "Your E-Mail is not registered, Please register your E-Mail.");
                        } else if (jsonObject.has("EMAIL")) {
                            AppHeart.Toast(context, "Mail sent on " + jsonObject.optString("EMAIL"));
                            dialog.dismiss();
                        }
                    } catch (JSONException e) {
                        // Fall back to a flat array holding the object directly
                        try {
                            // Fallback for the flat shape [{...}], applying the same result and
                            // EMAIL checks.
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            if (jsonObject.has("result") && jsonObject.optString("result").equalsIgnoreCase("0")) {
                                AppHeart.Toast(context, "Your E-Mail is not registered, Please register your E-Mail.");
                            } else if (jsonObject.has("EMAIL")) {
                                AppHeart.Toast(context, "Mail sent on " + jsonObject.optString("EMAIL"));
                                dialog.dismiss();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onGetError(String response) {

            }
        });
    }
}
