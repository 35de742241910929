/*
 * Runs one level's screen as a state machine. The game calls loadStage stage by stage to stop
 * sound, load images and sprites, build the GameLevel, read the level file and place the player.
 * After that, update, paint, handleKey and handleGameKey all dispatch on screenState. setState
 * changes that state and runs its side effects: pausing the Clock, triggering talks on the
 * TalkManager, or scoring the level through finishLevel. Talk, dialog, note and purchase callbacks
 * lead back into setState, often through returnState. The points shown come from getScore, which
 * combines the global points with this level's bonus and usedPoints.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One object serves as key handler and renderable for the whole level; pause menu, shop, notes and
 * results are values of screenState rather than separate classes.
 */
public final class BoxScreen implements KeyHandler, Renderable {
    public int scrollSpeed = 20;
    /**
     * Static digit sheets loaded once in loadStage stage 1 and kept across instances, because
     * releaseResources does not clear them; sheets 2, 3 and 4 are drawn as 11 equal glyphs, with
     * glyph 10 placed before or between numbers.
     */
    public static Image[] numberImages;

    /**
     * Created by the first constructor call and then shared by every later BoxScreen;
     * releaseResources leaves it set.
     */
    private static Sprite playerSprite;
    /**
     * Created in the constructor; its waiting, blocking and blankScreen flags gate input, updates
     * and painting, and releaseResources sets it to null, so update checks it but paint and the
     * key handlers read it directly.
     */
    public TalkManager controller;
    
    /**
     * Subtracted in getScore and committed to the global points by handleConfirmKey, which then
     * zeroes it.
     */
    public int usedPoints;
    
    /**
     * Covers the full 320 by 240 area that the fixed drawing coordinates in this class assume.
     */
    private Viewport viewport = new Viewport(0, 0, 320, 240);

    private Image headImage;
    private Image winImage;
    private Image winTextImage;
    /**
     * -1 means no note has been opened, so the first openNote call always loads an image;
     * handleNoteKey and onClosed read it to decide where a closed note leads.
     */
    private int lastNoteIndex = -1;

    /**
     * Each id is both a row index into the menu word sheets and the code handed to handleMenuKey;
     * stage 4 fills it, adding id 12 only when SoftKeys.activated is false.
     */
    private int[] menuIds;
    private Sprite actionSprite;
    /**
     * Loaded lazily from note.txt by openNote; element 4 of each entry names the image under
     * /res/ui/.
     */
    private String[][] noteLines;
    private Image messageImage;
    /**
     * Entries of the two-line submenu shown in state 5 when practiceMode is set; they go through
     * handleMenuKey, so 8 restarts via beginLevel and 11 raises the exit dialog.
     */
    private static int[] optionIds = {
        8, 11,
    };
    /**
     * Screen x,y of the four shop items and their shadows, indexed by selection 0 to 3.
     */
    private static int[][] itemPositions = {
        {30, 158}, {90, 166}, {151, 168}, {218, 159},
    };
    /**
     * Only the first two values, the x,y of the items counter, are read here.
     */
    public static int[] iconPos = {130, 210, 40, 40};
    private Image shopImage;
    private Image shopWordImage;
    private Image selectImage;
    private Sprite shadowSprite;
    private Sprite[] itemSprites;
    
    private boolean awaitingConfirm;
    /**
     * Values used here: 4 play, 5 result or practice submenu, 6 pause menu, 7 shop, 8 and 10 level
     * map, 11 music toggle, 12 viewport, 13 note image; 2 and 3 only draw the level until setState
     * moves on.
     */
    public int screenState;               // 当前画面
    public GameState gameState;
    public GameLevel level;	          		 // 游戏场景
    public PlayerActor player;	            // 玩家
    
    public int moves;
    /**
     * Taken from totalValue by copyLevelMap when the level loads; beginLevel recomputes totalValue
     * and leaves this unchanged.
     */
    public int savedTotal;            // 存起来的总数
    /**
     * beginLevel rebuilds this from currentMap so a restart begins from the layout captured at
     * load time; column 1 of each row is summed into totalValue.
     */
    public int[][] levelMap;
    /**
     * Snapshot of levelMap made right after LevelLoader runs in stage 5.
     */
    public int[][] currentMap;
    public int totalValue;
    /**
     * State to return to after a note, purchase or dialog; openNote overwrites it with the current
     * state whenever it shows a note image.
     */
    private int returnState;
    /**
     * When true, state 5 shows the submenu instead of the result panel, and finishLevel records no
     * progress; state 2 clears it, while state 3, note 2 and onClosed(2) set it.
     */
    private boolean practiceMode;
    private int hours;
    private int minutes;
    private int seconds;
    /**
     * Reset by resetStats; finishLevel adds 100 plus 100 for each time threshold met.
     */
    public int score;
    public int bonus;
    /**
     * One cursor shared by the pause menu, submenu and shop; setState resets it to 0 on every
     * change, so each screen opens on its first entry.
     */
    private int selection;
    private ShopItems shopItem;
    private boolean showingDetail;
    /**
     * Purchase count in the shop's detail panel; clearDetail puts it back to 1.
     */
    private int quantity;
    /**
     * Scroll position of the shop description; drawShop advances it on each paint, and item
     * changes reset it to -10.
     */
    private int scrollOffset;
    private int markerPos;
    /**
     * Index 0 is shown while music is on and index 1 while it is off.
     */
    private String[] labels;
    /**
     * Clock time when play last started; finishLevel measures the elapsed time from it.
     */
    private long startTime;
    /**
     * Selects the level file; finishLevel increments it and clamps it to GameState.levelCount.
     */
    private int levelNo;
    private Image menuWordImage;
    private Image menuWord1Image;
    /**
     * Thresholds in seconds, read by finishLevel and skipped when null.
     */
    public int[] timeBonusTable;
    

