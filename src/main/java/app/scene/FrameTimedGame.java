/*
 * Application base that caps the frame rate by sleeping away whatever part of each frame's time
 * budget is unused. The budget is measured from the end of the previous capped call.
 */
package app.scene;

import com.badlogic.gdx.Gdx;

public abstract class FrameTimedGame extends com.badlogic.gdx.ApplicationAdapter {
    private long frameDuration;
    private long lastFrameMillis = System.currentTimeMillis();
    private float frameOffset = 0.0f;

    public void limitFrameRate(int target) {
        // A target of zero or less turns capping off and leaves the timestamp untouched.
        if (target > 0) {
            long now = System.currentTimeMillis();
            this.frameDuration = now - this.lastFrameMillis;
            // Integer division, so a target of 60 gives 16 ms rather than 16.67 ms.
            long targetDuration = (long) (1000 / target);
            long remaining = targetDuration - this.frameDuration;
            if (remaining > 0) {
                try {
                    Thread.sleep(remaining);
                } catch (InterruptedException e) {
                }
            }
            // Read after the sleep, so the next call measures only work done since this wait
            // ended.
            this.lastFrameMillis = System.currentTimeMillis();
        }
    }

    public void offsetChange(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
    }

    @Override
    public void resume() {
        Gdx.graphics.getDeltaTime();
    }
}
