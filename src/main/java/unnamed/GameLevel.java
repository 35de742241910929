/*
 * Holds one level's tile map, player actors and effects and draws them through a view origin,
 * which is the centring offset minus a scroll that scripts move. Each update ticks the active
 * actors and drops the effects whose update reports them finished. Draw paints the tiles, then the
 * boxes kept as cell index and goal flag in the screen's levelMap, then the actors and effects on
 * top. LevelLoader fills in the map, offsets and start position.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The level on screen: its tile map, the boxes of BoxScreen.levelMap, the player and the effects,
 * seen through a view that talk scripts can scroll.
 */
public final class GameLevel
{
    public GameLevel(BoxScreen boxscreen)
    {
        screen = boxscreen;
        tileMap = new TileMap();
        startPos = new int[3];
        actors = new Vector();
        effects = new Vector();
    }

    public final void scroll(int dx, int dy)
    {
        scrollX += dx;
        scrollY += dy;
    }

    public final void addActor(PlayerActor playeractor)
    {
        actors.addElement(playeractor);
    }

    public final void addEffect(Effect effect)
    {
        effects.addElement(effect);
    }

    public final void update()
    {
        for(int i = 0; i < actors.size(); i++)
        {
            PlayerActor playeractor = (PlayerActor)actors.elementAt(i);
            if(playeractor.active)
                playeractor.update();
        }

        // Walks backwards so that removing a finished effect does not skip the one after it.
        for(int j = effects.size() - 1; j >= 0; j--)
            if(((Effect)effects.elementAt(j)).update())
                effects.removeElementAt(j);

    }

    public final void draw(Graphics g)
    {
        int originX = offsetX - scrollX;
        int originY = offsetY - scrollY;
        tileMap.draw(g, originX, originY);
        for(int i = 0; i < screen.levelMap.length; i++)
        {
            // A box's cell index is row * width + column, so on a map 8 wide, cell 19 draws at
            // column 3, row 2.
            int boxX = originX + (screen.levelMap[i][0] % tileMap.width) * TileMap.SIZE;
            int boxY = originY + (screen.levelMap[i][0] / tileMap.width) * TileMap.SIZE;
            // A box whose second entry is non-zero stands on a goal and is drawn in the brighter
            // colour.
            g.setColor(screen.levelMap[i][1] != 0 ? 0xd09020 : 0xa06020);
            g.fillRect(boxX + 2, boxY + 2, TileMap.SIZE - 4, TileMap.SIZE - 4);
            g.setColor(0x503010);
            g.drawRect(boxX + 2, boxY + 2, TileMap.SIZE - 5, TileMap.SIZE - 5);
        }

        for(int i = 0; i < actors.size(); i++)
            ((PlayerActor)actors.elementAt(i)).draw(g, originX, originY);

        for(int i = 0; i < effects.size(); i++)
            ((Effect)effects.elementAt(i)).draw(g);

    }

    /**
     * Clears the actors and effects for a restart.
     */
    public final void reset()
    {
        actors.removeAllElements();
        effects.removeAllElements();
    }

    public final void release()
    {
        // Dropping the map and the screen link lets them be collected once the level is left.
        reset();
        tileMap = null;
        screen = null;
    }

    public TileMap tileMap;
    public int offsetX;
    public int offsetY;
    public int scrollX;
    public int scrollY;
    public int startPos[];
    public BoxScreen screen;
    private Vector actors;
    private Vector effects;
}
