/*
 * Loads maps from resource files through GameMap's constructor, which fills width, height and the
 * tile and attribute grids indexed [column][row].
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameMapTest {
    @Test
    public void readsSizesAbove127AndEachCellsTileAndAttribute() {
        // big.map: 129x128, cells (0,0) 1/2, (128,0) 3/4, (0,127) 5/6, (128,127) 7/79, (60,70) 44/18.
        GameMap map = new GameMap("big.map");
        assertEquals(129, map.width);
        assertEquals(128, map.height);
        // The cell (70,60) mirrors (60,70) and must read 0/0, which shows the axes are not
        // swapped.
        int[][] cells = {{0, 0, 1, 2}, {128, 0, 3, 4}, {0, 127, 5, 6}, {128, 127, 7, 79}, {60, 70, 44, 18}, {70, 60, 0, 0}};
        for (int[] cell : cells) {
            assertEquals(cell[2], map.tiles[cell[0]][cell[1]]);
            assertEquals(cell[3], map.attributes[cell[0]][cell[1]]);
        }
    }

    @Test
    public void aMissingMapLoadsEmpty() {
        // A file that is not found gives a 0x0 map, not an exception.
        GameMap map = new GameMap("missing.map");
        assertEquals(0, map.width);
        assertEquals(0, map.height);
    }
}
