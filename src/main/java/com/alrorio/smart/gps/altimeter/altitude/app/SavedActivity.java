/*
 * Lists the saved locations stored under the "locations" key and routes taps on them. The
 * in-memory list is reloaded from the store by refreshLocations on every onResume, so edits made
 * by the row menu or by TakePictureActivity show when this screen returns to the front. A tap on a
 * row's button opens the ItemMenuListener popup; another tap opens either the camera screen to
 * attach a picture or the picture viewer. deleteAllListener asks for confirmation, then empties
 * both the store and the list.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.altitude.MyLocation;
import app.altitude.PreferenceListStore;

import com.asas.altimeter.altitude.barometerfree.R;

import java.util.ArrayList;

public class SavedActivity extends AppCompatActivity implements LocationAdapter.OnItemClickListener{

     PreferenceListStore store;

     ImageButton deleteAllButton;
     TextView emptyTextView;

    /**
     * Created once and handed to LocationAdapter in onCreate; the code only clears and refills
     * this same object, and the menu listeners read and edit it by index.
     */
    ArrayList<MyLocation> locations = new ArrayList<>();

     LocationAdapter adapter;

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void onItemClick(View view, int position) {

        // A Button click comes from the row's menu button; any other view is the row itself.
        if (view instanceof Button) {

            PopupMenu popupMenu = new PopupMenu(this, view);
            popupMenu.getMenuInflater().inflate(R.menu.location_menu, popupMenu.getMenu());

            popupMenu.setOnMenuItemClickListener(new ItemMenuListener(this, position));

            popupMenu.show();
        } else {

            Intent intent;
            // Empty notes means no picture yet, so the camera screen gets the location and its
            // index to update; otherwise notes is the image path shown by PicShowActivity.
            if (locations.get(position).notes.isEmpty()){
                intent = new Intent(this, TakePictureActivity.class);
                intent.putExtra("location", locations.get(position));
                intent.putExtra("update_index", position);
            } else {
                intent = new Intent(this, PicShowActivity.class);
                intent.putExtra("path", locations.get(position).notes);

            }
            startActivity(intent);

        }


    }

    /**
     * Needs store, adapter and both views from onCreate, which holds because onResume runs after
     * onCreate.
     */
    public void refreshLocations(){
        locations.clear();

        ArrayList<MyLocation> myLocations = this.store.loadList("locations", MyLocation.class);

        for (int i=0;i<myLocations.size(); i++){
            locations.add(myLocations.get(i));
        }

        // Delete-all is offered only when at least one location exists; the empty label shows in
        // the opposite case.
        if (locations.size()>0) {
            deleteAllButton.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.GONE);
        } else {
            deleteAllButton.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();
    }


    public void deleteAllListener(View view) {



        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Warning!");
        builder.setMessage("Delete All Saved Location?");

        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // When Delete Clicked
                ArrayList<MyLocation> l = new ArrayList<>();
                // Only the stored list is emptied; image files named in notes are not touched
                // here.
                store.saveList("locations", l);

                // Clear List
                locations.clear();

                // Hide Delete Button
                deleteAllButton.setVisibility(View.GONE);

                emptyTextView.setVisibility(View.VISIBLE);



                Toast.makeText(SavedActivity.this, "All Pics Deleted", Toast.LENGTH_SHORT).show();

                adapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved);

        // Create Store
        this.store = new PreferenceListStore(this);

        findViewById(R.id.naviBack).setOnClickListener(
                view -> onBackClick(view)
        );

        RecyclerView recyclerView = findViewById(R.id.locationsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        this.adapter = new LocationAdapter(this, locations);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        deleteAllButton = findViewById(R.id.deleteAllButton);
        emptyTextView = findViewById(R.id.emptyTextView);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("devuser", "onresume saved");

        // Reloading here picks up changes saved while another screen was in front.
        refreshLocations();
    }

}
