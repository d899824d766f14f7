package app.camera;

import app.scene.PlatformHost;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;

/**
 * A camera mode: it moves the scene camera on every update and receives the wallpaper's touch
 * events (ExoplanetScreen sets it as the input processor). Events a mode does not use are left
 * unconsumed.
 */
public interface CameraController extends InputProcessor {
    void setCamera(Camera camera);

    /** Called once per frame, before the scene is drawn. */
    void update();

    /** The host answers the sensor offsets, the quick settings access and the status texts. */
    void setHost(PlatformHost host);

    /** Alpha of a black cover drawn over the scene; 0 draws none. */
    default float getOverlayAlpha() {
        return 0;
    }

    /** The x, y and z of each vector in turn, as tween target values (two vectors give 6). */
    default float[] tweenValues(Vector3... vectors) {
        float[] values = new float[vectors.length * 3];
        for (int i = 0; i < vectors.length; i++) {
            values[i * 3] = vectors[i].x;
            values[i * 3 + 1] = vectors[i].y;
            values[i * 3 + 2] = vectors[i].z;
        }
        return values;
    }

    @Override
    default boolean keyDown(int keycode) {
        return false;
    }

    @Override
    default boolean keyUp(int keycode) {
        return false;
    }

    @Override
    default boolean keyTyped(char character) {
        return false;
    }

    @Override
    default boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    default boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    default boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    default boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    default boolean scrolled(float amountX, float amountY) {
        return false;
    }
}
