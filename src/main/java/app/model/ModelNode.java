/*
 * Data for one scene node: id, translation, rotation, scale, parts and children.
 */
package app.model;

import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

public class ModelNode {

    public String id;
    public Vector3 translation;
    public Quaternion rotation;
    public Vector3 scale;
    public ModelNodePart[] parts;
    public ModelNode[] children;
}
