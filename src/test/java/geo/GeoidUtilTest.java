package geo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GeoidUtilTest {

    private static double at(double lat, double lng) {
        return GeoidUtil.geoidHeight(new LatLngPoint(lat, lng));
    }

    @Test
    public void knownPointsMatchFullResolutionEgm96() {
        // Figures from the 15-minute EGM96 grid; the shipped 2-degree grid keeps within a metre.
        assertEquals(17.16, at(0, 0), 0.5);
        assertEquals(44.58, at(48.858, 2.294), 1.0);
        assertEquals(-104.68, at(5, 78), 1.0);
        assertEquals(13.61, at(90, 45), 0.05);
        assertEquals(-29.53, at(-90, -120), 0.05);
    }

    @Test
    public void longitudeWrapsAroundTheAntimeridian() {
        assertEquals(at(10, -179), at(10, 181), 1e-9);
        assertEquals(at(10, 179.5), at(10, -180.5), 1e-9);
        // Between the columns at 178 and -180 the value moves smoothly (12.9 .. 12.7 m there).
        assertEquals(12.8, at(10, 179.9), 0.3);
        assertEquals(at(10, 179.99), at(10, -179.99), 0.05);
    }
}
