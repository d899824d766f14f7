package com.jalreno.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A {@link TextView} that can resize its text to fill its vertical view bounds.
 *
 */
@SuppressLint("AppCompatCustomView")
class AutoSizeTextView extends TextView
{

    /**
     * Default bounds for the fit search. They are pixels, because the result is applied with
     * COMPLEX_UNIT_PX.
     */
    public static final float MIN_TEXT_SIZE = 8;
    public static final float MAX_TEXT_SIZE = 128;

    /** How many times to try and fit the text within bounds */
    private static final int MAX_ITERATIONS = 30;

    /** The ellipsis */
    private static final String ELLIPSIS = "...";

    /** Listener that listens for our text resize changes */
    private TextSizeListener listener;

    /** Whether view needs a layout change or not */
    private boolean needsLayout = false;
    /** The baseline text size from when view was created */
    private float originalTextSize;
    /** The maximum text size to fit */
    private float maxTextSize = MAX_TEXT_SIZE;
    /** The minimum text size to fit */
    private float minTextSize = MIN_TEXT_SIZE;

    /**
     * Mirror what setLineSpacing last set, so measuring uses the same spacing as drawing.
     */
    private float lineSpacingMult = 1f;
    private float lineSpacingExtra = 0f;

    /**
     * When true, text that overflows even at minTextSize is cut and ended with an ellipsis.
     */
    private boolean sizeToFit = true;


    /**
     * Creates a new instance of {@link AutoSizeTextView}.
     *
     * @param context
     *            A {@link Context} instance.
     */
    public AutoSizeTextView(final Context context)
    {
        this(context, null);
    }

    /**
     * Creates a new instance of {@link AutoSizeTextView}.
     *
     * @param context
     *            A {@link Context} instance.
     * @param attrs
     *            {@link AttributeSet} instance.
     */
    public AutoSizeTextView(final Context context, final AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * Creates a new instance of {@link AutoSizeTextView}.
     *
     * @param context
     *            A {@link Context} instance.
     * @param attrs
     *            {@link AttributeSet} instance.
     * @param defStyle
     *            Style information.
     */
    public AutoSizeTextView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);