    /**
     * Does only light setup; images, sprites and the level itself are created later by loadStage.
     */
    public BoxScreen(GameState gameState, int levelNo) {
    	labels = Strings.menuLabels[0];
        // Logs free heap divided by 1000, roughly in kilobytes.
        System.out.println("init BoxScreen " + Runtime.getRuntime().freeMemory()/1000);
        this.levelNo = levelNo;
        if (playerSprite == null) {
            playerSprite = new Sprite("/res/player.sprite", "/res/player.png");
        }
        this.gameState = gameState;
        controller = new TalkManager(this);
    }
    
    /**
     * Each call runs one loading step; stages 2 and any unknown number do nothing, and the method
     * always returns false. The order matters: stage 4 creates the level that stage 5 loads into
     * and stage 6 builds, stage 7 needs level.startPos, and stage 3 must run before the shop or
     * releaseResources touch itemSprites.
     */
    public final boolean loadStage(int stage) {
        switch (stage) {
        case 0 :
            SoundManager.stop();
            viewport.open(1);
            break;    
        case 1:
            headImage = ImageUtil.loadImage("/res/ui/head.png");
            menuWordImage = ImageUtil.loadImage("/res/ui/menuword.png");
            menuWord1Image = ImageUtil.loadImage("/res/ui/menuword1.png");
            winImage = ImageUtil.loadImage("/res/ui/win.png");
            winTextImage = ImageUtil.loadImage("/res/ui/wintext.png");
            shopWordImage = ImageUtil.loadImage("/res/ui/shopword.png");
            selectImage = ImageUtil.loadImage("/res/ui/select1.png");
           
            // Loaded only once per run, since the array is static and never cleared.
            if (numberImages == null) {
                numberImages = new Image[] {
                    ImageUtil.loadImage("/res/ui/number1.png"),
                    ImageUtil.loadImage("/res/ui/number2.png"),
                    ImageUtil.loadImage("/res/ui/number3.png"),
                    ImageUtil.loadImage("/res/ui/number4.png"),
                    ImageUtil.loadImage("/res/ui/number5.png"),
                };
            }
            Effect.preload();      
            break;    
        case 3:
            ShopItems.load();
            shopImage = ImageUtil.loadImage("/res/ui/shop.png");
            shadowSprite = new Sprite("/res/ui/yingzi.sprite", "/res/ui/yingzi.png");
            itemSprites = new Sprite[4];
            for (int i = 0; i < 4; i++) {
                // Index i reads item(i+1).sprite and item(i+1).png, so items 1 to 4 fill slots 0
                // to 3.
                itemSprites[i] = new Sprite("/res/ui/item" + (i + 1) + ".sprite", 
                        "/res/ui/item" + (i + 1) + ".png");
            }
            break;
        case 4:
            // With soft keys active, id 12 is absent, so actionSprite stays null; drawMenu only
            // draws it for id 12.
            if (SoftKeys.activated) {
                menuIds = new int[] { 8, 9, 10, 11 };
            } else {
                menuIds = new int[] { 12, 8, 9, 10, 11 };
                actionSprite = new Sprite("/res/ui/action.sprite", "/res/ui/action.png");
            }
            level = new GameLevel(this);
            break;
        case 5:
             // For levelNo 3 this reads /res/data/level3.txt; copyLevelMap then reads levelMap, so
             // it must have at least one row by this point.
             LevelLoader.load("/res/data/level" + levelNo + ".txt", level);
             copyLevelMap();
             break;
        case 6:
            level.tileMap.build();
            GameState.prepare();
            break;
        case 7:
            Timing.reset();
            // Outside a replay, talk 15 plays first and onTalkFinished(15) later moves to the map
            // state 8; if trigger returns false, nothing plays and the map opens at once. A replay
            // starts play directly.
            if (!gameState.replaying) {
                if (!controller.trigger(15)) {
                    setState(8);
                }
            } else {
                startLevel();
            }
            // Runs in both branches, so the player exists before play or the map appears.
            startPlayer(level.startPos[0], level.startPos[1], (byte) level.startPos[2]);
            break;
        }
        return false;
    }

    /**
     * Copies row by row into new arrays, allocating every row with the width of row 0, so every
     * row of levelMap must be that long.
     */
    private final void copyLevelMap() {
        currentMap = new int[levelMap.length][levelMap[0].length];
        for (int i = 0; i < levelMap.length; i++) {
            for (int j = 0; j < levelMap[i].length; j++) {
                currentMap[i][j] = levelMap[i][j];
            }
        }
        savedTotal = totalValue;
    }

    /**
     * Plays effect 7 over the screen and then refreshes the tile map.
     */
    public final void resetLevel() {
        spawnEffect((short) 7);
        level.tileMap.refresh();
    }

