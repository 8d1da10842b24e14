// Host stand-in: the host's part of a run under Robolectric, shared by the start and the tests: the
// content providers that the manifest names and Robolectric does not start, the MediaStore stand-in,
// and the hooks a run plays on the host stand-ins (a tap on the map, the elevation service's answer).
package host;

import android.location.Address;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public final class Hosts {

    private Hosts() {
    }

    /**
     * Before the app starts: forgets the last run's map, elevations, addresses and FileProvider
     * roots (a new process starts without them); starts the providers.
     */
    public static void setUp() {
        HostMap.current = null;
        try {
            Field fileProviderCache = FileProvider.class.getDeclaredField("sCache");
            fileProviderCache.setAccessible(true);
            ((Map<?, ?>) fileProviderCache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ShadowElevationApi.ELEVATIONS.clear();
        ShadowGeocodingService.ADDRESSES.clear();
        ShadowGeocodingService.network = null;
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

    /** Holds the geocoding service's answers, as a slow network does, until the latch is counted down. */
    public static CountDownLatch slowAddresses() {
        return ShadowGeocodingService.network = new CountDownLatch(1);
    }
}
