package startup;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import events.LocationEvent;
import events.LocationEventListener;

public class StartupHelper {

    /**
     * Hands the activity its first LocationEvent once, when the view of the first fragment it
     * adds has been created (after that fragment's onViewCreated), so locating starts at launch.
     */
    public static <A extends FragmentActivity & LocationEventListener> void init(final A activity) {
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        fragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f,
                                              @NonNull View v, @Nullable Bundle savedInstanceState) {
                fragmentManager.unregisterFragmentLifecycleCallbacks(this);
                activity.onLocationEvent(new LocationEvent());
            }
        }, false);
    }
}
