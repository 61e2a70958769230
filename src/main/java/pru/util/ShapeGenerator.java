/*
 * Builds solid or gradient GradientDrawable backgrounds for views. The constructors configure the
 * ShapeGenerator itself as a bottom-to-top drawable. The instance methods ignore the instance's
 * own state and return a fresh GradientDrawable whose three gradient stops share one colour, so
 * the fill is solid. Methods that take a View only change that view's padding; the returned
 * drawable is not attached, so the caller must set it as the background.
 */
package pru.util;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class ShapeGenerator extends GradientDrawable {
    /**
     * These fields are public and not final, and the methods read them rather than the constants.
     * Reassigning either one changes the shape of every drawable made afterwards.
     */
    public static int roundShape = GradientDrawable.OVAL;
    public static int rectShape = GradientDrawable.RECTANGLE;


    /**
     * An instance made this way is enough for calling the factory methods, which use no instance
     * state.
     */
    public ShapeGenerator() {
    }

    /**
     * Three-stop gradient running from start at the bottom, through center, to end at the top,
     * inside a rounded rectangle with the given stroke.
     */
    public ShapeGenerator(int pStartColor, int pCenterColor, int pEndColor, int pStrokeWidth, int pStrokeColor, float pRadious) {
        super(Orientation.BOTTOM_TOP, new int[]{pStartColor, pCenterColor, pEndColor});

        this.setStroke(pStrokeWidth, pStrokeColor);
        this.setShape(GradientDrawable.RECTANGLE);
        this.setCornerRadius(pRadious);
    }

    public ShapeGenerator(int pColor) {
        super(Orientation.BOTTOM_TOP, new int[]{pColor, pColor, pColor});
        this.setShape(GradientDrawable.OVAL);

    }

    /**
     * mShape is expected to be a GradientDrawable shape constant such as roundShape or rectShape.
     */
    public ShapeGenerator(int pColor, int mShape) {
        super(Orientation.BOTTOM_TOP, new int[]{pColor, pColor, pColor});
        this.setShape(mShape);
    }

    public GradientDrawable RoundShape(int pColor) {
        GradientDrawable gd = new GradientDrawable(Orientation.TOP_BOTTOM,
                new int[]{pColor, pColor, pColor});
        gd.setShape(this.roundShape);
        return gd;
    }

    public GradientDrawable RoundShape(int pColor, int w, int h) {
        GradientDrawable gd = new GradientDrawable(Orientation.TOP_BOTTOM,
                new int[]{pColor, pColor, pColor});
        gd.setShape(this.roundShape);
        // w and h become the intrinsic size; equal values such as 40 and 40 give a circle rather
        // than an ellipse.
        gd.setSize(w, h);
        return gd;
    }

    public GradientDrawable RoundShape(int pColor, View dv, int pad) {
        GradientDrawable gd = new GradientDrawable(Orientation.TOP_BOTTOM,
                new int[]{pColor, pColor, pColor});
        gd.setShape(this.roundShape);
        dv.setPadding(pad, pad, pad, pad);
        return gd;
    }

    public GradientDrawable RoundShape(int pColor, View dv, int pad, int brd, int brdclr) {
        GradientDrawable gd = new GradientDrawable(Orientation.TOP_BOTTOM,
                new int[]{pColor, pColor, pColor});
        gd.setShape(this.roundShape);
        dv.setPadding(pad, pad, pad, pad);
        gd.setStroke(brd, brdclr);

        return gd;
    }

    public GradientDrawable RectShape(int pColor, View dv, int pad, int radius) {
        GradientDrawable gd = new GradientDrawable(Orientation.TOP_BOTTOM,
                new int[]{pColor, pColor, pColor});
        gd.setShape(this.rectShape);
        dv.setPadding(pad, pad, pad, pad);
        gd.setCornerRadius(radius);
        return gd;
    }

    /**
     * The lower-case name sets it apart from the RoundShape overloads; it sizes an oval and adds a
     * stroke.
     */
    public GradientDrawable roundShape(int pColor, int pStrokeWidth, int pStrokeColor, int width, int hieght) {
        GradientDrawable gd = new GradientDrawable(Orientation.TOP_BOTTOM,
                new int[]{pColor, pColor, pColor});
        gd.setShape(this.roundShape);
        gd.setSize(width, hieght);
        gd.setStroke(pStrokeWidth, pStrokeColor);
        return gd;
    }

    public GradientDrawable RectShape(int pColor, View dv, int padleft, int padRight, int padtop, int padBottom, int radius) {
        GradientDrawable gd = new GradientDrawable(Orientation.TOP_BOTTOM,
                new int[]{pColor, pColor, pColor});
        gd.setShape(this.rectShape);
        // Arguments are reordered here: setPadding takes left, top, right, bottom, while this
        // method lists left, right, top, bottom.
        dv.setPadding(padleft, padtop, padRight, padBottom);
        gd.setCornerRadius(radius);
        return gd;
    }

    public GradientDrawable RoundRectShape(int pColor, View dv, int padleft, int padRight, int padtop, int padBottom, int radius, int
            strokeWidth, int
                                                   strokeColor) {
        GradientDrawable gd = new GradientDrawable(Orientation.TOP_BOTTOM,
                new int[]{pColor, pColor, pColor});
        gd.setShape(this.rectShape);
        dv.setPadding(padleft, padtop, padRight, padBottom);
        gd.setCornerRadius(radius);
        gd.setStroke(strokeWidth, strokeColor);
        return gd;
    }

    public GradientDrawable RectBorderShape(int pColor, View dv, int pad, int radius, int brd, int brdColor) {
        GradientDrawable gd = new GradientDrawable(Orientation.TOP_BOTTOM,
                new int[]{pColor, pColor, pColor});
        gd.setShape(this.rectShape);
        dv.setPadding(pad, pad, pad, pad);
        gd.setCornerRadius(radius);
        gd.setStroke(brd, brdColor);
        return gd;
    }


}
