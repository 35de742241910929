/*
 * Plays a frame sequence described by a text file, with an optional image. load reads the data,
 * and each update with code 19 advances one step. Reaching frameCount frees the data and calls the
 * owning GameState's onAnimationEnd. Drawing goes through GameState.assets into a strip barHeight
 * tall at the bottom of the 240-pixel screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FrameSequence
{
    public FrameSequence(GameState gamestate)
    {
        frameIndex = 0;
        loop = false;
        owner = gamestate;
    }

    public final void load(String textPath, String imagePath, boolean loop)
    {
        image = null;
        // The literal "null" means the sequence has no image, so image stays null and is passed on
        // as null.
        if(!imagePath.equals("null"))
            image = ImageUtil.loadImage(imagePath);
        frames = GameState.assets.load(320, textPath, image);
        this.loop = loop;
        frameCount = ImageUtil.divCeil(frames.length, UiDraw.stepSize);
        frameIndex = 0;
    }

    private final void unload()
    {
        frames = null;
        image = null;
        System.gc();
    }

    public final void update(int i)
    {
        switch(i)
        {
        case 18:
        default:
            break;

        case 19:
            frameIndex++;
            if(frameIndex >= frameCount)
            {
                // The data is released before the callback, and load resets every field, so the
                // owner may load a new sequence from onAnimationEnd.
                unload();
                owner.onAnimationEnd();
            }
            break;
        }
    }

    public final void draw(Graphics g)
    {
        switch(state)
        {
        default:
            break;

        case 0:
            drawFrames(g);
            break;
        }
    }

    private final void drawFrames(Graphics g)
    {
        GameState.assets.draw(g, frames, 0, 240 - UiDraw.barHeight, 320, UiDraw.barHeight, frameIndex, image, loop);
    }

    private Image image;
    private Frame frames[];
    private GameState owner;
    private int state;
    private int frameCount;
    private int frameIndex;
    private boolean loop;
}
