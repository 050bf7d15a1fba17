/*
 * Runs Trail's step and applyTriggers on a private 11x11 map, trail map and two triggers, so no
 * game level is involved; the running canvas is started only because a Trail needs it. The tests
 * read slot 0 of each trail cell as the colour sum laid there. Each walk starts at a cell centre,
 * so the expected cells are traced with ahead one step at a time.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Trail rules on an 11x11 board of its own: mirrors, obstacles, colour sums and the enemies' weak spots. */
public class TrailTest {
    /**
     * Colours are packed RGB ints, so two crossing trails simply add: RED + BLUE is 16711935.
     */
    private static final int GREEN = 65280, RED = 16711680, BLUE = 255, WHITE = 16777215;
    private static Graphics graphics;

    private int[][] map = new int[11][11];
    private int[][][] trailMap = new int[11][11][10];
    private Trigger[] triggers = {new Trigger(), new Trigger()};

    @BeforeClass
    public static void startGame() throws Exception {
        // A Trail takes the running canvas.
        GameHarness.start(null);
        graphics = Image.createImage(176, 208).getGraphics();
    }

    /**
     * Slots 1..9 of each trail cell start at -1, while slot 0, the colour, starts at 0.
     */
    public TrailTest() {
        for (int x = 0; x < 11; x++) {
            for (int y = 0; y < 11; y++) {
                for (int slot = 1; slot < 10; slot++) {
                    trailMap[x][y][slot] = -1;
                }
            }
        }
    }

    private void walk(int col, int row, int heading, int color) {
        // A cell is 16 pixels wide, so column 5 starts its trail at pixel 88, that cell's centre.
        new Trail(0, col * 16 + 8, row * 16 + 8, heading, 200, color, 11, 11).step(graphics, map, trailMap, triggers);
    }

    private void enemyAtFiveFive(int kind) {
        triggers[0].kind = kind;
        triggers[0].posX = 80;
        triggers[0].posY = 80;
    }

    private static int[] ahead(int heading) {
        // Headings go in 45-degree steps with rows growing downward, so 90 maps to {0,-1}, one row
        // up.
        int[][] steps = {{1, 0}, {1, -1}, {0, -1}, {-1, -1}, {-1, 0}, {-1, 1}, {0, 1}, {1, 1}};
        return steps[heading / 45];
    }

    @Test
    public void eachTurningMirrorSendsTheTrailItsWay() {
        // Each row is heading in, mirror, heading out. For {0, 71, 90}, the mirror sits at (6,5),
        // the trail turns up into (6,4), and (7,5) stays empty.
        int[][] turns = {
            {0, 71, 90}, {0, 73, 270}, {0, 64, 45}, {0, 65, 135}, {0, 66, 225}, {0, 67, 315}, {0, 77, 90}, {0, 78, 270},
            {90, 73, 180}, {90, 75, 0}, {90, 60, 315}, {90, 61, 45}, {90, 66, 135}, {90, 67, 225},
            {180, 69, 90}, {180, 75, 270}, {180, 60, 225}, {180, 61, 315}, {180, 62, 135}, {180, 63, 45},
            {270, 69, 0}, {270, 71, 180}, {270, 62, 45}, {270, 63, 315}, {270, 64, 135}, {270, 65, 225}};
        for (int[] turn : turns) {
            // Each row gets a fresh board so that trails from earlier rows do not add in.
            TrailTest board = new TrailTest();
            int[] in = ahead(turn[0]);
            int[] out = ahead(turn[2]);
            board.map[5 + in[0]][5 + in[1]] = turn[1];
            board.walk(5, 5, turn[0], GREEN);
            String what = "heading " + turn[0] + " on mirror " + turn[1];
            assertEquals(what, GREEN, board.trailMap[5 + in[0] + out[0]][5 + in[1] + out[1]][0]);
            assertEquals(what, 0, board.trailMap[5 + 2 * in[0]][5 + 2 * in[1]][0]);
            // Once the walk ends nothing more is laid, so the start cell holds one pass.
            assertEquals(what, GREEN, board.trailMap[5][5][0]);
        }
    }

    @Test
    public void anObstacleIsEnteredAndStopsTheTrail() {
        // The obstacle at (7,5) ends the walk: (6,5) is green and (8,5) stays empty.
        map[7][5] = 14;
        walk(5, 5, 0, GREEN);
        assertEquals(GREEN, trailMap[6][5][0]);
        assertEquals(0, trailMap[8][5][0]);
    }

    @Test
    public void crossingTrailsAddTheirColoursAndKillTheEnemyOfThatSum() {
        // Position 80,80 divided by 16 puts the enemy in cell (5,5). Red alone leaves it alive;
        // red plus blue crossing there kills kind 2.
        enemyAtFiveFive(2);
        walk(1, 5, 0, RED);
        assertEquals(0, triggers[0].active);
        walk(5, 1, 270, BLUE);
        assertEquals(RED + BLUE, trailMap[5][5][0]);
        assertEquals(5, triggers[0].active);
    }

    @Test
    public void eachEnemyKindDiesOnlyOfItsOwnSum() {
        // Indexed by kind minus 2, so kind 2 dies on RED + BLUE and kind 8 on WHITE.
        int[] sums = {RED + BLUE, GREEN + BLUE, BLUE, RED + GREEN, RED, GREEN, WHITE};
        for (int kind = 2; kind <= 8; kind++) {
            for (int i = 0; i < sums.length; i++) {
                triggers[0].kind = kind;
                triggers[1].kind = kind;
                // Both triggers sit at position 0, cell (0,0), so the second one checks that the
                // last array slot is reached too.
                trailMap[0][0][0] = sums[i];
                new Trail().applyTriggers(trailMap, triggers);
                assertEquals("kind " + kind + " on " + sums[i], kind - 2 == i ? 5 : 0, triggers[0].active);
                assertEquals("last slot, kind " + kind + " on " + sums[i], kind - 2 == i ? 5 : 0, triggers[1].active);
            }
        }
        // A kind-1 trigger is left alone, keeping active at 1.
        triggers[0].kind = 1;
        triggers[0].active = 1;
        new Trail().applyTriggers(trailMap, triggers);
        assertEquals(1, triggers[0].active);
    }

    @Test
    public void whitePinsTheCellItCrosses() {
        enemyAtFiveFive(8);
        // The red trail crossing the white one leaves (5,5) white and colours (5,6) below it; kind
        // 8 dies on white.
        walk(1, 5, 0, WHITE);
        walk(5, 1, 270, RED);
        assertEquals(WHITE, trailMap[5][5][0]);
        assertEquals(RED, trailMap[5][6][0]);
        assertEquals(5, triggers[0].active);
    }
}
