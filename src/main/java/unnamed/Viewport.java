package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The about (page 0) and help (page 1) pages, their titles and text read from
 * /res/data/help.txt; up and down scroll the text.
 */
public final class Viewport
{
    public Viewport(int x, int y, int width, int height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final void open(int i)
    {
        if(pages == null)
            pages = TextFile.load("/res/data/help.txt");
        page = i;
        offset = 0;
    }

    /**
     * Returns -2 on the back key (18), else 0.
     */
    public final int handleKey(int i)
    {
        switch(i)
        {
        case 18:
            return -2;

        case 13:
        case 15:
            if(offset > 0)
                offset -= ImageUtil.lineHeight;
            break;

        case 14:
        case 16:
            if(overflow > 0)
                offset += ImageUtil.lineHeight;
            break;
        }
        return 0;
    }

    public final void draw(Graphics g)
    {
        GameState.assets.drawPanel(g, x, y, width, height);
        g.setColor(ImageUtil.textColor);
        g.drawString(pages.getString("title" + page), x + (width >> 1), y + 10, 17);
        overflow = ImageUtil.drawScrollText(g, pages.getString(Integer.toString(page)).replace('|', '\n'), x + 20, y + 40, width - 40, height - 70, ImageUtil.textColor, offset) - offset;
        SoftKeys.drawKey(g, 4, false);
    }

    public final void destroy()
    {
        reset();
    }

    /**
     * Drops the cached page text, so the next open reads it again.
     */
    public static final void reset()
    {
        pages = null;
    }

    private static TextFile pages;
    private int x;
    private int y;
    private int width;
    private int height;
    private int page;
    private int offset;
    private int overflow;
}
