package app.model;

import com.badlogic.gdx.utils.Array;

/**
 * Named animation whose node animation list starts empty, never null.
 */
public class ModelAnimation {

    /** the name of the animation **/
    public String id;
    /** the animations of its nodes **/
    public Array<ModelNodeAnimation> nodeAnimations = new Array<ModelNodeAnimation>();
}
