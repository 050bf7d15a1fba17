import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit ends the game, so it has a game of its own. */
public class ExitJobTest extends GameHarness {
    @Test
    public void job16ExitEndsTheGameLoopAndDestroysTheMidlet() throws Exception {
        start(null);
        choose(4);
        assertFalse(GameCanvas.running);
        waitFor("the MIDlet destroyed", () -> MIDletBridge.getCurrentMIDlet() != MainGame.midlet);
    }
}
