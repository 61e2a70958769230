/*
 * Shows the client-wise summary. onCreate shows progress, derives the report type from the role id
 * ("0" gives group, anything else subgroup), builds the toolbar, reads the client id and calls
 * checkValuationRun. If the server says a valuation is running, the screen shows a toast and
 * closes. Otherwise getSchemeWiseSummaryReport fills the scheme and client lists from the response
 * tables and shows ClientFrag, which reaches the lists through the getters. Back from ClientFrag
 * closes the activity, while back from any other fragment pops the fragment stack.
 */
package pru.cd;

import android.content.Context;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pru.cd.Fragments.BaseFrag;
import pru.cd.Fragments.ClientFrag;
import pru.cd.model.Client;
import pru.cd.model.Scheme;
import pru.util.AppHeart;
import pru.util.onResponse;

public class ClientSummary extends BaseActivity {
	private String roleId, type, clientId;
	private ArrayList<Scheme> arr_SchemeName = new ArrayList<>();
	private ArrayList<Client> arr_Client = new ArrayList<>();
	private TextView txt_norecord;


	private Context context;
	TextView toolbar_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_client_summary);
		context = this;
		pd.show();
		roleId = USerSingleTon.getInstance().getStr_RoleId();
		type = roleId.equalsIgnoreCase("0") ? "group" : "subgroup";
		// init must run before any response arrives, because the callbacks use txt_norecord, which
		// init looks up.
		init();
		// clientId has to be set before checkValuationRun, since the summary request it may
		// trigger reads clientId as oClientCode.
		clientId = USerSingleTon.getInstance().getStr_BrokerCID();
		checkValuationRun();
	}


	public void checkValuationRun(){
		pd.show();
		Map<String,String> json = new HashMap<>();
		// The valuation check is sent with an empty parameter map.
		callWS(context, json, "CheckValuationRun", new onResponse() {
			@Override
			public void onGetResponse(String strResult) {
				pd.dismiss();
				JSONObject jobj = null;
				try {
					jobj = new JSONObject(strResult);
					JSONArray jArry = jobj.getJSONArray("Response");
					JSONObject object = jArry.getJSONObject(0);
					// Only the first row is read. Any value other than "1", including a missing
					// key (optString gives ""), goes on to load the report.
					if(object.optString("ValuationRun").equals("1")){
						AppHeart.Toast(context,"Report is Under Maintenance, Please try after some time.");
						finish();
					}else{
						getSchemeWiseSummaryReport();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onGetError(String error) {
				Log.d("CheckValuationRun", error.toString());
				AppHeart.Toast(context, "Something went wrong.");
			}
		});
	}

	private void getSchemeWiseSummaryReport() {

		try
		{
			Map<String, String> json = new HashMap<String, String>();
			json.put("oJobID", "0");
			json.put("oClientCode", String.valueOf(clientId));
			json.put("oType", type);
			callWS(context, json, "NCD_GetSchemeSummaryForApp", new onResponse() {
				@Override
				public void onGetResponse(String strResult) {
					// Both lists are cleared first so a repeated response does not append
					// duplicates. They are the same list objects the fragment reads.
					arr_SchemeName.clear();
					arr_Client.clear();
					JSONObject jobj = null;
					JSONArray jarray;
					JSONArray table;
					JSONObject jsonObj;
					Scheme scheme;
					Client client;
					try {
						jobj = new JSONObject(strResult);
						jarray = jobj.getJSONArray("Response");
						if (jarray.length() > 0) {
							// Table 0 holds the schemes, table 2 the clients
							for (int i= 0; i< jarray.length(); i++) {
								// Response is read as an array of tables by position. Index 1 is
								// skipped, and indexes above 2 match no case and are ignored, so a
								// response with one table yields schemes only.
								switch (i) {
									case 0:
										table = jarray.getJSONArray(i);
										for (int j = 0; j < table.length(); j++) {
											JSONObject jp = table.getJSONObject(j);
											scheme = new Scheme();

											scheme.setSchemeName(jp.optString("SchemeName"));
											scheme.setInvestorName(jp.optString("InvestorName"));
											scheme.setFolioNo(jp.optString("FolioNo"));
											scheme.setAmtInvest(jp.optString("AmtInvest"));
											scheme.setCurrAmt(jp.optString("CurrAmt"));
											scheme.setRetABS(jp.optString("Ret_ABS"));
											// "Weg.CAGR" is read as one literal key, dot included.
											scheme.setWegCAGR(jp.optString("Weg.CAGR"));
											scheme.setClientCode(jp.optString("ClientCode"));
											scheme.setSchemeCode(jp.optString("SchemeCode"));
											scheme.setDivPaid(jp.optString("DivPaid"));
											scheme.setURL(jp.optString("URL"));
											scheme.setSOA(jp.optString("SOA"));
											arr_SchemeName.add(scheme);
										}
										break;

									case 1:
										break;

									case 2:
										table = jarray.getJSONArray(i);
										for (int j = 0; j < table.length(); j++) {
											JSONObject jp = table.getJSONObject(j);
											client = new Client();

											client.setClientCode(jp.optString("CLIENTCODE"));
											client.setmInvestorname(jp.optString("INVESTORNAME"));
											client.setmTotalInvest(jp.optString("TOTAL_INVEST"));
											client.setmTotalCurrAmt(jp.optString("TOTAL_CURRAMT"));
											arr_Client.add(client);
										}
										break;
								}
							}
							// The no-record text is hidden whenever the outer array is non-empty,
							// even if every table inside it is empty.
							txt_norecord.setVisibility(View.GONE);

						}else {
							txt_norecord.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// This runs even after a JSONException, so the fragment shows whatever rows
					// were parsed before the failure.
					replaceFrag(new ClientFrag());
					pd.dismiss();
				}

				@Override
				public void onGetError(String error) {
					AppHeart.Toast(context, "Something went wrong.");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

		private void init() {
			View tital_lay = findViewById(R.id.title_lay);
			Toolbar toolbar = (Toolbar) tital_lay.findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			toolbar_title = (TextView) tital_lay.findViewById(R.id.toolbar_title);
			toolbar_title.setText("Clientwise Summary");

			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onBackPressed();
				}
			});
		txt_norecord = (TextView) findViewById(R.id.txt_norecord);
		txt_norecord.setVisibility(View.GONE);

		}
	/**
	 * Lets fragments change the title. It works only after init has set toolbar_title.
	 */
	public void setToolbar_title(String title) {
		toolbar_title.setText(title);
	}
	/**
	 * Each call replaces the container and adds the step to the back stack.
	 * commitAllowingStateLoss avoids the exception a commit after the state is saved would raise,
	 * and nothing is committed while the activity is finishing.
	 */
	public void replaceFrag(Fragment newFragment) {
		try {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.frag_container, newFragment);
			transaction.addToBackStack(null);
			if (!isFinishing()) {
				transaction.commitAllowingStateLoss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

	}

	/**
	 * The getters hand out the live lists, so a caller sees later clears and refills.
	 */
	public ArrayList<Scheme> getArr_SchemeName() {
		return arr_SchemeName;
	}

	public void setArr_SchemeName(ArrayList<Scheme> arr_SchemeName) {
		this.arr_SchemeName = arr_SchemeName;
	}

	public ArrayList<Client> getArr_Client() {
		return arr_Client;
	}

	public void setArr_Client(ArrayList<Client> arr_Client) {
		this.arr_Client = arr_Client;
	}

	@Override
	public void onBackPressed() {
		BaseFrag fragment = (BaseFrag) getSupportFragmentManager().findFragmentById(R.id.frag_container);
			// ClientFrag is the first fragment, and its replace was also put on the back stack.
			// Popping it would leave an empty container, so the activity finishes instead.
			if (fragment instanceof ClientFrag) {
				finish();
			} else {
				super.onBackPressed();
			}
		// The slide animation is applied on both branches.
		overridePendingTransition(R.anim.ltr, R.anim.rtl);
		}
}
