/*
 * Changes the user's password. The form checks three fields in a fixed order and compares the
 * current password with LoginActivity.generate_pwd. It then requires the new and confirm values to
 * match and to pass AppHeart.isValidPassword, and only then posts NCD_ChangePassword. On result
 * "1" the shared generate_pwd is replaced, so a second change in the same session is checked
 * against the new value. BaseActivity's progress dialog pd is shown before the request and
 * dismissed when a response arrives.
 */
package pru.cd;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pru.util.AppHeart;
import pru.util.onResponse;

public class ChangePassword extends BaseActivity {

	TextInputEditText old_pwd,new_pwd, conf_pwd;
	AppCompatButton btnChange, btnReset;

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.change_password);
		context = this;
		init();
	}
	
	private void init() {
		AppHeart.toolbarPatch(this);
		
		old_pwd = (TextInputEditText) findViewById(R.id.old_pwd);
		new_pwd = (TextInputEditText) findViewById(R.id.new_pwd);
		conf_pwd = (TextInputEditText) findViewById(R.id.conf_pwd);

		btnChange = (AppCompatButton) findViewById(R.id.btnChange);
		btnReset = (AppCompatButton) findViewById(R.id.btnReset);

		btnChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The checks run in order and the first failure shows its toast. Every value is
				// trimmed, so a whitespace-only entry counts as empty, and outer spaces are
				// dropped from what is compared and sent.
				if (old_pwd.getText().toString().trim().length() > 0) {
					if (new_pwd.getText().toString().trim().length() > 0) {
						if (conf_pwd.getText().toString().trim().length() > 0) {
							// The current password is checked locally before any request. The
							// server can still answer "2" for a wrong old password.
							if (LoginActivity.generate_pwd.equals(old_pwd.getText().toString().trim())) {
								if (new_pwd.getText().toString().trim().equals(conf_pwd.getText().toString().trim())) {
									if (AppHeart.isValidPassword(new_pwd.getText().toString().trim())) {
										callNCD_ChangePassword();
									} else {
										AppHeart.Toast(context, "Password must have at least 6 characters including alphabets,numbers and special characters");
									}
								} else {
									AppHeart.Toast(context, "Password and Confirm password do not match");
								}
							} else {
								AppHeart.Toast(context, "Current Password is invalid");
							}
						} else {
							AppHeart.Toast(context, "Please enter confirm password");
						}
					} else {
						AppHeart.Toast(context, "Please enter new password");
					}
				} else {
					AppHeart.Toast(context, "Please enter current password");
				}
			}
		});

		// Reset only clears the three fields; no request is made.
		btnReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				old_pwd.setText("");
				new_pwd.setText("");
				conf_pwd.setText("");
			}
		});
	}

	private void callNCD_ChangePassword() {
		pd.show();
		Map<String, String> json = new HashMap<String, String>();
		json.put("loginid", USerSingleTon.getInstance().getStr_UserName());
		json.put("op", old_pwd.getText().toString().trim());
		json.put("np", new_pwd.getText().toString().trim());
		// A role id of exactly "0" selects the direct-client desk and role type; any other value,
		// such as "1", selects the indirect ones.
		json.put("desk", USerSingleTon.getInstance().getStr_RoleId().equals("0") ? "DCDPDCDA" : "CCDPDCDA");
		json.put("role_type", USerSingleTon.getInstance().getStr_RoleId().equals("0") ? "DirectClient" : "IndirectClient");
		callWS(context, json, "NCD_ChangePassword", new onResponse() {
			@Override
			public void onGetResponse(String strResult) {
				pd.dismiss();
				JSONArray jr = null;
				JSONObject jo = null;
				try {
					jo = new JSONObject(strResult);
					jr = jo.getJSONArray("Response");
					// Every element of Response is handled. Codes other than "1", "2" and "8" show
					// nothing.
					for (int i = 0; i < jr.length(); i++) {
						JSONObject job = jr.getJSONObject(i);
						String Result = job.optString("Result");
						if (Result.equalsIgnoreCase("1")) {
							AppHeart.Toast(context, "Password changed successfully.");
							// This reads new_pwd before the next line clears it; reversing the two
							// lines would store an empty string as the password.
							LoginActivity.generate_pwd = new_pwd.getText().toString().trim();
							new_pwd.setText("");
							old_pwd.setText("");
							conf_pwd.setText("");
							finish();
						} else if (Result.equalsIgnoreCase("2")) {
							AppHeart.Toast(context, "Please enter correct Old Password");
						} else if (Result.equalsIgnoreCase("8")) {
							AppHeart.Toast(context, "Password is already used,Please use different password");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onGetError(String error) {
				Log.d("NCD_ChangePassword", error.toString());
				AppHeart.Toast(context, "Something went wrong.");
			}
		});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
