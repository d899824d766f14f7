package render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.utils.DefaultTextureBinder;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;

/**
 * The scene batch's render context. It carries the pass the batch is drawing: 0 the default, 1 the
 * bodies drawn into an effect's target, 2 the planet with its atmosphere and rings.
 * <p>
 * Shaders of a pass also set depth, blending and culling on GL themselves (PlanetShader,
 * BlackShader, the atmospheres), so this context keeps no cache: each setting a shader asks for is
 * written to GL, and a pass starts and ends with the defaults that begin writes.
 */
public class RenderState extends RenderContext {
    public int pass;

    public RenderState() {
        super(new DefaultTextureBinder(DefaultTextureBinder.LRU));
    }

    /** Sets the pass of a batch made with a RenderState; callers set it back to 0 after the pass. */
    public static void setPassState(ModelBatch batch, int pass) {
        ((RenderState) batch.getRenderContext()).pass = pass;
    }

    /** A batch on a new RenderState that it begins with each pass and ends after it, as a batch
     * does with a context of its own. */
    public static ModelBatch newBatch() {
        return new ModelBatch(new RenderState()) {
            @Override
            public void begin(Camera camera) {
                super.begin(camera);
                context.begin();
            }

            @Override
            public void end() {
                super.end();
                context.end();
            }
        };
    }

    @Override
    public void end() {
        begin();
        super.end();
    }

    @Override
    public void setDepthMask(boolean depthMask) {
        Gdx.gl.glDepthMask(depthMask);
    }

    @Override
    public void setDepthTest(int depthFunction, float depthRangeNear, float depthRangeFar) {
        if (depthFunction != 0) {
            Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
            Gdx.gl.glDepthFunc(depthFunction);
            Gdx.gl.glDepthRangef(depthRangeNear, depthRangeFar);
        } else
            Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
    }

    @Override
    public void setBlending(boolean enabled, int sFactor, int dFactor) {
        if (enabled) {
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(sFactor, dFactor);
        } else
            Gdx.gl.glDisable(GL20.GL_BLEND);
    }

    @Override
    public void setCullFace(int face) {
        if (face == GL20.GL_FRONT || face == GL20.GL_BACK || face == GL20.GL_FRONT_AND_BACK) {
            Gdx.gl.glEnable(GL20.GL_CULL_FACE);
            Gdx.gl.glCullFace(face);
        } else
            Gdx.gl.glDisable(GL20.GL_CULL_FACE);
    }
}
