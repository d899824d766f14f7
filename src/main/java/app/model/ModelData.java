package app.model;

import com.badlogic.gdx.utils.Array;

/**
 * Model container; every collection starts empty, and indices has a fixed length of 2.
 */
public class ModelData {

    public final short[] indices = new short[2];
    public final Array<ModelSkin> skins = new Array<ModelSkin>();
    public final Array<ModelMaterial> materials = new Array<ModelMaterial>();
    public final Array<ModelNodeAnimation> nodeAnimations = new Array<ModelNodeAnimation>();
    public final Array<ModelNode> nodes = new Array<ModelNode>();

}
