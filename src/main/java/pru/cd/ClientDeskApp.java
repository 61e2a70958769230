/*
 * Application class that sets up fonts and crash reporting. onCreate installs MultiDex and makes
 * robotoregular.ttf the default for Calligraphy and for the four typeface names passed to
 * FontsOverride. attachBaseContext starts ACRA and registers the inner sender. That sender posts
 * device details, memory figures and the stack trace to NCD_CrashReport through Volley, unless
 * AppHeart.shortcut is set. The static mQueue keeps the last request queue fetched for a report.
 */
package pru.cd;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.annotation.ReportsCrashes;
import org.acra.collector.CrashReportData;
import org.json.JSONObject;

import pru.util.AppHeart;
import pru.util.CustomJSONObjectRequest;
import pru.util.CustomVolleyRequestQueue;
import pru.util.FontsOverride;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

@ReportsCrashes
public class ClientDeskApp extends android.app.Application {
	public static com.android.volley.RequestQueue mQueue;
	public ClientDeskApp() {
	}
	@Override
	public void onCreate() {
		super.onCreate();
		MultiDex.install(this);
		CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
				.setDefaultFontPath("robotoregular.ttf")
				.setFontAttrId(R.attr.fontPath)
				.build()
		);
		FontsOverride.setDefaultFont(this, "SERIF", "robotoregular.ttf");
		FontsOverride.setDefaultFont(this, "DEFAULT", "robotoregular.ttf");
		FontsOverride.setDefaultFont(this, "MONOSPACE", "robotoregular.ttf");
		FontsOverride.setDefaultFont(this, "SANS_SERIF", "robotoregular.ttf");
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// attachBaseContext runs before onCreate, so reporting is already active while the rest of
		// start-up runs.
		ACRA.init(this);
		ACRA.getErrorReporter().addReportSender(new CustomReportSender());
	}

	public class CustomReportSender implements org.acra.sender.ReportSender {
		/**
		 * One map is kept per sender and reused; each send overwrites the same three keys.
		 */
		public Map<String, String> json = new HashMap<>();

		@Override
		public void send(Context context, CrashReportData crashReportData) throws org.acra.sender.ReportSenderException {
			// When AppHeart.shortcut is true the report is dropped and nothing is sent.
			if (!AppHeart.shortcut) {

				// Device and app details sent along with the stack trace
				int versionCode = BuildConfig.VERSION_CODE;
				String versionName = BuildConfig.VERSION_NAME;
				String error = "Debug-infos:";
				error += "\n OS Version: " + System.getProperty("os.version") + "(" + android.os.Build.VERSION.CODENAME + ")";
				error += "\n App version Code : " + versionCode;
				error += "\n App version Name : " + versionName;
				error += "\n OS API Level: " + android.os.Build.VERSION.SDK_INT;
				error += "\n Device: " + android.os.Build.DEVICE;
				error += "\n Model (and Product): " + android.os.Build.MODEL + " ("
						+ android.os.Build.PRODUCT + ")";
				ActivityManager actManager = (ActivityManager) ClientDeskApp.this.getSystemService(ACTIVITY_SERVICE);
				ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
				actManager.getMemoryInfo(memInfo);

				// totalMem exists only from API 16 (Jelly Bean), so older devices omit both memory
				// lines.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					long totalMemory = memInfo.totalMem;
					// Dividing by 1048576 (1024 × 1024) turns bytes into whole megabytes,
					// truncating: 3221225472 bytes gives 3072MB.
					long availMemory = memInfo.availMem;
					error += "totalMemory : " + totalMemory / 1048576 + "MB" + "\n" +
							"availMemory : " + availMemory / 1048576 + "MB";
				}
				error += "\nis running on low memmory : " + memInfo.lowMemory;

				// The client id comes from the user singleton, and report_name is always sent
				// blank.
				json.put("clientid", USerSingleTon.getInstance().getStr_BrokerCID());
				json.put("report_name", "");
				json.put("message", error + "\n" + crashReportData.get(ReportField.STACK_TRACE));
				// The queue is obtained with the context ACRA passes in.
				mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
				CustomJSONObjectRequest jsonRequest = new CustomJSONObjectRequest(Request.Method.POST, "http://services.example/wservices4/CDServices.asmx/NCD_CrashReport", new JSONObject(json),
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								Log.d("WPM_CrashReport Success", response.toString());
							}
						},
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Log.d("WPM_CrashReport Error", error.toString());
							}
						});
				// The request is queued asynchronously, so send returns before it finishes;
				// success or failure is only logged.
				mQueue.add(jsonRequest);
			}
		}
	}
}
