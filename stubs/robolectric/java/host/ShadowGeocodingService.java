// Host stand-in: Android's geocoding service behind Geocoder (a network service on a device).
// Robolectric's own Geocoder shadow answers only through each instance's shadow, which a run cannot
// reach when the app makes its own Geocoder; here a run gives the address for a point
// (Hosts.giveAddress), and points without one have no address. A run may hold the answers, as a slow
// network does (Hosts.slowAddresses).
package host;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@Implements(Geocoder.class)
public class ShadowGeocodingService {

    static final Map<List<Double>, Address> ADDRESSES = new HashMap<>();
    static volatile CountDownLatch network;

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        CountDownLatch held = network;
        try {
            if (held != null) held.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Address address = ADDRESSES.get(Arrays.asList(latitude, longitude));
        return address == null || maxResults < 1 ? Collections.emptyList() : Collections.singletonList(address);
    }
}
