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
    public static final Image loadImage(String path)
    {
        try
        {
            return Image.createImage(path);
        }
        catch(Exception exception)
        {
            System.out.println("no image " + path);
        }
        return null;
    }

    /**
     * Draws one cell of a strip cut into cells of cellW x cellH: mode 0 counts the cells down in
     * rows, mode 1 across in columns.
     */
    public static final void drawFrame(Graphics g, Image image, int x, int y, int cellW, int cellH, int cell, int mode)
    {
        if(mode == 0)
            g.drawRegion(image, 0, cell * cellH, cellW, cellH, 0, x, y, 0);
        else
            g.drawRegion(image, cell * cellW, 0, cellW, cellH, 0, x, y, 0);
    }

    /**
     * Draws the value with a digit strip cut into the given number of cells (cell d is digit d);
     * returns the x after the last digit.
     */
    public static final int drawNumber(Graphics g, Image image, int value, int x, int y, int cells)
    {
        return drawNumberPadded(g, image, value, x, y, cells, 1);
    }

    public static final int drawNumberPadded(Graphics g, Image image, int value, int x, int y, int cells, int digits)
    {
        String s = Integer.toString(value);
        while(s.length() < digits) 
            s = "0" + s;
        int cellW = image.getWidth() / cells;
        for(int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if(c >= '0' && c <= '9')
                drawFrame(g, image, x, y, cellW, image.getHeight(), c - '0', 1);
            x += cellW;
        }

        return x;
    }

    /**
     * A strip of two cells: the left arrow ends at leftX, the right one starts at rightX; offset
     * moves both outwards.
     */
    public static final void drawArrows(Graphics g, int leftX, int rightX, int y, Image image, int offset)
    {
        int cellW = image.getWidth() >> 1;
        drawFrame(g, image, leftX - cellW - offset, y, cellW, image.getHeight(), 0, 1);
        drawFrame(g, image, rightX + offset, y, cellW, image.getHeight(), 1, 1);
    }

    /**
     * Wrapped text in the box, scrolled up by scroll px and clipped to the box; returns how far
     * the text overflows the box (0 or less when it fits).
     */
    public static final int drawScrollText(Graphics g, String s, int x, int y, int w, int h, int color, int scroll)
    {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        g.clipRect(x, y, w, h);
        int textH = drawWrappedText(g, s, x, y, w, h, color, 0, scroll);
        g.setClip(clipX, clipY, clipW, clipH);
        return textH - h;
    }

    /**
     * Draws the text wrapped at width w in the colour, gap px between lines, scrolled up by
     * scroll px; returns its height.
     */
    public static final int drawWrappedText(Graphics g, String s, int x, int y, int w, int h, int color, int gap, int scroll)
    {
        Vector vector = wrap(s, w);
        g.setColor(color);
        g.setFont(Font.getDefaultFont());
        for(int i = 0; i < vector.size(); i++)
            g.drawString((String)vector.elementAt(i), x, (y - scroll) + i * (lineHeight + gap), 0);

        return vector.size() * (lineHeight + gap);
    }

    /**
     * Breaks the text into lines no wider than width px, at newlines and wherever the width runs
     * out.
     */
    public static final Vector wrap(String s, int width)
    {
        Vector vector = new Vector();
        Font font = Font.getDefaultFont();
        int lineStart = 0;
        int lineW = 0;
        for(int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if(c == '\n' || lineW + font.charWidth(c) > width && i > lineStart)
            {
                vector.addElement(s.substring(lineStart, i));
                lineStart = c != '\n' ? i : i + 1;
                lineW = c != '\n' ? font.charWidth(c) : 0;
            } else
            {
                lineW += font.charWidth(c);
            }
        }

        if(lineStart < s.length())
            vector.addElement(s.substring(lineStart));
        return vector;
    }

    public static final void fillScreen(Graphics g, int color)
    {
        g.setColor(color);
        g.fillRect(0, 0, 320, 240);
    }

    public static final int textWidth(String s)
    {
        return Font.getDefaultFont().stringWidth(s);
    }

    public static final String[] split(String s, String separator)
    {
        Vector vector = new Vector();
        int start = 0;
        int end;
        while((end = s.indexOf(separator, start)) >= 0) 
        {
            vector.addElement(s.substring(start, end));
            start = end + separator.length();
        }
        vector.addElement(s.substring(start));
        String as[] = new String[vector.size()];
        vector.copyInto(as);
        return as;
    }

    public static final int divCeil(int a, int b)
    {
        return (a + b - 1) / b;
    }

    public static int lineHeight = Font.getDefaultFont().getHeight();
    public static int textColor = 0x202020;
}
