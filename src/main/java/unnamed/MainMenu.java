/*
 * Runs the title menu. loadStage builds resources in phases. draw slides the main list in from the
 * left, then dispatches on the static state, and keyPressed routes each key to that state's
 * handler. Menu rows are frame indices into the menuword strips, and selectOption maps them to
 * actions. An action can switch state, open the Viewport submenu, raise a SoftKeys dialog whose
 * answer returns through onDialogResult, or hand off to the game by setting targetLevel and
 * calling SoftKeys.switchScreen. The map art and marker sprite are static, so drawMap works
 * without an instance once loadStage(3) has run.
 */
package unnamed;

import com.MainMIDlet;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The state is static, so it carries over between instances. -1 is the first frame, -3 slides in,
 * 1 is the main list, 2 the new game/continue list, 3 and 4 a submenu, 5 options and 6 the level
 * map.
 */
public final class MainMenu
    implements Screen, Renderable
{
    public MainMenu(GameState gamestate)
    {
        // A placeholder start; loadStage(2) sets the real slide start.
        scrollX = -30;
        // Row 0 holds the music on/off labels and row 1 the labels indexed by GameState.difficulty
        // (0 to 2). The row count is also the number of option rows.
        optionLabels = Strings.menuLabels;
        optionSelected = 0;
        pendingLink = false;
        game = gamestate;
    }

    public final void update()
    {
    }

    /**
     * i is the 1-based level to highlight, and j, k are the map's top-left. flag and flag1 draw
     * the two soft keys. Markers use the absolute levelPositions, so they do not move with j and
     * k.
     */
    public static final void drawMap(Graphics g, int i, int j, int k, boolean flag, boolean flag1, boolean flag2)
    {
        int i1 = 0;
        g.drawImage(mapImage, j, k, 0);
        for(j = 0; j < GameState.levelCount; j++)
        {
            // Every fifth level (5, 10, ...) takes frame 7 when unlocked or 5 when locked, and the
            // others take 3 or 1. The highlighted level shows that frame animated, the rest show
            // the frame one below it, so an unlocked level 10 that is not highlighted shows frame
            // 6.
            if((j + 1) % 5 == 0)
                if(GameState.isUnlocked(j + 1))
                    i1 = 7;
                else
                    i1 = 5;
            else
            if(GameState.isUnlocked(j + 1))
                i1 = 3;
            else
                i1 = 1;
            if(j == i - 1)
            {
                markerSprite.setFrame(i1);
                // markerAnim is a shared animation counter that wraps at the sprite's frame
                // count.
                markerSprite.setAnim(markerAnim);
                markerSprite.draw(g, levelPositions[j][0], levelPositions[j][1]);
                if(++markerAnim >= markerSprite.getFrameCount())
                    markerAnim = 0;
            } else
            {
                markerSprite.setFrame(i1 - 1);
                markerSprite.draw(g, levelPositions[j][0], levelPositions[j][1]);
            }
        }

        if(flag)
            SoftKeys.drawKey(g, 2, true);
        if(flag1)
            SoftKeys.drawKey(g, 4, false);
        // The title is centred at y 45. The number starts at the title's centre minus 10, and
        // two-digit levels move 5 more to the left. Example: a 100-pixel title gives titleX 110
        // and numberX 110 + 51 - 10 = 151, or 146 for level 12.
        int titleX = (320 - levelImages[0].getWidth()) >> 1;
        g.drawImage(levelImages[0], titleX, 45, 0);
        int numberX = titleX + ((levelImages[0].getWidth() >> 1) + 1);
        numberX -= 10;
        if(i > 9)
            numberX -= 5;
        ImageUtil.drawNumber(g, levelImages[1], i, numberX, 55, 10);
    }

    private final void drawBackground(Graphics g)
    {
        g.drawImage(backImage, 0, 0, 0);
    }

    /**
     * The submenu and options states return early; every other state draws the background first.
     * State -1 lasts a single frame before handing over to the slide-in state -3.
     */
    public final void draw(Graphics g)
    {
        if(state == 4 || state == 3)
        {
            subMenu.draw(g);
            return;
        }
        if(state == 5)
        {
            drawOptions(g);
            return;
        }
        switch(state)
        {
        default:
            break;

        case -3:
            drawBackground(g);
            // The slide moves 18 pixels a frame and clamps at maxScroll, and reaching it calls
            // reset, which enters state 1. With a 200-pixel strip, scrollX starts at -200 and
            // maxScroll is 60, so the slide takes 15 frames.
            scrollX += 18;
            if(scrollX >= maxScroll)
                scrollX = maxScroll;
            // flag false hides the cursor while the list is still moving.
            drawMenuList(g, scrollX, menuListY, false, mainOptions, mainSelected);
            if(scrollX == maxScroll)
                reset();
            break;

        case -1:
            drawBackground(g);
            state = -3;
            break;

        case 1:
            drawBackground(g);
            drawMenuList(g, scrollX, menuListY, true, mainOptions, mainSelected);
            break;

        case 2:
            drawBackground(g);
            drawMenuList(g, scrollX, menuListY, true, startOptions, startSelected);
            SoftKeys.drawKey(g, 2, true);
            SoftKeys.drawKey(g, 4, false);
            break;

        case 6:
            drawCurrentLevel(g);
            break;
        }
    }

    /**
     * Codes 13/15 and 14/16 move through the levels, wrapping over levelCount. 17/19 start the
     * selected level if it is unlocked or show a dialog if not. 18 returns to the main list with
     * the selection back on level 1.
     */
    private final void handleMapKey(int i)
    {
        switch(i)
        {
        case 13:
        case 15:
            levelSelected--;
            if(levelSelected < 0)
            {
                levelSelected = GameState.levelCount - 1;
                return;
            }
            break;

        case 14:
        case 16:
            levelSelected++;
            if(levelSelected >= GameState.levelCount)
            {
                levelSelected = 0;
                return;
            }
            break;

        case 17:
        case 19:
            if(GameState.isUnlocked(levelSelected + 1))
            {
                // targetLevel is 1-based. gameRequested is set true here, whereas continueGame
                // sets it false.
                game.targetLevel = levelSelected + 1;
                game.gameRequested = true;
                SoftKeys.switchScreen();
                return;
            } else
            {
                SoftKeys.showDialog(this, new String[] {
                    Strings.notUnlocked
                }, (byte)0);
                return;
            }

        case 18:
            levelSelected = 0;
            reset();
            return;
        }
    }

    private final void drawCurrentLevel(Graphics g)
    {
        drawMap(g, levelSelected + 1, 0, 0, true, true, false);
    }

    /**
     * The codes come from mainOptions and startOptions. New game (6) prompts only when more than
     * one level is unlocked; continue (7) prompts only when at most one is.
     */
    private final void selectOption(int i)
    {
        switch(i)
        {
        case 0:
            state = 2;
            startSelected = 0;
            return;

        case 1:
            // The map is reachable only when GameState.connected is set; otherwise a dialog is
            // shown and state stays 1.
            if(GameState.connected)
                state = 6;
            else
                SoftKeys.showDialog(this, Strings.comingSoon, (byte)0);
            return;

        case 2:
            // pendingLink makes onDialogResult open the link only for this type 4 dialog.
            pendingLink = true;
            SoftKeys.showDialog(this, new String[] {
                Strings.gameCenterPrompt
            }, (byte)4);
            return;

        case 3:
            state = 3;
            subMenu.open(0);
            return;

        case 4:
            state = 4;
            subMenu.open(1);
            return;

        case 5:
            SoftKeys.showInfo();
            return;

        case 6:
            // The dialog is raised while state is 2, so choice 0 on either prompt (type 3 or 6)
            // starts a new game through onDialogResult.
            if(GameState.unlockedCount() > 1)
                SoftKeys.showDialog(this, Strings.newGamePrompt, (byte)3);
            else
                startNewGame();
            return;

        case 7:
            if(GameState.unlockedCount() <= 1)
                SoftKeys.showDialog(this, Strings.noProgressPrompt, (byte)6);
            else
                continueGame();
            return;

        case 9:
            state = 5;
            return;

        default:
            return;
        }
    }

    /**
     * i and j are the list's left and top, flag shows the cursor, ai holds frame indices and k is
     * the selected row. The strip holds 13 equally tall frames, and rows are drawn from 20 below
     * j, one frame height plus 1 apart. Example: a 260-pixel strip gives 20-pixel rows at j+20,
     * j+41 and j+62.
     */
    private final void drawMenuList(Graphics g, int i, int j, boolean flag, int ai[], int k)
    {
        int i1 = menuWord.getWidth();
        j += 20;
        int j1 = menuWord.getHeight() / 13;
        for(int l1 = 0; l1 < ai.length; l1++)
        {
            // The selected row uses the highlighted strip, with cursors 30 pixels to its left and
            // 10 past its right edge.
            if(k == l1 && flag)
            {
                UiDraw.cursor.draw(g, i - 30, j - 4);
                ImageUtil.drawFrame(g, menuWordSelected, i, j, i1, j1, ai[l1], 0);
                UiDraw.cursor.draw(g, i + i1 + 10, j - 4);
            } else
            {
                ImageUtil.drawFrame(g, menuWord, i, j, i1, j1, ai[l1], 0);
            }
            j += j1 + 1;
        }

    }

    public final boolean keyPressed(int i)
    {
        switch(state)
        {
        default:
            break;

        case 1:
            handleMainKey(i);
            break;

        case 2:
            handleStartKey(i);
            break;

        case 3:
        {
            // A -2 from the submenu means it closed, and reset returns to the main list.
            // keyPressed itself always returns false.
            if(subMenu.handleKey(i) == -2)
                reset();
            break;
        }

        case 4:
        {
            if(subMenu.handleKey(i) == -2)
                reset();
            break;
        }

        case 5:
            handleOptionKey(i);
            break;

        case 6:
            handleMapKey(i);
            break;
        }
        return false;
    }

    /**
     * Returns to the main list with the list fully slid in.
     */
    private final void reset()
    {
        state = 1;
        scrollX = maxScroll;
    }

    public final boolean keyReleased(int i)
    {
        return false;
    }

    /**
     * mainOptionCount stays 0 until loadStage(2) runs, so wrapping depends on that phase having
     * run first.
     */
    private final void handleMainKey(int i)
    {
        switch(i)
        {
        case 13:
        case 15:
            mainSelected--;
            if(mainSelected < 0)
            {
                mainSelected = mainOptionCount - 1;
                return;
            }
            break;

        case 14:
        case 16:
            mainSelected++;
            if(mainSelected > mainOptionCount - 1)
            {
                mainSelected = 0;
                return;
            }
            break;

        case 17:
        case 19:
            selectOption(mainOptions[mainSelected]);
            break;
        }
    }

    /**
     * 18 backs out to the main list; the other codes work as in the main list but over
     * startOptions.
     */
    private final void handleStartKey(int i)
    {
        switch(i)
        {
        case 18:
            reset();
            return;

        case 13:
        case 15:
            startSelected--;
            if(startSelected < 0)
            {
                startSelected = startOptions.length - 1;
                return;
            }
            break;

        case 14:
        case 16:
            startSelected++;
            if(startSelected > startOptions.length - 1)
            {
                startSelected = 0;
                return;
            }
            break;

        case 17:
        case 19:
            selectOption(startOptions[startSelected]);
            return;
        }
    }

    /**
     * Loads one phase per call and always returns false. Phase 2 loads menu art, 3 loads
     * the map once into statics kept across instances, and 8 creates the submenu.
     */
    public final boolean loadStage(int i)
    {
        switch(i)
        {
        case 6:
        default:
            break;

        case 2:
            menuWord = ImageUtil.loadImage("/res/ui/menuword.png");
            menuWordSelected = ImageUtil.loadImage("/res/ui/menuword1.png");
            backImage = ImageUtil.loadImage("/res/menu/back.png");
            mainOptionCount = mainOptions.length;
            // (320 - width) >> 1 centres the strip, so a 200-pixel strip gives 60.
            maxScroll = 320 - menuWordSelected.getWidth() >> 1;
            // Only on first entry (state -1) does the list start fully off-screen to the left and
            // slide in; otherwise it appears in place.
            if(state == -1)
                scrollX = -menuWordSelected.getWidth();
            else
                scrollX = maxScroll;
            break;

        case 3:
            if(markerSprite == null)
            {
                markerSprite = new Sprite("/res/menu/qi.sprite", "/res/menu/qi.png");
                mapImage = ImageUtil.loadImage("/res/menu/map.png");
                levelImages = new Image[] {
                    ImageUtil.loadImage("/res/menu/level.png"), ImageUtil.loadImage("/res/menu/number.png")
                };
            }
            break;

        case 7:
            ImageUtil.loadImage("/res/menu/level.png");
            GameState.loadGame();
            break;

        case 8:
            Viewport.reset();
            subMenu = new Viewport(0, 0, 320, 240);
            break;

        case 4:
        case 5:
            break;
        }
        return false;
    }

    /**
     * The static map art, state and levelSelected survive, so the next MainMenu reuses them.
     * subMenu is dropped because loadStage(8) creates a new one.
     */
    public final void destroy()
    {
        System.out.println("menu destroy");
        backImage = null;
        menuWord = null;
        menuWordSelected = null;
        // subMenu must have been created by loadStage(8).
        subMenu.destroy();
        subMenu = null;
    }

    /**
     * The text column is centred on the width of the first music label. Rows sit 20 pixels apart
     * from y 40, and the cursor is 30 pixels left of the selected row.
     */
    private final void drawOptions(Graphics g)
    {
        int i = 0;
        int j = 0;
        GameState.assets.fillRect(g, 0, 0, 320, 240);
        i = g.getFont().stringWidth(optionLabels[0][0]);
        i = (320 - i) >> 1;
        j = 40;
        UiDraw.cursor.draw(g, i - 30, j + 20 * optionSelected);
        g.setColor(0);
        // The music row shows label 0 when music is on and label 1 when it is off.
        g.drawString(optionLabels[0][SoftKeys.musicOn ? 0 : 1], i, j, 0);
        g.drawString(optionLabels[1][GameState.difficulty], i, j + 20, 0);
        SoftKeys.drawKey(g, 2, true);
        SoftKeys.drawKey(g, 4, false);
    }

    /**
     * Only 13 and 14 move the cursor here, not 15/16. Confirming row 0 toggles music and starts or
     * stops it; confirming row 1 cycles difficulty 0, 1, 2, 0.
     */
    private final void handleOptionKey(int i)
    {
        switch(i)
        {
        case 18:
            reset();
            return;

        case 13:
            optionSelected--;
            if(optionSelected < 0)
            {
                optionSelected = optionLabels.length - 1;
                return;
            }
            break;

        case 14:
            optionSelected++;
            if(optionSelected >= optionLabels.length)
            {
                optionSelected = 0;
                return;
            }
            break;

        case 17:
        case 19:
            if(optionSelected == 0)
            {
                SoftKeys.musicOn = !SoftKeys.musicOn;
                if(SoftKeys.musicOn)
                    SoftKeys.startMusic();
                else
                    SoftKeys.stopMusic();
                return;
            }
            if(optionSelected == 1)
            {
                GameState.difficulty++;
                if(GameState.difficulty > 2)
                    GameState.difficulty = 0;
                return;
            }
            break;
        }
    }

    /**
     * Resets progress through setStory(1) and newGame, then hands over exactly as continue does.
     */
    private final void startNewGame()
    {
        GameState.setStory(1);
        GameState.newGame();
        continueGame();
    }

    /**
     * The game starts at level unlockedCount(), with gameRequested cleared.
     */
    private final void continueGame()
    {
        game.gameRequested = false;
        game.targetLevel = GameState.unlockedCount();
        SoftKeys.switchScreen();
    }

    /**
     * Type 4 is the link prompt. Choice 0 asks the platform to open the GameCenterUrl app
     * property, a ConnectionNotFoundException is only printed, and pendingLink is cleared whatever
     * the answer.
     */
    public final void onDialogResult(int i, byte byte0)
    {
        if(byte0 == 4)
        {
            if(i == 0 && pendingLink)
                try
                {
                    MainMIDlet.midlet.platformRequest(MainMIDlet.midlet.getAppProperty("GameCenterUrl"));
                }
                catch(ConnectionNotFoundException e)
                {
                    e.printStackTrace();
                }
            pendingLink = false;
            return;
        }
        switch(state)
        {
        default:
            break;

        // In the new game/continue list, choice 0 confirms.
        case 2:
            if(i == 0)
                startNewGame();
            break;
        }
    }

    public static int state = 1;
    private GameState game;
    private Viewport subMenu;
    private Image backImage;
    private static Sprite markerSprite;
    private static Image mapImage;
    private static Image levelImages[];
    /**
     * The screen position of each level's marker for levels 0 to 29. drawMap indexes it by level,
     * so levelCount must not exceed its 30 entries.
     */
    private static int levelPositions[][] = {
        {
            249, 81
        }, {
            268, 76
        }, {
            279, 59
        }, {
            267, 39
        }, {
            245, 33
        }, {
            218, 29
        }, {
            192, 29
        }, {
            165, 32
        }, {
            140, 30
        }, {
            115, 21
        }, 
        {
            87, 24
        }, {
            64, 36
        }, {
            67, 55
        }, {
            80, 68
        }, {
            66, 83
        }, {
            48, 95
        }, {
            44, 114
        }, {
            58, 128
        }, {
            83, 129
        }, {
            107, 120
        }, 
        {
            133, 113
        }, {
            157, 115
        }, {
            182, 115
        }, {
            204, 115
        }, {
            229, 120
        }, {
            251, 131
        }, {
            244, 149
        }, {
            222, 153
        }, {
            196, 148
        }, {
            168, 152
        }
    };
    /**
     * Shared animation counter for the highlighted marker. It is static, so the animation
     * continues across instances.
     */
    private static int markerAnim;
    /**
     * 0-based level selection on the map, kept across instances; drawCurrentLevel passes it plus
     * 1.
     */
    private static int levelSelected;
    private static int menuTop = 90;
    private static int menuListY;
    private int scrollX;
    private int maxScroll;
    private Image menuWord;
    private Image menuWordSelected;
    /**
     * Frame indices into the menuword strips; each is also the action code passed to selectOption.
     */
    private static int mainOptions[] = {
        0, 1, 9, 4, 3, 5
    };
    /**
     * 6 is new game and 7 is continue.
     */
    private static int startOptions[] = {
        6, 7
    };
    private int mainSelected;
    private int startSelected;
    private int mainOptionCount;
    private String optionLabels[][];
    private int optionSelected;
    private boolean pendingLink;

    static 
    {
        // The list's top, 80, used for every menu list.
        menuListY = menuTop - 10;
    }
}
