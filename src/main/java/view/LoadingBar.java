package view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * The loading bar: a width x height box in the background colour with a 1 px edge, filled from
 * the left in the fill colour as far as the shown progress, which catches up with the loading
 * progress at up to half the bar per second.
 */
public class LoadingBar {
    private final int width, height;
    private final Color background, fill, edge;
    private final Texture pixel;
    private float x, y;
    private float progress, shown;

    public LoadingBar(int width, int height, Color background, Color fill, Color edge) {
        this.width = width;
        this.height = height;
        this.background = background;
        this.fill = fill;
        this.edge = edge;
        Pixmap white = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        white.setColor(Color.WHITE);
        white.fill();
        pixel = new Texture(white);
        white.dispose();
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /** The loading progress, 0 to 1. */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void update(float delta) {
        shown = shown < progress ? Math.min(progress, shown + delta * 0.5f) : progress;
    }

    /** Draws with every colour's alpha times alpha; the batch's colour is kept. */
    public void draw(Batch batch, float alpha) {
        float color = batch.getPackedColor();
        batch.setColor(edge.r, edge.g, edge.b, edge.a * alpha);
        batch.draw(pixel, x, y, width, height);
        batch.setColor(background.r, background.g, background.b, background.a * alpha);
        batch.draw(pixel, x + 1, y + 1, width - 2, height - 2);
        batch.setColor(fill.r, fill.g, fill.b, fill.a * alpha);
        batch.draw(pixel, x + 1, y + 1, (width - 2) * shown, height - 2);
        batch.setPackedColor(color);
    }
}
