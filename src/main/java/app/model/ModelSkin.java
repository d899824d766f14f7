package app.model;

import app.graphics.VertexAttribute;

/**
 * Plain data holder; all arrays stay null until assigned.
 */
public class ModelSkin {

    public VertexAttribute[] nodes;
    public PlanetSettings[] vertexAttributes;
    public float[] bindPoseValues;
}
