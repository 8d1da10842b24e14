// Stand-in for the image picker library's photo source (no registry serves the picker under these
// names); the app only takes camera photos.
package hd;

public enum g_2 {
    CAMERA_IMAGE
}
