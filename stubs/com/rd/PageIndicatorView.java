/*
 * Stand-in for PageIndicatorView (com.rd; the library is not served): a row of dots, one per
 * page, with the selected page's dot filled.
 */
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {

    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int count;
    private int selection;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        // None of the library's piv_ XML attributes are read; the dot radius and both colours are
        // fixed here.
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
        selectedPaint.setColor(Color.rgb(109, 76, 65));
        paint.setColor(Color.rgb(189, 189, 189));
    }

    public void setCount(int count) {
        this.count = count;
        requestLayout();
        invalidate();
    }

    public void setSelection(int selection) {
        this.selection = selection;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (count * radius * 4);
        int height = (int) (radius * 4);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float start = (getWidth() - count * radius * 4) / 2 + radius * 2;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(start + i * radius * 4, getHeight() / 2f, radius, i == selection ? selectedPaint : paint);
        }
    }
}
