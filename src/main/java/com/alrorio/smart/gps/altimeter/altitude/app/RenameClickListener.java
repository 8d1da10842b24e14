/*
 * OK handler for the rename dialog: it reads the typed text, writes it as the name of the location
 * at the menu's position, persists the whole list under "locations", refreshes the adapter and
 * shows a toast and an ad.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import app.altitude.MyLocation;

import java.util.ArrayList;

import ads.InterstitialAds;

class RenameClickListener implements DialogInterface.OnClickListener {
    final ItemMenuListener itemMenuListener;
    final EditText input;

    RenameClickListener(ItemMenuListener itemMenuListener, final EditText input) {
        this.itemMenuListener = itemMenuListener;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        String name = this.input.getText().toString();

        // Only a truly empty field falls back to the default; text made of spaces is kept as
        // typed.
        if (name.isEmpty()){
            name = "My Location";
        }

        this.itemMenuListener.activity.locations.get(itemMenuListener.position).name = name;

        ArrayList<MyLocation> myLocations = new ArrayList<>(this.itemMenuListener.activity.locations);
        this.itemMenuListener.activity.store.saveList("locations", myLocations);

        this.itemMenuListener.activity.adapter.notifyDataSetChanged();

        Toast.makeText(itemMenuListener.activity, "Name Changed Successfully", Toast.LENGTH_SHORT).show();
        InterstitialAds.showAd(itemMenuListener.activity);
    }
}
