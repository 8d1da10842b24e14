// Host stand-in: the Google Maps elevation web service behind ElevationApi, out of reach under
// Robolectric (no network). No request leaves the machine: the answer is the elevation that a run
// gives for the point (Hosts.giveElevation); without one the call fails as an unreachable service
// does. Callbacks come on the main looper.
package host;

import android.os.Handler;
import android.os.Looper;

import com.google.maps.ElevationApi;
import com.google.maps.GeoApiContext;
import com.google.maps.PendingResult;
import com.google.maps.model.ElevationResult;
import com.google.maps.model.LatLng;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@Implements(ElevationApi.class)
public class ShadowElevationApi {

    static final Map<LatLng, Double> ELEVATIONS = new HashMap<>();

    @Implementation
    protected static PendingResult<ElevationResult> getByPoint(GeoApiContext context, LatLng location) {
        return new Request(new LatLng(location.lat, location.lng));
    }

    private static final class Request implements PendingResult<ElevationResult> {
        private final LatLng point;
        private boolean cancelled;

        Request(LatLng point) { this.point = point; }

        @Override
        public ElevationResult await() throws IOException {
            Double elevation = ELEVATIONS.get(point);
            if (elevation == null) throw new IOException("Elevation service not reachable for " + point);
            ElevationResult result = new ElevationResult();
            result.elevation = elevation;
            result.location = point;
            return result;
        }

        @Override
        public ElevationResult awaitIgnoreError() {
            try {
                return await();
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public void setCallback(Callback<ElevationResult> callback) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (cancelled) return;
                ElevationResult result;
                try {
                    result = await();
                } catch (IOException e) {
                    callback.onFailure(e);
                    return;
                }
                callback.onResult(result);
            });
        }

        @Override
        public void cancel() { cancelled = true; }
    }
}
