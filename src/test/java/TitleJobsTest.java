/*
 * Plays the title menu jobs in one game whose store starts with levels 4 and 2. Each test is
 * reached with choose and then checks screenState, menuSelection and GameCanvas fields. It ends by
 * clearing the loaded level to show that the new level is saved ahead of the old ones.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The jobs reached from the title menu before any play, in one game whose record store holds
 * levels 4 and 2 from an earlier run. Tests run in name order and go on from the screen the one
 * before left.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleJobsTest extends GameHarness {
    @BeforeClass
    public static void startGame() throws Exception {
        start(new int[] {4, 2, 0, 0, 0});
    }

    @Test
    public void job01StartShowsTheSplashThenTheTitleMenu() {
        // The splash was the first screen, and once loading ended the title shows entry 0.
        assertTrue(splashShownFirst);
        assertFalse(GameCanvas.getInstance().loading);
        assertEquals(0, GameCanvas.screenState);
        assertEquals(0, GameCanvas.menuSelection);
    }

    @Test
    public void job02TitleMenuCyclesOverSixEntries() throws Exception {
        press(RIGHT);
        assertEquals(1, GameCanvas.menuSelection);
        // Five more RIGHT presses wrap from 1 through 5 to 0, and LEFT wraps from 0 back to 5.
        press(RIGHT, RIGHT, RIGHT, RIGHT, RIGHT);
        assertEquals(0, GameCanvas.menuSelection);
        press(LEFT);
        assertEquals(5, GameCanvas.menuSelection);
    }

    @Test
    public void job13HelpTurnsThreePagesThenGoesBack() throws Exception {
        choose(1);
        assertEquals(2, GameCanvas.screenState);
        // Two SOFT_LEFT presses reach page 2; a third wraps to page 0, and SOFT_RIGHT leaves help.
        press(SOFT_LEFT, SOFT_LEFT);
        assertEquals(2, getInt("pageIndex"));
        press(SOFT_LEFT);
        assertEquals(0, getInt("pageIndex"));
        press(SOFT_RIGHT);
        assertEquals(0, GameCanvas.screenState);
    }

    @Test
    public void job14AboutGoesBack() throws Exception {
        choose(2);
        assertEquals(3, GameCanvas.screenState);
        press(SOFT_RIGHT);
        assertEquals(0, GameCanvas.screenState);
    }

    @Test
    public void job15MusicTurnsOffAndOn() throws Exception {
        // Choosing entry 3 turns music off and leaves the player PREFETCHED. The selection stays
        // on 3, so FIRE turns it back on and starts the player.
        choose(3);
        assertFalse(GameCanvas.musicOn);
        waitForPlayer(Player.PREFETCHED);
        press(FIRE);
        assertTrue(GameCanvas.musicOn);
        waitForPlayer(Player.STARTED);
        assertEquals(0, GameCanvas.screenState);
    }

    @Test
    public void job17LevelSelectCyclesTheSavedLevelsAndLoadsOne() throws Exception {
        // Level select opens as state 9, and SOFT_RIGHT leaves it without loading anything.
        choose(5);
        assertEquals(9, GameCanvas.screenState);
        press(SOFT_RIGHT);
        assertEquals(0, GameCanvas.screenState);
        choose(5);
        assertEquals(1, getInt("levelNumber"));
        // With 4 and 2 saved, the list runs 1, 2, 4 and wraps: LEFT from 1 gives 4, RIGHT gives 1,
        // and two more RIGHT presses reach 4, which SOFT_LEFT loads.
        press(LEFT);
        assertEquals(4, getInt("levelNumber"));
        press(RIGHT);
        assertEquals(1, getInt("levelNumber"));
        press(RIGHT, RIGHT);
        press(SOFT_LEFT);
        assertEquals(8, GameCanvas.screenState);
        assertEquals(4, getInt("levelIndex"));
    }

    @Test
    public void job18SavedProgressIsReadAtStartAndWrittenAfterAClear() throws Exception {
        // The saved levels were read at start. After level 4 is cleared, level 5 loads and 5 is
        // saved ahead of 4 and 2.
        assertArrayEquals(new int[] {4, 2, 0, 0, 0}, (int[]) get("levelScores"));
        clearLevel();
        press(FIRE);
        waitForState(8);
        assertEquals(5, getInt("levelIndex"));
        assertArrayEquals(new int[] {5, 4, 2, 0, 0}, savedLevels());
    }
}
