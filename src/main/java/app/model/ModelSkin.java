package app.model;

import com.badlogic.gdx.graphics.VertexAttribute;

/**
 * Plain data holder; all arrays stay null until assigned.
 */
public class ModelSkin {

    public VertexAttribute[] nodes;
    public com.badlogic.gdx.graphics.g3d.model.data.ModelMeshPart[] vertexAttributes;
    public float[] bindPoseValues;
}
