/*
 * Plays one game through GameHarness key presses and reflective reads of GameCanvas fields. It
 * starts with the first level and moves on to the cursor and tool bar, then placing and turning a
 * mirror until its trail kills the enemy and the level is won. From there it goes to the last
 * level, the in-game menu, the research screen and hiding the canvas. Because each test goes on
 * from where the previous one stopped, running a test alone or reordering the names breaks the
 * later ones.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The jobs of play, in one game started on a fresh record store. Tests run in name order and go
 * on from the screen the one before left.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayJobsTest extends GameHarness {
    @BeforeClass
    public static void startGame() throws Exception {
        start(null);
    }

    @Test
    public void job03StartGameCountsDownIntoLevelOne() throws Exception {
        // Even before any clear, the store already has record 1 holding five zero ints.
        assertArrayEquals(new int[5], savedLevels());
        choose(0);
        // Screen 8 comes right after choosing, and play (state 4) follows on its own with the
        // timer at 0.
        assertEquals(8, GameCanvas.screenState);
        assertEquals(1, getInt("levelIndex"));
        assertEquals(5, GameCanvas.getInstance().playerLives);
        assertArrayEquals(new int[] {0, 1, 0}, (int[]) get("toolCounts"));
        waitForState(4);
        assertEquals(0, GameCanvas.getInstance().timer);
    }

    @Test
    public void job04CursorMovesInsideTheBoard() throws Exception {
        // UP then LEFT put the cursor at column 1 row 2; every later position is traced from
        // there.
        press(UP, LEFT);
        assertEquals(1, getInt("cursorCol"));
        assertEquals(2, getInt("cursorRow"));
        // From (1,2), RIGHT and DOWN give (2,3), and '6' and '8' act the same to reach (3,4).
        press(RIGHT, DOWN, '6', '8');
        assertEquals(3, getInt("cursorCol"));
        assertEquals(4, getInt("cursorRow"));
        // '4' and '2' act as LEFT and UP, going from (3,4) back to (2,3).
        press('4', '2');
        assertEquals(2, getInt("cursorCol"));
        assertEquals(3, getInt("cursorRow"));
        moveCursorTo(9, 10);
        // At column 9 row 10, further RIGHT and DOWN do nothing, so that is the board's far
        // corner.
        press(RIGHT, DOWN);
        assertEquals(9, getInt("cursorCol"));
        assertEquals(10, getInt("cursorRow"));
    }

    @Test
    public void job05ToolBarChoosesAMirrorWithSomeLeft() throws Exception {
        // '#' switches to the tool bar, cursorMode 1, and shows the cursor on row 12.
        press('#');
        assertEquals(1, getInt("cursorMode"));
        assertEquals(12, getInt("cursorRow"));
        // The first slot's type-0 mirror has a count of 0 on level 1, so FIRE leaves the tool at
        // 99 and the cursor returns to row 10.
        press(FIRE);
        assertEquals(99, getInt("selectedTool"));
        assertEquals(0, getInt("cursorMode"));
        assertEquals(10, getInt("cursorRow"));
        // '*' then RIGHT select the type-1 mirror; '#' sets 99 again, and in the bar '5' works
        // like FIRE.
        press('*', RIGHT);
        assertEquals(1, getInt("selectedTool"));
        press('#');
        assertEquals(99, getInt("selectedTool"));
        press('#', RIGHT, '5');
        assertEquals(1, getInt("selectedTool"));
    }

    @Test
    public void job06MirrorIsPlacedWhileItsCountLastsAndTakenBack() throws Exception {
        moveCursorTo(1, 5);
        press(FIRE);
        // (1,5) already holds 14, and firing there leaves it unchanged.
        assertEquals(14, attributes()[1][5]);
        moveCursorTo(5, 5);
        press(FIRE);
        // The one type-1 mirror goes down as 68 and its count falls to 0.
        assertEquals(68, attributes()[5][5]);
        assertEquals(0, ((int[]) get("toolCounts"))[1]);
        moveCursorTo(6, 5);
        // With the count at 0, '5' on (6,5) places nothing.
        press('5');
        assertEquals(0, attributes()[6][5]);
        moveCursorTo(5, 5);
        // Firing on a placed mirror takes it back, emptying the cell and restoring the count to 1.
        press(FIRE);
        assertEquals(0, attributes()[5][5]);
        assertEquals(1, ((int[]) get("toolCounts"))[1]);
        // Two '#' presses leave no tool selected, as in job05, so FIRE places nothing.
        press('#', '#', FIRE);
        assertEquals(0, attributes()[5][5]);
    }

    @Test
    public void job07MirrorTurnsWithinItsType() throws Exception {
        press('#', RIGHT, FIRE, FIRE);
        assertEquals(68, attributes()[5][5]);
        // '3' wraps 68 round to 75, and '1' wraps 75 back to 68, so type 1 turns within 68..75.
        press('3');
        assertEquals(75, attributes()[5][5]);
        press('1');
        assertEquals(68, attributes()[5][5]);
        // Three steps of '1' take 68 through 69 and 70 to 71, the turn clearLevel also uses to
        // send green onto the enemy.
        press('1', '1', '1');
        assertEquals(71, attributes()[5][5]);
    }

    @Test
    public void job08TrailTurnedOntoTheEnemyKillsIt() throws Exception {
        Trigger enemy = ((Trigger[]) get("sprites"))[0];
        assertEquals(7, enemy.kind);
        // A kind-7 enemy dies only on a green sum, as TrailTest checks, and active 5 marks it
        // dead.
        waitFor("the enemy dead", () -> enemy.active == 5);
        waitFor("green on the enemy's cell", () -> GameCanvas.getInstance().mapState[5][3][0] == 65280);
    }

    @Test
    public void job09WinSlidesInAndAKeyLoadsTheNextLevel() throws Exception {
        waitForState(6);
        waitFor("the win picture", () -> getInt("scrollY") >= 80);
        // FIRE loads level 2 through screen 8, and the next level, 2, is saved in the first slot.
        press(FIRE);
        assertEquals(8, GameCanvas.screenState);
        assertEquals(2, getInt("levelIndex"));
        assertArrayEquals(new int[] {2, 0, 0, 0, 0}, savedLevels());
    }

    @Test
    public void job10ClearingLevelFifteenFinishesTheGame() throws Exception {
        // Jumping straight to level 15: clearing it and pressing FIRE returns to the title, state
        // 0, instead of loading another level.
        GameCanvas.getInstance().loadLevel(15);
        clearLevel();
        assertEquals(15, getInt("levelIndex"));
        press(FIRE);
        assertEquals(0, GameCanvas.screenState);
    }

    @Test
    public void job11InGameMenuResumesOpensLevelSelectAndRestarts() throws Exception {
        choose(0);
        waitForState(4);
        // SOFT_LEFT in play opens the menu in menu mode on entry 5. Two RIGHT presses wrap from 5
        // through 6 to 0, so this menu has seven entries.
        press(SOFT_LEFT);
        assertEquals(0, GameCanvas.screenState);
        assertTrue(GameCanvas.inMenuMode);
        assertEquals(5, GameCanvas.menuSelection);
        press(RIGHT, RIGHT);
        assertEquals(0, GameCanvas.menuSelection);
        // Entry 5 resumes play.
        press(LEFT, LEFT, FIRE);
        assertEquals(4, GameCanvas.screenState);
        press(SOFT_LEFT);
        // Entry 6 opens level select, state 9; from the menu again, entry 0 restarts at level 1.
        choose(6);
        assertEquals(9, GameCanvas.screenState);
        press(SOFT_RIGHT);
        choose(0);
        assertEquals(8, GameCanvas.screenState);
        assertEquals(1, getInt("levelIndex"));
    }

    @Test
    public void job12ResearchInstitutePicksEntriesAndShowsTheirPictures() throws Exception {
        waitForState(4);
        // SOFT_RIGHT in play opens the research screen, state 7. Three DOWN presses end at index 2
        // and UP goes back one.
        press(SOFT_RIGHT);
        assertEquals(7, GameCanvas.screenState);
        press(DOWN, DOWN, DOWN);
        assertEquals(2, GameCanvas.getInstance().menuIndex);
        press(UP);
        assertEquals(1, GameCanvas.getInstance().menuIndex);
        press(SOFT_LEFT);
        // SOFT_LEFT opens the picture of the chosen entry, FIRE closes it, and SOFT_RIGHT returns
        // to play.
        assertTrue(GameCanvas.getInstance().showPreview);
        press(FIRE);
        assertFalse(GameCanvas.getInstance().showPreview);
        press(SOFT_RIGHT);
        assertEquals(4, GameCanvas.screenState);
    }

    @Test
    public void job19HidingTheCanvasDropsHeldKeysAndPauses() throws Exception {
        GameCanvas canvas = GameCanvas.getInstance();
        // Row 10 is the bottom edge, so the held DOWN cannot move the cursor while it sets
        // rightKeyDown.
        moveCursorTo(1, 10);
        canvas.keyPressed(DOWN);
        Thread.sleep(150);
        assertEquals(Boolean.TRUE, get("rightKeyDown"));
        // Hiding the canvas clears the held key, sets pauseState to 99 and stops the music to
        // PREFETCHED; showing it again restarts the music.
        MainGame.display.setCurrent(new Form(""));
        waitFor("the canvas hidden", () -> !canvas.isShown());
        assertEquals(Boolean.FALSE, get("rightKeyDown"));
        assertEquals(99, canvas.pauseState);
        waitForPlayer(Player.PREFETCHED);
        MainGame.display.setCurrent(canvas);
        waitFor("the canvas shown", canvas::isShown);
        waitForPlayer(Player.STARTED);
        canvas.keyReleased(DOWN);
        assertEquals(4, GameCanvas.screenState);
    }
}
