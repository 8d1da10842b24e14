/*
 * Robolectric tests for SettingsActivity, whose two radio groups choose the altitude and pressure
 * units. Each click is expected to be written through UnitConverter at once, before the screen
 * closes. Reopening the screen must check the buttons that match the stored units.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.RadioGroup;

import com.asas.altimeter.altitude.barometerfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.altitude.UnitConverter;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    Context app = RuntimeEnvironment.getApplication();

    SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    static int checked(SettingsActivity activity, int group) {
        return ((RadioGroup) activity.findViewById(group)).getCheckedRadioButtonId();
    }

    @Test
    public void eachCheckIsSavedAndBackReturnsOk() {
        SettingsActivity activity = open();
        // With nothing stored, meter and mbar are the checked defaults.
        assertEquals(R.id.setttings_activity_meterRadioBtn, checked(activity, R.id.settings_activity_altitudeGroup));
        assertEquals(R.id.setttings_activity_mbarRadioBtn, checked(activity, R.id.settings_activity_pressureGroup));
        activity.findViewById(R.id.setttings_activity_feetRadioBtn).performClick();
        activity.findViewById(R.id.setttings_activity_psiRadioBtn).performClick();
        // The units are read back right after the clicks, before back is pressed, so each click
        // must save on its own.
        assertEquals("feet", UnitConverter.getAltitudeUnit(app));
        assertEquals("psi", UnitConverter.getPressureUnit(app));
        activity.findViewById(R.id.setttings_activity_meterRadioBtn).performClick();
        assertEquals("pressure", UnitConverter.getAltitudeUnit(app));
        // Back sets RESULT_OK and finishes the activity.
        activity.onBackPressed();
        assertEquals(RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reopeningChecksTheStoredUnits() {
        // The units are stored before the activity is built, so its setup must read them to check
        // feet and torr.
        UnitConverter.setAltitudeUnit(app, "feet");
        UnitConverter.setPressureUnit(app, "torr");
        SettingsActivity activity = open();
        assertEquals(R.id.setttings_activity_feetRadioBtn, checked(activity, R.id.settings_activity_altitudeGroup));
        assertEquals(R.id.setttings_activity_torrRadioBtn, checked(activity, R.id.settings_activity_pressureGroup));
    }
}
