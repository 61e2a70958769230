/*
 * Holds static state shared across screens, the selected menu entry and the name-to-REPORTID map,
 * together with stateless helpers. The helpers cover Indian-style number formatting, reply
 * parsing, toolbar setup, height animations, input filters and permission checks. The static
 * fields live for the whole process, so a value set by one screen is seen by every later one, such
 * as the title toolbarPatch shows.
 */
package pru.util;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import pru.cd.R;

/**
 * App-wide state (the chosen menu entry) and small helpers shared by the screens.
 */
public class AppHeart {
    /** REPORTID and name of the menu entry that opened the current screen. */
    public static String service_selection, service_selection_text;
    /** Menu entry name to REPORTID, filled at login. */
    public static Map<String, String> AllChildNav = new HashMap<>();
    public static boolean shortcut = false;
    public static final String KEY_DREAM_HOUSE = "isDreamHouse";

    public static void Toast(Context context, String msg) {
        android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
    }

    /** Amount with two decimals in Indian grouping: "1234567.891" gives "12,34,567.89". */
    public static String convertINR(String value) {
        return format(value, 2);
    }

    /** Same as convertINR with three decimals, for units. */
    public static String convertINR3(String value) {
        return format(value, 3);
    }

    /**
     * Rounds half up to the given scale, then groups the whole part: "2.345" at 2 decimals gives
     * "2.35". Text that is not a number is returned as given, and so is null, since trim throws
     * inside the try.
     */
    private static String format(String value, int decimals) {
        try {
            return appendCommas(new BigDecimal(value.trim()).setScale(decimals, RoundingMode.HALF_UP).toPlainString());
        } catch (Exception e) {
            return value;
        }
    }

    /** Indian grouping of the whole part, decimals kept: "1234567.5" gives "12,34,567.5". */
    public static String appendCommas(String value) {
        try {
            // Normalises through BigDecimal so exponent forms are expanded, "1E+3" becoming
            // "1000"; text that is not a number is returned unchanged.
            value = new BigDecimal(value.trim()).toPlainString();
        } catch (Exception e) {
            return value;
        }
        int dot = value.indexOf('.');
        String whole = dot < 0 ? value : value.substring(0, dot);
        // The minus sign is set aside so it is not counted as a digit: "-1234" gives "-1,234".
        String sign = whole.startsWith("-") ? "-" : "";
        StringBuilder sb = new StringBuilder(whole.substring(sign.length()));
        // The first comma goes three digits from the right, then one every two digits: for
        // "1234567" commas go in at 4 then 2, giving "12,34,567". A number of three digits or
        // fewer gets none.
        for (int i = sb.length() - 3; i > 0; i -= 2) {
            sb.insert(i, ',');
        }
        return sign + sb + (dot < 0 ? "" : value.substring(dot));
    }

    /** Drops the decimal part: "10.0" gives "10". */
    public static String trimdot(String value) {
        // Truncates without rounding, so "10.99" gives "10"; text without a dot is returned as is.
        int dot = value.indexOf('.');
        return dot < 0 ? value : value.substring(0, dot);
    }

