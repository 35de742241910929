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

    public final void scroll(int i, int j)
    {
        scrollX += i;
        scrollY += j;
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

        for(int j = effects.size() - 1; j >= 0; j--)
            if(((Effect)effects.elementAt(j)).update())
                effects.removeElementAt(j);

    }

    public final void draw(Graphics g)
    {
        int i = offsetX - scrollX;
        int j = offsetY - scrollY;
        tileMap.draw(g, i, j);
        for(int k = 0; k < screen.levelMap.length; k++)
        {
            int l = i + (screen.levelMap[k][0] % tileMap.width) * TileMap.SIZE;
            int i1 = j + (screen.levelMap[k][0] / tileMap.width) * TileMap.SIZE;
            g.setColor(screen.levelMap[k][1] != 0 ? 0xd09020 : 0xa06020);
            g.fillRect(l + 2, i1 + 2, TileMap.SIZE - 4, TileMap.SIZE - 4);
            g.setColor(0x503010);
            g.drawRect(l + 2, i1 + 2, TileMap.SIZE - 5, TileMap.SIZE - 5);
        }

        for(int j1 = 0; j1 < actors.size(); j1++)
            ((PlayerActor)actors.elementAt(j1)).draw(g, i, j);

        for(int k1 = 0; k1 < effects.size(); k1++)
            ((Effect)effects.elementAt(k1)).draw(g);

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
