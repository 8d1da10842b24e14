/*
 * Lets the user pick the altitude and pressure units, stored through UnitConverter. onCreate reads
 * both saved units, checks the matching radio buttons and only then attaches the change listeners.
 * From then on each change is written at once. Back returns RESULT_OK with an empty Intent and
 * finishes.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import app.altitude.UnitConverter;

import com.asas.altimeter.altitude.barometerfree.R;

import ads.InterstitialAds;

public class SettingsActivity extends AppCompatActivity {

    RadioGroup altitudeGroup;
    RadioGroup pressureGroup;

    /**
     * Saved unit strings read once in onCreate; the listeners write new choices to UnitConverter
     * without updating these fields.
     */
    String pressureUnit;
    String altitudeUnit;


    /**
     * Maps the stored altitude unit to its button: "pressure" selects the meter button and "feet"
     * the feet button; any other value leaves the group as the layout set it.
     */
    public void checkAltitudeRadio(){
        switch (altitudeUnit){
            case "pressure":
                altitudeGroup.check(R.id.setttings_activity_meterRadioBtn);
                break;
            case "feet":
                altitudeGroup.check(R.id.setttings_activity_feetRadioBtn);
                break;
        }
    }

    /**
     * Same mapping for the five pressure units mbar, bar, atm, torr and psi; an unknown string
     * checks nothing.
     */
    public void checkPressureRadio(){
        switch (pressureUnit){
            case "mbar":
                pressureGroup.check(R.id.setttings_activity_mbarRadioBtn);
                break;
            case "bar":
                pressureGroup.check(R.id.setttings_activity_barRadioBtn);
                break;
            case "atm":
                pressureGroup.check(R.id.setttings_activity_atmRadioBtn);
                break;
            case "torr":
                pressureGroup.check(R.id.setttings_activity_torrRadioBtn);
                break;
            case "psi":
                pressureGroup.check(R.id.setttings_activity_psiRadioBtn);
                break;
        }
    }

    public void goToPrivacy(View view){
        InterstitialAds.showPrivacy(this);
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        setResult(RESULT_OK, data);
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        altitudeUnit = UnitConverter.getAltitudeUnit(this);
        pressureUnit = UnitConverter.getPressureUnit(this);

        pressureGroup = findViewById(R.id.settings_activity_pressureGroup);
        altitudeGroup = findViewById(R.id.settings_activity_altitudeGroup);


        // Both checks run before the listeners below exist, so setting the initial selection does
        // not fire them and write the same values back.
        checkPressureRadio();
        checkAltitudeRadio();


        // This switch has no default, so ids other than the two buttons change nothing.
        altitudeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                                     @Override
                                                     public void onCheckedChanged(RadioGroup group, int checkedId) {

                                                         switch (checkedId){
                                                             case R.id.setttings_activity_feetRadioBtn:
                                                                 UnitConverter.setAltitudeUnit(SettingsActivity.this, "feet");
                                                                 break;
                                                             case R.id.setttings_activity_meterRadioBtn:
                                                                 // The meter button stores the string "pressure", the
                                                                 // same case checkAltitudeRadio uses to select it
                                                                 // again.
                                                                 UnitConverter.setAltitudeUnit(SettingsActivity.this, "pressure");
                                                                 break;
                                                         }


                                                     }
                                                 }

        );

        pressureGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                                     @Override
                                                     public void onCheckedChanged(RadioGroup group, int checkedId) {

                                                         switch (checkedId){
                                                             case R.id.setttings_activity_barRadioBtn:
                                                                 UnitConverter.setPressureUnit(SettingsActivity.this, "bar");
                                                                 break;
                                                             case R.id.setttings_activity_atmRadioBtn:
                                                                 UnitConverter.setPressureUnit(SettingsActivity.this, "atm");
                                                                 break;
                                                             case R.id.setttings_activity_mbarRadioBtn:
                                                                 UnitConverter.setPressureUnit(SettingsActivity.this, "mbar");
                                                                 break;
                                                             case R.id.setttings_activity_torrRadioBtn:
                                                                 UnitConverter.setPressureUnit(SettingsActivity.this, "torr");
                                                                 break;
                                                             case R.id.setttings_activity_psiRadioBtn:
                                                                 UnitConverter.setPressureUnit(SettingsActivity.this, "psi");
                                                                 break;
                                                             // Any other id, such as -1 when the group is
                                                             // cleared, leaves the stored pressure unit
                                                             // unchanged.
                                                             default:
                                                                 return;
                                                         }

                                                     }
                                                 }

        );
    }
}
