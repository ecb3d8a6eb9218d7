/*
 * Stand-in for nocropper's CropperGridView (the library is not served): the rule-of-thirds grid
 * drawn over the picture being cropped, shown or hidden.
 */
package com.fenchtose.nocropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class CropperGridView extends View {

    private final Paint paint = new Paint();
    private boolean showGrid;

    public CropperGridView(Context context) {
        super(context);
        paint.setColor(Color.argb(160, 255, 255, 255));
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!showGrid) {
            return;
        }
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(getWidth() * i / 3f, 0, getWidth() * i / 3f, getHeight(), paint);
            canvas.drawLine(0, getHeight() * i / 3f, getWidth(), getHeight() * i / 3f, paint);
        }
    }
}
