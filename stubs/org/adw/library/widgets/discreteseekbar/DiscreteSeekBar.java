// Stand-in for org.adw.library.widgets.discreteseekbar (DiscreteSeekBar), not the real library.
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import pru.cd.R;

/**
 * While pressed, this stub draws the value inside an enlarged thumb, while the library shows it in
 * a floating bubble indicator above the thumb.
 */
public class DiscreteSeekBar extends View {

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    /**
     * An interface with only transform here; in the library it is an abstract class that can also
     * give the value as a string.
     */
    public interface NumericTransformer {
        int transform(int value);
    }

    private int min = 0, max = 100, progress = 0;
    private OnProgressChangeListener listener;
    private NumericTransformer transformer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;
    private final int accent;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        TypedValue value = new TypedValue();
        accent = context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true) ? value.data : Color.DKGRAY;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(9 * dp);
        // The layout may set the range and the start value, as the library reads them from XML.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DiscreteSeekBar);
        min = a.getInteger(R.styleable.DiscreteSeekBar_dsb_min, min);
        max = a.getInteger(R.styleable.DiscreteSeekBar_dsb_max, max);
        progress = Math.max(min, Math.min(max, a.getInteger(R.styleable.DiscreteSeekBar_dsb_value, min)));
        a.recycle();
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
        setProgress(progress, false);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        setProgress(progress, false);
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int value, boolean fromUser) {
        value = Math.max(min, Math.min(max, value));
        if (value != progress) {
            progress = value;
            if (listener != null) {
                listener.onProgressChanged(this, value, fromUser);
            }
            invalidate();
        }
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public void setNumericTransformer(NumericTransformer transformer) {
        this.transformer = transformer;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (32 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 4f, y = getHeight() / 2f, start = 2 * r, end = getWidth() - start;
        float x = max > min ? start + (end - start) * (progress - min) / (max - min) : start;
        paint.setStrokeWidth(2 * dp);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(x, y, end, y, paint);
        paint.setColor(accent);
        canvas.drawLine(start, y, x, y, paint);
        canvas.drawCircle(x, y, isPressed() ? 2 * r : r, paint);
        if (isPressed()) {
            paint.setColor(Color.WHITE);
            String label = String.valueOf(transformer != null ? transformer.transform(progress) : progress);
            canvas.drawText(label, x, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
            case MotionEvent.ACTION_MOVE:
                float pad = getHeight() / 2f;
                setProgress(min + Math.round((event.getX() - pad) / (getWidth() - 2 * pad) * (max - min)), true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
        }
        invalidate();
        return true;
    }
}
