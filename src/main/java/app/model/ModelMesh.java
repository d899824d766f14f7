/*
 * Plain holder for a mesh's vertex attributes, mesh parts and flat vertex floats; all three are
 * public and start as null.
 */
package app.model;

import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMeshPart;

public class ModelMesh {

    public VertexAttribute[] attributes;
    public ModelMeshPart[] parts;
    public float[] vertices;
}