    public static int dpToPx(Context context, int dp) {
        // Scales by screen density and rounds to the nearest pixel, e.g. 16dp at density 1.5 gives
        // 24.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /** The "Response" array of a web service reply; an empty array when there is none. */
    public static JSONArray parseIT(String response) {
        try {
            // A reply that is not a JSON object, or that lacks a "Response" array, yields an empty
            // array instead of an exception. Loops over it run zero times, while getJSONObject(0)
            // on it throws.
            JSONArray array = new JSONObject(response).optJSONArray("Response");
            return array == null ? new JSONArray() : array;
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    public static ArrayAdapter<String> spinnerAdapter(Context context, List<String> items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /** Makes each spinner's drop-down as wide as the spinner; call after layout. */
    public static void setDropDownWidth(Spinner[] spinners) {
        for (Spinner spinner : spinners) {
            if (spinner != null) {
                // Before layout getWidth is 0, hence the call-after-layout rule; null entries are
                // skipped.
                spinner.setDropDownWidth(spinner.getWidth());
            }
        }
    }

    /** Sets the layout's toolbar as the action bar, with an up arrow that closes the screen. */
    public static void toolbarPatch(final AppCompatActivity activity) {
        // A layout without a toolbar view leaves toolbar null, and the listener call below then
        // throws.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        // The built-in title is hidden; the text goes into toolbar_title instead. That is the
        // static service_selection_text when set, else the activity title, so a screen shows the
        // last chosen menu name until that field changes.
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
        ((TextView) toolbar.findViewById(R.id.toolbar_title))
                .setText(service_selection_text != null ? service_selection_text : activity.getTitle());
    }

    /** As toolbarPatch(activity), and returns the toolbar's filter button, shown when showFilter. */
    public static RelativeLayout toolbarPatch(AppCompatActivity activity, boolean showFilter) {
        toolbarPatch(activity);
        // The layout must contain filter_button; it is set to GONE, taking no space, when
        // showFilter is false.
        RelativeLayout filter = activity.findViewById(R.id.filter_button);
        filter.setVisibility(showFilter ? View.VISIBLE : View.GONE);
        return filter;
    }

    public static void expand(View view) {
        // Measures at the parent's exact width with unconstrained height to learn the height the
        // content needs, which becomes the animation's target.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        animateHeight(view, 0, view.getMeasuredHeight(), View.VISIBLE);
    }

    public static void collapse(View view) {
        // Starts from the current on-screen height.
        animateHeight(view, view.getHeight(), 0, View.GONE);
    }

    private static void animateHeight(final View view, int from, int to, final int endVisibility) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated value into the layout height and requests layout
                // so the parent resizes with it.
                view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end the height goes back to WRAP_CONTENT so later content changes resize
                // the view; after a collapse, GONE hides it regardless.
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.setVisibility(endVisibility);
                view.requestLayout();
            }
        });
        // The animation runs for 200 ms.
        animator.setDuration(200).start();
    }

    /** Starts the calculator screen again with its intent, clearing every input and result. */
    public static void resetData(Activity activity) {
        activity.finish();
        // Zero transitions around finish and start make the restart look like an in-place reset;
        // reusing the same intent keeps the extras the screen was opened with.
        activity.overridePendingTransition(0, 0);
        activity.startActivity(activity.getIntent());
        activity.overridePendingTransition(0, 0);
    }

    /** There is no analytics service: the screen view is only logged. */
    public static void analytics(Context context, String screenName) {
        Log.d("analytics", screenName);
    }

    public static void print(String msg) {
        Log.d("AppHeart", msg);
    }

    public static Drawable getMaterialICON(Context context, MaterialDrawableBuilder.IconValue icon, int color) {
        return MaterialDrawableBuilder.with(context).setIcon(icon).setColor(color).build();
    }

    /** Keeps emoji out of the fields; their other filters stay. */
    public static void setEmojiFilter(EditText[] fields) {
        InputFilter noEmoji = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Keeps each char that is neither a surrogate (half of a character above U+FFFF,
                // as most emoji are) nor in the OTHER_SYMBOL category, such as ☺ or ©.
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    int type = Character.getType(source.charAt(i));
                    if (type != Character.SURROGATE && type != Character.OTHER_SYMBOL) {
                        kept.append(source.charAt(i));
                    }
                }
                // Returning null accepts the input unchanged; otherwise the shortened text
                // replaces it, so pasting "a☺b" enters "ab".
                return kept.length() == end - start ? null : kept;
            }
        };
        for (EditText field : fields) {
            // The array is copied one slot longer so the field's existing filters, such as a
            // length limit, keep working alongside the new one.
            InputFilter[] filters = Arrays.copyOf(field.getFilters(), field.getFilters().length + 1);
            filters[filters.length - 1] = noEmoji;
            field.setFilters(filters);
        }
    }

    /** At least 6 characters with a letter, a digit and a special character. */
    public static boolean isValidPassword(String password) {
        // matches needs the whole string to fit CHNG_PWD_PATTERN, which comes from Pattern in this
        // package, not java.util.regex; a null password throws.
        return password.matches(Pattern.CHNG_PWD_PATTERN);
    }

    public static boolean checkWriteExternalPermission(Context context) {
        // Only checks; nothing is requested here, PermissionStorage does that.
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void PermissionStorage(Context context, PermissionListener listener) {
        // TedPermission shows the request and reports the outcome to the listener's
        // onPermissionGranted or onPermissionDenied.
        new TedPermission(context).setPermissionListener(listener)
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).check();
    }
}
