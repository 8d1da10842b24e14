package geo;

/**
 * A point in degrees: latitude north, longitude east.
 */
public class LatLngPoint {

    public final double lat;
    public final double lng;

    public LatLngPoint(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
