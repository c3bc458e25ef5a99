// Stand-in for the countdown wheel (not served here): draws an arc for the percentage and the step
// text in its middle, which is also what the wheel reads out to accessibility services.
package com.app.progresviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressWheel extends View {
    private final Paint mArc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mStepCountText = "";
    private int mPercentage;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mArc.setStyle(Paint.Style.STROKE);
        mArc.setStrokeWidth(12f);
        mArc.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        mText.setColor(Color.BLACK);
        mText.setTextSize(40f);
        mText.setTextAlign(Paint.Align.CENTER);
    }

    public void setStepCountText(String text) {
        mStepCountText = text;
        setContentDescription(text);
        invalidate();
    }

    public void setPercentage(int percentage) {
        mPercentage = percentage;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mArc.getStrokeWidth();
        RectF box = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(box, -90f, 360f * Math.min(mPercentage, 100) / 100f, false, mArc);
        canvas.drawText(mStepCountText, getWidth() / 2f, getHeight() / 2f - (mText.ascent() + mText.descent()) / 2f, mText);
    }
}
