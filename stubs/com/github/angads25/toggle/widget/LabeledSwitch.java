// Stand-in for the android-toggle LabeledSwitch (com.github.angads25.toggle): an on/off switch
// drawn as a rounded bar labelled "ON" or "OFF"; a tap flips it. Starts off; reads no custom attrs.
package com.github.angads25.toggle.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * performClick flips on and invalidates, so onDraw repaints the colour and label; onMeasure asks
 * the layout for 72 by 32 dp.
 */
public class LabeledSwitch extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean on;

    public LabeledSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public boolean isOn() {
        return on;
    }

    @Override
    public boolean performClick() {
        on = !on;
        invalidate();
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (72 * density), widthMeasureSpec),
                resolveSize((int) (32 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        paint.setColor(on ? Color.rgb(0x43, 0xA0, 0x47) : Color.GRAY);
        canvas.drawRoundRect(0, 0, w, h, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(h * 0.45f);
        canvas.drawText(on ? "ON" : "OFF", w / 2, (h - paint.ascent() - paint.descent()) / 2, paint);
    }
}
