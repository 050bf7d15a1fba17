/*
 * Checks GameCanvas rules in one shared game that startGame starts once on an empty record store.
 * Tests run in name order, and each one relies on the screen, level and stock the one before left.
 * Private fields are read through GameHarness by reflection, and insertScore is called directly so
 * that its ranking can be traced one insert at a time.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Rules of GameCanvas that the jobs rest on, in one game started on a fresh record store. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameCanvasTest extends GameHarness {
    @BeforeClass
    public static void startGame() throws Exception {
        start(null);
    }

    @Test
    public void levelSelectWithNothingSavedStaysAtOne() throws Exception {
        // With every saved slot zero, both LEFT and RIGHT in level select leave levelNumber at 1.
        choose(5);
        press(LEFT);
        assertEquals(1, getInt("levelNumber"));
        press(RIGHT);
        assertEquals(1, getInt("levelNumber"));
        // Leaves level select for the title screen, which the next test starts from.
        press(SOFT_RIGHT);
    }

    @Test
    public void nextLevelGoesFromTwoToFour() throws Exception {
        GameCanvas.getInstance().loadLevel(2);
        clearLevel();
        // After level 2 is cleared, FIRE loads level index 4 rather than 3, stocked with two
        // type-1 mirrors.
        press(FIRE);
        assertEquals(4, getInt("levelIndex"));
        assertArrayEquals(new int[] {0, 2, 0}, (int[]) get("toolCounts"));
    }

    @Test
    public void savedLevelsKeepTheFiveHighestFirstWithoutEquals() throws Exception {
        Method insertScore = GameCanvas.class.getDeclaredMethod("insertScore");
        insertScore.setAccessible(true);
        // The first row starts from the 4 that the previous test's clear saved. A level already
        // present (4) or below all five (1) changes nothing, and 5 pushes 2 out of the last slot.
        int[][] expected = {
            {4, 2, 0, 0, 0}, {9, 4, 2, 0, 0}, {9, 4, 2, 0, 0}, {9, 7, 4, 2, 0},
            {12, 9, 7, 4, 2}, {12, 9, 7, 5, 4}, {12, 9, 7, 5, 4}};
        int[] levels = {2, 9, 4, 7, 12, 5, 1};
        for (int i = 0; i < levels.length; i++) {
            GameCanvas.getInstance().loadLevel(levels[i]);
            insertScore.invoke(GameCanvas.getInstance());
            assertArrayEquals("after level " + levels[i], expected[i], (int[]) get("levelScores"));
        }
        // The record store holds the same five values, so insertScore also writes them out.
        assertArrayEquals(expected[6], savedLevels());
    }

    @Test
    public void typeZeroMirrorTurnsWithinSixtyToSixtySeven() throws Exception {
        GameCanvas.getInstance().loadLevel(8);
        waitForState(4);
        press('#', FIRE);
        moveCursorTo(3, 5);
        press(FIRE);
        assertEquals(60, attributes()[3][5]);
        // '3' wraps 60 round to 67 and '1' wraps 67 back to 60, so a type-0 mirror only turns
        // within 60..67.
        press('3');
        assertEquals(67, attributes()[3][5]);
        press('1');
        assertEquals(60, attributes()[3][5]);
    }
}
