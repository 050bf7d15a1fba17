/*
 * Runs a mirror-placing puzzle game on a full-screen MIDP canvas, driven by one thread in run that
 * pads each pass to at least 25 ms. While loading is true, each pass runs one resource-loading
 * stage keyed by loadProgress. After that, each pass calls the update method chosen by
 * screenState, repaints and services the repaint. Key callbacks only set boolean flags, which the
 * update methods clear as they act on them, so one press yields one action. A level loads a
 * GameMap and turns enemy and beam-source attribute codes into Trigger sprites and Trail beams;
 * the player edits mirror codes 60..79 in the attribute grid, beams are stepped from drawMap, and
 * the level is won when the count of enemies in state 5 equals the number spawned. The highest
 * levels reached are kept as five ints in record 1 of a record store.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas implements Runnable{
	private static GameCanvas instance;//单例模式 供外部调用相关的属性和方法
	/**
	 * Loop flag for run; once an update clears it, the loop ends and run calls notifyDestroyed.
	 */
	public static boolean running;
    /**
     * Set true by hideNotify; run resets it to false after each update, so updateGame skips
     * editing only on the pass after the canvas was hidden.
     */
    public static boolean paused;
    /**
     * Chooses both the paint branch and the update branch: 0 title menu, 1 settings, 2 help pages,
     * 3 about, 4 play, 5 scroll before returning to the title, 6 level-clear screen, 7 the
     * three-page info screen opened with cancel during play, 8 countdown before play, 9 level
     * select. State 1 has no update step.
     */
    public static int screenState;
    /**
     * Each of these flags is set by keyPressed and cleared by keyReleased, clearKeys, hideNotify,
     * or the update method that acts on it.
     */
    private boolean okKeyDown;
    private boolean cancelKeyDown;
    private boolean leftKeyDown;
    private boolean rightKeyDown;
    private boolean upKeyDown;
    private boolean downKeyDown;
    private boolean confirmKeyDown;
    /**
     * The rotate, previous-orientation, item and pocket flags are matched from keyCodes entries
     * 10, 12, 9 and 7 or 8.
     */
    private boolean rotateKeyDown; //旋转键
    private boolean prevTileKeyDown;//上个图片键
    private boolean itemKeyDown;
    private boolean pocketKeyDown;//口袋按钮
    /**
     * True after any press and false after any release; the death and level-clear screens read it
     * to leave.
     */
    private boolean anyKeyHeld;
    /**
     * When 99, the constructor fills the key tables from primaryKeys and negativeKeys; any other
     * value uses fallbackKeys for both.
     */
    private int keyLayout;
    /**
     * Twenty-one codes checked by keyPressed and keyReleased: entries 0..8 come from a nine-entry
     * table and 9..20 hold 48..59. A key matches an entry if it equals the value here or in
     * altKeyCodes.
     */
    private int[] keyCodes;//相应键盘码
    private int[] altKeyCodes;
    /**
     * With these codes the first match decides: -6 ok, -7 cancel, -1 left, -2 right, -3 up, -4
     * down, -5 confirm, 35 and 42 pocket.
     */
    private int[] fallbackKeys = new int[] {-6, -7, -1, -2, -3, -4, -5, 35, 42};
    private int[] primaryKeys = new int[] {21, 22, 1, 6, 2, 5, 20, 35, 42};
    private int[] negativeKeys = new int[] {-21, -22, -1, -6, -2, -5, -20, 35, 42};

    /**
     * Five level numbers stored in record 1 and kept in descending order by insertScore, so entry
     * 0 is the highest level recorded; level select uses it as its upper bound.
     */
    private int[] levelScores = new int[5];
    /**
     * Level shown and loaded by the level-select screen; kept in 1..levelScores[0], or 1 when
     * nothing is recorded.
     */
    private int levelNumber=1;
    private Random random;
    private Thread gameThread;

    private GameMap currentMap;//当前地图
    /**
     * Seventy slots; a slot whose kind is 0 is free for findFreeSprite, kind 1 is the player and
     * kinds 2..8 are enemies.
     */
    private Trigger[] sprites;//角色
    private Trigger player;//主角
    private Image tileSheet;//整张地图对应图片
    private Image loadedImage;//当前加载图片
    private String titleText;
    private Image[] menuImages;
    private Image[] tileImages;//图片切割后的整张图像
    private Image[] guiFrames;//gui动画
    private Image[] langFrames;//lang动画
    private Image[] mowangFrames;//魔王
    private Image[] sheFrames;//蛇
    private Image[] waFrames;
    private Image[] xieFrames;
    private Image[] fuFrames;
    private int phase;
    private int cursorTick;
    private boolean[] levelUnlocked;
    private int[] levelCounts;
    private int levelIndex;
    /**
     * Help page drawn by drawHelp; updateHelp cycles it through 0..2 and the title menu resets it
     * to 0 on entry.
     */
    public int pageIndex = 0;
    /**
     * Number of enemies spawned for the level; checkWin compares the count of enemies in state 5
     * with it, and checkLevelClear reacts when it is 0.
     */
    public int targetCount;
    public int playerLives;
    /**
     * Set to 1 by any key press while screenState is 5.
     */
    public int exitFlag = 0;
    public int turnCount;
    public Trigger firstSprite = null;
    public Trigger secondSprite = null;
    /**
     * Vertical offset of the death and level-clear scrolls; grows each pass up to half the play
     * height and is reset to 0 when the screen is left.
     */
    private int scrollY;//滚动偏移
	public static final int fontHeight=Font.getDefaultFont().getHeight();//高度是固定的
	/**
	 * While paused, 0 shows the scrolling title overlay and 99 the pause banner; run sets 99 once
	 * the title text has scrolled off, and hideNotify sets it too.
	 */
	public int pauseState;//暂停状态
    /**
     * Set to 80 when a level loads and counted down once per pass by updateStartCountdown until
     * play starts at 0.
     */
    public int timer;//计时
    public boolean loading=true;
    /**
     * run calls loadImages with each value from 60 through 80 and ends loading at 81; paint scales
     * the progress bar by (loadProgress-60)/20.
     */
    public int loadProgress=60;
    /**
     * Toggled by ok or confirm on the info screen; when true the overlay for menuIndex covers the
     * screen.
     */
    public boolean showPreview;//预览窗口
    
    private Image topBar;//信息栏
    private Image[] titleFrames;
    private Image deadImage;
    private Image winImage;
    private Font font;
    /**
     * Highlighted title-menu item: 0..5 outside menu mode and 0..6 inside it.
     */
    public static int menuSelection;
    private int screenWidth;//游戏界面宽
	private int screenHeight;//游戏界面高（窗口高减去48）
	private int bgColor;
    private int pendingLevel;
    private int titleY;
    private int menuY;
    private String[] menuItems;
    /**
     * Set when the menu is opened from play with ok; then item 5 resumes play and item 6 opens
     * level select, while outside this mode item 5 opens level select.
     */
    public static boolean inMenuMode;
    /**
     * Music preference toggled by menu item 3; loading, showNotify and hideNotify read it before
     * touching musicPlayer.
     */
    public static boolean musicOn;
    /**
     * Counts update passes after loading; animations divide it to pick frames, and drawMap draws
     * only on its even values.
     */
    private int frameCounter;
    private InputStream midiStream;
    /**
     * Shared MIDI player created in the last loading stage and looped with setLoopCount(-1) while
     * music is on.
     */
    public static Player musicPlayer;
    /**
     * Y position of the title text overlay: starts at 180 and moves up 5 px per pass until it
     * passes -350.
     */
    private int titleScroll = 180;
    private Image loadingBar;
    private Image background;
    private Image helpBg;
    /**
     * Twenty-five slots, of which 0..23 are cut from the mirror sheet; drawObject uses 0..19 and
     * drawHud uses 1, 8 and 17.
     */
    private Image[] mirrorImages;
	private Image[] buttonImages;
    private int cursorCol;//光标列
    private int cursorRow;//光标行
    /**
     * 0 moves the cursor over the board, 1 moves it over the three mirror icons in the bottom bar.
     */
    private int cursorMode;//光标模式
    private int savedCol;//记录光标列
    private int savedRow;//记录光标行
    /**
     * Index 0..2 into toolCounts of the mirror type to place, or 99 for none.
     */
    private int selectedTool;

    public Image labelBg;//标签栏
    public Image introImage;//说明图

    /**
     * Page 0..2 on the info screen; it indexes both helpTexts and menuOverlays.
     */
    public int menuIndex;//菜单小图标游标
    public int mapWidthPx;
    public int gameHeight;
    /**
     * Whole-number ratio of the play height to 156; for example, a play height of 160 gives 1.
     */
    public int zoomLevel;

    /**
     * One text per menuIndex, drawn by drawStoryScreen in lines of 7 characters.
     */
    public String[] helpTexts = {"来看看最近都有些什么新的矿石，对你用处很大",
    "没有镜子可不行哦，来看看我的新成果吧",
    "这是最新的恶魔研究成果，我知道它们的弱点"};
	
	/**
	 * Pool of ten beam objects; createBullet replaces the first inactive one.
	 */
	public Trail[] bullets;
    /**
     * Mirrors of each of the three types still in stock; setToolCounts sets them per level,
     * placing one uses one, and removing one returns it.
     */
    private int[] toolCounts = new int[] {99, 99, 99};
    /**
     * Per-cell scratch data indexed [x][y][0..9], reset before every beam pass (slot 0 to 0, slots
     * 1..9 to -1) and then passed to each Trail step.
     */
    public int[][][] mapState;
    /**
     * Twenty [x, y] pairs with x in 0..175 and y in 0..29, drawn as twinkling dots on the title.
     */
    public int[][] starPositions;

    /**
     * Full-screen images shown over the info screen, one per menuIndex, when showPreview is on.
     */
    public Image[] menuOverlays;


    /**
     * Handle shared by openRecords, closeRecords and hasRecords; each of them reassigns or closes
     * it, so it cannot be assumed open across those calls.
     */
    public RecordStore recordStore;

    /**
     * Creates the single instance on the first call; synchronized so that two callers cannot build
     * two canvases, since construction also starts the game thread.
     */
    public static synchronized GameCanvas getInstance(){
    	if(instance==null) {
    		instance = new GameCanvas();
    	}
		
		return instance;
	}
	
	/**
	 * Private, so instances come only from getInstance. Sets screen sizes, key tables, pools and
	 * images, then the player and saved progress, and starts the game thread last.
	 */
	private GameCanvas(){
		super();
		//首先设置为全屏模式
		setFullScreenMode(true); 
		font=Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        running = true;
        this.screenWidth = super.getWidth();
        this.screenHeight = super.getHeight() - 48;
        this.gameHeight = 156;
        this.mapWidthPx = 176;
        this.zoomLevel = this.screenHeight / this.gameHeight;
        inMenuMode = false;
        musicOn = true;
        menuSelection = 0;
        cursorCol = 0;
        titleFrames = new Image[2];
        cursorRow = 0;
        bgColor = 16777215;
        pendingLevel = 0;
        titleY = 0;
        bullets = new Trail[10];
        keyCodes = new int[21];
        altKeyCodes = new int[21];
        menuOverlays = new Image[3];
        try {
            menuOverlays[0] = Image.createImage("/11.png");
            menuOverlays[1] = Image.createImage("/22.png");
            menuOverlays[2] = Image.createImage("/33.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.keyLayout = 0;
        // keyLayout was set to 0 just above, so the else branch runs and both tables get the
        // fallback codes.
        if (this.keyLayout == 99) {
            for (int i = 0; i < 9; i++) {
                this.keyCodes[i] = this.primaryKeys[i];
                this.altKeyCodes[i] = this.negativeKeys[i];
            }
            for (int i = 0; i < 12; i++) {
                // Entries 9..20 hold 48..59 in both tables; of these, keyPressed checks entries 9,
                // 10 and 12, that is 48, 49 and 51.
                this.keyCodes[i + 9] = i + 48;
                this.altKeyCodes[i + 9] = i + 48;
            }
        } else {
            for (int i = 0; i < 9; i++) {
                this.keyCodes[i] = this.fallbackKeys[i];
                this.altKeyCodes[i] = this.fallbackKeys[i];
            }
            for (int i = 0; i < 12; i++) {
                this.keyCodes[i + 9] = i + 48;
                this.altKeyCodes[i + 9] = i + 48;
            }
        }
        for (int i = 0; i < this.bullets.length; i++) {
            this.bullets[i] = new Trail();
        }
        this.menuY = this.getHeight()/2-30;
       
        screenState = 0;
        paused = false;
        pauseState = 0;
        titleText="右软键开始游戏";
        menuItems = new String[] {"开始游戏", "游戏设置", "游戏帮助", "关于游戏", "离开游戏", "返回游戏", "选择关卡"};
        
        // random must exist before initStars draws from it; starPositions is allocated just before
        // that call for the same reason.
        random = new Random();
        sprites = new Trigger[70];
        // 初始化背景星星位置
        this.starPositions = new int[20][2];
        this.initStars();
        for (int i = 0; i < sprites.length; i++)
        {
            // Every slot gets an empty Trigger before initPlayer, because findFreeSprite reads
            // kind on each slot.
            sprites[i] = new Trigger();
        }
        try {
            background = Image.createImage("/1.png");
            helpBg = Image.createImage("/2.png");
            loadingBar= Image.createImage("/cp.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        //初始化主角
        initPlayer();
        //读取游戏进度
        loadRecords();
        // Started last so that the loop never sees a half-built canvas.
        gameThread=new Thread(this);
        gameThread.start();
	}

    //清除地图矩阵
    public void clearMapState(){
        // Resets mapState for every cell of currentMap, so it needs currentMap loaded and mapState
        // at least width by height by 10.
        for (int x=0; x<currentMap.width;x++)
            for(int y=0;y<currentMap.height;y++)
            {
                mapState [x][y][0]=0;
                mapState [x][y][1]=-1;
                mapState [x][y][2]=-1;
                mapState [x][y][3]=-1;
                mapState [x][y][4]=-1;
                mapState [x][y][5]=-1;
                mapState [x][y][6]=-1;
                mapState [x][y][7]=-1;
                mapState [x][y][8]=-1;
                mapState [x][y][9]=-1;
            }
    }
    //绘制光标
    public void drawCursorFrame(Graphics g, int x, int y, int width, int height){
        // Draws the four corner images of the cursor around a width by height box.
        // frameCounter/30%2 is 0 or 1, so every 30 passes the corners step 1 px inward and back.
        // Example in mode 0 with x 16, y 32 and size 3: corners at (16,32), (29,32), (16,45) and
        // (29,45), then (17,33), (28,33), (17,44) and (28,44).
        if (this.cursorMode == 0) {
            g.drawImage(buttonImages[0], x + 0 + this.frameCounter / 30 % 2, y + 0 + this.frameCounter / 30 % 2, Graphics.LEFT | Graphics.TOP);
            g.drawImage(buttonImages[1], x + 10 - this.frameCounter / 30 % 2 +width, y + 0 + this.frameCounter / 30 % 2, Graphics.LEFT | Graphics.TOP);
            g.drawImage(buttonImages[2], x + 0 + this.frameCounter / 30 % 2 , y + 10 -  this.frameCounter / 30 % 2 + height , Graphics.LEFT | Graphics.TOP);
            g.drawImage(buttonImages[3], x + 10 - this.frameCounter / 30 % 2 + width, y + 10 - this.frameCounter / 30 % 2 +height, Graphics.LEFT | Graphics.TOP);
        } else if (this.cursorMode == 1) {
            // Mode 1 draws the same frame 10 px higher, which puts it on the bar icons at y 182
            // when the cursor is on row 12 (12*16-10).
            g.drawImage(buttonImages[0], x + 0 + this.frameCounter / 30 % 2, y + 0 + this.frameCounter / 30 % 2-10, Graphics.LEFT | Graphics.TOP);
            g.drawImage(buttonImages[1], x + 10 - this.frameCounter / 30 % 2 +width, y + 0 + this.frameCounter / 30 % 2-10, Graphics.LEFT | Graphics.TOP);
            g.drawImage(buttonImages[2], x + 0 + this.frameCounter / 30 % 2 , y + 10 -  this.frameCounter / 30 % 2 + height-10 , Graphics.LEFT | Graphics.TOP);
            g.drawImage(buttonImages[3], x + 10 - this.frameCounter / 30 % 2 + width, y + 10 - this.frameCounter / 30 % 2 +height-10, Graphics.LEFT | Graphics.TOP);
        }
    }
    //初始化星星位置
    public void initStars(){
        // nextInt()>>>1 clears the sign bit, so the remainder is never negative: x falls in 0..175
        // and y in 0..29.
        for (int i = 0; i < this.starPositions.length; i++) {
            this.starPositions[i][0] = (this.random.nextInt() >>> 1) % 176;
            this.starPositions[i][1] = (this.random.nextInt() >>> 1) % 30;
        }
    }


	//加载图片资源
    public void loadImages() {
        // Runs one loading stage per call, chosen by loadProgress; run calls it once for each
        // value 60..80, so the stages run once each, in the order 62, 65, 70, 75 and 80. Later
        // stages rely on earlier ones: 65 fills the frame arrays made at 62, and 75 fills the
        // tileImages array allocated at 70.
        if (this.loadProgress == 62) {
            this.guiFrames = new Image[4];
            this.langFrames = new Image[4];
            this.mowangFrames = new Image[4];
            this.sheFrames = new Image[4];
            this.waFrames = new Image[4];
            this.xieFrames = new Image[4];
            this.fuFrames = new Image[4];
            try {
                this.titleFrames[0] = Image.createImage("/title.png");
                this.titleFrames[1] = Image.createImage("/title1.png");
                this.topBar = Image.createImage("/top.png");
                this.labelBg = Image.createImage("/labbk.png");
                this.introImage = Image.createImage("/jieshao.png");
                this.deadImage = Image.createImage("/dead.png");
                this.winImage = Image.createImage("/win.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (this.loadProgress == 80){
            try{
                // The music stage comes last, after all images, and starts the looping MIDI only
                // when music is on.
                this.midiStream = this.getClass().getResourceAsStream("/1.MID");
                this.musicPlayer = Manager.createPlayer(this.midiStream, "audio/midi");
            } catch (MediaException e) {
                System.out.println(e.toString());
            } catch (IOException e) {
                System.out.println("2");
            }
            // If creating the player failed, musicPlayer was not assigned here and starting it
            // throws; the catch swallows any such error so that loading goes on.
            if (musicOn) {
                try {
                    this.musicPlayer.setLoopCount(-1);
                    this.musicPlayer.start();
            
                } catch (Exception e1) {}
            }
        }
        if (this.loadProgress == 65) {
            this.menuImages = new Image[3];
			this.buttonImages = new Image[4];
            try {
                this.menuImages[1] = Image.createImage("/caidan.png");
                this.menuImages[2] = Image.createImage("/jtou.png");
                // Corner images c0..c3, drawn by drawCursorFrame.
                for (int i = 0; i < 4; i++) {
                    this.buttonImages[i] = Image.createImage("/c" + i + ".png");
                }
                this.loadedImage = Image.createImage("/gui.png");
                // Each strip holds four 16 by 16 frames side by side; sliceImages copies them into
                // the arrays made at stage 62.
                sliceImages(this.loadedImage, this.guiFrames, 4, 16, 16, 0, 0);
                this.loadedImage = Image.createImage("/lang.png");
                sliceImages(this.loadedImage, this.langFrames, 4, 16, 16, 0, 0);
                this.loadedImage = Image.createImage("/mowang.png");
                sliceImages(this.loadedImage, this.mowangFrames, 4, 16, 16, 0, 0);
                this.loadedImage = Image.createImage("/she.png");
                sliceImages(this.loadedImage, this.sheFrames, 4, 16, 16, 0, 0);
                this.loadedImage = Image.createImage("/wa.png");
                sliceImages(this.loadedImage, this.waFrames, 4, 16, 16, 0, 0);
                this.loadedImage = Image.createImage("/xie.png");
                sliceImages(this.loadedImage, this.xieFrames, 4, 16, 16, 0, 0);
                this.loadedImage = Image.createImage("/fu.png");
                sliceImages(this.loadedImage, this.fuFrames, 4, 16, 16, 0, 0);
                // The source strip is dropped and garbage collection requested, so only the cut
                // frames stay referenced.
                loadedImage = null;
                System.gc();
            } catch (Exception e) {
                System.out.println(121212121);
            }
        }
        if (this.loadProgress == 70) {
            this.phase = 1;
            this.levelIndex = 1;
			this.tileImages = new Image[100];
            this.mirrorImages = new Image[25];
            try {
                // mirror.png is cut as 3 rows of 8 cells of 16 px into mirrorImages[row*8+col],
                // filling indexes 0..23; drawObject maps codes 60..79 to indexes 0..19.
                Image image = Image.createImage("/mirror.png");
                for (int i = 0; i < 3; i++) {
                    for (int j = 0; j < 8; j++) {
                        this.mirrorImages[i * 8 + j] = Image.createImage(image, 16 * j, 16 * i, 16, 16, 0);
                    }
                }
            } catch (Exception e) {
                System.out.println("121212121" + e);
            }
        }
        if (this.loadProgress == 75) {
            try {
                this.tileSheet = Image.createImage("/tile.png");
                // tile.png is cut into 4 rows of 11 tiles; the tile at row i-1 and column j-1 goes
                // to index (i-1)*11+j, so indexes 1..44 are filled and index 0 is not. Example: i
                // 2 and j 1 give index 12, cut from pixel (0, 16).
                for (int i = 1; i < 5; i++) {
                    for (int j = 1; j < 12; j++) {
                        this.tileImages[(i - 1) * 11 + j] = Image.createImage(this.tileSheet, (j - 1) * 16, (i - 1) * 16, 16, 16, 0);
                    }
                }
                tileSheet = null;
                System.gc();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
	
	
	/**
	 * Starts a new game at level 1 with five lives. currentMap must be loaded before mapState is
	 * sized from it, and clearMapState runs before spawnMapObjects; setToolCounts comes after the
	 * levelIndex assignment because it reads levelIndex.
	 */
	private void startLevel(){
        this.pauseState = 0;
        //进入关卡
        this.levelIndex = 1;
        this.playerLives = 5;
		player.posX = 0;
        //计数
        timer=80;
        // 初始化游标
        this.cursorCol = 1;
        this.cursorRow = 2;
        this.selectedTool = 99;
        // 初始化道具数据
        setToolCounts();
        player.posY = this.getHeight() / 2;
        currentMap=new GameMap(levelIndex+".map");
        //为每个角色赋空值
        for (int i = 0; i < this.sprites.length; i++) {
            // Fresh Triggers free every slot, so spawnSprite finds room for this level's enemies.
            sprites[i] = new Trigger();
        }
        // 射线初始化
        for (int i = 0; i < this.bullets.length; i++) {
            this.bullets[i] = new Trail();
        }
        //敌人数
        this.targetCount = 0;
        //清除地图数据放置角色
        this.mapState = new int[currentMap.width][currentMap.height][10];
        this.clearMapState();
        this.spawnMapObjects();
        currentMap.offsetX = 0;
        currentMap.offsetY = 0;
        this.turnCount = 0;
        // Restarting titleScroll at 180 replays the scrolling title overlay; run moves pauseState
        // to 99 only after the text has scrolled past -350.
        titleScroll=180;//下一关卡开启动画需要置为180
	}

    /**
     * Advances to the following level, rebuilds beams, sprites, enemy count and mirror stock, and
     * shows the countdown screen with timer at 80.
     */
    public void nextLevel() {
        currentMap=null;
        this.levelIndex++;
        // Both nextLevel and loadLevel turn level 3 into 4; for example, finishing level 2 leads
        // to level 4.
        if (this.levelIndex == 3) {
            this.levelIndex = 4;
        }
        this.cursorCol = 1;
        this.cursorRow = 2;
        this.selectedTool = 99;
        timer = 80;
        currentMap=new GameMap(levelIndex + ".map");
        
        for (int i=0; i < this.bullets.length; i++) {
            this.bullets[i] = new Trail();
        }
        for (int i=0; i < this.sprites.length; i++) {
            this.sprites[i] = new Trigger();
        }
        this.targetCount = 0;
        this.clearMapState();
        this.spawnMapObjects();
        setToolCounts();
        screenState = 8;
    }

    /**
     * Same reset as nextLevel, but it jumps to the given level, which level select passes in, and
     * allocates a fresh mapState sized to the new map.
     */
    public void loadLevel(int levelIndex){
        currentMap = null;
        this.levelIndex = levelIndex;
        if (this.levelIndex == 3) {
            this.levelIndex = 4;
        }
        this.cursorCol = 1;
        this.cursorRow = 2;
        this.selectedTool = 99;
        this.timer = 80;
        currentMap=new GameMap(this.levelIndex + ".map");
        for (int i=0; i < this.bullets.length; i++) {
            this.bullets[i] = new Trail();
        }
        for (int i=0; i < this.sprites.length; i++) {
            this.sprites[i] = new Trigger();
        }
        this.mapState = new int[currentMap.width][currentMap.height][10];
        this.targetCount = 0;
        this.clearMapState();
        this.spawnMapObjects();
        setToolCounts();
        screenState = 8;
    }
    //创建射线
    public Trail createBullet(int x, int y, int heading, int speed, int color){
        // Puts a new Trail, bounded by the current map size, in the first inactive of the ten
        // slots and returns it; returns null when all ten are active.
        for (int i = 0; i < this.bullets.length; i++) {
            if (!this.bullets[i].isActive()) {
                return this.bullets[i] = new Trail(i, x, y, heading, speed, color, currentMap.width, currentMap.height);
            }
        }
        return null;
    }
    //加载地图数据 放置角色
    private void spawnMapObjects(){
        // Scans the attribute grid row by row. Codes 7, 8, 9, 10, 11, 18 and 19 become enemies of
        // kinds 2 through 8, each adding one to targetCount; codes 14, 16, 23 and 24 start beams
        // from the cell center. drawObject handles the other codes.
        for (int row = 0; row < currentMap.height; row++) {
            for (int col = 0; col < currentMap.width; col++) {
                if ( currentMap.attributes[col][row] == 7) {
                    //she
                    spawnSprite(col, row, 2);
                    targetCount++;
                }
                else if ( currentMap.attributes[col][row] == 8) {
                    spawnSprite(col, row, 3);
                    targetCount++;
                }
                else if ( currentMap.attributes[col][row] == 9) {
                    spawnSprite(col, row, 4);
                    targetCount++;
                }
                else if ( currentMap.attributes[col][row] == 10) {
                    spawnSprite(col, row, 5);
                    targetCount++;
                }
                else if ( currentMap.attributes[col][row] == 11) {
                    spawnSprite(col, row, 6);
                    targetCount++;
                }
                else if ( currentMap.attributes[col][row] == 18) {
                    spawnSprite(col, row, 7);
                    targetCount++;
                }
                else if ( currentMap.attributes[col][row] == 19) {
                    spawnSprite(col, row, 8);
                    targetCount++;
                }
                else{
                    // Per-level headings for the four beam colors; among the listed levels, only
                    // level 3 gives a nonzero value, 180 for the red source.
                    int argA = 0;
                    int argB = 0;
                    int argC = 0;
                    int argD = 0;
                    if (levelIndex == 1) {
                        argA = 0;
                        argB = 0;
                        argC = 0;
                        argD = 0;
                    }
                    else if (levelIndex == 2) {
                        argA = 0;
                        argB = 0;
                        argC = 0;
                        argD = 0;
                    }
                    else if (levelIndex == 3) {
                        argA = 0;
                        argB = 180;
                        argC = 0;
                        argD = 0;
                    }
                    else if (levelIndex == 4) {
                        argA = 0;
                        argB = 0;
                        argC = 0;
                        argD = 0;
                    }
                    else if (levelIndex == 5) {
                        argA = 0;
                        argB = 0;
                        argC = 0;
                        argD = 0;
                    }
                    else if (levelIndex == 6) {
                        argA = 0;
                        argB = 0;
                        argC = 0;
                        argD = 0;
                    }
                    else if (levelIndex == 7) {
                        argA = 0;
                        argB = 0;
                        argC = 0;
                        argD = 0;
                    }
                    else if (levelIndex == 8) {
                        argA = 0;
                        argB = 0;
                        argC = 0;
                        argD = 0;
                    }
                    else if (levelIndex == 9) {
                        argA = 0;
                        argB = 0;
                        argC = 0;
                        argD = 0;
                    }
                    else if (levelIndex == 10) {
                        argA = 0;
                        argB = 0;
                        argC = 0;
                        argD = 0;
                    }
                    else if (levelIndex == 11) {
                        argA = 0;
                        argB = 0;
                        argC = 0;
                        argD = 0;
                    }
                    else if (levelIndex == 12) {
                        argA = 0;
                        argB = 0;
                        argC = 0;
                        argD = 0;
                    }
                    else if (levelIndex == 13) {
                        argA = 0;
                        argB = 0;
                        argC = 0;
                        argD = 0;
                    }
                    else if (levelIndex == 14) {
                        argA = 0;
                        argB = 0;
                        argC = 0;
                        argD = 0;
                    }
                    else if (levelIndex == 15) {
                        argA = 0;
                        argB = 0;
                        argC = 0;
                        argD = 0;
                    }
                    else if (levelIndex == 16){
                        argA = 0;
                        argB = 0;
                        argC = 0;
                        argD = 0;
                    }
                    if ( currentMap.attributes[col][row] == 14) {
                        // Beams start at the cell center, 16*col+8; for example, col 2 and row 3
                        // start at (40, 56). Colors are 0x00FF00 for code 14, 0xFF0000 for 16,
                        // 0xFFFFFF for 23 and 0x0000FF for 24, all with speed 200.
                        this.createBullet(col * 16 + 8, row * 16 + 8, argA, 200, 65280);
                    }
                    else if ( currentMap.attributes[col][row] == 16) {
                        this.createBullet(col * 16 + 8, row * 16 + 8, argB, 200, 16711680);
                    }
                    else if ( currentMap.attributes[col][row] == 23) {
                        this.createBullet(col * 16 + 8, row * 16 + 8, argC, 200, 16777215);
                    }
                    else if ( currentMap.attributes[col][row] == 24) {
                        this.createBullet(col * 16 + 8, row * 16 + 8, argD, 200, 255);
                    }
                }
                
            }
        }
    }
	
	//初始化主角
	private void initPlayer(){
        // Takes the first free sprite slot as the 24 by 24 player, kind 1, at x 0 and centered
        // vertically (30 px higher on level 8). If no slot is free, the player stays null and only
        // the level counters below are set.
        this.player = this.findFreeSprite();
        if (this.player != null) {
            this.player.kind = 1;
            this.player.width = 24;
            this.player.height = 24;
            this.player.posX = 0;
            if (levelIndex == 8) {
                this.player.posY = this.screenHeight / 2 - player.height / 2 - 30;
            }else{
                this.player.posY = this.screenHeight / 2 - player.height / 2;
            }
            this.player.spareD = 0;
            this.player.active = 1;
            this.player.spareA = 4;
            this.player.spareG = 3;
        }
        this.phase = 1;
        this.cursorTick = 1;
        this.levelUnlocked = new boolean[] {true, true, true};
        this.levelCounts = new int[] {1, 1, 2};
    }

    /**
     * Draws the info screen: background, a picture at the bottom right, a frame around item
     * menuIndex that blinks on every third pass, and helpTexts[menuIndex] split into lines of 7
     * characters.
     */
    public void drawStoryScreen(Graphics g){
        Font font = Font.getDefaultFont();
        g.drawImage(this.labelBg, 0, 0, Graphics.LEFT | Graphics.TOP);
        g.drawImage(this.introImage, this.screenWidth - this.introImage.getWidth(), this.screenHeight + 45 - this.introImage.getHeight(), Graphics.LEFT | Graphics.TOP);
        if (this.frameCounter % 3 == 0) {
            if (menuIndex == 0) {
                g.drawRect(123, 152, 50, 14);
            } else if (menuIndex == 1) {
                g.drawRect(123, 172, 50, 14);
            } else if (menuIndex == 2) {
                g.drawRect(123, 191, 50, 14);
            }
        }
        g.setColor(0);
        int stringWidth = 0;
        // Full 7-character chunks go first, 20 px apart from y 155, then the remainder on the next
        // line; a 21-character text gives lines at y 155, 175 and 195 and an empty remainder at
        // 215. The pixel width of each chunk is also printed in black at y i*20.
        for (int i = 0; i < (this.helpTexts[menuIndex]).length() / 7; i++) {
            stringWidth = font.stringWidth((this.helpTexts[menuIndex]).substring(i * 7, (i + 1) * 7));
            this.drawOutlinedText(g, this.helpTexts[menuIndex].substring(i * 7, (i + 1) * 7), 5, i * 20 + 155, Graphics.LEFT | Graphics.TOP);
            g.setColor(0);
            g.drawString("" + stringWidth, 5, i * 20, Graphics.LEFT | Graphics.TOP);
        }
        this.drawOutlinedText(g, this.helpTexts[menuIndex].substring(this.helpTexts[menuIndex].length() / 7 * 7, this.helpTexts[menuIndex].length()), 5, (this.helpTexts[menuIndex]).length() / 7 * 20 + 155, Graphics.LEFT | Graphics.TOP);
        if (showPreview) {
            g.drawImage(this.menuOverlays[menuIndex], 0, 0, Graphics.LEFT | Graphics.TOP);
        }
    }
	
	
	
	
	//调用repaint()或者serviceRepaints()时,paint(Graphics)会更新画布上的内容
	protected void paint(Graphics g) {
        // Runs when run requests a repaint and serviceRepaints waits for it. Apart from the beam
        // pass inside drawMap, which steps beams and may set screenState to 6, it only draws.
        if (!loading) {
            g.setFont(font);
            if (screenState == 0) {
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, this.screenWidth, this.screenHeight + 48);
                this.drawTitle(g);
                this.drawMenu(g);
            } else if (screenState == 1) {
                this.drawSettings(g);
            } else if (screenState == 2) {
                this.drawHelp(g);
            } else if (screenState == 3) {
                this.drawAbout(g);
            } else if (screenState == 4) {
               
                this.drawGame(g);
            } else if (screenState == 5) {
            } else if (screenState == 6) {
                if (levelIndex == 15) {
                	this.drawGame(g);
                    // The y expression reduces to scrollY, so the message or winImage slides down
                    // from the top as updateLevelEnd grows scrollY.
                    g.drawString("恭喜完成所有任务", this.screenWidth / 2, this.screenHeight / 2 - this.screenHeight / 2 + this.scrollY, Graphics.TOP | Graphics.HCENTER);
                } else {
                	this.drawGame(g);
                    g.drawImage(this.winImage, this.screenWidth / 2, this.screenHeight / 2 - this.screenHeight / 2 + this.scrollY, Graphics.TOP | Graphics.HCENTER);
                }
            } else if (screenState == 7) {
                this.drawStoryScreen(g);
            } else if (screenState == 8) {
            	this.drawGame(g);
                this.drawLevelReady(g);
            } else if (screenState == 9) {
                this.drawLevelEnter(g);
            }
        } else {
        	g.setColor(0);
        	g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(226, 133, 13);
        	// The loading text and bar are placed from the loadingBar image size; the filled width
        	// is (barWidth-52)*(loadProgress-60)/20. Example: a 150 px image gives a full width of
        	// 98 px and 49 px at loadProgress 70.
        	g.drawString("载入中...",(getWidth()-loadingBar.getWidth())/2, (getHeight()-loadingBar.getHeight())/2+loadingBar.getHeight()-13, 0);
        	g.drawRect((getWidth()-loadingBar.getWidth())/2+20, (getHeight()-loadingBar.getHeight())/2+loadingBar.getHeight()+10, loadingBar.getWidth()-50, 8);
			g.setColor(226, 188, 13);
			g.fillRect((getWidth()-loadingBar.getWidth())/2+20+1, (getHeight()-loadingBar.getHeight())/2+loadingBar.getHeight()+10+1, (loadingBar.getWidth()-50-2)*(loadProgress-60)/20, 6);
        }
    }


    /**
     * Level-select screen showing levelNumber, with soft-key labels in the bottom corners.
     */
    public void drawLevelEnter(Graphics g){
        g.drawImage(this.helpBg, 0, 0, Graphics.LEFT | Graphics.TOP);
        g.setColor(16777215);
        g.drawString("进入", screenWidth / 2, 4, Graphics.TOP | Graphics.HCENTER);
        g.drawString("第 " + levelNumber + " 关", screenWidth / 2, screenHeight / 2 + 20, Graphics.TOP | Graphics.HCENTER);
        g.drawString("开始", 10, this.screenHeight - fontHeight + 46, Graphics.TOP | Graphics.LEFT);
        g.drawString("返回", this.screenWidth - 45, this.screenHeight - fontHeight + 46, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Drawn over the map during the countdown: "Ready" while timer is above 30, then "Start" in
     * red until updateStartCountdown switches to play at 0.
     */
    public void drawLevelReady(Graphics g){
        g.setColor(255);
        g.drawString("第" + levelIndex + "关", screenWidth / 2, screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
        if (timer > 30) {
            g.drawString("准备", screenWidth / 2, screenHeight / 2 + 25, Graphics.TOP | Graphics.HCENTER);
        } else {
            g.setColor(16711680);
            g.drawString("开始", screenWidth / 2, screenHeight / 2 + 25, Graphics.TOP | Graphics.HCENTER);
        }

    }


private void drawTitle(Graphics g){
    // split is picked from 0..9 at random every frame. On 2 frames out of every 6 the stars before
    // the split are drawn; on the other 4, those from the split onward. This makes the stars
    // twinkle. The title image alternates every 3 frames.
    int split = (this.random.nextInt() >>> 1) % 10;
    g.drawImage(this.titleFrames[this.frameCounter / 3 % 2], (this.screenWidth - this.titleFrames[0].getWidth()) / 2, this.titleY, Graphics.LEFT | Graphics.TOP);
    g.setColor(12561787);
    if (this.frameCounter % 6 > 3) {
        for (int i = 0; i < split; i++) {
            g.fillRect(this.starPositions[i][0], this.starPositions[i][1], 1, 1);
        }
    } else {
        for (int i = split; i < this.starPositions.length; i++) {
            g.fillRect(this.starPositions[i][0], this.starPositions[i][1], 1, 1);
        }
    }
}


    /**
     * Draws the bottom menu line through clip rectangles. menuImages[2] is drawn twice, with its
     * left half showing left of the menu strip and its right half to the right; each clip is reset
     * to the full canvas before the next draw.
     */
    private void drawMenu(Graphics g){
        g.setClip((this.getWidth() - this.menuImages[1].getWidth() - this.menuImages[2].getWidth() / 2) / 2 - 5, this.getHeight() - 40, this.menuImages[2].getWidth()/2, this.menuImages[2].getHeight());
        g.drawImage(this.menuImages[2], (this.getWidth() - this.menuImages[1].getWidth() - this.menuImages[2].getWidth() / 2) / 2 - 5, this.getHeight() - 40, Graphics.LEFT | Graphics.TOP);
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        g.setClip(this.getWidth() - (this.getWidth() - this.menuImages[1].getWidth() - this.menuImages[2].getWidth() / 2) / 2 + this.menuImages[2].getWidth() - 20, this.getHeight() - 40, this.menuImages[2].getWidth()/2, this.menuImages[2].getHeight());
        g.drawImage(this.menuImages[2], this.getWidth() - (this.getWidth() - this.menuImages[1].getWidth() - this.menuImages[2].getWidth() / 2) / 2 + this.menuImages[2].getWidth() / 2 - 20, this.getHeight() - 40, Graphics.LEFT | Graphics.TOP);
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        // menuImages[1] holds 13 px rows stacked vertically; clipping to one row at height-40 and
        // shifting the image up by row*13 shows that row. Selections 0..2 show rows 0..2,
        // selection 3 shows row 3 with music on and row 4 with it off, and selection 4 shows row
        // 5.
        if (!GameCanvas.inMenuMode) {
            switch (GameCanvas.menuSelection) {
            case 0:
                g.setClip((this.getWidth() - this.menuImages[1].getWidth()) / 2, this.getHeight() -40, this.menuImages[1].getWidth() , 13);
                g.drawImage(this.menuImages[1], (this.getWidth() - this.menuImages[1].getWidth()) / 2, this.getHeight() -40   - GameCanvas.menuSelection * 13, Graphics.LEFT | Graphics.TOP);
                g.setClip(0, 0, this.getWidth(), this.getHeight());
                break;
            case 1:
                g.setClip((this.getWidth() - this.menuImages[1].getWidth()) / 2, this.getHeight() -40, this.menuImages[1].getWidth() , 13);
                g.drawImage(this.menuImages[1], (this.getWidth() - this.menuImages[1].getWidth()) / 2, this.getHeight() -40  - GameCanvas.menuSelection * 13, Graphics.LEFT | Graphics.TOP);
                g.setClip(0, 0, this.getWidth(), this.getHeight());
                break;
            case 2:
                g.setClip((this.getWidth() - this.menuImages[1].getWidth()) / 2, this.getHeight() -40, this.menuImages[1].getWidth() , 13);
                g.drawImage(this.menuImages[1], (this.getWidth() - this.menuImages[1].getWidth()) / 2, this.getHeight() -40 - GameCanvas.menuSelection * 13, Graphics.LEFT | Graphics.TOP);
                g.setClip(0, 0, this.getWidth(), this.getHeight());
                break;
            case 3:
                if (GameCanvas.musicOn) {
	                g.setClip((this.getWidth() - this.menuImages[1].getWidth()) / 2, this.getHeight() - 40, this.menuImages[1].getWidth() ,  13);
	                g.drawImage(this.menuImages[1], (this.getWidth() - this.menuImages[1].getWidth()) / 2, this.getHeight() -40 - GameCanvas.menuSelection * 13, Graphics.LEFT | Graphics.TOP);
	                g.setClip(0, 0, this.getWidth(), this.getHeight());
	                break;
                }
                g.setClip((this.getWidth() - this.menuImages[1].getWidth()) / 2, this.getHeight() - 40, this.menuImages[1].getWidth(), 13);
                g.drawImage(this.menuImages[1], (this.getWidth() - this.menuImages[1].getWidth()) / 2, this.getHeight() -40 - (GameCanvas.menuSelection+1) * 13, Graphics.LEFT | Graphics.TOP);
                g.setClip(0, 0, this.getWidth(), this.getHeight());
                break;
            case 4:
                g.setClip((this.getWidth() - this.menuImages[1].getWidth()) / 2, this.getHeight() - 40, this.menuImages[1].getWidth(), 13);
                g.drawImage(this.menuImages[1], (this.getWidth() - this.menuImages[1].getWidth()) / 2, this.getHeight() -40 - (GameCanvas.menuSelection+1) * 13, Graphics.LEFT | Graphics.TOP);
                g.setClip(0, 0, this.getWidth(), this.getHeight());
                break;
            case 5:
                g.setClip((this.getWidth() - this.menuImages[1].getWidth()) / 2, this.getHeight() - 40, this.menuImages[1].getWidth(),13);
                // Outside menu mode, selection 5 shows row 7 (91 = 7*13); in menu mode, selections
                // 5 and 6 show rows 6 and 7.
                g.drawImage(this.menuImages[1], (this.getWidth() - this.menuImages[1].getWidth()) / 2, this.getHeight() -40 - 91, Graphics.LEFT | Graphics.TOP);
                g.setClip(0, 0, this.getWidth(), this.getHeight());
                break;
            default: {
		}
            }
        }
        else {
            switch (GameCanvas.menuSelection) {
            case 0:
                g.setClip((this.getWidth() - this.menuImages[1].getWidth()) / 2, this.getHeight()- 40, this.menuImages[1].getWidth(), 13);
                g.drawImage(this.menuImages[1], (this.getWidth() - this.menuImages[1].getWidth()) / 2, this.getHeight() - 40 - GameCanvas.menuSelection * 13, Graphics.LEFT | Graphics.TOP);
                g.setClip(0, 0, this.getWidth(), this.getHeight());
                break;
            case 1:
                g.setClip((this.getWidth() - this.menuImages[1].getWidth()) / 2, this.getHeight()- 40, this.menuImages[1].getWidth(), 13);
                g.drawImage(this.menuImages[1], (this.getWidth() - this.menuImages[1].getWidth()) / 2, this.getHeight() -  40 - GameCanvas.menuSelection * 13, Graphics.LEFT | Graphics.TOP);
                g.setClip(0, 0, this.getWidth(), this.getHeight());
                break;
            case 2:
                g.setClip((this.getWidth() - this.menuImages[1].getWidth()) / 2, this.getHeight()- 40, this.menuImages[1].getWidth(), 13);
                g.drawImage(this.menuImages[1], (this.getWidth() - this.menuImages[1].getWidth()) / 2, this.getHeight() -  40 - GameCanvas.menuSelection * 13, Graphics.LEFT | Graphics.TOP);
                g.setClip(0, 0, this.getWidth(), this.getHeight());
                break;
            case 3:
                if (GameCanvas.musicOn) {
                	g.setClip((this.getWidth() - this.menuImages[1].getWidth()) / 2, this.getHeight()- 40, this.menuImages[1].getWidth(), 13);
                	g.drawImage(this.menuImages[1], (this.getWidth() - this.menuImages[1].getWidth()) / 2, this.getHeight() -  40 - GameCanvas.menuSelection * 13, Graphics.LEFT | Graphics.TOP);
                    g.setClip(0, 0, this.getWidth(), this.getHeight());
                    break;
                }
                g.setClip((this.getWidth() - this.menuImages[1].getWidth()) / 2, this.getHeight()- 40, this.menuImages[1].getWidth(), 13);
                g.drawImage(this.menuImages[1], (this.getWidth() - this.menuImages[1].getWidth()) / 2, this.getHeight() -40 - (GameCanvas.menuSelection+1) * 13, Graphics.LEFT | Graphics.TOP);
                g.setClip(0, 0, this.getWidth(), this.getHeight());
                break;
            case 4:
                g.setClip((this.getWidth() - this.menuImages[1].getWidth()) / 2, this.getHeight()- 40, this.menuImages[1].getWidth(), 13);
                g.drawImage(this.menuImages[1], (this.getWidth() - this.menuImages[1].getWidth()) / 2, this.getHeight() -40 - (GameCanvas.menuSelection+1) * 13, Graphics.LEFT | Graphics.TOP);
                g.setClip(0, 0, this.getWidth(), this.getHeight());
                break;
            case 5:
                g.setClip((this.getWidth() - this.menuImages[1].getWidth()) / 2, this.getHeight()- 40, this.menuImages[1].getWidth(), 13);
                g.drawImage(this.menuImages[1], (this.getWidth() - this.menuImages[1].getWidth()) / 2, this.getHeight() -40 - (GameCanvas.menuSelection+1)*13, Graphics.LEFT | Graphics.TOP);
                g.setClip(0, 0, this.getWidth(), this.getHeight());
                break;
            case 6:
                g.setClip((this.getWidth() - this.menuImages[1].getWidth()) / 2, this.getHeight()- 40, this.menuImages[1].getWidth(), 13);
                g.drawImage(this.menuImages[1], (this.getWidth() - this.menuImages[1].getWidth()) / 2, this.getHeight() -40  - (GameCanvas.menuSelection+1) * 13, Graphics.LEFT | Graphics.TOP);
                g.setClip(0, 0, this.getWidth(), this.getHeight());
                break;
            default: {
			}
            }
        }
    }

    /**
     * Black screen showing whether music is on, with soft-key labels.
     */
    private void drawSettings(Graphics g){
        g.setColor(0);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight + 48);
        g.setColor(255, 255, 255);
        g.drawString("游戏设置", this.screenWidth / 2, 20, Graphics.TOP | Graphics.HCENTER);
        String musicState = "";
        if (GameCanvas.musicOn) {
            musicState = "开";
        }
        else {
            musicState = "关";
        }
        g.drawString("音乐  " + musicState, this.screenWidth / 2, (this.screenHeight + 48) / 2, Graphics.TOP | Graphics.HCENTER);
        g.drawString("返回", 2, this.screenHeight - 20 + 48, Graphics.LEFT | Graphics.TOP);
        g.drawString("开/关", this.screenWidth - 40, this.screenHeight - 20 + 48, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Shows the eight lines of page pageIndex from the table below, spaced fontHeight+2 apart from
     * y 30, with soft-key labels. Short pages are padded with empty strings because the loop
     * always reads eight entries.
     */
    private void drawHelp(Graphics g){
        g.drawImage(this.helpBg, 0, 0, Graphics.LEFT | Graphics.TOP);
        String[][] helpTexts = {
            {"游戏玩法",
                    "上或者数字2：向上移动",
                    "左或者数字4：向左移动",
                    "右或者数字6：向右移动",
                    "下或者数字8：向下移动",
                    "当光标指向镜子时：",
                    "按下数字1或者数字3",
                    "分别向左右转动镜子", ""},
            {"游戏中按#键进入",
                    "选择镜子，5键确定",
                    "具体怪物弱点参照",
                    "游戏中“研究所”",
                    "游戏中右软键进入",
                    "研究所", "", ""},
            {"游戏共分为16个",
                    "回合利用你手中",
                    "的镜子杀死所有",
                    "的敌人即可获胜",
                    "", "", "", ""},
            {"客服电话：", "8000000000",
                    "020-00000000", "客服Email：",
                    "support@studio.example", "", "", ""}
        };
        for (int i = 0; i < 8; i++) {
            g.setColor(16777215);
            g.drawString(helpTexts[pageIndex][i], this.screenWidth / 2, (fontHeight + 2) * i + 30, Graphics.TOP | Graphics.HCENTER);
            g.setColor(16777215);
        }
        g.drawString("翻页", 10, this.screenHeight - fontHeight +46, Graphics.TOP | Graphics.LEFT);
        g.drawString("返回", this.screenWidth - 45, this.screenHeight - fontHeight + 46, Graphics.TOP | Graphics.LEFT);
    }

    private void drawAbout(Graphics g){
        g.drawImage(this.helpBg, 0, 0, Graphics.LEFT | Graphics.TOP);
        g.setColor(255, 255, 255);
        g.drawString("关于：", this.screenWidth / 2, 20, Graphics.TOP | Graphics.HCENTER);
        g.drawString("", this.screenWidth / 2, 36, Graphics.TOP | Graphics.HCENTER);
        g.drawString("示例工作室版权所有", this.screenWidth / 2, 52, Graphics.TOP | Graphics.HCENTER);
        g.drawString("客服电话:8000000001", this.screenWidth / 2, 68, Graphics.TOP | Graphics.HCENTER);
        g.drawString("010-00000001", this.screenWidth / 2, 84, Graphics.TOP | Graphics.HCENTER);
        g.drawString("service@publisher.example", this.screenWidth / 2, 100, Graphics.TOP | Graphics.HCENTER);
        g.drawString("更多详情请访问：", this.screenWidth / 2, 116, Graphics.TOP | Graphics.HCENTER);
        g.drawString("www.publisher.example", this.screenWidth / 2, 132, Graphics.TOP | Graphics.HCENTER);
        g.drawString("返回", this.screenWidth - 30, this.screenHeight - fontHeight + 48, Graphics.TOP | Graphics.LEFT);
    }



    /**
     * Layers in order: map with beams and objects, enemies, tool bar, the paused overlays, then
     * the cursor on top at cursorCol*16 and cursorRow*16.
     */
    private void drawGame(Graphics g){
        drawMap(g);

        drawSprites(g);

        drawHud(g);

        if (GameCanvas.paused&&this.pauseState==99) {
            this.drawPause(g);
        }

        if (GameCanvas.paused&&this.pauseState==0) {
            this.drawTitleScreen(g);
        }
        this.drawCursorFrame(g, this.cursorCol * 16, this.cursorRow * 16, 3, 3);
    }


    /**
     * Called from drawMap, so beams move during painting, once every second pass. mapState is
     * cleared first so that each pass starts from empty cell data; each active beam then steps
     * against the attributes, mapState and sprites, and checkWin runs last on the result.
     */
    public void drawBullets(Graphics g){
        
        
        this.clearMapState();
        for (int i = 0; i < this.bullets.length; i++) {
            if (this.bullets[i].isActive()) {
                this.bullets[i].step(g, currentMap.attributes, this.mapState, this.sprites);
            }
        }
        
        this.checkWin();
        
    }
    /**
     * The level is won when the number of enemies (kinds 2..8) with active 5 equals targetCount.
     */
    private void checkWin(){
        int deadCount = 0;
        for (int i = 0; i < this.sprites.length; i++) {
            if (this.sprites[i].kind > 1 && this.sprites[i].kind < 9) {
                if (this.sprites[i].active == 5) {
                    ++deadCount;
                }
            }
        }
        // With no enemies, a count of 0 equals a targetCount of 0 and the level-clear screen
        // starts at once.
        if (deadCount == this.targetCount) {
            GameCanvas.screenState = 6;
        }
    }
    private void drawMap(Graphics g){
        // Draws only on even frameCounter values, so tiles, beams and objects are redrawn, and
        // beams stepped, on every second pass.
        if (this.frameCounter % 2 == 0) {
            // offsetY and offsetX are pixel offsets added to every draw position; dividing by
            // 16 gives the first visible cell. The range spans the screen plus 3 extra cells so
            // that partly visible edge cells are drawn, while cells outside the map are skipped.
            // With screenHeight 160 and offset 0, rows 0..12 are tried.
            for (int y = -currentMap.offsetY / 16;
            	     y < -currentMap.offsetY / 16 + this.screenHeight / 16 + 3; y++) {
                for (int x = -currentMap.offsetX / 16;
                	     x < -currentMap.offsetX / 16 + this.screenWidth / 16 + 3; x++) {
                    if (x >= 0 && x < currentMap.width && y >= 0 && y < currentMap.height) {
                        this.drawTile(g, x, y);
                    }
                }
            }
            
            // Beams are drawn after tiles and before objects, so mirrors and other objects are
            // painted over the beam lines in their cells.
            this.drawBullets(g);
            
            for (int y = -currentMap.offsetY / 16; y < -currentMap.offsetY / 16 + this.screenHeight / 16 + 3; y++) {
                for (int x = -currentMap.offsetX / 16; x < -currentMap.offsetX / 16 + this.screenWidth / 16 + 3; x++) {
                    if (x >= 0 && x < currentMap.width && y >= 0 && y < currentMap.height) {
                        this.drawObject(g, x, y);
                    }
                }
            }
            
        }
    }

    /**
     * Bottom bar at canvas height minus 45, with one icon per mirror type at x 32, 80 and 128 and
     * its stock 26 px to the right; these x values equal cursor columns 2, 5 and 8 times 16, where
     * tool mode puts the cursor.
     */
    private void drawHud(Graphics g){
        g.setColor(16777215);
        g.drawImage(this.topBar, 0, this.getHeight() - 45, Graphics.LEFT | Graphics.TOP);
        g.drawImage(this.mirrorImages[8 * 0 + 1], 32, 182, Graphics.LEFT | Graphics.TOP);
        g.drawString("" + this.toolCounts[0], 58, 184, Graphics.LEFT | Graphics.TOP);
        g.drawImage(this.mirrorImages[8 * 1 + 0], 80, 182, Graphics.LEFT | Graphics.TOP);
        g.drawString("" + this.toolCounts[1], 106, 184, Graphics.LEFT | Graphics.TOP);
        g.drawImage(this.mirrorImages[8 * 2 + 1], 128, 182, Graphics.LEFT | Graphics.TOP);
        g.drawString("" + this.toolCounts[2], 154, 184, Graphics.LEFT | Graphics.TOP);
    }


    /**
     * A tile code's sign does not change the picture: codes n and -n both draw tileImages[n], and
     * 0 draws nothing.
     */
    private void drawTile(Graphics g, int x, int y){
        if (currentMap.tiles[x][y] > 0) {
            g.drawImage(this.tileImages[currentMap.tiles[x][y]], 16 * x + currentMap.offsetX, 16 * y + currentMap.offsetY, Graphics.LEFT | Graphics.TOP);
        }
        else if (currentMap.tiles[x][y] < 0) {
            g.drawImage(this.tileImages[-currentMap.tiles[x][y]], 16 * x + currentMap.offsetX, 16 * y + currentMap.offsetY, Graphics.LEFT | Graphics.TOP);
        }
    }


    /**
     * Draws a cell's object code: 1..6, 12..17 and 20..49 as tile images, negative codes by their
     * absolute value, and mirror codes 60..79 as mirrorImages[code-60]. Enemy codes 7..11, 18 and
     * 19 are left to drawSprites, and 0 and 50..59 draw nothing here. Example: code 70 draws
     * mirrorImages[10].
     */
    private void drawObject(Graphics g, int x, int y){
        if ((currentMap.attributes[x][y] > 0 && currentMap.attributes[x][y] < 7) || (currentMap.attributes[x][y] > 11 && currentMap.attributes[x][y] < 18) || (currentMap.attributes[x][y] > 19 && currentMap.attributes[x][y] < 50)) {
            g.drawImage(this.tileImages[currentMap.attributes[x][y]], 16 * x + currentMap.offsetX, 16 * y + currentMap.offsetY, Graphics.LEFT | Graphics.TOP);
        }
        else if (currentMap.attributes[x][y] < 0 && currentMap.attributes[x][y] != 22 && currentMap.attributes[x][y] != 23 && currentMap.attributes[x][y] != 24 && currentMap.attributes[x][y] != 25 && currentMap.attributes[x][y] != 26) {
            g.drawImage(this.tileImages[-currentMap.attributes[x][y]], 16 * x + currentMap.offsetX, 16 *y + currentMap.offsetY, Graphics.LEFT | Graphics.TOP);
        }
        if (currentMap.attributes[x][y] >= 60 && currentMap.attributes[x][y] <= 79) {
            g.drawImage(this.mirrorImages[currentMap.attributes[x][y] - 60], 16 * x + currentMap.offsetX, 16 * y + currentMap.offsetY, Graphics.LEFT | Graphics.TOP);
        }
    }



	/**
	 * Black band 20 px high across the middle of the play area, with the pause message in outlined
	 * text.
	 */
	private void drawPause(Graphics g){
		
		//设置背景阴影层面		
		
		g.setColor(0);
		
		g.fillRect(0, screenHeight/2-10, screenWidth, 20);
		
		//显示字符	
		
		g.setColor(255, 255, 255);		
		
		//显示提示字符
		
		drawOutlinedText(g,"游戏暂停，按右软键继续",screenWidth/2,screenHeight/2-8,Graphics.HCENTER|Graphics.TOP);
		
	}

    /**
     * Compares the code with table entries 0..10 and 12 in order, each in both tables, and sets
     * the flag for the first match; entry 11 is not checked. Only codes that match none reach the
     * switch on raw codes, where 50, 52, 54, 56 and 53 set left, up, down, right and confirm.
     */
    public void keyPressed(int key){
        if (key != this.keyCodes[0] && key != this.altKeyCodes[0]) {
            if (key != this.keyCodes[1] && key != this.altKeyCodes[1]) {
                if (key != this.keyCodes[2] && key != this.altKeyCodes[2]) {
                    if (key != this.keyCodes[3] && key != this.altKeyCodes[3]) {
                        if (key != this.keyCodes[4] && key != this.altKeyCodes[4]) {
                            if (key != this.keyCodes[5] && key != this.altKeyCodes[5]) {
                                if (key != this.keyCodes[6] && key != this.altKeyCodes[6]) {
                                    if (key != this.keyCodes[7] && key != this.altKeyCodes[7]) {
                                        if (key != this.keyCodes[8] && key != this.altKeyCodes[8]) {
                                            if (key != this.keyCodes[9] && key != this.altKeyCodes[9]) {
                                                if (key != this.keyCodes[10] && key != this.altKeyCodes[10]) {
                                                    if (key != this.keyCodes[12] && key != this.altKeyCodes[12]) {
                                                        switch (key) {
                                                        case 53: {
                                                            this.confirmKeyDown = true;
                                                            break;
                                                        }
                                                        case 52: {
                                                            this.upKeyDown = true;
                                                            break;
                                                        }
                                                        case 54: {
                                                            this.downKeyDown = true;
                                                            break;
                                                        }
                                                        case 56: {
                                                            this.rightKeyDown = true;
                                                            break;
                                                        }
                                                        case 50: {
                                                            this.leftKeyDown = true;
                                                            break;
                                                        }
                                                        case 49: {
                                                            this.rotateKeyDown = true;
                                                            break;
                                                        }
                                                        case 51: {
                                                            this.prevTileKeyDown = true;
                                                            break;
                                                        }
                                                        case 35: {
                                                            this.pocketKeyDown = true;
                                                            break;
                                                        }
                                                        case 48: {
                                                            this.itemKeyDown = true;
                                                            break;
                                                        }
                                                        default: {
								}
                                                        }
                                                    }
                                                    else {
                                                        this.prevTileKeyDown = true;
                                                    }
                                                }
                                                else {
                                                    this.rotateKeyDown = true;
                                                }
                                            }
                                            else {
                                                this.itemKeyDown = true;
                                            }
                                        }
                                        else {
                                            this.pocketKeyDown = true;
                                        }
                                    }
                                    else {
                                        this.pocketKeyDown = true;
                                    }
                                }
                                else {
                                    this.confirmKeyDown = true;
                                }
                            }
                            else {
                                this.downKeyDown = true;
                            }
                        }
                        else {
                            this.upKeyDown = true;
                        }
                    }
                    else {
                        this.rightKeyDown = true;
                    }
                }
                else {
                    this.leftKeyDown = true;
                }
            }
            else {
                this.cancelKeyDown = true;
            }
        }
        else {
            this.okKeyDown = true;
        }
        // Set for every key, mapped or not.
        this.anyKeyHeld = true;
        // In state 5 a press also sets exitFlag and clears the action flags at once, so it
        // triggers nothing else; anyKeyHeld stays true for updateDeadScroll.
        if (GameCanvas.screenState == 5) {
            this.exitFlag = 1;
            this.clearKeys();
        }
    }

    /**
     * Same lookup as keyPressed, but it clears the matched flag instead of setting it.
     */
    public void keyReleased(int key){
        if (key != this.keyCodes[0] && key != this.altKeyCodes[0]) {
            if (key != this.keyCodes[1] && key != this.altKeyCodes[1]) {
                if (key != this.keyCodes[2] && key != this.altKeyCodes[2]) {
                    if (key != this.keyCodes[3] && key != this.altKeyCodes[3]) {
                        if (key != this.keyCodes[4] && key != this.altKeyCodes[4]) {
                            if (key != this.keyCodes[5] && key != this.altKeyCodes[5]) {
                                if (key != this.keyCodes[6] && key != this.altKeyCodes[6]) {
                                    if (key != this.keyCodes[7] && key != this.altKeyCodes[7]) {
                                        if (key != this.keyCodes[8] && key != this.altKeyCodes[8]) {
                                            if (key != this.keyCodes[9] && key != this.altKeyCodes[9]) {
                                                if (key != this.keyCodes[10] && key != this.altKeyCodes[10]) {
                                                    if (key != this.keyCodes[12] && key != this.altKeyCodes[12]) {
                                                        switch (key) {
                                                        case 53: {
                                                            this.confirmKeyDown = false;
                                                            break;
                                                        }
                                                        case 52: {
                                                            this.upKeyDown = false;
                                                            break;
                                                        }
                                                        case 54: {
                                                            this.downKeyDown = false;
                                                            break;
                                                        }
                                                        case 56: {
                                                            this.rightKeyDown = false;
                                                            break;
                                                        }
                                                        case 50: {
                                                            this.leftKeyDown = false;
                                                            break;
                                                        }
                                                        case 49: {
                                                            this.rotateKeyDown = false;
                                                            break;
                                                        }
                                                        case 51: {
                                                            this.prevTileKeyDown = false;
                                                            break;
                                                        }
                                                        case 35: {
                                                            this.pocketKeyDown = false;
                                                            break;
                                                        }
                                                        case 48: {
                                                            this.itemKeyDown = false;
                                                            break;
                                                        }
                                                        default: {
								}
                                                        }
                                                    }
                                                    else {
                                                        this.prevTileKeyDown = false;
                                                    }
                                                }
                                                else {
                                                    this.rotateKeyDown = false;
                                                }
                                            }
                                            else {
                                                this.itemKeyDown = false;
                                            }
                                        }
                                        else {
                                            this.pocketKeyDown = false;
                                        }
                                    }
                                    else {
                                        this.pocketKeyDown = false;
                                    }
                                }
                                else {
                                    this.confirmKeyDown = false;
                                }
                            }
                            else {
                                this.downKeyDown = false;
                            }
                        }
                        else {
                            this.upKeyDown = false;
                        }
                    }
                    else {
                        this.rightKeyDown = false;
                    }
                }
                else {
                    this.leftKeyDown = false;
                }
            }
            else {
                this.cancelKeyDown = false;
            }
        }
        else {
            this.okKeyDown = false;
        }
        // Cleared on any release, so with two keys down, releasing one already reads as no key
        // held.
        this.anyKeyHeld = false;
    }

    /**
     * Game loop on its own thread. While loading, each pass runs one loadImages stage and bumps
     * loadProgress; after that, it advances frameCounter and the title scroll and runs the state
     * update before repainting. serviceRepaints waits for the pending paint, so update and paint
     * take turns.
     */
    public void run() {
        long time;
        while (running) {
            time =System.currentTimeMillis();
            // png文件载入结束后
            if (!loading) {
                frameCounter ++;
                // titleScroll goes 180, 175 and so on, and stops at -350 after 106 passes; on the
                // next pass pauseState becomes 99 once and paused is cleared.
                if (titleScroll>-350) 
                	titleScroll-=5;
                else if (pauseState != 99){
                	GameCanvas.paused=false;
                	this.pauseState = 99;
                }
                this.updateState();
                repaint();
                // paused is reset after every update, so a pause set by hideNotify lasts only
                // until the next pass. updateGame reads it before this reset.
                this.paused=false;
                //repaint()不一定马上刷新画面,如果想要立即刷新可以调用serviceRepaints()
                serviceRepaints();	
            }
            else{
            	loadImages();
            	repaint();
            	loadProgress++;
                if(loadProgress==81)
                	loading=false;
                
                }
            // Pads each pass to 25 ms: a pass that took 10 ms sleeps 15 ms, and one that took 25
            // ms or more does not sleep.
            long time1=System.currentTimeMillis();
            if(time1-time<25){
            	try {
            	Thread.sleep((25-(time1-time)));
            	} catch (InterruptedException e){
            		e.printStackTrace();
            	}
            }
            	
            }
            // Reached once running is false.
            MainGame.midlet.notifyDestroyed();
    }
	
	 /**
	  * One update per pass for the current screenState; state 1 has no update step.
	  */
	 private void updateState(){
	    	if(screenState==0){
	    		updateTitle();
	    	}else if(screenState==1){
	    		
	    	}else if(screenState==2){
	    		this.updateHelp();
	    	}else if(screenState==3){
	    		this.updateAbout();
	    	}
	    	else if(screenState==4){
                this.updateGame();
            }
	    	else if(screenState==5){
                this.updateDeadScroll();
            }else if(screenState==6){
                this.updateLevelEnd();
            }else if(screenState == 7){
                this.updateStory();
            }else if(screenState == 8){
                this.updateStartCountdown();
            }else if(screenState == 9){
                this.updateLevelSelect();
            }
	    	
	    }

    /**
     * Handles one key per pass, checked in the order cancel, up, down, ok. Up and down wrap
     * levelNumber within 1..levelScores[0]; with levelScores[0] at 4, down from 4 gives 1 and up
     * from 1 gives 4.
     */
    public void updateLevelSelect(){
        if (cancelKeyDown) {
            cancelKeyDown = false;
            screenState = 0;
        }
        else if (upKeyDown) {
            upKeyDown = false;
            levelNumber --;
            if (levelNumber == 0) {
                levelNumber = levelScores[0];
            }
            // When nothing is recorded, levelScores[0] is 0, so up falls back to level 1.
            if (levelNumber == 0) {
                levelNumber = 1;
            }
        }
        else if (downKeyDown) {
            downKeyDown = false;
            levelNumber ++;
            if (levelNumber > levelScores[0]) {
                levelNumber = 1;
            }
        }
        else if (okKeyDown) {
            okKeyDown = false;
            loadLevel(levelNumber);
            screenState = 8;
            //进游戏
        }

    }

    /**
     * Counts timer down once per pass; from 80 that is about 2 s at the 25 ms pace, after which
     * play starts.
     */
    public void updateStartCountdown(){
        if (this.timer > 0) {
            --timer;
        }
        else {
            GameCanvas.screenState = 4;
        }
    }

    /**
     * Left and right move menuIndex within 0..2, and at a limit the flag is left set. Cancel
     * returns to play, and ok or confirm toggles the preview image.
     */
    private void updateStory(){
        if (leftKeyDown && menuIndex > 0) {
            leftKeyDown = false;
            --menuIndex;
        }
        if (rightKeyDown && menuIndex < 2) {
            rightKeyDown = false;
            menuIndex ++;
        }
        if (cancelKeyDown) {
            cancelKeyDown = false;
            GameCanvas.screenState = 4;
        }
        if (this.okKeyDown || this.confirmKeyDown) {
            okKeyDown = false;
            confirmKeyDown = false;
            showPreview = !showPreview;
        }
    }
	
	/**
	 * Ok or confirm acts on menuSelection; otherwise up or down moves it. In menu mode all seven
	 * items cycle, and outside it only the first six.
	 */
	private void updateTitle(){
		if(okKeyDown||confirmKeyDown){
            okKeyDown = false;
            confirmKeyDown = false;
    		switch(GameCanvas.menuSelection){
    			// screenState is set before startLevel, which does not change it, so a new game
    			// begins with the countdown.
    			case 0:
    			//开始游戏
                    this.screenState=8;
                    this.startLevel();
                    break;
    			case 1:
    				//游戏帮助
    			    this.screenState=2;
                    pageIndex = 0;
                    break;
    			case 2:			
    				//关于游戏
    				this.screenState=3;
    				break;
    			// Toggles music by stopping or restarting the looping player; player errors are
    			// ignored, and the preference flips either way.
    			case 3:
    				//音效开关
                    if (musicOn) {
                        musicOn = false;
                        try {
                            musicPlayer.stop();
                        } catch (Exception e) {
                        }
                    }
                    else {
                        try {
                            musicPlayer.setLoopCount(-1);
                            musicPlayer.start();
                        } catch (Exception e) {
                            
                        }
                        musicOn = true;
                    }
    				break;
                // Stops the music, then clears running so that run ends after this pass.
                case 4:
                    //离开游戏
                    if (musicOn) {
                        try {
                            GameCanvas.musicPlayer.stop();
                        } catch (Exception e) {}
                    }
                    GameCanvas.running = false;
                    break;
                // Resumes play when the menu was opened from play; from the title it opens level
                // select.
                case 5:
                    //回到游戏
                    if(GameCanvas.inMenuMode){
                        screenState=4;
                        GameCanvas.paused=false;
                    }else{
                    //选择关卡
                        this.screenState=9;
                    }
                    break;
    		    case 6:
                    //选择关卡
                    if(inMenuMode){
                        screenState=9;
                    }
                    break;
                default:
                    break;
    		}
    	}
    	else if(this.upKeyDown){
            this.upKeyDown = false;
    		if(GameCanvas.inMenuMode){
    			GameCanvas.menuSelection --;
        		GameCanvas.menuSelection = (GameCanvas.menuSelection + this.menuItems.length) % this.menuItems.length;
    		}else{
    			GameCanvas.menuSelection --;
        		// Adding the length before % keeps the result non-negative, since Java's % keeps
        		// the sign of the left side; for example, up from 0 outside menu mode gives
        		// (-1+6)%6 = 5.
        		GameCanvas.menuSelection = (GameCanvas.menuSelection + this.menuItems.length-1) % (this.menuItems.length-1);
    		}
    		
    	}
    	else if(downKeyDown){
            downKeyDown = false;
    		if(GameCanvas.inMenuMode){
    			GameCanvas.menuSelection ++;
        		GameCanvas.menuSelection = (GameCanvas.menuSelection + this.menuItems.length) % this.menuItems.length;
    		}else{
    			GameCanvas.menuSelection ++;
        		GameCanvas.menuSelection = (GameCanvas.menuSelection + this.menuItems.length-1) % (this.menuItems.length-1);
    		}
    		
    	}
    	
    }
	
	/**
	 * Ok cycles pageIndex through 0, 1, 2 and back to 0; cancel returns to the title.
	 */
	private void updateHelp(){
		if(okKeyDown){
            okKeyDown = false;
			if(this.pageIndex<2){
				this.pageIndex++;
			}else{
				this.pageIndex=0;
			}
			
		}
		else if(cancelKeyDown){
            cancelKeyDown = false;
			this.screenState=0;
		}
		
	}
	
	private void updateAbout(){
		if(this.cancelKeyDown){
            cancelKeyDown = false;
			this.screenState=0;
		}
	}

    /**
     * Ok opens the in-game menu with item 5 preselected, cancel opens the info screen, and
     * otherwise the editor runs unless paused. checkLevelClear runs on every pass.
     */
    private void updateGame(){
        if (this.okKeyDown) {
            okKeyDown = false;
            GameCanvas.inMenuMode = true;
            GameCanvas.menuSelection = 5;
            this.screenState = 0;
        }
        else if (this.cancelKeyDown) {
            cancelKeyDown = false;
            this.screenState = 7;
        }
        else if (!GameCanvas.paused) {
            this.updateEditor();
        }
        this.checkLevelClear();
    }

    /**
     * In mode 0 the direction flags move the cursor, and confirm, rotate, previous-orientation and
     * pocket edit the cell under it; in mode 1 up and down pick a mirror type in the bar. Mirror
     * codes form three families: 60..67 for type 0 and 68..75 for type 1, with eight orientations
     * each, and 76..79 for type 2, with four.
     */
    private void updateEditor(){
        if (this.cursorMode == 0) {
            // Left and right change cursorRow within 2..10, and up and down change cursorCol
            // within 1..9; a flag is consumed only when the move happens.
            if (this.leftKeyDown && this.cursorRow > 2) {
                leftKeyDown = false;
                --this.cursorRow;
            }
            if (this.rightKeyDown && this.cursorRow < 10) {
                rightKeyDown = false;
                this.cursorRow++;
            }
            if (this.upKeyDown && this.cursorCol > 1) {
                upKeyDown = false;
                this.cursorCol--;
            }
            if (this.downKeyDown && this.cursorCol < 9) {
                downKeyDown = false;
                this.cursorCol++;
            }
            if (this.confirmKeyDown) {
                confirmKeyDown = false;
                // Only an empty cell (code 0) takes a new mirror, in the first orientation of its
                // family (60, 68 or 76), while stock remains; with selectedTool 99 nothing is
                // placed.
                if (this.currentMap.attributes[this.cursorCol][this.cursorRow] == 0) {
                    if (this.selectedTool == 0) {
                        if (this.toolCounts[this.selectedTool] > 0) {
                            this.currentMap.attributes[this.cursorCol][this.cursorRow] = 60;
                            --this.toolCounts[this.selectedTool];
                        }
                    }
                    else if (this.selectedTool == 1) {
                        if (this.toolCounts[this.selectedTool] > 0) {
                            this.currentMap.attributes[this.cursorCol][this.cursorRow] = 68;
                            --this.toolCounts[this.selectedTool];
                        }
                    }
                    else if (this.selectedTool == 2 && this.toolCounts[this.selectedTool] > 0) {
                        this.currentMap.attributes[this.cursorCol][this.cursorRow] = 76;
                        --this.toolCounts[this.selectedTool];
                    }
                    // Each placement, removal or turn resets every beam's color to its startColor.
                    if (this.currentMap.attributes[this.cursorCol][this.cursorRow] != 0) {
                        for (int i = 0; i < instance.bullets.length; i++) {
                            this.bullets[i].color = instance.bullets[i].startColor;
                        }
                    }
                }
                else if (this.currentMap.attributes[this.cursorCol][this.cursorRow] > 59) {
                    // Confirm on a mirror removes it and returns it to its family's stock,
                    // whatever tool is selected; for example, code 70 becomes 0 and toolCounts[1]
                    // rises by one.
                    for (int i = 0; i < instance.bullets.length; i++) {
                        this.bullets[i].color = instance.bullets[i].startColor;
                    }
                    if (this.selectedTool == 99) {
                        if (this.currentMap.attributes[this.cursorCol][this.cursorRow] > 59 && this.currentMap.attributes[this.cursorCol][this.cursorRow] < 68) {
                            this.currentMap.attributes[this.cursorCol][this.cursorRow] = 0;
                            ++this.toolCounts[0];
                        }
                        else if (this.currentMap.attributes[this.cursorCol][this.cursorRow] > 67 && this.currentMap.attributes[this.cursorCol][this.cursorRow] < 76) {
                            this.currentMap.attributes[this.cursorCol][this.cursorRow] = 0;
                            ++this.toolCounts[1];
                        }
                        else if (this.currentMap.attributes[this.cursorCol][this.cursorRow] > 75 && this.currentMap.attributes[this.cursorCol][this.cursorRow] < 80) {
                            this.currentMap.attributes[this.cursorCol][this.cursorRow] = 0;
                            ++this.toolCounts[2];
                        }
                    }
                    else if (this.currentMap.attributes[this.cursorCol][this.cursorRow] > 59 && this.currentMap.attributes[this.cursorCol][this.cursorRow] < 68) {
                        this.currentMap.attributes[this.cursorCol][this.cursorRow] = 0;
                        ++this.toolCounts[0];
                    }
                    else if (this.currentMap.attributes[this.cursorCol][this.cursorRow] > 67 && this.currentMap.attributes[this.cursorCol][this.cursorRow] < 76) {
                        this.currentMap.attributes[this.cursorCol][this.cursorRow] = 0;
                        ++this.toolCounts[1];
                    }
                    else if (this.currentMap.attributes[this.cursorCol][this.cursorRow] > 75 && this.currentMap.attributes[this.cursorCol][this.cursorRow] < 80) {
                        this.currentMap.attributes[this.cursorCol][this.cursorRow] = 0;
                        ++this.toolCounts[2];
                    }
                }
            }
            // Rotate steps the orientation forward within the family and wraps: 67 goes to 60, 75
            // to 68 and 79 to 76.
            if (this.rotateKeyDown) {
                rotateKeyDown = false;
                if (this.currentMap.attributes[this.cursorCol][this.cursorRow] > 59) {
                    for (int i = 0; i < instance.bullets.length; i++) {
                        this.bullets[i].color = instance.bullets[i].startColor;
                    }
                    if (this.currentMap.attributes[this.cursorCol][this.cursorRow] > 59 && this.currentMap.attributes[this.cursorCol][this.cursorRow] < 68) {
                        ++this.currentMap.attributes[this.cursorCol][this.cursorRow];
                        if (this.currentMap.attributes[this.cursorCol][this.cursorRow] > 67) {
                            this.currentMap.attributes[this.cursorCol][this.cursorRow] = 60;
                        }
                    }
                    else if (this.currentMap.attributes[this.cursorCol][this.cursorRow] > 67 && this.currentMap.attributes[this.cursorCol][this.cursorRow] < 76) {
                        ++this.currentMap.attributes[this.cursorCol][this.cursorRow];
                        if (this.currentMap.attributes[this.cursorCol][this.cursorRow] > 75) {
                            this.currentMap.attributes[this.cursorCol][this.cursorRow] = 68;
                        }
                    }
                    else if (this.currentMap.attributes[this.cursorCol][this.cursorRow] > 75 && this.currentMap.attributes[this.cursorCol][this.cursorRow] < 80) {
                        ++this.currentMap.attributes[this.cursorCol][this.cursorRow];
                        if (this.currentMap.attributes[this.cursorCol][this.cursorRow] > 79) {
                            this.currentMap.attributes[this.cursorCol][this.cursorRow] = 76;
                        }
                    }
                }
            }
            // Steps the orientation backward with the opposite wrap, so 60 goes to 67 and 76 to
            // 79; this key resets beam colors even on a cell without a mirror.
            if (this.prevTileKeyDown) {
                prevTileKeyDown = false;
                for (int i = 0; i < instance.bullets.length; i++) {
                    this.bullets[i].color = instance.bullets[i].startColor;
                }
                if (this.currentMap.attributes[this.cursorCol][this.cursorRow] > 59) {
                    if (this.currentMap.attributes[this.cursorCol][this.cursorRow] > 59 && this.currentMap.attributes[this.cursorCol][this.cursorRow] < 68) {
                        --this.currentMap.attributes[this.cursorCol][this.cursorRow];
                        if (this.currentMap.attributes[this.cursorCol][this.cursorRow] < 60) {
                            this.currentMap.attributes[this.cursorCol][this.cursorRow] = 67;
                        }
                    }
                    else if (this.currentMap.attributes[this.cursorCol][this.cursorRow] > 67 && this.currentMap.attributes[this.cursorCol][this.cursorRow] < 76) {
                        --this.currentMap.attributes[this.cursorCol][this.cursorRow];
                        if (this.currentMap.attributes[this.cursorCol][this.cursorRow] < 68) {
                            this.currentMap.attributes[this.cursorCol][this.cursorRow] = 75;
                        }
                    }
                    else if (this.currentMap.attributes[this.cursorCol][this.cursorRow] > 75 && this.currentMap.attributes[this.cursorCol][this.cursorRow] < 80) {
                        --this.currentMap.attributes[this.cursorCol][this.cursorRow];
                        if (this.currentMap.attributes[this.cursorCol][this.cursorRow] < 76) {
                            this.currentMap.attributes[this.cursorCol][this.cursorRow] = 79;
                        }
                    }
                }
            }
            // Saves the board position and moves the cursor to the first bar icon, cell (2, 12),
            // with type 0 selected.
            if (this.pocketKeyDown) {
                pocketKeyDown = false;
                this.savedCol = this.cursorCol;
                this.savedRow = this.cursorRow;
                this.cursorCol = 2;
                this.cursorRow = 12;
                this.selectedTool = 0;
                this.cursorMode = 1;
            }
        }
        else if (this.cursorMode == 1) {
            // Up and down cycle selectedTool through 0..2 in both directions, and the cursor
            // follows to columns 2, 5 and 8 of row 12.
            if (this.downKeyDown) {
                downKeyDown = false;
                ++this.selectedTool;
                if (this.selectedTool > 2) {
                    this.selectedTool = 0;
                }
            }
            if (this.upKeyDown) {
                upKeyDown = false;
                --this.selectedTool;
                if (this.selectedTool < 0) {
                    this.selectedTool = 2;
                }
            }
            if (this.selectedTool == 0) {
                this.cursorCol = 2;
                this.cursorRow = 12;
            }
            else if (this.selectedTool == 1) {
                this.cursorCol = 5;
                this.cursorRow = 12;
            }
            else if (this.selectedTool == 2) {
                this.cursorCol = 8;
                this.cursorRow = 12;
            }
            // Pocket leaves the bar with no tool selected; confirm leaves it keeping the chosen
            // type unless its stock is 0.
            if (this.pocketKeyDown) {
                pocketKeyDown = false;
                this.cursorCol = this.savedCol;
                this.cursorRow = this.savedRow;
                this.selectedTool = 99;
                this.cursorMode = 0;
            }
            if (this.confirmKeyDown) {
                confirmKeyDown = false;
                this.cursorCol = this.savedCol;
                this.cursorRow = this.savedRow;
                if (this.toolCounts[this.selectedTool] == 0) {
                    this.selectedTool = 99;
                }
                this.cursorMode = 0;
            }
        }
    }


    /**
     * scrollY grows by 5 per pass up to half the play height, so a 160 px play area takes 16
     * passes; after that, a held key returns to the title.
     */
    public void updateDeadScroll() {
        if (this.scrollY < this.screenHeight / 2) {
            this.scrollY += 5;
        }

        else if (this.anyKeyHeld)
		{
			this.scrollY = 0;
			this.screenState = 0;
		}
    }
    

    /**
     * With no enemies in the level, play switches to state 5 on the first update.
     */
    public void checkLevelClear(){
        if (this.targetCount == 0) {
            this.screenState = 5;
        }
    }


    /**
     * Puts a fresh Trigger in the first slot whose kind is 0 and returns it, or returns null when
     * all seventy slots are taken; the caller then sets kind, which marks the slot as used.
     */
    private Trigger findFreeSprite(){
        for (int i = 0; i < this.sprites.length; i++) {
            if (this.sprites[i].kind == 0) {
                return this.sprites[i] = new Trigger();
            }
        }
        return null;
    }
	





    /**
     * Kind selects the frame strip: 2 she, 3 gui, 4 fu, 5 lang, 6 xie, 7 wa, 8 mowang. Any of
     * these with active 5 draws deadImage instead. Frames advance every 3 passes across 4 frames.
     * Kind 1 is not drawn here.
     */
    private void drawSprites(Graphics g){
        for (int i = 0; i < this.sprites.length; i++) {
            if (this.sprites[i].kind == 2) {
                if (this.sprites[i].active == 5) {
                    g.drawImage(this.deadImage, this.sprites[i].posX, this.sprites[i].posY, Graphics.LEFT | Graphics.TOP);
                }
                else {
                    // For example, frameCounter 7 selects frame 7/3%4 = 2, and frameCounter 12
                    // selects frame 0.
                    g.drawImage(this.sheFrames[this.frameCounter / 3 % 4], this.sprites[i].posX, this.sprites[i].posY, Graphics.LEFT | Graphics.TOP);
                }
            }
            else if (this.sprites[i].kind == 3) {
                if (this.sprites[i].active == 5) {
                    g.drawImage(this.deadImage, this.sprites[i].posX, this.sprites[i].posY, Graphics.LEFT | Graphics.TOP);
                }
                else {
                    g.drawImage(this.guiFrames[this.frameCounter / 3 % 4], this.sprites[i].posX, this.sprites[i].posY, Graphics.LEFT | Graphics.TOP);
                }
            }
            else if (this.sprites[i].kind == 4) {
                if (this.sprites[i].active == 5) {
                    g.drawImage(this.deadImage, this.sprites[i].posX, this.sprites[i].posY, Graphics.LEFT | Graphics.TOP);
                }
                else {
                    g.drawImage(this.fuFrames[this.frameCounter / 3 % 4], this.sprites[i].posX, this.sprites[i].posY, Graphics.LEFT | Graphics.TOP);
                }
            }
            else if (this.sprites[i].kind == 5) {
                if (this.sprites[i].active == 5) {
                    g.drawImage(this.deadImage, this.sprites[i].posX, this.sprites[i].posY, Graphics.LEFT | Graphics.TOP);
                }
                else {
                    g.drawImage(this.langFrames[this.frameCounter / 3 % 4], this.sprites[i].posX, this.sprites[i].posY, Graphics.LEFT | Graphics.TOP);
                }
            }
            else if (this.sprites[i].kind == 6) {
                if (this.sprites[i].active == 5) {
                    g.drawImage(this.deadImage, this.sprites[i].posX, this.sprites[i].posY, Graphics.LEFT | Graphics.TOP);
                }
                else {
                    g.drawImage(this.xieFrames[this.frameCounter / 3 % 4], this.sprites[i].posX, this.sprites[i].posY, Graphics.LEFT | Graphics.TOP);
                }
            }
            else if (this.sprites[i].kind == 7) {
                if (this.sprites[i].active == 5) {
                    g.drawImage(this.deadImage, this.sprites[i].posX, this.sprites[i].posY, Graphics.LEFT | Graphics.TOP);
                }
                else {
                    g.drawImage(this.waFrames[this.frameCounter / 3 % 4], this.sprites[i].posX, this.sprites[i].posY, Graphics.LEFT | Graphics.TOP);
                }
            }
            else if (this.sprites[i].kind == 8) {
                if (this.sprites[i].active == 5) {
                    g.drawImage(this.deadImage, this.sprites[i].posX, this.sprites[i].posY, Graphics.LEFT | Graphics.TOP);
                }
                else {
                    g.drawImage(this.mowangFrames[this.frameCounter / 3 % 4], this.sprites[i].posX, this.sprites[i].posY, Graphics.LEFT | Graphics.TOP);
                }
            }
        }
    }
	
	/**
	 * Puts an enemy of the given kind at the cell's pixel position, 16 by 16, with active 2 and
	 * spareD random in 0..3. Kinds 2..7 also get their own spareA, spareH and spareG values, while
	 * kind 8 keeps the defaults. Nothing happens if no slot is free.
	 */
	private void spawnSprite(int col, int row, int kind){
        Trigger sp = this.findFreeSprite();
        if (sp != null) {
            sp.kind = kind;
            sp.width = 16;
            sp.height = 16;
            sp.posX = col * 16;
            sp.posY = row * 16;
            sp.spareD = (this.random.nextInt() >>> 1) % 4;
            sp.active = 2;
            if (sp.kind == 2) {
                sp.spareA = 2;
                sp.spareH = 64;
                sp.spareG = 1;
            }
            else if (sp.kind == 3) {
                sp.spareA = 2;
                sp.spareH = 48;
                sp.spareG = 1;
            }
            else if (sp.kind == 4) {
                sp.spareA = 2;
                sp.spareH = 48;
                sp.spareG = 2;
            }
            else if (sp.kind == 5) {
                sp.spareA = 3;
                sp.spareH = 32;
                sp.spareG = 1;
            }
            else if (sp.kind == 6) {
                sp.spareA = 5;
                sp.spareH = 60;
                sp.spareG = 1;
            }
            else if (sp.kind == 7) {
                sp.spareA = 4;
                sp.spareH = 20;
                sp.spareG = 1;
            }
        }
    }

    //过关画面：滚动结束后按任意键进入下一关或回到主菜单
    public void updateLevelEnd(){
        // scrollY grows by 2 per pass, so a 160 px play area takes 40 passes before a held key is
        // acted on.
        if (this.scrollY < this.screenHeight / 2) {
            this.scrollY += 2;
        }
        else if (this.anyKeyHeld) {
            // After level 15 the game returns to the title instead of loading another level.
            if (this.levelIndex == 15) {
                this.scrollY = 0;
                this.clearKeys();
                screenState = 0;
            }
            else {
                this.scrollY = 0;
                this.clearKeys();
                // nextLevel runs before insertScore, so the level stored is the newly reached one;
                // clearing level 2 stores 4.
                this.nextLevel();
                this.insertScore();
            }
        }
    }

    //清除所有按键状态
    public void clearKeys(){
        // Clears the action flags but leaves pocketKeyDown and anyKeyHeld unchanged.
        okKeyDown = false;
        cancelKeyDown = false;
        itemKeyDown = false;
        prevTileKeyDown = false;
        rotateKeyDown = false;
        leftKeyDown = false;
        rightKeyDown = false;
        upKeyDown = false;
        downKeyDown = false;
        confirmKeyDown = false;
    }

    //带描边的文字
    private void drawOutlinedText(Graphics g, String text, int x, int y, int anchor){
        // Switches g to the small system font, which stays set afterwards. It then draws the text
        // four times 2 px off in a pale color, four times 1 px off in a darker one, and once in
        // place in green, which builds a two-step outline.
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(226, 188, 132);
        g.drawString(text, x - 2, y, anchor);
        g.drawString(text, x + 2, y, anchor);
        g.drawString(text, x, y - 2, anchor);
        g.drawString(text, x, y + 2, anchor);
        g.setColor(226, 188, 13);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.setColor(26, 133, 13);
        g.drawString(text, x, y, anchor);
    }

    public void drawTitleScreen(Graphics g){
        g.drawImage(this.background, 0, 0, Graphics.LEFT | Graphics.TOP);
        for (int i = 0; i < this.titleText.length() / 8; i++) {
            this.drawOutlinedText(g, this.titleText.substring(i * 8, (i + 1) * 8), 25, i * 20 + titleScroll, Graphics.LEFT | Graphics.TOP);
        }
    }
    /**
     * Sets the stock of the three mirror types for levelIndex; level 9 gets 1, 2 and 0, and level
     * 16 gets 10 of each. Any other level keeps the previous counts.
     */
    public void setToolCounts() {
        if (levelIndex == 1) {
            this.toolCounts[0] = 0;
            this.toolCounts[1] = 1;
            this.toolCounts[2] = 0;
        }
        else if (levelIndex == 2) {
            this.toolCounts[0] = 0;
            this.toolCounts[1] = 2;
            this.toolCounts[2] = 0;
        }
        else if (levelIndex == 3) {
            this.toolCounts[0] = 0;
            this.toolCounts[1] = 2;
            this.toolCounts[2] = 2;
        }
        else if (levelIndex == 4) {
            this.toolCounts[0] = 0;
            this.toolCounts[1] = 2;
            this.toolCounts[2] = 0;
        }
        else if (levelIndex == 5) {
            this.toolCounts[0] = 0;
            this.toolCounts[1] = 2;
            this.toolCounts[2] = 0;
        }
        else if (levelIndex == 6) {
            this.toolCounts[0] = 0;
            this.toolCounts[1] = 2;
            this.toolCounts[2] = 0;
        }
        else if (levelIndex == 7) {
            this.toolCounts[0] = 0;
            this.toolCounts[1] = 3;
            this.toolCounts[2] = 0;
        }
        else if (levelIndex == 8) {
            this.toolCounts[0] = 1;
            this.toolCounts[1] = 1;
            this.toolCounts[2] = 0;
        }
        else if (levelIndex == 9) {
            this.toolCounts[0] = 1;
            this.toolCounts[1] = 2;
            this.toolCounts[2] = 0;
        }
        else if (levelIndex == 10) {
            this.toolCounts[0] = 0;
            this.toolCounts[1] = 8;
            this.toolCounts[2] = 0;
        }
        else if (levelIndex == 11) {
            this.toolCounts[0] = 2;
            this.toolCounts[1] = 0;
            this.toolCounts[2] = 0;
        }
        else if (levelIndex == 12) {
            this.toolCounts[0] = 0;
            this.toolCounts[1] = 4;
            this.toolCounts[2] = 0;
        }
        else if (levelIndex == 13) {
            this.toolCounts[0] = 0;
            this.toolCounts[1] = 5;
            this.toolCounts[2] = 0;
        }
        else if (levelIndex == 14) {
            this.toolCounts[0] = 1;
            this.toolCounts[1] = 1;
            this.toolCounts[2] = 0;
        }
        else if (levelIndex == 15) {
            this.toolCounts[0] = 2;
            this.toolCounts[1] = 0;
            this.toolCounts[2] = 0;
        }
        else if (levelIndex == 16) {
            this.toolCounts[0] = 10;
            this.toolCounts[1] = 10;
            this.toolCounts[2] = 10;
        }
    }

	/**
	 * Called when the canvas is shown again; restarts the looping music if it is on and ignores
	 * player errors.
	 */
	protected void showNotify(){
		if(musicOn){
			try {
                musicPlayer.setLoopCount(-1);
                musicPlayer.start();
            } catch (Exception e1) {
            }
		}
		
	}
	
	/**
	 * Called when the canvas is hidden. It pauses, drops the movement and action flags so that no
	 * key stays stuck, switches pauseState to the pause banner, and stops the music.
	 */
	protected void hideNotify(){
		paused=true;
		okKeyDown = false;
	    cancelKeyDown = false;
	    leftKeyDown = false;
	    rightKeyDown = false;
	    upKeyDown = false;
	    downKeyDown = false;
	    confirmKeyDown = false;
	    this.pauseState=99;
	    if(musicOn){
	    	try {
                 musicPlayer.stop();
            } catch (Exception e1) {    	
	    	}
	    }
	}







    /**
     * Copies count frames of width by height from the top row of image into array, starting at
     * index offset; frame i comes from x width*i, so frame 2 of 16 px frames starts at x 32.
     */
    public void sliceImages(final Image image, final Image[] array, final int count, final int width, final int height, final int transform, final int offset){
        for (int i = 0; i < count; ++i) {
            array[i + offset] = Image.createImage(image, width * i, 0, width, height, transform);
        }
    }

    /**
     * Opens the store, creating it if missing; a failure leaves recordStore as it was.
     */
    public void openRecords() {
        try {
            recordStore = RecordStore.openRecordStore("Pheny", true);
        } catch (Exception e) {
        }
    }

    /**
     * Closes the current handle and ignores errors, including a handle that is already closed.
     */
    public void closeRecords() {
        try {
            recordStore.closeRecordStore();
        } catch (Exception ex) {}
    }

    /**
     * When the store has no records, it first writes the current scores (zeros on a first run) to
     * create record 1, then reads five ints back from it. The store is closed once the bytes have
     * been copied out, and any failure leaves levelScores unchanged.
     */
    public void loadRecords() {
        if (!hasRecords()) {
            saveRecords();
        }
        openRecords();
        try {
            final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(recordStore.getRecord(1));
            closeRecords();
            final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            for (int i = 0; i < levelScores.length; ++i) {
                levelScores[i] = dataInputStream.readInt();
            }
        } catch (Exception ex) {}
    }

    /**
     * Writes the five scores as 20 bytes into record 1, replacing that record if the store has
     * records and adding it otherwise; the store is closed in finally, and errors are ignored.
     */
    public void saveRecords() {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        // Asked before openRecords, since hasRecords closes the store it opens.
        final boolean hasRecords = hasRecords();
        openRecords();
        try {
            for (int i = 0; i < levelScores.length; ++i) {
                dataOutputStream.writeInt(levelScores[i]);
            }
            if (hasRecords) {
                recordStore.setRecord(1, byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.toByteArray().length);
            }
            else {
                // In a new record store the first record added gets ID 1, which is the ID that
                // loadRecords and setRecord use.
                recordStore.addRecord(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.toByteArray().length);
            }
            byteArrayOutputStream.close();
        } catch (Exception ex) {
        } finally {
            closeRecords();
        }
    }

    /**
     * Opens the store without creating it, so a missing store throws and gives false; otherwise it
     * returns true when the store holds at least one record, and closes it again.
     */
    public boolean hasRecords() {
        boolean b = false;
        try {
            recordStore = RecordStore.openRecordStore("Pheny", false);
            if (recordStore.getNumRecords() > 0) {
                b = true;
            }
            recordStore.closeRecordStore();
        } catch (Exception ex) {}
        return b;
    }

    /**
     * Inserts levelIndex into the descending levelScores unless it is already there, shifting
     * lower entries down and dropping the last one; i stays 10 when the value is present or
     * smaller than every entry. Example: [5, 3, 0, 0, 0] with level 4 becomes [5, 4, 3, 0, 0]. The
     * scores are saved either way.
     */
    private void insertScore(){
        int i = 10;
        for (int j = 0; j < levelScores.length; ++j) {
            if (levelIndex == levelScores[j]) {
                break;
            }
            if (levelIndex > levelScores[j]) {
                i = j;
                break;
            }
        }
        if (i < levelScores.length) {
            for (int j = levelScores.length - 1; j > i; --j) {
                levelScores[j] = levelScores[j - 1];
            }
            levelScores[i] = levelIndex;
        }
        saveRecords();
    }


}
