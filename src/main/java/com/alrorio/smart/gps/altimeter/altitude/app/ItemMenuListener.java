/*
 * Handles the popup menu that SavedActivity opens for one row, acting on the location at the
 * captured position in the activity's shared locations list. Rename opens a dialog whose OK and
 * Cancel buttons are RenameClickListener and CancelRenameListener. Open-in-map and share hand
 * intents to other apps. Delete edits the list, persists it and refreshes the adapter. A data
 * change is saved as a copy of the list under "locations", the same key SavedActivity reloads
 * from.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import android.content.Intent;
import android.net.Uri;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;

import app.altitude.MyLocation;

import com.asas.altimeter.altitude.barometerfree.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import ads.InterstitialAds;

class ItemMenuListener implements PopupMenu.OnMenuItemClickListener {

    final SavedActivity activity;

    /**
     * Index into activity.locations fixed when the menu was built; each branch reads the list at
     * this index at click time.
     */
    final int position;

    ItemMenuListener(SavedActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.rename:
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Please Enter Title");

                final EditText input = new EditText(activity);
                input.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                // The field starts with the current name, so pressing OK without editing keeps it.
                input.setText(this.activity.locations.get(position).name);
                builder.setView(input);

                builder.setPositiveButton("OK", new RenameClickListener(this, input));
                builder.setNegativeButton("Cancel", new CancelRenameListener(this));
                builder.show();
                break;
            case R.id.open_in_map:



                // Commas become dots before parsing, so "48,85" reads as 48.85, and Locale.ENGLISH
                // keeps a dot in the output; %f prints six decimals, giving
                // "geo:48.850000,2.350000" for 48.85 and 2.35.
                String m = String.format(Locale.ENGLISH,"geo:%f,%f",
                        Float.parseFloat(activity.locations.get(position).latitude.replace(",",".")), Float.parseFloat(activity.locations.get(position).longitude.replace(",",".")));

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(m));
                // startActivity throws when no app handles geo: URIs; the catch turns that into a
                // toast, and the ad is shown only after a successful launch.
                try {
                    this.activity.startActivity(intent);
                    InterstitialAds.showAd();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this.activity, "No app found to open map", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.delete:

                // Removing by index shifts every later row up by one.
                activity.locations.remove(position);

                ArrayList<MyLocation> myLocations = new ArrayList<>(activity.locations);
                activity.store.saveList("locations", myLocations);

                activity.adapter.notifyDataSetChanged();

                // Only the empty label is toggled here; the rows themselves are redrawn through
                // the adapter notification above.
                if (activity.locations.size()==0){
                    activity.emptyTextView.setVisibility(View.VISIBLE);
                }

                Toast.makeText(activity, "Deleted Successfully", Toast.LENGTH_SHORT).show();
                break;
            case R.id.share:

                // notes holds the saved picture's file path, as TakePictureActivity writes it.
                String picPath = this.activity.locations.get(position).notes;

                if (picPath==null || picPath.isEmpty()){
                        Toast.makeText(activity, "Invalid file path", Toast.LENGTH_SHORT).show();
                } else {

                    try {
                        Intent share = new Intent(Intent.ACTION_SEND);

                        share.setType("*/*");

                        // getUriForFile throws for a file outside the provider's configured paths;
                        // the outer catch reports that as an invalid path, while the inner catch
                        // handles a chooser that cannot start.
                        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                                this.activity.getApplicationContext(),
                                "com.asas.altimeter.altitude.barometerfree.provider",
                                new File(picPath)));

                        share.putExtra(Intent.EXTRA_SUBJECT, this.activity.getResources().getString(R.string.app_name));

                        try {
                            this.activity.startActivity(Intent.createChooser(share, "choose one"));
                            InterstitialAds.showAd();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(this.activity, "No app found to start share process", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e){
                        Log.i("devuser", "excetpion "+e.toString());
                        Toast.makeText(this.activity, "Invalid file path", Toast.LENGTH_SHORT).show();
                    }



                }

        }
        // Returning false for every item, handled or not, reports the click as not consumed.
        return false;
    }
}
