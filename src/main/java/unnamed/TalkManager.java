/*
 * Runs scripted level events for a BoxScreen. LevelLoader items are registered by id and started
 * with trigger, and update advances the active one by state: 1 runs it, 3 scrolls the level toward
 * a target, 2 idles. A running item keeps the Clock running until finishCurrent updates the busy
 * flag for its id, resets the item and reports to host.onTalkFinished. The manager also overlays
 * an optionally cached image and a timed text panel. handleKey resumes a script that is waiting on
 * pendingKey.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TalkManager
    implements Overlay
{
    public TalkManager(BoxScreen boxscreen)
    {
        items = new Vector();
        // One flag per item id, so ids must be 0 to 19.
        busy = new boolean[20];
        pendingKey = 0;
        textVisible = false;
        displayDuration = 2000L;
        host = boxscreen;
    }

    public final void addItem(LevelLoader levelloader)
    {
        if(levelloader != null)
            items.addElement(levelloader);
    }

    /**
     * Returns false if the id is already busy or no item has it. Only an id whose item starts
     * is marked busy.
     */
    public final boolean trigger(int i)
    {
        if(busy[i])
            return false;
        for(int j = 0; j < items.size(); j++)
            if(((LevelLoader)items.elementAt(j)).id == i)
            {
                busy[i] = true;
                current = (LevelLoader)items.elementAt(j);
                // Restarts the item; state 1 makes the next run() execute it. A key the item it
                // replaces waited for is no longer awaited.
                current.reset();
                pendingKey = 0;
                active = true;
                waiting = true;
                Clock.setRunning(true);
                setState((byte)1);
                return true;
            }

        return false;
    }

    /**
     * The scroll command of a script: {direction, step, target}; state 3 scrolls until the target.
     */
    public final void scroll(int ai[])
    {
        commands = ai;
        setState((byte)3);
    }

    // Scrolls the level one step; true once the target position is reached.
    private final boolean step()
    {
        switch(commands[0])
        {
        case 0:
            host.level.scroll(0, commands[1]);
            if(host.level.scrollY >= commands[2])
                return true;
            return false;

        case 1:
            host.level.scroll(0, -commands[1]);
            if(host.level.scrollY <= commands[2])
                return true;
            return false;

        case 2:
            host.level.scroll(-commands[1], 0);
            if(host.level.scrollX <= commands[2])
                return true;
            return false;

        case 3:
            host.level.scroll(commands[1], 0);
            if(host.level.scrollX >= commands[2])
                return true;
            return false;

        case 4:
        case 5:
        case 6:
        default:
            return true;
        }
    }

    /**
     * The panel is the text width plus 40 wide. Above 266 it is capped at 266, the text wraps at
     * 226 pixels and the panel moves to x 27. Example: 500-pixel text gives 500/226 + 1 = 3 lines,
     * while 452 gives 2 after the exact-multiple correction. The text hides once displayDuration
     * has passed since startTextTimer, checked while drawing.
     */
    private final void drawText(Graphics g)
    {
        if(text == null)
            return;
        int i = ImageUtil.textWidth(text) + 24 + 16;
        int j = ImageUtil.lineHeight + 12 + 8;
        int k = (320 - i) >> 1;
        int maxTextWidth = 226;
        if(i > maxTextWidth + 40)
        {
            i = maxTextWidth + 40;
            int lines = ImageUtil.textWidth(text) / maxTextWidth + 1;
            if(ImageUtil.textWidth(text) % maxTextWidth == 0)
                lines--;
            j = lines * ImageUtil.lineHeight + 12 + 8;
            k = 27;
        }
        GameState.assets.drawPanel(g, k, 20, i, j);
        ImageUtil.drawWrappedText(g, text, k + 20, 30, i - 40, j, ImageUtil.textColor, 1, 0);
        if(System.currentTimeMillis() - textStartTime >= displayDuration)
            textVisible = false;
    }

    private final void startTextTimer()
    {
        textVisible = true;
        textStartTime = System.currentTimeMillis();
    }

    /**
     * -1 and -2 count as consumed without touching the text. Any other key hides the text. While a
     * pendingKey is set, only that key resumes the script (state 1) and clears the wait; a
     * different key shows the text again for another displayDuration and returns false.
     */
    public final boolean handleKey(int i)
    {
        switch(i)
        {
        case -1: 
        case -2: 
            return true;

        default:
            textVisible = false;
            if(pendingKey != 0)
            {
                if(i == pendingKey)
                {
                    if(current != null)
                        setState((byte)1);
                    pendingKey = 0;
                    return true;
                }
                startTextTimer();
                return false;
            }
            return true;
        }
    }

    public final void draw(Graphics g)
    {
        if(hasImage)
            g.drawImage(image, imageX, imageY, 0);
        if(textVisible)
            drawText(g);
    }

    public final void update()
    {
        switch(state)
        {
        case 1:
            System.out.println("runRoot               State_RunEvent");
            runCurrent();
            System.out.println("runRoot               end state=" + state);
            break;

        case 3:
            if(step())
                setState((byte)1);
            break;

        case 2:
        default:
            break;
        }
    }

    /**
     * While the item stays ready, each remaining step is advanced in turn. When none remain, the
     * manager idles in state 2 and, unless finished is set, advances once more. An item that stops
     * being ready at any point ends through finishCurrent.
     */
    private final void runCurrent()
    {
        if(current.ready())
        {
            while(current.hasNext()) 
            {
                System.out.println("runRoot true");
                current.advance(1);
                if(!current.ready())
                {
                    finishCurrent();
                    return;
                }
            }
            System.out.println("runRoot break");
            setState((byte)2);
            if(finished)
            {
                return;
            } else
            {
                current.advance(1);
                return;
            }
        } else
        {
            finishCurrent();
            return;
        }
    }

    /**
     * Drops every reference, so the manager cannot be used afterwards.
     */
    public final void release()
    {
        items.removeAllElements();
        items = null;
        if(imageCache != null)
        {
            imageCache.clear();
            imageCache = null;
        }
        host = null;
        commands = null;
        image = null;
        busy = null;
    }

    public final void clearImage()
    {
        hasImage = false;
        image = null;
        System.gc();
    }

    /**
     * -1 for a coordinate centres the image on the 320×240 screen, so a 200-pixel-wide image gets
     * x 60. An image cached by preloadImage is used before loading /res/<name>.png.
     */
    public final void showImage(String s, int i, int j)
    {
        hasImage = true;
        image = null;
        if(imageCache != null)
            image = (Image)imageCache.get(s);
        if(image == null)
            image = ImageUtil.loadImage("/res/" + s + ".png");
        if(i == -1)
            imageX = (320 - image.getWidth()) >> 1;
        else
            imageX = i;
        if(j == -1)
            imageY = (240 - image.getHeight()) >> 1;
        else
            imageY = j;
        System.gc();
    }

    public final void preloadImage(String s)
    {
        if(imageCache == null)
            imageCache = new Hashtable();
        imageCache.put(s, ImageUtil.loadImage("/res/" + s + ".png"));
    }

    /**
     * Repeatable items free their id for another trigger; others keep it busy, so trigger refuses
     * them afterwards. host is told last, after all state is cleared, so it can start another
     * item.
     */
    private final void finishCurrent()
    {
        if(current.repeat)
            busy[current.id] = false;
        else
            busy[current.id] = true;
        current.reset();
        int id = current.id;
        current = null;
        active = false;
        waiting = false;
        Clock.setRunning(false);
        setState((byte)2);
        host.onTalkFinished(id);
    }

    public final void setState(byte byte0)
    {
        System.out.println("setState" + byte0);
        state = byte0;
    }

    /**
     * Resumes the script unless it is waiting on a key.
     */
    public final void endTalk()
    {
        System.out.println("endTalk");
        if(pendingKey == 0)
            setState((byte)1);
    }

    private Vector items;
    private LevelLoader current;
    public boolean active;
    public boolean waiting;
    public boolean blocking;
    public boolean blankScreen;
    /**
     * 0 means no key is awaited.
     */
    public int pendingKey;
    private BoxScreen host;
    private boolean textVisible;
    private long displayDuration;
    private long textStartTime;
    private byte state;
    private int commands[];
    private boolean busy[];
    private Hashtable imageCache;
    private boolean hasImage;
    private Image image;
    private int imageX;
    private int imageY;
    public boolean finished;
    public String text;
}
