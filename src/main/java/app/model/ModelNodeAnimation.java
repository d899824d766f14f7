package app.model;

import com.badlogic.gdx.graphics.g3d.model.data.ModelNodeKeyframe;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.utils.Array;

/**
 * Keyframe lists for one node; each stays null until assigned.
 */
public class ModelNodeAnimation {
    public String nodeId;
    public Array<ModelNodeKeyframe<Vector3>> translations;
    public Array<ModelNodeKeyframe<Quaternion>> rotations;
    public Array<ModelNodeKeyframe<Vector3>> scalings;
}
