// Stand-in for net.steamcrafted.materialiconlib (Material Icon Library), not the real library.
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MaterialIconView extends ImageView {

    public MaterialIconView(Context context) {
        this(context, null);
    }

    public MaterialIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getDrawable() == null) {
            // Icon attributes set in XML are ignored here, unlike the library.
            setImageDrawable(MaterialDrawableBuilder.with(context).build());
        }
    }
}
