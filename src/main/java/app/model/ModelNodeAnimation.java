package app.model;

import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

/**
 * Plain data holder; every field stays null until assigned.
 */
public class ModelNodeAnimation {

    public String nodeId;
    public Vector3 translation;
    public Quaternion rotation;
    public Vector3 scale;
    public ModelBoneBinding[] boneBindings;
    public ModelNodeAnimation[] childNodes;
}
