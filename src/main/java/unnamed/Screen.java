package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Callbacks a screen implements for keys, per-tick updates, drawing and teardown.
 */
public interface Screen
{

    public abstract boolean keyPressed(int i);

    public abstract boolean keyReleased(int i);

    public abstract void update();

    public abstract void draw(Graphics g);

    public abstract boolean canClose(int i);

    public abstract void destroy();
}
