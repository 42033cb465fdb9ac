package com.ixtafen.tj.brain.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text drawn as its outline, laid under a plain text of the same size to edge it.
 */
public class LineTextView extends AppCompatTextView {

    public LineTextView(Context context) {
        super(context);
    }

    public LineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The style is set again on every draw, before super paints the text with this paint.
        getPaint().setStyle(Paint.Style.STROKE);
        // The stroke is an eighth of the text size, for example 2px for 16px text.
        getPaint().setStrokeWidth(getTextSize() / 8);
        super.onDraw(canvas);
    }
}
