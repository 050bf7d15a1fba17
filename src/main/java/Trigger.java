/**
 * Plain trigger record: Trail.applyTriggers reads posX, posY and kind, and writes active.
 */
public class Trigger {
    public int posX;
    public int posY;
    public int width;
    public int height;
    public int active;
    public int kind;
    public int spareD;
    public int spareA;
    public int spareG;
    public int spareH;

}
