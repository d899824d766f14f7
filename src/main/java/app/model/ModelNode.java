package app.model;

import com.badlogic.gdx.utils.a_2;

/**
 * Named node whose animation list starts empty, never null.
 */
public class ModelNode {

    /** the name of the node **/
    public String name;
    /** the animations of this node **/
    public a_2<ModelAnimation> animations = new a_2<ModelAnimation>();
}
