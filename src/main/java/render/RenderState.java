package render;

import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.utils.DefaultTextureBinder;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;

/**
 * The scene batch's render context. It carries the pass the batch is drawing: 0 the default, 1 the
 * bodies drawn into an effect's target, 2 the planet with its atmosphere and rings.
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
}
