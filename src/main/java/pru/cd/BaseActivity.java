package pru.cd;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;
import java.util.Random;

import pru.util.AppHeart;
import pru.util.CustomStringRequest;
import pru.util.CustomVolleyRequestQueue;
import pru.util.Utils;
import pru.util.WS_URL_PARAMS;
import pru.util.onResponse;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base of every screen: applies the chosen theme and gives the progress dialog, the web service
 * call and the theme colours.
 */
public class BaseActivity extends AppCompatActivity {
    public ProgressDialog pd;
    public Context BaseContext;
    /** Set by the login reply, shown by Dashboard. */
    public static String strLastLogin;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the views created from here on use it.
        Utils.onActivityCreateSetTheme(this);
        super.onCreate(savedInstanceState);
        BaseContext = this;
        // pd exists only once this runs, so subclasses may show it only after calling
        // super.onCreate.
        pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
    }

    /**
     * POSTs params as a form to the web service method. The reply body goes to onGetResponse;
     * on an error pd is dismissed and the error text goes to onGetError.
     */
    public void callWS(Context context, Map<String, String> params, String method, final onResponse listener) {
        CustomStringRequest request = new CustomStringRequest(Request.Method.POST, WS_URL_PARAMS.KEY_URL + method, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        listener.onGetResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the error path dismisses pd; on success the listener must dismiss it.
                pd.dismiss();
                // Gives text like "HTTP 500" when the server answered. Otherwise it gives the
                // VolleyError's own text, as for a timeout or no connection.
                listener.onGetError(error.networkResponse != null
                        ? "HTTP " + error.networkResponse.statusCode : String.valueOf(error));
            }
        });
        // A 30 second timeout and no retries, so a POST is never sent twice.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        CustomVolleyRequestQueue.getInstance(context).getRequestQueue().add(request);
    }

    /** Shows (fading in) or hides the layout; does nothing when it is already so. */
    public void animate(LinearLayout layout, boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        if (layout.getVisibility() != visibility) {
            layout.setVisibility(visibility);
            if (show) {
                AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
                fadeIn.setDuration(250);
                layout.startAnimation(fadeIn);
            }
        }
    }

    public int fetchPrimaryColor() {
        return themeColor(R.attr.colorPrimary);
    }

    public int fetchAccentColor() {
        return themeColor(R.attr.colorAccent);
    }

    public int fetchDashColor() {
        return themeColor(R.attr.dashColor);
    }

    /** The colour as an opaque colour int. */
    public int getIntColor(int color) {
        // Sets the alpha byte to FF: 0x3F51B5 gives 0xFF3F51B5. Any alpha already in color is
        // overwritten by FF.
        return 0xFF000000 | color;
    }

    private int themeColor(int attr) {
        TypedValue value = new TypedValue();
        // true follows resource references, so value.data holds the final colour rather than a
        // reference id.
        getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    /** A random Material colour of the shade asked for; "300" is the only shade the app uses. */
    public int getMatColor(String shade) {
        int[] colors = {0xFFE57373, 0xFF64B5F6, 0xFF81C784, 0xFFFFB74D, 0xFFBA68C8};
        // Each call picks again, so two calls can return the same colour.
        return colors[new Random().nextInt(colors.length)];
    }

    public void setToolBar() {
        AppHeart.toolbarPatch(this);
    }

    /** Sets the list's height to that of all its rows, for a list inside a scrolling view. */
    public static void getListViewSize(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build each row afresh for measuring.
            View item = adapter.getView(i, null, listView);
            // Rows are measured no wider than the list once it has a width, and unbounded before
            // layout. The height is unbounded so each row reports its full height.
            item.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                    listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: 4 rows of 100px with 2px dividers give 406px, and no
        // rows give 0.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
