package pru.util;

import android.app.Activity;
import android.content.Intent;

import pru.cd.R;

/**
 * Keeps the chosen app theme (0 = AppTheme, 1 = AppTheme2) for every screen created afterwards.
 */
public class Utils {
    private static int sTheme;

    public static void changeToTheme(Activity activity, int theme) {
        sTheme = theme;
        // A theme takes effect only when a screen is created, so this screen is finished and
        // started again.
        activity.finish();
        activity.startActivity(new Intent(activity, activity.getClass()));
    }

    // Called before super.onCreate of every screen.
    public static void onActivityCreateSetTheme(Activity activity) {
        // Any value other than 1 gives AppTheme.
        activity.setTheme(sTheme == 1 ? R.style.AppTheme2 : R.style.AppTheme);
    }
}
