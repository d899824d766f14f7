/*
 * Draws a circular countdown into a private 200×200 bitmap and shows it as this ImageView's image.
 * Each frame clears the bitmap, draws a grey ring, an arc whose sweep and red-to-green color
 * follow currentValue over initialValue, and the value as text; showIdle draws a full blue ring
 * with a dash instead. startAnimation moves the value from initialValue down to zero with a
 * ValueAnimator whose listeners are given this view. The bitmap is recycled on detach and made
 * again on attach, and drawing in between is skipped.
 */
package com.jalreno.ads;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
class CircleProgressView extends ImageView {

    /**
     * Shared by every draw; canvas always wraps the current bitmap.
     */
    Paint paint;
    Canvas canvas;
    Bitmap bitmap;

    private ValueAnimator animator;
    private int currentValue;
    /**
     * Countdown length in seconds and the divisor for sweep and color; setInitialValue keeps it
     * above zero.
     */
    int initialValue;
    private String color;

    AnimationStateListener listener;

    public CircleProgressView(Context context) {
        super(context);
        init();
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void drawIdle(Canvas canvas, Paint paint) {
        // Clear canvas
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // Outer smooth border
        paint.setColor(Color.parseColor("#c4c4c4"));
        paint.setStrokeWidth(20);
        paint.setStyle(Paint.Style.STROKE);
        // Ring of radius 80 centred in the bitmap; the arc below lies on the same circle through
        // its 20..180 bounds.
        canvas.drawCircle(100, 100, 80, paint);

        // Inner progress circle
        paint.setColor(Color.parseColor("#27a2ff"));
        paint.setStrokeWidth(20);
        paint.setStyle(Paint.Style.FILL);
        RectF oval = new RectF();
        paint.setStyle(Paint.Style.STROKE);
        oval.set(20, 20, 180, 180);

        // Start angle 270 is the top; a 360° sweep draws the full ring.
        canvas.drawArc(oval, 270, 360, false, paint);

        paint.setStrokeWidth(0);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.parseColor(color));
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(90);

        String text = "-";

        // The baseline drops by a third of the text size (90 / 3 = 30, so y = 130) to centre the
        // text vertically.
        canvas.drawText(text, 100, (100 +  paint.getTextSize() / 3), paint);
    }

    final void drawProgress(Canvas canvas, Paint paint, float initialValue, float currentValue) {
        // Negative values leave the previous frame in place.
        // A detached view's bitmap is released; the countdown draws again once it is back.
        if(currentValue < 0 || bitmap == null) return;

        // Clear canvas
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // Outer smooth border
        paint.setColor(Color.parseColor("#c4c4c4"));
        paint.setStrokeWidth(20);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(100, 100, 80, paint);

        int green = 255, red = 255;

        // Inner progress circle
        if(currentValue < initialValue / 2) {
            green = (int) (255 * (2 * currentValue / initialValue));
        }else{
            red = (int) (255 * (2 * (initialValue - currentValue) / initialValue));
        }

        paint.setColor(Color.parseColor(String.format("#%02x%02x%02x", red, green, 0)));
        paint.setStrokeWidth(20);
        paint.setStyle(Paint.Style.FILL);
        RectF oval = new RectF();
        paint.setStyle(Paint.Style.STROKE);
        oval.set(20, 20, 180, 180);

        // Sweep is the remaining share of the ring: 3 of 10 gives 108°.
        canvas.drawArc(oval, 270, (float)(360 * currentValue * 1 / initialValue), false, paint);

        paint.setStrokeWidth(0);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.parseColor(color));
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(90);

        // The value is truncated, so 2.9 shows as 2.
        String text = "" + (int)currentValue;

        canvas.drawText(text, 100, (100 +  paint.getTextSize() / 3), paint);
    }


    private void init() {
        // Defaults are a 10-second countdown, full at 10, with white text.
        bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);

        paint = new Paint();
        initialValue = 10;
        currentValue = 10;
        color = "#ffffff";
    }

    private void redraw(){
        drawProgress(canvas, paint, initialValue, currentValue);
        setImageBitmap(bitmap);
    }

    public float getInitialValue() {
        return initialValue;
    }

    public int getCurrentValue() {
        return currentValue;
    }

    /**
     * Call only after startAnimation, which alone assigns animator.
     */
    public void stopAnimation(){
        animator.cancel();
    }

    /**
     @param value current progress value
     */
    public void setCurrentValue(int value) {
        if(value < 0) {
            throw new RuntimeException("Current value must be positive or zero");
        }
        // Values above the length are clamped, e.g. 15 of 10 becomes 10.
        if(value > initialValue) {
            currentValue = initialValue;
        }else{
            currentValue = value;
        }
        redraw();
    }

    public void setListener(AnimationStateListener listener){
        this.listener = listener;
    }

    public void setColor(String color){
        // Checked here so Color.parseColor in the draw methods gets a valid string.
        if(Utils.validateHexColor(color)){
            this.color = color;
        }else {
            throw new RuntimeException("Wrong hex color format");
        }
    }

    /**
     @param initialValue initial progress value
     */
    public void setInitialValue(int initialValue) {
        if(initialValue <= 0) {
            throw new RuntimeException("Initial value must be positive");
        }
        this.initialValue = initialValue;
        // Changing the length also refills the countdown to full.
        this.currentValue = initialValue;
        redraw();
    }

    public void showIdle(){
        drawIdle(canvas, paint);
        setImageBitmap(bitmap);
    }

    /**
     Runs the countdown from initialValue to zero over initialValue seconds.
     */
    public void startAnimation() {
        // Floats fall linearly from initialValue to 0 over initialValue × 1000 ms, e.g. 10 runs
        // 10000 ms, one unit per second.
        animator = ValueAnimator.ofFloat(initialValue * 1.0f, 0);
        animator.addUpdateListener(new ImageAnimationUpdateListener(this));
        animator.addListener(new AnimatorStateListener(this));
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(initialValue * 1000);
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The bitmap released at the last detach is made again.
        if(bitmap == null) {
            bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }
        // In the layout editor a fixed 50 px preview at 7 of 10 replaces the idle ring.
        if(isInEditMode()) {
            getLayoutParams().height = 50;
            getLayoutParams().width = 50;
            drawProgress(canvas, paint, 10.0f, 7.0f);
            setImageBitmap(bitmap);
        }else{
            showIdle();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(bitmap != null) {
            // Recycling frees the pixels; the null makes drawProgress skip and onAttachedToWindow
            // rebuild the bitmap.
            bitmap.recycle();
            bitmap = null;
        }
    }

}
