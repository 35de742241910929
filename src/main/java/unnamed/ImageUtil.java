package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image loading, cell strips, digit strips and text drawing on the default font.
 */
public final class ImageUtil
{

    /**
     * Null when the resource is missing or broken.
     */
    public static final Image loadImage(String s)
    {
        try
        {
            return Image.createImage(s);
        }
        catch(Exception exception)
        {
            System.out.println("no image " + s);
        }
        return null;
    }

    /**
     * Draws cell k of a strip cut into cells of i1 x j1: mode 0 counts the cells down in rows, mode
     * 1 across in columns.
     */
    public static final void drawFrame(Graphics g, Image image, int i, int j, int i1, int j1, int k, int l)
    {
        if(l == 0)
            g.drawRegion(image, 0, k * j1, i1, j1, 0, i, j, 0);
        else
            g.drawRegion(image, k * i1, 0, i1, j1, 0, i, j, 0);
    }

    /**
     * Draws the value with a strip of k digit cells (cell d is digit d); returns the x after the
     * last digit.
     */
    public static final int drawNumber(Graphics g, Image image, int i, int j, int l, int k)
    {
        return drawNumberPadded(g, image, i, j, l, k, 1);
    }

    public static final int drawNumberPadded(Graphics g, Image image, int i, int j, int l, int k, int i1)
    {
        String s = Integer.toString(i);
        while(s.length() < i1) 
            s = "0" + s;
        int j1 = image.getWidth() / k;
        for(int k1 = 0; k1 < s.length(); k1++)
        {
            char c = s.charAt(k1);
            if(c >= '0' && c <= '9')
                drawFrame(g, image, j, l, j1, image.getHeight(), c - 48, 1);
            j += j1;
        }

        return j;
    }

    /**
     * A strip of two cells: the left arrow ends at i, the right one starts at j; k moves both
     * outwards.
     */
    public static final void drawArrows(Graphics g, int i, int j, int l, Image image, int k)
    {
        int i1 = image.getWidth() >> 1;
        drawFrame(g, image, i - i1 - k, l, i1, image.getHeight(), 0, 1);
        drawFrame(g, image, j + k, l, i1, image.getHeight(), 1, 1);
    }

    /**
     * Wrapped text in the box, scrolled up by l px and clipped to the box; returns how far the
     * text overflows the box (0 or less when it fits).
     */
    public static final int drawScrollText(Graphics g, String s, int i, int j, int k, int i1, int j1, int l)
    {
        int k1 = g.getClipX();
        int l1 = g.getClipY();
        int i2 = g.getClipWidth();
        int j2 = g.getClipHeight();
        g.clipRect(i, j, k, i1);
        int k2 = drawWrappedText(g, s, i, j, k, i1, j1, 0, l);
        g.setClip(k1, l1, i2, j2);
        return k2 - i1;
    }

    /**
     * Draws the text wrapped at width k, l px between lines, scrolled up by j1 px; returns its
     * height.
     */
    public static final int drawWrappedText(Graphics g, String s, int i, int j, int k, int i1, int l, int k1, int j1)
    {
        Vector vector = wrap(s, k);
        g.setColor(l);
        g.setFont(Font.getDefaultFont());
        for(int l1 = 0; l1 < vector.size(); l1++)
            g.drawString((String)vector.elementAt(l1), i, (j - j1) + l1 * (lineHeight + k1), 0);

        return vector.size() * (lineHeight + k1);
    }

    /**
     * Breaks the text into lines no wider than i px, at newlines and wherever the width runs out.
     */
    public static final Vector wrap(String s, int i)
    {
        Vector vector = new Vector();
        Font font = Font.getDefaultFont();
        int j = 0;
        int k = 0;
        for(int l = 0; l < s.length(); l++)
        {
            char c = s.charAt(l);
            if(c == '\n' || k + font.charWidth(c) > i && l > j)
            {
                vector.addElement(s.substring(j, l));
                j = c != '\n' ? l : l + 1;
                k = c != '\n' ? font.charWidth(c) : 0;
            } else
            {
                k += font.charWidth(c);
            }
        }

        if(j < s.length())
            vector.addElement(s.substring(j));
        return vector;
    }

    public static final void fillScreen(Graphics g, int i)
    {
        g.setColor(i);
        g.fillRect(0, 0, 320, 240);
    }

    public static final int textWidth(String s)
    {
        return Font.getDefaultFont().stringWidth(s);
    }

    public static final String[] split(String s, String s1)
    {
        Vector vector = new Vector();
        int i = 0;
        int j;
        while((j = s.indexOf(s1, i)) >= 0) 
        {
            vector.addElement(s.substring(i, j));
            i = j + s1.length();
        }
        vector.addElement(s.substring(i));
        String as[] = new String[vector.size()];
        vector.copyInto(as);
        return as;
    }

    public static final int divCeil(int i, int j)
    {
        return (i + j - 1) / j;
    }

    public static int lineHeight = Font.getDefaultFont().getHeight();
    public static int textColor = 0x202020;
}
