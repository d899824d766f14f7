package orbit;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Cubemap;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.GdxRuntimeException;

import app.render.planet.ShaderSources;
import app.scene.SceneSettings;

/**
 * The sky box: a cube around the camera, drawn first into the scene with the background cubemap
 * and tinted by the background colour. It turns with the camera but never moves with it.
 */
public class SkyboxRenderer {
    private final Cubemap cubemap;
    /** True when the cubemap was built here from the six faces; a .cbm one belongs to the manager. */
    private final boolean ownsCubemap;
    private final ShaderProgram shader;
    private final Mesh cube;
    private final Color tint = new Color(Color.WHITE);
    private final Matrix4 rotation = new Matrix4(), projViewRotation = new Matrix4();

    /** The six loaded face images, in the order right, left, top, bottom, front, back. */
    public SkyboxRenderer(AssetManager assets, String[] faces) {
        this(new Cubemap(assets.get(faces[0], Pixmap.class), assets.get(faces[1], Pixmap.class), assets.get(faces[2], Pixmap.class),
                assets.get(faces[3], Pixmap.class), assets.get(faces[4], Pixmap.class), assets.get(faces[5], Pixmap.class)), true);
    }

    /** The loaded .cbm cubemap. */
    public SkyboxRenderer(AssetManager assets, String cbmPath) {
        this(assets.get(cbmPath, Cubemap.class), false);
    }

    private SkyboxRenderer(Cubemap cubemap, boolean ownsCubemap) {
        this.cubemap = cubemap;
        this.ownsCubemap = ownsCubemap;
        shader = new ShaderProgram(ShaderSources.skyboxVertexSource, ShaderSources.skyboxFragmentSource);
        if (!shader.isCompiled())
            throw new GdxRuntimeException(shader.getLog());
        cube = new Mesh(true, 8, 36, VertexAttribute.Position());
        cube.setVertices(new float[] { -1, -1, -1, 1, -1, -1, 1, 1, -1, -1, 1, -1, -1, -1, 1, 1, -1, 1, 1, 1, 1, -1, 1, 1 });
        cube.setIndices(new short[] { 0, 1, 2, 2, 3, 0, 5, 4, 7, 7, 6, 5, 4, 0, 3, 3, 7, 4,
                1, 5, 6, 6, 2, 1, 3, 2, 6, 6, 7, 3, 4, 5, 1, 1, 0, 4 });
    }

    public void setTint(Color color) {
        tint.set(color);
    }

    /** Draws behind everything: no depth test, both faces. The sky is turned by the background
     * rotation settings, in degrees about x, then y. */
    public void render(Camera camera) {
        rotation.set(camera.view).setTranslation(0, 0, 0).rotate(Vector3.X, SceneSettings.backgroundRotationX)
                .rotate(Vector3.Y, SceneSettings.backgroundRotationY);
        projViewRotation.set(camera.projection).mul(rotation);
        Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
        Gdx.gl.glDisable(GL20.GL_CULL_FACE);
        cubemap.bind(0);
        shader.bind();
        shader.setUniformMatrix("u_projViewTrans", projViewRotation);
        shader.setUniformi("u_cubemap", 0);
        shader.setUniformf("u_tint", tint.r, tint.g, tint.b);
        cube.render(shader, GL20.GL_TRIANGLES);
    }

    public void dispose() {
        shader.dispose();
        cube.dispose();
        if (ownsCubemap)
            cubemap.dispose();
    }
}
