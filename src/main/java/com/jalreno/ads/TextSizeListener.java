package com.jalreno.ads;

import android.widget.TextView;

/**
 * Interface for listeners that receive notification of text size changes.
 *
 */
interface TextSizeListener
{
    /**
     * Notifies listeners that the size of the text changed.
     *
     * @param textView
     *            This instance of {@link AutoSizeTextView}.
     * @param oldSize
     *            The old size.
     * @param newSize
     *            The new size.
     */
    public void onTextSizeChanged(final TextView textView, final float oldSize, final float newSize);
}
