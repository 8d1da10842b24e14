// Host stand-in: the map renderer of Google Play services (the delegates behind GoogleMap, Marker,
// Polyline, UiSettings, CameraUpdateFactory and BitmapDescriptorFactory), which Robolectric lacks.
// The app's calls run through the real client classes; the delegates here are proxies of their
// binder interfaces that keep the map's state. The location layer takes its fixes from Android's
// LocationManager (GPS provider).
package host;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzah;
import com.google.android.gms.internal.maps.zzap;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.internal.zzan;
import com.google.android.gms.maps.internal.zzbb;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

public final class HostMap {

    static HostMap current;

    private final Context context;
    private final GoogleMap map;
    private final List<zzah> markers = new ArrayList<>();
    private final List<zzap> polylines = new ArrayList<>();
    private final Map<String, Boolean> uiSettings = new HashMap<>();
    private final IUiSettingsDelegate uiSettingsDelegate = proxy(IUiSettingsDelegate.class, this::onUiSettingsCall);
    private final LocationListener gps = this::onFix;
    private int mapType = GoogleMap.MAP_TYPE_NORMAL;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private boolean myLocationEnabled;
    private Location myLocation;
    private com.google.android.gms.maps.internal.zzi infoWindowAdapter;
    private zzan mapClickListener;
    private zzbb myLocationListener;
    private zzah shownMarker;
    private View infoWindow;

