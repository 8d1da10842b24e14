package geo;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * EGM96 geoid heights, interpolated bilinearly in the 2-degree grid geo/egm96_2deg.bin (taken
 * from the 15-minute EGM96 grid): 91 rows from latitude -90 to 90, each of 180 columns from
 * longitude -180 eastwards, as big-endian 16-bit decimetres.
 */
public class GeoidUtil {

    private static final int STEP = 2;
    private static final int ROWS = 91;
    private static final int COLS = 180;
    private static short[] grid;

    /**
     * Height of the geoid above the WGS84 ellipsoid in metres.
     */
    public static double geoidHeight(LatLngPoint point) {
        short[] g = grid();
        double y = (Math.max(-90, Math.min(90, point.lat)) + 90) / STEP;
        // Longitude wraps round: the column east of 178 is -180 again.
        double x = (((point.lng + 180) % 360 + 360) % 360) / STEP;
        int row = Math.min((int) y, ROWS - 2);
        int col = (int) x;
        int nextCol = (col + 1) % COLS;
        double fy = y - row;
        double fx = x - col;
        double south = g[row * COLS + col] * (1 - fx) + g[row * COLS + nextCol] * fx;
        double north = g[(row + 1) * COLS + col] * (1 - fx) + g[(row + 1) * COLS + nextCol] * fx;
        return (south * (1 - fy) + north * fy) / 10;
    }

    private static synchronized short[] grid() {
        if (grid == null) {
            short[] values = new short[ROWS * COLS];
            try (InputStream in = GeoidUtil.class.getResourceAsStream("/geo/egm96_2deg.bin")) {
                DataInputStream data = new DataInputStream(in);
                for (int i = 0; i < values.length; i++) {
                    values[i] = data.readShort();
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            grid = values;
        }
        return grid;
    }
}
