/*
 * Shows the info layout and finishes the screen when its OK button is tapped.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.asas.altimeter.altitude.barometerfree.R;

public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        findViewById(R.id.infoOkButton).setOnClickListener(v -> finish());
    }
}