    HostMap(Context context) {
        this.context = context;
        // As MapsInitializer does once the maps module is loaded (each factory takes the first one).
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, HostMap::onCameraUpdateCall));
        // Each descriptor here only wraps the factory call's arguments, with no image behind it,
        // unlike the real BitmapDescriptorFactory, which loads or builds a bitmap.
        BitmapDescriptorFactory.zza(proxy(com.google.android.gms.internal.maps.zzi.class,
                (self, m, a) -> ObjectWrapper.wrap(a == null ? List.of() : Arrays.asList(a))));
        map = new GoogleMap(proxy(IGoogleMapDelegate.class, this::onMapCall));
        current = this;
    }

    public GoogleMap map() { return map; }

    public List<Marker> markers() {
        List<Marker> list = new ArrayList<>();
        for (zzah marker : markers) list.add(new Marker(marker));
        return list;
    }

    public List<Polyline> polylines() {
        List<Polyline> list = new ArrayList<>();
        for (zzap polyline : polylines) list.add(new Polyline(polyline));
        return list;
    }

    /** The view of the info window shown now (from the app's adapter), or null. */
    public View infoWindow() { return infoWindow; }

    /** A person's tap on the map at a point: closes the info window, then tells the click listener. */
    public void tap(LatLng point) {
        shownMarker = null;
        infoWindow = null;
        try {
            if (mapClickListener != null) mapClickListener.zzb(point);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object onMapCall(Object self, Method m, Object[] a) {
        switch (m.getName()) {
            case "addMarker": {
                MarkerOptions options = (MarkerOptions) a[0];
                zzah marker = proxy(zzah.class, new MarkerState(options));
                markers.add(marker);
                return marker;
            }
            case "addPolyline": {
                PolylineOptions options = (PolylineOptions) a[0];
                zzap polyline = proxy(zzap.class, (p, pm, pa) -> onPolylineCall(options, p, pm, pa));
                polylines.add(polyline);
                return polyline;
            }
            case "clear":
                markers.clear();
                polylines.clear();
                shownMarker = null;
                infoWindow = null;
                return null;
            case "moveCamera":
            // animateCamera jumps to the new position at once here. The real map moves the camera
            // over time and reports in-between positions while it does.
            case "animateCamera":
                camera = ObjectWrapper.<UnaryOperator<CameraPosition>>unwrap((IObjectWrapper) a[0]).apply(camera);
                return null;
            case "getCameraPosition": return camera;
            case "setMapType": mapType = (int) a[0]; return null;
            case "getMapType": return mapType;
            case "setMyLocationEnabled": setMyLocationEnabled((boolean) a[0]); return null;
            case "isMyLocationEnabled": return myLocationEnabled;
            case "getMyLocation": return myLocation;
            case "setInfoWindowAdapter": infoWindowAdapter = (com.google.android.gms.maps.internal.zzi) a[0]; return null;
            case "setOnMapClickListener": mapClickListener = (zzan) a[0]; return null;
            case "setOnMyLocationChangeListener": myLocationListener = (zzbb) a[0]; return null;
            case "getUiSettings": return uiSettingsDelegate;
            // Any other map delegate call throws here, while the real GoogleMap delegate serves
            // it.
            default: throw new UnsupportedOperationException("host map: " + m.getName());
        }
    }

    private void setMyLocationEnabled(boolean on) {
        if (on && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        LocationManager manager = context.getSystemService(LocationManager.class);
        if (on && !myLocationEnabled) manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gps, Looper.getMainLooper());
        if (!on) manager.removeUpdates(gps);
        myLocationEnabled = on;
    }

    private void onFix(Location location) {
        myLocation = location;
        try {
            if (myLocationListener != null) myLocationListener.zzb(ObjectWrapper.wrap(location));
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    private void showInfoWindow(zzah marker) throws RemoteException {
        shownMarker = marker;
        infoWindow = null;
        if (infoWindowAdapter != null) {
            // As the real map: the adapter's whole window (getInfoWindow), else its contents (getInfoContents).
            infoWindow = ObjectWrapper.unwrap(infoWindowAdapter.zzc(marker));
            if (infoWindow == null) infoWindow = ObjectWrapper.unwrap(infoWindowAdapter.zzb(marker));
        }
    }

    private void closeInfoWindow(Object marker) {
        if (shownMarker == marker) {
            shownMarker = null;
            infoWindow = null;
        }
    }

    /** A marker's state; the cases are zzah's shrunk names as Marker calls them. */
    private final class MarkerState implements InvocationHandler {
        String title, snippet;
        LatLng position;
        IObjectWrapper tag = ObjectWrapper.wrap(null);

        MarkerState(MarkerOptions options) {
            title = options.getTitle();
            snippet = options.getSnippet();
            position = options.getPosition();
        }

        @Override
        public Object invoke(Object self, Method m, Object[] a) throws RemoteException {
            switch (m.getName()) {
                case "zzm": return title;                                // getTitle
                case "zzA": title = (String) a[0]; return null;          // setTitle
                case "zzl": return snippet;                              // getSnippet
                case "zzy": snippet = (String) a[0]; return null;        // setSnippet
                case "zzj": return position;                             // getPosition
                case "zzw": position = (LatLng) a[0]; return null;       // setPosition
                case "zzi": return tag;                                  // getTag
                case "zzz": tag = (IObjectWrapper) a[0]; return null;    // setTag
                case "zzk": return "m" + System.identityHashCode(self);  // getId
                case "zzD": showInfoWindow((zzah) self); return null;    // showInfoWindow
                case "zzH": return shownMarker == self;                  // isInfoWindowShown
                case "zzn": closeInfoWindow(self); return null;          // hideInfoWindow
                case "zzo": closeInfoWindow(self); markers.remove(self); return null; // remove
                case "zzg": return System.identityHashCode(self);        // hashCode
                case "zzE": return self == a[0];                         // equals
                // Marker calls not listed, such as icon, alpha or visibility, throw here, while a
                // real Marker supports them.
                default: throw new UnsupportedOperationException("host marker: " + m.getName());
            }
        }
    }

    /** A polyline's state is its options; the cases are zzap's shrunk names as Polyline calls them. */
    private Object onPolylineCall(PolylineOptions options, Object self, Method m, Object[] a) {
        switch (m.getName()) {
            case "zzn": return options.getPoints();                 // getPoints
            case "zzd": return options.getWidth();                  // getWidth
            case "zzf": return options.getColor();                  // getColor
            case "zzm": return options.getPattern();                // getPattern
            case "zzp": polylines.remove(self); return null;        // remove
            case "zzh": return System.identityHashCode(self);       // hashCode
            case "zzD": return self == a[0];                        // equals
            // The options stay fixed, so polyline setters such as points, width or color fall to
            // this throw, while a real Polyline can change them after it is added.
            default: throw new UnsupportedOperationException("host polyline: " + m.getName());
        }
    }

    private Object onUiSettingsCall(Object self, Method m, Object[] a) {
        String name = m.getName();
        if (name.startsWith("set")) {
            uiSettings.put(name.substring(3), (Boolean) a[0]);
            return null;
        }
        // A setting never set reads false here. On the real map, zoom and scroll gestures, the
        // compass and the my-location button start enabled.
        return uiSettings.getOrDefault(name.substring(2), false);
    }

    /** A camera update is a change of the camera position, applied by moveCamera. */
    private static Object onCameraUpdateCall(Object self, Method m, Object[] a) {
        UnaryOperator<CameraPosition> update;
        switch (m.getName()) {
            case "newLatLng": update = c -> new CameraPosition((LatLng) a[0], c.zoom, c.tilt, c.bearing); break;
            case "newLatLngZoom": update = c -> new CameraPosition((LatLng) a[0], (float) a[1], c.tilt, c.bearing); break;
            case "newCameraPosition": update = c -> (CameraPosition) a[0]; break;
            default: throw new UnsupportedOperationException("host camera: " + m.getName());
        }
        return ObjectWrapper.wrap(update);
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, m, a) -> {
            if (m.getDeclaringClass() == Object.class) { // the delegate's own equals, hashCode, toString
                switch (m.getName()) {
                    case "equals": return self == a[0];
                    case "hashCode": return System.identityHashCode(self);
                    default: return type.getSimpleName() + "@" + System.identityHashCode(self);
                }
            }
            return handler.invoke(self, m, a);
        });
    }
}
