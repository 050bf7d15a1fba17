/*
 * Walks one colored trail across a grid of 16-pixel cells, drawing it and recording it in a shared
 * per-cell trail map. step calls move, which recurses one cell per call: it reads the tile ahead
 * and may change the heading. It then lets markTrail add this trail's color, stamp and heading to
 * the current cell, has drawSegment paint the segment, and advances. A walk ends when the next
 * position leaves the bounds or enters an obstacle cell; the trail then snaps back to its start,
 * so every step traces the whole path again. applyTriggers then compares the combined colors under
 * the triggers with fixed values.
 */
import javax.microedition.lcdui.Graphics;

public class Trail {
	/**
	 * Positions are pixel coordinates, and a cell index is the value divided by 16; stamp is the
	 * id that markTrail writes into a cell's entry [1].
	 */
	private int stamp, curX, curY, startX, startY, savedX, savedY;
	/**
	 * heading is in degrees, counter-clockwise from right, with screen y growing downward: 0 moves
	 * x by +16, 90 moves y by -16, 180 moves x by -16, 270 moves y by +16, and 45, 135, 225 and
	 * 315 move on both axes.
	 */
	private int nextX, nextY, heading, prevHeading, spareJ, startHeading, colorIndex ;
	public int color;
	/**
	 * hitObstacle is set when the walk steps into an obstacle cell; the next move call sees it and
	 * ends the walk.
	 */
	private boolean hitObstacle, finished;
	private boolean active;
	/**
	 * Once set, markTrail leaves cells untouched and drawSegment keeps the current color;
	 * markTrail clears it on a cell whose [1] entry is -1, and the reset in move keeps it.
	 */
	public boolean colorLocked;
    public GameCanvas canvas;
    /**
     * Incremented on each move call and zeroed by the reset that ends a walk.
     */
    public int steps;
    public int startColor;
    private boolean reachedEnd;

	public Trail() {
	}

	/**
	 * x and y become the start, current and next position, so the first step begins there; move
	 * acts only for headings 0, 45, 90, 135, 180, 225, 270 and 315.
	 */
	public Trail(int id, int x, int y, int heading, int colorIndex, int color, int mapWidth, int mapHeight) {
		stamp = id;
		curX = x;
		curY = y;
		nextX = x;
		nextY = y;
		startX = x;
		startY = y;
		this.heading = heading;
		prevHeading = -1;
		spareJ = -1;
		startHeading = heading;

		this.colorIndex = colorIndex;
		this.color = color;

		active = true;  //  in use
		hitObstacle = false;
        startColor = color;
        canvas = GameCanvas.getInstance();
    }

