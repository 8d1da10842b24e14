// Host stand-in: Google Play services' map behind SupportMapFragment, which Robolectric lacks (the
// real getMapAsync never calls back). It delivers a host.HostMap, posted on the main looper.
package host;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(SupportMapFragment.class)
public class ShadowSupportMapFragment {

    @RealObject private SupportMapFragment fragment;
    private HostMap map;

    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) map = new HostMap(fragment.requireContext());
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map.map()));
    }
}
