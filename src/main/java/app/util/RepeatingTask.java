package app.util;

import com.badlogic.gdx.utils.Timer;

/**
 * Runs an action every interval, starting one interval from now, on the render thread (libGDX's
 * Timer posts its tasks there).
 */
public class RepeatingTask {
    public RepeatingTask(Runnable action, int intervalMillis) {
        float seconds = intervalMillis / 1000f;
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                action.run();
            }
        }, seconds, seconds);
    }
}
