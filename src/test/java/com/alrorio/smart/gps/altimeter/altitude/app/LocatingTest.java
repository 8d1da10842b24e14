/*
 * Robolectric tests that drive MainActivity with location already granted, a fake pressure sensor
 * and simulated GPS fixes. They check that altitudes are shown above the geoid, in metres or feet,
 * and that address and elevation lookups fill the screen and the location card. They also check
 * that the barometer is re-registered, and that turning GPS off or on is handled. Each test calls
 * start to build the activity and fix to deliver a location. Both idle the main looper so posted
 * UI work lands before the asserts.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.asas.altimeter.altitude.barometerfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import app.altitude.UnitConverter;
import common.AltitudeCardFragment;
import geo.GeoidUtil;
import geo.LatLngPoint;
import host.Hosts;

@RunWith(RobolectricTestRunner.class)
public class LocatingTest {

    /**
     * One fixed point serves both the simulated fixes and the host stubs, so address and elevation
     * lookups answer for the same coordinates.
     */
    static final double LAT = 46.55, LNG = 7.98;
    LocationManager locationManager;
    SensorManager sensorManager;
    MainActivity activity;

    @Before
    public void setUp() {
        Hosts.setUp();
        Application app = RuntimeEnvironment.getApplication();
        // Granting up front means no permission request has to be answered before fixes arrive.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        locationManager = app.getSystemService(LocationManager.class);
        sensorManager = app.getSystemService(SensorManager.class);
        // The added pressure sensor lets the activity register a barometer listener, which the
        // restart test counts.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PRESSURE));
    }

    void start(boolean gps) {
        // The provider state is set before the activity is built, because the GPS-off test expects
        // a reaction during start-up.
        shadowOf(locationManager).setProviderEnabled(GPS_PROVIDER, gps);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted during setup, so the activity is settled before a fix is sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void fix(double altitude) {
        Location location = new Location(GPS_PROVIDER);
        location.setLatitude(LAT);
        location.setLongitude(LNG);
        location.setAltitude(altitude);
        location.setAccuracy(4);
        // The shadow hands the location to registered listeners. The idle that follows runs the UI
        // updates they post.
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    AltitudeCardFragment card(int page) {
        AltitudeFragment fragment = activity.altitudeFragment;
        // Page 0 is the GPS card, 1 the location card, and any other page the barometer card.
        return (AltitudeCardFragment) fragment.pagerAdapter.getItem(page);
    }

    @Test
    public void fixFillsGpsAltitudeCardAndAddressWhileTheLookupWaits() throws Exception {
        Hosts.giveAddress(LAT, LNG, "Jungfraujoch, Fieschertal");
        // The address is stubbed, but the latch holds the lookup back, so the test can see the
        // screen before the address arrives.
        CountDownLatch network = Hosts.slowAddresses();
        start(true);
        fix(3500);
        // 3500 m above the ellipsoid less the geoid height here gives the height the screen is
        // expected to show.
        double altitude = 3500 - GeoidUtil.geoidHeight(new LatLngPoint(LAT, LNG));
        View screen = activity.getWindow().getDecorView();
        // The main value shows no decimals, while the GPS label and the GPS card show one decimal
        // with " m".
        assertEquals(String.format(Locale.ENGLISH, "%.0f", altitude), text(screen, R.id.mainAltitudeTextView));
        assertEquals(String.format(Locale.ENGLISH, "%.1f m", altitude), text(screen, R.id.heightTextViewG));
        View card = activity.altitudeFragment.pagerAdapter.gpsCard.getView();
        assertEquals(String.format(Locale.ENGLISH, "%.1f m", altitude), text(card, R.id.cardAltitudeTextView));
        assertEquals("Latitude: " + LAT, text(card, R.id.cardLatitudeTextView));
        View address = screen.findViewById(R.id.txt_address);
        // The address row must still be hidden while the lookup is held.
        assertEquals(View.GONE, address.getVisibility());
        network.countDown();
        // Polls up to 500 times at 10 ms each, about 5 s, because the lookup finishes off the main
        // thread. Each pass idles the main looper so a posted result can show.
        for (int i = 0; i < 500 && address.getVisibility() == View.GONE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Jungfraujoch, Fieschertal", text(screen, R.id.txt_address));
    }

    @Test
    public void inFeetAFixShowsMainValueCardAndGpsLabelInFeetInEveryMode() {
        // The unit is stored before start, so the activity is in feet from creation.
        UnitConverter.setAltitudeUnit(RuntimeEnvironment.getApplication(), "feet");
        start(true);
        // With the location source selected first, the GPS label and card must still read in feet.
        // Tapping GPS afterwards puts the rounded feet value in the main field.
        activity.findViewById(R.id.locationImageButton).performClick();
        fix(3500);
        double feet = UnitConverter.metersToFeet(3500 - GeoidUtil.geoidHeight(new LatLngPoint(LAT, LNG)));
        View screen = activity.getWindow().getDecorView();
        assertEquals(String.format(Locale.ENGLISH, "%.1f ft", feet), text(screen, R.id.heightTextViewG));
        View card = activity.altitudeFragment.pagerAdapter.gpsCard.getView();
        assertEquals(String.format(Locale.ENGLISH, "%.1f ft", feet), text(card, R.id.cardAltitudeTextView));
        activity.findViewById(R.id.gpsImageButton).performClick();
        assertEquals(String.format(Locale.ENGLISH, "%.0f", feet), text(screen, R.id.mainAltitudeTextView));
    }

    @Test
    public void reopenedAfterBackOnlyTheOpenScreenTakesTheFix() {
        shadowOf(locationManager).setProviderEnabled(GPS_PROVIDER, true);
        // A first activity is backed out and destroyed. A fix that arrives after the second start
        // must then reach only the open screen's main value.
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        closed.get().onBackPressed();
        closed.pause().stop().destroy();
        start(true);
        fix(3500);
        double altitude = 3500 - GeoidUtil.geoidHeight(new LatLngPoint(LAT, LNG));
        assertEquals(String.format(Locale.ENGLISH, "%.0f", altitude),
                text(activity.getWindow().getDecorView(), R.id.mainAltitudeTextView));
    }

    @Test
    public void elevationFillsLocationCard() {
        // With 3466 m stubbed for the point, the location card shows "3466.0 m". Once the location
        // source is picked, the main value shows "3466".
        Hosts.giveElevation(LAT, LNG, 3466);
        start(true);
        fix(3500);
        View card = activity.altitudeFragment.pagerAdapter.locationCard.getView();
        assertEquals("3466.0 m", text(card, R.id.cardAltitudeTextView));
        activity.findViewById(R.id.locationImageButton).performClick();
        assertEquals("3466", text(activity.getWindow().getDecorView(), R.id.mainAltitudeTextView));
    }

    @Test
    public void elevationFailureRestartsTheBarometerInPlaceOfTheOldOne() {
        start(true);
        // No elevation is given for the point here. There is one pressure listener before the fix
        // and one after, but not the same object, so the old listener was replaced rather than
        // joined by a second.
        List<SensorEventListener> before = shadowOf(sensorManager).getListeners();
        fix(3500);
        List<SensorEventListener> after = shadowOf(sensorManager).getListeners();
        assertEquals(Arrays.asList(1, 1), Arrays.asList(before.size(), after.size()));
        assertNotSame(before.get(0), after.get(0));
    }

    @Test
    public void gpsOffAsksResolutionOkRechecksCancelToasts() {
        // Starting with GPS off leads to a resolution request with code 99 and to the
        // location-settings screen being started.
        start(false);
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(99, request.requestCode);
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // A cancelled result toasts "Enable Location". An OK result makes the activity check
        // again, which issues a fresh resolution request.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("Enable Location", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(request, shadowOf(activity).getLastIntentSenderRequest());
    }

    @Test
    public void gpsSwitchedOnRefreshesAltitude() {
        start(false);
        // GPS is switched on after start, and idling lets the activity react before the fix. The
        // main value must then move off "0".
        shadowOf(locationManager).setProviderEnabled(GPS_PROVIDER, true);
        shadowOf(Looper.getMainLooper()).idle();
        fix(3500);
        assertNotEquals("0", text(activity.getWindow().getDecorView(), R.id.mainAltitudeTextView));
    }
}
