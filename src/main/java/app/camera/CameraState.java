/*
 * Holds a camera position and direction as six separate floats and exposes them to the tween
 * engine through the nested accessor. The tween type number picks which floats a tween reads and
 * writes: 1 to 3 are single position axes, 4 is X and Y, 5 is the full position, and 6 is the full
 * direction. getValues and setValues must agree on the order the floats appear in the array.
 */
package app.camera;

import aurelienribon.tweenengine.TweenAccessor;

public class CameraState {
    private float positionX;
    private float positionY;
    private float positionZ;
    private float directionX;
    private float directionY;
    private float directionZ;
    public float getDirectionX() {
        return directionX;
    }
    public float getDirectionY() {
        return directionY;
    }
    public float getDirectionZ() {
        return directionZ;
    }
    public float getPositionX() {
        return positionX;
    }
    public float getPositionY() {
        return positionY;
    }
    public float getPositionZ() {
        return positionZ;
    }
    public void setDirectionX(float directionX) {
        this.directionX = directionX;
    }
    public void setDirectionY(float directionY) {
        this.directionY = directionY;
    }
    public void setDirectionZ(float directionZ) {
        this.directionZ = directionZ;
    }
    public void setPositionX(float positionX) {
        this.positionX = positionX;
    }
    public void setPositionY(float positionY) {
        this.positionY = positionY;
    }
    public void setPositionZ(float positionZ) {
        this.positionZ = positionZ;
    }

    /**
     * Types 4 to 6 need arrays of at least two or three floats. Types 5 and 6 use slots 0 to 2 for
     * X, Y and Z.
     */
    public class CameraStateAccessor implements TweenAccessor<CameraState> {
        @Override public int getValues(CameraState object, int accessor, float[] returnValues) {
            switch (accessor) {
                case 1:
                    returnValues[0] = object.getPositionX();
                    // The return value is how many floats the tween engine interpolates for this
                    // type, for example 1 for a single axis and 3 for type 5.
                    return 1;
                case 2:
                    returnValues[0] = object.getPositionY();
                    return 1;
                case 3:
                    returnValues[0] = object.getPositionZ();
                    return 1;
                case 4:
                    returnValues[0] = object.getPositionX();
                    returnValues[1] = object.getPositionY();
                    return 2;
                case 5:
                    returnValues[0] = object.getPositionX();
                    returnValues[1] = object.getPositionY();
                    returnValues[2] = object.getPositionZ();
                    return 3;
                case 6:
                    returnValues[0] = object.getDirectionX();
                    returnValues[1] = object.getDirectionY();
                    returnValues[2] = object.getDirectionZ();
                    return 3;
            }
            // Any type other than 1 to 6 falls through to -1, and no values are written.
            return -1;
        }

        @Override public void setValues(CameraState object, int accessor, float[] newValues) {
            // Uses the same type numbering and slot order as getValues. An unknown type changes
            // nothing.
            switch (accessor) {
                case 1:
                    object.setPositionX(newValues[0]);
                    break;
                case 2:
                    object.setPositionY(newValues[0]);
                    break;
                case 3:
                    object.setPositionZ(newValues[0]);
                    break;
                case 4:
                    object.setPositionX(newValues[0]);
                    object.setPositionY(newValues[1]);
                    break;
                case 5:
                    object.setPositionX(newValues[0]);
                    object.setPositionY(newValues[1]);
                    object.setPositionZ(newValues[2]);
                    break;
                case 6:
                    object.setDirectionX(newValues[0]);
                    object.setDirectionY(newValues[1]);
                    object.setDirectionZ(newValues[2]);
                    break;
            }
        }
    }
}