    /**
     * Places five copies around the view centre, shifted by the level offset. The quarter points
     * come from halving the shifted centre itself: with offsets 0 the points are (160,120),
     * (80,60), (240,60), (80,180) and (240,180); with offsetX 40 the centre is 200 and the left
     * points sit at x 100.
     */
    public final void spawnEffect(short type) {
        int centerX = 160 + level.offsetX;
        int centerY = 120 + level.offsetY;

        int[][] positions = {
            { centerX, centerY },
            { centerX - centerX / 2, centerY - centerY / 2 },
            { centerX + centerX / 2, centerY - centerY / 2 },
            { centerX - centerX / 2, centerY + centerY / 2 }, 
            { centerX + centerX / 2, centerY + centerY / 2 },
        };
        
        Effect effect = Effect.create(type, null, this);
        effect.setPositions(positions);
        // The effect plays once.
        effect.repeat = false;
        level.addEffect(effect);
    }
    
    

    /**
     * Only the first call uses px, py and dir; later calls respawn at the player's own stored
     * start, so the (0,0,0) that beginLevel passes has no effect once a player exists.
     * GameState.loadPlayer runs after either path, and the player is added to the level again each
     * time.
     */
    public final void startPlayer(int px, int py, byte dir) {
        if (player == null) {
            player = new PlayerActor(this, playerSprite, dir, px, py);
        } else {
            player.respawn(player.startDir, player.startX, player.startY);
        }
        player.motion = 1;
        GameState.loadPlayer(player);
        player.counter = 0;
        level.addActor(player);
        player.active = true;
    }

    /**
     * Drops references so the images and level can be collected; the static playerSprite and
     * numberImages stay. itemSprites must exist, meaning stage 3 has run.
     */
    public final void releaseResources() {
        level.release();
        level = null;
        controller.release();
        controller = null;
        player = null;
        headImage = null;
        menuWordImage = null;
        menuWord1Image = null;
        winImage = null;
        winTextImage = null;
        shopImage = null;
        selectImage = null;
        shopWordImage = null;
        shadowSprite = null;
        for (int i = 0; i < itemSprites.length; i++) {
            itemSprites[i] = null;
        }
        itemSprites = null;
        menuIds = null;
        noteLines = null;
        messageImage = null;
    }

    public final void showWin() {
        setState(2);
    }
    
    /**
     * With soft keys active, state 3 starts at once; otherwise note 2 opens first, and closing it
     * through handleNoteKey or onClosed(2) enters state 5 in practice mode.
     */
    public final void onFall() {
        if (SoftKeys.activated) {
            setState(3);
        } else {
            returnState = 3;
            openNote(2);
        }
    }

    /**
     * @param code
     *            按下的键值
     */
    public final void handleKey(int code) {
        // A key is dropped while the controller waits, or when controller.handleKey returns false;
        // only keys it passes on reach the handler chosen by screenState.
        if (controller.waiting) {
            return;
        }
        if (!controller.handleKey(code)) {
            return;
        }
        
        switch (screenState) {
        case 4:
            // While player.state is 7, the play screen ignores these keys.
            if (player.state != 7) {
                handlePlayerKey(code);
            }
            break;
            
        case 5:
            if (!practiceMode) {
                handleConfirmKey(code);
            } else {
                handleOptionKey(code);
            }
            break;
        
        case 6:
            handleSelectKey(code);
            break;
            
        case 7:
            // With the detail panel open, keys change the quantity; otherwise they browse items.
            if (showingDetail) {
                handleShopKey(code);
            } else {
                handleItemKey(code);
            }
            break;
            
        case 8:
            handleMapKey(code);
            break;
            
        case 11:
            handleSoundKey(code);
            break;
            
        case 12:
            handleViewportKey(code);
            break;

        case 13:
            handleNoteKey(code);
            break;
        }
    }

    /**
     * Outside a replay, key 17 or 19 commits the level's gains. With bonus 200 and usedPoints 50,
     * the global points rise by 150 net, and getScore shows the same total before and after
     * because both fields are zeroed. State 10 then shows the map.
     */
    private final void handleConfirmKey(int code) {
        switch (code) {
        case 17:
        case 19:
            if(gameState.replaying) {
                SoftKeys.openMenu(6);
            } else {

                GameState.addPoints(bonus);
                GameState.addPoints(-usedPoints);
                usedPoints = 0;
                bonus = 0;
                setState(10);
            }
            break;
        }
    }
    
    public final void showShop() {
        setState(7);
    }

    /**
     * @param code
     *            按下的键值
     */
    private final void handlePlayerKey(int code) {

        // Key 11 works only when cheatEnabled is set; 17 opens the pause menu, 18 opens the shop,
        // and 19 makes the player act.
        switch (code) {
        case 11:
            if (SoftKeys.cheatEnabled) {
                player.useSpecial();
            }
            break;
        case 17:
            setState(6);
            break;

        case 18:
            setState(7);
            break;
            
        case 19:
            player.act();
            break;
        }
    }

    /**
     * Restarts the level from the loaded layout. Rows {x,5} and {x,3} give totalValue 8, and every
     * row needs at least two columns. startLevel resets the stats and enters state 4 before the
     * player respawns.
     */
    private final void beginLevel() {
        moves = 0;
        totalValue = 0;
        // Releasing the old array first lets it be collected while the new one is allocated.
        levelMap = null;
        levelMap = new int[currentMap.length][currentMap[0].length];
        for (int i = 0; i < currentMap.length; i++) {
            for (int j = 0; j < currentMap[i].length; j++) {
                levelMap[i][j] = currentMap[i][j];
            }
            totalValue += levelMap[i][1];
        }
        usedPoints = 0;
        level.reset();
        startLevel();
        startPlayer(0, 0, (byte) 0);
    }
    
