package app.model;

import com.badlogic.gdx.utils.Array;

/**
 * Model container; every collection starts empty, and version has a fixed length of 2.
 */
public class ModelData {

    public final short[] version = new short[2];
    public final Array<ModelMesh> meshes = new Array<ModelMesh>();
    public final Array<ModelMaterial> materials = new Array<ModelMaterial>();
    public final Array<ModelNode> nodes = new Array<ModelNode>();
    public final Array<ModelAnimation> animations = new Array<ModelAnimation>();

}