        // Taken from the style so resetTextSize can undo an earlier fit.
        originalTextSize = getTextSize();
    }

    /**
     * Re size the font so the specified text fits in the text box assuming the text box is the
     * specified width.
     */
    public void resizeText(int width, int height)
    {
        final CharSequence text = getText();

        // Do not resize if the view does not have dimensions or there is no text
        if (text == null || text.length() == 0 || height <= 0 || width <= 0 || originalTextSize == 0)
            return;

        // Get the text view's paint object
        final TextPaint textPaint = getPaint();
        final float oldTextSize = textPaint.getTextSize();

        // Store the current text size and set low & high size)
        float targetTextSize = oldTextSize;
        float low = minTextSize;
        float high = maxTextSize;

        // Try the middle size.
        float nextSize = (low + high) / 2;
        int textHeight = measureHeight(text, textPaint, width, nextSize);
        int i = 1;
        // Binary search for the largest size whose layout fits the height. With 8..128 the gap
        // runs 120, 60, 30, 15, 7.5, 3.75, 1.875, 0.94, so it stops after 7 passes, well under
        // MAX_ITERATIONS.
        while ((i < MAX_ITERATIONS) && (high - low) > 1)
        {
            nextSize = (low + high) / 2;
            textHeight = measureHeight(text, textPaint, width, nextSize);
            if (textHeight > height)
                high = nextSize; // text too big, lower next iteration
            else
                low = nextSize; // text too small, raise next iteration
            i++;
        }

        // After the above we should now have the optimal size. Use the lower number.
        targetTextSize = low;
        textHeight = measureHeight(text, textPaint, width, low);

        // Force the most that will fit (in case using min).
        if (sizeToFit && targetTextSize == minTextSize && textHeight > height)
        {
            final TextPaint fitPaint = new TextPaint(textPaint);
            fitPaint.setTextSize(targetTextSize);
            final StaticLayout layout = new StaticLayout(
                    text,
                    fitPaint,
                    width,
                    Layout.Alignment.ALIGN_NORMAL,
                    lineSpacingMult,
                    lineSpacingExtra,
                    false);

            if (layout.getLineCount() > 0)
            {
            // getLineForVertical(height) is the line at the bottom edge, and one less is the last
            // line fully inside. Below 0, no line fits and the text is emptied.
            final int lineForVertical = layout.getLineForVertical(height) - 1;

            if (lineForVertical < 0)
                setText("");
            else
            {
                final int start = layout.getLineStart(lineForVertical);
                final int end = layout.getLineEnd(lineForVertical);
                float lineWidth = layout.getLineWidth(lineForVertical);
                final float ellipseWidth = fitPaint.measureText(ELLIPSIS);

                int curEnd = end;
                // Drops one character at a time from the end of that line until the line plus
                // "..." fits the width.
                while (width < lineWidth + ellipseWidth)
                    lineWidth = fitPaint.measureText(text.subSequence(start, --curEnd + 1)
                    .toString());

                setText(text.subSequence(0, curEnd) + ELLIPSIS);
            }
        }
    }

        // Set the final text size and line spacing.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize);
        setLineSpacing(lineSpacingExtra, lineSpacingMult);

        // Notify the listener if registered.
        if (listener != null)
            listener.onTextSizeChanged(this, oldTextSize, targetTextSize);

        // Cleared last because the setText calls above run onTextChanged, which sets it again.
        needsLayout = false;
    }

    private int measureHeight(CharSequence source, TextPaint paint, int width, float textSize)
    {
        // A copy, so measuring never changes the paint the view draws with.
        TextPaint paint2 = new TextPaint(paint);
        paint2.setTextSize(textSize);
        StaticLayout staticLayout = new StaticLayout(
                source,
                paint2,
                width,
                Layout.Alignment.ALIGN_NORMAL,
                lineSpacingMult,
                lineSpacingExtra,
                true);

        return staticLayout.getHeight();
    }

    public float getMaxTextSize()
    {
        return maxTextSize;
    }

    public void resetTextSize()
    {
        // Uses super so originalTextSize stays as it is. A value of 0 or less means there is
        // nothing to restore.
        if (originalTextSize > 0)
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
    }

    public void setMaxTextSize(float maxTextSize)
    {
        this.maxTextSize = maxTextSize;
        needsLayout = true;
        requestLayout();
        invalidate();
    }

    /**
     * Sets the listener for listening for text size changes.
     *
     * @param listener
     *            {@link TextSizeListener}.
     */
    public void setTextSizeListener(final TextSizeListener listener)
    {
        this.listener = listener;
    }

    /**
     * Sets whether the text is ellipsized when it does not fit even at the minimum size.
     *
     * @param sizeToFit
     *            Whether to ellipsize the text to fit.
     */
    public void setSizeToFit(boolean sizeToFit)
    {
        this.sizeToFit = sizeToFit;
    }

    public boolean isSizeToFit()
    {
        return sizeToFit;
    }

    public float getMinTextSize()
    {
        return minTextSize;
    }

    public void refitText()
    {
        // Uses the current size minus plain padding, while onLayout subtracts compound padding.
        int heightLimit = getHeight() - getPaddingBottom() - getPaddingTop();
        int widthLimit = getWidth() - getPaddingLeft() - getPaddingRight();
        resizeText(widthLimit, heightLimit);
    }

    public void setMinTextSize(float minTextSize)
    {
        this.minTextSize = minTextSize;
        needsLayout = true;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top,
                            final int right, final int bottom)
    {
        // Refits only when the bounds changed or text or size changed since the last fit, and
        // before the superclass lays out.
        if (changed || needsLayout)
        {
            int widthLimit = (right - left) - getCompoundPaddingLeft() - getCompoundPaddingRight();
            int heightLimit = (bottom - top) - getCompoundPaddingBottom() - getCompoundPaddingTop();
            resizeText(widthLimit, heightLimit);
        }

        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // Resize on the next layout pass
        if (w != oldw || h != oldh)
        {
            needsLayout = true;
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after)
    {
        needsLayout = true;
        // New text starts at the base size until the next layout refits it.
        resetTextSize();
    }

    @Override
    public void setLineSpacing(float add, float mult)
    {
        super.setLineSpacing(add, mult);
        // Recorded after super so measureHeight uses the same spacing as drawing.
        lineSpacingMult = mult;
        lineSpacingExtra = add;
    }

    @Override
    public void setTextSize(float size)
    {
        super.setTextSize(size);
        // Any explicit size becomes the new base for resetTextSize.
        originalTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size)
    {
        super.setTextSize(unit, size);
        originalTextSize = getTextSize();
    }

}
