// Host stand-in: the host's part of a run under Robolectric, shared by the start and the tests: the
// content providers that the manifest names and Robolectric does not start, the MediaStore stand-in,
// and the hooks a run plays on the host stand-ins (a tap on the map, the elevation service's answer).
package host;

import android.location.Address;
import android.provider.MediaStore;

import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Locale;

public final class Hosts {

    private Hosts() {
    }

    /** Before the app starts: forgets the last run's map, elevations and addresses; starts the providers. */
    public static void setUp() {
        HostMap.current = null;
        ShadowElevationApi.ELEVATIONS.clear();
        ShadowGeocodingService.ADDRESSES.clear();
        Robolectric.setupContentProvider(PicassoProvider.class,
                "com.asas.altimeter.altitude.barometerfree.com.squareup.picasso");
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** The map that getMapAsync delivered last, or null. */
    public static HostMap map() {
        return HostMap.current;
    }

    public static void tapMap(LatLng point) {
        HostMap.current.tap(point);
    }

    /** The elevation service's answer for a point; points without one fail. */
    public static void giveElevation(double lat, double lng, double meters) {
        ShadowElevationApi.ELEVATIONS.put(new com.google.maps.model.LatLng(lat, lng), meters);
    }

    /** The geocoding service's address (one line) for a point. */
    public static void giveAddress(double lat, double lng, String line) {
        Address address = new Address(Locale.getDefault());
        address.setLatitude(lat);
        address.setLongitude(lng);
        address.setAddressLine(0, line);
        ShadowGeocodingService.ADDRESSES.put(Arrays.asList(lat, lng), address);
    }
}
