package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The level's cells (floor, wall, goal, trap or nothing), rendered once into an image.
 */
public final class TileMap
{

    /**
     * The tile at x, y; outside the map it is NONE.
     */
    public final int get(int i, int j)
    {
        if(i < 0 || j < 0 || i >= width || j >= height)
            return NONE;
        return tiles[j * width + i];
    }

    public final void set(int i, int j, int k)
    {
        tiles[j * width + i] = (byte)k;
    }

    public final void build()
    {
        image = Image.createImage(width * SIZE, height * SIZE);
        refresh();
    }

    /**
     * Renders the tiles again after a change.
     */
    public final void refresh()
    {
        Graphics g = image.getGraphics();
        for(int i = 0; i < tiles.length; i++)
        {
            int j = (i % width) * SIZE;
            int k = (i / width) * SIZE;
            g.setColor(COLORS[tiles[i]]);
            g.fillRect(j, k, SIZE, SIZE);
            g.setColor(0x806040);
            if(tiles[i] == WALL)
                g.drawRect(j + 1, k + 1, SIZE - 3, SIZE - 3);
            if(tiles[i] == GOAL)
                g.drawArc(j + 4, k + 4, SIZE - 9, SIZE - 9, 0, 360);
            if(tiles[i] == TRAP)
            {
                g.drawLine(j + 4, k + 4, (j + SIZE) - 5, (k + SIZE) - 5);
                g.drawLine((j + SIZE) - 5, k + 4, j + 4, (k + SIZE) - 5);
            }
        }

    }

    public final void draw(Graphics g, int i, int j)
    {
        g.drawImage(image, i, j, 0);
    }

    public static final int SIZE = 20;
    public static final int FLOOR = 0;
    public static final int WALL = 1;
    public static final int GOAL = 2;
    public static final int TRAP = 3;
    public static final int NONE = 4;
    private static final int COLORS[] = {
        0xd8c8a0, 0x7a5030, 0xe8d8a8, 0xb8a888, 0
    };
    public int width;
    public int height;
    public byte tiles[];
    private Image image;
}
