package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The player: walks a cell at a time, pushes boxes in a row (as many as its power), loses health
 * on traps and breaks walls with its items.
 */
public final class PlayerActor
{
    public PlayerActor(BoxScreen boxscreen, Sprite sprite1, byte byte0, int i, int j)
    {
        screen = boxscreen;
        sprite = sprite1;
        startDir = byte0;
        startX = i;
        startY = j;
        respawn(byte0, i, j);
    }

    public final void respawn(int i, int j, int k)
    {
        x = j;
        y = k;
        state = 0;
        counter = 0;
        turn((byte)i);
    }

    /**
     * 0 right, 1 left, 2 up, 3 down.
     */
    public final void turn(byte byte0)
    {
        dir = byte0;
        sprite.setAction(dir);
    }

    private final boolean walkable(int i, int j)
    {
        int k = screen.level.tileMap.get(i, j);
        return k != TileMap.WALL && k != TileMap.NONE;
    }

    /**
     * The index of the box at x, y in the screen's levelMap, or -1; a cell off the map (whose
     * number would alias another row's) or in a wall holds none.
     */
    private final int boxAt(int i, int j)
    {
        int k = j * screen.level.tileMap.width + i;
        for(int l = 0; l < screen.levelMap.length; l++)
            if(screen.levelMap[l][0] == k && walkable(i, j))
                return l;

        return -1;
    }

    public final boolean canMove()
    {
        return counter == 0 && state != 7 && walkable(x + DX[dir], y + DY[dir]);
    }

    /**
     * One cell ahead, pushing the boxes there when the cell beyond them is free and they are no
     * more than power. A trap costs 1 health; at 0 the player falls. Every box on a goal wins.
     */
    public final void move()
    {
        int i = DX[dir];
        int j = DY[dir];
        int k;
        for(k = 0; boxAt(x + i * (k + 1), y + j * (k + 1)) >= 0; k++);
        if(k > power || k > 0 && !walkable(x + i * (k + 1), y + j * (k + 1)))
            return;
        TileMap tilemap = screen.level.tileMap;
        for(int l = k; l > 0; l--)
        {
            int ai[] = screen.levelMap[boxAt(x + i * l, y + j * l)];
            screen.totalValue -= ai[1];
            ai[0] += j * tilemap.width + i;
            ai[1] = tilemap.get(x + i * (l + 1), y + j * (l + 1)) != TileMap.GOAL ? 0 : 1;
            screen.totalValue += ai[1];
        }

        x += i;
        y += j;
        screen.moves++;
        counter = 3;
        sprite.update();
        if(tilemap.get(x, y) == TileMap.TRAP && --health <= 0)
        {
            health = 0;
            state = 7;
            GameState.playerHealth = 0;
            screen.onFall();
            return;
        }
        if(screen.totalValue == screen.levelMap.length)
            screen.showWin();
    }

    /**
     * With an item, breaks the wall ahead.
     */
    public final void act()
    {
        int i = x + DX[dir];
        int j = y + DY[dir];
        if(items > 0 && screen.level.tileMap.get(i, j) == TileMap.WALL)
        {
            items--;
            screen.level.tileMap.set(i, j, TileMap.FLOOR);
            screen.resetLevel();
        }
    }

    /**
     * The cheat: the level is won.
     */
    public final void useSpecial()
    {
        screen.showWin();
    }

    /**
     * Full health; a fallen player stands up again.
     */
    public final void restore()
    {
        health = GameState.fullHealth;
        state = 0;
    }

    public final void update()
    {
        if(counter > 0)
            counter--;
    }

    public final void draw(Graphics g, int i, int j)
    {
        sprite.draw(g, i + x * TileMap.SIZE, j + y * TileMap.SIZE);
    }

    private static final int DX[] = {
        1, -1, 0, 0
    };
    private static final int DY[] = {
        0, 0, -1, 1
    };
    public int state;
    public int health;
    public int power;
    public int items;
    public int startDir;
    public int startX;
    public int startY;
    public int motion;
    public int counter;
    public boolean active;
    public int x;
    public int y;
    public int dir;
    private BoxScreen screen;
    private Sprite sprite;
}
