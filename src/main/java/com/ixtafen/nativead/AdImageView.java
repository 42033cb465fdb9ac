/*
 * Draws the image first, then paints a small "AD" badge over its top-left corner: a translucent
 * dark box sized from the text, with white text inside, scaled by screen density.
 */
package com.ixtafen.nativead;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * The image of a native ad, marked with an "AD" tag in its top-left corner.
 */
public class AdImageView extends ImageView {

    private final Paint tagPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AdImageView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        tagPaint.setColor(0x99000000);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(10 * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float pad = textPaint.getTextSize() / 4;
        float width = textPaint.measureText("AD") + 2 * pad;
        // With a text size of 20 px the pad is 5, so the box is 30 tall and as wide as the text
        // plus 10; the baseline sits at 30 - 5 - descent, which keeps descenders inside the box.
        float height = textPaint.getTextSize() + 2 * pad;
        canvas.drawRect(0, 0, width, height, tagPaint);
        canvas.drawText("AD", pad, height - pad - textPaint.descent(), textPaint);
    }
}
