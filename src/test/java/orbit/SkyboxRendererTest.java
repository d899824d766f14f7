package orbit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Cubemap;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.scene.SceneSettings;
import host.StandInGL;
import scenery.EffectsScene;

/** The sky box draws the background's cubemap, cut from its .cbm file, around the camera, tinted by
 * the background colour. */
@RunWith(RobolectricTestRunner.class)
public class SkyboxRendererTest {
    private EffectsScene scene;

    @After
    public void tearDown() {
        scene.destroy();
    }

    @Test
    public void skyBoxFromTheCbmFileIsTintedByTheBackgroundColour() {
        SceneSettings.background = 5;
        scene = new EffectsScene().loadEffects();
        Cubemap sky = scene.assets.getAssetManager().get(scene.settings.skyboxPath, Cubemap.class);
        // the file holds the six faces side by side: a 48 x 8 image gives 8 x 8 faces
        assertEquals(8, sky.getWidth());
        assertEquals(8, sky.getHeight());
        SkyboxRenderer skybox = new SkyboxRenderer(scene.assets.getAssetManager(), scene.settings.skyboxPath);
        skybox.setTint(new Color(0.2f, 0.4f, 0.6f, 1));
        skybox.render(scene.camera);

        StandInGL.Draw draw = scene.last("u_cubemap");
        assertEquals(36, draw.count);
        assertEquals(sky.getTextureObjectHandle(), draw.textures[0]);
        assertArrayEquals(new float[] {0.2f, 0.4f, 0.6f}, draw.uniforms.get("u_tint"), 0);

        // a background rotation (x) of 90 degrees shows the sky's bottom where the camera saw its front
        Matrix4 unturned = new Matrix4(draw.uniforms.get("u_projViewTrans"));
        SceneSettings.backgroundRotationX = 90;
        skybox.render(scene.camera);
        Matrix4 turned = new Matrix4(scene.last("u_cubemap").uniforms.get("u_projViewTrans"));
        Vector3 front = new Vector3(0, 0, -1).prj(unturned), bottom = new Vector3(0, -1, 0).prj(turned);
        assertTrue(front + " " + bottom, front.epsilonEquals(bottom, 1e-4f));
    }
}
