/*
 * Loads a font from the app's assets and writes it into the static Typeface field named by the
 * caller through reflection, so code that reads that field afterwards gets the asset font.
 */
package pru.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's static typefaces (DEFAULT, SERIF, ...) with a font from the assets.
 */
public class FontsOverride {

    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        try {
            Typeface font = Typeface.createFromAsset(context.getAssets(), fontAssetName);
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            field.set(null, font);
        } catch (Exception e) {
            // Any failure, such as a missing asset or an unknown field name, leaves the field
            // unchanged and only logs a warning.
            Log.w("FontsOverride", "Typeface." + staticTypefaceFieldName + " not replaced: " + e);
        }
    }
}
