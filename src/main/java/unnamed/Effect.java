package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A short animation of the effect sprite, played at each of its positions.
 */
public final class Effect
{

    public static final Effect create(int type, Object obj, BoxScreen screen)
    {
        return new Effect();
    }

    public static final void preload()
    {
        if(sprite == null)
            sprite = new Sprite("/res/effect.sprite", "/res/effect.png");
    }

    public final void setPositions(int ai[][])
    {
        positions = ai;
    }

    /**
     * The next frame; true once a non-repeating effect has played all its frames.
     */
    public final boolean update()
    {
        if(++frame < sprite.getFrameCount())
            return false;
        frame = 0;
        return !repeat;
    }

    public final void draw(Graphics g)
    {
        sprite.setAction(0);
        sprite.setFrame(frame);
        for(int i = 0; i < positions.length; i++)
            sprite.draw(g, positions[i][0] - (sprite.width >> 1), positions[i][1] - (sprite.height >> 1));

    }

    public boolean repeat;
    private int positions[][];
    private int frame;
    private static Sprite sprite;
}
