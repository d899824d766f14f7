package app.model;

import com.badlogic.gdx.utils.a_2;

/**
 * Model container; every collection starts empty, and indices has a fixed length of 2.
 */
public class ModelData {

    public final short[] indices = new short[2];
    public final a_2<ModelSkin> skins = new a_2<ModelSkin>();
    public final a_2<ModelMaterial> materials = new a_2<ModelMaterial>();
    public final a_2<ModelNodeAnimation> nodeAnimations = new a_2<ModelNodeAnimation>();
    public final a_2<ModelNode> nodes = new a_2<ModelNode>();

}
