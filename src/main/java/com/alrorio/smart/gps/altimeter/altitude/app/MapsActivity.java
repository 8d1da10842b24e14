/*
 * Measures the straight-line distance between two points that the user taps on a Google map.
 * onMapClick works through firstPoint and secondPoint in turn: the first tap places marker A, the
 * second places B, draws a red dashed line and tags both markers with a RouteInfo holding the
 * distance text, and each later tap keeps A and moves B by clearing and redrawing the map. The
 * options menu resets the points or switches the map type. Once the map is ready and both location
 * permissions are held, the my-location layer is enabled, the camera follows the device, and one
 * reverse geocode fills address.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.asas.altimeter.altitude.barometerfree.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.altitude.AltitudeInfoWindowAdapter;
import app.altitude.InfoDialogFragment;
import app.altitude.RouteInfo;

public class MapsActivity extends AppCompatActivity implements
        OnMapReadyCallback,
        GoogleMap.OnMapClickListener {

    /**
     * Null until onMapReady runs, which is why the menu handlers check it. onMapClick can only
     * fire after its listener is set there, so it uses the map without a check.
     */
    private GoogleMap map;
    LatLng firstPoint, secondPoint;
    Marker firstMarker, secondMarker;
    PolylineOptions routeLine;
    /**
     * A single 30-pixel dash repeated along the line, shared by every polyline drawn here.
     */
    List<PatternItem> pattern = Arrays.asList(new Dash(30));
    int lineWidth = 5;
    double distance = 0;
    boolean addressFetched = false;
    String address = "";
    Location currentLocation;

    /**
     * Returns false at the first permission that is not granted, and true otherwise, including
     * when context or permissions is null or the array is empty. For example, hasPermissions(ctx)
     * with no names returns true without any check.
     */
    public static boolean hasPermissions(Context context,
                                         String... permissions) {

        if (context != null && permissions != null) {

            for (String permission : permissions) {

                if (ContextCompat
                        .checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {

                    return false;
                }

            }

        }

        return true;
    }

    @Override
    public void onMapClick(LatLng point) {

        // Handles the first tap, or the first tap after the map is cleared from the menu: only A
        // is placed, and the camera pans to it.
        if (firstPoint == null && secondPoint == null) {
            firstPoint = point;

            MarkerOptions options = new MarkerOptions();
            options.position(point);
            options.icon(
                    BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
            map.animateCamera(CameraUpdateFactory.newLatLng(
                    point));

            firstMarker = map.addMarker(options);

            firstMarker.setTitle("A");

        } else if (secondPoint == null) {

            // On the second tap B completes the pair, so the line and the distance are produced
            // here.
            secondPoint = point;

            MarkerOptions options = new MarkerOptions();
            options.position(point);
            options.icon(
                    BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
            map.animateCamera(CameraUpdateFactory.newLatLng(
                    point));

            secondMarker = map.addMarker(options);

            secondMarker.setTitle("B");

            // The line is built only once both endpoints exist, and the redraw branch below uses
            // the same width, colour and dash pattern.
            routeLine = new PolylineOptions().width(lineWidth).color(Color.RED);

            routeLine.add(firstPoint);
            routeLine.add(secondPoint);

            routeLine.pattern(pattern);

            map.addPolyline(routeLine);
            RouteInfo routeInfo = new RouteInfo();
            routeInfo.aerialDistance = distanceText(firstPoint, secondPoint);
            // Both markers carry the same RouteInfo, so either tag holds the distance. Opening B's
            // info window shows the result without a further tap.
            firstMarker.setTag(routeInfo);
            secondMarker.setTag(routeInfo);
            secondMarker.showInfoWindow();

        } else {

            // On the third and later taps, clear removes both markers and the line, so A is
            // rebuilt from firstPoint and only B moves. For example, taps at P1, P2 and P3 leave A
            // at P1 and B at P3, with the distance from P1 to P3.
            map.clear();

            secondPoint = point;
            MarkerOptions options = new MarkerOptions();
            options.position(firstPoint);
            options.icon(
                    BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));

            firstMarker = map.addMarker(options);

            firstMarker.setTitle("A");

            MarkerOptions options2 = new MarkerOptions();
            options2.position(secondPoint);
            options2.icon(
                    BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
            map.animateCamera(CameraUpdateFactory.newLatLng(
                    secondPoint));

            secondMarker = map.addMarker(options2);

            secondMarker.setTitle("B");

            routeLine = new PolylineOptions().width(lineWidth).color(Color.RED);

            routeLine.add(firstPoint);
            routeLine.add(secondPoint);

            routeLine.pattern(pattern);

            map.addPolyline(routeLine);

            RouteInfo routeInfo = new RouteInfo();
            routeInfo.aerialDistance = distanceText(firstPoint, secondPoint);


            // Installs a new adapter of the same type that onMapReady sets.
            AltitudeInfoWindowAdapter adapter2 = new AltitudeInfoWindowAdapter(this);
            map.setInfoWindowAdapter(adapter2);

            firstMarker.setTag(routeInfo);
            secondMarker.setTag(routeInfo);
            secondMarker.showInfoWindow();
        }


    }

    /**
     * Also called again from onRequestPermissionsResult after a grant, so each step here must be
     * safe to repeat. It replaces the settings, listeners and adapter rather than adding to them.
     */
    @Override
    public void onMapReady(GoogleMap map) {

        this.map = map;
        this.map.getUiSettings().setZoomControlsEnabled(true);
        this.map.setOnMapClickListener(this);

        AltitudeInfoWindowAdapter adapter = new AltitudeInfoWindowAdapter(this);
        this.map.setInfoWindowAdapter(adapter);

        // Both fine and coarse permission must be granted. If either is missing, tapping still
        // works but no device location is shown.
        if (ContextCompat
                .checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat
                .checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            this.map.setMyLocationEnabled(true);
            this.map.setOnMyLocationChangeListener(

                    new GoogleMap.OnMyLocationChangeListener() {
                        @Override
                        public void onMyLocationChange(Location location) {

                            currentLocation = location;
                            // Each fix re-centres the camera at zoom 15 until the listener is
                            // removed after a successful lookup; after that the camera no longer
                            // follows the device.
                            MapsActivity.this.map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), 15));

                            if (!addressFetched) {
                                // Set before the lookup, so a failed or empty lookup is not
                                // retried in this activity instance. The setOnMyLocationChangeListener(null) call below is
                                // reached only after a successful lookup.
                                addressFetched = true;
                                // Create a new Geocoder object
                                Geocoder geocoder = new Geocoder(MapsActivity.this, Locale.getDefault());
                                // The lookup waits on the network, so it runs off the UI thread;
                                // its result is kept on the UI thread.
                                new Thread(() -> {
                                    try {
                                        // Get the address for the current location
                                        List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                                        // An empty result makes get(0) throw, which lands in the
                                        // catch below and leaves address and the listener
                                        // unchanged.
                                        String line = addresses.get(0).getAddressLine(0);
                                        runOnUiThread(() -> {
                                            address = line;
                                            MapsActivity.this.map.setOnMyLocationChangeListener(null);
                                        });

                                    } catch (Exception e) {
                                        // handle exceptions
                                        e.printStackTrace();
                                    }
                                }).start();
                            }
                        }
                    });
        }
    }

    /**
     * Location.distanceTo returns metres, and values over 1000 are shown in kilometres, with two
     * decimals either way. For example, 1534.7 m gives "1.53 kilometer", while exactly 1000 m
     * stays "1000.00 meter". String.format uses the default locale here, so the decimal separator
     * can be a comma.
     */
    String distanceText(LatLng point1, LatLng point2) {

        // The provider names only label the Location objects; distanceTo uses just the
        // coordinates.
        Location locA = new Location("locationA");
        locA.setLatitude(point1.latitude);
        locA.setLongitude(point1.longitude);
        Location locB = new Location("locationA");
        locB.setLatitude(point2.latitude);
        locB.setLongitude(point2.longitude);
        double distance = locA.distanceTo(locB);

        String unit = "meter";

        if (distance > 1000) {
            unit = "kilometer";
            distance = distance / 1000;
        }

        return String.format("%.2f %s", distance, unit);
    }

    /**
     * Asks only for fine location, with request code 1, which onRequestPermissionsResult matches.
     * Nothing is requested when it is already held.
     */
    public void requestLocationPermission() {

        String[] PERMISSIONS = {
                Manifest.permission.ACCESS_FINE_LOCATION,};

        if (!hasPermissions(this, PERMISSIONS)) {

            ActivityCompat
                    .requestPermissions(this, PERMISSIONS, 1);
        }
    }

    public void backListener(View view) {

        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        // Uses the same "main" preferences file as the main screen. The info dialog appears only
        // on the very first launch of this screen.
        SharedPreferences pref = getSharedPreferences("main", MODE_PRIVATE);

        if (pref.getBoolean("is_first_time", true)) {

            // commit writes synchronously, so the flag is stored before the dialog is shown.
            pref.edit().putBoolean("is_first_time", false).commit();

            FragmentManager fragmentManager = getSupportFragmentManager();
            InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
            infoDialogFragment.show(fragmentManager, "Info");

        }


        // The map fragment comes from the layout, and getMapAsync delivers the map later through
        // onMapReady.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // Runtime permission checks apply from this level. A request is made when either location
        // permission is missing, though the request itself names fine location only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat
                    .checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat
                    .checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                requestLocationPermission();
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.maps_menu,
                menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {


            // Resetting both points makes the next tap start a new pair at A, matching the cleared
            // map.
            case R.id.clear_map:
                if (map != null) {
                    map.clear();
                }
                firstPoint = secondPoint = null;

                break;
            case R.id.satellite:

                if (map != null) {
                    map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                }
                break;
            case R.id.terrain:

                if (map != null) {
                    map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                }
                break;

            case R.id.normal:

                if (map != null) {
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
                break;

            case R.id.hybrid:

                if (map != null) {
                    map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
                break;

            // The up button closes the screen. Every other item, whether handled or not, is
            // reported as consumed.
            case android.R.id.home:

                finish();
                return true;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        switch (requestCode) {

            // After a grant, the location layer is enabled by running onMapReady again, but only
            // if the map already exists. If the map arrives later, onMapReady checks the
            // permissions itself.
            case 1:

                if (!hasPermissions(MapsActivity.this,
                        Manifest.permission.ACCESS_FINE_LOCATION)) {

                    Toast.makeText(this, "Permission not granted",
                            Toast.LENGTH_SHORT).show();

                } else {

                    if (map != null) {
                        if (ContextCompat
                                .checkSelfPermission(MapsActivity.this,
                                        Manifest.permission
                                                .ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat
                                .checkSelfPermission(MapsActivity.this,
                                        Manifest.permission
                                                .ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                            onMapReady(map);
                        }
                    }
                }
        }

    }

}
