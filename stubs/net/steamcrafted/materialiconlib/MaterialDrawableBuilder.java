// Stand-in for net.steamcrafted.materialiconlib (Material Icon Library), not the real library.
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.PathShape;

/**
 * Each icon here is a rough filled polygon or an oval, so ACCOUNT_CIRCLE, MAGNIFY and
 * SHARE_VARIANT all draw the same oval, while the library draws each icon from a glyph of its
 * bundled Material Design icon font.
 */
public class MaterialDrawableBuilder {

    /** Each icon is one solid shape: a polygon in a unit square, or an oval when it has no points. */
    public enum IconValue {
        ACCOUNT_CIRCLE,
        ALERT(.5f, .05f, 1, .95f, 0, .95f),
        ARROW_DOWN(0, .2f, 1, .2f, .5f, .9f),
        ARROW_UP(0, .8f, 1, .8f, .5f, .1f),
        CALENDAR(.1f, .15f, .9f, .15f, .9f, .95f, .1f, .95f),
        CHEVRON_DOWN(.15f, .3f, .85f, .3f, .5f, .7f),
        CHEVRON_UP(.15f, .7f, .85f, .7f, .5f, .3f),
        FILE_DOCUMENT(.2f, .05f, .8f, .05f, .8f, .95f, .2f, .95f),
        MAGNIFY,
        MINUS_CIRCLE_OUTLINE(.1f, .4f, .9f, .4f, .9f, .6f, .1f, .6f),
        PLUS_CIRCLE_OUTLINE(.4f, .1f, .6f, .1f, .6f, .4f, .9f, .4f, .9f, .6f, .6f, .6f,
                .6f, .9f, .4f, .9f, .4f, .6f, .1f, .6f, .1f, .4f, .4f, .4f),
        SHARE_VARIANT;

        final float[] points;

        IconValue(float... points) {
            this.points = points;
        }
    }

    private final Context context;
    private IconValue icon = IconValue.ACCOUNT_CIRCLE;
    private int color = 0x8A000000;
    private int sizeDp = 24;

    private MaterialDrawableBuilder(Context context) {
        this.context = context;
    }

    public static MaterialDrawableBuilder with(Context context) {
        return new MaterialDrawableBuilder(context);
    }

    public MaterialDrawableBuilder setIcon(IconValue icon) {
        this.icon = icon;
        return this;
    }

    public MaterialDrawableBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public MaterialDrawableBuilder setSizeDp(int sizeDp) {
        this.sizeDp = sizeDp;
        return this;
    }

    public MaterialDrawableBuilder setToActionbarSize() {
        return setSizeDp(24);
    }

    public Drawable build() {
        float[] p = icon.points;
        ShapeDrawable drawable;
        if (p.length == 0) {
            drawable = new ShapeDrawable(new OvalShape());
        } else {
            Path path = new Path();
            path.moveTo(p[0], p[1]);
            for (int i = 2; i < p.length; i += 2) {
                path.lineTo(p[i], p[i + 1]);
            }
            path.close();
            drawable = new ShapeDrawable(new PathShape(path, 1, 1));
        }
        int size = Math.round(sizeDp * context.getResources().getDisplayMetrics().density);
        drawable.setIntrinsicWidth(size);
        drawable.setIntrinsicHeight(size);
        drawable.getPaint().setColor(color);
        return drawable;
    }
}
