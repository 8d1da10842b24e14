// Stand-in for the image picker library's photo source (no registry serves the picker); the app
// only takes camera photos.
package pl.aprilapps.easyphotopicker;

public enum MediaSource {
    CAMERA_IMAGE
}
