/*
 * Drives the game from one thread: run loops tick, repaint and Timing.sync without end. The
 * synchronized tick drains the key queue that keyPressed fills, then either advances the pending
 * load by one stage or updates the top, main and box screens. A key goes first to an open dialog,
 * then to a playing FrameSequence, then to the top screen, and only when nothing is loading to the
 * screen and the box screen. Frames are rendered into a 320x240 back buffer that paint copies. The
 * static part keeps progress, points and player stats, read once by loadGame from record 1 of the
 * boxsave store and rewritten whole by save.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The game: the full-screen canvas and its loop, the screen being shown or loaded, the dialog and
 * the playing FrameSequence over it, and the saved progress.
 */
public final class GameState extends Canvas
    implements Runnable
{
    public GameState()
    {
        setFullScreenMode(true);
        SoftKeys.game = this;
        assets = new UiDraw();
        // Every frame is composed in this image, and paint only copies it to the display.
        buffer = Image.createImage(320, 240);
        keys = new Vector();
        keysEnabled = true;
        MainMenu.state = -1;
        // The main menu loads over 9 stages, one per frame, behind the loading bar before it
        // becomes the screen.
        load(new MainMenu(this), 9);
        (new Thread(this)).start();
    }

    public final void run()
    {
        Timing.reset();
        do
        {
            tick();
            repaint();
            Timing.sync();
        } while(true);
    }

    /**
     * One frame: the keys that came in, the screen's update or its next loading stage, the walking
     * pulse while a direction key is held, then the drawing into the back buffer.
     */
    private final synchronized void tick()
    {
        // Keys are handled here on the game thread in arrival order, so the screen code never runs
        // from the input callback.
        while(keys.size() > 0) 
        {
            int i = ((Integer)keys.elementAt(0)).intValue();
            keys.removeElementAt(0);
            handle(i);
        }
        if(loading != null)
        {
            loadNext();
        } else
        {
            if(top != null)
                top.update();
            if(screen != null)
                screen.update();
            if(box != null)
                box.update();
            // heldTicks reaches 3 on the third frame after a direction press and keeps rising, so
            // the walking pulse -1 then fires on every frame until that key is released.
            if(heldKey != 0 && ++heldTicks > 2)
                handle(-1);
        }
        render(buffer.getGraphics());
    }

    /**
     * Queues a game key code for the next frame.
     */
    public final void press(int i)
    {
        keys.addElement(new Integer(i));
    }

    private final void handle(int i)
    {
        // With keys disabled every code is dropped, the walking pulse included.
        if(!keysEnabled)
            return;
        if(dialogLines != null)
        {
            // An open dialog swallows every key; only the two soft keys and fire close it.
            if(i == 17 || i == 18 || i == 19)
            {
                Renderable renderable = dialog;
                // The dialog is cleared before its listener is told, so the listener may open a
                // new dialog.
                dialogLines = null;
                dialog = null;
                if(renderable != null)
                    renderable.onDialogResult(i != 18 || dialogKind == 0 ? 0 : 1, dialogKind);
            }
            return;
        }
        if(sequence != null)
        {
            sequence.update(i);
            return;
        }
        if(top != null)
        {
            top.keyPressed(i);
            return;
        }
        // While a screen loads, keys reach neither the screen nor the box screen.
        if(loading != null)
            return;
        if(screen != null)
            screen.keyPressed(i);
        // box is read once because handleKey may leave or replace the box screen; the game-key
        // step then runs only while it is still the one shown.
        BoxScreen boxscreen = box;
        if(boxscreen == null)
            return;
        // -1 is the walking pulse, which only walks.
        if(i != -1)
            boxscreen.handleKey(i);
        if(box == boxscreen)
            boxscreen.handleGameKey(i);
    }

    protected final void keyPressed(int i)
    {
        int j = gameKey(i);
        // Only the four directions, 13 to 16, start the hold counter for the walking pulse.
        if(j >= 13 && j <= 16)
        {
            heldKey = j;
            heldTicks = 0;
        }
        if(j != 0)
            press(j);
    }

    protected final void keyReleased(int i)
    {
        // Releasing any other key leaves the held direction walking.
        if(gameKey(i) == heldKey)
            heldKey = 0;
    }

    /**
     * Device keys to the game's codes: 13 left, 14 right, 15 up, 16 down, 17 and 18 the soft
     * keys, 19 fire, 11 '#'.
     */
    private final int gameKey(int i)
    {
        // Raw codes are checked first, so these keys map the same whatever game action the device
        // gives them.
        switch(i)
        {
        case -6: 
            return 17;

        case -7: 
            return 18;

        case 35: // '#'
            return 11;

        case 53: // '5'
            return 19;
        }
        // getGameAction throws IllegalArgumentException for a code that is no key; such a code,
        // like any unmapped one, becomes 0 and is not queued.
        try
        {
            switch(getGameAction(i))
            {
            case 2:
                return 13;

            case 5:
                return 14;

            case 1:
                return 15;

            case 6:
                return 16;

            case 8:
                return 19;
            }
        }
        catch(IllegalArgumentException illegalargumentexception) { }
        return 0;
    }

    protected final void paint(Graphics g)
    {
        g.drawImage(buffer, 0, 0, 0);
    }

    private final void render(Graphics g)
    {
        ImageUtil.fillScreen(g, 0);
        // While loading, only the text and the progress bar are drawn over the black fill.
        if(loading != null)
        {
            g.setColor(0xffffff);
            g.drawString(Strings.loading, 160, 180, 17);
            g.drawRect(60, 200, 200, 8);
            // The bar fills stage/stages of 200 px: stage 3 of 9 gives 600 / 9 = 66 px.
            g.fillRect(60, 200, (200 * stage) / stages, 8);
            return;
        }
        // Layers are painted bottom to top: screen, box screen, top screen, sequence, then dialog.
        if(screen != null)
            screen.draw(g);
        if(box != null)
            box.paint(g);
        if(top != null)
            top.draw(g);
        if(sequence != null)
            sequence.draw(g);
        if(dialogLines != null)
        {
            // The wrapped line count sets the panel height: 3 lines with a lineHeight of 15 give h
            // = 85, a panel from y 78 to 163 centred on 120, and text starting at y 98.
            int lines = 0;
            for(int i = 0; i < dialogLines.length; i++)
                lines += ImageUtil.wrap(dialogLines[i], 220).size();

            int h = lines * ImageUtil.lineHeight + 40;
            assets.drawPanel(g, 40, 120 - (h >> 1), 240, h);
            int y = 140 - (h >> 1);
            for(int i = 0; i < dialogLines.length; i++)
                y += ImageUtil.drawWrappedText(g, dialogLines[i], 50, y, 220, h, ImageUtil.textColor, 0, 0);

            SoftKeys.drawKey(g, 2, true);
            // The second soft key is drawn only for a non-zero kind, the only kind for which the
            // right soft key answers 1.
            if(dialogKind != 0)
                SoftKeys.drawKey(g, 4, false);
        }
    }

    /**
     * Loads the screen (a Screen or a BoxScreen) one stage per frame behind the loading bar; a
     * stage returning true ends the loading early.
     */
    public final void load(Object obj, int count)
    {
        // Any screen already shown stays set, but tick and render skip it until the load
        // completes.
        loading = obj;
        stage = 0;
        stages = count;
    }

    private final void loadNext()
    {
        // The target's own loadStage runs; a true result ends early, otherwise stage counts up, so
        // with 9 stages the stages 0 to 8 run.
        boolean flag = (loading instanceof BoxScreen) ? ((BoxScreen)loading).loadStage(stage) : ((Screen)loading).loadStage(stage);
        if(flag || ++stage >= stages)
        {
            // Only on completion does the loaded object become box or screen.
            if(loading instanceof BoxScreen)
                box = (BoxScreen)loading;
            else
                screen = (Screen)loading;
            loading = null;
            // The music is started after every completed load.
            SoftKeys.startMusic();
        }
    }

    /**
     * Takes the shown screen away and frees it.
     */
    public final void leave()
    {
        // Both screen slots are freed and a dialog is dropped; the top screen, the sequence and
        // any pending load stay.
        if(screen != null)
            screen.destroy();
        if(box != null)
            box.releaseResources();
        screen = null;
        box = null;
        dialogLines = null;
    }

    /**
     * Plays a text (and image) in the bar at the bottom; the overlay, if any, is told when it ends.
     */
    public final void play(String textPath, String imagePath, Overlay waiting)
    {
        // A new sequence replaces any playing one, and the overlay is overwritten, so only the
        // newest waiter is told.
        sequence = new FrameSequence(this);
        sequence.load(textPath, imagePath, false);
        overlay = waiting;
    }

    /**
     * A talk waiting on the sequence goes on; the new-game story goes on into the level.
     */
    public final void onAnimationEnd()
    {
        sequence = null;
        // The overlay is cleared before endTalk, so a talk that plays another text at once can
        // register itself as the new waiter.
        Overlay waiting = overlay;
        overlay = null;
        if(waiting != null)
            waiting.endTalk();
        else
            load(new BoxScreen(this, targetLevel), 8);
    }

    public static final void addPoints(int i)
    {
        // Every change is written to the store at once.
        points += i;
        save();
    }

    public static final int getPoints()
    {
        return points;
    }

    public static final boolean isUnlocked(int n)
    {
        return n <= unlocked;
    }

    /**
     * n may be levelCount + 1 once the last level is finished.
     */
    public static final void unlockLevel(int n)
    {
        // unlocked only rises: a lower n changes nothing, though the save still runs.
        if(n > unlocked)
            unlocked = n;
        save();
    }

    public static final int unlockedCount()
    {
        // unlocked may be levelCount + 1, so the count is capped: with 5 levels and unlocked 6 it
        // gives 5.
        return Math.min(unlocked, levelCount);
    }

    /**
     * The full health of a new or fallen player, from the difficulty.
     */
    public static final void prepare()
    {
        // Difficulty 0 gives 5 health and difficulty 2 gives 3.
        fullHealth = 5 - difficulty;
    }

    public static final void loadPlayer(PlayerActor playeractor)
    {
        // playerHealth 0 means no stored health (a new game or a fall), so the player starts at
        // fullHealth, which prepare sets.
        playeractor.health = playerHealth > 0 ? playerHealth : fullHealth;
        playeractor.power = playerPower;
        playeractor.items = playerItems;
    }

    public static final void savePlayer(PlayerActor playeractor)
    {
        // Only the fields are kept; nothing reaches the store until the next save.
        playerHealth = playeractor.health;
        playerPower = playeractor.power;
        playerItems = playeractor.items;
    }

    /**
     * The new game: progress, points and player back to the start, saved.
     */
    public static final void newGame()
    {
        // clear leaves difficulty, music, activation and the purchase and send counts untouched.
        clear();
        save();
    }

    private static final void clear()
    {
        unlocked = 1;
        points = 1000;
        totalScore = 0;
        playerHealth = 0;
        playerPower = 1;
        playerItems = 0;
    }

    public static final void setStory(int i)
    {
        story = i;
    }

    public static final void unlock()
    {
        SoftKeys.activated = true;
        save();
    }

    public static final void grantReward()
    {
        // All levels become playable, and a higher value such as levelCount + 1 is kept.
        if(unlocked < levelCount)
            unlocked = levelCount;
        save();
    }

    public static final boolean isPayAvailable()
    {
        return !MessageSendScreen.sending;
    }

    /**
     * Opens the save store and reads the progress once; with no record yet the progress starts
     * new.
     */
    public static final void loadGame()
    {
        // Only the first call reads; the store stays open for every later save.
        if(store != null)
            return;
        // Defaults go in first, so an empty store starts from them, and a read that fails part way
        // keeps the fields read so far.
        clear();
        try
        {
            store = RecordStore.openRecordStore("boxsave", true);
            connected = true;
            if(store.getNumRecords() == 0)
                return;
            // The fields follow exactly the order that save writes them, so a change to one must
            // be made in the other too.
            DataInputStream datainputstream = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            unlocked = datainputstream.readInt();
            points = datainputstream.readInt();
            totalScore = datainputstream.readInt();
            for(int i = 0; i < 3; i++)
            {
                purchaseCounts[i] = datainputstream.readInt();
                sendCounts[i] = datainputstream.readInt();
            }

            SoftKeys.activated = datainputstream.readBoolean();
            SoftKeys.musicOn = datainputstream.readBoolean();
            difficulty = datainputstream.readInt();
            playerHealth = datainputstream.readInt();
            playerPower = datainputstream.readInt();
            playerItems = datainputstream.readInt();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public static final void save()
    {
        // Before loadGame has opened the store, save does nothing.
        if(store == null)
            return;
        try
        {
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            dataoutputstream.writeInt(unlocked);
            dataoutputstream.writeInt(points);
            dataoutputstream.writeInt(totalScore);
            for(int i = 0; i < 3; i++)
            {
                dataoutputstream.writeInt(purchaseCounts[i]);
                dataoutputstream.writeInt(sendCounts[i]);
            }

            dataoutputstream.writeBoolean(SoftKeys.activated);
            dataoutputstream.writeBoolean(SoftKeys.musicOn);
            dataoutputstream.writeInt(difficulty);
            dataoutputstream.writeInt(playerHealth);
            dataoutputstream.writeInt(playerPower);
            dataoutputstream.writeInt(playerItems);
            byte record[] = bytearrayoutputstream.toByteArray();
            // The first save adds the record, which gets id 1 in a fresh store; later saves
            // overwrite it.
            if(store.getNumRecords() == 0)
                store.addRecord(record, 0, record.length);
            else
                store.setRecord(1, record, 0, record.length);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public boolean replaying;
    public int currentLevel;
    public int targetLevel;
    public boolean gameRequested;
    public boolean keysEnabled;
    public Screen top;
    public Renderable dialog;
    /**
     * Non-null while a dialog is shown; each entry is wrapped at 220 px.
     */
    public String dialogLines[];
    public byte dialogKind;
    public Screen screen;
    public BoxScreen box;
    private Object loading;
    private int stage;
    private int stages;
    private FrameSequence sequence;
    private Overlay overlay;
    private Image buffer;
    private Vector keys;
    /**
     * 0 when no direction key is held.
     */
    private int heldKey;
    private int heldTicks;
    public static UiDraw assets;
    public static boolean connected;
    public static int difficulty;
    public static int fullHealth;
    public static int levelCount = 5;
    public static String noteTitles[] = {
        "\u6B63\u5F0F\u7248", "\u79EF\u5206\u793C\u5305", "\u590D\u6D3B"
    };
    public static int totalScore;
    public static int purchaseCounts[] = new int[3];
    public static int sendCounts[] = new int[3];
    /**
     * The highest playable level, counted from 1.
     */
    static int unlocked = 1;
    static int story;
    private static int points;
    /**
     * 0 means no health is stored.
     */
    static int playerHealth;
    private static int playerPower = 1;
    private static int playerItems;
    static RecordStore store;
}
