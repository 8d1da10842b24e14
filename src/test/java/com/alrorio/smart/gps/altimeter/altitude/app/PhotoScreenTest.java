/*
 * Robolectric tests for TakePictureActivity. It receives a MyLocation and an optional
 * update_index, requests the camera permission when missing, and launches the image capture
 * intent. It then shows the returned photo under a text label and saves, updates or shares it.
 * open() starts the activity and returns the first intent it fires. shoot() plays the camera app's
 * part by writing a file at the requested output and delivering the result. saveAs() drives the
 * save menu and name dialog. Saved entries are read back through PreferenceListStore under
 * "locations", whose notes field holds the saved picture's path.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.exifinterface.media.ExifInterface;

import com.asas.altimeter.altitude.barometerfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import app.altitude.MyLocation;
import app.altitude.PreferenceListStore;
import app.altitude.PrefsStore;
import host.Hosts;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoScreenTest {

    Application app = RuntimeEnvironment.getApplication();
    /**
     * Reads and writes the same "locations" list the activity uses, so tests can seed it before
     * opening and inspect it after saving.
     */
    PreferenceListStore store = new PreferenceListStore(app);
    TakePictureActivity activity;

    @Before
    public void setUp() throws Exception {
        Hosts.setUp();
        // The camera is granted by default so open() leads straight to the capture intent; the
        // first test denies it to cover the request path.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * The name is null and the last two fields are empty; the tests show notes later receiving the
     * saved picture's path.
     */
    static MyLocation place() {
        return new MyLocation(null, "46.5500", "7.9800", "3500.00", "", "");
    }

    /**
     * A negative updateIndex leaves the extra out, so saving appends a new entry; otherwise saving
     * replaces the entry at that index. The return value is the camera intent when permission is
     * held, or the platform permission request otherwise.
     */
    Intent open(MyLocation location, int updateIndex) {
        Intent intent = new Intent(app, TakePictureActivity.class).putExtra("location", location);
        if (updateIndex >= 0) intent.putExtra("update_index", updateIndex);
        activity = Robolectric.buildActivity(TakePictureActivity.class, intent).setup().get();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The camera app writes a 40x20 photo tagged "rotate 90" where the picker asked. */
    void shoot(Intent camera) throws Exception {
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI's last segment is used as the file name inside the app's external
        // Pictures directory, which is where the activity is expected to read the photo.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The pixels stay 40 wide and 20 high while EXIF says rotate 90. A 20x40 result on screen
        // therefore shows the activity turned the image by the tag.
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        shadowOf(activity).receiveResult(camera, RESULT_OK, null);
    }

    void saveAs(String name) {
        shadowOf(activity).clickMenuItem(R.id.save);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Advances the looper clock 600 ms so tasks posted with delays up to that long run before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
    }

    @Test
    public void cameraOpensOnceGrantedAndPhotoShowsUprightUnderConfiguredLabel() throws Exception {
        // Both label settings are set to value 2. The expected label color and the 24 px text size
        // are what the activity derives from those values.
        new PrefsStore().putIntSetting(app, "photoLabelColor", 2);
        new PrefsStore().putIntSetting(app, "photoLabelSize", 2);
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        // With the camera denied, open() must return the platform request whose action ends in
        // REQUEST_PERMISSIONS. The grant is then reported with 0,
        // PackageManager.PERMISSION_GRANTED, under the request code the activity itself sent.
        assertTrue(open(place(), -1).getAction().endsWith("REQUEST_PERMISSIONS"));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        shoot(shadowOf(activity).getNextStartedActivity());
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView2)).getDrawable()).getBitmap();
        assertEquals(Arrays.asList(20, 40), Arrays.asList(shown.getWidth(), shown.getHeight()));
        TextView label = activity.findViewById(R.id.textView);
        // Only the prefix is fixed, because Date/Time holds a time the test does not control.
        assertTrue(label.getText().toString().startsWith("Altitude: 3500.00\nLatitude: 46.5500\nLongitude: 7.9800\nDate/Time: "));
        assertEquals(0xFFE53935, label.getCurrentTextColor());
        assertEquals(24f, label.getTextSize(), 0.01f);
    }

    @Test
    public void saveWithEmptyTitleWritesJpegAndAppendsMyLocation() throws Exception {
        // One seeded entry shows the new save is appended at index 1 instead of replacing the
        // list.
        store.saveList("locations", new ArrayList<>(Arrays.asList(place())));
        shoot(open(place(), -1));
        saveAs("");
        assertEquals("My Location", activity.getSupportActionBar().getTitle());
        ArrayList<MyLocation> saved = store.loadList("locations", MyLocation.class);
        assertEquals(2, saved.size());
        assertEquals("My Location", saved.get(1).name);
        BitmapFactory.Options jpeg = new BitmapFactory.Options();
        // Decoding with default options reads the file and sets outMimeType, which confirms the
        // file named in notes is a JPEG.
        BitmapFactory.decodeFile(saved.get(1).notes, jpeg);
        assertEquals("image/jpeg", jpeg.outMimeType);
        assertEquals("Location Saved Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveThatCannotWriteThePictureSaysSoAndKeepsTheLocationToReshoot() throws Exception {
        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        // A plain file named GPSAltimeter in the public Pictures directory blocks creating a
        // directory of that name there. The location must still be saved, with empty notes.
        assertTrue(pictures.mkdirs() && new File(pictures, "GPSAltimeter").createNewFile());
        shoot(open(place(), -1));
        saveAs("Summit");
        assertEquals("Location Saved Without Picture", ShadowToast.getTextOfLatestToast());
        assertEquals("", store.<MyLocation>loadList("locations", MyLocation.class).get(0).notes);
    }

    @Test
    public void updateReplacesEntryAndCloses() throws Exception {
        store.saveList("locations", new ArrayList<>(Arrays.asList(place())));
        // With update_index 0, the save item stores at once with no name dialog. The list keeps
        // one entry, notes names a real file, and the screen closes.
        shoot(open(place(), 0));
        shadowOf(activity).clickMenuItem(R.id.save);
        ArrayList<MyLocation> saved = store.loadList("locations", MyLocation.class);
        assertEquals(1, saved.size());
        assertTrue(new File(saved.get(0).notes).isFile());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareNeedsSavedPictureThenSendsItThroughProvider() throws Exception {
        shoot(open(place(), -1));
        // Sharing before any save only toasts. After a save, the chooser wraps a send intent whose
        // stream URI uses the app's provider authority and ends with the saved file's name.
        shadowOf(activity).clickMenuItem(R.id.share);
        assertEquals("First Save Picture", ShadowToast.getTextOfLatestToast());
        saveAs("Summit");
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Uri stream = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.asas.altimeter.altitude.barometerfree.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith(activity.savedPath.substring(activity.savedPath.lastIndexOf('/'))));
    }

    @Test
    public void cameraCancelClosesScreen() {
        Intent camera = open(place(), -1);
        // Cancelling the camera leaves nothing to show, so the screen finishes.
        shadowOf(activity).receiveResult(camera, RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }
}
