package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The player: walks a cell at a time, pushes boxes in a row (as many as its power), loses health
 * on traps and breaks walls with its items.
 */
public final class PlayerActor
{
    public PlayerActor(BoxScreen screen, Sprite sprite, byte dir, int x, int y)
    {
        this.screen = screen;
        this.sprite = sprite;
        startDir = dir;
        startX = x;
        startY = y;
        respawn(dir, x, y);
    }

    public final void respawn(int dir, int x, int y)
    {
        this.x = x;
        this.y = y;
        state = 0;
        counter = 0;
        turn((byte)dir);
    }

    /**
     * 0 right, 1 left, 2 up, 3 down.
     */
    public final void turn(byte newDir)
    {
        dir = newDir;
        sprite.setAction(dir);
    }

    private final boolean walkable(int cellX, int cellY)
    {
        int tile = screen.level.tileMap.get(cellX, cellY);
        return tile != TileMap.WALL && tile != TileMap.NONE;
    }

    /**
     * The index of the box at cellX, cellY in the screen's levelMap, or -1; a cell off the map
     * (whose number would alias another row's) or in a wall holds none.
     */
    private final int boxAt(int cellX, int cellY)
    {
        int cell = cellY * screen.level.tileMap.width + cellX;
        for(int i = 0; i < screen.levelMap.length; i++)
            if(screen.levelMap[i][0] == cell && walkable(cellX, cellY))
                return i;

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
        int dx = DX[dir];
        int dy = DY[dir];
        int boxes;
        for(boxes = 0; boxAt(x + dx * (boxes + 1), y + dy * (boxes + 1)) >= 0; boxes++);
        if(boxes > power || boxes > 0 && !walkable(x + dx * (boxes + 1), y + dy * (boxes + 1)))
            return;
        TileMap tilemap = screen.level.tileMap;
        for(int n = boxes; n > 0; n--)
        {
            int box[] = screen.levelMap[boxAt(x + dx * n, y + dy * n)];
            screen.totalValue -= box[1];
            box[0] += dy * tilemap.width + dx;
            box[1] = tilemap.get(x + dx * (n + 1), y + dy * (n + 1)) != TileMap.GOAL ? 0 : 1;
            screen.totalValue += box[1];
        }

        x += dx;
        y += dy;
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
        int aheadX = x + DX[dir];
        int aheadY = y + DY[dir];
        if(items > 0 && screen.level.tileMap.get(aheadX, aheadY) == TileMap.WALL)
        {
            items--;
            screen.level.tileMap.set(aheadX, aheadY, TileMap.FLOOR);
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

    public final void draw(Graphics g, int originX, int originY)
    {
        sprite.draw(g, originX + x * TileMap.SIZE, originY + y * TileMap.SIZE);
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
