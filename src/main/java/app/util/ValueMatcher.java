package app.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Vector3;

/**
 * Small shared checks: value membership for the settings screen, the screen layout, the distance
 * from the camera to a body, and the full-screen quad that the post passes draw with.
 */
public final class ValueMatcher {
    private static final Vector3 tmp = new Vector3();

    private ValueMatcher() {
    }

    public static boolean isAnyOf(int value, int... set) {
        for (int v : set)
            if (v == value)
                return true;
        return false;
    }

    /** A null value matches nothing. */
    public static boolean equalsAnyOf(String value, String... set) {
        for (String v : set)
            if (v.equals(value))
                return true;
        return false;
    }

    /** True when the screen is taller than wide. */
    public static boolean isPortrait() {
        return Gdx.graphics.getHeight() > Gdx.graphics.getWidth();
    }

    /** Distance from the camera to the instance's position; 0 when there is no instance. */
    public static float distanceTo(Camera camera, ModelInstance instance) {
        if (instance == null)
            return 0f;
        return camera.position.dst(instance.transform.getTranslation(tmp));
    }

    /**
     * The full-screen quad: positions (a_position) -1..1 in x and y at z 0, texture coordinates
     * (a_texCoord0) 0..1, drawn as two triangles (GL_TRIANGLES).
     */
    public static Mesh createScreenQuad() {
        Mesh quad = new Mesh(true, 4, 6, VertexAttribute.Position(), VertexAttribute.TexCoords(0));
        quad.setVertices(new float[] {
                -1f, -1f, 0f, 0f, 0f,
                1f, -1f, 0f, 1f, 0f,
                1f, 1f, 0f, 1f, 1f,
                -1f, 1f, 0f, 0f, 1f });
        quad.setIndices(new short[] { 0, 1, 2, 2, 3, 0 });
        return quad;
    }
}
