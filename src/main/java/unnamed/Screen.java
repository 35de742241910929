package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Callbacks a screen implements for its loading stages, keys, per-tick updates, drawing and
 * teardown.
 */
public interface Screen
{

    public abstract boolean keyPressed(int code);

    public abstract boolean keyReleased(int code);

    public abstract void update();

    public abstract void draw(Graphics g);

    public abstract boolean loadStage(int stage);

    public abstract void destroy();
}
