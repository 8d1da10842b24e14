/*
 * Robolectric tests that drive MapsActivity through the Hosts test map. Taps place markers A and B
 * joined by a dashed red line with a distance info window. Menu items switch the map type or clear
 * the map, permission results enable my-location or show a toast, and GPS locations move the
 * camera. Each test calls start() to build a fresh activity and read the HostMap. It then acts
 * through Hosts, the activity's menu and its permission callback, and checks the markers,
 * polylines, camera and info windows the map holds. Location permission is granted either before
 * start() or after it through the callback, and the tests cover both orders.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.asas.altimeter.altitude.barometerfree.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.altitude.AltitudeData;
import host.HostMap;
import host.Hosts;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    /**
     * On the WGS84 ellipsoid at the equator, B lies 0.01357 degrees of latitude north of A, about
     * 1.5005 km. C lies 0.02 degrees of longitude east of A, about 2.226 km. Those lengths give
     * the expected "1.50" and "2.23" kilometer strings.
     */
    static final LatLng A = new LatLng(0, 0), B = new LatLng(0.01357, 0), C = new LatLng(0, 0.02);
    MapsActivity activity;
    HostMap map;

    @Before
    public void setUp() {
        Hosts.setUp();
    }

    /**
     * Builds the activity through its resume step, then idles the main looper so work it posted
     * during setup runs before the map is read. Calling it twice, as the first test does, creates
     * a second activity while anything the first one stored stays in place.
     */
    void start() {
        activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        map = Hosts.map();
    }

    /**
     * Grants both location permissions on the application shadow, which affects only permission
     * checks made after the call. Tests choose whether to call it before or after start().
     */
    void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
    }

    String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void infoDialogOnFirstRunOnly() {
        start();
        // The "Info" fragment is expected on first launch. Its OK button dismisses it, and idling
        // commits the fragment transaction before the null check. A second launch must not show it
        // again, so the dismissal outlives the first activity.
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("Info").getView();
        dialog.findViewById(R.id.okButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Info"));
        start();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Info"));
    }

    @Test
    public void twoTapsDrawRouteAndThirdMovesB() {
        start();
        // The first tap places A; the second places B with its info window open, showing the
        // distance and an altitude placeholder.
        Hosts.tapMap(A);
        Hosts.tapMap(B);
        List<Marker> markers = map.markers();
        assertEquals("A", markers.get(0).getTitle());
        assertEquals("B", markers.get(1).getTitle());
        assertTrue(markers.get(1).isInfoWindowShown());
        Polyline line = map.polylines().get(0);
        assertEquals(Arrays.asList(A, B), line.getPoints());
        assertEquals(Color.RED, line.getColor());
        assertEquals(5, line.getWidth(), 0);
        assertEquals(Arrays.asList(new Dash(30)), line.getPattern());
        assertEquals("Aerial Distance = 1.50 kilometer", text(map.infoWindow(), R.id.textView4));
        assertEquals("Fetching Altitude...", text(map.infoWindow(), R.id.textView1));
        // A third tap moves the existing B marker instead of adding a marker, and the polyline is
        // rebuilt from A to the new position.
        Hosts.tapMap(C);
        assertEquals(C, map.markers().get(1).getPosition());
        assertEquals(Arrays.asList(A, C), map.polylines().get(0).getPoints());
        assertEquals("Aerial Distance = 2.23 kilometer", text(map.infoWindow(), R.id.textView4));
    }

    @Test
    public void menuChangesMapTypeAndClears() {
        start();
        Hosts.tapMap(A);
        // Map types are read back from the underlying GoogleMap. clear_map removes the marker, and
        // the next tap is titled "A" again, so clearing also restarts the A/B sequence.
        shadowOf(activity).clickMenuItem(R.id.satellite);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.map().getMapType());
        shadowOf(activity).clickMenuItem(R.id.hybrid);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.map().getMapType());
        shadowOf(activity).clickMenuItem(R.id.clear_map);
        assertTrue(map.markers().isEmpty());
        Hosts.tapMap(B);
        assertEquals("A", map.markers().get(0).getTitle());
    }

    @Test
    public void deniedPermissionToasts() {
        start();
        // Without a grant my-location stays off, and a denied result for request code 1 must
        // produce the toast.
        assertFalse(map.map().isMyLocationEnabled());
        activity.onRequestPermissionsResult(1, new String[]{ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission not granted", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Feeds one GPS location at 46.5, 7.9 through the shadow LocationManager with the GPS provider
     * enabled. It then idles the main looper so listener callbacks run before the assertions.
     */
    void fix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(46.5);
        fix.setLongitude(7.9);
        LocationManager manager = activity.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withPermissionCameraFollowsFixesWhileTheAddressLookupWaits() throws Exception {
        grant();
        Hosts.giveAddress(46.5, 7.9, "Interlaken");
        // The returned latch is counted down only after the camera checks. This lets the test show
        // the camera moving to the location at zoom 15 while activity.address is still empty.
        CountDownLatch network = Hosts.slowAddresses();
        start();
        assertTrue(map.map().isMyLocationEnabled());
        fix();
        assertEquals(new LatLng(46.5, 7.9), map.map().getCameraPosition().target);
        assertEquals(15, map.map().getCameraPosition().zoom, 0);
        assertEquals("", activity.address);
        network.countDown();
        // The address arrives from another thread, so the loop polls up to 500 times at 10 ms,
        // about five seconds. Each round idles the main looper to run whatever was posted, and the
        // loop stops once address is set.
        for (int i = 0; i < 500 && activity.address.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Interlaken", activity.address);
    }

    @Test
    public void grantedAfterTheMapIsReadyCameraFollowsFixes() {
        start();
        grant();
        // Here the grant reaches the activity only through the permission callback after the map
        // is ready, and a location must still move the camera.
        activity.onRequestPermissionsResult(1, new String[]{ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        fix();
        assertEquals(new LatLng(46.5, 7.9), map.map().getCameraPosition().target);
    }

    @Test
    public void yourAltitudeMarkerShowsAltitudeData() {
        start();
        // A marker titled "your altitude" and tagged with AltitudeData gets an info window whose
        // textView2, textView3 and textView4 show the tag's altitude, address and coordinates.
        Marker marker = map.map().addMarker(new MarkerOptions().position(A).title("your altitude"));
        AltitudeData data = new AltitudeData();
        data.altitude = "1200 m";
        data.address = "Bern";
        data.coordinates = "46.9, 7.4";
        marker.setTag(data);
        marker.showInfoWindow();
        View window = map.infoWindow();
        assertNotNull(window);
        assertEquals("1200 m", text(window, R.id.textView2));
        assertEquals("Bern", text(window, R.id.textView3));
        assertEquals("46.9, 7.4", text(window, R.id.textView4));
    }
}
