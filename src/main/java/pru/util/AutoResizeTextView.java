/*
 * Shrinks the text size one pixel at a time, starting from the size set at construction, until the
 * widest line fits the content width or 8sp is reached. It reruns on every layout and text change.
 * Each pass starts again from the construction size, so text that gets shorter grows back.
 */
package pru.util;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text size (down to 8sp) until the longest line fits its width.
 */
public class AutoResizeTextView extends TextView {
    private float maxSize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The size from XML or the theme at construction becomes the ceiling.
        maxSize = getTextSize();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fit();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fit();
    }

    private void fit() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (maxSize == 0 || width <= 0) {
            return;
        }
        float min = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
        TextPaint paint = new TextPaint(getPaint());
        float size = maxSize;
        // size carries over between lines, so each later line can only shrink it further and the
        // result fits the widest line.
        for (String line : getText().toString().split("\n")) {
            paint.setTextSize(size);
            while (size > min && paint.measureText(line) > width) {
                paint.setTextSize(--size);
            }
        }
        // Setting the size triggers a new layout and so another fit; setting it only when it
        // changes stops that cycle.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