    /**
     * Ids are shared by the pause menu and the submenu. 8 restarts, 9 opens the music toggle, 10
     * opens the viewport, 11 raises exit dialog 4 (answered in onDialogResult), and 12 opens note
     * 1.
     */
    private final void handleMenuKey(int code) {
        switch (code) {
        case 8:
            beginLevel();
            break;
        case 9:
            setState(11);
            break;
        case 10:
            setState(12);
            break;   
        case 11:            
            SoftKeys.showDialog(this, new String[] { Strings.exitPrompt }, (byte) 4);
            break;
        case 12:
            openNote(1);
            break;
        }
    }

    private final void handleMapKey(int code) {
        switch (code) {
        case 17:
        case 19:
            startLevel();
            break;
        }
    }
    
    /**
     * Up and down keys wrap: with five ids, key 13 at entry 0 moves to entry 4. Key 18 returns to
     * play through setState(4), which resumes the clock.
     */
    private final void handleSelectKey(int code) {
        switch (code) {
        case 13:
            selection--;
            if (selection < 0) {
                selection = menuIds.length - 1;
            }
            break;
        case 14:
            selection++;
            if (selection > menuIds.length - 1) {
                selection = 0;
            }
            break;
        case 17:
        case 19:
                handleMenuKey(menuIds[selection]);
            break;
        case 18:
            setState(4);
            break;
        }
    }

    /**
     * Wraps over the two options the same way; there is no key that leaves this submenu.
     */
    private final void handleOptionKey(int code) {
        switch(code) {
        case 13:
            selection--;
            if (selection < 0) {
                selection = optionIds.length - 1;
            }
            break;
        case 14:
            selection++;
            if (selection > optionIds.length - 1) {
                selection = 0;
            }
            break;
        case 17:
        case 19:
            handleMenuKey(optionIds[selection]);
            break;
        }
        
    }

    private final void clearDetail() {
        showingDetail = false;
        quantity = 1;
    }
    
    /**
     * Decrements stop at 1. An increment is kept only if ShopItems.canAfford accepts it against
     * getScore: at quantity 3, if 4 is not affordable, it falls back to 3. buy returns null on
     * success; otherwise it returns the message to show.
     */
    private final void handleShopKey(int code) {
        switch (code) {
        case 13:
        case 15:
            if (quantity > 1) {
                quantity--;
            }
            break;
        case 14:
        case 16:
            quantity++;
            if (!ShopItems.canAfford(quantity, shopItem, getScore())) {
                quantity --;
            }
            break;
        case 17:
        case 19:
            if (quantity <= 0) {
                SoftKeys.showDialog(this, new String[] { Strings.invalidQuantity }, (byte) 0);
                return;
            } 
            String result = ShopItems.buy(player, shopItem, this, quantity);
            if (result == null) {
                SoftKeys.showDialog(this, new String[] { Strings.purchaseDone }, (byte) 0);
                clearDetail();
            } else {
                // This flag is remembered so that onDialogResult, once the message is dismissed,
                // can offer the pay note when points ran out.
                if(result.equals(Strings.notEnoughPoints)) {
                    awaitingConfirm = true;
                } else {
                    awaitingConfirm = false;
                }
                SoftKeys.showDialog(this, new String[] { result }, (byte) 0);
            }
            return;
        case 18:
            clearDetail();
            return;
        }
    }
    
    /**
     * Selection wraps from 0 to 3. The old sprite goes to action 1 and the new one to action 0,
     * and the shop item id is selection + 23, so slot 2 shows item 25. The description scroll
     * restarts at -10.
     */
    private final void handleItemKey(int code) {
        switch (code) {
        case 13:
        case 15:
            itemSprites[selection].setAction(1);
            selection--;
            if (selection < 0) {
                selection = 3;
            }
            itemSprites[selection].setAction(0);
            shopItem = ShopItems.get(selection + 23);
            scrollOffset = -10;
            break;
        case 14:
        case 16:
            itemSprites[selection].setAction(1);
            selection++;
            if (selection > 3) {
                selection = 0;
            }
            itemSprites[selection].setAction(0);
            shopItem = ShopItems.get(selection + 23);
            scrollOffset = -10;
            break;
        case 17:
        case 19:
            showingDetail = true;
            return;
        case 18:
            setState(4);
            return;
        }
    }
    
    /**
     * @param code
     *            按下的键值
     */
    public final void handleGameKey(int code) {
        // Separate entry point for movement keys, gated by the controller like handleKey. It acts
        // only in state 4 and when player.state is not 7, and keys 15 and 16 turn the player to
        // directions 2 and 3.
        if (controller.waiting) {
            return;
        }
        if (!controller.handleKey(code)) {
            return;
        }
        if (player.state != 7) {
            switch (screenState) {
            case 4:
                switch (code) {
                case -2:
                case -1:
                    // 可以走动
                    if (player.canMove()) {
                        player.move();
                    }
                    break;
                case 13:
                    // 向左移动
                    player.turn((byte) 1);
                    break;
                case 14:
                    // 向右移动
                    player.turn((byte) 0);
                    break;
                case 15:
                    player.turn((byte) 2);
                    break;
                case 16:
                    player.turn((byte) 3);
                    break;
                }
                break;
            }
        }
    }