    /**
     * One step traces the whole path from nextX/nextY, which the ending reset puts back at the
     * start, and then refreshes the triggers from the updated trail map; the recursion is as deep
     * as the number of cells walked.
     */
    public void step(Graphics g, int map[][], int trailMap[][][], Trigger triggers[]) {
        move(g, this.nextX, this.nextY, map, trailMap, triggers);

        applyTriggers(trailMap, triggers);
    }
    /**
     * Each trigger's pixel position maps to a trail-map cell. active becomes 5 when that cell's
     * combined color [0] exactly equals the value for the trigger's kind, and 0 otherwise. Colors
     * combine by addition in markTrail, so kind 2 needs red plus blue: 0xFF0000 + 0x0000FF =
     * 0xFF00FF = 16711935.
     */
    public void applyTriggers(int trailMap[][][], Trigger triggers[]) {

        for (int r = 0; r < triggers.length; r++) {
            // Triggers with kinds outside 2 to 8 are skipped and keep their active value.
            if (triggers[r].kind > 1 && triggers[r].kind < 9) {
                if (triggers[r].kind == 2) {

                    if (trailMap[triggers[r].posX / 16][triggers[r].posY / 16][0]==16711935){
                        triggers[r].active = 5;
                    } else {
                        triggers[r].active = 0;
                    }
                } else if (triggers[r].kind == 3) {

                        // Kind 3: 65535 = 0x00FFFF, green 0x00FF00 plus blue 0x0000FF.
                        if (trailMap[triggers[r].posX / 16][triggers[r].posY / 16][0]==65535) {
                            triggers[r].active = 5;
                        } else {
                            triggers[r].active = 0;
                        }
                } else if (triggers[r].kind == 4) {

                        // Kind 4: 255 = 0x0000FF, blue alone.
                        if (trailMap[triggers[r].posX / 16][triggers[r].posY / 16][0]==255) {
                            triggers[r].active = 5;
                        } else {
                            triggers[r].active = 0;
                        }
                } else if (triggers[r].kind == 5) {

                        // Kind 5: 16776960 = 0xFFFF00, red plus green.
                        if (trailMap[triggers[r].posX / 16][triggers[r].posY / 16][0]==16776960) {
                            triggers[r].active = 5;
                        } else {
                            triggers[r].active = 0;
                        }
                } else if (triggers[r].kind == 6) {

                        // Kind 6: 16711680 = 0xFF0000, red alone.
                        if (trailMap[triggers[r].posX / 16][triggers[r].posY / 16][0]==16711680) {
                            triggers[r].active = 5;
                        } else {
                            triggers[r].active = 0;
                        }
                } else if (triggers[r].kind == 7) {

                    // Kind 7: 65280 = 0x00FF00, green alone.
                    if (trailMap[triggers[r].posX / 16][triggers[r].posY / 16][0]==65280) {
                        triggers[r].active = 5;
                    } else {
                        triggers[r].active = 0;
                    }
                } else if (triggers[r].kind==8) {
                        // Kind 8: 16777215 = 0xFFFFFF. markTrail writes this value whenever white
                        // is involved, and red plus green plus blue also sums to it.
                        if (trailMap[triggers[r].posX / 16][triggers[r].posY / 16][0]==16777215) {
                            triggers[r].active = 5;
                        } else {
                            triggers[r].active = 0;
                        }
                    }
            }
        }
    }

    /**
     * Draws from (curX,curY) to (nextX,nextY) as two lines offset by one pixel diagonally. move
     * calls it right after markTrail on the same cell, so when unlocked, [1] and [8] hold this
     * trail's stamp and heading, and [2] and [9] hold the ones the cell had before.
     */
    public void drawSegment(Graphics g, int trailMap[][][]) {
        if (!colorLocked) {
            // When [2] is -1, the else branch draws in this trail's own color; otherwise the angle
            // between the two recorded headings decides.
            if (trailMap[curX/16][this.curY/16][2]!=-1){
                System.out.println("xxxx");
                // A rightward pass (0) over a cell last marked moving up (90) gives 90, and over
                // one marked moving left (180) gives 180. A pass of 0 over 315 gives 315, which
                // matches neither case, so only the final draw below runs.
                int angle = Math.abs(trailMap[curX/16][this.curY/16][8]-trailMap[curX/16][this.curY/16][9]);
                System.out.println(angle);
                if (angle==0||angle==180||angle==360){
                    // Both branches of this stamp comparison adopt the cell's combined color, lock
                    // it and draw, so a trail running along or against an earlier one continues in
                    // the combined color.
                    if (trailMap[curX/16][this.curY/16][2]>trailMap[curX/16][this.curY/16][1]){
                            if (!colorLocked){
                                color = trailMap[curX/16][this.curY/16][0];
                                colorLocked=!colorLocked;
                            }
                            g.setColor(color);
                            g.drawLine(curX, curY, nextX, nextY);
                            g.drawLine(curX+1, curY+1, nextX+1, nextY+1);
                    }
                        else {
                            if (!colorLocked){
                                color = trailMap[curX/16][this.curY/16][0];
                                colorLocked =!colorLocked;
                            }
                            g.setColor(color);
                            g.drawLine(curX, curY, nextX, nextY);
                            g.drawLine(curX+1, curY+1, nextX+1, nextY+1);

                        }
                }
                else if (angle==90||angle==270){
                    if (colorLocked){
                        g.setColor(color);
                        g.drawLine(curX, curY,curX+1, curY+1);
                        g.drawLine(curX+1, curY+1, curX+2, curY+2);
                        g.setColor(color);
                        g.drawLine(curX+1, curY, nextX, nextY);
                        g.drawLine(curX+1, curY+1, nextX+1, nextY+1);
                    }
                    else {
                        // A perpendicular crossing draws two short diagonal ticks from (curX,curY)
                        // in the cell's combined color and the segment in the trail's own color,
                        // without locking.
                        g.setColor(trailMap[curX/16][this.curY/16][0]);
                        g.drawLine(curX, curY,curX+1, curY+1);
                        g.drawLine(curX+1, curY+1, curX+2, curY+2);
                        g.setColor(color);
                        g.drawLine(curX+1, curY, nextX, nextY);
                        g.drawLine(curX+1, curY+1, nextX+1, nextY+1);
                    }
                }

            } else {
                    System.out.println("xxx22x");
                    g.setColor(color);
                    g.drawLine(curX, curY, nextX, nextY);
                    g.drawLine(curX+1, curY+1, nextX+1, nextY+1);
            }

        }
        // Runs on every call, locked or not, so the segment is always drawn last in color, which
        // after a lock is the adopted cell color.
        g.setColor(color);
        g.drawLine(curX, curY, nextX, nextY);
        g.drawLine(curX+1, curY+1, nextX+1, nextY+1);
    }

