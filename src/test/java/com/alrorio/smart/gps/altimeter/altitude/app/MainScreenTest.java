/*
 * Robolectric tests of MainActivity's main screen. They cover launch and the location permission
 * request, fixes shown above the geoid, pressure readings, and switching sources by buttons,
 * blocks and swipes. They also cover the explanation dialog, the timed refresh, and navigation to
 * the camera, map, info, saved, settings and rating screens, plus drawer menu changes under
 * premium. setUp resets the host stubs and the premium flag, then only builds the controller, so a
 * test can grant permissions, add sensors or store units before launch runs onCreate. The helpers
 * click, simulate fixes, answer permission requests and idle the main looper so posted UI work
 * lands before each assert.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.asas.altimeter.altitude.barometerfree.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import ads.InterstitialAds;
import app.altitude.MyLocation;
import app.altitude.PreferenceListStore;
import app.altitude.UnitConverter;
import common.AltitudePagerAdapter;
import host.Hosts;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * One application object backs permission grants, the location and sensor managers, and stored
     * preferences in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        Hosts.setUp();
        InterstitialAds.setPremiumForTest(false);
        // Only built here, not created, so each test can change state before launch calls setup.
        controller = Robolectric.buildActivity(MainActivity.class);
    }

    private void launch(boolean locationGranted) {
        if (locationGranted) grantLocation();
        // setup takes the activity through create, start and resume.
        activity = controller.setup().get();
        idle();
    }

    private void grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The person's answer to the open permission request. */
    private void answerPermissionRequest(boolean grant) {
        // Grants the permission first when answering yes, so any later check of the real
        // permission state agrees with the results passed in. Each result is 0
        // (PERMISSION_GRANTED) or -1 (PERMISSION_DENIED).
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (grant) grantLocation();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? 0 : -1);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving its clock.
        ShadowLooper.idleMainLooper();
    }

    private void fix(double lat, double lng, double altitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAltitude(altitude);
        location.setAccuracy(5);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void clickCamera() {
        ArrayList<View> found = new ArrayList<>();
        // Finds the camera control by a content description equal to the camera string and clicks
        // the first match.
        activity.getWindow().getDecorView().findViewsWithText(found,
                activity.getString(R.string.camera), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        idle();
    }

    private AltitudePagerAdapter cards() {
        // Reading the adapter back from the pager checks the cards the screen really shows.
        return (AltitudePagerAdapter) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter();
    }

    private static TextView cardText(Fragment card, int id) {
        return card.requireView().findViewById(id);
    }

    private int labelColor(int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    /** The next screen started, past the permission requests. */
    private String nextScreen() {
        Intent intent;
        do {
            // Intents that name no component are skipped until one names a class or none are left,
            // in which case the result is null.
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private String latestDialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void launchShowsTheScreenAsksForLocationThenLocates() {
        launch(false);
        // After launch, the title, the drawer and the three card titles are in place, and fine
        // location has been requested.
        assertEquals("Altitude Meter", text(R.id.titleTextView));
        assertNotNull(activity.findViewById(R.id.drawerLayout));
        assertEquals("GPS Altimeter", cardText(cards().gpsCard, R.id.cardTitleTextView).getText());
        assertEquals("Location Altimeter", cardText(cards().locationCard, R.id.cardTitleTextView).getText());
        assertEquals("Barometer Altimeter", cardText(cards().barometerCard, R.id.cardTitleTextView).getText());
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));

        answerPermissionRequest(true);
        // 350 m above the ellipsoid in Paris, where the geoid lies 45.4 m above it.
        fix(48.858, 2.294, 350);
        // 350 m less 45.4 m gives 304.6. The GPS label shows it to one decimal and the main value
        // rounds it to "305".
        assertEquals("304.6 m", text(R.id.heightTextViewG));
        assertEquals("305", text(R.id.mainAltitudeTextView));
    }

    @Test
    public void deniedLocationKeepsTheGateShut() {
        launch(false);
        // Premium is switched on after launch, so the map tap goes to the permission request.
        // Denying it starts no screen, and a later fix leaves the main value at "0".
        InterstitialAds.setPremiumForTest(true);
        click(R.id.mapImageButton);
        answerPermissionRequest(false);
        fix(48.858, 2.294, 350);
        assertNull(nextScreen());
        assertEquals("0", text(R.id.mainAltitudeTextView));
    }

    @Test
    public void everyEleventhPressureReadingFillsTheBarometerCardInThePressureUnit() {
        // The pressure unit is stored before launch so the activity reads atm from the start.
        UnitConverter.setPressureUnit(app, "atm");
        SensorManager sensors = controller.get().getSystemService(SensorManager.class);
        Sensor barometer = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
        shadowOf(sensors).addSensor(barometer);
        launch(true);
        fix(48.858, 2.294, 350);
        TextView pressure = cardText(cards().barometerCard, R.id.cardPressureTextView);

        // Ten readings leave the pressure row hidden and the eleventh shows it. 1000 hPa is 100
        // kPa, or 0.9869 atm. The card's altitude is getAltitude against standard sea-level
        // pressure, to one decimal.
        press(sensors, barometer, 1000f, 10);
        assertEquals(View.GONE, pressure.getVisibility());
        press(sensors, barometer, 1000f, 1);
        assertEquals(View.VISIBLE, pressure.getVisibility());
        assertEquals("Pressure: 0.9869 atm", pressure.getText().toString());
        assertEquals(String.format(Locale.ENGLISH, "%.1f m", SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, 1000f)),
                cardText(cards().barometerCard, R.id.cardAltitudeTextView).getText().toString());
        // At 100 kPa the conversions give 14.5038 psi and 750.062 mmHg.
        assertEquals(14.5038, UnitConverter.kpaToPsi(100), 1e-4);
        assertEquals(750.062, UnitConverter.kpaToMmHg(100), 1e-3);
        UnitConverter.setPressureUnit(app, "torr");
        // After switching to torr, eleven more readings show 750.062 with the "t" suffix.
        press(sensors, barometer, 1000f, 11);
        assertEquals("Pressure: 750.062 t", pressure.getText().toString());
        // 1060 hPa is above standard sea-level pressure, where getAltitude comes out negative. The
        // barometer label is expected to read "0.0".
        press(sensors, barometer, 1060f, 11);
        assertEquals("0.0", text(R.id.heightTextViewB));
    }

    private static void press(SensorManager sensors, Sensor barometer, float hpa, int times) {
        for (int i = 0; i < times; i++) {
            // Each built event goes to every registered pressure listener. Idling after the whole
            // batch lets the UI catch up.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(barometer).setValues(new float[]{hpa}).build());
        }
        idle();
    }

    @Test
    public void recreatedScreenKeepsOneAltitudeFragment() {
        launch(true);
        // After recreation the restored fragment must be the only AltitudeFragment, and the
        // activity's field must point to the one tagged "altitude".
        controller.recreate();
        activity = controller.get();
        idle();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof AltitudeFragment).count());
        assertSame(activity.altitudeFragment, activity.getSupportFragmentManager().findFragmentByTag("altitude"));
    }

    @Test
    public void withoutAPressureSensorTheBarometerShowsDashes() {
        // No pressure sensor is added in this test.
        launch(true);
        assertEquals("--", text(R.id.heightTextViewB));
    }

    @Test
    public void buttonsCardsAndSwipesSwitchTheSource() {
        launch(true);
        fix(48.858, 2.294, 350);
        ViewPager pager = activity.findViewById(R.id.pager);
        int red = activity.getColor(R.color.red);

        // The location button moves the pager to page 1 and turns its label red. The main value
        // reads "0" because no elevation is given.
        click(R.id.locationImageButton);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(red, labelColor(R.id.locationLabelTV));
        assertEquals("0", text(R.id.mainAltitudeTextView));
        // The pressure block moves the pager to page 2. A swipe back to page 0 turns the GPS label
        // red, returns the pressure label to colorPrimary and shows 305 again.
        click(R.id.pressureCLayout);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(red, labelColor(R.id.pressureLabelTV));
        pager.setCurrentItem(0);
        idle();
        assertEquals(red, labelColor(R.id.gpsLabelTV));
        assertEquals(activity.getColor(R.color.colorPrimary), labelColor(R.id.pressureLabelTV));
        assertEquals("305", text(R.id.mainAltitudeTextView));
    }

    @Test
    public void tappingASourceBlockExplainsIt() {
        launch(true);
        // Tapping the barometer block opens a dialog titled "Barometer Altimeter", and its
        // negative "Close" button dismisses it.
        click(R.id.constraintLayoutB);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Barometer Altimeter", shadowOf(dialog).getTitle().toString());
        assertEquals("Close", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void refreshShowsZeroForTwoSecondsThenLocatesAgain() {
        launch(true);
        fix(48.858, 2.294, 350);
        // Refresh sets the main value to "0". It is still "0" after 1.9 s, and after 0.2 s more it
        // is back at "305" with no new fix sent.
        click(R.id.refreshButton);
        assertEquals("0", text(R.id.mainAltitudeTextView));
        ShadowLooper.idleMainLooper(1900, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("0", text(R.id.mainAltitudeTextView));
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("305", text(R.id.mainAltitudeTextView));
        // The geoid lies 17.2 m above the ellipsoid at 0, 0.
        fix(0, 0, 117.2);
        // 117.2 m less 17.2 m gives 100 m, shown as "100".
        assertEquals("100", text(R.id.mainAltitudeTextView));
    }

    @Test
    public void cameraWaitsForAFixThenOpensThePhotoScreenWithIt() {
        launch(true);
        // Before any fix the camera only toasts. After one, TakePictureActivity starts with a
        // MyLocation holding the latitude to four decimals and the fix's raw ellipsoid altitude to
        // two, 350.00, not the geoid-corrected value.
        clickCamera();
        assertEquals("Please Wait, Location Not Available", ShadowToast.getTextOfLatestToast());
        fix(48.858, 2.294, 350);
        clickCamera();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TakePictureActivity.class.getName(), intent.getComponent().getClassName());
        MyLocation location = (MyLocation) intent.getSerializableExtra("location");
        assertEquals("48.8580", location.latitude);
        assertEquals("350.00", location.altitude);
    }

    @Test
    public void cameraOffersPremiumOnceTwoLocationsAreSaved() {
        // Two saved locations under "locations" are stored before launch, so the camera tap shows
        // the premium dialog and starts no screen.
        new PreferenceListStore(app).saveList("locations",
                new ArrayList<>(Arrays.asList(new MyLocation(), new MyLocation())));
        launch(true);
        fix(48.858, 2.294, 350);
        clickCamera();
        assertNull(nextScreen());
        assertEquals("Premium offer is not available in this build", latestDialogMessage());
    }

    @Test
    public void infoButtonOpensTheInfoScreenAndRateButtonTheRating() {
        launch(true);
        // The info button starts InfoActivity, and its OK button finishes that screen. The rate
        // button adds a fragment tagged "rate".
        click(R.id.infoButton);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), intent.getComponent().getClassName());
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
        info.findViewById(R.id.infoOkButton).performClick();
        assertTrue(info.isFinishing());

        click(R.id.rateImageButton);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("rate"));
    }

    @Test
    public void mapButtonOffersPremiumUnlessPaidThenOpensTheMapThroughTheGate() {
        launch(false);
        // Without premium the map button only shows the premium dialog. With premium it asks for
        // location, and MapsActivity starts only once that is granted.
        click(R.id.mapImageButton);
        assertEquals("Premium offer is not available in this build", latestDialogMessage());
        assertNull(nextScreen());

        InterstitialAds.setPremiumForTest(true);
        click(R.id.mapImageButton);
        assertNull(nextScreen());
        answerPermissionRequest(true);
        assertEquals(MapsActivity.class.getName(), nextScreen());
    }

    /** The frames that move the drawer, which a run draws no other way. */
    private static void settle(DrawerLayout drawer) {
        // 40 steps of 20 ms, 800 ms in all, each followed by computeScroll to advance the drawer's
        // animation.
        for (int frame = 0; frame < 40; frame++) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    @Test
    public void drawerItemsReachTheirScreensAndPremiumRetitlesTheMenu() {
        launch(true);
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        // The menu button opens the drawer. The menu shows the version title and hides the
        // personalized ads item.
        click(R.id.navibtn);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        assertEquals("Version 20.1.1", menu.findItem(R.id.appVersion).getTitle().toString());
        assertFalse(menu.findItem(R.id.personalizedAds).isVisible());

        // Share starts a chooser, saved pictures and settings start their screens, and terms and
        // remove-ads show "not available" dialogs.
        menu.performIdentifierAction(R.id.nav_share, 0);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        menu.performIdentifierAction(R.id.nav_saved_pics, 0);
        assertEquals(SavedActivity.class.getName(), nextScreen());
        menu.performIdentifierAction(R.id.nav_settings, 0);
        assertEquals(SettingsActivity.class.getName(), nextScreen());
        menu.performIdentifierAction(R.id.terms, 0);
        assertEquals("Terms of use are not available in this build", latestDialogMessage());
        menu.performIdentifierAction(R.id.removeads_menu, 0);
        assertEquals("Premium offer is not available in this build", latestDialogMessage());
        // After the menu actions the drawer has closed and premium is still off.
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(InterstitialAds.isPremium());

        InterstitialAds.setPremiumForTest(true);
        // Pausing and resuming with premium on hides remove-ads and retitles customer support.
        controller.pause().resume();
        assertFalse(menu.findItem(R.id.removeads_menu).isVisible());
        assertEquals(activity.getString(R.string.ph_vip_customer_support),
                menu.findItem(R.id.customerSupport).getTitle().toString());

        // Back from the main screen finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