    public final void update() {
        // The controller updates first, and while it is blocking the level does not advance;
        // controller is checked again after its update.
        if (controller != null) {
            controller.update();
            if (controller != null && controller.blocking) {
                return;
            }
        }
        
        // The level updates only in state 4, so the menus, shop, notes and results freeze play.
        switch (screenState) {
        case 4:
            if (level != null) {
                level.update();
            }
            break;
        }
    }

    /**
     * Painting also advances item animations and the description scroll, so these run once per
     * paint.
     */
    private final void drawShop(Graphics g) {
        g.drawImage(shopImage, 0, 0, 0);
        // Draws the score cell at the top right, using a quarter of headImage's width as the cell
        // width.
        drawScoreBar(g, 260, 2, headImage.getWidth() >> 2, headImage.getHeight());
        for (int i = 0; i < 4; i++) {
            itemSprites[i].draw(g, itemPositions[i][0], itemPositions[i][1]);
            itemSprites[i].update();
            // the shadow follows the item's frame, except under the selected item
            if (i != selection) {
                shadowSprite.setAction(0);
                // The shadow follows the item's frame but is clamped to its own last frame: with 4
                // shadow frames and item frame 6, the shadow uses frame 3.
                if (itemSprites[i].frame >= shadowSprite.getFrameCount()) {
                    shadowSprite.setFrame(shadowSprite.getFrameCount() - 1);
                } else {
                    shadowSprite.setFrame(itemSprites[i].frame);
                }
            } else {
                shadowSprite.setAction(0);
                shadowSprite.setFrame(0);
            }
            shadowSprite.draw(g, itemPositions[i][0], itemPositions[i][1]);
        }
        GameState.assets.drawPanel(g, 80, 10, 160, 100);
        // The returned text length drives a looping scroll. With length 200, the offset climbs
        // from -10 past 200 and restarts at -80, so the text enters again from below the 80-pixel
        // box; with no text, the offset stays at 0.
        int textLength = ImageUtil.drawScrollText(g, shopItem.description, 100, 20, 120, 80, 0, scrollOffset);
        if (textLength > 0) {
            scrollOffset++;
            if (scrollOffset > textLength) {
                scrollOffset = -80;
            }
        } else {
            scrollOffset = 0;
        }
        if (showingDetail) {
            // The detail overlay dims the whole screen and centres the title in the 160-wide panel
            // at 80 + (160 - width) / 2; the arrows go 5 pixels past the position drawNumber
            // returns for the quantity.
            UiDraw.fillAlpha(g, UiDraw.shadeColor, 0, 0, 320, 240);
            GameState.assets.drawPanel(g, 80, 80, 160, 80);
            g.drawImage(shopWordImage, 80 + (160 - shopWordImage.getWidth()) / 2, 100, 0);
            ImageUtil.drawArrows(g, 140,
                    ImageUtil.drawNumber(g, numberImages[3], quantity, 150, 120, 11) + 5, 120, selectImage, markerPos);
        }
        SoftKeys.drawKey(g, 2, true);
        SoftKeys.drawKey(g, 4, false);
    }

    private final void drawViewport(Graphics g) {
        viewport.draw(g);
    }

    /**
     * A result of -2 returns straight to the pause menu by direct assignment, bypassing setState,
     * so the selection is not reset and the clock stays paused.
     */
    private final void handleViewportKey(int code) {
        if (viewport.handleKey(code) == -2) {
            screenState = 6;
        }
    }

    /**
     * The music label is centred in the 266-wide panel at 27 + (266 - text width) / 2.
     */
    private final void drawSound(Graphics g) { 
        int w = 266;
        int x = 27;
        int y = 80;
        GameState.assets.drawPanel(g, x, y, w, 80);
        UiDraw.cursor.draw(g, 47, 106);
        g.setColor(0);
        g.drawString(labels[SoftKeys.musicOn ? 0 : 1], x + (w - g.getFont().stringWidth(
                labels[SoftKeys.musicOn ? 0 : 1])) / 2, 110, 0);
        
        SoftKeys.drawKey(g, 2, true);
        SoftKeys.drawKey(g, 4, false);
    }
    
    /**
     * Flips the flag and then starts or stops music to match; key 18 returns to the pause menu
     * without setState, as the viewport does.
     */
    private final void handleSoundKey(int code) {
        switch (code) {
        case 17:
        case 19:
            SoftKeys.musicOn = !SoftKeys.musicOn;
            if (SoftKeys.musicOn) {
                SoftKeys.startMusic();
            } else {
                SoftKeys.stopMusic();
            }
            break;
        case 18:
            screenState = 6;
            break;
        }
    }
    
