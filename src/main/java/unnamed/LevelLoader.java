/*
 * Has two jobs. The static load reads a level's text file into the TileMap, the box list in
 * BoxScreen.levelMap, and the level's offsets, start and bonus table, then registers one instance
 * per scriptN record with the screen's TalkManager. Each instance splits its script into a repeat
 * flag and comma-split commands, which TalkManager steps with ready, hasNext and advance. run sets
 * TalkManager.waiting before each command; key and a note in a game not activated set it back to
 * false.
 */
package unnamed;

/**
 * Reads a level file into the level and its screen, and is one talk script of it: the commands
 * that TalkManager runs for one trigger id.
 */
public final class LevelLoader
{
    private LevelLoader(BoxScreen screen, int id, String script)
    {
        this.screen = screen;
        this.id = id;
        String parts[] = ImageUtil.split(script, ";");
        // Only "1" as the first part makes the script repeat; a script with no ';' has no
        // commands.
        repeat = parts[0].equals("1");
        commands = new String[parts.length - 1][];
        for(int i = 1; i < parts.length; i++)
            commands[i - 1] = ImageUtil.split(parts[i], ",");

    }

    /**
     * The map rows (# wall, - floor, . goal, ^ trap, $ box, * box on a goal, _ nothing), the start
     * x,y,dir, the time-bonus seconds and the scripts script0..script19, each "repeat;cmd;cmd...".
     */
    public static final void load(String path, GameLevel level)
    {
        TextFile textfile = TextFile.load(path);
        BoxScreen boxscreen = level.screen;
        TileMap tilemap = level.tileMap;
        String rows[] = textfile.readRecord("map");
        tilemap.width = rows[0].length();
        tilemap.height = rows.length;
        tilemap.tiles = new byte[tilemap.width * tilemap.height];
        int boxes[][] = new int[tilemap.tiles.length][];
        int boxCount = 0;
        boxscreen.totalValue = 0;
        for(int cell = 0; cell < tilemap.tiles.length; cell++)
        {
            char c = rows[cell / tilemap.width].charAt(cell % tilemap.width);
            // The index in "-#.^_$*" is the tile kind; a box ($ = 5, * = 6) leaves floor 0 or goal
            // 2 beneath it, so '*' stores tile 2, adds the box {cell, 1} and raises totalValue by
            // 1.
            int kind = "-#.^_$*".indexOf(c);
            tilemap.tiles[cell] = (byte)(kind == 5 ? 0 : kind == 6 ? 2 : kind);
            if(kind >= 5)
            {
                boxes[boxCount++] = new int[] {
                    cell, kind - 5
                };
                boxscreen.totalValue += kind - 5;
            }
        }

        // The list is trimmed to the boxes actually found.
        boxscreen.levelMap = new int[boxCount][];
        System.arraycopy(boxes, 0, boxscreen.levelMap, 0, boxCount);
        // Centres the map; the shift binds after the subtraction, so a map 10 wide with 24 px
        // tiles gets (320 - 240) / 2 = 40.
        level.offsetX = 320 - tilemap.width * TileMap.SIZE >> 1;
        level.offsetY = 240 - tilemap.height * TileMap.SIZE >> 1;
        level.startPos = numbers(textfile.readRecord("start"));
        boxscreen.timeBonusTable = numbers(textfile.readRecord("bonus"));
        // Only ids 0 to 19 are read, and a missing one is skipped, so the ids need not be
        // contiguous.
        for(int id = 0; id < 20; id++)
        {
            String script = textfile.getString("script" + id);
            if(script != null)
                boxscreen.controller.addItem(new LevelLoader(boxscreen, id, script));
        }

    }

    /**
     * Integer.parseInt throws NumberFormatException on any entry that is not an integer, which
     * stops the load.
     */
    private static final int[] numbers(String as[])
    {
        int ai[] = new int[as.length];
        for(int i = 0; i < as.length; i++)
            ai[i] = Integer.parseInt(as[i]);

        return ai;
    }

    public final void reset()
    {
        // Rewinds to the first command so that the script can run again.
        next = 0;
    }

    /**
     * True while commands are left.
     */
    public final boolean ready()
    {
        return next < commands.length;
    }

    /**
     * True when the next command does not wait: say, key, scroll and note wait.
     */
    public final boolean hasNext()
    {
        // Looks at the command at index next, the one advance would run.
        return ready() && "say key scroll note".indexOf(commands[next][0]) < 0;
    }

    /**
     * Runs the next count commands.
     */
    public final void advance(int count)
    {
        // Stops early when the commands run out.
        for(; count > 0 && ready(); count--)
            run(commands[next++]);

    }

    private final void run(String as[])
    {
        TalkManager talkmanager = screen.controller;
        // Commands: say text,image; key code,text; show path,x,y; clear; preload path; scroll with
        // three numbers; blank 0/1; hold 0/1; note n. An unknown name does nothing but leaves
        // waiting true.
        String s = as[0];
        talkmanager.waiting = true;
        if(s.equals("say"))
            screen.gameState.play(as[1], as[2], talkmanager);
        else
        if(s.equals("key"))
        {
            // The key code to wait for and its prompt text come from the command's arguments.
            talkmanager.pendingKey = Integer.parseInt(as[1]);
            talkmanager.text = as[2];
            talkmanager.waiting = false;
        } else
        if(s.equals("show"))
            talkmanager.showImage(as[1], Integer.parseInt(as[2]), Integer.parseInt(as[3]));
        else
        if(s.equals("clear"))
            talkmanager.clearImage();
        else
        if(s.equals("preload"))
            talkmanager.preloadImage(as[1]);
        else
        if(s.equals("scroll"))
            talkmanager.scroll(numbers(new String[] {
                as[1], as[2], as[3]
            }));
        else
        if(s.equals("blank"))
            talkmanager.blankScreen = as[1].equals("1");
        else
        if(s.equals("hold"))
            talkmanager.blocking = as[1].equals("1");
        else
        if(s.equals("note"))
            // The activated game offers no notes: the script goes on.
            if(SoftKeys.activated)
            {
                // endTalk is called directly, as when a played sequence ends.
                talkmanager.endTalk();
            } else
            {
                talkmanager.waiting = false;
                // The note opens with waiting already false.
                screen.openNote(Integer.parseInt(as[1]));
            }
    }

    /**
     * The N of the scriptN record.
     */
    public int id;
    public boolean repeat;
    private BoxScreen screen;
    /**
     * One array per command: its name, then its arguments.
     */
    private String commands[][];
    private int next;
}
