package app.model;

import com.badlogic.gdx.utils.Array;

/**
 * Named node whose animation list starts empty, never null.
 */
public class ModelNode {

    /** the name of the node **/
    public String name;
    /** the animations of this node **/
    public Array<ModelAnimation> animations = new Array<ModelAnimation>();
}
