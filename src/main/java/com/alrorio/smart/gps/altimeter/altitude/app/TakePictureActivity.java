/*
 * Takes a camera photo for a location, stamps it with a label and saves the combined image.
 * onCreate reads the location and optional update index from the intent, styles the label from
 * saved preferences and opens the EasyImage camera once the permission gate allows.
 * onActivityResult straightens the photo from its EXIF orientation, shows it and fills the label.
 * Save renders picLayout to a bitmap, writes it through saveBitmap and records the path in
 * location.notes before persisting "locations", either appending a named new entry or replacing
 * the one being updated. Share sends the last file saved here.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import app.altitude.MyLocation;
import app.altitude.PreferenceListStore;
import app.altitude.PrefsStore;
import app.altitude.UriPathResolver;

import com.asas.altimeter.altitude.barometerfree.R;

import ads.PermissionGate;
import ads.InterstitialAds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import pl.aprilapps.easyphotopicker.EasyImage;
import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.MediaSource;

public class TakePictureActivity extends AppCompatActivity {



    /**
     * Title typed in the save dialog, defaulting to "My Location".
     */
    String locationName;
    /**
     * Path of the last image written by saveBitmap; empty or null means nothing saved yet, which
     * the Share item checks.
     */
    String savedPath;

    private ImageView photoView;
    ConstraintLayout picLayout;

    TextView labelView;

    /**
     * Replaced in onCreate by the "location" intent extra; date, name and notes are written on it
     * before it is stored.
     */
    MyLocation location =  new MyLocation();
    /**
     * -1 means a new location to append; 0 or more is the list index being replaced, passed as
     * "update_index".
     */
    int updateIndex=-1;
    int labelColor;

    PrefsStore prefs;

    PreferenceListStore locationStore;
    /**
     * Set from the photoLabelSize preference: 0.6, 0.8 or 1 for sizes 0, 1 and 2; stays 0 for any
     * other value.
     */
    float labelScale;



    private PermissionGate permissionGate;

    /**
     * Created on the UI thread in onCreate, so posted work runs on that thread.
     */
    Handler handler;

    /**
     * Draws the view's current content into a new ARGB_8888 bitmap of the same size; the view must
     * already be laid out, because createBitmap rejects a zero width or height.
     */
    public static Bitmap captureView(View view) {

        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Configured in onCreate and used both to launch the camera and to decode its result in
     * onActivityResult.
     */
    EasyImage picker;

    private void startPicker(){

        picker.openCameraForImage(TakePictureActivity.this);
        InterstitialAds.showAd();

    }


    /**
     * Returns the saved file's path, or an empty string if any step throws; callers use the empty
     * result to pick their failure toast.
     */
    private String saveBitmap(Bitmap bitmap) {


        try {
            OutputStream fout = null;
            // Cleared first, so a failure before any path is known leaves Share reporting that
            // nothing is saved.
            this.savedPath = "";

            // From Android 10 the image is inserted through MediaStore under
            // Pictures/GPSAltimeter/saved_images and its path resolved from the returned Uri;
            // older versions write straight into that public folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                ContentValues values = new ContentValues();

                // Millisecond timestamps in the name keep successive saves from overwriting each
                // other.
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, "AltitudeMeter_"+System.currentTimeMillis()+".jpg");
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES+"/GPSAltimeter/saved_images");

                Uri uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                this.savedPath = UriPathResolver.resolvePath(this, uri);
                fout = this.getContentResolver().openOutputStream(uri);

            } else {

                String imagesDir = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES
                ).toString();

                File f = new File(imagesDir, "/GPSAltimeter/saved_images");
                // The mkdirs result is ignored; if the folder cannot be made, the FileOutputStream
                // below throws and the method returns an empty string.
                f.mkdirs();

                f = new File(f, "AltitudeMeter_" + System.currentTimeMillis() + ".jpg");



                fout = new FileOutputStream(f);

                this.savedPath = f.getAbsolutePath();
            }

            try {
                // JPEG at quality 90; the finally closes the stream even when compression throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
            } finally {
                fout.close();
            }

            return this.savedPath;
        } catch (Exception e) {

            return "";
        }

    }

    /**
     * Rewrites the JPEG file upright when its EXIF tag says 90, 180 or 270 degrees; every other
     * orientation value, including undefined and flipped ones, leaves the file untouched. Errors
     * are only logged, so the caller carries on with the file as it is.
     */
    void rotateImageFile(File imageFile){

        try {
            ExifInterface ei = new ExifInterface(imageFile.getAbsolutePath());

            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);

            int rotate = 0;

            switch(orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;

            }

            if (rotate!=0) {

                Bitmap sourceBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());

                Matrix matrix = new Matrix();
                matrix.postRotate(rotate);
                // Rotating by 90 or 270 swaps width and height, so a 4000x3000 photo becomes
                // 3000x4000; filter true smooths the resampled pixels.
                Bitmap _bmp = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
                // The source is recycled once the rotated copy exists, freeing its memory before
                // the write.
                sourceBitmap.recycle();

                OutputStream fOut = new FileOutputStream(imageFile);
                // 100 means no compression, the lower you go, the stronger the compression
                _bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                _bmp.recycle();
                fOut.close();
            }

        } catch (Exception e){
            Log.i("devuser", e.toString());
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EasyImage matches the result to the camera request it launched and reports it through
        // these callbacks.
        picker.handleActivityResult(requestCode, resultCode, data, TakePictureActivity.this, new EasyImage.Callbacks() {
            @Override
            public void onMediaFilesPicked(MediaFile[] files, MediaSource result) {


                if (files.length>0) {

                    // Rotation runs before decoding so the preview, and the later capture of
                    // picLayout, show the photo upright.
                    rotateImageFile(files[0].getFile());

                    Bitmap myBitmap = BitmapFactory.decodeFile(files[0].getFile().getAbsolutePath());
                    photoView.setImageBitmap(myBitmap);

                    // The pattern gives day/month/year and 24-hour time; the date is kept on the
                    // location and shown in the label.
                    DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    Date today = new Date();
                    location.date = df.format(today);

                    // Four lines joined with newlines; altitude, latitude and longitude come from
                    // the location passed in the intent.
                    String label = "Altitude: "+ location.altitude
                            + "\nLatitude: " + location.latitude
                            + "\nLongitude: " + location.longitude
                            + "\nDate/Time: " + location.date;

                    labelView.setText(label);
                } else {
                    // No file, a cancel or a picker error all close the screen, since there is no
                    // photo to label.
                    Log.i("devuser", "finish 1");
                    TakePictureActivity.this.finish();
                }
            }

            @Override
            public void onCanceled(MediaSource result) {
                TakePictureActivity.this.finish();
            }

            @Override
            public void onImagePickerError(Throwable error, MediaSource result) {
                Log.i("devuser", "finish 2 "+error.toString());
                TakePictureActivity.this.finish();
            }
        });
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_picture);

        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        permissionGate = new PermissionGate(this, PermissionGate.cameraPermissions());



        photoView = findViewById(R.id.imageView2);
        picLayout = findViewById(R.id.picConstraintLayout);
        labelView = findViewById(R.id.textView);


        // The caller must pass a serializable MyLocation under "location"; it replaces the empty
        // default created with the field.
        location = (MyLocation) getIntent().getSerializableExtra("location");
        updateIndex = getIntent().getIntExtra("update_index", -1);


        // Get Location Store
       locationStore = new PreferenceListStore(this);

        handler = new Handler();

        // Single picks only, kept in the app-named folder and not copied into the public gallery.
        picker = new EasyImage.Builder(this)
                .setCopyImagesToPublicGalleryFolder(false)
                .setFolderName(getResources().getString(R.string.app_name))
                .allowMultiple(false)
                .build();



        prefs = new PrefsStore();

        int[] labelColors = getResources().getIntArray(R.array.photoLabelColors);
        // The stored setting is used as an index into photoLabelColors, so it must stay within
        // that array's length.
        labelColor = labelColors[prefs.getIntSetting(this, "photoLabelColor")];

        labelView.setTextColor(labelColor);

        // Text sizes are 14, 18 or 24 sp; another value keeps the layout's size.
        switch (prefs.getIntSetting(this, "photoLabelSize")){
            case 0:
                labelScale = 0.6f;
                labelView.setTextSize(14f);
                break;
            case 1:
                labelScale = 0.8f;
                labelView.setTextSize(18f);
                break;
            case 2:
                labelScale = 1f;
                labelView.setTextSize(24f);
                break;
        }

        // The picker starts only once the permission gate is ready, either right away or from its
        // callback.
        if (permissionGate.isReady()){
            startPicker();
        } else {

            TakePictureActivity context = this;
            permissionGate.runWhenReady(() -> {
                context.startPicker();
            });
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pic_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
            case R.id.save:

                // A negative index means a new location, which first needs a title; an update
                // keeps the existing name.
                if (updateIndex<0) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Please Enter Title");

                    final EditText input = new EditText(this);
                    input.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                    builder.setView(input);

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            locationName = input.getText().toString();

                            if (locationName.isEmpty()) {
                                locationName = "My Location";
                            }

                            getSupportActionBar().setTitle(locationName);


                            // Capture and save run 500 ms later on the UI handler instead of
                            // inside the click callback, after the title set above.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    String path = saveBitmap(captureView(picLayout));

                                    location.name = locationName;
                                    location.notes = path;

                                    // The list is loaded fresh from the store and the entry
                                    // appended, so it is saved even if the picture could not be.
                                    ArrayList<MyLocation> myLocations = locationStore.loadList("locations", MyLocation.class);
                                    myLocations.add(location);
                                    locationStore.saveList("locations", myLocations);

                                    // An empty path still stores the location, only without a
                                    // picture, and the screen stays open.
                                    Toast.makeText(TakePictureActivity.this, path.isEmpty() ? "Location Saved Without Picture" : "Location Saved Successfully", Toast.LENGTH_SHORT).show();
                                    InterstitialAds.showAd(TakePictureActivity.this);

                                }
                            }, 500);

                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.show();

                } else {
                    String path = saveBitmap(captureView(picLayout));
                    location.notes = path;

                    ArrayList<MyLocation> myLocations = locationStore.loadList("locations", MyLocation.class);
                    // Remove then add moves the updated entry to the end: with three saved
                    // entries, updating index 0 leaves it at index 2.
                    myLocations.remove(updateIndex);
                    myLocations.add(location);
                    locationStore.saveList("locations", myLocations);

                    // Unlike a new save, an update closes the screen, returning to the caller.
                    Toast.makeText(TakePictureActivity.this, path.isEmpty() ? "Image Not Saved" : "Image Updated Successfully", Toast.LENGTH_SHORT).show();
                    finish();
                }



                return true;
            case R.id.share:


                // Share needs a file written by Save in this screen; savedPath is not filled from
                // the location passed in.
                if (savedPath==null || savedPath.isEmpty()){
                    Toast.makeText(TakePictureActivity.this, "First Save Picture", Toast.LENGTH_SHORT).show();
                } else {

                    try {
                        Intent share = new Intent(Intent.ACTION_SEND);

                        share.setType("*/*");

                        // getUriForFile throws for a file outside the provider's paths, which the
                        // outer catch reports as an invalid path; the inner catch handles a
                        // chooser that cannot start.
                        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                                this.getApplicationContext(),
                                "com.asas.altimeter.altitude.barometerfree.provider",
                                new File(savedPath)));

                        share.putExtra(Intent.EXTRA_SUBJECT, this.getResources().getString(R.string.app_name));

                        try {
                            startActivity(Intent.createChooser(share, "choose one"));
                            InterstitialAds.showAd();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(TakePictureActivity.this, "No app found to start share process", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e){
                        Log.i("devuser", "excetpion "+e.toString());
                        Toast.makeText(TakePictureActivity.this, "Invalid file path", Toast.LENGTH_SHORT).show();
                    }



                }

        }




        // Every item, including unknown ids, is reported as handled.
        return true;
    }
}
