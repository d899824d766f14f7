/*
 * Holds a node part's id, name and string-keyed bone matrices.
 */
package app.model;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.ArrayMap;

public class ModelNodePart {

    public String id;
    public String name;
    public ArrayMap<String, Matrix4> bones;
}