    /**
     * The word sheets hold 13 rows of equal height, and entries are spread evenly inside 10-pixel
     * margins. With h 160, rows 20 high and 4 ids, the gap is (160 - 20 - 80) / 5 = 12, and the
     * first row sits at y 62. The selected row uses the highlighted sheet with cursors on both
     * sides and animates actionSprite for id 12.
     */
    private final void drawMenu(Graphics g) {
        int x = 53;  
        int y = 40;  
        int w = 213;
        int h = 160;
        
        GameState.assets.drawPanel(g, x, y, w, h);

        int deltaY = menuWordImage.getHeight() / 13; 
        int gapY = (h - 10 * 2 - deltaY * menuIds.length) / (menuIds.length + 1);

        y += 10 + gapY;
        for (int i = 0; i < menuIds.length; i++) {
            x = 53 + (w - menuWordImage.getWidth()) / 2;
            if (selection == i) {
                UiDraw.cursor.draw(g, x - 25,  y - 5);
                ImageUtil.drawFrame(g, menuWord1Image, x, y, menuWord1Image.getWidth(), deltaY, menuIds[i], 0);
                UiDraw.cursor.draw(g, x + menuWord1Image.getWidth() + 5, y - 5);
                if (menuIds[i] == 12) {
                    actionSprite.draw(g, x + menuWord1Image.getWidth() / 2, y + deltaY / 2);
                    actionSprite.update();
                }
            } else {
                ImageUtil.drawFrame(g, menuWordImage, x, y, menuWordImage.getWidth(), deltaY, menuIds[i], 0);
            }
            y += deltaY + gapY;
        }
    	SoftKeys.drawKey(g, 2, true);
        SoftKeys.drawKey(g, 4, false);
    }
    
    /**
     * Reads note.txt once: count entries keyed "0" to count-1, each split on commas. The image is
     * reloaded only when the index changes, with a gc request first so the old image can be freed.
     * If no image is loaded, the note is shown as text through SoftKeys.showNote; otherwise state
     * 13 draws it.
     */
    public final void openNote(int i) {
        if (noteLines == null) {
            TextFile file = TextFile.load("/res/data/note.txt");
            int count = file.getInt("count");
            noteLines = new String[count][];
            for (int j = 0; j < count; j++) {
                noteLines[j] = ImageUtil.split(file.getString(Integer
                        .toString(j)), ",");
            }
        }
        if (lastNoteIndex != i) {
            messageImage = null;
            System.gc();
            messageImage = ImageUtil.loadImage("/res/ui/" + noteLines[i][4] + ".png");
        }
        if (messageImage == null) {
            SoftKeys.showNote(this, i, GameState.noteTitles[i], noteLines[i]);
        } else {
            returnState = screenState;
            setState(13);
        }
        
        lastNoteIndex = i;
    }

    /**
     * Centres the image with 20 pixels of padding: a 200 by 100 image gives a 240 by 140 panel at
     * (40,50).
     */
    private final void drawNote(Graphics g) {
        int padS = 20;
        int messageW = messageImage.getWidth() + padS * 2;
        int messageH = messageImage.getHeight() + padS * 2;
        int messageX = (320 - messageW) >> 1;
        int messageY = (240 - messageH) >> 1;
        GameState.assets.drawPanel(g, messageX, messageY, messageW, messageH);
        g.drawImage(messageImage, messageX + padS, messageY + padS, 0);

        SoftKeys.drawKey(g, 2, true);
        SoftKeys.drawKey(g, 4, false);
    }
    
    /**
     * Key 18 closes the note: note 0 opens menu 1, note 2 enters the practice submenu, and any
     * other note returns to returnState. Keys 17 and 19 show the same note as text.
     */
    private final void handleNoteKey(int code) {
        switch (code) {
        case 18:
            if (lastNoteIndex == 0) {
                SoftKeys.openMenu(1);
            } else if (lastNoteIndex == 2) {
                practiceMode = true;
                setState(5);
            } else {
                setState(returnState);
            }
            break;
        case 17:
        case 19:
            System.out.println("keyShowMessage" + code);
            SoftKeys.showNote(this, lastNoteIndex, GameState.noteTitles[lastNoteIndex], noteLines[lastNoteIndex]);
            break;
        }

    }
    
    private final void drawBase(Graphics g) {
        level.draw(g);
        drawHeader(g, 5, 5);
    }
    
    private final void drawHud(Graphics g) {
        drawBase(g);
        SoftKeys.drawKey(g, 0, true);
        SoftKeys.drawKey(g, 1, false);
    }
    /**
     * @param g
     *            画笔对象
     */
    public final void paint(Graphics g) {
        // controller.draw runs after every state, including the blank screen, so talks appear on
        // top.
        if (controller.blankScreen) {
            ImageUtil.fillScreen(g, 0x000000);
        } else {
            switch (screenState) {
            case 2:
            case 3:
                drawBase(g);
                break;
            case 4:
                drawHud(g);
                break;

            case 5:
                drawBase(g);
                if (!practiceMode) {
                    drawResult(g);
                } else {
                	drawSubMenu(g);
                }
                
                break;

            case 6:
                drawBase(g);
                drawMenu(g);
                break;

            case 7:
                drawShop(g);
                break;

            case 8:
                MainMenu.drawMap(g, levelNo, 0, 0, true, false, true);
                break;
            case 10:
                MainMenu.drawMap(g, levelNo, 0, 0, false, false, true);
                break;

            case 11:
                drawBase(g);
                drawSound(g);
                break;      

            case 12:
                drawViewport(g);
                break;

            case 13:
                drawBase(g);
                drawNote(g);
                break;
            }
        }
        controller.draw(g);
    }

