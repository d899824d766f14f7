package com.jalreno.ads;

/**
 * Callback that applies the animated alpha value to the fading layout.
 */
class LayoutAlphaCallback implements Converter {

    final AlphaFadeRunnable owner;

    LayoutAlphaCallback(AlphaFadeRunnable owner) {
        this.owner = owner;
    }

    @Override
    public Object convert(Object value) {
        // Values arrive as strings, for example "1.0" for fully opaque. A value that is not a
        // String throws ClassCastException.
        return applyAlpha((String) value);
    }

    public Void applyAlpha(String animatedValue) {
        owner.layout.setAlpha(Float.parseFloat(animatedValue));
        return null;
    }
}
