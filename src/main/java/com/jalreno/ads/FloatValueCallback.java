/*
 * Converter that parses each animated value string into the drawer's iconAlpha, then invalidates
 * the drawer so the next draw uses the new alpha.
 */
package com.jalreno.ads;

class FloatValueCallback implements Converter {
    final SlideAnimationCallback owner;

    FloatValueCallback(SlideAnimationCallback owner) {
        this.owner = owner;
    }

    @Override
    public Object convert(Object o) {
        return setFloatValue((String) o);
    }

    public Void setFloatValue(String value) {
        this.owner.owner.iconAlpha = Float.parseFloat(value);
        this.owner.owner.invalidate();
        return null;
    }
}
