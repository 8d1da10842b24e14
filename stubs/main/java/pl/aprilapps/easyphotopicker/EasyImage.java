// Stand-in for the image picker library (no registry serves it): a small working replacement.
// openCameraForImage(activity) asks the camera app to write a photo into a new file under the app's
// external Pictures folder, shared through the app's FileProvider; handleActivityResult(...) hands
// the result over.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

public final class EasyImage {

    /** Request code of the camera intent started by openCameraForImage(activity). */
    public static final int REQUEST_TAKE_PHOTO = 3471;
    static final String AUTHORITY = "com.asas.altimeter.altitude.barometerfree.provider";

    private final String folderName;
    private File photoFile;

    private EasyImage(String folderName) {
        this.folderName = folderName;
    }

    public void openCameraForImage(Activity activity) {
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
            Log.e("EasyImage", "Camera could not be started", e);
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        if (requestCode != REQUEST_TAKE_PHOTO) {
            return;
        }
        File file = photoFile;
        photoFile = null;
        if (resultCode == Activity.RESULT_OK && file != null && file.length() > 0) {
            callbacks.onMediaFilesPicked(new MediaFile[]{new MediaFile(file)}, MediaSource.CAMERA_IMAGE);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callbacks.onCanceled(MediaSource.CAMERA_IMAGE);
        } else {
            callbacks.onImagePickerError(new IllegalStateException("No photo was written to " + file), MediaSource.CAMERA_IMAGE);
        }
    }

    /** The picker's result: a photo taken, cancelled, or failed. */
    public interface Callbacks {
        void onMediaFilesPicked(MediaFile[] files, MediaSource source);

        void onCanceled(MediaSource source);

        void onImagePickerError(Throwable error, MediaSource source);
    }

    /** Only the folder name is used here; the app only takes single camera photos in its own folder. */
    public static final class Builder {
        private String folderName;

        public Builder(Context context) {
        }

        public Builder setCopyImagesToPublicGalleryFolder(boolean copy) {
            return this;
        }

        public Builder setFolderName(String folderName) {
            this.folderName = folderName;
            return this;
        }

        public Builder allowMultiple(boolean allowMultiple) {
            return this;
        }

        public EasyImage build() {
            return new EasyImage(folderName);
        }
    }
}
