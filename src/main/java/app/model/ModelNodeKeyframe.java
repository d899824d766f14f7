package app.model;

import com.badlogic.gdx.math.Vector2;

/**
 * Plain data holder; index defaults to 0 and the rest to null.
 */
public class ModelNodeKeyframe {

    public int index;
    public Vector2 translation;
    public Vector2 rotation;
    public String nodeId;
}
