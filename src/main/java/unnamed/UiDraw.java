package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The UI skin: framed panels, shading, the menu cursor and the paged text of a FrameSequence.
 */
public final class UiDraw
{
    public UiDraw()
    {
        cursor = new Sprite("/res/ui/cursor.sprite", "/res/ui/cursor.png");
    }

    /**
     * Blends an ARGB colour over the area.
     */
    public static final void fillAlpha(Graphics g, int argb, int x, int y, int w, int h)
    {
        int row[] = new int[w];
        for(int i = 0; i < w; i++)
            row[i] = argb;

        Image image = Image.createRGBImage(row, w, 1, true);
        for(int i = 0; i < h; i++)
            g.drawImage(image, x, y + i, 0);

    }

    public final void fillRect(Graphics g, int x, int y, int w, int h)
    {
        g.setColor(0xf0e6c8);
        g.fillRect(x, y, w, h);
    }

    public final void drawPanel(Graphics g, int x, int y, int w, int h)
    {
        fillRect(g, x, y, w, h);
        g.setColor(0x6b4423);
        g.drawRect(x, y, w - 1, h - 1);
        g.drawRect(x + 2, y + 2, w - 5, h - 5);
    }

    /**
     * Wraps a text resource into lines for a bar width px wide, leaving room for the image at its
     * left.
     */
    public final Frame[] load(int width, String path, Image image)
    {
        if(image != null)
            width -= image.getWidth() + 10;
        Vector vector = ImageUtil.wrap(TextFile.read(path).trim(), width - 20);
        Frame frames[] = new Frame[vector.size()];
        for(int i = 0; i < frames.length; i++)
            frames[i] = new Frame((String)vector.elementAt(i));

        return frames;
    }

    /**
     * Draws one page (stepSize lines) of the frames in a panel, the image at its left; a looping
     * sequence wraps its pages.
     */
    public final void draw(Graphics g, Frame frames[], int x, int y, int w, int h, int page, Image image, boolean loop)
    {
        drawPanel(g, x, y, w, h);
        int textX = x + 10;
        if(image != null)
        {
            g.drawImage(image, textX, y + 10, 0);
            textX += image.getWidth() + 10;
        }
        if(loop)
            page %= ImageUtil.divCeil(frames.length, stepSize);
        g.setColor(ImageUtil.textColor);
        for(int i = page * stepSize; i < frames.length && i < (page + 1) * stepSize; i++)
            g.drawString(frames[i].text, textX, y + 10 + (i - page * stepSize) * ImageUtil.lineHeight, 0);

    }

    public static Sprite cursor;
    public static int shadeColor = 0x80000000;
    public static int barHeight = 70;
    public static int stepSize = 3;
}
