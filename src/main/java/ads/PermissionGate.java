package ads;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's runtime-permission gate (not an ad): it is ready once all its permissions are
 * granted. Must be created before the activity is started (in onCreate).
 */
public class PermissionGate {

    private final ComponentActivity activity;
    private final String[] permissions;
    private final List<Runnable> pending = new ArrayList<>();
    private final ActivityResultLauncher<String[]> launcher;

    public PermissionGate(ComponentActivity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
        launcher = activity.registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), result -> onResult());
    }

    public static String[] locationPermissions() {
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    public static String[] cameraPermissions() {
        return new String[]{Manifest.permission.CAMERA};
    }

    public boolean isReady() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs the action now when ready; otherwise asks for the permissions and runs it once they
     * are granted. Actions queued while a request is open wait for that request.
     */
    public void runWhenReady(Runnable action) {
        if (isReady()) {
            action.run();
            return;
        }
        pending.add(action);
        if (pending.size() == 1) {
            launcher.launch(permissions);
        }
    }

    // Denied: the queued actions are dropped.
    private void onResult() {
        List<Runnable> actions = new ArrayList<>(pending);
        pending.clear();
        if (isReady()) {
            for (Runnable action : actions) {
                action.run();
            }
        }
    }
}
