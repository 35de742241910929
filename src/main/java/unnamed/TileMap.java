/*
 * Holds a row-major byte grid of tile codes and draws it into an off-screen image, one SIZE-pixel
 * square per tile, so each frame only copies that image. Call build once width, height and tiles
 * are set. set changes only the array, so refresh must follow before the change shows.
 */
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
    public final int get(int x, int y)
    {
        if(x < 0 || y < 0 || x >= width || y >= height)
            return NONE;
        // Row-major: on a 5-wide map, x 2 and y 1 is index 7.
        return tiles[y * width + x];
    }

    public final void set(int x, int y, int tile)
    {
        // Unlike get, this has no bounds check, so the caller keeps x and y inside the map.
        tiles[y * width + x] = (byte)tile;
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
            int cellX = (i % width) * SIZE;
            int cellY = (i / width) * SIZE;
            // COLORS is indexed by tile code, so codes must stay in 0..4.
            g.setColor(COLORS[tiles[i]]);
            g.fillRect(cellX, cellY, SIZE, SIZE);
            g.setColor(0x806040);
            if(tiles[i] == WALL)
                g.drawRect(cellX + 1, cellY + 1, SIZE - 3, SIZE - 3);
            if(tiles[i] == GOAL)
                g.drawArc(cellX + 4, cellY + 4, SIZE - 9, SIZE - 9, 0, 360);
            if(tiles[i] == TRAP)
            {
                g.drawLine(cellX + 4, cellY + 4, (cellX + SIZE) - 5, (cellY + SIZE) - 5);
                g.drawLine((cellX + SIZE) - 5, cellY + 4, cellX + 4, (cellY + SIZE) - 5);
            }
        }

    }

    public final void draw(Graphics g, int x, int y)
    {
        g.drawImage(image, x, y, 0);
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
