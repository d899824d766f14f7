package app.model;

import app.math.Quaternion;
import app.math.Vector3;

import com.badlogic.gdx.utils.a_2;

/**
 * Keyframe lists for one animation id; each stays null until assigned.
 */
public class ModelAnimation {
    public String id;
    public a_2<Keyframe<Vector3>> translations;
    public a_2<Keyframe<Quaternion>> rotations;
    public a_2<Keyframe<Vector3>> scalings;
}
