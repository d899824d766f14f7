package orbit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Cubemap;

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
public class OrbitRendererTest {
    private EffectsScene scene;

    @After
    public void tearDown() {
        scene.destroy();
    }

    @Test
    public void skyBoxFromTheCbmFileIsTintedByTheBackgroundColour() {
        SceneSettings.sparkCount = 5;
        scene = new EffectsScene().loadEffects();
        Cubemap sky = scene.assets.getAssetManager().get(scene.settings.skyboxPath, Cubemap.class);
        // the file holds the six faces side by side: a 48 x 8 image gives 8 x 8 faces
        assertEquals(8, sky.getWidth());
        assertEquals(8, sky.getHeight());
        OrbitRenderer orbit = new OrbitRenderer(scene.assets.getAssetManager(), scene.settings.skyboxPath);
        orbit.setTint(new Color(0.2f, 0.4f, 0.6f, 1));
        orbit.render(scene.camera);

        StandInGL.Draw draw = scene.last("u_cubemap");
        assertEquals(36, draw.count);
        assertEquals(sky.getTextureObjectHandle(), draw.textures[0]);
        assertArrayEquals(new float[] {0.2f, 0.4f, 0.6f}, draw.uniforms.get("u_tint"), 0);
    }
}
