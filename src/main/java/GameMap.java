/*
 * Loads a tile map from a classpath resource into two width-by-height int grids indexed [x][y].
 * readStream fills mapData with a width byte, a height byte and the tile bytes, and fills
 * layerData with the attribute bytes. The constructor then decodes the size and unpacks both
 * arrays into tiles and attributes.
 */
import java.io.IOException;
import java.io.InputStream;

public class GameMap {
    private byte[] mapData, layerData;
    public String mapName;
    public int[][] tiles, attributes;
    public int offsetX;
    public int offsetY;
    public int width;
    public int height;

    private GameMap() {
    }

    public GameMap(String name) {
        InputStream in = null;
        try {
            in = getClass().getResourceAsStream(name);
            if (in != null) {
                readStream(in);
                in.close();
            } else {
                System.out.println("Could not find map ");
                // A missing map loads as an empty one, 0 by 0.
                mapData = new byte[2];
                layerData = new byte[0];
            }
        } catch (IOException e) {

        } in = null;

        // Bytes are signed, so a size above 127 reads negative; masking and adding 128 restores
        // it, e.g. 200 is stored as -56, and (-56 & 127) + 128 = 72 + 128 = 200.
        if (mapData[0] < 0) {
            width = (mapData[0] & 127) + 128;
        } else {
            width = (mapData[0]);

        }
        if (mapData[1] < 0) {
            height = (mapData[1] & 127) + 128;
        } else {
            height = (mapData[1]);
        }
        tiles = new int[width][height];
        attributes = new int[width][height];
        // Drops the last four characters of the name, e.g. "/a.bin" becomes "/a".
        mapName = name.substring(0, name.length() - 4);

        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                // Row-major with x fastest: for width 10, cell (3,2) reads mapData[25] and
                // layerData[23]; tile codes above 127 come out negative.
                tiles[x][y] = mapData[y * width + x + 2];
                attributes[x][y] = layerData[y * width + x];
            }
        }
    }

    /**
     * Byte 1 is the width, byte 2 the height, bytes 3 and 4 are read and dropped, and bytes past
     * 2*width*height+4 are ignored; these locals shadow the fields.
     */
    private void readStream(InputStream in) {
        int width = 0;
        int height = 0;
        int count = 0;
        int i;
        mapData = null;
        try {
            while ( (i = in.read()) != -1) {
                count++;

                if (count == 1) { //width
                    width = i;

                } else if (count == 2) {

                    height = i;
                    mapData = new byte[width * height + 2];
                    layerData = new byte[width * height];
                    mapData[0] = (byte) width;
                    mapData[1] = (byte) height;
                } else if (count > 4) {
                    // tile and layer bytes alternate after the 4-byte header
                    if (count < (width * height * 2) + 5) {
                        // Count 5 goes to mapData[2], count 6 to layerData[0], count 7 to
                        // mapData[3], and so on.
                        if ( (count % 2) == 1) {
                            mapData[(count - 5) / 2 + 2] = (byte) i;

                        } else {
                            layerData[(count - 5 - 1) / 2] = (byte) i;
                        }
                    }
                }

            }
        } catch (IOException e) {
            System.out.println("ft");
        }
        in = null;
    }

}
