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
    public static final void fillAlpha(Graphics g, int i, int j, int k, int l, int i1)
    {
        int ai[] = new int[l];
        for(int j1 = 0; j1 < l; j1++)
            ai[j1] = i;

        Image image = Image.createRGBImage(ai, l, 1, true);
        for(int k1 = 0; k1 < i1; k1++)
            g.drawImage(image, j, k + k1, 0);

    }

    public final void fillRect(Graphics g, int i, int j, int k, int l)
    {
        g.setColor(0xf0e6c8);
        g.fillRect(i, j, k, l);
    }

    public final void drawPanel(Graphics g, int i, int j, int k, int l)
    {
        fillRect(g, i, j, k, l);
        g.setColor(0x6b4423);
        g.drawRect(i, j, k - 1, l - 1);
        g.drawRect(i + 2, j + 2, k - 5, l - 5);
    }

    /**
     * Wraps a text resource into lines for a bar i px wide, leaving room for the image at its left.
     */
    public final Frame[] load(int i, String s, Image image)
    {
        if(image != null)
            i -= image.getWidth() + 10;
        Vector vector = ImageUtil.wrap(TextFile.read(s).trim(), i - 20);
        Frame aframe[] = new Frame[vector.size()];
        for(int j = 0; j < aframe.length; j++)
            aframe[j] = new Frame((String)vector.elementAt(j));

        return aframe;
    }

    /**
     * Draws page i1 (stepSize lines) of the frames in a panel, the image at its left; a looping
     * sequence wraps its pages.
     */
    public final void draw(Graphics g, Frame aframe[], int i, int j, int k, int l, int i1, Image image, boolean flag)
    {
        drawPanel(g, i, j, k, l);
        int j1 = i + 10;
        if(image != null)
        {
            g.drawImage(image, j1, j + 10, 0);
            j1 += image.getWidth() + 10;
        }
        if(flag)
            i1 %= ImageUtil.divCeil(aframe.length, stepSize);
        g.setColor(ImageUtil.textColor);
        for(int k1 = i1 * stepSize; k1 < aframe.length && k1 < (i1 + 1) * stepSize; k1++)
            g.drawString(aframe[k1].text, j1, j + 10 + (k1 - i1 * stepSize) * ImageUtil.lineHeight, 0);

    }

    public static Sprite cursor;
    public static int shadeColor = 0x80000000;
    public static int barHeight = 70;
    public static int stepSize = 3;
}