	/**
	 * On entry, x and y always equal curX and curY. Each call advances one cell and recurses, so a
	 * walk of n cells nests n+1 calls. For cardinal headings it reads the cell ahead: some codes
	 * turn the trail, codes 0, 7 to 10, 11, 18 and 19 let it pass, and any other code is an
	 * obstacle. A walk ends only through the reset below, or at once if heading is not one of the
	 * eight handled values.
	 */
	public void move(Graphics g, int x, int y, int map[][], int trailMap[][][], Trigger triggers[]) {
        steps++;
        // Ending a walk returns position and heading to the start, clears the flags and zeroes
        // steps, keeping color and colorLocked. The test runs before any map lookup, so an
        // obstacle or out-of-bounds cell is drawn to but never marked.
        if (isOutside(x, y) || hitObstacle || reachedEnd || finished) {
			savedX = 0;
			savedY = 0;
			reachedEnd = false;
			heading = this.startHeading;
			hitObstacle = false;
			finished = false;
			curX = this.startX;
			curY = this.startY;
			nextX = this.startX;
			nextY = this.startY;
			steps=0;
            return;
		}
		//right
		if (heading == 0) {
			// Reads one cell right, which needs map column index x/16+1, up to 10 for x near 159.
			// Tiles 71 and 77 turn up, 73 and 78 turn down, and 64 to 67 turn to 45, 135, 225 and
			// 315. The new heading takes effect in the next call, so markTrail here still records
			// 0.
			if (map[(x + 16) / 16][y / 16] == 71) {
				nextX = x + 16;
				nextY = y;
				markTrail(trailMap, curX, curY);
				drawSegment(g,trailMap);
				curX = nextX;
				curY = nextY;
				heading = 90;
				move(g, nextX, nextY, map, trailMap, triggers);
			} else if (map[(x + 16) / 16][y / 16] == 73) {
            nextX = x + 16;
            nextY = y;
            markTrail(trailMap, curX, curY);
            drawSegment(g,trailMap);
            curX = nextX;
            curY = nextY;
            heading = 270;
            move(g, nextX, nextY, map, trailMap, triggers);

		}else if (map[(x + 16) / 16][y / 16] == 64) {
            nextX = x + 16;
            nextY = y;
            markTrail(trailMap, curX, curY);
            drawSegment(g,trailMap);
            curX = nextX;
            curY = nextY;
            heading = 45;
            move(g, nextX, nextY, map, trailMap, triggers);
		} else if (map[(x + 16) / 16][y / 16] == 65) {
        nextX = x + 16;
        nextY = y;
        markTrail(trailMap, curX, curY);
        drawSegment(g,trailMap);
        curX = nextX;
        curY = nextY;
        heading = 135;
        move(g, nextX, nextY, map, trailMap, triggers);
        }else if (map[(x + 16) / 16][y / 16] == 66) {
        nextX = x + 16;
        nextY = y;
        markTrail(trailMap, curX, curY);
        drawSegment(g,trailMap);
        curX = nextX;
        curY = nextY;
        heading = 225;
        move(g, nextX, nextY, map, trailMap, triggers);
        }else if (map[(x + 16) / 16][y / 16] == 67) {
        nextX = x + 16;
        nextY = y;
        markTrail(trailMap, curX, curY);
        drawSegment(g,trailMap);
        curX = nextX;
        curY = nextY;
        heading = 315;
        move(g, nextX, nextY, map, trailMap, triggers);
        }
        else if (map[(x + 16) / 16][y / 16] == 77) { // portal heading
				//get current heading
				prevHeading = heading;
				// Tiles 77 and 78 also save the old heading in prevHeading and the entered
				// position in savedX/savedY; the reset zeroes savedX/savedY but not prevHeading.
				nextX = x + 16;
				nextY = y;
				savedX = nextX;
				savedY = nextY;
				markTrail(trailMap, curX, curY);
				drawSegment(g,trailMap);
				curX = nextX;
				curY = nextY;
				heading = 90;
				move(g, nextX, nextY, map, trailMap, triggers);

			} else if (map[(x + 16) / 16][y / 16] == 78) {
				prevHeading = heading;
				nextX = x + 16;
				nextY = y;
				savedX = nextX;
				savedY = nextY;
				markTrail(trailMap, curX, curY);
				drawSegment(g,trailMap);
				curX = nextX;
				curY = nextY;
				heading = 270;
				move(g, nextX, nextY, map, trailMap, triggers);

			} else if (map[(x + 16) / 16][y / 16] == 0
					|| (map[(x + 16) / 16][y / 16] >= 7 && map[(x + 16) / 16][y / 16] <= 10)
					|| map[(x + 16) / 16][y / 16] == 11
					|| map[(x + 16) / 16][y / 16] == 18
					|| map[(x + 16) / 16][y / 16] == 19) {
            //mark nextX and nextY
            nextX = x + 16;
            // Passable tile: the heading is unchanged and the trail just advances.
            nextY = y;
            markTrail(trailMap, curX, curY);
            drawSegment(g,trailMap);
            curX = nextX;
            curY = nextY;
            move(g, nextX, nextY, map, trailMap, triggers);
        } else {
            // Obstacle: the trail still advances into the cell and draws the segment there, then
            // sets hitObstacle so that the next call ends the walk.
            nextX = x + 16;
            nextY = y;
            markTrail(trailMap, curX, curY);
            drawSegment(g,trailMap);
            curX = nextX;
            curY = nextY;
            hitObstacle = true;
            move(g, nextX, nextY, map, trailMap, triggers);

        }
    }
    //up-right
    else if (heading == 45) {
        // Diagonal headings ignore map tiles and move until isOutside ends the walk. The heading
        // blocks form one else-if chain, so a frame runs a single block even after a deeper call
        // has changed heading.
        nextX = x + 16;
        // Both axes change by 16, e.g. (48,64) goes to (64,48).
        nextY = y - 16;
        markTrail(trailMap, curX, curY);
        drawSegment(g,trailMap);
        curX = nextX;
        curY = nextY;
        move(g, nextX, nextY, map, trailMap, triggers);
    }
    //up 90
    else if (heading == 90) {
        // Reads one cell up. Tile 73 turns left, 75 turns right, 60 turns to 315, 61 to 45, 66 to
        // 135 and 67 to 225.
        if (map[x / 16][(y - 16) / 16] == 73) {
            nextX = x;
            nextY = y - 16;
            markTrail(trailMap, curX, curY);
            drawSegment(g,trailMap);
            curX = nextX;
            curY = nextY;
            heading = 180;
            move(g, nextX, nextY, map, trailMap, triggers);

        } else if (map[x / 16][(y - 16) / 16] == 75) {
            nextX = x;
            nextY = y - 16;
            markTrail(trailMap, curX, curY);
            drawSegment(g,trailMap);
            curX = nextX;
            curY = nextY;
            heading = 0;
            move(g, nextX, nextY, map, trailMap, triggers);
        } else if (map[x / 16][(y - 16) / 16] == 60) {
            nextX = x;
            nextY = y - 16;
            markTrail(trailMap, curX, curY);
            drawSegment(g,trailMap);
            curX = nextX;
            curY = nextY;
            heading = 315;
            move(g, nextX, nextY, map, trailMap, triggers);

        } else if (map[x / 16][(y - 16) / 16] == 61) {
            nextX = x;
            nextY = y - 16;
            markTrail(trailMap, curX, curY);
            drawSegment(g,trailMap);
            curX = nextX;
            curY = nextY;
            heading = 45;
            move(g, nextX, nextY, map, trailMap, triggers);

        } else if (map[x / 16][(y - 16) / 16] == 66) {
            nextX = x;
            nextY = y - 16;
            markTrail(trailMap, curX, curY);
            drawSegment(g,trailMap);
            curX = nextX;
            curY = nextY;
            heading = 135;
            move(g, nextX, nextY, map, trailMap, triggers);

        } else if (map[x / 16][(y - 16) / 16] == 67) {
            nextX = x;
            nextY = y - 16;
            markTrail(trailMap, curX, curY);
            drawSegment(g,trailMap);
            curX = nextX;
            curY = nextY;
            heading = 225;
            move(g, nextX, nextY, map, trailMap, triggers);

        } else if (map[x / 16][(y - 16) / 16] == 0
                || (map[x / 16][(y - 16) / 16] >= 7 && map[x / 16][(y - 16) / 16]
                    <= 10)
                    || map[x / 16][(y - 16) / 16] == 11
                    || map[x / 16][(y - 16) / 16] == 18
                    || map[x / 16][(y - 16) / 16] == 19) {
            //mark nextX and nextY
            nextX = x;
            nextY = y - 16;
            markTrail(trailMap, curX, curY);
            drawSegment(g,trailMap);
            curX = nextX;
            curY = nextY;
            move(g, nextX, nextY, map, trailMap, triggers);
        } else {
            nextX = x;
            nextY = y - 16;
            markTrail(trailMap, curX, curY);
            drawSegment(g,trailMap);
            curX = nextX;
            curY = nextY;
            hitObstacle = true;
            move(g, nextX, nextY, map, trailMap, triggers);

        }
    }
    //up-left
    else if (heading == 135) {
        nextX = x - 16;
        nextY = y - 16;
        markTrail(trailMap, curX, curY);
        drawSegment(g,trailMap);
        curX = nextX;
        curY = nextY;
        move(g, nextX, nextY, map, trailMap, triggers);
    }
    //left 180
    else if (heading == 180) {
        // Reads one cell left. Tile 69 turns up, 75 turns down, 60 turns to 225, 61 to 315, 62 to
        // 135 and 63 to 45.
        if (map[(x - 16) / 16][y / 16] == 69) {
            nextX = x - 16;
            nextY = y;
            markTrail(trailMap, curX, curY);
            drawSegment(g,trailMap);
            curX = nextX;
            curY = nextY;
            heading = 90;
            move(g, nextX, nextY, map, trailMap, triggers);

        } else if (map[(x - 16) / 16][y / 16] == 75) {
            nextX = x - 16;
            nextY = y;
            markTrail(trailMap, curX, curY);
            drawSegment(g,trailMap);
            curX = nextX;
            curY = nextY;
            heading = 270;
            move(g, nextX, nextY, map, trailMap, triggers);

        } else if (map[(x - 16) / 16][y / 16] == 60) {
            nextX = x - 16;
            nextY = y;
            markTrail(trailMap, curX, curY);
            drawSegment(g,trailMap);
            curX = nextX;
            curY = nextY;
            heading = 225;
            move(g, nextX, nextY, map, trailMap, triggers);

        } else if (map[(x - 16) / 16][y / 16] == 61) {
            nextX = x - 16;
            nextY = y;
            markTrail(trailMap, curX, curY);
            drawSegment(g,trailMap);
            curX = nextX;
            curY = nextY;
            heading = 315;
            move(g, nextX, nextY, map, trailMap, triggers);

        } else if (map[(x - 16) / 16][y / 16] == 62) {
            nextX = x - 16;
            nextY = y;
            markTrail(trailMap, curX, curY);
            drawSegment(g,trailMap);
            curX = nextX;
            curY = nextY;
            heading = 135;
            move(g, nextX, nextY, map, trailMap, triggers);

        } else if (map[(x - 16) / 16][y / 16] == 63) {
            nextX = x - 16;
            nextY = y;
            markTrail(trailMap, curX, curY);
            drawSegment(g,trailMap);
            curX = nextX;
            curY = nextY;
            heading = 45;
            move(g, nextX, nextY, map, trailMap, triggers);

        } else if (map[(x - 16) / 16][y / 16] == 0
                || (map[(x - 16) / 16][y / 16] >= 7 && map[(x - 16) / 16][y / 16]
                    <= 10)
                    || map[(x - 16) / 16][y / 16] == 11
                    || map[(x - 16) / 16][y / 16] == 18
                    || map[(x - 16) / 16][y / 16] == 19) {
            //mark nextX and nextY
            nextX = x - 16;
            nextY = y;
            markTrail(trailMap, curX, curY);
            drawSegment(g,trailMap);
            curX = nextX;
            curY = nextY;
            move(g, nextX, nextY, map, trailMap, triggers);

        } else {
            nextX = x - 16;
            nextY = y;
            markTrail(trailMap, curX, curY);
            drawSegment(g,trailMap);
            curX = nextX;
            curY = nextY;
            hitObstacle = true;
            move(g, nextX, nextY, map, trailMap, triggers);
        }
    }
    //down-left
    else if (heading == 225) {
        nextX = x - 16;
        nextY = y + 16;
        markTrail(trailMap, curX, curY);
        drawSegment(g,trailMap);
        curX = nextX;
        curY = nextY;
        move(g, nextX, nextY, map, trailMap, triggers);
    }
    //down 270
    else if (heading == 270) {
        // Reads one cell down, which needs map row index y/16+1, up to 10 for y near 159. Tile 69
        // turns right, 71 turns left, 62 turns to 45, 63 to 315, 64 to 135 and 65 to 225.
        if (map[x / 16][(y + 16) / 16] == 69) {
            nextX = x;
            nextY = y + 16;
            markTrail(trailMap, curX, curY);
            drawSegment(g,trailMap);
            curX = nextX;
            curY = nextY;
            heading = 0;
            move(g, nextX, nextY, map, trailMap, triggers);

        } else if (map[x / 16][(y + 16) / 16] == 71) {
            nextX = x;
            nextY = y + 16;
            markTrail(trailMap, curX, curY);
            drawSegment(g,trailMap);
            curX = nextX;
            curY = nextY;
            heading = 180;
            move(g, nextX, nextY, map, trailMap, triggers);

        } else if (map[x / 16][(y + 16) / 16] == 62) {
            nextX = x;
            nextY = y + 16;
            markTrail(trailMap, curX, curY);
            drawSegment(g,trailMap);
            curX = nextX;
            curY = nextY;
            heading = 45;
            move(g, nextX, nextY, map, trailMap, triggers);

        } else if (map[x / 16][(y + 16) / 16] == 63) {
            nextX = x;
            nextY = y + 16;
            markTrail(trailMap, curX, curY);
            drawSegment(g,trailMap);
            curX = nextX;
            curY = nextY;
            heading = 315;
            move(g, nextX, nextY, map, trailMap, triggers);

        } else if (map[x / 16][(y + 16) / 16] == 64) {
            nextX = x;
            nextY = y + 16;
            markTrail(trailMap, curX, curY);
            drawSegment(g,trailMap);
            curX = nextX;
            curY = nextY;
            heading = 135;
            move(g, nextX, nextY, map, trailMap, triggers);

        } else if (map[x / 16][(y + 16) / 16] == 65) {
            nextX = x;
            nextY = y + 16;
            markTrail(trailMap, curX, curY);
            drawSegment(g,trailMap);
            curX = nextX;
            curY = nextY;
            heading = 225;
            move(g, nextX, nextY, map, trailMap, triggers);

        } else if (map[x / 16][(y + 16) / 16] == 0
                || (map[x / 16][(y + 16) / 16] >= 7 && map[x / 16][(y + 16) / 16]
                    <= 10)
                    || map[x / 16][(y + 16) / 16] == 11
                    || map[x / 16][(y + 16) / 16] == 18
                    || map[x / 16][(y + 16) / 16] == 19) {
            //mark nextX and nextY
            nextX = x;
            nextY = y + 16;
            markTrail(trailMap, curX, curY);
            drawSegment(g,trailMap);
            curX = nextX;
            curY = nextY;
            move(g, nextX, nextY, map, trailMap, triggers);
        } else {
            nextX = x;
            nextY = y + 16;
            markTrail(trailMap, curX, curY);
            drawSegment(g,trailMap);
            curX = nextX;
            curY = nextY;
            hitObstacle = true;
            move(g, nextX, nextY, map, trailMap, triggers);

        }
    }
    //down-right
    else if (heading == 315) {
        nextX = x + 16;
        nextY = y + 16;
        markTrail(trailMap, curX, curY);
        drawSegment(g,trailMap);
        curX = nextX;
        curY = nextY;
        move(g, nextX, nextY, map, trailMap, triggers);
    }

}
	/**
	 * Marks the cell containing (x,y). Entry [0] is the combined color, [1] and [8] are the latest
	 * stamp and heading, and [2] and [9] are the ones before, so each cell needs at least ten
	 * entries.
	 */
	private void markTrail(int trailMap[][][], int x, int y) {
        if (!colorLocked) {
            // If either the cell or this trail is white, the cell becomes white. The ==0 test
            // below then finds [0] already set, so the older stamp and heading are shifted into
            // [2] and [9].
            if ( (trailMap[x / 16][y / 16][0] == 16777215) || color==16777215) {
                trailMap[x / 16][y / 16][0] = 16777215;
                if (trailMap[x / 16][y / 16][0]==0) {
                    trailMap[x / 16][y / 16][1] = stamp;
                    trailMap[x / 16][y / 16][8] = heading;
                } else {
                    trailMap[x / 16][y / 16][2] = trailMap[x / 16][y / 16][1];
                    trailMap[x / 16][y / 16][9] = trailMap[x / 16][y / 16][8];
                    trailMap[x / 16][y / 16][1] = stamp;
                    trailMap[x/16][y/16][8] = heading;
                }
            } else  {
                // An untouched cell ([0] still 0) just records the stamp and heading; otherwise
                // the earlier ones move to [2] and [9] first.
                if (trailMap[x / 16][y / 16][0]==0) {
                    trailMap[x / 16][y / 16][1] = stamp;
                    trailMap[x / 16][y / 16][8] = heading;
                } else {
                    trailMap[x / 16][y / 16][2] = trailMap[x / 16][y / 16][1];
                    trailMap[x / 16][y / 16][9] = trailMap[x / 16][y / 16][8];
                    trailMap[x / 16][y / 16][1] = stamp;
                    trailMap[x/16][y/16][8] = heading;
                }
                // Colors add as integers: a blue trail (255) over a red mark (16711680) leaves
                // 16711935, the value applyTriggers wants for kind 2.
                trailMap[x / 16][y / 16][0] = trailMap[x / 16][y / 16][0] + color;
            }
        } else {
            // While locked, the cell is not touched. A [1] entry of -1 unlocks, so marking resumes
            // at the following cell, though drawSegment already treats this cell as unlocked.
            if (trailMap[x/16][y/16][1]==-1){
                colorLocked=false;
            }
        }


	}

	public boolean isActive() {
		return active;
	}

 /**
  * Inside means 17 to 159 on both axes: a trail started at x = 32 heading right visits 32, 48,
  * ..., 144, and its walk ends when the next position reaches 160.
  */
 public boolean isOutside(int x, int y) {
        if (x >= 160 || y >= 160 || x <= 16 || y <= 16) {
            return true;
        }
        return false;
    }

}
