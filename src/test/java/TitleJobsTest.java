import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
        assertTrue(splashShownFirst);
        assertFalse(GameCanvas.getInstance().loading);
        assertEquals(0, GameCanvas.screenState);
        assertEquals(0, GameCanvas.menuSelection);
    }
}
