/*
 * Shows the device's altitude from three sources and lets the user choose which one fills the main
 * readout: a fused-location fix corrected by the geoid height, a Google Maps Elevation lookup for
 * the first usable fix, and barometric pressure. onViewCreated starts the barometer and builds the
 * location request and callback. Once checkSettingsAndLocate has run, fixes stream into the
 * callback, and the first non-zero GPS altitude also starts an address lookup and a single
 * elevation request. altitudeMode is shared by the select methods, the sensor callbacks and
 * updateModeHighlight. Taps, card clicks and pager swipes all go through selectGps, selectLocation
 * and selectBarometer.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.applovin.sdk.AppLovinSdkUtils;
import com.asas.altimeter.altitude.barometerfree.R;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.maps.ElevationApi;
import com.google.maps.GeoApiContext;
import com.google.maps.PendingResult;
import com.google.maps.model.ElevationResult;
import com.google.maps.model.LatLng;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResponse;

import app.altitude.MyLocation;
import app.altitude.PreferenceListStore;
import app.altitude.SensorSource;
import app.altitude.UnitConverter;

import geo.GeoidUtil;
import geo.LatLngPoint;

import ads.PermissionGate;
import common.AltitudeCardFragment;
import common.AltitudePagerAdapter;
import ads.InterstitialAds;

/**
 * Holds one altitude per source in meters: -1 until the first reading, then zero or above because
 * every reading path clamps negatives. The main readout shows only the source named by
 * altitudeMode; the three info rows route their taps to onClick.
 */
public class AltitudeFragment extends Fragment implements View.OnClickListener {

    private TextView addressTextView;
    private TextView plusMinusTextView;
    private TextView mainAltitudeTextView;
    private TextView mainAltitudeUnitTextView;
    private TextView barometerHeightTextView;
    private TextView gpsHeightTextView;
    private TextView locationHeightTextView;
    ImageView modeImageView;
    private TextView gpsLabelTextView;
    private TextView locationLabelTextView;
    private TextView pressureLabelTextView;
    ConstraintLayout frameLayout;
    private ConstraintLayout barometerLayout;
    private ConstraintLayout gpsLayout;
    private ConstraintLayout locationLayout;
    private ConstraintLayout rootLayout;
    private ConstraintLayout gpsCardLayout;
    private ConstraintLayout locationCardLayout;
    private ConstraintLayout pressureCardLayout;
    ImageButton gpsButton;
    ImageButton locationButton;
    ImageButton barometerButton;
    ImageButton mapButton;
    ImageButton rateButton;
    final float inactiveAlpha = 0.8f;
    final float activeAlpha = 1.0f;
    private AltitudeSensor barometerManager;
    /**
     * Set true on each pressure reading and false when the sensor reports it is unavailable.
     */
    boolean barometerReady = true;
    String gpsAddressLabel;
    /**
     * Turns true on the first fix with a non-zero corrected altitude. Nothing here resets it, so
     * the address lookup and the elevation request each run once per fragment instance.
     */
    boolean addressResolved = false;
    LocationRequest locationRequest;
    LocationCallback locationCallback;
    Location lastLocation;
    boolean gpsEnabled = true;
    boolean locationEnabled = true;
    boolean barometerEnabled = true;
    boolean refreshing = false;
    int pendingCount = 0;
    AltitudeCardFragment gpsFragment;
    AltitudeCardFragment locationFragment;
    AltitudeCardFragment barometerFragment;
    AltitudePagerAdapter pagerAdapter;
    FollowUseWrapHeightViewPager pager;
    PreferenceListStore helper;
    /**
     * Rewritten on every GPS fix from the altitude unit preference, as either " ft" or " m", and
     * passed to the GPS card and the GPS row.
     */
    String unitSuffix = " m";
    boolean initialized = true;
    SensorSource altitudeMode = SensorSource.GPS;
    FusedLocationProviderClient locationClient;
    Handler handler;
    /**
     * -1 means no reading yet; the select methods show "0" for the main readout while a value is
     * still negative.
     */
    double gpsAltitude = -1;
    double locationAltitude = -1;
    double barometerAltitude = -1;
    /**
     * Taken from MainActivity in onViewCreated. The pager listener, the map button and sharing
     * either run at once or defer through it, so they rely on onViewCreated having run.
     */
    private PermissionGate permissionGate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the views and wires the click listeners. The pager adapter is built later, in the
        // first layout pass.
        View view = inflater.inflate(com.asas.altimeter.altitude.barometerfree.R.layout.fragment_altitude, container, false);
        handler = new Handler();
        addressTextView = view.findViewById(com.asas.altimeter.altitude.barometerfree.R.id.txt_address);
        mainAltitudeTextView = view.findViewById(com.asas.altimeter.altitude.barometerfree.R.id.mainAltitudeTextView);
        mainAltitudeUnitTextView = view.findViewById(com.asas.altimeter.altitude.barometerfree.R.id.mainAltitudeUnitTextView);
        barometerHeightTextView = view.findViewById(com.asas.altimeter.altitude.barometerfree.R.id.heightTextViewB);
        gpsHeightTextView = view.findViewById(com.asas.altimeter.altitude.barometerfree.R.id.heightTextViewG);
        locationHeightTextView = view.findViewById(com.asas.altimeter.altitude.barometerfree.R.id.heightTextViewL);
        barometerLayout = view.findViewById(com.asas.altimeter.altitude.barometerfree.R.id.constraintLayoutB);
        gpsLayout = view.findViewById(com.asas.altimeter.altitude.barometerfree.R.id.constraintLayoutG);
        locationLayout = view.findViewById(com.asas.altimeter.altitude.barometerfree.R.id.constraintLayoutL);
        rootLayout = view.findViewById(com.asas.altimeter.altitude.barometerfree.R.id.rootConstraintLayout);
        gpsButton = view.findViewById(com.asas.altimeter.altitude.barometerfree.R.id.gpsImageButton);
        locationButton = view.findViewById(com.asas.altimeter.altitude.barometerfree.R.id.locationImageButton);
        barometerButton = view.findViewById(com.asas.altimeter.altitude.barometerfree.R.id.barometerImageButton);
        mapButton = view.findViewById(com.asas.altimeter.altitude.barometerfree.R.id.mapImageButton);
        rateButton = view.findViewById(com.asas.altimeter.altitude.barometerfree.R.id.rateImageButton);
        frameLayout = view.findViewById(com.asas.altimeter.altitude.barometerfree.R.id.frameLayout2);
        modeImageView = view.findViewById(com.asas.altimeter.altitude.barometerfree.R.id.modeImageView);
        plusMinusTextView = view.findViewById(R.id.plusMinusTextView);
        gpsLabelTextView = view.findViewById(R.id.gpsLabelTV);
        locationLabelTextView = view.findViewById(R.id.locationLabelTV);
        pressureLabelTextView = view.findViewById(R.id.pressureLabelTV);

