package unnamed;

/**
 * Reads a level file into the level and its screen, and is one talk script of it: the commands
 * that TalkManager runs for one trigger id.
 */
public final class LevelLoader
{
    private LevelLoader(BoxScreen boxscreen, int i, String s)
    {
        screen = boxscreen;
        id = i;
        String as[] = ImageUtil.split(s, ";");
        repeat = as[0].equals("1");
        commands = new String[as.length - 1][];
        for(int j = 1; j < as.length; j++)
            commands[j - 1] = ImageUtil.split(as[j], ",");

    }

    /**
     * The map rows (# wall, - floor, . goal, ^ trap, $ box, * box on a goal, _ nothing), the start
     * x,y,dir, the time-bonus seconds and the scripts script0..script19, each "repeat;cmd;cmd...".
     */
    public static final void load(String s, GameLevel gamelevel)
    {
        TextFile textfile = TextFile.load(s);
        BoxScreen boxscreen = gamelevel.screen;
        TileMap tilemap = gamelevel.tileMap;
        String as[] = textfile.readRecord("map");
        tilemap.width = as[0].length();
        tilemap.height = as.length;
        tilemap.tiles = new byte[tilemap.width * tilemap.height];
        int ai[][] = new int[tilemap.tiles.length][];
        int i = 0;
        boxscreen.totalValue = 0;
        for(int j = 0; j < tilemap.tiles.length; j++)
        {
            char c = as[j / tilemap.width].charAt(j % tilemap.width);
            int k = "-#.^_$*".indexOf(c);
            tilemap.tiles[j] = (byte)(k == 5 ? 0 : k == 6 ? 2 : k);
            if(k >= 5)
            {
                ai[i++] = new int[] {
                    j, k - 5
                };
                boxscreen.totalValue += k - 5;
            }
        }

        boxscreen.levelMap = new int[i][];
        System.arraycopy(ai, 0, boxscreen.levelMap, 0, i);
        gamelevel.offsetX = 320 - tilemap.width * TileMap.SIZE >> 1;
        gamelevel.offsetY = 240 - tilemap.height * TileMap.SIZE >> 1;
        gamelevel.startPos = numbers(textfile.readRecord("start"));
        boxscreen.timeBonusTable = numbers(textfile.readRecord("bonus"));
        for(int l = 0; l < 20; l++)
        {
            String s1 = textfile.getString("script" + l);
            if(s1 != null)
                boxscreen.controller.addItem(new LevelLoader(boxscreen, l, s1));
        }

    }

    private static final int[] numbers(String as[])
    {
        int ai[] = new int[as.length];
        for(int i = 0; i < as.length; i++)
            ai[i] = Integer.parseInt(as[i]);

        return ai;
    }

    public final void reset()
    {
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
        return ready() && "say key scroll note".indexOf(commands[next][0]) < 0;
    }

    /**
     * Runs the next i commands.
     */
    public final void advance(int i)
    {
        for(; i > 0 && ready(); i--)
            run(commands[next++]);

    }

    private final void run(String as[])
    {
        TalkManager talkmanager = screen.controller;
        String s = as[0];
        talkmanager.waiting = true;
        if(s.equals("say"))
            screen.gameState.play(as[1], as[2], talkmanager);
        else
        if(s.equals("key"))
        {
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
                talkmanager.endTalk();
            } else
            {
                talkmanager.waiting = false;
                screen.openNote(Integer.parseInt(as[1]));
            }
    }

    public int id;
    public boolean repeat;
    private BoxScreen screen;
    private String commands[][];
    private int next;
}
