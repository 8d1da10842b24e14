/*
 * Robolectric tests for SavedActivity, which lists saved locations, and PicShowActivity, which
 * shows one picture. open() writes the given locations to the "locations" preference list before
 * building the activity, so the RecyclerView is filled from that store. stored() reads the list
 * back after each action. Rows are reached by adapter position. Each row's dots button opens a
 * popup whose items are picked by index, as the tests use them: rename 0, open in map 1, delete 2,
 * share 3.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.asas.altimeter.altitude.barometerfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import app.altitude.MyLocation;
import app.altitude.PreferenceListStore;
import host.Hosts;

@RunWith(RobolectricTestRunner.class)
public class SavedListTest {

    Context app = RuntimeEnvironment.getApplication();
    PreferenceListStore store = new PreferenceListStore(app);
    SavedActivity activity;

    @Before
    public void setUp() throws Exception {
        Hosts.setUp();
    }

    /**
     * Coordinates use a comma as decimal separator, and longitude is always "7,98". An empty
     * picture path means the row has no photo.
     */
    static MyLocation place(String name, String latitude, String picture) {
        return new MyLocation(name, latitude, "7,98", "3500.00", "17/12/2026 10:00:00", picture);
    }

    void open(MyLocation... locations) {
        store.saveList("locations", new ArrayList<>(Arrays.asList(locations)));
        activity = Robolectric.buildActivity(SavedActivity.class).setup().get();
        // Idling lets the RecyclerView bind and lay out its rows; without it,
        // findViewHolderForAdapterPosition in row() could return null.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    View row(int position) {
        RecyclerView list = activity.findViewById(R.id.locationsRecyclerView);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    ArrayList<MyLocation> stored() {
        return store.loadList("locations", MyLocation.class);
    }

    /** Opens the row's menu with its dots button and picks the item at index in location_menu. */
    void menu(int position, int index) {
        row(position).findViewById(R.id.dotsButton).performClick();
        idle();
        // The popup's content view is the ListView of menu items. performItemClick with a null
        // view dispatches the click for that index, and idling lets the resulting dialog or intent
        // settle.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        items.performItemClick(null, index, index);
        idle();
    }

    @Test
    public void listsLocationsAndDeletesAllAfterConfirmation() {
        open(place("Summit", "46,55", ""), place("Hut", "46,50", ""));
        assertEquals("Summit", text(row(0), R.id.nameTextView));
        // The latitude text is a label plus the stored string unchanged on a second line, comma
        // included.
        assertEquals("Latitude:\n46,55", text(row(0), R.id.latitudeTextView));
        assertEquals("Hut", text(row(1), R.id.nameTextView));
        activity.findViewById(R.id.deleteAllButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(stored().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyTextView).getVisibility());
    }

    @Test
    public void renameToEmptyGivesMyLocation() {
        open(place("Summit", "46,55", ""));
        menu(0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = (EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        // The rename field starts with the current name, and an empty entry is stored and shown as
        // "My Location".
        assertEquals("Summit", name.getText().toString());
        name.setText("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("My Location", stored().get(0).name);
        assertEquals("My Location", text(row(0), R.id.nameTextView));
    }

    @Test
    public void openInMapReadsCommaDecimalsAndWithoutAMapAppToasts() {
        open(place("Summit", "12,5", ""));
        menu(0, 1);
        Intent map = shadowOf(activity).getNextStartedActivity();
        // Comma decimals are parsed and rewritten with a dot and six places, so "12,5" and "7,98"
        // become 12.500000 and 7.980000.
        assertEquals(Uri.parse("geo:12.500000,7.980000"), map.getData());
        // Makes startActivity throw when no activity resolves the intent, so the second attempt
        // must end in the toast instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        menu(0, 1);
        assertEquals("No app found to open map", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesRowAndShareWithoutPictureSaysInvalidPath() {
        open(place("Summit", "46,55", ""), place("Hut", "46,50", ""));
        // Deleting row 0 leaves Hut as the only stored entry and the first row. Sharing a row with
        // an empty picture path then toasts instead of starting anything.
        menu(0, 2);
        assertEquals(1, stored().size());
        assertEquals("Hut", text(row(0), R.id.nameTextView));
        menu(0, 3);
        assertEquals("Invalid file path", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowTapShowsPictureOrReshootsWithoutOne() {
        open(place("Summit", "46,55", "/sdcard/summit.jpg"), place("Hut", "46,50", ""));
        // A row with a picture opens PicShowActivity with its path. A row without one opens
        // TakePictureActivity with the row's position as update_index and the location itself.
        row(0).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicShowActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("/sdcard/summit.jpg", viewer.getStringExtra("path"));
        row(1).performClick();
        Intent photo = shadowOf(activity).getNextStartedActivity();
        assertEquals(TakePictureActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(1, photo.getIntExtra("update_index", -1));
        assertEquals("Hut", ((MyLocation) photo.getSerializableExtra("location")).name);
    }

    @Test
    public void pictureViewerSharesFileAndGoesBack() throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "summit.jpg");
        // A one-byte file at the external storage root; the expected share URI maps that root to
        // the provider's "external" path.
        Files.write(picture.toPath(), new byte[]{1});
        PicShowActivity viewer = Robolectric.buildActivity(PicShowActivity.class,
                new Intent(app, PicShowActivity.class).putExtra("path", picture.getPath())).setup().get();
        // The click handlers are called directly with a null view.
        viewer.shareListener(null);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        Uri stream = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.asas.altimeter.altitude.barometerfree.provider/external/summit.jpg", stream.toString());
        viewer.backListener(null);
        assertTrue(viewer.isFinishing());
    }
}
