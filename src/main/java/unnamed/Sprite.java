package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Cells of one image, grouped into actions by a .sprite file: width and height of a cell, then
 * one line per action from 0 up, listing its cells (numbered across, then down).
 */
public final class Sprite
{
    public Sprite(String defPath, String pngPath)
    {
        TextFile textfile = TextFile.load(defPath);
        image = ImageUtil.loadImage(pngPath);
        width = textfile.getInt("width");
        height = textfile.getInt("height");
        Vector vector = new Vector();
        String as[];
        while((as = textfile.readRecord(Integer.toString(vector.size()))) != null) 
        {
            int ai[] = new int[as.length];
            for(int i = 0; i < as.length; i++)
                ai[i] = Integer.parseInt(as[i].trim());

            vector.addElement(ai);
        }
        actions = new int[vector.size()][];
        vector.copyInto(actions);
        setAction(0);
    }

    public final void setAction(int i)
    {
        action = i;
        frame = 0;
        anim = 0;
    }

    public final void setFrame(int i)
    {
        frame = i;
        anim = 0;
    }

    /**
     * An animation step: the cell is drawn raised by 0 to 3 px as it counts on.
     */
    public final void setAnim(int i)
    {
        anim = i;
    }

    /**
     * The next frame of the action, wrapping.
     */
    public final void update()
    {
        if(++frame >= getFrameCount())
            frame = 0;
    }

    public final int getFrameCount()
    {
        return actions[action].length;
    }

    public final void draw(Graphics g, int x, int y)
    {
        int cell = actions[action][frame];
        int columns = image.getWidth() / width;
        g.drawRegion(image, (cell % columns) * width, (cell / columns) * height, width, height, 0, x, y - anim % 4, 0);
    }

    public int frame;
    public int width;
    public int height;
    private int action;
    private int anim;
    private int actions[][];
    private Image image;
}
