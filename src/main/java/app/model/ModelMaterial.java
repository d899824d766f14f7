/*
 * Plain material data: id, five colors, shininess, opacity defaulting to fully opaque, and a
 * texture list.
 */
package app.model;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.utils.Array;

public class ModelMaterial {

    public String id;
    public Color ambient;
    public Color diffuse;
    public Color specular;
    public Color emissive;
    public Color reflection;
    public float shininess;
    public float opacity = 1f;
    public Array<ModelTexture> textures;

}