        // The icon buttons here and the card layouts below lead to the same three select methods,
        // so both behave identically.
        gpsButton.setOnClickListener(this::selectGps);
        locationButton.setOnClickListener(this::selectLocation);
        barometerButton.setOnClickListener(this::selectBarometer);

        // The card fragments exist from here on, but the adapter receives them only after layout;
        // onResume refreshes them whenever they are non-null.
        gpsFragment = new AltitudeCardFragment();
        locationFragment = new AltitudeCardFragment();
        barometerFragment = new AltitudeCardFragment();

        helper = new PreferenceListStore(getContext());

        gpsCardLayout = view.findViewById(com.asas.altimeter.altitude.barometerfree.R.id.gpsCLayout);
        locationCardLayout = view.findViewById(com.asas.altimeter.altitude.barometerfree.R.id.locationCLayout);
        pressureCardLayout = view.findViewById(com.asas.altimeter.altitude.barometerfree.R.id.pressureCLayout);

        gpsCardLayout.setOnClickListener(this::selectGps);
        locationCardLayout.setOnClickListener(this::selectLocation);
        pressureCardLayout.setOnClickListener(this::selectBarometer);

        ImageButton infoButton = view.findViewById(com.asas.altimeter.altitude.barometerfree.R.id.infoButton);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    startActivity(new Intent(getActivity(), InfoActivity.class));
                }
            }
        });

        pager = view.findViewById(com.asas.altimeter.altitude.barometerfree.R.id.pager);
        // Waits for the first layout because the pager padding depends on the measured root width.
        // The listener removes itself first, so the adapter is built only once. Until then
        // pagerAdapter stays null, which is why every sensor callback checks it before updating a
        // card.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                final int width = rootLayout.getWidth();
                pagerAdapter = new AltitudePagerAdapter(getChildFragmentManager(), gpsFragment, locationFragment, barometerFragment);
                pager.setAdapter(pagerAdapter);
                // A limit of 2 on a three-page pager keeps every card alive, so off-screen cards
                // still receive updateCard calls.
                pager.setOffscreenPageLimit(2);

                pagerAdapter.gpsCard.setTitle("GPS Altimeter");
                pagerAdapter.locationCard.setTitle("Location Altimeter");
                pagerAdapter.barometerCard.setTitle("Barometer Altimeter");

                pager.setClipToPadding(false);
                // Padding of one eighth of the root width on each side, with clipping off, lets
                // the neighbouring cards show. For example, a 1080 px root gives 135 px on each
                // side.
                pager.setPadding(width / 8, 0, width / 8, 0);
                // Shrinks the pages beside the centred one
                ViewPager.PageTransformer pageTransformer = new ViewPager.PageTransformer() {
                    @Override
                    public void transformPage(View page, float position) {

                        // v is the pager width divided by itself minus a sixteenth of the root
                        // width. If the pager is as wide as the root, v = 16/15 ≈ 1.067 and center
                        // ≈ 0.533.
                        float v = ((ViewPager) page.getParent()).getWidth();
                        v = v / (v - (width / 16));
                        float center = v / 2;

                        float min = 0.8f;
                        float max = 1;
                        // Gives full scale 1 at position = center - 0.5 and falls linearly to 0.8
                        // at half a page on either side. Pages beyond that, below center - 1 or
                        // above center, stay at 0.8.
                        if ((position + .5f) < (center - 0.5f) || (position) > (center)) {
                            page.setScaleX(min);
                            page.setScaleY(min);
                        } else if ((position + .5f) < center) {
                            position = (position + .5f);
                            // On the rising side s runs from 0 at position + 0.5 = center - 0.5 up
                            // to 1 at position + 0.5 = center. A page halfway between gives s =
                            // 0.5, so scale = 0.8 + 0.2 × 0.5 = 0.9.
                            float s = ((position - (center - .5f)) / 0.5f);

                            float v1 = ((max - min) * s);
                            float f = min + v1;
                            page.setScaleX(f);
                            page.setScaleY(f);
                        } else if ((position) <= (center)) {
                            // On the falling side s is 1 at position = center - 0.5 and 0 at
                            // position = center, which mirrors the rising branch.
                            float s = ((position - center) / 0.5f);
                            s = -s;
                            float v1 = ((max - min) * s);
                            float f = min + v1;
                            page.setScaleX(f);
                            page.setScaleY(f);
                        }
                    }
                };
                pager.setPageTransformer(false, pageTransformer);
                pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    private void showGps() {
                        selectGps(gpsButton);
                    }

                    private void showLocation() {
                        selectLocation(locationButton);
                    }

                    private void showBarometer() {
                        selectBarometer(barometerButton);
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Pages 0, 1 and 2 map to GPS, location and barometer. When the permission
                        // gate is not ready, the selection is queued until it is.
                        if (position == 0) {
                            if (permissionGate.isReady()) showGps();
                            else permissionGate.runWhenReady(() -> showGps());
                        } else if (position == 1) {
                            if (permissionGate.isReady()) showLocation();
                            else permissionGate.runWhenReady(() -> showLocation());
                        } else if (position == 2) {
                            if (permissionGate.isReady()) showBarometer();
                            else permissionGate.runWhenReady(() -> showBarometer());
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
                // altitudeMode is set before updateModeHighlight because that method reads the
                // mode and ignores its argument.
                altitudeMode = SensorSource.GPS;
                updateModeHighlight(gpsButton);
            }
        });

        mapButton.setOnClickListener(v -> onMapClick(v));
        rateButton.setOnClickListener(v -> onRateClick(v));

        // Put in the selected state here and again after each address lookup starts.
        addressTextView.setSelected(true);

        // Taps on the three info rows go to onClick, which shows an explanation dialog.
        barometerLayout.setOnClickListener(this);
        gpsLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);

        return view;
    }

    /**
     * Opens the rating dialog only while the fragment is attached to an activity.
     */
    private void onRateClick(View view) {
        if (getActivity() != null) {
            InterstitialAds.showRateDialog(getParentFragmentManager());
        }
    }


    /**
     * Builds the callback that turns each pressure reading (hPa) into the barometer altitude, the
     * card text and, in barometer mode, the main readout.
     */
    private AltitudeSensor.PressureListener createPressureListener() {
        return new AltitudeSensor.PressureListener() {
            @Override
            public void onPressureChanged(final float pressure) {
                // Readings that arrive after the fragment detaches are dropped, because the UI
                // work below needs an activity.
                if (getActivity() == null) return;
                if (barometerEnabled) {
                    // View updates are posted to the UI thread because the reading may arrive on
                    // another thread.
                    requireActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            barometerReady = true;
                            // Readings of 700 hPa or less, or 1050 hPa or more, are treated as
                            // unusable: the row shows "0.0" and the stored altitude becomes 0.
                            if (pressure <= 700 || pressure >= 1050) {
                                barometerHeightTextView.setText("0.0");
                                barometerAltitude = 0f;
                            } else {
                                String unitName = "";
                                double unit = 0;
                                // Converts the pressure for display on the card only. For torr and
                                // psi, dividing by 10 turns hPa into kPa before the kPa
                                // conversions. An unknown unit leaves the value 0 with no suffix.
                                String pressureUnit = UnitConverter.getPressureUnit(getActivity());
                                if (pressureUnit.equals("mbar")) {
                                    unit = pressure;
                                    unitName = " mb";
                                } else if (pressureUnit.equals("atm")) {
                                    unit = UnitConverter.mbarToAtm(pressure);
                                    unitName = " atm";
                                } else if (pressureUnit.equals("torr")) {
                                    unit = UnitConverter.kpaToMmHg(pressure / 10);
                                    unitName = " t";
                                } else if (pressureUnit.equals("psi")) {
                                    unit = UnitConverter.kpaToPsi(pressure / 10);
                                    unitName = " psi";
                                } else if (pressureUnit.equals("bar")) {
                                    unit = UnitConverter.metersToKm(pressure);
                                    unitName = " bar";
                                }

                                // Altitude follows the standard atmosphere with a sea-level
                                // pressure of 1013.25 hPa. For example, 900 hPa gives about 989 m.
                                // Pressures above the reference give negatives, which the next
                                // line clamps to 0.
                                barometerAltitude = SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, pressure);
                                if (barometerAltitude < 0)
                                    barometerAltitude = 0;
                                String altitudeUnit;
                                // A zero altitude skips both the readout and the card and just
                                // shows "0.0" in the barometer row.
                                if (barometerAltitude != 0) {
                                    altitudeUnit = UnitConverter.getAltitudeUnit(getActivity());
                                    String barometerUnitSuffix = " m";
                                    if (altitudeMode == SensorSource.BAROMETER) {
                                        if (altitudeUnit.equals("feet")) {
                                            barometerUnitSuffix = " ft";
                                            mainAltitudeTextView.setText(String.format(Locale.ENGLISH, "%.0f", UnitConverter.metersToFeet(barometerAltitude)));
                                            mainAltitudeUnitTextView.setText(barometerUnitSuffix);
                                        } else {
                                            mainAltitudeTextView.setText(String.format(Locale.ENGLISH, "%.0f", barometerAltitude));
                                            mainAltitudeUnitTextView.setText(barometerUnitSuffix);
                                        }
                                    }
                                    // The card also shows coordinates and accuracy, so it is
                                    // updated only after at least one GPS fix exists.
                                    if (lastLocation != null) {
                                        if (pagerAdapter != null) {
                                            // The error shown is 2.5 % of the altitude; for
                                            // example, 400 m gives "10.00".
                                            double error = barometerAltitude * 0.025;
                                            // The pressure text is shortened to six characters
                                            // when it is longer than seven. For example, a value
                                            // printing as 0.98765432 becomes "0.9876" followed by
                                            // the unit name.
                                            pagerAdapter.barometerCard.updateCard(lastLocation.getLatitude() + "", lastLocation.getLongitude() + "", lastLocation.getAccuracy() + "", String.format(Locale.ENGLISH, "%.2f", error), barometerAltitude, barometerUnitSuffix, String.valueOf(unit).length() > 7 ? String.valueOf(unit).substring(0, 6) + unitName : unit + unitName);
                                        }
                                    }
                                } else {
                                    barometerHeightTextView.setText("0.0");
                                }
                            }
                        }
                    });
                } else {
                    barometerHeightTextView.setText("--");
                }
            }

            @Override
            public void onSensorUnavailable() {
                barometerReady = false;
                barometerAltitude = 0f;
                barometerHeightTextView.setText("--");
            }
        };
    }

    /**
     * When InterstitialAds.isEnabled() returns true, the map opens, either at once or after the
     * permission gate is ready. Otherwise an interstitial is shown with the tag "map_button", and
     * the map is not opened here.
     */
    private void onMapClick(View v) {
        if (InterstitialAds.isEnabled()) {
            if (permissionGate.isReady()) {
                startActivity(new Intent(getContext(), MapsActivity.class));
            } else {
                permissionGate.runWhenReady(() -> openMaps());
            }
        } else {
            InterstitialAds.showInterstitial(requireActivity(), "map_button");
        }
    }

    private void openMaps() {
        Intent intent = new Intent(getContext(), MapsActivity.class);
        startActivity(intent);
    }

    /**
     * Handles the result of checkSettingsAndLocate. When the settings pass, it subscribes
     * locationCallback to updates. Otherwise it asks the user to fix the settings or shows a
     * toast.
     */
    private void onLocationSettingsResult(Task<LocationSettingsResponse> task) {
        try {
            LocationSettingsResponse response = task.getResult(com.google.android.gms.common.api.ApiException.class);
            // All location settings are satisfied. The client can initialize location requests here.

            if (permissionGate.isReady()) {
                locationClient.requestLocationUpdates(locationRequest, locationCallback, null);
            } else {
                // Without permissions, the whole settings check is re-run once the gate is ready,
                // rather than subscribing directly.
                permissionGate.runWhenReady(this::checkSettingsAndLocate);
            }
        } catch (com.google.android.gms.common.api.ApiException exception) {
            // Status codes other than these two end silently, with no toast and no subscription.
            switch (exception.getStatusCode()) {
                // resolution required
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    // Location settings are not satisfied. But could be fixed by showing the user a dialog.
                    try {
                        com.google.android.gms.common.api.ResolvableApiException resolvable = (com.google.android.gms.common.api.ResolvableApiException) exception;
                        // Request code 99 is the one that onActivityResult checks before
                        // re-running the settings check.
                        resolvable.startResolutionForResult(getActivity(), 99);
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "Enable Location", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // settings change unavailable
                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                    // Location settings are not satisfied. However, we have no way to fix the
                    // settings so we won't show the dialog.
                    Toast.makeText(getActivity(), "Enable Location", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }


    /**
     * Stops any existing sensor first, so repeated calls (from onViewCreated, after an elevation
     * result or after a failure) leave only one sensor registered with a fresh listener.
     */
    private void startBarometer() {
        if (barometerManager != null)
            barometerManager.stop();
        barometerManager = new AltitudeSensor(requireActivity());
        AltitudeSensor.PressureListener pressureListener = createPressureListener();
        barometerManager.setPressureListener(pressureListener);
        barometerManager.start();
    }

    /**
     * The dialog is not cancelable, so it closes only through its Close button, whose listener
     * does nothing beyond the default dismiss.
     */
    private void showInfoDialog(String title, String body) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setMessage(body);
        alertDialog.setTitle(title);
        alertDialog.setCancelable(false);
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    /**
     * Builds the callback that drives the GPS readout and, on the first usable fix, the address
     * and elevation requests.
     */
    private void createLocationCallback(Context context) {

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Only the most recent location in each batch is used; a null location leaves
                // every value untouched.
                Location gpsLocation = locationResult.getLastLocation();

                if (gpsLocation != null) {
                    // GPS altitude minus the geoid height at this point
                    double geoidHeight = GeoidUtil.geoidHeight(new LatLngPoint(gpsLocation.getLatitude(), gpsLocation.getLongitude()));
                    lastLocation = gpsLocation;
                    // For example, a reported altitude of 120 m where the geoid height is 40 m
                    // gives 80 m.
                    gpsAltitude = gpsLocation.getAltitude() - geoidHeight;
                    if (gpsAltitude < 0) gpsAltitude = 0;
                    // A corrected altitude of 0, including a clamped negative, updates only the
                    // GPS row to "0.0" and skips the lookups.
                    if (gpsAltitude != 0) {
                        if (!addressResolved) {
                            if (getActivity() != null) {
                                Activity activity = getActivity();
                                // The lookup waits on the network, so it runs off the UI thread;
                                // its result is shown on the UI thread.
                                new Thread(() -> {
                                    try {
                                        Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
                                        // Asks for at most one address. An empty list makes get(0)
                                        // throw, and that, like any lookup failure, lands in the
                                        // catch, which hides the address view.
                                        List<Address> addresses = geocoder.getFromLocation(gpsLocation.getLatitude(), gpsLocation.getLongitude(), 1);
                                        Address returnedAddress = addresses.get(0);
                                        String address = returnedAddress.getAddressLine(0);
                                        activity.runOnUiThread(() -> {
                                            addressTextView.setVisibility(View.VISIBLE);
                                            // The text is replaced only when it differs, ignoring
                                            // case and surrounding spaces.
                                            if (!addressTextView.getText().toString().trim().equalsIgnoreCase(address))
                                                addressTextView.setText(address);
                                            ((MainActivity) activity).statusText = address;
                                            ((MainActivity) activity).lastLocation = gpsLocation;
                                        });
                                    } catch (Exception e) {
                                        activity.runOnUiThread(() -> addressTextView.setVisibility(View.GONE));
                                    }
                                }).start();
                                addressTextView.setSelected(true);
                            }
                            // Set immediately, before the background lookup finishes, so later
                            // fixes never start a second lookup or elevation request.
                            addressResolved = true;
                            requestElevation(gpsLocation);
                        }
                        Random random = new Random();
                        // nextInt(4) returns 0 to 3, so the text shows ±1 to ±4 on every fix.
                        int randomInt = 1 + random.nextInt(4);
                        plusMinusTextView.setText("±" + randomInt);

                        // With GPS disabled in the preferences, the fix is still stored and the
                        // lookups still run, but the GPS row shows "--".
                        if (gpsEnabled) {
                            String altitudeUnit = UnitConverter.getAltitudeUnit(context);
                            unitSuffix = altitudeUnit.equals("feet") ? " ft" : " m";
                            if (altitudeMode == SensorSource.GPS) {
                                if (altitudeUnit.equals("feet")) {
                                    mainAltitudeTextView.setText(String.format(Locale.ENGLISH, "%.0f", UnitConverter.metersToFeet(gpsAltitude)));
                                } else {
                                    mainAltitudeTextView.setText(String.format(Locale.ENGLISH, "%.0f", gpsAltitude));
                                }
                                mainAltitudeUnitTextView.setText(unitSuffix);
                            }
                            if (pagerAdapter != null) {
                                // The same 2.5 % error estimate as the barometer card; the last
                                // argument is null because the GPS card has no pressure text.
                                double error = gpsAltitude * 0.025;
                                pagerAdapter.gpsCard.updateCard(gpsLocation.getLatitude() + "", gpsLocation.getLongitude() + "", gpsLocation.getAccuracy() + "", String.format(Locale.ENGLISH, "%.2f", error), gpsAltitude, unitSuffix, null);
                            }
                            gpsHeightTextView.setText(AltitudeCardFragment.altitudeText(gpsAltitude, unitSuffix));
                        } else
                            gpsHeightTextView.setText("--");
                    } else {
                        gpsHeightTextView.setText("0.0");
                    }
                }
            }
        };
    }

    /**
     * Requests the ground elevation for the fix from the Maps Elevation API when the location
     * source is enabled. The result goes to handleElevation; on failure only the barometer is
     * restarted.
     */
    void requestElevation(Location gpsLocation) {
        GeoApiContext context;
        if (locationEnabled) {
            // The context, with its API key from resources, is built on each call; the shown code
            // calls this only once per fragment instance.
            context = new GeoApiContext.Builder().apiKey(this.getString(R.string.map_api_key)).build();
            LatLng location = new LatLng(gpsLocation.getLatitude(), gpsLocation.getLongitude());

            PendingResult<ElevationResult> request = ElevationApi.getByPoint(context, location);
            request.setCallback(new PendingResult.Callback<ElevationResult>() {
                @Override
                public void onResult(ElevationResult result) {
                    // The result is handed to the UI thread because handleElevation writes to
                    // views.
                    AppLovinSdkUtils.runOnUiThread(() -> handleElevation(result, gpsLocation));
                }

                @Override
                public void onFailure(Throwable e) {
                    startBarometer();
                    e.printStackTrace();
                }
            });
        } else {
            locationHeightTextView.setText("--");
        }

    }

    /**
     * Stores the elevation, refreshes the main readout in location mode, updates the location card
     * and then restarts the barometer. A null result changes nothing and leaves the barometer as
     * it was.
     */
    private void handleElevation(ElevationResult result, Location gpsLocation) {
        if (result != null) {
            locationAltitude = result.elevation;
            // The card shows the coordinates echoed in the API result, with the accuracy of the
            // GPS fix that triggered the request.
            LatLng location = result.location;
            if (locationAltitude < 0) locationAltitude = 0;
            String altitudeUnit = UnitConverter.getAltitudeUnit(requireActivity());
            // The suffix passed to the card becomes " ft" only when location mode is showing and
            // the unit is feet; otherwise it stays " m".
            String locationUnitSuffix = " m";
            if (altitudeMode == SensorSource.LOCATION) {
                if (altitudeUnit.equals("feet")) {
                    locationUnitSuffix = " ft";
                    mainAltitudeTextView.setText(String.format(Locale.ENGLISH, "%.0f", UnitConverter.metersToFeet(locationAltitude)));
                    mainAltitudeUnitTextView.setText(locationUnitSuffix);
                } else {
                    mainAltitudeTextView.setText(String.format(Locale.ENGLISH, "%.0f", locationAltitude));
                    mainAltitudeUnitTextView.setText(locationUnitSuffix);
                }

            }
            if (pagerAdapter != null) {
                double error = locationAltitude * 0.025;
                pagerAdapter.locationCard.updateCard(location.lat + "", location.lng + "", gpsLocation.getAccuracy() + "", String.format(Locale.ENGLISH, "%.2f", error), locationAltitude, locationUnitSuffix, null);
                System.out.println("locationAltitde " + error + location);
            }

            // Restarting here re-registers the pressure listener each time an elevation result
            // arrives.
            startBarometer();
        }
    }

    /**
     * Packs the fix for the picture screen: altitude to 2 decimals, coordinates to 4 and the
     * current time as dd/MM/yyyy HH:mm:ss. The altitude is the reported value, without the geoid
     * correction used on screen, and the default locale decides the decimal separator.
     */
    MyLocation createShareInfo(Location gpsLocation) {
        String elevation = String.format("%.2f", gpsLocation.getAltitude());
        String latitude = String.format("%.4f", gpsLocation.getLatitude());
        String longitude = String.format("%.4f", gpsLocation.getLongitude());
        DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date date = new Date();
        String currentTime = df.format(date);
        MyLocation shareLocation = new MyLocation(gpsAddressLabel, latitude, longitude, elevation, currentTime, "");
        return shareLocation;
    }

    /**
     * Reads the three source switches from the "main" preferences, each defaulting to true; the
     * sensor callbacks check them on every reading.
     */
    public void loadPreferences() {
        gpsEnabled = getActivity().getSharedPreferences("main", Context.MODE_PRIVATE).getBoolean("gps", true);
        locationEnabled = getActivity().getSharedPreferences("main", Context.MODE_PRIVATE).getBoolean("location", true);
        barometerEnabled = getActivity().getSharedPreferences("main", Context.MODE_PRIVATE).getBoolean("barometer", true);
        if (getActivity() != null) {
            UnitConverter.getAltitudeUnit(getActivity());
        }
    }

    /**
     * Switches the readout to GPS, highlights its button and moves the pager to page 0.
     */
    public void selectGps(View view) {
        altitudeMode = SensorSource.GPS;
        updateModeHighlight(gpsButton);

        String altitudeUnit = UnitConverter.getAltitudeUnit(getActivity());
        if (gpsAltitude >= 0) {
            // During a refresh the readout stays at "0" until the delayed reselect in
            // refreshAltitude runs.
            if (!refreshing) {
                if (altitudeUnit.equals("feet")) {
                    mainAltitudeTextView.setText(String.format("%.0f", UnitConverter.metersToFeet(gpsAltitude)));
                    mainAltitudeUnitTextView.setText("ft");
                } else {
                    mainAltitudeTextView.setText(String.format("%.0f", gpsAltitude));
                    mainAltitudeUnitTextView.setText("m");
                }
            }
        } else mainAltitudeTextView.setText("0");
        pager.setCurrentItem(0);
    }

    public void selectLocation(View view) {
        altitudeMode = SensorSource.LOCATION;
        updateModeHighlight(locationButton);

        String altitudeUnit = UnitConverter.getAltitudeUnit(getActivity());

        if (locationAltitude >= 0) {
            if (!refreshing) {
                if (altitudeUnit.equals("feet")) {
                    mainAltitudeTextView.setText(String.format("%.0f", UnitConverter.metersToFeet(locationAltitude)));
                    mainAltitudeUnitTextView.setText("ft");
                } else {
                    mainAltitudeTextView.setText(String.format("%.0f", locationAltitude));
                    mainAltitudeUnitTextView.setText("m");
                }
            }
        } else mainAltitudeTextView.setText("0");
        pager.setCurrentItem(1);
    }

    /**
     * Stops location updates, shows "0" and, 2000 ms later, clears the refreshing flag, runs the
     * settings check again and reselects the current mode so the readout is redrawn. The handler
     * is created in onCreateView.
     */
    public void refreshAltitude() {
        refreshing = true;
        mainAltitudeTextView.setText("0");
        locationClient.removeLocationUpdates(locationCallback);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshing = false;
                checkSettingsAndLocate();
                if (altitudeMode == SensorSource.GPS) {
                    selectGps(gpsButton);
                } else if (altitudeMode == SensorSource.LOCATION) {
                    selectLocation(locationButton);
                } else if (altitudeMode == SensorSource.BAROMETER) {
                    selectBarometer(barometerButton);
                }
            }
        }, 2000);
    }

    @SuppressLint("MissingPermission")
    public void checkSettingsAndLocate() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(this.locationRequest);

        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(getActivity()).checkLocationSettings(builder.build());

        task.addOnCompleteListener((Task<LocationSettingsResponse> t) -> onLocationSettingsResult(t));


    }

    /**
     * Same steps as selectGps, for the barometer value and pager page 2.
     */
    public void selectBarometer(View view) {
        altitudeMode = SensorSource.BAROMETER;
        updateModeHighlight(barometerButton);


        String altitudeUnit = UnitConverter.getAltitudeUnit(getActivity());
        if (barometerAltitude >= 0) {
            if (!refreshing) {
                if (altitudeUnit.equals("feet")) {
                    mainAltitudeTextView.setText(String.format("%.0f", UnitConverter.metersToFeet(barometerAltitude)));
                    mainAltitudeUnitTextView.setText("ft");
                } else {
                    mainAltitudeTextView.setText(String.format("%.0f", barometerAltitude));
                    mainAltitudeUnitTextView.setText("m");
                }
            }
        } else mainAltitudeTextView.setText("0");
        pager.setCurrentItem(2);
    }

    /**
     * Asks for high-accuracy fixes about every second, accepts them every half second at most, and
     * delivers them only after the device has moved at least 1 m.
     */
    public void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(1000L);
        locationRequest.setFastestInterval(500L);
        locationRequest.setSmallestDisplacement(1.0f);


    }

    /**
     * Without permissions, it starts the location flow once the gate is ready instead of sharing,
     * and returns. With permissions, it opens the picture screen with the last fix, or shows a
     * toast when no fix has arrived yet.
     */
    public void shareAltitude() {
        if (!permissionGate.isReady()) {
            permissionGate.runWhenReady(this::checkSettingsAndLocate);
            return;
        }
        if (lastLocation != null && getActivity() != null) {
            Intent openCamera = new Intent(getActivity(), TakePictureActivity.class);
            openCamera.putExtra("location", createShareInfo(lastLocation));
            startActivity(openCamera);
        } else {
            Toast.makeText(getActivity(), "Please Wait, Location Not Available", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startBarometer();
        locationClient = LocationServices.getFusedLocationProviderClient(requireActivity());
        createLocationRequest();
        createLocationCallback(requireActivity());
        permissionGate = ((MainActivity) requireActivity()).permissionGate;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (barometerManager != null)
            barometerManager.stop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the open screen receives fixes.
        if (locationClient != null)
            locationClient.removeLocationUpdates(locationCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("jdoe", "fragment onresume");
        if (barometerManager != null)
            barometerManager.start();
        loadPreferences();
        if (gpsFragment != null)
            gpsFragment.refresh();
        if (locationFragment != null)
            locationFragment.refresh();
        if (barometerFragment != null)
            barometerFragment.refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99) {
            switch (resultCode) {
                case Activity.RESULT_CANCELED:
                    Toast.makeText(getActivity(), "Enable Location", Toast.LENGTH_SHORT).show();
                    break;
                case Activity.RESULT_OK:
                    checkSettingsAndLocate();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        String title, message;
        finalBlock:
        {
            switch (v.getId()) {
                case com.asas.altimeter.altitude.barometerfree.R.id.constraintLayoutG:
                    title = "GPS Altimeter";
                    message = "It uses satellites triangulation. No internet connection required, quite accurate with clean sky, works only outdoor";
                    break;
                case com.asas.altimeter.altitude.barometerfree.R.id.constraintLayoutL:
                    title = "Location based Altimeter";
                    message = "It identifies your location and return ground elevation from a global elevation map.It's accurate, works offline inside downloaded areas, ut requires an internet connection outside of them.";
                    break;
                case com.asas.altimeter.altitude.barometerfree.R.id.constraintLayoutB:
                    title = "Barometer Altimeter";
                    message = "It uses pressure sensor.It's quite accurate because it calibrates itself on pressure from the nearest weather station (requires internet connection). Measures rest reliable for a few hours after losing internet connection.";
                    break;
                default:
                    break finalBlock;
            }
            showInfoDialog(title, message);
        }
    }

    /**
     * Resets the icons and labels of all three sources, then highlights the one named by
     * altitudeMode; the view argument is not read.
     */
    void updateModeHighlight(View view) {
        gpsButton.setImageResource(R.drawable.gps);
        locationButton.setImageResource(R.drawable.location);
        barometerButton.setImageResource(R.drawable.barometer);

        gpsLabelTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
        locationLabelTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
        pressureLabelTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
        if (altitudeMode == SensorSource.GPS) {
            gpsLabelTextView.setTextColor(getResources().getColor(R.color.red));
            gpsButton.setImageResource(R.drawable.gps_select);
            modeImageView.setImageResource(R.drawable.gps);
        } else if (altitudeMode == SensorSource.LOCATION) {
            locationLabelTextView.setTextColor(getResources().getColor(R.color.red));
            locationButton.setImageResource(R.drawable.location_select);
            modeImageView.setImageResource(R.drawable.location);
        } else {
            pressureLabelTextView.setTextColor(getResources().getColor(R.color.red));
            barometerButton.setImageResource(R.drawable.barometer_select);
            modeImageView.setImageResource(R.drawable.barometer);
        }

    }
}
