package app.model;

import app.graphics.Color2;

import com.badlogic.gdx.utils.a_2;

public class ModelMaterial {

    public String id;
    public Color2 ambient;
    public Color2 diffuse;
    public Color2 specular;
    public Color2 emissive;
    public Color2 normal;
    public float shininess;
    /**
     * Defaults to fully opaque; the colours stay null until set.
     */
    public float opacity = 1f;
    public a_2<ModelNodeKeyframe> textureBindings;

}
