package app.model;

import com.badlogic.gdx.math.Vector2;

/**
 * Plain data holder; usage defaults to 0 and the rest to null.
 */
public class ModelTexture {

    public int usage;
    public Vector2 uvTranslation;
    public Vector2 uvScaling;
    public String fileName;
}
