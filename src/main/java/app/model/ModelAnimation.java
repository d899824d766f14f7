package app.model;

import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.utils.Array;

/**
 * Keyframe lists for one animation id; each stays null until assigned.
 */
public class ModelAnimation {
    public String id;
    public Array<com.badlogic.gdx.graphics.g3d.model.data.ModelNodeKeyframe<Vector3>> translations;
    public Array<com.badlogic.gdx.graphics.g3d.model.data.ModelNodeKeyframe<Quaternion>> rotations;
    public Array<com.badlogic.gdx.graphics.g3d.model.data.ModelNodeKeyframe<Vector3>> scalings;
}
