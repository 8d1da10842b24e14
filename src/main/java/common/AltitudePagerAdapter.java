/*
 * Hands a ViewPager three fixed card fragments by position, and keeps only the current page
 * resumed.
 */
package common;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The GPS, Location and Barometer cards, in that order.
 */
public class AltitudePagerAdapter extends FragmentPagerAdapter {

    public AltitudeCardFragment gpsCard;
    public AltitudeCardFragment locationCard;
    public AltitudeCardFragment barometerCard;

    public AltitudePagerAdapter(FragmentManager fm, AltitudeCardFragment gps,
                                AltitudeCardFragment location, AltitudeCardFragment barometer) {
        // Under BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, pages that are not current are held at
        // STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        gpsCard = gps;
        locationCard = location;
        barometerCard = barometer;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Position 0 gets the GPS card and 1 the location card. Every other position, 2 included,
        // gets the barometer card.
        if (position == 0) return gpsCard;
        if (position == 1) return locationCard;
        return barometerCard;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