    /**
     * headImage holds four cells: cell 0 before health, 1 before power, 2 before the score, and 3
     * before items. Each number follows glyph 10 of sheet 2 and starts 10 pixels after it. The
     * power group sits at a fixed x of 130, whatever x is passed.
     */
    private final void drawHeader(Graphics g, int x, int y) {
        int cellW = headImage.getWidth() >> 2;
        int cellH = headImage.getHeight();
        ImageUtil.drawFrame(g, headImage, x, y, cellW, cellH, 0, 1);
        ImageUtil.drawFrame(g, numberImages[2], x + cellW, y + 9, numberImages[2]
                .getWidth() / 11, numberImages[2].getHeight(), 10, 1);
        ImageUtil.drawNumber(g, numberImages[2], player.health, x + cellW + 10, y + 9, 11);
        
        ImageUtil.drawFrame(g, headImage, 130, y, cellW, cellH, 1, 1);
        ImageUtil.drawFrame(g, numberImages[2], 130 + cellW, y + 9, numberImages[2]
                .getWidth() / 11, numberImages[2].getHeight(), 10, 1);
        ImageUtil.drawNumber(g, numberImages[2], player.power, 130 + cellW + 10, y + 9, 11);
        
        drawScoreBar(g, 260, y, cellW, cellH);
        x = iconPos[0];
        y = iconPos[1];
        ImageUtil.drawFrame(g, headImage, x, y, cellW, cellH, 3, 1);
        ImageUtil.drawFrame(g, numberImages[2], x + cellW, y + 9, numberImages[2]
				.getWidth() / 11, numberImages[2].getHeight(), 10, 1);
        ImageUtil.drawNumber(g, numberImages[2], player.items, x + cellW + 10, y + 9, 11);
    }
    
    /**
     * For example, 1000 global points, bonus 200 and usedPoints 50 give 1150.
     */
    public final int getScore() {
        return GameState.getPoints() + bonus - usedPoints;
    }
    
    /**
     * Draws cell 2 and right-aligns nothing: the number starts 20 pixels before the cell's right
     * edge.
     */
    private final void drawScoreBar(Graphics g, int x, int y, int drawW, int drawH) {
        ImageUtil.drawFrame(g, headImage, x, y, drawW, drawH, 2, 1);
        ImageUtil.drawNumber(g, numberImages[4], getScore(), x + drawW - 20, y + 9, 11);
    }
    /**
     * Uses the drawMenu layout over optionIds in a 60-high panel; with rows 20 high, the gap is
     * (60 - 20 - 40) / 3 = 0. Only soft key 2 is drawn, since handleOptionKey has no back key.
     */
    private final void drawSubMenu(Graphics g) {
        int x = 53;  
        int y = 90;  
        int w = 213;
        int h = 60;
        
        GameState.assets.drawPanel(g, x, y, w, h);

        int deltaY = menuWordImage.getHeight() / 13; 
        int gapY = (h - 10 * 2 - deltaY * optionIds.length) / (optionIds.length + 1);

        y += 10 + gapY;
        for (int i = 0; i < optionIds.length; i++) {
            x = 53 + (w - menuWordImage.getWidth()) / 2;
            if (selection == i) {
                UiDraw.cursor.draw(g, x - 25,  y - 5);
                ImageUtil.drawFrame(g, menuWord1Image, x, y, menuWord1Image.getWidth(), deltaY, optionIds[i], 0);
                UiDraw.cursor.draw(g, x + menuWord1Image.getWidth() + 5, y - 5);
            } else {
                ImageUtil.drawFrame(g, menuWordImage, x, y, menuWordImage.getWidth(), deltaY, optionIds[i], 0);
            }
            y += deltaY + gapY;
        }
        
        SoftKeys.drawKey(g, 2, true);
    }

    /**
     * Five label rows, each cellH + 10 apart, start at y 75; values start where the labels end.
     */
    private final void drawResult(Graphics g) {
        int x = 70 ;
        int y = 30;
        int w = 180; 
        int h = 180;
        GameState.assets.drawPanel(g, x, y, w, h);
        g.drawImage(winImage, x + (w - winImage.getWidth()) / 2, y - winImage.getHeight() / 2, 0);
        x = 85;
        y = 75;
        int cellH = winTextImage.getHeight() / 5;
        for (int i = 0; i < 5; i++) {
            ImageUtil.drawFrame(g, winTextImage, x, y, winTextImage.getWidth(), cellH, i, 0);
            y += cellH + 10;
        }
        x += winTextImage.getWidth() ;
        // time as hours:minutes:seconds
        int temp = ImageUtil.drawNumberPadded(g, numberImages[3], hours, x, 82, 11, 2);
        ImageUtil.drawFrame(g, numberImages[3], temp, 82, numberImages[3]
                .getWidth() / 11, numberImages[3].getHeight(), 10, 1);
        temp = temp + 8;
        temp = ImageUtil.drawNumberPadded(g, numberImages[3], minutes, temp, 82, 11, 2);
        ImageUtil.drawFrame(g, numberImages[3], temp, 82, numberImages[3]
                .getWidth() / 11, numberImages[3].getHeight(), 10, 1);
        temp = temp + 8;
        ImageUtil.drawNumberPadded(g, numberImages[3], seconds, temp, 82, 11, 2);
        
        
        // The value rows line up with label rows 2 to 5: level score, GameState.totalScore, bonus,
        // then getScore.
        y = 77 + (cellH + 10);
        
        ImageUtil.drawNumber(g, numberImages[2], score, x, y + 5, 11);   
        y += cellH + 10;
        ImageUtil.drawNumber(g, numberImages[2], GameState.totalScore, x, y + 5, 11);
        y += cellH + 10;
        ImageUtil.drawNumber(g, numberImages[2], bonus, x, y + 5, 11);
        y += cellH + 10;
        ImageUtil.drawNumber(g, numberImages[2], getScore(), x, y + 5, 11);

        SoftKeys.drawKey(g, 2, true);
    }
    
