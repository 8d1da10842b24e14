/*
 * Drives the main altimeter screen. It adds or restores the AltitudeFragment under the tag
 * "altitude", wires the navigation drawer, and asks that fragment to locate again when GPS is
 * switched on, a location event arrives, result code 100 comes back OK, or a refresh button is
 * tapped. Changes to the altitude, gps, location and barometer keys of the "main" preferences only
 * raise prefsChanged, and onResume consumes that flag by reloading the fragment's preferences.
 * Paths that can run before location permission is ready go through permissionGate, which runs the
 * refresh at once or holds it until ready. onDestroy unregisters the receiver and preference
 * listener, cancels the timer and removes the fragment.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.asas.altimeter.altitude.barometerfree.R;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import ads.PermissionGate;
import ads.InterstitialAds;
import app.altitude.MyLocation;
import app.altitude.PreferenceListStore;
import app.altitude.RatingConfig;
import events.LocationEvent;
import events.LocationEventListener;
import startup.StartupHelper;

/**
 * Hosts the altitude screen in a single fragment tagged "altitude" and refreshes it when location
 * providers change or a location event arrives. If permissionGate is not ready yet, the refresh is
 * queued on it instead.
 */
public class MainActivity extends BaseActivity implements
        NavigationView.OnNavigationItemSelectedListener, LocationEventListener {

    private ImageView navButton;
    AltitudeFragment altitudeFragment;
    ImageButton refreshButton;
    TextView titleTextView;
    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly, so a
     * listener referenced from nowhere else could be garbage collected and stop firing.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
    Handler handler;
    LocationManager locationManager;
    PreferenceListStore locationStore;
    public PermissionGate permissionGate;
    /**
     * Set by preferenceListener and cleared in onResume after the fragment reloads its
     * preferences, so several changes made while another screen is open cause one reload.
     */
    boolean prefsChanged = false;
    public String statusText = "";
    public Location lastLocation = null;
    Timer ratingTimer;
    /**
     * Written only by providerChangeReceiver, so it reflects the GPS state at the last provider
     * broadcast, not at startup.
     */
    boolean gpsEnabled = false;
    /**
     * Acts only on PROVIDERS_CHANGED_ACTION, and only when GPS is on; switching GPS off just
     * updates gpsEnabled. It uses locationManager, permissionGate and altitudeFragment, so it must not
     * be registered before onCreate sets them.
     */
    private BroadcastReceiver providerChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {
                gpsEnabled = locationManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean networkEnabled = locationManager
                        .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                if (gpsEnabled) {
                    if (permissionGate.isReady()) {
                        refreshAltitude();
                    } else {
                        permissionGate.runWhenReady(() -> refreshAltitude());
                    }
                }
            }
        }
    };
    DrawerLayout drawerLayout;
    NavigationView navigationView;

    /**
     * Flips the drawer anchored at the start edge: it opens when closed and closes when open.
     */
    private void toggleDrawer(View navButton) {
        if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.openDrawer(GravityCompat.START);
        } else {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Uses the field reference rather than a tag lookup, and is the action that the receiver and
     * onLocationEvent queue on permissionGate.
     */
    private void refreshAltitude() {
        altitudeFragment.checkSettingsAndLocate();
    }

    /**
     * Looks the fragment up by tag on each call and calls its refreshAltitude, a different method
     * from the checkSettingsAndLocate used above. A null lookup, for example before the add
     * transaction has executed, makes this a no-op.
     */
    private void refreshAltitudeFragment() {
        AltitudeFragment container = (AltitudeFragment) getSupportFragmentManager()
                .findFragmentByTag("altitude");
        if (container != null) {
            container.refreshAltitude();
        }
    }

    @Override
    public void onLocationEvent(LocationEvent event) {
        // Same readiness split as the receiver: the direct branch calls the fragment itself, while
        // the deferred branch goes through refreshAltitude, which ends in the same call. The
        // event's contents are not read.
        if (permissionGate.isReady()) {
            altitudeFragment.checkSettingsAndLocate();
        } else {
            permissionGate.runWhenReady(() -> refreshAltitude());
        }

    }

    /**
     * Decides whether a share goes ahead. Premium users always share, and others share only while
     * fewer than two entries are stored under "locations". For example, a non-premium user with 1
     * saved location shares, while one with 2 or more gets the premium offering tagged "camera"
     * instead. Sharing is skipped when no fragment is found under the tag.
     */
    public void cameraListener(View view) {
        ArrayList<Object> locationList = locationStore.loadList("locations", MyLocation.class);

        if (InterstitialAds.isPremium()) {
            AltitudeFragment altitudeFrag = (AltitudeFragment) getSupportFragmentManager()
                    .findFragmentByTag("altitude");
            if (altitudeFrag == null)
                return;
            altitudeFrag.shareAltitude();
        } else if (locationList.size() >= 2) {
            InterstitialAds.showPremiumOffering(this, "camera");
        } else {
            AltitudeFragment altitudeFrag = (AltitudeFragment) getSupportFragmentManager()
                    .findFragmentByTag("altitude");
            if (altitudeFrag == null)
                return;
            altitudeFrag.shareAltitude();
        }
    }

    @Override
    public void onBackPressed() {
        // The back press reaches the normal handling only when InterstitialAds allows it;
        // otherwise it is swallowed here.
        if (InterstitialAds.allowBackPress(this))
            super.onBackPressed();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Intent intent;
        int id = item.getItemId();
        if (id == R.id.nav_share) {
            InterstitialAds.shareApp(this);
        } else if (id == R.id.nav_saved_pics) {
            intent = new Intent(this, SavedActivity.class);
            this.startActivity(intent);
        } else if (id == R.id.rating) {
            InterstitialAds.showRateDialog(getSupportFragmentManager());
        } else if (id == R.id.customerSupport) {
            InterstitialAds.contactSupport(this);
        } else if (id == R.id.removeads_menu) {
            InterstitialAds.showPremiumOffering(this, "removeads_menu");
        } else if (id == R.id.nav_settings) {
            intent = new Intent(this, SettingsActivity.class);
            this.startActivity(intent);
        } else if (id == R.id.personalizedAds) {
            InterstitialAds.showConsentOptions(this);
        } else if (id == R.id.policy) {
            InterstitialAds.openPrivacyPolicy(this);
        } else if (id == R.id.terms) {
            InterstitialAds.openTerms(this);
        }

        // Reached for every item, including ids that no branch matches, so the drawer always
        // closes and the selection is always reported as handled.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 99 (location settings, started on this activity) goes on to the fragment.
        // Otherwise only code 100 is handled; result codes other than OK and CANCELED are ignored.
        if (requestCode == 99) altitudeFragment.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100)
            switch (resultCode) {
                case RESULT_OK:
                    // Success refreshes through the tag lookup, so nothing happens if the fragment
                    // is gone.
                    refreshAltitudeFragment();
                    break;
                case RESULT_CANCELED:
                    showToast("Plz enable GPS.",
                            Toast.LENGTH_LONG, Gravity.CENTER);
                    break;
                default:
                    break;
            }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // These are set before the receiver is registered below, because onReceive uses
        // locationManager and permissionGate.
        locationStore = new PreferenceListStore(this);
        permissionGate = new PermissionGate(this, PermissionGate.locationPermissions());
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        navButton = findViewById(R.id.navibtn);
        drawerLayout = findViewById(R.id.drawerLayout);
        refreshButton = findViewById(R.id.refreshButton);
        titleTextView = findViewById(R.id.titleTextView);
        // A transparent scrim leaves the content behind an open drawer undimmed.
        drawerLayout.setScrimColor(Color.TRANSPARENT);

        handler = new Handler();
        navButton.setOnClickListener(v -> toggleDrawer(v));
        // The "altitude" tag given here is the key every fragment lookup in this class relies on.
        // A screen recreated from saved state already holds its restored fragment.
        altitudeFragment = (AltitudeFragment) getSupportFragmentManager().findFragmentByTag("altitude");
        if (altitudeFragment == null) {
            altitudeFragment = new AltitudeFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.frameLayout, altitudeFragment, "altitude");

            transaction.commit();
        }

        IntentFilter filter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        filter.addAction(Intent.ACTION_PROVIDER_CHANGED);

        // From this level the overload that takes an export flag is used, here marking the
        // receiver not exported; older levels use the plain form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(providerChangeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(providerChangeReceiver, filter);
        }

        preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPrefs,
                                                  String key) {

                // Matching ignores case, so "GPS" and "gps" both count; any other key leaves the
                // flag alone.
                if (key.equalsIgnoreCase("altitude") ||
                        key.equalsIgnoreCase("gps") ||
                        key.equalsIgnoreCase("location") ||
                        key.equalsIgnoreCase("barometer")) {
                    prefsChanged = true;
                }

            }

        };

        getSharedPreferences("main", MODE_PRIVATE).registerOnSharedPreferenceChangeListener(
                preferenceListener);
        // Runs once, 30 seconds after creation, on the timer's background thread rather than the
        // main thread. The timer is cancelled when the screen is destroyed.
        ratingTimer = new Timer();
        ratingTimer.schedule(new TimerTask() {
                                 @Override
                                 public void run() {

                                     // Once the first-time counter is reached, stamp the rating time when the interval has passed
                                     if (prefsHelper.getIntSetting(context, "ratingDialogFirstTimeCounter") >= RatingConfig.ratingDialogMaxShows) {
                                         // The current time is stamped when at least
                                         // ratingDialogInterval milliseconds have passed since the
                                         // stored stamp. With a stored stamp of 1,000,000 and an
                                         // interval of 600,000, a run at 1,500,000 gives 900,000,
                                         // which is below the stamp, so nothing changes. A run at
                                         // 1,700,000 gives 1,100,000, and 1,700,000 is stored.
                                         if (System.currentTimeMillis() - RatingConfig.ratingDialogInterval >= prefsHelper.getLongSetting(context, RatingConfig.lastRatingDialogKey)) {
                                             prefsHelper.putLongSetting(context, RatingConfig.lastRatingDialogKey, System.currentTimeMillis());
                                         }
                                     }
                                 }
                             }, 30000

        );
        StartupHelper.init(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver field is assigned at construction and never reassigned, so this unregisters
        // the instance that onCreate registered.
        if (providerChangeReceiver != null)
            unregisterReceiver(providerChangeReceiver);
        // Cancelling stops the one-shot rating task if the screen is destroyed within its 30
        // seconds.
        ratingTimer.cancel();

        getSupportFragmentManager();

        if (fragmentManager != null && fragmentManager
                .findFragmentByTag("altitude") != null) {
            fragmentManager.beginTransaction()
                    .remove(fragmentManager
                            .findFragmentByTag("altitude"))
                    .commit();
        }

        // Pairs with the registration in onCreate on the same "main" file.
        if (getSharedPreferences("main", MODE_PRIVATE) != null && preferenceListener != null) {
            getSharedPreferences("main", MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(
                    preferenceListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when a watched key changed since the last resume, then clears the flag. The
        // instanceof check also covers a missing fragment.
        if (prefsChanged) {
            Fragment frag = getSupportFragmentManager().findFragmentByTag("altitude");
            if (frag instanceof AltitudeFragment) {
                ((AltitudeFragment) frag).loadPreferences();
            }
            prefsChanged = false;
        }
        // Premium state is read again on every resume, so a purchase made on another screen hides
        // the remove-ads item when the user returns.
        if (InterstitialAds.isPremium()) {
            navigationView.getMenu().findItem(R.id.removeads_menu).setVisible(false);
            navigationView.getMenu().findItem(R.id.customerSupport).setTitle(R.string.ph_vip_customer_support);
        }
        // Consent item visibility follows InterstitialAds on every resume, which can show the item
        // or hide it.
        navigationView.getMenu().findItem(R.id.personalizedAds).setVisible(InterstitialAds.isConsentOptionsAvailable());
        navigationView.getMenu().findItem(R.id.appVersion).setTitle(getString(R.string.ph_version) + " 20.1.1");
    }

    /**
     * Has the View parameter that a layout onClick attribute requires, and refreshes through the
     * tag lookup.
     */
    public void refreshListener(View view) {

        refreshAltitudeFragment();
    }

    /**
     * Opens the saved list directly, with no premium check.
     */
    public void saveListener(View view) {

        startActivity(new Intent(this, SavedActivity.class));
    }

}
