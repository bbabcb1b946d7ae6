/*
 * Draws a horizontal progress bar: a background track across the full width, with a coloured
 * segment over it whose length follows a progress value from 0 to 100. Both lines use round caps
 * and a stroke as thick as the view. The paints are built on the first draw, after size has been
 * set to the view height.
 */
package com.fenvidor.learn.learnenglish.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ProgressLearn extends View{
    private Paint pBg;
    private Paint pProgress;
    private int progress = 0;
    /**
     * Stroke width, and the inset at each end. onDraw sets it to the view height before init runs.
     */
    private int size = 26;
    private int colorProgress = Color.WHITE;

    public ProgressLearn(Context context) {
        super(context);
    }

    public ProgressLearn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressLearn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Clamps to 0–100, e.g. 130 becomes 100 and -5 becomes 0, then redraws.
     */
    public void setProgress(int progress){
        this.progress = progress;
        if(progress > 100) this.progress = 100;
        else if(progress < 0) this.progress = 0;
        invalidate();
    }

    private void init(){
        pBg = initPaint(Color.parseColor("#4DC1C1C1"));
        pProgress = initPaint(colorProgress);
    }

    private Paint initPaint(int color){
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setStyle(Paint.Style.FILL);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeWidth(size);
        return p;
    }

    public void setColorProgress(int color){
        // Paints are created lazily in onDraw, which then takes this colour.
        colorProgress = color;
        if (pProgress != null) pProgress.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke width is fixed when the paints are built, so a later height change moves the
        // insets but keeps the original thickness.
        size = getHeight();
        if(pBg == null)init();
        // Inset by half the height at each end so the round caps stay inside the view.
        canvas.drawLine(size/2,getHeight()/2,getWidth() - size/2,getHeight()/2,pBg);
        // The end is size/2 + (width - size) * progress / 100; e.g. width 400, height 20, progress
        // 50 gives 10 + 380 * 50 / 100 = 200. Progress 0 skips the call, because a zero-length
        // round-capped line would still draw a dot.
        if(progress != 0) canvas.drawLine(size/2,getHeight()/2,size/2 + (getWidth() - size)*progress/100,getHeight()/2,pProgress);
    }
}