    /**
     * Follows up the talks that setState and loadStage trigger. Talks 8 and 5 (states 2 and 3)
     * lead to state 5, talk 14 (state 8) starts play, talk 15 (stage 7) opens the map, and talk 16
     * (state 10) returns to the menu.
     */
    public final void onTalkFinished(int id) {
        switch (id) {
        case 5 :
        case 8 :
            setState(5);
            break;
        case 14 :
            startLevel();
            break;
        case 15 :
            setState(8);
            break;
        case 16 :
            SoftKeys.returnToMenu();
            break;
        }
    }
    /**
     * The state and selection are set before any side effect, so the nested setState(5) in states
     * 2 and 3 replaces them. A trigger that returns false means nothing plays, and the code moves
     * on at once; replays skip the talks for states 2 and 3.
     */
    public final void setState(int state) {

        screenState = state;
        selection = 0;
        switch (screenState) {
        case 0:
            return;
        case 2:
            practiceMode = false;
            if (gameState.replaying || !controller.trigger(8)) {
                setState(5);
            }
            return;
        case 3:
            practiceMode = true;
            if (gameState.replaying || !controller.trigger(5)) {
                setState(5);
            }
            return;   
        case 4:
            Clock.setPaused(false);
            controller.trigger(1);

            return;
        case 5:
            if (!practiceMode) {
                finishLevel();
            }
            return;
        case 6:
            Clock.setPaused(true);
            return;
        // resetSelection uses itemSprites, so stage 3 must have run.
        case 7:
            resetSelection();
            Clock.setPaused(true);
            return;
        case 8:
            controller.trigger(14);
        return;
        case 10:
            if (!controller.trigger(16)) {
                SoftKeys.returnToMenu();
                return;
            }
            break;
        }
    }
    /**
     * With a table of {60,120,180} and a finish at 100 seconds, two thresholds are met, so the
     * score gains 300 in all. Then 3725 seconds split into 1 hour, 2 minutes and 5 seconds.
     * Practice runs and replays stop before progress is saved. unlockLevel receives the
     * incremented number before the clamp, so finishing level 10 of 10 unlocks 11 while levelNo
     * stays 10.
     */
    private final void finishLevel() {
        seconds = (int) ((Clock.now() - startTime) / 1000);
        score += 100;
        // Each threshold of timeBonusTable (in seconds) that the finish time stays within adds 100.
        if( timeBonusTable != null){
        	for (int i = 0; i < timeBonusTable.length; i++){
        		if (seconds <= timeBonusTable[i]) {
        			score += 100;
        		}
        	}
        }
        minutes = seconds / 60;
        hours = minutes / 60;
        minutes = minutes % 60;
        seconds = seconds % 60;
    	
        if (practiceMode || gameState.replaying) {
        	return;
        }
        GameState.totalScore += score;
        GameState.savePlayer(player);
        ++levelNo;
        GameState.unlockLevel(levelNo);
        if (levelNo > GameState.levelCount) {
            levelNo = GameState.levelCount;
        } 
        gameState.currentLevel = levelNo;
        
    }

    /**
     * Applies the chosen reward, then returns to returnState: 0 calls GameState.grantReward, 1
     * adds 500 points and 3 items, and 2 restores the player and adds 2 power and 3 items.
     */
    public final void onBought(int choice) {
        switch (choice) {
        case 0:
            GameState.grantReward();
            break;
        case 1:
            GameState.addPoints(500);
            player.items += 3;
            break;
        case 2:
            player.restore();
            player.power += 2;
            player.items += 3;
            break;
        }
        setState(returnState);
    }

    /**
     * Uses the same choices as handleNoteKey for notes 0 and 2, with index 1 returning to
     * returnState.
     */
    public final void onClosed(int index) {
        switch (index) {
        case 0:
            SoftKeys.openMenu(1);
            return;
        case 1 :
            setState(returnState);
            return;
        case 2:
            practiceMode = true;
            setState(5);
            break;
        }
    }

    /**
     * Opens the shop on item slot 0 (item id 23), with every other sprite set to action 1 and the
     * detail panel closed.
     */
    private final void resetSelection() {
        selection = 0;
        clearDetail();
        scrollOffset = -10;
        shopItem = ShopItems.get(selection + 23);
        for (int i = 0; i < itemSprites.length; i++) {
            itemSprites[i].setAction(1);
        }
        itemSprites[0].setAction(0);
    }
    /**
     * Stats are reset first, so startTime marks the moment play begins.
     */
    private final void startLevel() {
        resetStats();
        setState(4);
    }
    
    private final void resetStats() {
        hours = minutes = seconds = score = 
            bonus = 0;
        startTime = Clock.now();
    }

    /**
     * Dialog 4 is the exit prompt from handleMenuKey, and button 0 opens menu 1. After any other
     * dialog, a purchase that failed for lack of points opens note 1 when soft keys are off and
     * payment is available; awaitingConfirm is cleared only in that branch.
     */
    public final void onDialogResult(int buttonIndex, byte dialogId) {
        if (dialogId == 4) {
            switch (buttonIndex) {
            case 0 :
                SoftKeys.openMenu(1);
                break;
            }
            return;
        }
        if (awaitingConfirm && !SoftKeys.activated) {
            if (GameState.isPayAvailable()) {
                returnState = screenState;
                awaitingConfirm = false;
                openNote(1);
            }
        }
    }
}
