import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

/**
 * Starts MainGame once per test JVM the way the host does, in MicroEmulator's headless emulator
 * (which paints into an offscreen display, so trails and the win check run as in the window), and
 * plays it with the device's key codes. Game state is only read here, never written.
 */
class GameHarness {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    static boolean splashShownFirst;
    private static GameCanvas canvas;

    /** Starts the game; savedLevels, when given, is written to the record store as an earlier run left it. */
    static synchronized GameCanvas start(int[] savedLevels) throws Exception {
        if (canvas == null) {
            Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "176", "208", "MainGame"});
            if (savedLevels != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                for (int level : savedLevels) {
                    out.writeInt(level);
                }
                RecordStore store = RecordStore.openRecordStore("Pheny", true);
                store.addRecord(bytes.toByteArray(), 0, bytes.size());
                store.closeRecordStore();
            }
            waitFor("the splash", () -> MainGame.display.getCurrent() != null);
            splashShownFirst = MainGame.display.getCurrent() instanceof SplashScreen;
            waitFor("the title screen", () -> MainGame.display.getCurrent() instanceof GameCanvas
                    && !GameCanvas.getInstance().loading);
            canvas = GameCanvas.getInstance();
        }
        return canvas;
    }

    /** Presses and releases each key, held long enough for the game loop to see it. */
    static void press(int... keys) throws InterruptedException {
        for (int key : keys) {
            canvas.keyPressed(key);
            Thread.sleep(150);
            canvas.keyReleased(key);
            Thread.sleep(50);
        }
    }

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    static void waitForState(int screenState) throws InterruptedException {
        waitFor("screen state " + screenState, () -> GameCanvas.screenState == screenState);
    }

    static void waitForPlayer(int playerState) throws InterruptedException {
        waitFor("player state " + playerState, () -> GameCanvas.musicPlayer.getState() == playerState);
    }

    static Object get(String field) {
        try {
            Field f = GameCanvas.class.getDeclaredField(field);
            f.setAccessible(true);
            return f.get(canvas);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static int getInt(String field) {
        return ((Integer) get(field)).intValue();
    }

    static int[][] attributes() {
        return ((GameMap) get("currentMap")).attributes;
    }

    /** Picks a title menu entry with left/right and fires it. */
    static void choose(int entry) throws InterruptedException {
        while (GameCanvas.menuSelection != entry) {
            press(RIGHT);
        }
        press(FIRE);
    }

    /** Moves the board cursor with the arrow keys. */
    static void moveCursorTo(int col, int row) throws InterruptedException {
        while (getInt("cursorCol") != col) {
            press(getInt("cursorCol") < col ? RIGHT : LEFT);
        }
        while (getInt("cursorRow") != row) {
            press(getInt("cursorRow") < row ? DOWN : UP);
        }
    }

    /**
     * Clears the board of the shipped maps as a player would, once play has begun: a type-1 mirror
     * at column 5 row 5 turned to 71, or else a type-0 one at column 3 row 5 turned to 64, sends
     * the green trail onto the enemy. Returns once the win picture has slid in.
     */
    static void clearLevel() throws InterruptedException {
        waitForState(4);
        boolean typeOne = ((int[]) get("toolCounts"))[1] > 0;
        press('#');
        if (typeOne) {
            press(RIGHT);
        }
        press(FIRE);
        moveCursorTo(typeOne ? 5 : 3, 5);
        press(FIRE);
        for (int turns = typeOne ? 3 : 4; turns > 0; turns--) {
            press('1');
        }
        waitForState(6);
        waitFor("the win picture", () -> getInt("scrollY") >= 80);
    }

    static int[] savedLevels() throws Exception {
        RecordStore store = RecordStore.openRecordStore("Pheny", false);
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            int[] levels = new int[5];
            for (int i = 0; i < levels.length; i++) {
                levels[i] = in.readInt();
            }
            return levels;
        } finally {
            store.closeRecordStore();
        }
    }
}
