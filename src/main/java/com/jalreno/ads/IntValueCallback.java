/*
 * Converter that parses each animated value string into the drawer's handleOffset, then requests
 * layout on the handle view so it moves to the new offset.
 */
package com.jalreno.ads;

class IntValueCallback implements Converter {
    final SlideDrawer owner;

    IntValueCallback(SlideDrawer owner) {
        this.owner = owner;
    }

    @Override
    public Object convert(Object o) {
        return setIntValue((String) o);
    }

    public Void setIntValue(String value) {
        this.owner.handleOffset = Integer.parseInt(value);
        this.owner.getHandleView().requestLayout();
        return null;
    }
}
