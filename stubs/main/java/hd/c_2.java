// Stand-in for the image picker library (no registry serves it under these names): a small working
// replacement. i(activity) asks the camera app to write a photo into a new file under the app's
// external Pictures folder, shared through the app's FileProvider; c(...) hands the result over.
package hd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

import pl.aprilapps.easyphotopicker.MediaFile;

public final class c_2 {

    /** Request code of the camera intent started by i(activity). */
    public static final int REQUEST_TAKE_PHOTO = 3471;
    static final String AUTHORITY = "com.asas.altimeter.altitude.barometerfree.provider";

    private final String folderName;
    private File photoFile;

    private c_2(String folderName) {
        this.folderName = folderName;
    }

    public void i(Activity activity) {
        try {
            String prefix = folderName == null ? "photo" : folderName.replaceAll("[^A-Za-z0-9]+", "_");
            File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File file = new File(dir, prefix + "_" + System.currentTimeMillis() + ".jpg");
            Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            photoFile = file;
            activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (Exception e) {
            Log.e("c_2", "Camera could not be started", e);
        }
    }

    public void c(int requestCode, int resultCode, Intent data, Activity activity, hd.b_2 callbacks) {
        if (requestCode != REQUEST_TAKE_PHOTO) {
            return;
        }
        File file = photoFile;
        photoFile = null;
        if (resultCode == Activity.RESULT_OK && file != null && file.length() > 0) {
            callbacks.a(new MediaFile[]{new MediaFile(file)}, g_2.CAMERA_IMAGE);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callbacks.b(g_2.CAMERA_IMAGE);
        } else {
            callbacks.c(new IllegalStateException("No photo was written to " + file), g_2.CAMERA_IMAGE);
        }
    }

    /** Builder: d(..) sets the folder name, b() builds; c(..) and a(..) change nothing here. */
    public static final class b_2 {
        private String folderName;

        public b_2(Context context) {
        }

        public b_2 c(boolean value) {
            return this;
        }

        public b_2 d(String folderName) {
            this.folderName = folderName;
            return this;
        }

        public b_2 a(boolean value) {
            return this;
        }

        public c_2 b() {
            return new c_2(folderName);
        }
    }
}
